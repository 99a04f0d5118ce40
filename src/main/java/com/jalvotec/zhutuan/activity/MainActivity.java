/*
 * Hosts the app's four bottom tabs and the background work that starts with them. Each tab button
 * calls showFragment, which hides every fragment kept in mFragmentList and then shows the target
 * fragment by tag, or creates and adds it. The order and user tabs send a logged-out user to login
 * and fall back to the last tab. On create and on resume the activity asks for a one-shot location
 * fix, stores it in shared preferences and pushes it to the main fragment; a flattened city list
 * is cached once. After login, onResume fetches a coupon dialog and a chat token, whose arrival
 * opens a WebSocket kept alive by a 3-second timer.
 */
package com.jalvotec.zhutuan.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.bean.AllCitysBean;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.utils.GetJsonDataUtil;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.MaxHeightRecyclerView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.ChatMsg;
import com.jalvotec.zhutuan.bean.ChatMsgBean;
import com.jalvotec.zhutuan.bean.MainRedBean;
import com.jalvotec.zhutuan.constant.MyApp;
import com.jalvotec.zhutuan.fragment.FragmentMain;
import com.jalvotec.zhutuan.fragment.FragmentOrders;
import com.jalvotec.zhutuan.fragment.FragmentRun;
import com.jalvotec.zhutuan.fragment.FragmentUser;
import com.jalvotec.zhutuan.utils.DigitUtil;
import com.jalvotec.zhutuan.utils.JWebSocketClient;
import com.orhanobut.logger.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    protected FrameLayout flContext; // 内容区域
    protected RadioButton rbMain; // 首页
    protected RadioButton btnUser; // 我的
    protected RadioButton btnOrders; // 订单
    protected RadioButton btnRun;
    // 碎片集合
    List<Fragment> mFragmentList = new ArrayList<>();
    // 碎片事务
    FragmentTransaction transaction;
    int tabNum = 1;
    /**
     * Epoch milliseconds of the last back press that showed the exit toast; it is 0 until the
     * first press.
     */
    private long mExitTime;

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * True while a location request is pending. location() sets it and onLocationChanged clears
     * it, so repeated calls start only one request at a time.
     */
    boolean isLoad = false;
    /**
     * Chat socket. It is null until initWs runs, and null again after closeConnect; initLoginData
     * and reConnect both treat null as no connection.
     */
    JWebSocketClient client;
    /**
     * Heartbeat and reconnect timer; reConnect creates it only once, onDestroy cancels it.
     */
    CountDownTimer timer;
    /**
     * Tag of the tab last shown successfully; the login-guarded tabs fall back to it.
     */
    String tags;
    /**
     * The coupon dialog currently on screen, kept so that a new dialog or the use button can
     * dismiss it.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive; onDestroy unregisters it.
        EventBusUtils.register(this);
        setNoTitle();
        setContentView(R.layout.activity_main);
        initView();
        // The main tab is shown first, so this.tags is set before any login-guarded tab can fall
        // back to it.
        showFragment("main");
        location();
        getCityList();
        // Runtime permissions apply from API 23 on; the result comes back to
        // onRequestPermissionsResult under request code 123.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // location() runs once per granted entry, but the isLoad guard collapses these calls. For
        // example, with all three permissions granted, the first call starts a request and the
        // next two return at once while it is pending.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                location();
            }
        }
    }



    /**
     * 初始化相关登录信息，聊天连接
     */
    private void initLoginData() {
        // Runs on every resume. Nothing happens for a logged-out user, and nothing happens once a
        // socket client exists.
        if (MyApp.isLogin(this)) {
            // client is assigned only in initWs, after the token arrives, so each resume before
            // that runs the coupon, push and token calls again.
            if (client == null) {
                getData();
                initPush();
                getToken();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * 显示碎片
     */
    public void showFragment(String tags) {
        Logger.e(tags + MyApp.isLogin(this));
        if (tags.equals("main")) {
            rbMain.setChecked(true);
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.main_color)
                    .statusBarDarkFont(false)
                    .init();
        } else if (tags.equals("run")) {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
            btnRun.setChecked(true);
        } else if (tags.equals("order")) {
            // A logged-out user is sent to login. Calling showFragment with the previous tag
            // re-checks that tab's button and shows it again, and the return leaves this.tags
            // unchanged.
            if (!MyApp.isLogin(this)) {
                showToast("请先登录");
                showFragment(this.tags);
                startActivity(LoginActivity.class);
                return;
            }
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
            btnOrders.setChecked(true);
        } else if (tags.equals("user")) {
            if (!MyApp.isLogin(this)) {
                showToast("请先登录");
                showFragment(this.tags);
                startActivity(LoginActivity.class);
                return;
            }
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
            btnUser.setChecked(true);
        }
        // The tag is recorded only after the login checks pass. hide() then commits its own
        // transaction hiding every fragment created so far, before this transaction shows or adds
        // the target.
        this.tags = tags;
        // 隐藏
        hide();
        // 通过碎片管理者获取碎片事务
        transaction = getSupportFragmentManager()
                .beginTransaction();
        // 查找对应tag的碎片
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags);
        // 如果碎片尚未添加
        if (null == fragment) {
            // No fragment carries this tag yet, so one is created, kept in mFragmentList for later
            // hides, and added to the content area. Any unknown tag gets a FragmentMain under that
            // tag.
            if (tags.equals("main")) {
                fragment = new FragmentMain();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.main_color)
                        .statusBarDarkFont(false)
                        .init();
            } else if (tags.equals("run")) {
                fragment = new FragmentRun();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .init();
            } else if (tags.equals("order")) {
                fragment = new FragmentOrders();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .init();
            } else if (tags.equals("user")) {
                fragment = new FragmentUser();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .init();
            } else {
                fragment = new FragmentMain();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }
        } else {
            // 显示
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the tab switch commit even after the activity state has
        // been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏碎片
     */
    private void hide() {
        // This also hides the fragment about to be shown; showFragment shows it again in its own
        // transaction.
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit the app. For example, a press at t=0 shows the
            // toast and stores 0. A second press at t=1500 gives 1500 ≤ 2000 and exits; a press at
            // t=2500 would show the toast again instead.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast(getString(R.string.main_exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                MyApp.getApplication().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Saves the picked longitude, latitude and detailed address under the same keys
        // onLocationChanged writes, so the latest value wins. The result is then forwarded to the
        // fragment tagged "fbdt". If data is null or that fragment is absent, the exception is
        // caught and only printed, and super still runs.
        try {
            SharedUtils.saveData(this, "lng", data.getStringExtra("longitude"));
            SharedUtils.saveData(this, "lat", data.getStringExtra("latitude"));
            SharedUtils.saveData(this, "addressDetail", data.getStringExtra("detailed"));
            Logger.e("-----选择成功" + SharedUtils.getData(this, "lat") + " " + SharedUtils.getData(this, "lng"));
            getSupportFragmentManager().findFragmentByTag("fbdt").onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Maps each tab button to a tab number from 1 to 4 and to the tag that showFragment
        // expects.
        if (view.getId() == R.id.rb_main) // 首页
        {
            tabNum = 1;
            showFragment("main");
        } else if (view.getId() == R.id.btn_run)
        {
            tabNum = 2;
            showFragment("run");
        } else if (view.getId() == R.id.btn_orders) // 订单
        {
            tabNum = 3;
            showFragment("order");
        } else if (view.getId() == R.id.btn_user) // 我的
        {
            tabNum = 4;
            showFragment("user");
        }
    }

    private void initView() {
        // All four tab buttons share this activity as their click listener.
        flContext = (FrameLayout) findViewById(R.id.fl_context);
        rbMain = (RadioButton) findViewById(R.id.rb_main);
        rbMain.setOnClickListener(this);
        btnUser = (RadioButton) findViewById(R.id.btn_user);
        btnUser.setOnClickListener(this);
        btnOrders = (RadioButton) findViewById(R.id.btn_orders);
        btnOrders.setOnClickListener(this);
        btnRun = (RadioButton) findViewById(R.id.btn_run);
        btnRun.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        // Teardown: stop receiving events, delete the picture picker's cached files, close the
        // socket, stop the heartbeat timer and release the location client.
        super.onDestroy();
        EventBusUtils.unregister(this);
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage());
        PictureFileUtils.deleteAllCacheDirFile(this);
        // closeConnect leaves client null, so a timer tick or callback arriving afterwards finds
        // no client to reconnect.
        closeConnect();
        if (timer != null) {
            timer.cancel();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }

    }

    public void location() {
        // A request is already pending, so this call adds nothing.
        if (isLoad) {
            return;
        }
        isLoad = true;
        // The client of an earlier request is done with; it is let go before the next.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        // A single high-accuracy fix is requested; the result arrives in onLocationChanged on this
        // activity.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(30 * 1000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Cleared before any check, so success, error or an empty city all allow the next request.
        isLoad = false;
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // A fix without a city returns before MyApp.appLocations is set, so the next
                // onResume asks again.
                if (TextUtils.isEmpty(aMapLocation.getCity())) {
                    return;
                }
                // Once this is set, onResume stops calling location().
                MyApp.appLocations = aMapLocation;
                aMapLocation.getLocationType();
                double lat = aMapLocation.getLatitude();
                double lng = aMapLocation.getLongitude();
                aMapLocation.getAccuracy();
                // Coordinates are stored as decimal strings under "lat" and "lng".
                SharedUtils.saveData(this, "lat", String.valueOf(lat));
                SharedUtils.saveData(this, "lng", String.valueOf(lng));
                // Found by the "main" tag that onCreate adds first. The fragment's address button
                // gets the full address, and its list auto-refreshes.
                FragmentMain fragmentMain = (FragmentMain) getSupportFragmentManager().findFragmentByTag("main");
                fragmentMain.btnAddress.setText(aMapLocation.getAddress());
                fragmentMain.ptrlList.autoRefresh();
                Logger.e("-----定位成功" + lng + " " + lat);
                SharedUtils.saveData(this, "addressDetail", aMapLocation.getAoiName());
            } else {
                Logger.e("定位失败" + " --- location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    private void initPush() {
        MyApp.isLogin(this);
    }

    RBaseAdapter<MainRedBean.DataBean.RedBean> adapter;

    /**
     * Posts an empty parameter map to the daily-receive endpoint. On success, the response's red
     * list replaces dataList and backs a new adapter, and then showTip opens the dialog. Errors
     * are ignored.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(map, "https://app.delivery-app.example/api/member.index/receiveDaily", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int msgStatus, String message) {
            }

            @Override
            public void onSuccess(String resultJson) {
                MainRedBean.DataBean data = new Gson().fromJson(resultJson, MainRedBean.class).getData();
                dataList = data.getRed();
                // Each coupon row shows its logo, name, price, minimum spend and end date, with a
                // use button.
                adapter = new RBaseAdapter<MainRedBean.DataBean.RedBean>(R.layout.main_coupon, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, MainRedBean.DataBean.RedBean item) {
                        Glide.with(MainActivity.this.getApplicationContext())
                                .load(item.getImage())
                                .apply(options)
                                .into((ImageView) holder.getView(R.id.iv_logo));
                        holder.setText(R.id.tv_title, item.getNickname());
                        holder.setText(R.id.tv_money, item.getPrice());
                        holder.setText(R.id.tv_money1, "满" + item.getSatisfy_price() + "可用");
                        holder.setText(R.id.tv_time, "有效期至" + item.getEnd_at());
                        holder.setText(R.id.tv_use_shop, "仅限指定商家使用");
                        holder.setText(R.id.btn_lq, "去使用");
                        // The use button opens the coupon's shop by sid with type "0" and closes
                        // the dialog.
                        holder.getView(R.id.btn_lq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, ShopDetailActivity.class);
                                intent.putExtra("id", item.getSid());
                                intent.putExtra("type", "0");
                                startActivity(intent);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                };
                showTip();
            }
        });
    }

    List<MainRedBean.DataBean.RedBean> dataList = new ArrayList<>();

    /**
     * Any earlier dialog is dismissed first, so at most one coupon dialog is open through this
     * field.
     */
    private void showTip() {
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.main_tip, null);
        MaxHeightRecyclerView group_list = (MaxHeightRecyclerView) view.findViewById(R.id.group_list);
        group_list.setLayoutManager(new GridLayoutManager(this, 1));
        group_list.setAdapter(adapter);
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is 85% of the display width; a 1080 px display gives 918 px.
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        // The height is 365 dp when there are two or more coupons, otherwise 265 dp, converted
        // through dip2px. For example, one coupon gives 265.
        layoutParams.height = NumberProgressBar.dip2px(this, dataList.size() >= 2 ? 365f : 265f);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void getCityList() {
        // The city list is built only when nothing is saved under "citys" yet.
        if (!SharedUtils.getData(this, "citys").equals("")) {
            return;
        }
        // Built off the main thread; the result is only written to shared preferences.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AllCitysBean> options1Items1 = new ArrayList<>();
                ArrayList<AllCitysBean> options1Items = new GetJsonDataUtil().getCityList(MainActivity.this);
                List<String> list = new ArrayList<>();
                // Flattens three levels into one list: each top-level name, each second-level name
                // unless it contains "辖区", and every third-level name.
                for (int i = 0; i < options1Items.size(); i++) {
                    list.add(options1Items.get(i).getName());
                    for (int j = 0; j < options1Items.get(i).getAreaList().size(); j++) {
                        if (!options1Items.get(i).getAreaList().get(j).getName().contains("辖区"))
                            list.add(options1Items.get(i).getAreaList().get(j).getName());
                        for (int k = 0; k < options1Items.get(i).getAreaList().get(j).getAreaList().size(); k++) {
                            list.add(options1Items.get(i).getAreaList().get(j).getAreaList().get(k).getName());
                        }
                    }
                }
                // Names are ordered by comparing the strings DigitUtil.getPinYin returns for them.
                Collections.sort(list, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return DigitUtil.getPinYin(o1).compareTo(DigitUtil.getPinYin(o2));
                    }
                });
                SharedUtils.saveData(MainActivity.this, "citys", new Gson().toJson(list));

            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fix is asked for only while no usable one exists; login data on every resume, as
        // initLoginData itself skips a logged-out user and an open socket.
        if (MyApp.appLocations == null) {
            location();
        }
        initLoginData();
    }


    /**
     * Requests a chat token with an empty parameter map; on an error the server message is shown
     * as a toast.
     */
    private void getToken() {
        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(map, "https://app.delivery-app.example/api/member.chat/getToken", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int msgStatus, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String resultJson) {
                try {
                    // The token is parsed and initWs runs only while MyApp.chat_token is empty; if
                    // a token is already held, no socket is created here.
                    if (TextUtils.isEmpty(MyApp.chat_token)) {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        MyApp.chat_token = jsonObject.getJSONObject("data").getString("chat_token");
                        initWs();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Socket endpoint used by initWs.
     */
    URI uri = URI.create("wss://app.delivery-app.example/socket/");

    private void initWs() {
        // Creates the chat client. Its callbacks run on a socket thread, so each one hops to the
        // UI thread through runOnUiThread.
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(final String message) {
                Logger.e("JWebSClientService message = " + message);
                // Each text frame is parsed as a ChatMsgBean and posted as a "chat" event; if
                // parsing fails, only the stack trace is printed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ChatMsgBean msgBean = new Gson().fromJson(message, ChatMsgBean.class);
                            EventBusUtils.sendEvent(new Event<ChatMsgBean>("chat", msgBean));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Logger.e("JWebSocketClient--onOpen()");
                // On open, a join message carrying the chat token is sent through MyApp.sends.
                MyApp.sends(new Gson().toJson(new ChatMsg(MyApp.chat_token,
                        "join", "", "", "")));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Open, close and error all call reConnect. Only the first call creates
                        // the timer; later calls find it already running.
                        reConnect();
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Logger.e("JWebSocketClient--onClose()");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reConnect();
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                Logger.e("JWebSocketClient--onError()" + ex.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reConnect();
                    }
                });
            }
        };
        // The client is handed to MyApp.initWS.
        MyApp.initWS(client);
    }


    /**
     * A failure from close() is printed, and the client is still cleared in finally.
     */
    private void closeConnect() {
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    private void reConnect() {
        // With no client, for example after closeConnect, no timer is started.
        if (client == null) {
            return;
        }
        if (timer == null) {
            // 每3秒检查连接：断开则重连，否则发送心跳
            timer = new CountDownTimer(Long.MAX_VALUE, 3 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A client that is not open is reconnected; otherwise a heartbeat frame is
                    // sent through MyApp.sends.
                    if (client != null && !client.isOpen()) {
                        Logger.e("JWebSocketClient链接状态，正在重连...");
                        client.reconnect();
                    } else {
                        MyApp.sends("{\"msg_type\":\"1\"}");
                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }

    @Subscribe
    public void onEvent(Event<ChatMsgBean> event) {
    }

    /**
     * The body is empty and does not call super, so the activity adds nothing to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
