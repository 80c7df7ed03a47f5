/*
 * Defines the radio table's schema as constants: the column names, the full projection, and the
 * create, drop, insert and id-match SQL built from those names. Each row stores its subcategory
 * twice, once as text and once as an integer id.
 */
package com.galtetro.app.bbdd.tables;

public interface RadioTable {
	
	static final String TABLE_NAME = "radio";
	
	static final String ID = "_id";
	static final String NAME = "name";
	static final String DESCRIPTION = "description";
	static final String URL = "url";
	static final String IMAGE = "image";
	static final String SUBCATEGORY = "subcategory";
	static final String SUBCATEGORY_ID = "subcategory_id";
	static final String ORDENATION = "ordenation";

	static final String[] ALL_COLUMNS = new String[] { ID, NAME, DESCRIPTION, URL, IMAGE, SUBCATEGORY, SUBCATEGORY_ID, ORDENATION };

	static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + 
			ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			NAME + " TEXT," +
			DESCRIPTION + " TEXT," +
			URL + " TEXT," +
			IMAGE + " TEXT," +
			SUBCATEGORY + " TEXT," +
            SUBCATEGORY_ID + " INTEGER," +
            ORDENATION + " INTEGER" +
			" )";
	static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	/**
	 * Seven placeholders bind in the listed order from name to ordenation, and the generated _id
	 * is never supplied.
	 */
	static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" 
			+ NAME + ","
			+ DESCRIPTION + ","
			+ URL + ","
			+ IMAGE + ","
			+ SUBCATEGORY + ","
            + SUBCATEGORY_ID + ","
            + ORDENATION + ") VALUES ( ?, ?, ?, ?, ?, ?, ? )";
	
	/**
	 * Used as a selection clause, with the row id as its single argument.
	 */
	static final String WHERE_ID_EQUALS = ID + "=?";

}
