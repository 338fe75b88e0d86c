/*
 * Handles WeChat requests: a show-message request hands its extension string to the app, either as
 * a "toNavigation" event to already tracked screens or, when none are tracked, through
 * AppApplication.jump and a freshly started main tab screen.
 */
package fubao.android.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import fubao.android.app.AppApplication;
import fubao.android.commons.ActivityManager;
import fubao.android.ui.MainTabActivity_;
import fubao.android.utils.Tools;

public class WXEntryActivity extends WXCallbackActivity {
	public void onReq(BaseReq baseReq){
    	if( baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && baseReq instanceof ShowMessageFromWX.Req ){
    		ShowMessageFromWX.Req showReq = ( ShowMessageFromWX.Req )baseReq;
    		String jumpString = showReq.message.messageExt;
            if (ActivityManager.size() > 0) {
                Tools.sendEvent(this, "toNavigation", jumpString);
            } else {
                // The app is not open, so the target is kept on AppApplication instead of being
                // sent as an event.
                AppApplication.jump = jumpString;
                Intent intent=new Intent(this, MainTabActivity_.class);
                startActivity(intent);
            }
    	}
    	// Runs for every request, show-message ones included, so the parent callback handling is
    	// never skipped by the branch above.
    	super.onReq(baseReq);
    }
}
