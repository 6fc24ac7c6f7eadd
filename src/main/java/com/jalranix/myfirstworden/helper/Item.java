/*
 * A plain holder for one word. In the Favourites category its id is category##item rather than a
 * bare item id.
 */
package com.jalranix.myfirstworden.helper;

/**
 * One word of a category: the id names its asset files, the name is shown under the picture.
 */
public class Item {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
