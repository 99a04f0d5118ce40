/*
 * Feeds a WeChat SDK pay response into WXPayEntryActivity the way the SDK delivers it. It then
 * checks that the activity republishes the response on the default EventBus as a PayResultBean and
 * finishes. MMessageActV2.send starts an activity; Robolectric records that intent instead of
 * running it, and the test builds WXPayEntryActivity from the recorded intent.
 */
package com.jalvotec.zhutuan.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jalvotec.zhutuan.wxapi.WXPayEntryActivity;
import com.obvotra.glib.bean.PayResultBean;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

	public static class PaySubscriber {
		String code;

		@Subscribe
		public void onPayResule(PayResultBean bean) {
			code = bean.getCode();
		}
	}

	/** WeChat's app sends the pay response (through its SDK channel) to wxapi.WXPayEntryActivity. */
	@Test
	public void wechatPayResponseReachesSubscribersAsPayResultBean() {
		Application app = RuntimeEnvironment.getApplication();
		PayResp resp = new PayResp();
		// ERR_USER_CANCEL is -2 in the SDK, which is why the subscriber expects the string "-2".
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
		args.content = "weixin://sendresp?appid=test";
		args.bundle = bundle;
		MMessageActV2.send(app, args);
		// The intent that MMessageActV2.send tried to start, carrying the bundle and the target
		// class set above.
		Intent intent = shadowOf(app).getNextStartedActivity();

		PaySubscriber subscriber = new PaySubscriber();
		// Registered before the activity is built, so the event posted during its creation is
		// caught.
		EventBus.getDefault().register(subscriber);
		try {
			WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
			assertEquals("-2", subscriber.code);
			assertTrue(activity.isFinishing());
		} finally {
			// Unregistering in finally keeps this subscriber off the process-wide default bus for
			// later tests, even when an assertion fails.
			EventBus.getDefault().unregister(subscriber);
		}
	}
}
