/*
 * Holds the database name, schema version and table entities handed to DatabaseHelper. The
 * constructor copies the given entities into its own set and treats null as none.
 */
package com.obbelix.android.base.db;

import java.util.HashSet;
import java.util.Set;

public class DatabaseConfig {
	private int mVersion = 0;
	private String mName = "database";
	private Set<Entity> mEntities = new HashSet<Entity>();
	public DatabaseConfig(int version, String name, Set<Entity> entities){
		this.mVersion = version;
		this.mName = name;
		if(entities != null){
			this.mEntities.addAll(entities);
		}
	}
	public int getVersion(){
		return mVersion;
	}
	public String getName(){
		return mName;
	}
	public Set<Entity> getEntities(){
		return mEntities;
	}
}
