/*
 * Shows one member's permissions in a shared album as a fixed list of rows, one per permission
 * flag on a ShareMemberBean, each with an icon, a label and a check mark when that flag is 1.
 * Tapping a row first notifies the fragment. It then flips the flag on the adapter's bean, updates
 * the check icon straight away and sends the change through CommentClientController. If the reply
 * code is not 0, the flag is restored on the main thread and every row is redrawn. The same bean
 * is read by binding and written by clicks and by that rollback.
 */
package com.selvetro.joopic.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.fragment.AlbumuserPermissionListFragment;

public class AlbumUserPermessionListAdapter extends RecyclerView.Adapter<AlbumUserPermessionListAdapter.MyViewHolder> {

	/**
	 * Gets onItemClick for each tap before the flag changes; when null, the tap only toggles and
	 * sends the permission.
	 */
	private AlbumuserPermissionListFragment context;
	/**
	 * Read in onBindViewHolder and written by onClick and by the rollback in setPermission.
	 */
	private ShareMemberBean bean;

	public AlbumUserPermessionListAdapter(ShareMemberBean member, AlbumuserPermissionListFragment context) {
		this.context = context;
		this.bean = member;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the layout_* attributes on the item layout's root are
		// not applied.
		View inflate = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.album_user_permission_list_item, null);
		return new MyViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.view.setVisibility(View.VISIBLE);
		// Saved so onClick knows which permission this row stands for.
		holder.position = position;
		// Positions map to permissions as 0 upload, 1 remove, 2 downloadOriginal, 3
		// markAsSelected, 4 editDesc, 5 reviewComment and 6 editPrice. Only the value 1 shows the
		// check; any other value clears it.
		switch (position) {
			case 0:
				if (1 == bean.getUpload()) {
					holder.mIVCheck.setImageResource(R.drawable.me_checked);
				} else {
					// Clearing matters because holders are recycled; otherwise a row could keep
					// the check from the row it showed before.
					holder.mIVCheck.setImageBitmap(null);
				}
				holder.mCoverPic.setImageResource(R.drawable.permission_upload_photos);
				holder.mName.setText(R.string.joopic_string_common_upload_photo);
				break;
			case 1:
				if (1 == bean.getRemove()) {
					holder.mIVCheck.setImageResource(R.drawable.me_checked);
				} else {
					holder.mIVCheck.setImageBitmap(null);
				}
				holder.mCoverPic.setImageResource(R.drawable.permission_remove_photos);
				holder.mName.setText(R.string.joopic_string_album_setting_remove_photos);
				break;
			case 2:
				if (1 == bean.getDownloadOriginal()) {
					holder.mIVCheck.setImageResource(R.drawable.me_checked);
				} else {
					holder.mIVCheck.setImageBitmap(null);
				}
				holder.mCoverPic.setImageResource(R.drawable.permission_download);
				holder.mName.setText(R.string.joopic_album_access_ermissions_download_original_photos);
				break;
			case 3:
				if (1 == bean.getMarkAsSelected()) {
					holder.mIVCheck.setImageResource(R.drawable.me_checked);
				} else {
					holder.mIVCheck.setImageBitmap(null);
				}
				holder.mCoverPic.setImageResource(R.drawable.share_photo_mark);
				holder.mName.setText(R.string.joopic_album_access_ermissions_mark_is_selected);
				break;
			case 4:
				if (1 == bean.getEditDesc()) {
					holder.mIVCheck.setImageResource(R.drawable.me_checked);
				} else {
					holder.mIVCheck.setImageBitmap(null);
				}
				holder.mCoverPic.setImageResource(R.drawable.share_photo_edit);
				holder.mName.setText(R.string.joopic_album_access_ermissions_edit_photo_description);
				break;
			case 5:
				if (1 == bean.getReviewComment()) {
					holder.mIVCheck.setImageResource(R.drawable.me_checked);
				} else {
					holder.mIVCheck.setImageBitmap(null);
				}
				holder.mCoverPic.setImageResource(R.drawable.bottom_bar_comment_gold);
				holder.mName.setText(R.string.joopic_album_access_ermissions_review_comments);
				break;
			case 6:
				if (1 == bean.getEditPrice()) {
					holder.mIVCheck.setImageResource(R.drawable.me_checked);
				} else {
					holder.mIVCheck.setImageBitmap(null);
				}
				holder.mCoverPic.setImageResource(R.drawable.price_random);
				holder.mName.setText(R.string.joopic_album_access_ermissions_set_download_price);
				break;
		}
	}

	/**
	 * Replaces the member and rebinds all rows. A request already sent keeps the bean it was
	 * given, so its rollback writes to that bean but redraws from this one.
	 */
	public void setMember(ShareMemberBean member){
		this.bean = member;
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, which matches the fixed order of permissions.
		return position;
	}

	@Override
	public int getItemCount() {
		// When isAbroad returns true there are 6 rows, so position 6 (download price) is never
		// bound or tapped.
		return UserAuthManager.isAbroad() ? 6 : 7;
	}

	/**
	 * Inner class, so it reaches the adapter's bean, fragment and setPermission.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public View view;
		public TextView mName;
		public ImageView mCoverPic;
		public ImageView mIVCheck;

		/**
		 * Set on every bind and read by onClick.
		 */
		private int position;

		public MyViewHolder(View convertView) {
			super(convertView);
			view = convertView;
			mName = (TextView) convertView.findViewById(R.id.tv_permission_name);
			mCoverPic = (ImageView) convertView.findViewById(R.id.iv_image);
			mIVCheck = (ImageView) convertView.findViewById(R.id.iv_permission_check);
			convertView.setOnClickListener(this);

		}

		/**
		 * Tells the fragment first, then flips the flag on the shared bean, updates the icon at
		 * once and sends the change. setPermission puts the flag back if the change fails.
		 */
		@Override
		public void onClick(View v) {
			if (null != context) {
				// Called before the toggle, so the fragment still sees the flag's old value on the
				// bean.
				context.onItemClick(null, v, position, v.getId());
			}
			switch (position) {
				case 0:
					// Example: upload is 1, so the check is cleared, the flag set to 0 and
					// "upload" sent with set false. From 0 the reverse happens and set is true.
					if (1 == bean.getUpload()) {
						mIVCheck.setImageBitmap(null);
						bean.setUpload(0);
						setPermission(bean, "upload", false);
					} else {
						mIVCheck.setImageResource(R.drawable.me_checked);
						bean.setUpload(1);
						setPermission(bean, "upload", true);
					}
					break;
				case 1:
					if (1 == bean.getRemove()) {
						mIVCheck.setImageBitmap(null);
						bean.setRemove(0);
						setPermission(bean, "remove", false);
					} else {
						mIVCheck.setImageResource(R.drawable.me_checked);
						bean.setRemove(1);
						setPermission(bean, "remove", true);
					}
					break;
				case 2:
					if (1 == bean.getDownloadOriginal()) {
						mIVCheck.setImageBitmap(null);
						bean.setDownloadOriginal(0);
						setPermission(bean, "downloadOriginal", false);
					} else {
						mIVCheck.setImageResource(R.drawable.me_checked);
						bean.setDownloadOriginal(1);
						setPermission(bean, "downloadOriginal", true);
					}
					break;
				case 3:
					if (1 == bean.getMarkAsSelected()) {
						mIVCheck.setImageBitmap(null);
						bean.setMarkAsSelected(0);
						setPermission(bean, "markAsSelected", false);
					} else {
						mIVCheck.setImageResource(R.drawable.me_checked);
						bean.setMarkAsSelected(1);
						setPermission(bean, "markAsSelected", true);
					}
					break;
				case 4:
					if (1 == bean.getEditDesc()) {
						mIVCheck.setImageBitmap(null);
						bean.setEditDesc(0);
						setPermission(bean, "editDesc", false);
					} else {
						mIVCheck.setImageResource(R.drawable.me_checked);
						bean.setEditDesc(1);
						setPermission(bean, "editDesc", true);
					}
					break;
				case 5:
					if (1 == bean.getReviewComment()) {
						mIVCheck.setImageBitmap(null);
						bean.setReviewComment(0);
						setPermission(bean, "reviewComment", false);
					} else {
						mIVCheck.setImageResource(R.drawable.me_checked);
						bean.setReviewComment(1);
						setPermission(bean, "reviewComment", true);
					}
					break;
				case 6:
					if (1 == bean.getEditPrice()) {
						mIVCheck.setImageBitmap(null);
						bean.setEditPrice(0);
						setPermission(bean, "editPrice", false);
					} else {
						mIVCheck.setImageResource(R.drawable.me_checked);
						bean.setEditPrice(1);
						setPermission(bean, "editPrice", true);
					}
					break;
			}

		}
	}

	/**
	 * Sends one grant or revoke for the bean's gallery and user. The row and the bean already show
	 * the new value, so this only acts when the reply code is not 0.
	 */
	private void setPermission(final ShareMemberBean bean, final String perm, final boolean set) {
		CommentClientController.setOrDeleteShareMemberPermission(bean.getGalleryId(), Long.valueOf(bean.getUserId()),
				perm, set, new CommentClientController.HttpResultListener() {
					@Override
					public void onHttpResult(HttpRequestBaseResult httpRequestBaseResult) {
						// Code 0 means the change was taken, and nothing more is needed.
						if (httpRequestBaseResult.getRetCode() == 0) {
							return;
						}
						// Refused or not sent: the flag is put back on the main thread and the rows
						// redrawn, so they show the permission the server still holds.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// Restores the value from before the tap. Example: set true was a
								// grant from 0, so old is 0; set false was a revoke from 1, so old
								// is 1.
								int old = set ? 0 : 1;
								switch (perm) {
									case "upload": bean.setUpload(old); break;
									case "remove": bean.setRemove(old); break;
									case "downloadOriginal": bean.setDownloadOriginal(old); break;
									case "markAsSelected": bean.setMarkAsSelected(old); break;
									case "editDesc": bean.setEditDesc(old); break;
									case "reviewComment": bean.setReviewComment(old); break;
									case "editPrice": bean.setEditPrice(old); break;
								}
								// A full redraw is used because the callback holds no holder;
								// rebinding reads the restored flag.
								notifyDataSetChanged();
							}
						});
					}
				});
	}
}
