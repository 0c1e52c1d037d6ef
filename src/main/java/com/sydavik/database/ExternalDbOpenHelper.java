/*
 * Copies a SQLite file shipped in the app's assets into the app's database folder on first use,
 * then always opens the file at that path read-write. Because later calls find the file already
 * there, rows written to it stay across launches. The caller owns the returned database and must
 * close it.
 */
package com.sydavik.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database shipped in assets. The asset is copied to the app's database path only when
 * no copy is there yet, because the favorites are stored in that same file.
 */
public class ExternalDbOpenHelper {

	private Context context;
	private String name;

	public ExternalDbOpenHelper(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public SQLiteDatabase openDataBase() throws IOException {
		File dbFile = context.getDatabasePath(name);
		// The copy happens only when nothing exists at the path, so an existing file is never
		// overwritten.
		if (!dbFile.exists()) {
			// The database folder may not exist yet on a new install, so it is created before the
			// output stream is opened.
			dbFile.getParentFile().mkdirs();
			InputStream input = context.getAssets().open(name);
			OutputStream output = new FileOutputStream(dbFile);
			byte[] buffer = new byte[4096];
			int length;
			// Copies 4096 bytes at a time until read reports end of asset with -1.
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.close();
			input.close();
		}
		// Opens the copy, never the asset, with no cursor factory.
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}
}
