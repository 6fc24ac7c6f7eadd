/*
 * Checks the real categories.json in the assets: the category count and order, and that every item
 * has the picture and sound the viewer opens.
 */
package com.jalranix.myfirstworden.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The category data file in grid order, and the pictures and sounds its items need. */
@RunWith(RobolectricTestRunner.class)
public class JSONHelperTest {
	@Test
	public void fifteenCategoriesWithFavouritesLastAndAssetsForEveryItem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<CategoryData> categories = new JSONHelper().parseCategoryJSON(context);
		assertEquals(15, categories.size());
		assertEquals("favourites", categories.get(14).getCategoryId());
		// Favourites, at index 14, is left out. Every other category needs at least two items.
		for (CategoryData category : categories.subList(0, 14)) {
			assertTrue(category.getCategoryId(), category.getNumberOfItems() >= 2);
			assertEquals(category.getNumberOfItems(), category.getArrListItems().size());
			for (Item item : category.getArrListItems()) {
				String path = "source/" + category.getCategoryId() + "/";
				// open throws when the file is absent, so opening and closing each path checks
				// that it exists: source/<category>/<id>.jpg and source/<category>/sound/<id>.mp3.
				context.getAssets().open(path + item.getId() + ".jpg").close();
				context.getAssets().open(path + "sound/" + item.getId() + ".mp3").close();
			}
		}
		assertEquals(2, context.getAssets().list("source/animals/voice").length);
	}
}
