/*
 * Signs the user out on the device in a fixed order. The stored login is removed first, then the
 * database tables are emptied through an ORMLite helper that is released right after, and finally
 * all of the app's notifications are cancelled.
 */
package fubao.android.commons;

import android.app.NotificationManager;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import fubao.android.app.AppConfig;
import fubao.android.db.DatabaseHelper;

/**
 * The signed-in user's data on the device: the login, the stored push messages and futures, and
 * the notifications on show.
 */
public final class LocalData {

	private LocalData() {
	}

	public static void clear(Context context) {
		AppConfig.saveLoginResult(context, null);
		OpenHelperManager.getHelper(context, DatabaseHelper.class).clearTables();
		DatabaseHelper.release();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
