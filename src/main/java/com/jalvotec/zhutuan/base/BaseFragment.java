/*
 * Gives fragments a shared base: getRoot wraps a subclass's view inside a common container layout.
 * The helpers mirror BaseActivity's: one reusable loading dialog, toasts, an empty-state view,
 * sharing a web page, dialing a number and dimming the host window. Glide requests are paused and
 * resumed with the fragment lifecycle. Most helpers go through getActivity or getContext, so they
 * need the fragment to be attached.
 */
package com.jalvotec.zhutuan.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.GlideRoundTransform1;
import com.obvotra.glib.utils.HtmlUtil;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.jalvotec.zhutuan.R;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public abstract class BaseFragment extends Fragment {
	Dialog loading;
	View rootViews;
	protected RelativeLayout rlRoot;
	/**
	 * The same gray placeholders as the activity base, but the rounding transform is given an
	 * explicit 4.
	 */
	public RequestOptions options = new RequestOptions()
			.placeholder(new ColorDrawable(Color.GRAY))
			.error(new ColorDrawable(Color.GRAY))
			.transform(new GlideRoundTransform(4))
			.fallback(new ColorDrawable(Color.GRAY));

	public View getRoot(View view) {
		// Subclasses pass their own inflated view and return the result from onCreateView. The
		// view is added to rl_root, and the wrapper is returned even when rl_root is missing.
		rootViews = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment, null);
		initView(rootViews);
		if (rlRoot != null) {
			rlRoot.addView(view);
		}
		return rootViews;
	}

	public int getStatusBarHeight(Context context) {
		//获取status_bar_height资源的ID
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		//根据资源ID获取响应的尺寸值
		return context.getResources().getDimensionPixelSize(resourceId);
	}

	private void initView(View view) {
		rlRoot = view.findViewById(R.id.rl_root);
	}


	/**
	 * 获取圆角效果
	 */
	public GlideRoundTransform1 getTransformation() {

		GlideRoundTransform1 transformation = new GlideRoundTransform1(getContext(), NumberProgressBar.dip2px(getContext(), 5));
		transformation.setExceptCorner(false, false, true, true);
		return transformation;
	}

	public void showProgressDialog(String text) {
		// text must not be null; an empty string falls back to the default loading text. A dialog
		// that is still showing is reused.
		if (loading == null || !loading.isShowing()) {//dialog!=null加载中  !dialog.isShowing()已关闭
			loading = DialogUIUtils.showLoading(getActivity(), text.equals("") ? "加载中..." : text, true, false, true, true).show();
		}


	}

	public void showProgressDialog() {
		if (loading == null || !loading.isShowing()) {//dialog!=null加载中  !dialog.isShowing()已关闭
			loading = DialogUIUtils.showLoading(getActivity(), "加载中...", true, false, true, true).show();
		}


	}

	public void closeProgressDialog() {
		// loading is kept after dismissal, and the show methods replace it once it is no longer
		// showing.
		if (loading != null) {
			DialogUIUtils.dismiss(loading);
		}
	}

	//吐司
	public void showToast(String msg) {
		if (msg != null && !msg.equals("")) {
			ToastUtils.showToast(getActivity(), msg);
		}
	}

	public boolean textIsEmpty(String text) {

		// Both null and the empty string count as empty.
		return text == null || "".equals(text);
	}

	public void startActivity(Class clazz) {
		startActivity(new Intent(getActivity(), clazz));
	}

	public void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The alpha applies to the whole host window, and dimming behind it is switched on.
		// Callers restore it by calling again with 1.0f.
		lp.alpha = bgAlpha; //0.0-1.0
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	@Override
	public void onResume() {
		super.onResume();
		Glide.with(this).resumeRequests();
	}

	@Override
	public void onPause() {
		super.onPause();
		Glide.with(this).pauseRequests();

	}

	public void callPhone(String phone) {
		Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		startActivity(it);
	}


	public View getEmpeyViews(String text) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, null);
		TextView textView = v.findViewById(R.id.tv_tips);
		textView.setText(text);
		return v;
	}


	//    分享网页
	public void shareWeb(String title, String img, String url, String content, UMShareListener shareListener) {


		// As in BaseActivity, the code is appended after "?", so url must carry no query string.
		String tempUrl = url + "?code=" + SharedUtils.getData(getActivity(), "my_code") + "&return=1";
		Logger.e("shareUrl = " + tempUrl);
		UMImage thumb = null;
		if (img == null) {
			// The launcher-icon thumbnail is built from getContext and the URL thumbnail from
			// getActivity; both need the fragment attached.
			thumb = new UMImage(getContext(), R.mipmap.ic_launcher);
		} else {
			thumb = new UMImage(getActivity(), img);
		}
		UMWeb web = new UMWeb(tempUrl);
		web.setTitle(title);//标题
		web.setThumb(thumb);  //缩略图
		web.setDescription(HtmlUtil.getTextFromHtml(content));//描述
		new ShareAction(getActivity())
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.withText(title)
				.withMedia(web)
				.setCallback(shareListener)
				.open();
	}
}
