/*
 * Groups the discover page's sections into three photo sections, three album sections and a
 * hot-selling list, each exposed through a getter with no setters. Any section missing from the
 * data stays null, so callers need to check each one before use.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.discover2.bean.DiscoverHotSelling;

import java.util.ArrayList;

public class DiscoverResultData {

	private GetDiscoverSubCategoryPhotoResultData dailySelection;
	private GetDiscoverSubCategoryPhotoResultData photosNearby;
	private GetDiscoverSubCategoryPhotoResultData monthlySelection;
	private GetDiscoverSubCategoryAlbumResultData photoContests;
	private GetDiscoverSubCategoryAlbumResultData liveActivities;
	private GetDiscoverSubCategoryAlbumResultData rewardCollections;
	private GetDiscoverSubCategoryHoteSelling hotSelling;

	public GetDiscoverSubCategoryPhotoResultData getDailySelection() {
		return dailySelection;
	}

	public GetDiscoverSubCategoryPhotoResultData getPhotosNearby() {
		return photosNearby;
	}

	public GetDiscoverSubCategoryPhotoResultData getMonthlySelection() {
		return monthlySelection;
	}

	public GetDiscoverSubCategoryAlbumResultData getPhotoContests() {
		return photoContests;
	}

	public GetDiscoverSubCategoryAlbumResultData getLiveActivities() {
		return liveActivities;
	}

	public GetDiscoverSubCategoryAlbumResultData getRewardCollections() {
		return rewardCollections;
	}

	public GetDiscoverSubCategoryHoteSelling getHotSelling(){
		return hotSelling;
	}

	/**
	 * Hot-selling section. The count and the list are separate fields, so `itemCount` is not
	 * derived from the list's size, and the list itself may be null.
	 */
	public class GetDiscoverSubCategoryHoteSelling{
		private int itemCount;
		private ArrayList<DiscoverHotSelling> itemList;

		public int getItemCount() {
			return itemCount;
		}

		public ArrayList<DiscoverHotSelling> getItemList() {
			return itemList;
		}
	}
}
