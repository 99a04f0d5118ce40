package com.jalvotec.zhutuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvotra.glib.bean.PayResultBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's app calls this activity back with the pay result; it is handed on as a PayResultBean
 * (code = errCode as text, "0" = paid) to the screens that wait for it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			EventBus.getDefault().post(new PayResultBean(String.valueOf(resp.errCode)));
		}
		finish();
	}
}
