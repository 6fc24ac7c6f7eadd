/*
 * Reads categories.json from the assets into memory as UTF-8 text and turns its "categories" array
 * into CategoryData objects in the file's order. A missing key or malformed value ends the whole
 * parse with JSONException, so there is never a partial result.
 */
package com.jalranix.myfirstworden.helper;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the categories, in grid order, from the data file in the assets.
 */
public class JSONHelper {
	private static final String CATEGORY_FILE = "categories.json";

	public ArrayList<CategoryData> parseCategoryJSON(Context context) throws IOException, JSONException {
		JSONArray categories = new JSONObject(readAsset(context, CATEGORY_FILE)).getJSONArray("categories");
		ArrayList<CategoryData> arrListCatData = new ArrayList<CategoryData>();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			JSONArray items = category.getJSONArray("items");
			ArrayList<Item> arrListItems = new ArrayList<Item>();
			for (int j = 0; j < items.length(); j++) {
				Item item = new Item();
				item.setId(items.getJSONObject(j).getString("id"));
				item.setName(items.getJSONObject(j).getString("name"));
				arrListItems.add(item);
			}
			CategoryData objCategory = new CategoryData();
			objCategory.setCategoryId(category.getString("id"));
			objCategory.setCatName(category.getString("name"));
			objCategory.setNumberOfItems(arrListItems.size());
			objCategory.setArrListItems(arrListItems);
			arrListCatData.add(objCategory);
		}
		return arrListCatData;
	}

	private String readAsset(Context context, String fileName) throws IOException {
		// AssetManager.open throws IOException when the file is absent, and parseCategoryJSON
		// passes it on.
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// read returns -1 only at the end of the stream. Writing just the bytes read avoids
			// stale buffer bytes on a short last read. Decoding once at the end, not per chunk,
			// keeps multi-byte UTF-8 characters that span two 4096-byte chunks intact.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
