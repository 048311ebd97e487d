/*
 * Describes one table column: its name, its Java type, and whether it is the primary key or auto
 * incremented. Setters return this so calls can be chained. getTypeStr maps the Java type to the
 * SQLite column type that Entity.newTables writes.
 */
package com.obbelix.android.base.db;

public class Property{

	/**
	 * Integer and Long both map to INTEGER, and Float and Double both map to REAL, matching
	 * SQLite's single integer and real storage classes.
	 */
	public final static String TYPE_INTEGET = "INTEGER";
	public final static String TYPE_LONG    = "INTEGER";
	public final static String TYPE_FLOAT   = "REAL";
	public final static String TYPE_DOUBLE  = "REAL";
	public final static String TYPE_STRING = "TEXT";
	public final static String TYPE_BYTES = "BLOB";

	private String name = "";
	private Class<?> type ;
	private boolean isKey = false;
	private boolean isAutoIncrement = false;

	public Property(String name, Class<?> type){
		this.name = name;
		this.type = type;
	}
	public boolean isKey() {
		return isKey;
	}	
	public Property setKey(boolean isKey) {
		this.isKey = isKey;
		return this;
	}
	public String getName() {
		return name;
	}
	public Property setName(String name) {
		this.name = name;
		return this;
	}
	public Class<?> getType() {
		return type;
	}
	public Property setType(Class<?> type) {
		this.type = type;
		return this;
	}
	public String getTypeStr(){
		String strType = TYPE_STRING;
		// Matches boxed classes only: int.class, or any unlisted type, falls through to TEXT.
		if (type == Integer.class) {
			strType = TYPE_INTEGET;
        } else if (type == Long.class) {
        	strType = TYPE_LONG;
        } else if (type == Float.class) {
        	strType = TYPE_FLOAT;
        } else if (type == Double.class) {
        	strType = TYPE_DOUBLE;
        } else if (type == String.class) {
        	strType = TYPE_STRING;
        } else if (type == byte[].class){
        	strType = TYPE_BYTES;
        }
		return strType;
	}
	public boolean isAutoIncrement() {
		return isAutoIncrement;
	}
	public Property setAutoIncrement(boolean isAutoIncrement) {
		this.isAutoIncrement = isAutoIncrement;
		return this;
	}
	@Override
	public boolean equals(Object o){
		boolean isEquals = false;
		if( o instanceof Property &&  this.name != null){
			isEquals = this.name.equals(((Property)o).getName());
		}
		return isEquals;
	}
}
