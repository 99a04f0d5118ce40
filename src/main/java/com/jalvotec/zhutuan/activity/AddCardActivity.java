/*
 * Binds a bank card in three steps, tracked by step and by which of three panels is visible. Step
 * 1 posts the name and card number to bankDetail and stores the first type id it returns. Step 2
 * asks for an SMS code for the phone and starts a 60-second countdown on the resend button. Step 3
 * posts name, number, type id, phone and code to editBank and finishes on success. The next button
 * acts according to step, the back key goes back one step instead of leaving, and onDestroy
 * cancels the countdown.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.bean.BankTypeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCardActivity extends BaseActivity implements View.OnClickListener {

    protected EditText etName;
    protected EditText etNum;
    protected LinearLayout llStep1;
    protected TextView tvType;
    protected EditText etPhone;
    protected LinearLayout llStep2;
    protected EditText etCode;
    protected TextView btnGetCode;
    protected RoundLinearLayout llStep3;
    protected RoundTextView btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("添加银行卡");
        setContentView(R.layout.activity_add_card);
        initView();
    }

    @Override
    public void onClick(View v) {
        // The resend button calls getCode whatever the current step is, and a successful send
        // always moves the flow to step 3.
        if (v.getId() == R.id.btn_get_code) {
            getCode();
        } else if (v.getId() == R.id.btn_next) {
            // step only advances inside success callbacks, so a failed request leaves the user on
            // the same panel and pressing next retries it.
            if (step == 1) {
                upBank();
            } else if (step == 2) {
                getCode();
            } else if (step == 3) {
                upCode();
            }
        }
    }

    private void upCode() {
        // Rejects any code shorter than four trimmed characters, the empty one included.
        if (etCode.getText().toString().trim().equals("") || etCode.getText().toString().trim().length() < 4) {
            showToast("请输入验证码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("name", etName.getText().toString().trim());
        map.put("number", etNum.getText().toString().trim());
        // Set by the bankDetail lookup. It stays "" if that response carried no type.
        map.put("type_id", type_id);
        map.put("phone", etPhone.getText().toString().trim());
        map.put("code", etCode.getText().toString().trim());

        InternetRequestUtils requestUtils = new InternetRequestUtils(this);

        requestUtils.post(map, "https://app.example/api/member.user/editBank", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {

                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                showToast("提交成功");

                finish();

            }
        });
    }

    private void upBank() {
        if (etName.getText().toString().trim().length() < 1) {
            showToast("请输入姓名");
            return;
        }
        // Only the length of the card number is checked: ten or more trimmed characters are
        // accepted.
        if (etNum.getText().toString().trim().length() < 10) {
            showToast("请输入正确的银行卡号");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("name", etName.getText().toString().trim());
        map.put("number", etNum.getText().toString().trim());
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);

        requestUtils.post(map, "https://app.example/api/member.user/bankDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {

                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The response must carry a data object; its type list is read directly from it.
                BankTypeBean bean = gson.fromJson(result, BankTypeBean.class);
                List<BankTypeBean.DataBean.TypeBean> dataList = bean.getData().getType();
                // Only the first returned type is used. A null or empty list keeps the previous
                // type_id.
                if (dataList != null && !dataList.isEmpty()) {
                    type_id = dataList.get(0).getId();
                }
                // Shows only the phone panel, so the next press goes to getCode.
                llStep1.setVisibility(View.GONE);
                llStep2.setVisibility(View.VISIBLE);
                llStep3.setVisibility(View.GONE);
                step = 2;
            }
        });

    }

    private void initView() {
        etName = findViewById(R.id.et_name);
        etNum = findViewById(R.id.et_num);
        llStep1 = findViewById(R.id.ll_step1);
        tvType = findViewById(R.id.tv_type);
        etPhone = findViewById(R.id.et_phone);
        llStep2 = findViewById(R.id.ll_step2);
        etCode = findViewById(R.id.et_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        llStep3 = findViewById(R.id.ll_step3);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

    }


    CountDownTimer timer;

    /**
     * Uses the phone text untrimmed, so surrounding spaces count toward the 11 characters and are
     * sent with it. On success the code panel is shown and step becomes 3.
     */
    private void getCode() {

        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入11位手机号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString());
        map.put("type", "6");

        InternetRequestUtils requestUtils = new InternetRequestUtils(this);

        requestUtils.post(map, "https://app.example/api/member.tool/sendCode", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                showToast("获取验证码成功");
                llStep1.setVisibility(View.GONE);
                llStep2.setVisibility(View.GONE);
                llStep3.setVisibility(View.VISIBLE);
                step = 3;
                // Cancelling the earlier timer keeps two countdowns from writing to the same
                // button when a code is requested again.
                if (timer != null) {
                    timer.cancel();
                }
                // Runs for 60000 ms and ticks about every 1000 ms. Integer division shows whole
                // seconds, so a tick at 59500 ms displays 59. The button stays disabled while
                // ticking and is re-enabled with the resend text at finish.
                timer = new CountDownTimer(60000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        btnGetCode.setEnabled(false);
                        btnGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
                    }

                    public void onFinish() {
                        btnGetCode.setEnabled(true);
                        btnGetCode.setText("重新获取");
                    }
                }.start();
                // Relabels the next button for the final submit. The back key restores the
                // original label.
                btnNext.setText("完成");
            }
        });


    }

    /**
     * Stays "" until a bankDetail response contains a type.
     */
    String type_id = "";

    /**
     * Takes the values 1, 2 or 3. It decides what both the next button and the back key do.
     */
    int step = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from step 2 or 3 shows the previous panel and consumes the key. Back from step 1
        // falls through to the default, which leaves the screen. Going back from step 3 leaves a
        // running countdown untouched.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (step == 2) {
                step = 1;
                llStep1.setVisibility(View.VISIBLE);
                llStep2.setVisibility(View.GONE);
                llStep3.setVisibility(View.GONE);
                btnNext.setText("下一步");
                return true;
            } else if (step == 3) {
                step = 2;
                llStep1.setVisibility(View.GONE);
                llStep2.setVisibility(View.VISIBLE);
                llStep3.setVisibility(View.GONE);
                btnNext.setText("下一步");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks update the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
