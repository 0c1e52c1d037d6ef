/*
 * Opens the app's SQLite database and defines its two tables. newspaper holds a name, url and
 * image per entry; favorite holds news_id values that match newspaper ids. onCreate builds both
 * tables on first creation. onUpgrade drops and rebuilds them, which discards all stored
 * favorites.
 */
package com.sydavik.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustomDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * MainActivity passes this name to ExternalDbOpenHelper, so both helpers open the same file
	 * name.
	 */
	public static final String DATABASE_NAME = "nepalnewspapers.db";
	private static final int VERSION = 1;
	
	public static final String TABLE_NEWSPAPER = "newspaper";
	private static final String CREATE_TABLE_NEWSPAPER =
			"CREATE TABLE " + TABLE_NEWSPAPER + "("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "					
					+ "name TEXT, "
					+ "url TEXT, "
					+ "image TEXT);";
	
	public static final String TABLE_FAVORITE = "favorite";
	/**
	 * news_id has no uniqueness constraint; duplicates are kept out only by the check before
	 * insert in NewspaperListAdapter.
	 */
	private static final String CREATE_TABLE_FAVORITE =
			"CREATE TABLE " + TABLE_FAVORITE + "("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "					
					+ "news_id INTEGER);";
	
	public CustomDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION );
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_NEWSPAPER);
		db.execSQL(CREATE_TABLE_FAVORITE);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping both tables means an upgrade loses every favorite as well as every newspaper
		// row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWSPAPER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
		onCreate(db);
	}
}
