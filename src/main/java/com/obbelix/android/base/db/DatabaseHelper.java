/*
 * Opens the SQLite database named and versioned by a DatabaseConfig and hands schema work to its
 * entities. SQLiteOpenHelper runs onCreate when the file is new, and every entity then creates its
 * table. It runs onUpgrade when the stored version is below the config's, passing both versions to
 * every entity. The entities come from a HashSet, so the order in which they run is not fixed.
 */
package com.obbelix.android.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper{
	private DatabaseConfig mConfig;
	public DatabaseHelper(Context context, DatabaseConfig config) {
		super(context, config.getName(), null, config.getVersion());
		this.mConfig = config;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		newTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTables(db, oldVersion, newVersion);
	}
	private Void newTables(SQLiteDatabase db){
		Set<Entity> _set = mConfig.getEntities();
		for(Entity _e: _set){
			_e.newTables(db);
		}
		return null;
	}
	private Void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion){
		Set<Entity> _set = mConfig.getEntities();
		for(Entity _e: _set){
			_e.upgrade(db, oldVersion, newVersion);
		}
		return null;
	}
}
