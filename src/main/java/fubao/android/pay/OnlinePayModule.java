package fubao.android.pay;

import android.content.Intent;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fubao.android.app.AppApplication;
import fubao.android.util.Logger;
import fubao.android.utils.Tools;

/**
 * WeChat pay's result: WeChat returns it to WXPayEntryActivity, which hands the intent here. The
 * WeChat SDK reads the pay response from the intent, and its code and message go on to the screens
 * as the event "payResult" (errCode 0 paid, -1 failed, -2 cancelled by the user).
 */
public final class OnlinePayModule {

	public static final String EVENT_PAY_RESULT = "payResult";

	private OnlinePayModule() {
	}

	public static void handleIntent(Intent intent) {
		final AppApplication app = AppApplication.getInstance();
		WXAPIFactory.createWXAPI(app, null, false).handleIntent(intent, new IWXAPIEventHandler() {
			@Override
			public void onReq(BaseReq req) {
				Logger.warn("微信支付: 忽略请求 " + req.getType());
			}

			@Override
			public void onResp(BaseResp resp) {
				if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
					return;
				}
				Logger.info("微信支付结果: " + resp.errCode + " " + resp.errStr);
				WritableMap result = new WritableNativeMap();
				result.putInt("errCode", resp.errCode);
				result.putString("errStr", resp.errStr);
				Tools.sendEvent(app, EVENT_PAY_RESULT, result);
			}
		});
	}
}
