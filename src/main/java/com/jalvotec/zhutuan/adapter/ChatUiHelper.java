/*
 * Drives a chat input bar: with(activity) creates the helper, and each bind* call stores one view,
 * sometimes attaches a listener, and returns this so the calls can be chained. The listeners share
 * the stored views, and several of them use other bound views with no null check, so every view
 * they touch must be bound before the user taps anything. Opening the emoji or "+" panel locks the
 * message area's height, hides the keyboard, swaps panels, then restores the height 200 ms later.
 * updateSendButton decides between send and "+" each time the text changes.
 */
package com.jalvotec.zhutuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotra.glib.chaui.widget.RecordButton;
import com.obvotra.glib.chaui.widget.StateButton;
import com.jalvotec.zhutuan.R;

/**
 * 聊天输入面板: the text field, the send button, the emoji and "+" panels in the bottom layout,
 * the voice/keyboard switch with its record button, and hiding panels and keyboard.
 */
public class ChatUiHelper {
    private final Activity mActivity;
    /**
     * Fetched once here; showSoftInput and hideSoftInput both go through it.
     */
    private final InputMethodManager mInputManager;
    /**
     * Its layout params are cast to LinearLayout.LayoutParams, so this view must sit inside a
     * LinearLayout or the cast throws ClassCastException.
     */
    private LinearLayout mContentLayout;
    private StateButton mSendBtn;
    private EditText mEditText;
    /**
     * Holds both the emoji and "+" panels; the toggle listeners test its isShown() to choose
     * between hiding and showing.
     */
    private RelativeLayout mBottomLayout;
    private LinearLayout mEmojiLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddBtn;
    private ImageView mEmojiBtn;
    private RecordButton mAudioBtn;
    private ImageView mAudioIv;
    /**
     * true: the send button takes the place of "+" only while there is text; false: both stay.
     */
    private boolean mSwapWithSend = true;

    /**
     * Private, so instances come only from with().
     */
    private ChatUiHelper(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatUiHelper with(Activity activity) {
        return new ChatUiHelper(activity);
    }

    public ChatUiHelper bindContentLayout(LinearLayout contentLayout) {
        mContentLayout = contentLayout;
        return this;
    }

    public ChatUiHelper bindttToSendButton(StateButton sendBtn) {
        mSendBtn = sendBtn;
        // Takes effect only if the text field and "+" button are already bound; otherwise a later
        // binder applies it.
        updateSendButton();
        return this;
    }

    public ChatUiHelper bindEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the field while a panel is open closes the panel, raises the keyboard
                // and resets the emoji icon. mBottomLayout and mEmojiBtn must be bound before the
                // first touch.
                if (event.getAction() == MotionEvent.ACTION_UP && mBottomLayout.isShown()) {
                    hideBottomLayout(true);
                    mEmojiBtn.setImageResource(R.mipmap.ic_emoji);
                }
                // Returning false leaves the touch to the EditText, so focus and cursor placement
                // still work.
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so send and "+" switch as soon as the first character is
                // typed or the last one is deleted.
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateSendButton();
        return this;
    }

    public ChatUiHelper bindBottomLayout(RelativeLayout bottomLayout) {
        mBottomLayout = bottomLayout;
        return this;
    }

    /**
     * Each emoji in the panel (a TextView) is typed into the text field when tapped.
     */
    public ChatUiHelper bindEmojiLayout(LinearLayout emojiLayout) {
        mEmojiLayout = emojiLayout;
        // Only direct TextView children get a listener, once, at bind time. Emojis added later, or
        // nested deeper, are not wired.
        for (int i = 0; i < emojiLayout.getChildCount(); i++) {
            if (emojiLayout.getChildAt(i) instanceof TextView) {
                emojiLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inserts at the cursor. getSelectionStart() is -1 when there is no
                        // selection, and Math.max moves that to 0. With "ab" and the cursor at 1,
                        // the emoji lands between a and b.
                        mEditText.getText().insert(Math.max(0, mEditText.getSelectionStart()), ((TextView) v).getText());
                    }
                });
            }
        }
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        mAddLayout = addLayout;
        return this;
    }

    public ChatUiHelper bindToAddButton(ImageView addBtn) {
        return bindToAddButton(addBtn, true);
    }

    public ChatUiHelper bindToAddButton(ImageView addBtn, boolean swapWithSend) {
        mAddBtn = addBtn;
        mSwapWithSend = swapWithSend;
        updateSendButton();
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves voice mode first, so the panel always opens under a visible text field.
                mEditText.clearFocus();
                showTextInput();
                // A second tap while the "+" panel is up closes it and raises the keyboard.
                // Otherwise the "+" panel replaces the emoji panel, so the emoji icon goes back to
                // ic_emoji.
                if (mBottomLayout.isShown() && mAddLayout.isShown()) {
                    hideBottomLayout(true);
                } else {
                    showBottomLayout(mAddLayout, mEmojiLayout);
                    mEmojiBtn.setImageResource(R.mipmap.ic_emoji);
                }
            }
        });
        return this;
    }

    public ChatUiHelper bindToEmojiButton(ImageView emojiBtn) {
        mEmojiBtn = emojiBtn;
        mEmojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.clearFocus();
                showTextInput();
                // While the emoji panel is open the icon shows a keyboard, marking that the next
                // tap goes back to typing.
                if (mBottomLayout.isShown() && mEmojiLayout.isShown()) {
                    hideBottomLayout(true);
                    mEmojiBtn.setImageResource(R.mipmap.ic_emoji);
                } else {
                    showBottomLayout(mEmojiLayout, mAddLayout);
                    mEmojiBtn.setImageResource(R.mipmap.ic_keyboard);
                }
            }
        });
        return this;
    }

    public ChatUiHelper bindAudioBtn(RecordButton audioBtn) {
        mAudioBtn = audioBtn;
        return this;
    }

    public ChatUiHelper bindAudioIv(ImageView audioIv) {
        mAudioIv = audioIv;
        mAudioIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the record button is visible, the tap returns to text with the keyboard.
                // Otherwise it enters voice mode: it closes the panel without the keyboard
                // (false), hides the keyboard, and swaps the field for the record button.
                if (mAudioBtn.isShown()) {
                    showTextInput();
                    showSoftInput();
                } else {
                    hideBottomLayout(false);
                    hideSoftInput();
                    mEditText.setVisibility(View.GONE);
                    mAudioBtn.setVisibility(View.VISIBLE);
                    mAudioIv.setImageResource(R.mipmap.ic_keyboard);
                    mEmojiBtn.setImageResource(R.mipmap.ic_emoji);
                }
            }
        });
        return this;
    }

    /**
     * Hides the emoji/"+" panels; with showSoftInput the keyboard comes up for the text field.
     */
    public void hideBottomLayout(boolean showSoftInput) {
        // Nothing happens if the layout is unbound or already hidden. The keyboard is raised only
        // when a panel really closed: hideBottomLayout(true) with no panel open leaves the
        // keyboard alone.
        if (mBottomLayout != null && mBottomLayout.isShown()) {
            mBottomLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    public void hideSoftInput() {
        if (mEditText != null) {
            // Uses the field's window token and is skipped while the field is unbound.
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private void showSoftInput() {
        // The field gets focus first, because the input method shows for the focused view.
        mEditText.requestFocus();
        mInputManager.showSoftInput(mEditText, 0);
    }

    private void showBottomLayout(View shown, View hidden) {
        // The height is locked before the keyboard goes, so the window resize does not stretch the
        // message list. The lock is lifted only after the panel is visible.
        lockContentHeight();
        hideSoftInput();
        shown.setVisibility(View.VISIBLE);
        hidden.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
        unlockContentHeightDelayed();
    }

    /**
     * Keeps the message area at its height while the keyboard and a panel trade places, so the
     * list does not jump.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        // Freezes the current pixel height and drops the weight, so the LinearLayout stops handing
        // extra space to this view.
        params.height = mContentLayout.getHeight();
        params.weight = 0f;
        mContentLayout.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        // Posted through the text field after 200 ms, giving the keyboard and the panel time to
        // settle. Weight 1 with height 0 then makes the area fill the remaining space again.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
                params.weight = 1f;
                params.height = 0;
                mContentLayout.setLayoutParams(params);
            }
        }, 200L);
    }

    /**
     * Back from voice to text input.
     */
    private void showTextInput() {
        // Acts only when a record button is bound and visible, and then also puts back the audio
        // icon.
        if (mAudioBtn != null && mAudioBtn.isShown()) {
            mAudioBtn.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
            mAudioIv.setImageResource(R.mipmap.ic_audio);
        }
    }

    private void updateSendButton() {
        // Returns early until all three views are bound, so the binders can run in any order; the
        // last one applies the state.
        if (mSendBtn == null || mEditText == null || mAddBtn == null) {
            return;
        }
        boolean hasText = mEditText.getText().length() > 0;
        // With swap on, "" gives send GONE and "+" VISIBLE, while "a" gives send VISIBLE and "+"
        // GONE. With swap off, both stay VISIBLE whatever the text.
        mSendBtn.setVisibility(!mSwapWithSend || hasText ? View.VISIBLE : View.GONE);
        mAddBtn.setVisibility(mSwapWithSend && hasText ? View.GONE : View.VISIBLE);
    }
}
