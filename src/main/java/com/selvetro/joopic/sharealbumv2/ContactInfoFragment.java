/*
 * Shows and edits a user's business contact details: organization, a province/city/district area,
 * street detail, map coordinates, contact name, phone, a QR code image and a switch that makes
 * them visible. Values are pre-filled from a profile result handed in before creation. initData
 * resolves the saved area names and coordinates, and refreshView copies the profile into the bound
 * fields. The address picker dialog, the map activity and the photo picker then update the shared
 * state: mProvince/mCity/mDistrict, lat/longitude and qrCodeItem. Saving first uploads a newly
 * chosen QR image on a worker thread, then posts all fields as JSON and leaves the page when the
 * server answers with code 0.
 */
package com.selvetro.joopic.sharealbumv2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.map.MapsActivity;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.AddressBean;
import com.selvetro.joopic.manager.AddressDbManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.createsharealbum.SelectPhotosActivity;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.VerticalPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoFragment extends Fragment {

    //地址选择
    @Bind(R.id.et_address_area)
    EditText mEtAddressArea;
    @Bind(R.id.et_address_detail)
    EditText mEtAddressDetail;
    @Bind(R.id.et_contact)
    EditText mEtContact;
    @Bind(R.id.et_business_phone)
    EditText mEtBusinessPhone;
    @Bind(R.id.et_ognization)
    EditText mEtOgnization;
    @Bind(R.id.sw_show_business)
    Switch mSwitchShowBusiness;

    @Bind(R.id.iv_qrcode)
    ImageView mIvQRCode;
    @Bind(R.id.title_bar)
    RelativeLayout mTitleBar;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;

    /**
     * These pickers belong to the address dialog and are replaced by new instances each time
     * initSelectAddressDialog builds the dialog.
     */
    private VerticalPickerView mPvProvince;
    private VerticalPickerView mPvCity;
    private VerticalPickerView mPvDistrict;
    // 保存选中项的对象
    private AddressBean mProvince;
    /**
     * mProvince, mCity and mDistrict together hold the current area selection. They are seeded
     * from the profile in initData, changed by the picker listeners and read by
     * uploadBisinessInfo, where a null entry is sent as an empty name.
     */
    private AddressBean mCity;
    private AddressBean mDistrict;
    private Dialog mSelectAddressDialog;

    /**
     * Boxed so that null means no location is known yet. While either value is null, the display
     * switch refuses to turn on and the map opens without a start point.
     */
    private Double lat;
    private Double longitude;

    /**
     * The two request codes let onActivityResult tell a map result from a photo-picker result.
     */
    public static final int REQUEST_SELECT_CUSTOM_LOCATION_INFO = 0xFF10;
    public static final int REQUEST_SELECT_QRCODE = 0xFF11;

    private UserInfoManager mUserInfoManager;
    private SelvetroAnimationDialog selectPicDialog;
    /**
     * Supplied through the setter. When it is null, nothing is pre-filled and all fields start
     * empty.
     */
    private GetUserProfileResultV3 mGetUserProfileResultV3;
    private ImageLoader imageLoader;

    /**
     * Takes effect only when called before onCreate, because initData reads it once there and
     * refreshView reads it once in onCreateView.
     */
    public void setGetUserProfileResultV3(GetUserProfileResultV3 getUserProfileResultV3) {
        this.mGetUserProfileResultV3 = getUserProfileResultV3;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Each non-empty saved area name is looked up by name so the picker can preselect it. An empty
     * name leaves its entry null, and the picker then falls back to its first row.
     */
    private void initData() {
        if (null != mGetUserProfileResultV3) {
            if (!TextUtils.isEmpty(mGetUserProfileResultV3.getData().getBizAddressProvince()))
                mProvince = AddressDbManager.getInstance().getAddressByName(mGetUserProfileResultV3.getData().getBizAddressProvince());

            if (!TextUtils.isEmpty(mGetUserProfileResultV3.getData().getBizAddressCity()))
                mCity = AddressDbManager.getInstance().getAddressByName(mGetUserProfileResultV3.getData().getBizAddressCity());

            if (!TextUtils.isEmpty(mGetUserProfileResultV3.getData().getBizAddressDistrict()))
                mDistrict = AddressDbManager.getInstance().getAddressByName(mGetUserProfileResultV3.getData().getBizAddressDistrict());

            // The coordinates come straight from the profile and feed both the map request and the
            // save payload.
            lat = mGetUserProfileResultV3.getData().getBizLatitude();
            longitude = mGetUserProfileResultV3.getData().getBizLongitude();
        }

        imageLoader = ImageLoader.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the application context and no parent, then binds, so every @Bind field is
        // set before initTitleBar and initView use them.
        View contentView = View.inflate(AppContext.context, R.layout.contact_info_fragment_layout, null);
        ButterKnife.bind(this, contentView);
        mUserInfoManager = UserInfoManager.getmUserInfo();
        initTitleBar();
        initView();
        return contentView;
    }

    /**
     * Sets the title and a visible save action, then offsets the bar below the status bar.
     */
    private void initTitleBar() {
        mTitlebarTitle.setText(R.string.joopic_string_contact_info);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_save));
        mTvTitlebarRight.setVisibility(View.VISIBLE);

        // getStatusBarHeight returns -1 when the height is unknown, and 25 dp converted to pixels
        // is used instead.
        int height = ResourceUtil.getStatusBarHeight();
        if (height == -1) {
            height = ResourceUtil.dp2px(25);
        }

        // The cast requires the title bar's parent to be a LinearLayout. The top margin pushes the
        // bar clear of the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
        params.setMargins(0, height, 0, 0);
        mTitleBar.setLayoutParams(params);
    }

    private void initView() {
        // TYPE_NULL keeps the soft keyboard from opening, so the area can only be filled through
        // the picker dialog.
        mEtAddressArea.setInputType(InputType.TYPE_NULL);
        // The first tap on the field gives it focus and opens the picker here. Later taps while
        // the field keeps focus arrive through onClick instead.
        mEtAddressArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    initSelectAddressDialog();
                }
            }
        });
        // refreshView runs before the switch listener is attached, so restoring the saved switch
        // state does not trigger the completeness checks below.
        refreshView();

        mSwitchShowBusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only turning the switch on is checked. The fields are tested in order:
                // organization; then area, detail and both coordinates; then contact; then phone.
                // The first gap shows its toast and sets the switch back off. That fires this
                // listener again with false, which does nothing.
                if (b) {
                    // 确保商家信息完整
                    if (TextUtils.isEmpty(mEtOgnization.getText().toString().trim())) {
                        ToastUtil.shortToast(String.format(String.format(ResourceUtil.getString(R.string.joopic_string_business_info_should_not_be_null),
                                ResourceUtil.getString(R.string.joopic_string_ognization))));
                        mSwitchShowBusiness.setChecked(false);
                    } else if (TextUtils.isEmpty(mEtAddressArea.getText().toString().trim()) || TextUtils.isEmpty(mEtAddressDetail.getText().toString().trim())
                            || lat == null || longitude == null) {
                        ToastUtil.shortToast(String.format(String.format(ResourceUtil.getString(R.string.joopic_string_business_info_should_not_be_null),
                                ResourceUtil.getString(R.string.joopic_string_address))));
                        mSwitchShowBusiness.setChecked(false);
                    } else if (TextUtils.isEmpty(mEtContact.getText().toString().trim())) {
                        ToastUtil.shortToast(String.format(String.format(ResourceUtil.getString(R.string.joopic_string_business_info_should_not_be_null),
                                ResourceUtil.getString(R.string.joopic_string_mall_contacts_tips))));
                        mSwitchShowBusiness.setChecked(false);
                    } else if (TextUtils.isEmpty(mEtBusinessPhone.getText().toString().trim())) {
                        ToastUtil.shortToast(String.format(String.format(ResourceUtil.getString(R.string.joopic_string_business_info_should_not_be_null),
                                ResourceUtil.getString(R.string.joopic_string_business_phone))));
                        mSwitchShowBusiness.setChecked(false);
                    }
                }
            }
        });
    }

    private void refreshView() {
        if (null != mGetUserProfileResultV3) {
            // A displayBizInfo of 1 turns the switch on, and any other value leaves it off.
            mSwitchShowBusiness.setChecked(mGetUserProfileResultV3.getData().getDisplayBizInfo() == 1);
            if (!TextUtils.isEmpty(mGetUserProfileResultV3.getData().getBizOrganization()))
                mEtOgnization.setText(mGetUserProfileResultV3.getData().getBizOrganization());

            // Joins the non-empty area names with spaces. For example, province "A", city "B" and
            // an empty district give "A B ".
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(mGetUserProfileResultV3.getData().getBizAddressProvince()))
                sb.append(mGetUserProfileResultV3.getData().getBizAddressProvince()).append(" ");

            if (!TextUtils.isEmpty(mGetUserProfileResultV3.getData().getBizAddressCity()))
                sb.append(mGetUserProfileResultV3.getData().getBizAddressCity()).append(" ");

            if (!TextUtils.isEmpty(mGetUserProfileResultV3.getData().getBizAddressDistrict()))
                sb.append(mGetUserProfileResultV3.getData().getBizAddressDistrict());

            mEtAddressArea.setText(sb.toString());
            mEtAddressDetail.setText(mGetUserProfileResultV3.getData().getBizAddressExtras());
            mEtContact.setText(mGetUserProfileResultV3.getData().getBizContact());

            if (!TextUtils.isEmpty(mGetUserProfileResultV3.getData().getBizPhone())) {
                mEtBusinessPhone.setText(mGetUserProfileResultV3.getData().getBizPhone() + "");
            }

            // The saved QR code URL is loaded into the image view with the select-page display
            // options.
            imageLoader.displayImage(mGetUserProfileResultV3.getData().getBizQRCode(), mIvQRCode, ImageOptionsUtil.optSelectPage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.tv_titlebar_right, R.id.et_address_area, R.id.btn_ognization_clear, R.id.btn_address_detail_clear,
            R.id.rl_address_area, R.id.btn_contact_clear, R.id.btn_business_phone_clear, R.id.rl_address_location, R.id.iv_qrcode})
    public void onClick(View view) {
        // One handler serves every bound click, and the view id picks the action.
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                popBack();
                break;

            case R.id.tv_titlebar_right:
                saveInfo();
                break;

            // Both the field and its surrounding row open a freshly built picker dialog.
            case R.id.et_address_area:
            case R.id.rl_address_area:
                initSelectAddressDialog();
                break;

            case R.id.btn_ognization_clear:
                mEtOgnization.setText("");
                break;

            case R.id.btn_address_detail_clear:
                mEtAddressDetail.setText("");
                break;

            case R.id.rl_address_location:
                Intent mapIntent = new Intent(getActivity(), MapsActivity.class);

                // Start coordinates are sent only when both are known. The chosen point comes back
                // in onActivityResult under REQUEST_SELECT_CUSTOM_LOCATION_INFO.
                if (null != lat && null != longitude) {
                    mapIntent.putExtra("latitude", lat.doubleValue());
                    mapIntent.putExtra("longitude", longitude.doubleValue());
                }
                startActivityForResult(mapIntent, REQUEST_SELECT_CUSTOM_LOCATION_INFO);
                break;

            case R.id.btn_contact_clear:
                mEtContact.setText("");
                break;

            case R.id.btn_business_phone_clear:
                mEtBusinessPhone.setText("");
                break;

            case R.id.iv_qrcode:
                showSelectPicDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 选择二维码图片弹窗
     */
    private void showSelectPicDialog() {
        // A new dialog is built on every tap. Its two buttons and cancel share
        // importDialogClickListener, which relies on selectPicDialog being assigned here in order
        // to dismiss it.
        selectPicDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        selectPicDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);

        Window win = selectPicDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);

        // Full width, content height, anchored to the bottom edge of the screen.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        btn1.setOnClickListener(importDialogClickListener);
        btn2.setOnClickListener(importDialogClickListener);
        btnCancel.setOnClickListener(importDialogClickListener);

        selectPicDialog.setAnimationView(view);

        selectPicDialog.setContentView(view);
        // Overrides the false set earlier, so a tap outside the dialog does close it.
        selectPicDialog.setCanceledOnTouchOutside(true);
        selectPicDialog.setCancelable(true);
        selectPicDialog.show();
    }

    /**
     * Both choices open SelectPhotosActivity for REQUEST_SELECT_QRCODE and differ only in the
     * import source. Cancel just closes the dialog.
     */
    View.OnClickListener importDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_1: {// 从joopic图库中选择
                    // The photo picker is configured through static setters before launch: the
                    // source album, no select-all button and use type 0.
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_JOOPIC);
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    SelectPhotosActivity.setPhotoUseType(0);
                    Intent intent = new Intent(getActivity(), SelectPhotosActivity.class);
                    startActivityForResult(intent, REQUEST_SELECT_QRCODE);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    selectPicDialog.dismiss();
                }
                break;
                case R.id.btn_2: { // 从系统相册中选择
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_SYSTEM);
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    SelectPhotosActivity.setPhotoUseType(0);
                    Intent intentSelectFromSystem = new Intent(getActivity(), SelectPhotosActivity.class);
                    startActivityForResult(intentSelectFromSystem, REQUEST_SELECT_QRCODE);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    selectPicDialog.dismiss();
                }
                break;
                case R.id.btn_cancel:
                    selectPicDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The location result is accepted whenever data is present, without checking resultCode. A
        // missing extra becomes -1.
        if (requestCode == REQUEST_SELECT_CUSTOM_LOCATION_INFO && null != data) {
            lat = data.getDoubleExtra("result_latitude", -1d);
            longitude = data.getDoubleExtra("result_longitude", -1d);
            MyLog.i("ljp", "  ContactInfoFragment  select location:" + lat + "   " + longitude);
        }

        if (requestCode == REQUEST_SELECT_QRCODE && Activity.RESULT_OK == resultCode && null != data) {
            ArrayList<PhotoItem> photoItems = data.getParcelableArrayListExtra("selected_photo_item_list");
            // Only the first selected item is used. It stays in qrCodeItem until saving uploads
            // it.
            qrCodeItem = photoItems.get(0);

            File bmp = new File(qrCodeItem.getPhotoOrgi().substring("file://".length()));
            // The limit is 3 * 1024 * 1024 = 3,145,728 bytes. A larger file is rejected and
            // qrCodeItem is cleared, so save uploads nothing.
            if (bmp.length() > (3 * 1024 * 1024)) {
                ToastUtil.longToast(getString(R.string.joopic_string_qrcode_too_big));
                qrCodeItem = null;
            } else {
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile fills in only the width and height and
                // loads no pixels.
                options1.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(qrCodeItem.getPhotoOrgi().substring("file://".length()), options1);
                // Both sides must be at least 200 px. A 200x200 image passes, while 640x199 is
                // rejected and cleared.
                if (options1.outHeight >= 200 && options1.outWidth >= 200) {
                    imageLoader.displayImage(qrCodeItem.getPhotoOrgi(), mIvQRCode, ImageOptionsUtil.optSelectPage);
                } else {
                    ToastUtil.longToast(getString(R.string.joopic_string_qrcode_too_small));
                    qrCodeItem = null;
                }
            }
        }
    }

    /**
     * Builds and shows a three-level cascading province/city/district picker. Each picker's
     * selection drives the lists below it, and OK writes the joined names into the area field.
     */
    public void initSelectAddressDialog() {
        mSelectAddressDialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        mSelectAddressDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(getActivity(), R.layout.dialog_select_address, null);
        mPvProvince = (VerticalPickerView) view.findViewById(R.id.pv_province);
        mPvCity = (VerticalPickerView) view.findViewById(R.id.pv_city);
        mPvDistrict = (VerticalPickerView) view.findViewById(R.id.pv_zone);

        mPvProvince.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_address_picker_view_text_size));
        mPvCity.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_address_picker_view_text_size));
        mPvDistrict.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_address_picker_view_text_size));

        // Level "1" yields the province names. If the list is empty, nothing is set up and no
        // dialog is shown.
        final ArrayList<String> provinceData = AddressDbManager.getInstance().getAddressesNameByLevel("1"); // 获取省级地址数据
        if (provinceData.size() != 0) { // 为空说明数据库资源文件有问题
            mPvProvince.setData(provinceData);
            // A saved province is preselected by name. Otherwise the first row is chosen and its
            // entry is loaded so mProvince.id is available below.
            if (mProvince != null) {
                mPvProvince.setSelected(mProvince.name);
            } else {
                mPvProvince.setSelected(provinceData.get(0));
                mProvince = AddressDbManager.getInstance().getAddressByName(mPvProvince.getSelected());
            }

            // Cities are the children of the province id. mCity is kept if already set, otherwise
            // it becomes the first city, and it stays null when the province has no cities.
            ArrayList<String> data = AddressDbManager.getInstance().getAddressesNameById(mProvince.id);
            mPvCity.setData(data);
            if (mCity != null) {
                mPvCity.setSelected(mCity.name);
            } else if (data != null && data.size() > 0) {
                mPvCity.setSelected(data.get(0));
                mCity = AddressDbManager.getInstance().getAddressByName(mPvCity.getSelected());
            }

            // Districts are loaded only when a city is selected, and a null city gives an empty
            // district picker.
            ArrayList<String> zoneData = mCity != null ? AddressDbManager.getInstance().getAddressesNameById(mCity.id) : null;
            if (zoneData != null && zoneData.size() > 0) {
                mPvDistrict.setData(zoneData);
                if (mDistrict != null) {
                    mPvDistrict.setSelected(mDistrict.name);
                } else {
                    mPvDistrict.setSelected(zoneData.get(0));
                    mDistrict = AddressDbManager.getInstance().getAddressByName(mPvDistrict.getSelected());
                }
            } else {
                // With no districts, the picker gets a single empty row so it is never empty, and
                // mDistrict is cleared.
                if (zoneData == null) {
                    zoneData = new ArrayList<>();
                }
                zoneData.add("");
                mPvDistrict.setData(zoneData);
                mDistrict = null;
            }

            // Picking a province resets the city to its first entry and the district to that
            // city's first entry. The cascade keeps all three selections consistent.
            mPvProvince.setOnSelectListener(new VerticalPickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    mProvince = AddressDbManager.getInstance().getAddressByName(text);

                    ArrayList<String> data = AddressDbManager.getInstance().getAddressesNameById(mProvince.id);
                    // A province with no cities returns early, leaving the city and district
                    // pickers and mCity/mDistrict as they were.
                    if (data == null || data.size() == 0) {
                        return;
                    }

                    mPvCity.setData(data);
                    mPvCity.setSelected(data.get(0));
                    mCity = AddressDbManager.getInstance().getAddressByName(mPvCity.getSelected());

                    ArrayList<String> zoneData = AddressDbManager.getInstance().getAddressesNameById(mCity.id);
                    if (zoneData != null && zoneData.size() > 0) {
                        mPvDistrict.setData(zoneData);
                        mPvDistrict.setSelected(zoneData.get(0));
                        mDistrict = AddressDbManager.getInstance().getAddressByName(mPvDistrict.getSelected());
                    } else {
                        if (zoneData == null) {
                            zoneData = new ArrayList<>();
                        }
                        zoneData.add("");
                        mPvDistrict.setData(zoneData);
                        mDistrict = null;
                    }
                }
            });

            // Picking a city resets only the district list, to that city's districts with the
            // first one selected.
            mPvCity.setOnSelectListener(new VerticalPickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    mCity = AddressDbManager.getInstance().getAddressByName(text);

                    ArrayList<String> zoneData = AddressDbManager.getInstance().getAddressesNameById(mCity.id);
                    if (zoneData != null && zoneData.size() > 0) {
                        mPvDistrict.setData(zoneData);
                        mPvDistrict.setSelected(zoneData.get(0));
                        mDistrict = AddressDbManager.getInstance().getAddressByName(mPvDistrict.getSelected());
                    } else {
                        if (zoneData == null) {
                            zoneData = new ArrayList<>();
                        }
                        zoneData.add("");
                        mPvDistrict.setData(zoneData);
                        mDistrict = null;
                    }
                }
            });

            mPvDistrict.setOnSelectListener(new VerticalPickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    // The empty placeholder row means no district, so mDistrict becomes null.
                    if (TextUtils.isEmpty(text)) {
                        mDistrict = null;
                    } else {
                        mDistrict = AddressDbManager.getInstance().getAddressByName(mPvDistrict.getSelected());
                    }
                }
            });

            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectAddressDialog.dismiss();
                }
            });

            view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds, for example, "A B C", or "A B" without a district. This text is only
                    // displayed; save sends the entries' names, not this string.
                    String address = "";
                    if (mProvince != null) {
                        address += mProvince.name;
                    }

                    if (mCity != null) {
                        address += " " + mCity.name;
                    }

                    if (mDistrict != null) {
                        address += " " + mDistrict.name;
                    }

                    mEtAddressArea.setText(address);
                    mSelectAddressDialog.dismiss();
                    // Focus moves to the detail field, so the area field can regain focus and open
                    // the picker again later.
                    mEtAddressDetail.requestFocus();
                }
            });

            Window win = mSelectAddressDialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setWindowAnimations(R.style.alpha_anim_style);

            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Unlike the photo dialog, this one is anchored to the top of the screen.
            lp.gravity = Gravity.TOP;
            win.setAttributes(lp);
            mSelectAddressDialog.setContentView(view);
            mSelectAddressDialog.show();
        }
    }

    private void saveInfo() {
        // The waiting dialog is shown first and is dismissed in the result callback of
        // uploadBisinessInfo.
        WaitingSimpleWhiteDialogUtil.showDialog(getActivity(), null, null);
        uploadQRCode();
    }

    /**
     * Posts every field as one JSON profile update for the current user. On success it leaves the
     * page, and on failure it shows a toast and stays.
     */
    private void uploadBisinessInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The switch state is sent as 1 for on and 0 for off.
            jsonObject.put("displayBizInfo", mSwitchShowBusiness.isChecked() ? 1 : 0);
            jsonObject.put("bizOrganization", mEtOgnization.getText().toString().trim());
            jsonObject.put("bizAddressProvince", mProvince != null ? mProvince.name : "");
            jsonObject.put("bizAddressCity", mCity != null ? mCity.name : "");
            jsonObject.put("bizAddressDistrict", mDistrict != null ? mDistrict.name : "");
            jsonObject.put("bizAddressExtras", mEtAddressDetail.getText().toString().trim());
            // org.json removes a key when it is put with a null value, so an unknown coordinate is
            // left out of the payload.
            jsonObject.put("bizLatitude", lat);
            jsonObject.put("bizLongitude", longitude);
            jsonObject.put("bizContact", mEtContact.getText().toString().trim());
            jsonObject.put("bizPhone", mEtBusinessPhone.getText().toString().trim());

            CommentClientController.modifyUserProfileV3(mUserInfoManager.getmUserId(), jsonObject.toString(), new CommentClientController.HttpResultListener() {
                @Override
                public void onHttpResult(final HttpRequestBaseResult result) {
                    // The result callback is moved onto the UI thread before it touches the dialog
                    // or the fragment stack.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            // A null result only closes the waiting dialog and keeps the page
                            // open. Return code 0 counts as success.
                            if (null != result) {
                                if (result.getRetCode() == 0) {
                                    popBack();
                                } else {
                                    ToastUtil.shortToast("设置失败！");
                                }
                            }

                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the QR image picked and accepted in onActivityResult. Null means there is no new image
     * to upload.
     */
    private PhotoItem qrCodeItem;

    /**
     * Uploads the pending QR image, if there is one, and then always calls uploadBisinessInfo, so
     * the profile post follows the image upload.
     */
    private void uploadQRCode() {
        // Runs on a new thread so that the image upload stays off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != qrCodeItem) {
                    String url;
                    if (UserAuthManager.isAbroad()) {
                        url = "https://api-int.service.example/";
                    } else {
                        url = "https://api.service.example/";
                    }
                    // The user id is appended to the chosen base, for example base +
                    // "v3/users/42/bizQRCode".
                    url = url + "v3/users/" + UserInfoManager.getmUserInfo().getmUserId() + "/bizQRCode";
                    CommentClientController.upload(qrCodeItem.getPhotoOrgi().substring("file://".length()), url);
                    // The profile post is switched back to the UI thread after upload returns.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadBisinessInfo();
                        }
                    });
                } else {
                    // With no new image, the profile is posted straight from this worker thread.
                    uploadBisinessInfo();
                }
            }
        }).start();
    }

    /**
     * Removes this page through the user info manager's page stack and shows the tab host again.
     */
    private void popBack() {
        mUserInfoManager.popStackedPage(getActivity(), getFragmentManager());
        mUserInfoManager.showTabHost();
    }
}
