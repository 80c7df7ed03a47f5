/*
 * Collects the topic table's column names and SQL, where each row has a generated id, a name, an
 * image and an integer ordering value.
 */
package com.galtetro.app.bbdd.tables;

public interface TopicTable {
	
	static final String TABLE_NAME = "topic";
	
	static final String ID = "_id";
	static final String NAME = "name";
    static final String IMAGE = "image";
	static final String ORDENATION = "ordenation";

	static final String[] ALL_COLUMNS = new String[] { ID, NAME, IMAGE, ORDENATION };

	static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + 
			ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			NAME + " TEXT," +
            IMAGE + " TEXT," +
			ORDENATION + " INTEGER" +
			" )";
	static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	/**
	 * Values bind in the order name, image, ordenation, and AUTOINCREMENT fills _id.
	 */
	static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ NAME + "," 
            + IMAGE + ","
            + ORDENATION + ") VALUES ( ?, ?, ? )";
	
	static final String WHERE_ID_EQUALS = ID + "=?";

}
