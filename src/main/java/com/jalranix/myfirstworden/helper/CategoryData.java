/*
 * A plain holder for one category, filled by JSONHelper from the data file and by
 * DatabaseConnectivity for the favourites.
 */
package com.jalranix.myfirstworden.helper;

import java.util.ArrayList;

/**
 * A category of the grid with its items. The category id is also the asset folder of its items.
 */
public class CategoryData {
	private String categoryId;
	private String catName;
	/**
	 * This count is kept apart from the list and never updated from it. Both fillers set it to the
	 * list's size, so it goes stale if the list is changed later.
	 */
	private int numberOfItems;
	private ArrayList<Item> arrListItems;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public int getNumberOfItems() {
		return numberOfItems;
	}

	public void setNumberOfItems(int numberOfItems) {
		this.numberOfItems = numberOfItems;
	}

	public ArrayList<Item> getArrListItems() {
		return arrListItems;
	}

	public void setArrListItems(ArrayList<Item> arrListItems) {
		this.arrListItems = arrListItems;
	}
}
