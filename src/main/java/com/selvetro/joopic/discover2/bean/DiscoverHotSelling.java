package com.selvetro.joopic.discover2.bean;

/**
 * One mall item in the discover page's hot-selling row (hotSelling.itemList): id, title, image
 * and price in fen (hundredths).
 */
public class DiscoverHotSelling {

	private long itemId;
	private String title;
	private String image;
	private double price;

	public long getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public double getPrice() {
		return price;
	}
}
