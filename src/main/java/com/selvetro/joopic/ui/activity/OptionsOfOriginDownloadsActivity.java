/*
 * Edits whether a shared album's original photos can be downloaded and at what two prices, then
 * saves the choice to the server. onCreate seeds the state from intent extras. The switch toggles
 * mOriginDownloadOption and the price rows, and each row opens a numeric input dialog that updates
 * one price. Prices are held as whole hundredths and shown divided by 100. Save sends all four
 * values through ShareAlbumClientController; on return code 0 it copies them into
 * ShareAlbumConfigActivity's album bean and the database, then closes.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.ShareAlbumClientController;
import com.selvetro.joopic.sharealbumv2.widget.FullScreenInputDialog;

public class OptionsOfOriginDownloadsActivity extends UMBaseActivity implements CompoundButton.OnCheckedChangeListener {

	@Bind(R.id.sw_ori_download)
	Switch mSwOriginDownload;
	@Bind(R.id.tv_title)
	TextView mTvTitle;
	@Bind(R.id.tv_title_right)
	TextView mBtnTitleRight;
	@Bind(R.id.rl_set_common_price)
	View mLayoutSetCommonPrice;
	@Bind(R.id.tv_common_price)
	TextView mTvCommonPrice;
	@Bind(R.id.rl_set_selected_price)
	View mLayoutSetSelectedPrice;
	@Bind(R.id.tv_selected_price)
	TextView mTvSelectedPrice;

	/**
	 * Missing extras default to 0, and with a gallery id of 0 the save button does nothing.
	 */
	private long mGalleryId;
	/**
	 * Only 0 (off) and 2001 (on) are written here; any nonzero incoming value becomes 2001 through
	 * refreshLayout.
	 */
	private int mOriginDownloadOption;
	/**
	 * In hundredths: 1250 is displayed as ¥12.5.
	 */
	private long mCommonPrice;
	private long mSelectedPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options_of_origin_downloads_layout);
		ButterKnife.bind(this);
		mTvTitle.setText(R.string.joopic_string_options_for_origin_downloads);
		mBtnTitleRight.setText(R.string.joopic_string_common_save);

		Intent intent = getIntent();
		if (intent != null) {
			mGalleryId = intent.getLongExtra("galleryId", 0);
			mOriginDownloadOption = intent.getIntExtra("originDownloadOption", 0);
			mCommonPrice = intent.getLongExtra("commonPrice", 0);
			mSelectedPrice = intent.getLongExtra("selectedPrice", 0);
		}

		if (mOriginDownloadOption == 0) {
			mSwOriginDownload.setChecked(false);
		} else {
			mSwOriginDownload.setChecked(true);
		}
		// Called directly because the listener is attached only afterwards, so the setChecked
		// above never reaches onCheckedChanged.
		refreshLayout(mSwOriginDownload.isChecked());

		mSwOriginDownload.setOnCheckedChangeListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_title_right, R.id.rl_set_common_price, R.id.rl_set_selected_price})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_title_bar_left_arraw:
				finish();
				break;
			case R.id.tv_title_right:
				// Both prices are sent even when the switch is off and their rows are hidden.
				if (mGalleryId > 0) {
					WaitingSimpleWhiteDialogUtil.showDialog(this, "", "");
					ShareAlbumClientController.setAlbumPhotoPrice(mGalleryId + "", mOriginDownloadOption, mCommonPrice, mSelectedPrice, new CommentClientController.HttpResultListener() {
						@Override
						public void onHttpResult(HttpRequestBaseResult httpRequestBaseResult) {
							// Only the dismiss is posted to the UI thread; the rest of the
							// callback runs on whichever thread delivers the result.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									WaitingSimpleWhiteDialogUtil.dismissDialog();
								}
							});

							// A null result is treated the same as a nonzero return code.
							if ((httpRequestBaseResult != null) && (httpRequestBaseResult.getRetCode() == 0)) {
								// Mirrors the saved values into the album bean held by
								// ShareAlbumConfigActivity, then persists that bean.
								ShareAlbumConfigActivity.getAlbumBean().setOriginDownloadOption(mOriginDownloadOption);
								ShareAlbumConfigActivity.getAlbumBean().setCommonPrice(mCommonPrice);
								ShareAlbumConfigActivity.getAlbumBean().setSelectedPrice(mSelectedPrice);
								PhotoManager.updateShareAlbumDataBase(ShareAlbumConfigActivity.getAlbumBean(), false);
								finish();
							} else {
								ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cloud_config_set_error));
							}
						}
					});
				}
				break;
			case R.id.rl_set_common_price:
				new FullScreenInputDialog(this).setEditTextInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
						.setMaxLenght(6)
						.setTitle(ResourceUtil.getString(R.string.joopic_string_price_for_common_photos))
						.setOnlyInteger(false)
						.setDecimalCount(2)
						.show(new FullScreenInputDialog.FullScreenInputDialogListener() {
							@Override
							public void onBack() {
								
							}

							@Override
							public void onConfirm(String result) {
								double inputPrice = Double.valueOf(result);
								// Rounding absorbs floating-point error: "0.29" gives
								// 28.999999999999996, which rounds to 29.
								mCommonPrice = Math.round(inputPrice * 100);
								refreshPriceView();
							}
						});
				break;
			case R.id.rl_set_selected_price:
				new FullScreenInputDialog(this).setEditTextInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
						.setMaxLenght(6)
						.setTitle(ResourceUtil.getString(R.string.joopic_string_price_for_selected_photos))
						.setOnlyInteger(false)
						.setDecimalCount(2)
						.show(new FullScreenInputDialog.FullScreenInputDialogListener() {
							@Override
							public void onBack() {

							}

							@Override
							public void onConfirm(String result) {
								double inputPrice = Double.valueOf(result);
								// Same conversion as the common price, stored in mSelectedPrice.
								mSelectedPrice = Math.round(inputPrice * 100);
								refreshPriceView();
							}
						});
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		refreshLayout(isChecked);
	}

	private void refreshLayout(boolean isChecked) {
		if (isChecked) {
			// Redraws both prices on switching on, because the text views keep the layout's
			// defaults while the switch starts off.
			mOriginDownloadOption = 2001;
			refreshPriceView();
			mLayoutSetCommonPrice.setVisibility(View.VISIBLE);
			mLayoutSetSelectedPrice.setVisibility(View.VISIBLE);
		} else {
			// Switching off keeps the entered prices; only the option and the row visibility
			// change.
			mOriginDownloadOption = 0;
			mLayoutSetCommonPrice.setVisibility(View.GONE);
			mLayoutSetSelectedPrice.setVisibility(View.GONE);
		}
	}

	private void refreshPriceView() {
		// Dividing as a double keeps the fraction: 1999 shows ¥19.99, while 1000 shows ¥10.0.
		mTvCommonPrice.setText("¥" + (double)mCommonPrice/100);
		mTvSelectedPrice.setText("¥" + (double)mSelectedPrice/100);
	}


}
