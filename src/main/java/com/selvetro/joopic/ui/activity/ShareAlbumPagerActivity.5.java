package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.pushback.PushBackExifInfoView;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.SharePhotoEditDescriptionActivity;
import com.selvetro.joopic.sharealbumv2.bean.CommentAction;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsMediasResult;
import com.selvetro.joopic.sharealbumv2.widget.SelvetroPhotoPageMoreDialog;
import com.selvetro.joopic.sharealbumv2.widget.SharePhotoPagerTopToolbarView;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.ui.widget.RequestCommentSetPriceDialog;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import permissions.dispatcher.RuntimePermissions;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pager over album photos. Most actions branch on presenter.getPageIndex(), with
 * values 1, 6, 7, 8 and 9 handled specially.
 */
@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity implements PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener,
		View.OnClickListener, ViewPager.OnPageChangeListener, IAlbumPagerView,
		SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener,
		SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener {
	private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());

	private AlbumPhotoPagerAdapter mAdapter;

	private PhotoViewPager vpPictures;
	ImageSize size = new ImageSize(250, 250);
	private SelvetroAnimationDialog moreDialog;

	private View mDivider;

	private SharePhotoPagerTopToolbarView mSharePhotoPagerTopToolbarView;

	private PushBackExifInfoView mPushBackExifInfoView;

	private PopupWindow picInfoPop;

	private AlbumPagerPresenter presenter;

	private ShareAlbumBean sAlbumBean;
	/**
	 * Caches like state per image id, so repeated praise taps skip the fetch.
	 */
	private ConcurrentHashMap<String, GetSnsMediasResult> snsMediasResults = new ConcurrentHashMap<>();
	private SelvetroPhotoPageMoreDialog mSelvetroPhotoPageMoreDialog;
	/**
	 * 0 is ViewPager.SCROLL_STATE_IDLE. validClickable blocks actions at any other value.
	 */
	int pageScrollingState = 0;

	private void editObjectDescription() {
		Intent intent;
		PhotoItem curPhotoItem = (PhotoItem) getCurrentItem();
		if (curPhotoItem != null && curPhotoItem instanceof SharePhotoItem) {
			// Only the photo's owner may edit its description. Everyone else gets a toast.
			if (!((SharePhotoItem) curPhotoItem).getOwnerId().equals(UserInfoManager.getmUserInfo().getmUserId())) {
				ToastUtil.longToast(getString(R.string.joopic_string_not_permission_to_opreate));
				return;
			}
			intent = new Intent(this, SharePhotoEditDescriptionActivity.class);
			intent.putExtra("photo_item", curPhotoItem);
			// The item goes both into the intent and into a static field on the target activity.
			SharePhotoEditDescriptionActivity.mSharePhotoItem = (SharePhotoItem) curPhotoItem;
			// Pages 9 and 8 pass the current user's id as galleryId. Other pages pass the album
			// id, so sAlbumBean must be set there.
			if (presenter.getPageIndex() == 9) {
				intent.putExtra("galleryId", UserInfoManager.getmUserInfo().getmUserId());

			} else if (presenter.getPageIndex() == 8) {
				intent.putExtra("galleryId", UserInfoManager.getmUserInfo().getmUserId());

			} else {
				intent.putExtra("galleryId", sAlbumBean.getAlbumID() + "");
			}

			// Request code 6893 marks the description-edit result.
			startActivityForResult(intent, 6893);
		}

	}

	private void editObject() {
		if (validClickable() || presenter.isValidItem(vpPictures.getCurrentItem())) {
			return;
		}

		Intent intent;
		PhotoItem curPhotoItem = (PhotoItem) getCurrentItem();
		// Type 1 items, which the delete dialog titles as videos, are not opened in the picture
		// editor.
		if (null != curPhotoItem && curPhotoItem.getType() != 1) {
			intent = new Intent(ShareAlbumPagerActivity.this, PicEditActivity.class);
			intent.putExtra("photo_path", curPhotoItem.getPhoto(1));
			intent.putExtra("photo_path_recover", curPhotoItem.getPhoto(0));
			// Request code 258 marks the picture-edit result.
			startActivityForResult(intent, 258);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 加入到其他相册
	 */
	private void addObjectToOtherAlbum() {
		PhotoItem curPhotoItem = (PhotoItem) getCurrentItem();
		if (curPhotoItem == null) {
			return;
		}

		if (curPhotoItem.getType() == 1) {
			return;
		}

		// Page 9 skips the scrolling and local-file checks and uses the discover path, which
		// checks the file exists instead.
		if (presenter.getPageIndex() == 9) {
			addDiscoverObjectToOtherAlbums();
			return;
		}

		if (validClickable() || presenter.isValidItem(vpPictures.getCurrentItem())) {
			return;
		}

		ArrayList<PhotoItem> list = new ArrayList<>();
		list.add(curPhotoItem);
		Intent intent = new Intent(ShareAlbumPagerActivity.this, AddToAlbumActivity.class);
		AddToAlbumActivity.setList(list);
		AddToAlbumActivity.setAlbumBean(sAlbumBean);

		if (presenter.getPageIndex() == 6 || presenter.getPageIndex() == 7) {
			// On page 6, a single photo owned by someone else only shows an alert. Page 7 adds
			// without this ownership check.
			if (list.size() == 1 && presenter.getPageIndex() == 6) {
				LogUtil.e("lpx", "相册用户的userid" + ((SharePhotoItem) curPhotoItem).getOwnerId() + "当前用户的id"
						+ UserInfoManager.getmUserInfo().getmUserId());
				boolean belongItsOwn = TextUtils.equals(((SharePhotoItem) curPhotoItem).getOwnerId(),
						UserInfoManager.getmUserInfo().getmUserId());
				if (!belongItsOwn) {
					MDialogBuilder builder = new MDialogBuilder().setBtnType(0);
					builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title)).setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_no_permiss_share_pic)).setBtnLeft(
							ResourceUtil.getString(R.string.joopic_string_common_got_it), null).setCanceledOnTouchOutside(
									false);
					builder.build(this).show();
					return;
				}
			}
			intent.putExtra("shareAlbum", true);
			intent.putExtra("tag", 1);
		}
		startActivity(intent);

	}

	/**
	 * 加入到其他相册
	 */
	private void addDiscoverObjectToOtherAlbums() {
		SharePhotoItem curPhotoItem = getCurrentItem();
		String strPath = curPhotoItem.getPhoto(0).substring(7);
		File f = new File(strPath);
		if (!f.exists()) {
			Log.d("ljx", " shareDiscoverObject !file.exists() strPath:" + strPath + " return");
			return;
		}

		ArrayList<PhotoItem> list = new ArrayList<>();
		list.add(curPhotoItem);
		Intent intent = new Intent(ShareAlbumPagerActivity.this, AddToAlbumActivity.class);
		AddToAlbumActivity.setList(list);

		// With no album bean, one is built from the item's album id and kept in the field. Later
		// page 9 delete checks then compare this id instead of seeing null. Long.valueOf throws
		// NumberFormatException on a non-numeric id.
		if (sAlbumBean == null) {
			sAlbumBean = new ShareAlbumBean();
			sAlbumBean.setAlbumID(Long.valueOf(curPhotoItem.getAlbumId()));
		}
		AddToAlbumActivity.setAlbumBean(sAlbumBean);

		intent.putExtra("shareAlbum", true);
		intent.putExtra("tag", 1);
		startActivity(intent);

	}

	private void praiseObject(boolean canGetSns) {
		final SharePhotoItem clickItem = getCurrentItem();
		// Like states are cached per image id. With no cached state and canGetSns set, the state
		// is fetched first instead of being toggled.
		GetSnsMediasResult snsMediasResult = snsMediasResults.get(clickItem.getImageId());
		if (snsMediasResult == null && canGetSns) {
			getSnsMedias(clickItem, 2);
		} else {
			CommentClientController.HttpResultListener resultListener = new CommentClientController.HttpResultListener() {
				@Override
				public void onHttpResult(HttpRequestBaseResult result) {
					Log.d("ljx", "send praiseObject....result:" + result);
					// Only a zero return code posts message 65464 with the image id. Failures post
					// nothing.
					if (result.getRetCode() == 0) {
						Message message = mHandler.obtainMessage(65464);
						Bundle bundle = new Bundle();
						bundle.putString("imageid", clickItem.getImageId());
						bundle.putInt("Code", result.getRetCode());
						message.setData(bundle);
						message.sendToTarget();
					}
				}
			};
			Log.d("ljx", "send praiseObject....result.data.getPraised() :" + snsMediasResult.data.getPraised());
			// Toggles the like: a praised value of 1 removes the like action, and any other value
			// adds it.
			if (snsMediasResult.data.getPraised() == 1) {
				CommentClientController.deleteMediaAction(snsMediasResult.data.getId(), UserInfoManager.getmUserInfo().getmUserId(),
						CommentAction.COMMENT_ACTION_LIKE, resultListener);
			} else {
				CommentClientController.setMediaAction(snsMediasResult.data.getId(), UserInfoManager.getmUserInfo().getmUserId(),
						CommentAction.COMMENT_ACTION_LIKE, resultListener);
			}

		}
	}

	/**
	 * 删除
	 */
	private void deleteObject() {
		if (presenter.getPageIndex() == 7) {

			PhotoItem photoItem = (PhotoItem) presenter.getList().get(vpPictures.getCurrentItem());
			File originalFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + photoItem.getImageId());
			LogUtil.w("lpx", "原图是否存在" + originalFile.exists() + " ==" + photoItem.getImageId());
			// Counts as uploaded when the server state is READY, UPLOADING or -1.
			boolean isUpload = ((SharePhotoItem) photoItem).getExistInServerState() == SharePhotoItem.SERVER_STATE_READY
					|| ((SharePhotoItem) photoItem).getExistInServerState() == SharePhotoItem.SERVER_STATE_UPLOADING
					|| ((SharePhotoItem) photoItem).getExistInServerState() == -1;
			// The first argument is true when the original file is missing from the share
			// directory.
			showDeleteDialog(!originalFile.exists(), isUpload);
		} else if (presenter.getPageIndex() == 6) {
			showShareDeleteDialog();
		} else if (presenter.getPageIndex() == 9) {
			// Page 9 offers the discover delete only for the user's own published item, or when no
			// album bean exists. Everything else gets the share delete dialog.
			if ((getCurrentItem() instanceof PublishPhotoItem)
					&& (sAlbumBean == null || TextUtils.equals("" + sAlbumBean.getAlbumID(), UserInfoManager.getmUserInfo().getmUserId()))) {
				showDiscoverDeleteDialog();
			} else {
				showShareDeleteDialog();
			}
		} else {
			initDeleteDialog();
		}
	}

	private void shareObject() {
		if (presenter.getPageIndex() == 9) {
			shareDiscoverObject();
			return;
		}

		if (validClickable() || presenter.isValidItem(vpPictures.getCurrentItem())) {
			Log.d("ljx", " shareObject return");
			return;
		}

		PhotoItem realItem = (PhotoItem) presenter.getList().get(vpPictures.getCurrentItem());
		realItem.getPhoto(1);
		String photoOri = realItem.getPhoto(0);
		// Types 1 and 3 go to video sharing, and only when stored locally. Otherwise the tap does
		// nothing.
		if (realItem.getType() == 1 || realItem.getType() == 3) {
			if (realItem.isLocalExist()) {
				Intent intent_video = new Intent(this, SharetoSocialVideoActivity.class);
				intent_video.putExtra("photo_Thumb", realItem.getPhotoThumb());
				intent_video.putExtra("photo_Ori", photoOri);
				Log.e("photo_Thumb", realItem.getPhotoThumb());
				startActivity(intent_video);
			}

			return;
		}

		ArrayList<PhotoItem> itemsList = new ArrayList<PhotoItem>();
		// Marks the item itself as selected before handing it to ShareUtils.
		realItem.setSelected(true);
		itemsList.add(realItem);
		ShareUtils.multipleJumpActivity(MainActivity.getActivity(), itemsList, false);

	}

	private void shareDiscoverObject() {
		PhotoItem curPhotoItem = getCurrentItem();
		// Same seven-character strip as the add-to-album path, but applied to getPhoto(1) instead
		// of getPhoto(0).
		String strPath = curPhotoItem.getPhoto(1).substring(7);
		File f = new File(strPath);
		if (!f.exists()) {
			Log.d("ljx", " shareDiscoverObject !file.exists() strPath:" + strPath + " return");
			return;
		}

		ArrayList<PhotoItem> itemsList = new ArrayList<PhotoItem>();
		curPhotoItem.setSelected(true);
		itemsList.add(curPhotoItem);
		ShareUtils.multipleJumpActivity(MainActivity.getActivity(), itemsList, false);

	}

	private void h5Publish() {
		// Reads the current pager position each time, so it must index into the presenter list.
		String photoNor = presenter.getList().get(vpPictures.getCurrentItem()).getPhoto(1);
		String photoOri = presenter.getList().get(vpPictures.getCurrentItem()).getPhoto(0);
		Intent intent_photo = new Intent(this, ShareToSocialActivity.class);
		intent_photo.putExtra("photo_Nor", photoNor);
		intent_photo.putExtra("photo_Ori", photoOri);
		intent_photo.putExtra("jetag", presenter.getList().get(vpPictures.getCurrentItem()).getJetag());
		intent_photo.putExtra("share_h5", true);
		intent_photo.putExtra("photo_item", presenter.getList().get(vpPictures.getCurrentItem()));
		startActivity(intent_photo);
	}

	private void showMoreToolView() {
		mSharePhotoPagerTopToolbarView.setBtnMoreSelected(true);
		PhotoItem mPhotoItem = getCurrentItem();
		if (mPhotoItem != null) {
			if (mSelvetroPhotoPageMoreDialog == null) {
				mSelvetroPhotoPageMoreDialog = new SelvetroPhotoPageMoreDialog(this);
			}
			int catIndex = presenter.getPageIndex();

			mSelvetroPhotoPageMoreDialog.show(catIndex,
					PhotoManager.getShareMemberBean(UserInfoManager.getmUserInfo().getmUserId(), ((SharePhotoItem) mPhotoItem).getAlbumId()),
					mPhotoItem, sAlbumBean, this);
		}
	}

	private void showObjectExifInfoView() {
		PhotoItem mPhotoItem = getCurrentItem();
		if (mPhotoItem != null) {
			mSharePhotoPagerTopToolbarView.setBtnMoreSelected(false);
			if (mPhotoItem.getType() == 1) {
				mPushBackExifInfoView.setmPhotoItem(mPhotoItem);
			} else {
				mPushBackExifInfoView.setmPhotoItem(mPhotoItem);
			}
			int widthWin = ResourceUtil.getWindowWidth();
			int widthpopWin = picInfoPop.getWidth();
			Log.d("ljx", "exif信息弹窗的pop宽度:" + widthpopWin + " item.getPhotoNor:" + mPhotoItem.getPhotoNor());
			// Shifts the popup so its right edge meets the window's right edge. With a 1080 px
			// window and a 400 px popup, the x offset is 680.
			picInfoPop.showAsDropDown(mDivider, widthWin - widthpopWin, 0);
			mPushBackExifInfoView.refreshExifInfo();
		}
	}

	private boolean validClickable() {
		// True means the action is blocked: the pager is still scrolling, the list is null or
		// empty, or the current item is not stored locally. The null and size checks come before
		// get(), so an empty list never reaches get().
		return pageScrollingState != 0 || presenter.getList() == null || presenter.getList().size() == 0
				|| !presenter.getList().get(vpPictures.getCurrentItem()).isLocalExist();
	}

	private SharePhotoItem getCurrentItem() {
		SharePhotoItem mPhotoItem;
		ArrayList<PhotoItem> list = presenter.getList();
		// Returns null for a null or empty list. Every item is cast to SharePhotoItem, so any
		// other PhotoItem subtype throws ClassCastException.
		if (list == null || list.size() == 0) {
			Log.d("ljx", " getCurrentItem list:" + list);
			return null;
		}

		mPhotoItem = (SharePhotoItem) list.get(vpPictures.getCurrentItem());
		return mPhotoItem;
	}

	/**
	 * 判断是否是逻辑相册
	 */
	@Override
	public boolean isCustomAlbum() {
		return getIntent().getBooleanExtra("custom_album", false);
	}

	/**
	 * 逻辑相册是否是加密相册
	 */
	@Override
	public boolean isAlbumEncrypted() {
		return getIntent().getBooleanExtra("album_encrypted", false);
	}

	/**
	 * 逻辑相册的ID
	 */
	@Override
	public long getAlbumID() {
		// Returns 0 when the intent has no album id.
		return getIntent().getLongExtra("album_id", 0);
	}

	/**
	 * 设置下载进度
	 */
	@Override
	public void setLoadingProgress(int progress) {
		mAdapter.setProgress(progress);
	}

	@Override
	public void onBtnRequestCommentClick() {
		RequestCommentSetPriceDialog dialog = new RequestCommentSetPriceDialog(this);
		// The current item may be null when the list is empty.
		dialog.show(getCurrentItem());

	}

	@Override
	public void onBtnShareClick() {
		shareObject();

	}

	@Override
	public void onBtnAddtoClick() {
		addObjectToOtherAlbum();
	}

	public void initMoreDialog() {
		boolean hasPermissionToDelete;
		// On page 6, delete is allowed only for the photo owner or the album manager. Every other
		// page allows it.
		if (presenter.getPageIndex() == 6) {
			String currentId = UserInfoManager.getmUserInfo().getmUserId();
			PhotoItem photoItem = getCurrentItem();
			if (photoItem == null)
				return;
			String photoOwner = ((SharePhotoItem) photoItem).getOwnerId();
			String gallery = sAlbumBean.getAlbumManagerId();
			MyLog.i("ljp", "  userId:" + currentId + "    photoOwnerId:" + photoOwner + "    albumManagerId:" + gallery);
			if (currentId.equals(photoOwner) || currentId.equals(gallery)) {
				hasPermissionToDelete = true;
			} else {
				hasPermissionToDelete = false;
			}
		} else {
			hasPermissionToDelete = true;
		}

		moreDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);

		View view = View.inflate(this, R.layout.dialog_bottom, null);
		TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
		TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
		View line = view.findViewById(R.id.v_line);
		View btnCancel = view.findViewById(R.id.btn_cancel);

		if (presenter.getPageIndex() == 6) {
			btn1.setText(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album));
		}
		if (presenter.getPageIndex() == 8) {
			btn1.setVisibility(View.GONE);
		} else {
			btn1.setVisibility(View.VISIBLE);
		}
		if (isCustomAlbum()) {
			btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_delete));
			btn2.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
		} else {
			log.e("不是来自于逻辑相册...");
		}
		// Comes after the custom-album text, so on page 8 "undo" replaces "delete".
		if (presenter.getPageIndex() == 8) {
			btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_undo));
		}
		if (hasPermissionToDelete) {
			btn2.setVisibility(View.VISIBLE);
			btn2.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
			line.setVisibility(View.VISIBLE);
		} else {
			btn2.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

		// Page 1 never shows the second button, whatever the permission.
		if (presenter.getPageIndex() == 1) {
			btn2.setVisibility(View.GONE);
		}
		Window win = moreDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setWindowAnimations(R.style.alpha_anim_style);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Full width and anchored to the bottom, so the dialog sits as a bottom sheet.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		moreDialog.setAnimationView(view);
		moreDialog.setContentView(view);
		moreDialog.setCanceledOnTouchOutside(true);
		moreDialog.setCancelable(true);
		moreDialog.show();
	}

	public void initDeleteDialog() {
		// An empty or null list opens no dialog, and get() is never called on it.
		if (presenter.getList() == null || presenter.getList().size() == 0) {
			return;
		}

		MDialogBuilder builder = new MDialogBuilder();
		if (presenter.getPageIndex() == 8) {
			builder.setSubTitle(ResourceUtil.getString(R.string.joopic_string_cancel_release_title));
		}
		if (presenter.getList().get(vpPictures.getCurrentItem()).getType() == 1) {
			builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_delete_selected_videos_tips));
		} else {
			if (presenter.getPageIndex() == 8) {
				builder.setTitle(ResourceUtil.getString(R.string.joopic_string_cancel_release));
			} else {
				builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_delete_photo_confirm_info));
			}
		}

		// The subtitle shows only on page 8. 0xffff0000 is opaque red.
		builder.setSubTitleVisible(presenter.getPageIndex() == 8).setBtnRightColor(
				0xffff0000).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null).setBtnRight(
						ResourceUtil.getString(
								presenter.getPageIndex() == 8 ? R.string.joopic_string_common_undo
										: R.string.joopic_string_common_delete),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reads the pager position when the button is clicked, not when
								// the dialog was built.
								presenter.deletePhoto(vpPictures.getCurrentItem());
							}
						}).setCheckText(ResourceUtil.getString(R.string.joopic_string_common_delete_photo_keep_photo_in_db)).setCanceledOnTouchOutside(false);

		if (isAlbumEncrypted()) {
			builder.setBtnType(2);
		} else {
			builder.setBtnType(1);
		}

		builder.build(this).show();
	}
}
