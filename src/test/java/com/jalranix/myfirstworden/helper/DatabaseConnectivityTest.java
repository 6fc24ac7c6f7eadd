/*
 * Runs the favourites table against real SQLite under Robolectric and checks the toggle, the
 * composite ids and both kinds of removal.
 */
package com.jalranix.myfirstworden.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites table as the star and the Favourites category use it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseConnectivityTest {
	/**
	 * JUnit builds a new test object for each test, so each test gets its own helper. The empty
	 * start asserted below relies on a fresh database for each test.
	 */
	private final DatabaseConnectivity db = new DatabaseConnectivity(RuntimeEnvironment.getApplication());

	@Test
	public void secondInsertTakesOutOnlyThatItem() {
		assertEquals("added", db.insertFav("animals", "cat", "Cat"));
		// The same item id in another category is a separate row, so toggling animals/cat later
		// leaves toys/cat alone.
		assertEquals("added", db.insertFav("toys", "cat", "Toy cat"));
		assertEquals("removed", db.insertFav("animals", "cat", "Cat"));
		assertFalse(db.isFav("animals", "cat"));
		assertTrue(db.isFav("toys", "cat"));
	}

	@Test
	public void favouritesCategoryUsesCompositeIdsAndRemovesByThem() {
		assertEquals(0, db.getFavoriteItems().getArrListItems().size());
		db.insertFav("animals", "dog", "Dog");
		db.insertFav("fruits", "apple", "Apple");
		CategoryData favourites = db.getFavoriteItems();
		assertEquals("favourites", favourites.getCategoryId());
		assertEquals(2, favourites.getNumberOfItems());
		// Items come back in insertion order with category##item ids, which removeFavorite accepts
		// unchanged.
		assertEquals("animals##dog", favourites.getArrListItems().get(0).getId());
		assertEquals("Apple", favourites.getArrListItems().get(1).getName());

		db.removeFavorite("animals##dog");
		assertFalse(db.isFav("animals", "dog"));
		assertTrue(db.isFav("fruits", "apple"));
		db.removeAllFavorite();
		assertEquals(0, db.getFavoriteItems().getNumberOfItems());
	}
}
