/*
 * Base for a table definition: a subclass supplies the table name and registers columns with
 * addProperty, and newTables turns that list into one CREATE TABLE statement. upgrade does nothing
 * unless a subclass overrides it.
 */
package com.obbelix.android.base.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class Entity{
	private Property key = null; // 主键
	private List<Property> properties = new ArrayList<Property>();
	/**
	 * The first key property with an Integer or Long type becomes key. Later keys, and keys of
	 * other types, are still added as columns.
	 */
	protected void addProperty(Property property){
		properties.add(property);
		// 只有一个主键
		if (key == null && property.isKey()
				&& (property.getType() == Integer.class || property.getType() == Long.class)){
			key = property;
		}
	}
	public Property getKey(){
		return key;
	}
	public List<Property> getProperties(){
		return properties;
	}
	public abstract String getName();
	public void newTables(SQLiteDatabase db){
		String name = getName();
		List<Property> properties = getProperties();
		StringBuilder _builder = new StringBuilder();
		// Example: id (Integer, key, auto increment) plus name (String) gives "CREATE TABLE t (id
		// INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)". Every property marked key gets PRIMARY
		// KEY, so mark only one. An empty property list yields "()", which SQLite rejects.
		_builder.append("CREATE TABLE ").append(name).append(" ")
		.append("(");
		for( int i = 0; i < properties.size(); i++){
			Property _prop = properties.get(i);
			String propName = _prop.getName();
			String propType = _prop.getTypeStr();
			_builder.append(propName).append(" ").append(propType);

			if( _prop.isKey() ){
				_builder.append(" PRIMARY KEY");
				// AUTOINCREMENT is added only for Integer or Long keys, since SQLite allows it
				// only on an INTEGER PRIMARY KEY.
				if(_prop.isAutoIncrement() 
						&& (_prop.getType() == Integer.class || _prop.getType() == Long.class)){
					_builder.append(" AUTOINCREMENT");
				}
			}
			if( i != properties.size()-1 ){
				_builder.append(", ");
			}
		}
		_builder.append(")");
		db.execSQL(_builder.toString());
	}
	
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	}
}
