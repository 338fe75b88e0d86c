/*
 * Creates, upgrades and empties the ormlite tables of the entity classes in ENTITIES. Every table
 * operation loops over that one array, so adding a class there is enough for it to be created,
 * dropped on upgrade and cleared on sign-out.
 */
package fubao.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fubao.android.model.futures.FutureEntity;
import fubao.android.model.push.PushMessage;
import fubao.android.util.Logger;

import java.sql.SQLException;

/**
 * The app's database (ormlite): the received push messages and the futures list. Get it with
 * OpenHelperManager.getHelper(context, DatabaseHelper.class) and give it back with release().
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Tables are created, dropped and cleared in this order.
	 */
	private static final Class<?>[] ENTITIES = { PushMessage.class, FutureEntity.class };

	public DatabaseHelper(Context context) {
		// Version 1; raising this number makes onUpgrade drop and recreate every table on the next
		// open.
		super(context, "fubao.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> entity : ENTITIES) {
				TableUtils.createTableIfNotExists(connectionSource, entity);
			}
		} catch (SQLException e) {
			// Rethrown unchecked so a failed schema shows up at once, instead of as missing-table
			// errors later.
			throw new IllegalStateException("创建数据表出错了", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> entity : ENTITIES) {
				TableUtils.dropTable(connectionSource, entity, true);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("升级数据库出错了", e);
		}
		// Stored rows are lost: an upgrade keeps no data and only rebuilds the tables empty.
		onCreate(database, connectionSource);
	}

	// Opens the database, so it is created or upgraded now rather than on the first query.
	public void initialize() {
		getWritableDatabase();
	}

	// Empties every table: the data belongs to the user who signs out.
	public void clearTables() {
		try {
			for (Class<?> entity : ENTITIES) {
				TableUtils.clearTable(getConnectionSource(), entity);
			}
		} catch (SQLException e) {
			// Logged, not thrown; if one table fails, the tables after it in ENTITIES stay
			// uncleared.
			Logger.error("清空数据表出错了", e);
		}
	}

	// Gives back one getHelper; the database closes when the last user has given it back.
	public static void release() {
		OpenHelperManager.releaseHelper();
	}
}
