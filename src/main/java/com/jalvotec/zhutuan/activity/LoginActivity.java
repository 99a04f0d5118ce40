/*
 * Phone-and-code sign-in screen. getCode posts the phone number to the send-code endpoint and, on
 * success, starts a 60-second resend countdown on the button. login checks the agreement box, the
 * phone length and the code length, then posts them, saves data.token from the reply and only then
 * calls getUserData. getUserData saves the user id, opens MainActivity when no other activity is
 * listed, and finishes this screen. The countdown in timer is the one piece of shared state;
 * getCode replaces it and onDestroy cancels it.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.bean.UserInfoBean;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The single resend countdown. It is null until the first successful send, is cancelled before
     * a new one replaces it, and is cancelled again in onDestroy.
     */
    CountDownTimer timer;
    protected EditText etPhone;
    protected TextView btnGetCode;
    protected EditText etCode;
    protected RoundTextView btnLogin;
    protected CheckBox cbXieyi;
    protected TextView btnXieyi;
    protected TextView btnYinshi;
    String is_supplier = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        setNoState();
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(false).init();
        super.setContentView(R.layout.activity_login);
        // Must run after the layout is set, because findViewById returns null before inflation and
        // the setOnClickListener calls would then throw.
        initView();
    }

    @Override
    public void onClick(View view) {
        // All four clickable views register this one listener in initView, so the view id picks
        // the action. The two agreement links open H5Activity with the page address in the "Url"
        // extra.
        if (view.getId() == R.id.btn_get_code) {
            getCode();
        } else if (view.getId() == R.id.btn_login) {
            login();
        } else if (view.getId() == R.id.btn_xieyi) {
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("Url", "https://app.shop.example/index/index/single?id=7");
            startActivity(intent);
        } else if (view.getId() == R.id.btn_yinshi) {
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("Url", "https://app.shop.example/index/index/single?id=3");
            startActivity(intent);
        }
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        etCode = (EditText) findViewById(R.id.et_code);
        btnLogin = (RoundTextView) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        cbXieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        btnXieyi = (TextView) findViewById(R.id.btn_xieyi);
        btnXieyi.setOnClickListener(this);
        btnYinshi = (TextView) findViewById(R.id.btn_yinshi);
        btnYinshi.setOnClickListener(this);
    }

    private void getCode() {
        // Only the length is checked, and only from below: 10 characters are rejected, while 11 or
        // 12 characters pass.
        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入11位手机号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        params.put("type", "1");
        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/member.tool/sendCode", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                // On failure the server message is shown and no countdown starts, so the button
                // stays enabled for another try.
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String response) {
                showToast("获取验证码成功");
                // The countdown starts only after the server accepts the send. The button stays
                // disabled for 60 seconds and updates once a second. Integer division truncates
                // the label, so 59,500 ms left shows 59. A countdown still running is cancelled
                // first, so only one writes the button.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Disabling on every tick keeps the button locked for the whole run, not
                        // just from one point.
                        btnGetCode.setEnabled(false);
                        btnGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        // The end of the countdown is the only place in this screen that
                        // re-enables the button.
                        btnGetCode.setEnabled(true);
                        btnGetCode.setText("重新获取");
                    }
                }.start();
            }
        });
    }

    private void login() {
        // The checks run in this order, so with the box unchecked and an empty phone field, only
        // the agreement toast appears.
        if (!cbXieyi.isChecked()) {
            showToast("请勾选用户隐私协议");
            return;
        }
        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入11位手机号");
            return;
        }
        // The code needs at least 4 characters, so "123" is rejected before any request is sent.
        if (etCode.getText().toString().length() < 4) {
            showToast("请输入验证码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        params.put("code", etCode.getText().toString());
        params.put("login_type", "app");
        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/member.login/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The reply must look like {"data":{"token":...}}. A missing key or a non-JSON
                    // body throws JSONException, which shows the failure toast, and then no token
                    // is saved and no profile is fetched.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj = jsonObject.getJSONObject("data");
                    String token = obj.getString("token");
//                    保存用户token
                    SharedUtils.saveData(LoginActivity.this, "token", token);
                    // The profile request is made only after the token is stored.
                    getUserData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("登录失败");
                }
            }
        });
    }

    /**
     * These hold the most recent parsed profile. They are filled only in getUserData's success
     * callback.
     */
    UserInfoBean.DataBean data;
    UserInfoBean.DataBean.UserBean userData;

    private void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        // The request sends an empty parameter map.
        new InternetRequestUtils(LoginActivity.this).post(params, "https://app.shop.example/api/member.user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String response) {
                // Gson maps the reply onto UserInfoBean, and the id is read from data.user.
                UserInfoBean bean = new Gson().fromJson(response, UserInfoBean.class);
                data = bean.getData();
                userData = data.getUser();

//                保存用户id
                SharedUtils.saveData(LoginActivity.this, "user_id", userData.getId());
                // A list size of one or less means this screen is the only activity, so
                // MainActivity is started. Otherwise finish() alone returns to the activity
                // underneath.
                if(ActivityUtils.getActivityList().size()<=1){
                    startActivity(MainActivity.class);
                }
                finish();
                Logger.e("isHave = "+ActivityUtils.isActivityExistsInStack(MainActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
