/*
 * Shows and edits the signed-in user's profile. getUserData loads the nickname, head image and
 * phone from the server, and onClick ignores taps until that first load succeeds. Tapping the head
 * opens a camera or album sheet; the picked image comes back through onActivityResult, is uploaded
 * by upHead, and then the profile is reloaded. Tapping the nickname opens an edit dialog, and
 * confirming it posts the new name, closes the dialog and reloads the profile.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.bean.UsersBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_info);
        actionbar.setCenterText("个人资料");
        initView();
        getUserData();
    }

    @Override
    public void onClick(View v) {
        // userData is null until getUserData succeeds; the guard stops the head picker and the
        // nickname dialog from opening, since showEdit reads userData's nickname.
        if (userData == null) {
            return;
        }
        if (v.getId() == R.id.iv_head) {
            choosePic();
        } else if (v.getId() == R.id.tv_nickname) {
            showEdit();

        }
    }

    private void initView() {
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvNickname.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        // A default head image is shown until the server's headimg replaces it.
        Glide.with(getApplicationContext())
                .load(R.mipmap.defult_head)
                .apply(options)
                .into(ivHead);
    }

    private void choosePic() {
        final List<TieBean> items = new ArrayList<>();
        items.add(new TieBean("拍照"));
        items.add(new TieBean("相册"));
        DialogUIUtils.showSheet(UserInfoActivity.this, items, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Positions follow the order of items: 0 is the first entry, "拍照", and opens the
                // camera; anything else opens the single-image album picker.
                if (position == 0) {
                    CheckImageUtils.takePhoto(UserInfoActivity.this, true);

                } else {
                    CheckImageUtils.checkOneImg(UserInfoActivity.this, true);
                }
            }

        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with PictureConfig.CHOOSE_REQUEST is handled; cancelled picks
        // and other request codes fall through without uploading.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used, and its compressed path is what gets uploaded.
            upHead(localMedias.get(0).getCompressPath());
        }
    }

    /**
     * Set on each successful getUserData and read by the onClick guard and showEdit.
     */
    UsersBean.DataBean.UserBean userData;


    private void getUserData() {
        // No parameters are sent; the reply's data.user object supplies every field shown.
        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://app.backend.example/api/member.user/info", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                UsersBean usersBean = gson.fromJson(result, UsersBean.class);
                userData = usersBean.getData().getUser();


                //设置用户信息
                tvNickname.setText(userData.getNickname());
                Glide.with(getApplicationContext())
                        .load(userData.getHeadimg())
                        .apply(options)
                        .into(ivHead);
                tvPhone.setText(userData.getPhone());
            }


        });

    }

    private void upHead(final String imgPath) {
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> uploadFiles = new HashMap<>();
        // The "file" key maps to a local file path and goes through the post overload that takes a
        // separate file map.
        uploadFiles.put("file", imgPath);
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, uploadFiles, "https://app.backend.example/api/member.user/editHeadimg", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                getUserData();
                // The local file is shown at once. The getUserData call started just before it
                // loads the server's headimg into the same view when its reply arrives.
                Glide.with(getApplicationContext())
                        .load(imgPath)
                        .apply(options)
                        .into(ivHead);
            }


        });

    }

    /**
     * Holds the nickname dialog so upUserInfo can dismiss it after a successful save.
     */
    Dialog dialog;

    private void showEdit() {
        View view = LayoutInflater.from(this).inflate(R.layout.edit_layout, null);
        final EditText etNickname = view.findViewById(R.id.et_nickname);
        // Pre-fills the field with the current nickname from the last loaded userData.
        etNickname.setText(userData.getNickname());
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed but not checked, so a blank entry is sent as an empty
                // nickname.
                upUserInfo(etNickname.getText().toString().trim());
            }
        });
        dialog = DialogUIUtils.showCustomAlert(UserInfoActivity.this, view, Gravity.CENTER).show();
        dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The dialog is made 85% of the screen width; for example, a width of 1080 px gives 918.
        lp.width = (int) (mScreenWidth * 0.85);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void upUserInfo(String nickname) {
        Map<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://app.backend.example/api/member.user/editNickname", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed only when the save succeeds; on error it stays open and
                // a toast is shown.
                if (dialog != null) {
                    dialog.dismiss();
                }
                getUserData();
            }


        });
    }
}
