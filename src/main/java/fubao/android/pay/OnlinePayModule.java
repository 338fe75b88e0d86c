/*
 * Builds a WeChat API object on the application and lets it parse the intent. Only a response of
 * type COMMAND_PAY_BY_WX is passed on, with errCode and errStr exactly as the SDK set them;
 * requests and other responses are ignored.
 */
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
import fubao.android.utils.Tools;

/**
 * WeChat pay's result, handed here by WXPayEntryActivity: the WeChat SDK reads the pay response from
 * the intent, and its code and message go on as the event "payResult" (errCode 0 paid, -1 failed,
 * -2 cancelled).
 */
public final class OnlinePayModule {

	/**
	 * Never instantiated; handleIntent is only used statically.
	 */
	private OnlinePayModule() {
	}

	public static void handleIntent(Intent intent) {
		final AppApplication app = AppApplication.getInstance();
		WXAPIFactory.createWXAPI(app, null, false).handleIntent(intent, new IWXAPIEventHandler() {
			@Override
			public void onReq(BaseReq req) {
			}

			@Override
			public void onResp(BaseResp resp) {
				if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
					WritableMap result = new WritableNativeMap();
					result.putInt("errCode", resp.errCode);
					result.putString("errStr", resp.errStr);
					// Sent with the application as context, so the event does not depend on the
					// activity that received the intent.
					Tools.sendEvent(app, "payResult", result);
				}
			}
		});
	}
}
