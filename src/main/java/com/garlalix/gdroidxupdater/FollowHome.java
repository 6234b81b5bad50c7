package com.garlalix.gdroidxupdater;

/**
 * Shows the post item_num of Categories' arrays, as Home does.
 */
public class FollowHome extends Home {

	@Override
	protected String[][] posts() {
		return new String[][] {Categories.items, Categories.post_date, Categories.data_encoded, Categories.links};
	}
}
