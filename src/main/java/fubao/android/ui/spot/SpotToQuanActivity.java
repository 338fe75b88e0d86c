/*
 * Hosts one web content fragment in spot_to_quan, chosen from the toUrl extra. An address starting
 * with http goes to an ad web view through its arguments. Anything else is treated as a path,
 * appended to the configured web URL and loaded through QuanFragment.loadUrl. Back presses are
 * offered to the fragment first.
 */
package fubao.android.ui.spot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import fubao.android.R;
import fubao.android.ui.quan.AdWebviewFragment_;
import fubao.android.ui.quan.QuanWebviewFragment_;
import fubao.android.app.AppConfig;
import fubao.android.util.Logger;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.ContentFragment;
import fubao.android.ui.quan.QuanFragment;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.layout_spot_to_quan)
public class SpotToQuanActivity extends BaseActivity {
    @Extra("toUrl")
    String url;

    /**
     * Kept so that onBackPressed can ask the fragment whether to leave.
     */
    private ContentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // url must already be set from the toUrl extra, since startsWith is called on it directly;
        // the http prefix also matches https addresses.
        if (url.startsWith("http")) {
            fragment = (ContentFragment) Fragment.instantiate(this, AdWebviewFragment_.class.getName());
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_AD_URL", url);
            Logger.d("===1==toUrl=====" + url);
            fragment.setArguments(bundle);
        } else {
            fragment = (ContentFragment) Fragment.instantiate(this, QuanWebviewFragment_.class.getName());
            // For a path such as /a, the loaded address is the configured web URL followed by /a.
            Logger.d("===2===toUrl====" + AppConfig.getInstance(this).getWebUrl() + url);
            ((QuanFragment)fragment).loadUrl(AppConfig.getInstance(this).getWebUrl() + url);
        }

        // Whichever fragment was chosen is added to the same container and committed at once.
        transaction.add(R.id.spot_to_quan, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity unless the fragment is a QuanFragment whose consumeBackPress
        // returns false.
        if (!(fragment instanceof QuanFragment) || fragment == null || ((QuanFragment)fragment).consumeBackPress()) {
            super.onBackPressed();
        }
    }

}
