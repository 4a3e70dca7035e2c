/*
 * Opens the app's SQLite database through ORMLite and manages its one delivery-location table.
 * onCreate builds the table on first open. onUpgrade runs when the stored version is older than
 * DATABASE_VERSION; it drops the table and rebuilds it, so every saved row is lost.
 */
package com.syrazo.hytwms.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.syrazo.hytwms.config.ResourceUtils;
import com.syrazo.hytwms.entity.delivery.LgDiliveryLocation;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
    static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * The path is built once, when the class loads, from ResourceUtils.getRootDir.
     */
    private static final String DATABASE_NAME = ResourceUtils.getRootDir() + "/logistics_client.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which empties the
     * delivery-location table.
     */
    private static final int DATABASE_VERSION = 20131128;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        Log.i(TAG, "正在创建数据库...");
        try {
            TableUtils.createTable(connectionSource, LgDiliveryLocation.class);
        }
        catch (SQLException e) {
            // The failure is only logged, so the helper still hands out a database that may lack
            // the table.
            Log.e(TAG, "创建数据库失败", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The drop passes ignoreErrors true so a missing table does not abort the upgrade.
        // onCreate then rebuilds the table; old rows are not migrated.
        try {
            // 删除表后重新创建
            TableUtils.dropTable(connectionSource, LgDiliveryLocation.class, true);
            onCreate(database, connectionSource);
        }
        catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "更新数据库失败", e);
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
