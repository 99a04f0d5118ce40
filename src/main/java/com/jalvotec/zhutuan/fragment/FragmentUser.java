/*
 * Shows the user's profile header and sends each of its buttons to another screen. onCreateView
 * finds the views and makes this fragment their click handler, then getUserData posts a profile
 * request if the user is logged in. On success it fills data and userData, saves the user id and
 * calls getData to draw the header. getData draws either the logged-in state from the loaded
 * profile or a fixed logged-out state. The loaded data also works as a readiness flag: onClick
 * ignores taps and onResume skips reloading while it is null.
 */
package com.jalvotec.zhutuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.AddressActivity;
import com.jalvotec.zhutuan.activity.BankActivity;
import com.jalvotec.zhutuan.activity.BuyVipActivity;
import com.jalvotec.zhutuan.activity.CustomerActivity;
import com.jalvotec.zhutuan.activity.H5Activity;
import com.jalvotec.zhutuan.activity.LoginActivity;
import com.jalvotec.zhutuan.activity.MsgActivity;
import com.jalvotec.zhutuan.activity.MyRedActivity;
import com.jalvotec.zhutuan.activity.MyScActivity;
import com.jalvotec.zhutuan.activity.MyVipActivity;
import com.jalvotec.zhutuan.activity.OpenVipActivity;
import com.jalvotec.zhutuan.activity.SwhzActivity;
import com.jalvotec.zhutuan.activity.UserInfoActivity;
import com.jalvotec.zhutuan.base.BaseFragment;
import com.jalvotec.zhutuan.bean.UserInfoBean;
import com.jalvotec.zhutuan.constant.MyApp;

import java.util.HashMap;

public class FragmentUser extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected RoundTextView newMsg;
    protected TextView btnVipTime;
    protected TextView btnXf;
    protected TextView userBtn1;
    protected TextView userBtn2;
    protected TextView userBtn3;
    protected TextView userBtn4;
    protected TextView userBtn5;
    protected TextView userBtn6;
    protected RoundTextView btnExit;
    protected TextView userBtn0;
    protected RelativeLayout btnMsg;
    protected LinearLayout btnVip;
    protected ImageView btnModifyHeada;
    String is_supplier = "";
    protected TextView btnXieyi;
    protected TextView btnYinshi;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params from a container are applied to the root
        // view.
        View rootView = inflater.inflate(R.layout.fragment_user, null);
        initView(rootView);
        // This only starts the request. The header keeps the layout's default state until
        // onSuccess calls getData, and nothing is requested when the user is not logged in.
        getUserData();
        return rootView;
    }

    /**
     * The profile response and its user part. Both are null until the first successful load, and
     * each later load replaces them together.
     */
    UserInfoBean.DataBean data;
    UserInfoBean.DataBean.UserBean userData;

    @Override
    public void onClick(View v) {
        // Every tap is ignored while no profile has loaded, which also keeps userData from being
        // read before it is set. A fragment created while logged out never loads one, so none of
        // its buttons react.
        if (data == null){
            return;
        }
        if (v.getId() == R.id.btn_vip) {
            // The membership flag is compared with "1". Members go to their membership screen and
            // everyone else to the screen for opening one. btn_vip_time below follows the same
            // rule.
            if (userData.getIs_vip().equals("1")) {
                startActivity(MyVipActivity.class);
            }else {
                startActivity(OpenVipActivity.class);
            }
        } else if (v.getId() == R.id.btn_modify_heada) {
            startActivity(UserInfoActivity.class);

        } else if (v.getId() == R.id.btn_msg) {
            startActivity(MsgActivity.class);

        } else if (v.getId() == R.id.btn_vip_time) {
            if (userData.getIs_vip().equals("1")) {
                startActivity(MyVipActivity.class);
            }else {
                startActivity(OpenVipActivity.class);
            }
        } else if (v.getId() == R.id.btn_xf) {
            // The renew button sends members to BuyVipActivity instead, while non-members still go
            // to OpenVipActivity.
            if (userData.getIs_vip().equals("1")) {
                startActivity(BuyVipActivity.class);
            }else {
                startActivity(OpenVipActivity.class);
            }

        } else if (v.getId() == R.id.user_btn_1) {
            startActivity(MyRedActivity.class);

        } else if (v.getId() == R.id.user_btn_2) {
            startActivity(BankActivity.class);

        } else if (v.getId() == R.id.user_btn_3) {
            startActivity(AddressActivity.class);

        } else if (v.getId() == R.id.user_btn_4) {
            startActivity(MyScActivity.class);

        } else if (v.getId() == R.id.user_btn_5) {
            startActivity(CustomerActivity.class);

        } else if (v.getId() == R.id.user_btn_6) {
            startActivity(SwhzActivity.class);

        } else if (v.getId() == R.id.btn_exit) {
            // Stored data is cleared before the login screen starts. finishAll runs last, after
            // the new activity has been launched. The chat token and socket go with the login, so
            // the next login opens its own.
            SharedUtils.removeAllData(getActivity());
            MyApp.chat_token = null;
            MyApp.getApplication().closeConnect();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // REORDER_TO_FRONT brings a LoginActivity already in the task to the top instead of
            // stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            MyApp.getActivityManage().finishAll();
        } else if (v.getId() == R.id.user_btn_0) {
            Intent intent=new Intent(getContext(),MyVipActivity.class);
            // Opens the same screen members reach from btn_vip, but with a "type" extra. getData
            // makes this button visible only to members.
            intent.putExtra("type","jlj");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_xieyi) {
            Intent intent=new Intent(getActivity(),H5Activity.class);
            // This button and btn_yinshi both open fixed pages in H5Activity through the "Url"
            // extra. The two pages differ only in their id parameter.
            intent.putExtra("Url","https://app.shop.example/index/index/single?id=7");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_yinshi) {
            Intent intent=new Intent(getActivity(),H5Activity.class);
            intent.putExtra("Url","https://app.shop.example/index/index/single?id=3");
            startActivity(intent);
        }
    }

    /**
     * Finds each control and registers this fragment as its listener. A control wired here needs a
     * matching branch in onClick, or its taps do nothing. The avatar, nickname and message badge
     * get no listener.
     */
    private void initView(View rootView) {
        ivHead = (CircleImageView) rootView.findViewById(R.id.iv_head);
        btnModifyHeada = (ImageView) rootView.findViewById(R.id.btn_modify_heada);
        btnModifyHeada.setOnClickListener(this);
        tvNickname = (TextView) rootView.findViewById(R.id.tv_nickname);
        newMsg = (RoundTextView) rootView.findViewById(R.id.new_msg);
        btnMsg = (RelativeLayout) rootView.findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        btnVipTime = (TextView) rootView.findViewById(R.id.btn_vip_time);
        btnVipTime.setOnClickListener(this);
        btnXf = (TextView) rootView.findViewById(R.id.btn_xf);
        btnXf.setOnClickListener(this);
        userBtn1 = (TextView) rootView.findViewById(R.id.user_btn_1);
        userBtn1.setOnClickListener(this);
        userBtn2 = (TextView) rootView.findViewById(R.id.user_btn_2);
        userBtn2.setOnClickListener(this);
        userBtn3 = (TextView) rootView.findViewById(R.id.user_btn_3);
        userBtn3.setOnClickListener(this);
        userBtn4 = (TextView) rootView.findViewById(R.id.user_btn_4);
        userBtn4.setOnClickListener(this);
        userBtn5 = (TextView) rootView.findViewById(R.id.user_btn_5);
        userBtn5.setOnClickListener(this);
        userBtn6 = (TextView) rootView.findViewById(R.id.user_btn_6);
        userBtn6.setOnClickListener(this);
        btnExit = (RoundTextView) rootView.findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        btnVip = (LinearLayout) rootView.findViewById(R.id.btn_vip);
        btnVip.setOnClickListener(this);
        userBtn0 = (TextView) rootView.findViewById(R.id.user_btn_0);
        userBtn0.setOnClickListener(this);
        btnXieyi = (TextView) rootView.findViewById(R.id.btn_xieyi);
        btnXieyi.setOnClickListener(this);
        btnYinshi = (TextView) rootView.findViewById(R.id.btn_yinshi);
        btnYinshi.setOnClickListener(this);
    }

    /**
     * Draws the header for the current login state. The logged-in branch reads data and userData,
     * so both must hold a loaded profile, as they do when onSuccess calls this. The logged-out
     * branch leaves the visibility of the message badge and userBtn0 unchanged.
     */
    public void getData() {
        if (MyApp.isLogin(getContext())) {
            tvNickname.setText(userData.getNickname());
            Glide.with(MyApp.getApplication()).load(userData.getHeadimg()).apply(options).into(ivHead);
            btnExit.setVisibility(View.VISIBLE);
            btnModifyHeada.setVisibility(View.VISIBLE);
            // The new-message badge shows only when is_new is "1".
            newMsg.setVisibility(data.getIs_new().equals("1") ? View.VISIBLE : View.GONE);
            if (userData.getIs_vip().equals("1")) {
                // Members see their expiry date followed by a fixed label, plus the renew text.
                // Non-members see the pack count from the response inside the offer text, so a
                // pack_num of 4 matches the count in the fixed logged-out text.
                btnVipTime.setText(userData.getVip_end() + " 到期 ");
                btnXf.setText("立即续费");
                userBtn0.setVisibility(View.VISIBLE);
            } else {
                btnVipTime.setText("开通领 " + data.getPack_num() + " 张会员红包");
                btnXf.setText("开通会员");
                userBtn0.setVisibility(View.GONE);
            }
        } else {
            tvNickname.setText("登录/注册");
            Glide.with(MyApp.getApplication()).load(R.mipmap.defult_head).apply(options).into(ivHead);
            btnExit.setVisibility(View.GONE);
            btnModifyHeada.setVisibility(View.GONE);
            // The logged-out offer text has its count fixed in the string rather than read from
            // the server.
            btnVipTime.setText("开通领4张会员红包");
            btnXf.setText("开通会员");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a profile has loaded, every resume reloads it. The first resume after creation is
        // skipped because onCreateView has already sent the request, so the request is not sent
        // twice.
        if (data!=null){
            getUserData();
        }
    }
    private void getUserData() {
        // A logged-out user gets no request, so data stays null and getData is never reached from
        // this path.
        if (!MyApp.isLogin(getActivity()))
            return;
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).
                post(map, "https://app.shop.example/api/member.user/index", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        // On failure only a toast appears. data keeps its earlier value, so the
                        // header still shows the last loaded profile.
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        data = new Gson().fromJson(json, UserInfoBean.class).getData();
                        userData = data.getUser();
                        // The user id is written to shared storage on every successful load, so
                        // code that reads "user_id" gets the current value.
                        SharedUtils.saveData(getContext(),"user_id",userData.getId());
                        getData();
                    }


                });
    }

}
