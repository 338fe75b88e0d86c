/*
 * Shows an ad screen with a countdown wheel, then sends the user to the main screen or the login
 * screen. initAdvertisement tries to decode the first file in the cache folder. If that works and
 * a login result is stored, it shows the image and starts the controller with 32; otherwise it
 * hides the skip button and starts with 5. The controller calls back onTimeout, which passes the
 * stored login result to goNext. Tapping any of the four bound views asks the controller to skip.
 * A tap on the ad also records adClicked, which goNext reads.
 */
package fubao.android.ui.users;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.app.AppConfig;
import fubao.android.model.ad.AdItem;
import fubao.android.model.push.PushMessage;
import fubao.android.model.user.LoginResult;
import fubao.android.commons.AuthScreens;
import fubao.android.commons.ConnectionHelper;
import fubao.android.commons.MainScreens;
import fubao.android.commons.MessageType;
import fubao.android.commons.widgets.ProgressController;
import fubao.android.commons.widgets.ProgressWheel;
import fubao.android.commons.widgets.TimeoutListener;
import fubao.android.util.CacheDirHelper;
import fubao.android.util.StringUtils;
import fubao.android.services.FBService;
import fubao.android.ui.news.config.AdConfigProvider;
import fubao.com.socket.entity.SocketConfig;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity (R.layout.advertisement_layout)
public class AdvertisementActivity extends Activity implements TimeoutListener {
    
    @ViewById (R.id.full_bg)
    View fullBackground;
    
    @ViewById (R.id.pw_spinner)
    ProgressWheel progressWheel;
    
    @ViewById (R.id.fb_image)
    ImageView fbImage;
    
    @ViewById (R.id.ad_image)
    ImageView adImage;
    
    @ViewById (R.id.pass_btn)
    TextView passButton;
    
    @Bean
    AdConfigProvider advertisementManager;

    private ProgressController progressController;
    
    // Set only when the ad image is tapped while the current ad item has a non-empty link URL.
    // goNext reads it to tag the main-screen intent as coming from an ad.
    boolean adClicked = false;
    
    /**
     * 动画播放完成
     */
    @Override
    public final void onTimeout() {
        // Reads the login result stored in app config, which may be null; goNext sends a null
        // result to the login screen.
        goNext(AppConfig.getLoginResult(this));
    }
    
    @Click ({R.id.ad_image, R.id.pw_spinner, R.id.fb_image, R.id.pass_btn})
    public final void onClick(View v) {
        switch (v.getId()) {
            // There is deliberately no break here. An ad tap records adClicked and then falls
            // through to the same skip as the other three views.
            case R.id.ad_image:
                AdItem item = advertisementManager.getAdItem();
                if (item != null && !StringUtils.isEmpty(item.getLinkUrl())) {
                    adClicked = true;
                }
            case R.id.pw_spinner:
            case R.id.fb_image:
            case R.id.pass_btn:
                progressController.skip();
                break;

            default:
                break;
        }
    }

    @UiThread
    public void goNext(LoginResult loginResult) {
        SocketConfig socketConfig = AppConfig.getSocketConfig(this);
        // The main screen needs both a non-empty login key and a socket config with a non-empty
        // host. If either is missing or null, the user goes to login.
        if (loginResult != null && !StringUtils.isEmpty(loginResult.getLoginKey()) && socketConfig != null && !StringUtils.isEmpty(socketConfig.getHost())) {
            // The connection is restarted only when the socket or its monitor is no longer alive.
            if (!FBService.isSocketAlive() || !FBService.isMonitorAlive()) {
                ConnectionHelper.connect(this);
            }
            
            Intent intent = new Intent(this, MainScreens.mainActivity);
            if (adClicked && !StringUtils.isEmpty(advertisementManager.getAdItem().getLinkUrl())) {
                PushMessage pushMsg = new PushMessage();
                pushMsg.setType(MessageType.AD.getValue());
                // The "fromPush" extra carries only the AD message type; it holds no link or ad
                // data.
                intent.putExtra("fromPush", pushMsg);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            startActivity(new Intent(this, AuthScreens.loginActivity));
        }
        // Both branches finish this activity, so Back from the next screen does not return to the
        // ad.
        finish();
    }

    @AfterViews
    public final void initAdvertisement() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CacheDirHelper cacheHelper = CacheDirHelper.getInstance(this);
        java.io.File adFolder = new java.io.File(cacheHelper.getPath());
        Bitmap b = null;
        // listFiles returns null when the folder is missing or not a directory. Its order is
        // unspecified, so "first" means whichever file the file system lists first.
        File[] files = adFolder.listFiles();
        if (files != null && files.length != 0) {
            b = BitmapFactory.decodeFile(files[0].getAbsolutePath());
            if (b == null) {
                // A cached file that cannot be decoded is deleted, so it is not tried again on a
                // later launch.
                files[0].delete();
            }
        }
        progressController = new ProgressController(progressWheel, this);
        // Users with no stored login never see an ad. They get the short countdown and no skip
        // button.
        if (b != null && AppConfig.getLoginResult(this) != null) {
            adImage.setImageBitmap(b);
            progressController.start(32L);
        } else {
            passButton.setVisibility(View.GONE);
            progressController.start(5L);
        }
        progressController.show();
    }

    // AndroidAnnotations' HasViews needs the non-generic form that API 26 made generic.
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a Back press before initAdvertisement has created the controller.
        // Clearing the field keeps a cancelled controller from being reused.
        if (progressController != null) {
            progressController.cancel();
            progressController = null;
        }
        super.onBackPressed();
    }
}
