/*
 * Lets the user fill in or edit one award while creating a shared album: its name, description,
 * prize type, count and unit price and, for product prizes, a product name, description and up to
 * four pictures. A single AwardBean holds every value; onCreate creates it unless setAwardBean
 * supplied one earlier, and each dialog result is written into it and shown again through
 * refreshView. onResume wires the host activity's title bar. Its right button copies the text
 * fields into the bean and either hands a new bean to mActivity.addAward or leaves an edited bean
 * in place, then pops the back stack. Product pictures come back from SelectPhotosActivity through
 * onActivityResult.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.sharealbumv2.bean.AwardBean;
import com.selvetro.joopic.sharealbumv2.widget.FullScreenInputDialog;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.VerticalPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AddAwardFragment extends CreateShareAlbumBaseFragment {


    @Bind(R.id.et_award_name)
    EditText mEtAwardName;
    @Bind(R.id.et_award_desc)
    EditText mEtAwardDesc;
    @Bind(R.id.tv_prize_type)
    TextView mTvPrizeType;
    @Bind(R.id.tv_prize_count)
    TextView mTvPrizeCount;
    @Bind(R.id.tv_prize_price)
    TextView mTvPrizePrice;
    @Bind(R.id.et_product_name)
    EditText mEtProductName;
    @Bind(R.id.et_product_desc)
    EditText mEtProductDesc;
    @Bind(R.id.ll_product)
    View mLayoutProduct;
    /**
     * This is the form's single model: dialogs and text fields write into it, and refreshView
     * reads it back. In edit mode it is the caller's own object, so changes land in it directly.
     */
    AwardBean newAwardBean;
    @Bind(R.id.iv_upload_1)
    ImageView mIvUploadProductPic1;
    @Bind(R.id.iv_upload_2)
    ImageView mIvUploadProductPic2;
    @Bind(R.id.iv_upload_3)
    ImageView mIvUploadProductPic3;
    @Bind(R.id.iv_upload_4)
    ImageView mIvUploadProductPic4;
    private ImageLoader imageLoader;
    /**
     * This request code is used by both picker buttons in importDialogClickListener and checked in
     * onActivityResult to recognise the photo result.
     */
    private final int SELECT_AWARD_PRODUCT_PHOTOS = 0xff41;
    Dialog mSelectPrizeTypeDialog;
    /**
     * Set only by setAwardBean. It chooses the right-button label and whether saving updates the
     * bean in place or goes through addAward.
     */
    private boolean isEdit = false;
    private boolean isEditTextFilled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a bean passed to setAwardBean before the fragment is created;
        // without it the award being edited would be replaced by an empty one.
        if (newAwardBean == null) {
            newAwardBean = new AwardBean();
        }
        imageLoader = ImageLoader.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.add_award_fragment_layout, null);
        // Binding has to happen here, because onResume reads the bound fields both in refreshView
        // and when filling the text.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    public void setAwardBean(AwardBean awardBean) {
        this.newAwardBean = awardBean;
        isEdit = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar belongs to the host activity, so its title, arrow and right button are set
        // again on every resume, including the return from the photo picker.
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_award_onfig));
        mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        if (isEdit) {
            mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_cambuddy_finish_setting));
        } else {
            mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_btn_title_add));
        }
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                // Edit mode only copies the trimmed text into the existing bean and does not call
                // addAward. Add mode goes through addAward, which copies the same four fields and
                // then passes the bean to the activity.
                if (isEdit) {
                    newAwardBean.awardName = mEtAwardName.getText().toString().trim();
                    newAwardBean.awardDescription = mEtAwardDesc.getText().toString().trim();
                    newAwardBean.awardProductName = mEtProductName.getText().toString().trim();
                    newAwardBean.awardProductDesc = mEtProductDesc.getText().toString().trim();
                } else {
                    addAward();
                }
                // Both paths pop the back stack, so the screen closes whether the award was added
                // or updated.
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        refreshView();
        // Text fields are filled from the bean once, only when editing an existing award.
        if (isEdit && !isEditTextFilled) {
            // The flag is set first so that a later onResume, such as the one after returning from
            // the photo picker, keeps what the user has typed instead of reloading the bean's
            // text.
            isEditTextFilled = true;
            mEtProductName.setText(newAwardBean.awardProductName);
            mEtProductDesc.setText(newAwardBean.awardProductDesc);
            mEtAwardName.setText(newAwardBean.awardName);
            mEtAwardDesc.setText(newAwardBean.awardDescription);
        }
    }

    @OnClick({R.id.rl_prize_type, R.id.rl_prize_count, R.id.rl_prize_price, R.id.iv_upload_1, R.id.iv_upload_2, R.id.iv_upload_3, R.id.iv_upload_4})
    public void onClick(View view) {
        switch (view.getId()) {
            //选择礼品类型
            case R.id.rl_prize_type:
                showSelectPrizeTypeDialog();
                break;
            //修改礼品数量
            case R.id.rl_prize_count:
                // This takes signed whole-number input. The confirmed text becomes awardCount and
                // refreshView recomputes the total; for example, entering 3 with a price of 12.5
                // gives an awardTotalPrice of 37.5.
                new FullScreenInputDialog(mActivity).setEditTextInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)
                        .setTitle(ResourceUtil.getString(R.string.joopic_string_title_prize_count))
                        .setOnlyInteger(true)
                        .show(new FullScreenInputDialog.FullScreenInputDialogListener() {

                            @Override
                            public void onConfirm(String content) {
                                newAwardBean.awardCount = Long.valueOf(content);
                                refreshView();
                            }

                            @Override
                            public void onBack() {

                            }


                        });
                break;
            //修改礼品价格
            case R.id.rl_prize_price:
                // This takes decimal input limited to two decimal places. The confirmed text is
                // parsed with Double.valueOf into awardPrice before refreshView recomputes the
                // total.
                new FullScreenInputDialog(mActivity).setEditTextInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .setTitle(ResourceUtil.getString(R.string.joopic_string_title_prize_price))
                        .setOnlyInteger(false)
                        .setDecimalCount(2)
                        .show(new FullScreenInputDialog.FullScreenInputDialogListener() {

                            @Override
                            public void onConfirm(String content) {
                                    newAwardBean.awardPrice = Double.valueOf(content);
                                    refreshView();
                            }

                            @Override
                            public void onBack() {

                            }


                        });
                break;
            //礼品照片
            case R.id.iv_upload_1:
            case R.id.iv_upload_2:
            case R.id.iv_upload_3:
            case R.id.iv_upload_4:
                showSelectPicDialog();
                break;
        }
    }


    private void addAward() {
        newAwardBean.awardName = mEtAwardName.getText().toString().trim();
        newAwardBean.awardDescription = mEtAwardDesc.getText().toString().trim();
        newAwardBean.awardProductName = mEtProductName.getText().toString().trim();
        newAwardBean.awardProductDesc = mEtProductDesc.getText().toString().trim();
        mActivity.addAward(newAwardBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with this request code causes a redraw, even when no data came back, such as
        // after leaving the picker without choosing.
        if (requestCode == SELECT_AWARD_PRODUCT_PHOTOS) {
            if (data != null) {
                ArrayList<PhotoItem> selectedPhotos = data.getParcelableArrayListExtra("selected_photo_item_list");
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    // Only the first selected photo's getPhotoOrgi value is kept, so each trip to
                    // the picker adds at most one picture.
                    newAwardBean.productPicList.add(selectedPhotos.get(0).getPhotoOrgi());
                }
            }
            refreshProductPicView();
        }
    }

    private void refreshProductPicView() {
        // The nested size checks fill the slots in list order. With two pictures, entries 0 and 1
        // go to slots 1 and 2, and slots 3 and 4 keep what they showed before; entries past the
        // fourth are never shown.
        if (newAwardBean.productPicList != null && newAwardBean.productPicList.size() > 0) {
            imageLoader.displayImage(newAwardBean.productPicList.get(0), mIvUploadProductPic1, ImageOptionsUtil.optSelectPage);
            if (newAwardBean.productPicList.size() > 1) {
                imageLoader.displayImage(newAwardBean.productPicList.get(1), mIvUploadProductPic2, ImageOptionsUtil.optSelectPage);
                if (newAwardBean.productPicList.size() > 2) {
                    imageLoader.displayImage(newAwardBean.productPicList.get(2), mIvUploadProductPic3, ImageOptionsUtil.optSelectPage);
                    if (newAwardBean.productPicList.size() > 3) {
                        imageLoader.displayImage(newAwardBean.productPicList.get(3), mIvUploadProductPic4, ImageOptionsUtil.optSelectPage);
                    }
                }
            }
        }
    }

    private void showSelectPicDialog() {
        // A new dialog is built on each call and stored in selectPicDialog, so that
        // importDialogClickListener can dismiss it.
        selectPicDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        selectPicDialog.setCanceledOnTouchOutside(false);
        View v = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) v.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) v.findViewById(R.id.btn_2);
        View viewBtnCancel = v.findViewById(R.id.btn_cancel);
        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);
        Window win = selectPicDialog.getWindow();

        // Removing the decor padding and setting full width, wrapped height and bottom gravity
        // make the dialog a sheet along the bottom edge of the screen.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        // All three buttons share one listener, which dispatches on the view id.
        btn1.setOnClickListener(importDialogClickListener);
        btn2.setOnClickListener(importDialogClickListener);
        viewBtnCancel.setOnClickListener(importDialogClickListener);
        selectPicDialog.setAnimationView(v);
        selectPicDialog.setContentView(v);
        selectPicDialog.setCanceledOnTouchOutside(true);
        selectPicDialog.setCancelable(true);
        selectPicDialog.show();
    }

    private SelvetroAnimationDialog selectPicDialog;

    View.OnClickListener importDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            int id = clickedView.getId();

            switch (id) {
                // show select from app gallery
                case R.id.btn_1: {
                    // The import source and the select-all flag are set on SelectPhotosActivity as
                    // static settings before the launch. The system-gallery branch below also sets
                    // the photo use type to 0.
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_JOOPIC);
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    Intent intent = new Intent(getActivity(), SelectPhotosActivity.class);
                    // The picked photo comes back to onActivityResult under
                    // SELECT_AWARD_PRODUCT_PHOTOS.
                    startActivityForResult(intent, SELECT_AWARD_PRODUCT_PHOTOS);
                    mActivity.overridePendingTransition(R.anim.slide_bottom_in,
                            R.anim.slide_bottom_out);
                    selectPicDialog.dismiss();
                    break;
                }

                // show select from system gallery
                case R.id.btn_2: {
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_SYSTEM);
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    SelectPhotosActivity.setPhotoUseType(0);

                    Intent intentSelectFromSystem = new Intent(getActivity(), SelectPhotosActivity.class);
                    startActivityForResult(intentSelectFromSystem, SELECT_AWARD_PRODUCT_PHOTOS);
                    mActivity.overridePendingTransition(R.anim.slide_bottom_in,
                            R.anim.slide_bottom_out);
                    selectPicDialog.dismiss();
                    break;
                }
                // terminate select photo dialog
                case R.id.btn_cancel: {
                    selectPicDialog.dismiss();
                    break;
                }

            }
        }
    };

    /**
     * 显示选择礼品类型dialog
     */
    private void showSelectPrizeTypeDialog() {
        mSelectPrizeTypeDialog = new Dialog(mActivity, R.style.Theme_Transparent);
        mSelectPrizeTypeDialog.setCanceledOnTouchOutside(true);
        View contentView = View.inflate(mActivity, R.layout.dialog_select_bluetooth_device, null);
        final VerticalPickerView pv = (VerticalPickerView) contentView.findViewById(R.id.pv_bluetooth_device);
        pv.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_text_xxl_s30));
        final ArrayList<String> data = new ArrayList<>();
        // Entry order matters here: index 0 maps to awardType 1 and index 1 to awardType 2, both
        // in the preselection below and in the OK handler.
        data.add(ResourceUtil.getString(R.string.joopic_string_product_type_cash));
        data.add(ResourceUtil.getString(R.string.joopic_string_product_type_product));
        pv.setData(data);
        // Only types 1 and 2 preselect an entry; any other awardType leaves the picker's own
        // default selection.
        if (newAwardBean.awardType == 1) {
            pv.setSelected(data.get(0));
        } else if (newAwardBean.awardType == 2) {
            pv.setSelected(data.get(1));
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectPrizeTypeDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Any selection other than the first entry is saved as type 2.
                if (TextUtils.equals(pv.getSelected(), data.get(0))) {
                    newAwardBean.awardType = 1;
                } else {
                    newAwardBean.awardType = 2;
                }
                mSelectPrizeTypeDialog.dismiss();
                // refreshView then shows the new type label and shows or hides the product section
                // to match it.
                refreshView();
            }
        });
        Window win = mSelectPrizeTypeDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike the picture chooser, this dialog sits at the top edge of the screen.
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
        mSelectPrizeTypeDialog.setContentView(contentView);
        mSelectPrizeTypeDialog.show();
    }


    private void refreshView() {
        // The total is recomputed from price times count on every refresh, so it follows each
        // count or price change; for example, 12.5 times 4 gives 50.0.
        newAwardBean.awardTotalPrice = newAwardBean.awardPrice * newAwardBean.awardCount;
        // Type 1 hides the product section and type 2 shows it. Any other value leaves the label
        // and the visibility as they were.
        switch (newAwardBean.awardType){
            case 1:
                mTvPrizeType.setText(ResourceUtil.getString(R.string.joopic_string_product_type_cash));
                mLayoutProduct.setVisibility(View.GONE);
                break;
            case 2:
                mTvPrizeType.setText(ResourceUtil.getString(R.string.joopic_string_product_type_product));
                mLayoutProduct.setVisibility(View.VISIBLE);
                break;
        }
        // String concatenation shows the raw numbers, so a price of 50 appears as "50.0" and a
        // count of 3 as "3".
        mTvPrizePrice.setText(""+newAwardBean.awardPrice);
        mTvPrizeCount.setText(""+newAwardBean.awardCount);
        // The product pictures are redrawn as part of every refresh.
        refreshProductPicView();
    }
}
