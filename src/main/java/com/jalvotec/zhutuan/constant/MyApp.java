/*
 * Application subclass that turns on multidex, keeps app-wide state in static fields and sets up
 * third-party libraries once per process. attachBaseContext publishes the instance before onCreate
 * runs. onCreate then creates the activity registry and, only when a stored flag equals "1",
 * configures logging, the barcode library, the sample PDF copy and the video player. A single
 * static WebSocket client is shared: initWS must run before sends delivers anything, and
 * closeConnect clears it again.
 */
package com.jalvotec.zhutuan.constant;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.amap.api.location.AMapLocation;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.manage.ActivityManage;
import com.obvotra.glib.utils.SharedUtils;
import com.jalvotec.zhutuan.utils.JWebSocketClient;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import es.voghdev.pdfviewpager.library.asset.CopyAsset;
import es.voghdev.pdfviewpager.library.asset.CopyAssetThreadImpl;

import java.io.File;
import java.net.URI;

/**
 * 自定义Application 类,用于初始化第三方库,也用于放置全局公用数据
 */
public class MyApp extends MultiDexApplication {
    /**
     * Registry of open activities used by addActivity, removeActivity and exitApp; reach it
     * through getActivityManage, which creates it on demand.
     */
    private static ActivityManage activityManage;
    private static MyApp application;
    public static final String mSenderId = "right";//发送方Id
    public static final String mTargetId = "left";//接收方Id
    public static final String mTargetIdRide = "ride";//骑手方Id

    public static  String myHead = "";
    public static  String rideHead = "";
    public static  String storeHead = "";

    public static  String myName = "";
    public static  String rideName = "";
    public static  String storeName = "";

    /**
     * Single shared socket connection: set by initWS, used by sends, and reset to null by
     * closeConnect.
     */
    public static JWebSocketClient client;

    public static String is_collection = "0";

    public static String chat_token;

    /**
     * 高德地图定位数据
     */
    public static AMapLocation appLocations;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored here rather than in onCreate so getApplication already returns the instance while
        // the rest of startup runs.
        application = this;
        //分包，大于64k方法数
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManage = new ActivityManage();
        // The set-up below runs only when the value stored under this key is exactly "1"; any
        // other value leaves logging, the barcode library, the PDF copy and the player defaults
        // unconfigured.
        if (SharedUtils.getData(this, "xxxxxx").equals("1")) {
            initLogger();
            ZXingLibrary.initDisplayOpinion(this);
            initSampleAssets();
            initGsy();
        }

    }
    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // (Optional) Whether to show thread info or not
                .methodCount(2)         // (Optional) How many method line to show
                .methodOffset(7)        // (Optional) Hides internal method calls up to offset
        .logStrategy(new LogcatLogStrategy())
                .tag("LZKJ")   // (Optional) Global tag for every log
                .build();
        // isLoggable returns false for every priority and tag, so this adapter prints nothing,
        // including the Logger call in sends.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        exitApp();
    }

    public static MyApp getApplication() {
        return application;
    }

    public static boolean isLogin(Context context){
        // True only for a stored token that is non-null, non-empty and not the literal text
        // "null"; for example a saved "null" counts as logged out.
        return SharedUtils.getData(context,"token")!=null && !SharedUtils.getData(context,"token").equals("") && !SharedUtils.getData(context,"token").equals("null");
    }

    public static String isVer(Context context){
        return SharedUtils.getData(context, "status");
    }

    /**
     * 退出应用
     */

    public void exitApp() {
        getActivityManage().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    /**
     * 添加全局Activity
     */
    public void addActivity(Activity activity) {
        getActivityManage().addActivity(activity);
    }

    /**
     * 移出全局activity
     */
    public void removeActivity(Activity activity) {
        getActivityManage().removeActivity(activity);
    }

    public static ActivityManage getActivityManage() {
        // Lazy creation covers callers that run before onCreate has assigned the registry, so this
        // never returns null.
        if (activityManage == null) {
            activityManage = new ActivityManage();
        }
        return activityManage;
    }
    /***        导入pdf  **/
    final String[] sampleAssets = {
            "adobe.pdf",
            "sample.pdf",
            "moby.pdf",
    };
    private void initSampleAssets() {
        DialogUIUtils.init(this);
        final Handler handler = new Handler();
        CopyAsset copyAsset = new CopyAssetThreadImpl(this, handler);
        for (final String fileName : sampleAssets) {
            // Each asset is copied into the app cache directory under its own name, e.g.
            // sample.pdf to the file sample.pdf inside getCacheDir().
            copyAsset.copy(fileName, new File(getCacheDir(), fileName).getAbsolutePath());
        }
    }

    private void initGsy() {
        // Sets process-wide defaults for the video player library: IJK playback and proxy-based
        // caching.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);//ijk模式
        CacheFactory.setCacheManager(ProxyCacheManager.class);//代理缓存模式
    }

    public static void initWS(JWebSocketClient client1) {
        // Any earlier client reference is replaced and connecting starts at once; sends drops
        // messages until this client reports open.
        client=client1;
        client.connect();
    }

    public static void sends(String msg){
        // Messages sent while no client exists or the socket is not open are dropped without error
        // or retry.
        if(client!=null && client.isOpen()){
                client.send(msg);
                Logger.e("JWebSocketClient--"+"send()"+msg);
        }
    }

    URI uri = URI.create("wss://app.takeout.example/socket/");

    public void closeConnect() {
        try {
            if(client!=null){
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Cleared in finally so the client is forgotten even when close throws; initWS must be
            // called again before sends delivers anything.
            client = null;
        }
    }




}
