/*
 * Holds the name, columns and SQL strings for a category table whose rows have an auto-increment
 * id, a title, an image and an integer ordering value.
 */
package com.galtetro.app.bbdd.tables;

public interface RadioCategoryTable {
	
	static final String TABLE_NAME = "radiocategory";
	
	static final String ID = "_id";
	static final String TITLE = "title";
    static final String IMAGE = "image";
    static final String ORDENATION = "ordenation";

	static final String[] ALL_COLUMNS = new String[] { ID, TITLE, IMAGE, ORDENATION };

	static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + 
			ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			TITLE + " TEXT," +
            IMAGE + " TEXT," +
            ORDENATION + " INTEGER" +
			" )";
	static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	/**
	 * The id is left out so SQLite assigns it, and the values bind in the order title, image,
	 * ordenation.
	 */
	static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ TITLE + ","
            + IMAGE + "," 
            + ORDENATION + ") VALUES ( ?, ?, ? )";
	
	static final String WHERE_ID_EQUALS = ID + "=?";

}
