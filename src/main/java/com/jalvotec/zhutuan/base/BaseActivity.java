/*
 * Gives screens a shared base: onCreate installs a shell layout with a title bar, a spacer the
 * height of the status bar and a divider. The overridden setContentView then places each subclass
 * layout inside that shell below the divider. The activity is added to the application's activity
 * list in onCreate and removed in onDestroy, and Glide requests are paused and resumed with the
 * lifecycle. Every getResources call resets the font configuration. The remaining methods are
 * helpers subclasses call directly: one reusable loading dialog, toasts, sharing a web page or an
 * image, saving a bitmap to a file, dialing a number and storing login fields from a JSON
 * response.
 */
package com.jalvotec.zhutuan.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.GlideRoundTransform1;
import com.obvotra.glib.utils.HtmlUtil;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.ActionBar;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
	Dialog loading;
	protected ActionBar actionbar;
	protected TextView state;
	protected RelativeLayout llBasetitleRoot;
	View rootView;
	protected View line;

	/**
	 * Shared Glide options: a gray drawable while loading, on error and for a null source, with
	 * rounded corners applied.
	 */
	public RequestOptions options = new RequestOptions()
			.placeholder(new ColorDrawable(Color.GRAY))
			.error(new ColorDrawable(Color.GRAY))
			.transform(new GlideRoundTransform())
			.fallback(new ColorDrawable(Color.GRAY));


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.setContentView bypasses this class's own override, which would try to add the
		// layout into the shell instead of installing the shell. The shell must exist before
		// initView looks up its views.
		super.setContentView(R.layout.activity_base);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ImmersionBar.with(this)
				.navigationBarColor(R.color.black_eb)
				.statusBarColor(R.color.white)
				.statusBarDarkFont(true)
				.init();
		// initView must run before the listener below is set, because it assigns llBasetitleRoot.
		initView();
		//添加到Application管理器
		MyApp.getApplication().addActivity(this);
		// Tapping empty space in the content container hides the soft keyboard.
		llBasetitleRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(llBasetitleRoot);
			}
		});
		RichText.initCacheDir(this);

	}

	@Override
	public void setContentView(int layoutResID) {
		// Subclasses must call setContentView after super.onCreate; before that llBasetitleRoot is
		// null and the layout is silently dropped. Inflating with a null parent ignores the
		// layout's own root params, so MATCH_PARENT params placed below the divider are supplied
		// here.
		rootView = this.getLayoutInflater().inflate(layoutResID, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.line);
		if (llBasetitleRoot != null) {
			llBasetitleRoot.addView(rootView, params);
		}
	}

	public void showSoftInputFromWindow(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains focus, not only
		// this once.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void initView() {
		//初始化组件
		actionbar = findViewById(R.id.actionbar);
		llBasetitleRoot = findViewById(R.id.ll_basetitle_root);
		//Actionbar返回键
		actionbar.setLeftIcon(R.mipmap.ic_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		line = findViewById(R.id.line);
		state = findViewById(R.id.state);
		initState();
	}


	private void initState() {
		// The state view is a spacer sized to the system status bar so content starts below it;
		// setNoState removes it.
		ViewGroup.LayoutParams layoutParams = state.getLayoutParams();
		layoutParams.height = getStatusBarHeight(this);
		state.setLayoutParams(layoutParams);
	}


	public void setNoState() {
		state.setVisibility(View.GONE);
	}

	public int getStatusBarHeight(Context context) {
		//获取status_bar_height资源的ID
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		//根据资源ID获取响应的尺寸值
		return context.getResources().getDimensionPixelSize(resourceId);
	}

	public void showProgressDialog() {
	}

	public void showProgressDialogs() {
		try {
			// A new dialog is built only when none exists or the last one has closed, so repeated
			// calls during loading show a single dialog. Any exception while showing is printed
			// and ignored.
			if (loading == null || !loading.isShowing()) {//dialog!=null加载中  !dialog.isShowing()已关闭
				loading = DialogUIUtils.showLoading(this, "加载中...", true, false, false, true).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	public void closeProgressDialog() {
		try {
			// loading is kept after dismissal; showProgressDialogs replaces it once it is no
			// longer showing.
			if (loading != null) {
				DialogUIUtils.dismiss(loading);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//吐司
	public void showToast(String msg) {
		// Every message is logged, but a null or empty one is not shown as a toast.
		Logger.e(msg);
		if (msg != null && !msg.equals("")) {
			ToastUtils.showToast(this, msg);
		}
	}

	public String getFileName(String pathandname) {
		// With no slash, lastIndexOf gives -1 and the whole string is returned; "a/b/c.png" yields
		// "c.png".
		int start = pathandname.lastIndexOf("/");
		return pathandname.substring(start + 1);
	}

	public void setNoTitle() {
		actionbar.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}

	public void startActivity(Class clazz) {
		startActivity(new Intent(BaseActivity.this, clazz));
	}


	public void shareWeb(String title, String img, String url, String content, UMShareListener shareListener) {

		// The invite code is appended after "?", so url must not already carry a query string: a
		// url ending in /page becomes /page?code=<my_code>&return=1.
		String tempUrl = url + "?code=" + SharedUtils.getData(this, "my_code") + "&return=1";
		Logger.e("shareUrl = " + tempUrl);
		UMImage thumb = null;
		// Without an image, the launcher icon is used as the thumbnail.
		if (img == null) {
			thumb = new UMImage(BaseActivity.this, R.mipmap.ic_launcher);
		} else {
			thumb = new UMImage(BaseActivity.this, img);
		}
		UMWeb web = new UMWeb(tempUrl);
		web.setTitle(title);//标题
		web.setThumb(thumb);  //缩略图
		// The HTML content is reduced to plain text for the description.
		web.setDescription(HtmlUtil.getTextFromHtml(content));//描述
		new ShareAction(BaseActivity.this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.withText(title)
				.withMedia(web)
				.setCallback(shareListener)
				.open();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so its window does not outlive the activity. The removal below
		// pairs with addActivity in onCreate.
		if (loading != null) {
			loading.dismiss();
		}
		ImmersionBar.with(this).destroy();
		//移出Application管理
		MyApp.getApplication().removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Glide.with(this).pauseRequests();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Glide.with(this).resumeRequests();
	}


	public void shareImage(Bitmap bitmap, UMShareListener shareListener) {
		// A null bitmap opens nothing, and the listener is never called.
		if (bitmap != null) {
			UMImage img = new UMImage(BaseActivity.this, bitmap);
			new ShareAction(BaseActivity.this)
					.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
					.withText("牛娃帮")
					.withMedia(img)
					.setCallback(shareListener)
					.open();
		}

	}

	public Bitmap convertViewToBitmap(View view) {
		// The view must already be laid out, because a width or height of 0 makes
		// Bitmap.createBitmap throw IllegalArgumentException.
		int w = view.getWidth();
		int h = view.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		view.draw(c);
		return bmp;
	}


	public void callPhone(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}


	public int saveBitmap(Bitmap bm, String path) {
		return saveBitmap(bm, path, 85);

	}


	public int saveBitmap(Bitmap bm, String path, int compress) {

		Logger.e(path);
		// path is used as a prefix, so it needs a trailing separator: "/x/" gives
		// "/x/NWB<milliseconds>.png". The millisecond timestamp gives each call its own name.
		File dirFile = new File(path + "NWB" + new Date().getTime() + ".png");

		if (dirFile.exists()) {
			dirFile.delete();  //删除上一次的重名文件

		}

		try (FileOutputStream out = new FileOutputStream(dirFile)) {
			// PNG is lossless, so Android ignores the quality value passed as compress.
			bm.compress(Bitmap.CompressFormat.PNG, compress, out);
			out.flush();
			out.close();
			Logger.e(dirFile.getPath());

			// 最后通知图库更新
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// A media scanner broadcast lets the gallery pick up the new file. The method returns
			// 0 on success and -1 on any exception.
			intent.setData(Uri.fromFile(dirFile));
			sendBroadcast(intent);
			return 0;

		} catch (Exception e) {
			Logger.e("555");
			return -1;
		}
	}


	public View getEmpeyViews(String text) {
		View v = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
		TextView textView = v.findViewById(R.id.tv_tips);
		textView.setText(text);
		return v;
	}


	public void saveUser(String result){
		try {

			// All six fields are read before any is saved, so a missing key throws JSONException
			// and nothing is stored.
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONObject user_info = data.getJSONObject("user_info");
			String id = user_info.getString("id");
			String nickname = user_info.getString("nickname");
			String headimg = user_info.getString("headimg");
			String phone = user_info.getString("phone");
			String token = user_info.getString("token");
			String pay_password = user_info.getString("pay_password");

			SharedUtils.saveData(BaseActivity.this,"user_id",id);
			SharedUtils.saveData(BaseActivity.this,"nickname",nickname);
			SharedUtils.saveData(BaseActivity.this,"headimg",headimg);
			SharedUtils.saveData(BaseActivity.this,"phone",phone);
			SharedUtils.saveData(BaseActivity.this,"token",token);
			SharedUtils.saveData(BaseActivity.this, "pay_password", pay_password);

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(e.getMessage());
		}

	}

	/**
	 * 获取圆角效果
	 */
	public GlideRoundTransform1 getTransformation() {

		// The corner radius is 5dp converted to pixels for this screen's density.
		GlideRoundTransform1 transformation = new GlideRoundTransform1(this, NumberProgressBar.dip2px(this, 5));
		transformation.setExceptCorner(false, false, true, true);
		return transformation;
	}
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// Resetting to a default Configuration on every call sets fontScale to 1, so text size
		// ignores the system font-size setting.
		Configuration configuration = new Configuration();
		configuration.setToDefaults();//设置默认
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

}
