/*
 * Builds the "more" preference screen and handles taps on its entries. When the more_preference
 * screen finishes loading, it may add a top category holding a salesman entry and an ad, then a
 * loading placeholder, then the page categories taken from AppConfig.pageItems. addCategories
 * removes the placeholder and turns each map entry into a category of web-page items. Those item
 * keys map to URLs in pageUrls, which onPreferenceClick reads for any key it does not handle
 * itself. Two static helpers read the bell and vibrate switches from the default
 * SharedPreferences.
 */
package fubao.android.ui.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.alibaba.fastjson.JSON;

import fubao.android.R;
import fubao.android.app.AppConfig;
import fubao.android.model.ad.AdConfig;
import fubao.android.model.ad.AdItem;
import fubao.android.model.user.LoginResult;
import fubao.android.commons.FuturesPages;
import fubao.android.commons.WebPages;
import fubao.android.commons.widgets.dialog.DialogBuilder;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.more.Preference.ImagePreference;
import fubao.android.ui.more.Preference.PreferenceLoadListener;
import fubao.android.ui.more.manager.MoreManager;
import fubao.android.ui.news.config.AdConfigProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.more_index_layout)
public class MoreIndexActivity extends BaseActivity implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, PreferenceLoadListener {
	
    /**
     * Set by onPreferencesLoaded. addCategories changes nothing on screen while this is still
     * null.
     */
    private PreferenceScreen screen;
    
    @Bean
    AdConfigProvider configProvider;
    
	@Bean
	MoreManager moreManager;
	
	/**
	 * onPreferenceClick runs the update check only when this is non-null.
	 */
	UpdateChecker updater; 
    
    /**
     * Fetched from configProvider on the first screen load and reused on later loads.
     */
    AdConfig adConfig;
	
	/**
	 * Holds item preference key to URL, filled by addItemPreferences and emptied in onDestroy.
	 */
	private Map<String, String> pageUrls = new HashMap<String, String>();

	private void addItemPreferences(PreferenceCategory category,
			List<?> items) {
		
	

		// Builds one clickable preference per item. It stores key "preference_" + category key +
		// index mapped to the item's url in pageUrls, which onPreferenceClick falls back to.
		if (items == null || items.isEmpty())
			return;
		
		
		for (int i = 0; i < items.size(); i++) { //遍历itemPre的数据

			Object item = items.get(i);

			if (item != null) {
				// Each item is parsed from its toString() as JSON. A null or empty map skips
				// just this item.
				@SuppressWarnings("unchecked")
				
				Map<String, Object> map = JSON.parseObject(item.toString(),
						Map.class);

				if (map == null || map.isEmpty())
					continue;

				if (map.get("title") == null)
					continue;

				if (map.get("url") == null)
					continue;

				String title = map.get("title").toString();
				
				if (StringUtils.isEmpty(title))
					continue;

				Preference pref = new Preference(this);
				pref.setTitle(title);
				// Example: category key "pc2" with index 0 gives "preference_pc2_0". The index is
				// the position in the full list, so skipped items leave gaps in keys and order.
				String id = "preference_" + category.getKey() + "_" + i;
				pref.setKey(id);
				pref.setOrder(i);
				pageUrls.put(id, map.get("url").toString());
				pref.setOnPreferenceClickListener(this);
				pref.setWidgetLayoutResource(R.layout.preference_item01);
				// Row shape comes from list size and position: one item gets mid3, two get top
				// then bot, three or more get top, mid rows, then bot. The size counts items
				// skipped above, so a skipped last item leaves the list without a bot row.
				if (items.size() == 1) {
					pref.setLayoutResource(R.layout.pref_list_item_mid3);
				} else if (items.size() == 2) {
					if (i == 0) {
						pref.setLayoutResource(R.layout.pref_list_item_top);
					} else {
						pref.setLayoutResource(R.layout.pref_list_item_bot);
					}
				} else {
					if (i == 0) {
						pref.setLayoutResource(R.layout.pref_list_item_top);
					} else if (i == (items.size() - 1)) {
						pref.setLayoutResource(R.layout.pref_list_item_bot);
					} else {
						pref.setLayoutResource(R.layout.pref_list_item_mid);
					}
				}
				category.addPreference(pref);
			}
		}
	}
    
    public static boolean isBellEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Reads "isopenbell" and defaults to on when it was never stored.
        return sharedPreferences.getBoolean("isopenbell", true);
    }
    
    public static boolean isVibrateEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Reads "isopenvibrate" and defaults to off when it was never stored.
        return sharedPreferences.getBoolean("isopenvibrate", false);
    }
	
	@Override
	public final void onPreferencesLoaded(PreferenceScreen screen, int xmlId) {
		// Stored before the checks, so the screen is kept even when the method returns early
		// below.
		this.screen = screen;

		

		// Only the more_preference screen gets the dynamic entries.
		if (screen == null || xmlId != R.xml.more_preference)
			return;
		
		try{
			
            LoginResult loginResult = AppConfig.getLoginResult(this);

            if(adConfig == null) {
                adConfig = configProvider.getAdConfig();
            }
            
            
            AdItem am = null;
            
            if(adConfig != null) {
                Map<String, Map<String, AdItem>> conf = adConfig.getConfig();
                
                if(conf != null){
                    // The ad is looked up as config["otherAds"]["miad"]. A missing level at any
                    // step leaves am null.
                    Map<String, AdItem> others = conf.get("otherAds");
                    
                    if(others != null)
                       am = others.get("miad");
                }
            }

            
            
			// By operator precedence this reads (login with username and phone) or (ad present).
			// Example: username set, phone empty and no ad takes the else branch, which removes an
			// earlier salesman category.
			if ((loginResult != null && (!StringUtils.isEmpty(loginResult.getUsername()) && !StringUtils.isEmpty(loginResult.getTel())) || (am != null))) {

                PreferenceCategory mainCategory = new PreferenceCategory(this);
                // Order -1 sorts this category ahead of the page categories (order 0 upward) and
                // the loading category (order 1).
                mainCategory.setOrder(-1);
                mainCategory.setKey("salesman_center");

                screen.addPreference(mainCategory);

                PreferenceCategory mainCenter = (PreferenceCategory) screen.findPreference("salesman_center");

                // This entry needs only a username. The phone number used for dialing is read
                // again when it is tapped.
                if (loginResult != null && !StringUtils.isEmpty(loginResult.getUsername())) {
                    Preference pre = new Preference(this);
                    pre.setKey("salesman_pre");
                    pre.setSummary(String.format(
                            getResources().getString(R.string.salesman),
                            loginResult.getUsername()));
                    pre.setTitle("服务专员");

                    pre.setLayoutResource(R.layout.pref_list_item_mid3);
                    pre.setOnPreferenceClickListener(this);

                    mainCenter.addPreference(pre);
                }
                if (am != null) {
                    ImagePreference adPre = new ImagePreference(this, am);
                    adPre.setKey("ad_key");
                    adPre.setLayoutResource(R.layout.ad_layout);
                    mainCategory.addPreference(adPre);
                }
            } else {
				// Removes the salesman category only when it still contains salesman_pre.
				PreferenceCategory mainCenter = (PreferenceCategory) screen
						.findPreference("salesman_center");
				if (mainCenter != null) {
					Preference removePre = screen.findPreference("salesman_pre");
					if (removePre != null) {
						mainCenter.removePreference(removePre);
						screen.removePreference(mainCenter);
					}
				}

			}

		}
		catch(Exception error){
			// A failure anywhere in the login and ad block is only printed, so the loading row and
			// page categories below are still added.
			error.printStackTrace();
		}

		if (screen != null) {
			// Adds a placeholder category at order 1 with a loading row. addCategories removes it
			// when it runs.
			PreferenceCategory pc = new PreferenceCategory(this);
			pc.setOrder(1);
			pc.setKey("loading_center");

			screen.addPreference(pc);

			pc = (PreferenceCategory) screen.findPreference("loading_center");
			Preference load = new Preference(this);
			load.setKey("loading_pre");

			load.setLayoutResource(R.layout.pref_list_loading);
			pc.addPreference(load); // 添加菊花加载框
		}

		// 退出Preference监听
		Preference exit = screen.findPreference("exit_pre");
		if (exit != null)
			exit.setOnPreferenceClickListener(this);

		// Cached items are shown at once. When none are cached, MoreIndexActivity_ starts
		// moreManager.loadPageItems instead.
		if (AppConfig.pageItems != null && !AppConfig.pageItems.isEmpty())
		    addCategories(AppConfig.pageItems);
	}

    /**
     * Removes the loading row first, even for a null or empty list, so the placeholder goes away
     * when there is nothing to show. Each map entry then becomes category "pc" plus k at order k,
     * filled from its "items" list.
     */
    public final void addCategories(List<?> pageItems) {

        if (screen != null) {
        
            PreferenceCategory remove = (PreferenceCategory) screen.findPreference("loading_center");
        
            if (remove != null) {
                Preference removePre = screen.findPreference("loading_pre");
             
                if (removePre != null) {
                    remove.removePreference(removePre);
                    screen.removePreference(remove);
                }
            }
        }
        // 如果数据列表为空或无数据的话,则退出
        if (pageItems == null || pageItems.isEmpty()) {
        	return;
        }

        for (int k = 0; k < pageItems.size(); k++) {
        
            Object obj = pageItems.get(k);

        
            if (obj == null)
                continue;

            // Entries that are not maps are skipped without a log.
            if (!(obj instanceof Map<?, ?>)) {
            
                continue;
            }

        
            Map<?, ?> pageItem = (Map<?, ?>) obj;

            // 数据不存在的情况
        
            if (pageItem == null || pageItem.isEmpty()) {
            
                continue;
            }

        
            // 解析首先判断是否具有category
            try {
                // A "category" that is not a String, or "items" that is not a List, throws
                // ClassCastException. The catch below only logs it, so just that entry is lost.
                final String category = (String) pageItem.get("category");
                final List<?> items = (List<?>) pageItem.get("items");

            
                if (screen != null) {

                
                    PreferenceCategory pc = new PreferenceCategory(this);
                    String pcId = "pc" + k;
                    // Example: the third entry (k = 2) gets key "pc2" and order 2, and
                    // addItemPreferences builds its item keys from that key.
                    pc.setOrder(k);
                    pc.setKey(pcId);

                
                    // Without a title the category keeps the default category layout.
                    if (!StringUtils.isEmpty(category)) { // 如果不为空
                        pc.setTitle(category);
                        pc.setLayoutResource(R.layout.pref_category);
                    }

                
                    screen.addPreference(pc);

                    PreferenceCategory screenPC = (PreferenceCategory) screen.findPreference(pcId);

                    if (screenPC != null) {
                    
                        // 添加Pre
                        addItemPreferences(screenPC, items);
                    }
                }
            }
            catch(Exception error) {
           
                Logger.d("解析map的时候出错了");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }	
    
	


	
	
	@Override
	public void onDestroy() {

		// Releases the manager before the URL map is cleared and the base teardown runs.
		moreManager.release();

		if (pageUrls != null) {
			pageUrls.clear();
		}

		super.onDestroy();
	}

	

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// Accepts every value change without acting on it.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		String key = preference.getKey();

		// A preference without a key counts as handled and does nothing.
		if (StringUtils.isEmpty(key))
			return true;

		if (key.equals("checkupdate_pref") && updater != null) { //检查更新

            // The check is delegated to moreManager, which MoreIndexActivity_ gave this same
            // updater.
            moreManager.checkUpdate();
		}

        else if (key.equals("futures_subscribe")) {// 期货订阅
            // CLEAR_TOP reuses an existing subscription activity in the task and closes the
            // activities above it.
            startActivity(new Intent(this, FuturesPages.subscribeActivity)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        }
        
		else if (key.equals("exit_pre")) {
			
		    DialogBuilder.createWithListeners(this, new ExitDialogListener(this),
		            null).setMessage(getResources().getString(
		                    R.string.exit_app)).show();
		}

		else if (key.equals("salesman_pre")) {

			// The phone number comes from the login result stored at tap time, not from the one
			// read when the screen loaded.
			String phoneNumber = AppConfig.getLoginResult(this).getTel();

			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + phoneNumber));
			startActivity(dialIntent);
		}
		
		else if (key.equals("remove_binding_pre")) {
		    DialogBuilder
            .createWithListeners(this, new RemoveBindingDialogListener(this), null)
            .setMessage("确定需要解除第三方账号的绑定吗？").show();

		}

		else {
			// Any other key, including the item keys from addItemPreferences, opens the web
			// activity with its recorded URL. A key with no entry passes a null "toUrl" extra.
			String url = pageUrls.get(key);

			startActivity(new Intent(MoreIndexActivity.this,
					WebPages.webActivity).putExtra("toUrl", url));
		}

		return true; // 提示认为已处理事件

	}
}
