/*
 * Keeps favourite items in one SQLite table keyed by category and item id, and opens and closes
 * the database inside every call, so no handle is held between calls. insertFav works as a toggle
 * and isFav gives the star's state. getFavoriteItems builds a category whose item ids join both
 * keys with "##", and removeFavorite splits them apart again.
 */
package com.jalranix.myfirstworden.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourites, kept in an SQLite table. The Favourites category lists them with ids of the
 * form category##item.
 */
public class DatabaseConnectivity extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "myfirstwords.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_FAVOURITES = "favourites";
	private static final String WHERE_ITEM = "category_id = ? AND item_id = ?";

	public DatabaseConnectivity(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key lets the same item id appear in two categories. It also makes
		// a second insert of the same pair fail.
		db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (category_id TEXT NOT NULL, item_id TEXT NOT NULL, name TEXT NOT NULL, PRIMARY KEY (category_id, item_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only schema so far: there is nothing to migrate.
	}

	/**
	 * Toggles an item: adds it and returns "added", or takes out an item that is already a
	 * favourite and returns "removed".
	 */
	public String insertFav(String categoryId, String itemId, String name) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// The delete decides the toggle in one statement: a deleted row means the item was a
			// favourite, otherwise the insert follows. For example, insertFav("animals", "cat",
			// ...) twice gives "added" and then "removed".
			if (db.delete(TABLE_FAVOURITES, WHERE_ITEM, new String[] { categoryId, itemId }) > 0) {
				return "removed";
			}
			ContentValues values = new ContentValues();
			values.put("category_id", categoryId);
			values.put("item_id", itemId);
			values.put("name", name);
			// insertOrThrow raises SQLException on a constraint failure instead of returning -1.
			// The delete above has just cleared this pair.
			db.insertOrThrow(TABLE_FAVOURITES, null, values);
			return "added";
		} finally {
			db.close();
		}
	}

	public boolean isFav(String categoryId, String itemId) {
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor cursor = db.query(TABLE_FAVOURITES, new String[] { "item_id" }, WHERE_ITEM, new String[] { categoryId, itemId }, null, null, null);
			try {
				// moveToFirst is true only when at least one row matched.
				return cursor.moveToFirst();
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
	}

	public CategoryData getFavoriteItems() {
		ArrayList<Item> arrListItems = new ArrayList<Item>();
		SQLiteDatabase db = getReadableDatabase();
		try {
			// Ordering by rowid lists favourites in the order they were added, so cat added before
			// apple comes first.
			Cursor cursor = db.query(TABLE_FAVOURITES, new String[] { "category_id", "item_id", "name" }, null, null, null, null, "rowid");
			try {
				while (cursor.moveToNext()) {
					Item item = new Item();
					item.setId(cursor.getString(0) + "##" + cursor.getString(1));
					item.setName(cursor.getString(2));
					arrListItems.add(item);
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		CategoryData objFavourites = new CategoryData();
		objFavourites.setCategoryId("favourites");
		objFavourites.setCatName("Favourites");
		objFavourites.setNumberOfItems(arrListItems.size());
		objFavourites.setArrListItems(arrListItems);
		return objFavourites;
	}

	/** Takes out one favourite by its id of the form category##item. */
	public void removeFavorite(String id) {
		// An id without "##" yields one part, and parts[1] then throws
		// ArrayIndexOutOfBoundsException.
		String[] parts = id.split("##");
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.delete(TABLE_FAVOURITES, WHERE_ITEM, new String[] { parts[0], parts[1] });
		} finally {
			db.close();
		}
	}

	public void removeAllFavorite() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.delete(TABLE_FAVOURITES, null, null);
		} finally {
			db.close();
		}
	}
}
