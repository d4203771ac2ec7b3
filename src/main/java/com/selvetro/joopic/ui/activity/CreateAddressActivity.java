/*
 * Screen for creating a new shipping address or editing or deleting an existing one, chosen by
 * whether the launching intent carries an address bean. The text fields are copied into string
 * fields as the user types, and the save button is enabled only while the required values and a
 * province and city are set. Province, city and area are picked in a dialog of three linked picker
 * columns, filled from AddressDbManager, which keeps the selected AddressBean objects in shared
 * fields. Add, update and delete requests go as Bundle messages to the client handler held by
 * UserInfoManager. Replies come back to mHandler, which closes the waiting dialog and either shows
 * the error or finishes, and finish always returns the current address bean as the result.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.AddressBean;
import com.selvetro.joopic.manager.AddressDbManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.MyAddressBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.VerticalPickerView;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The activity is the click, checked-change and key listener for its own views, and each callback
 * picks its action by view id.
 */
public class CreateAddressActivity extends UMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnKeyListener {
    private ImageView mBtnBack;
    private TextView mBtnDelete;
    private EditText mEtName;
    private EditText mEtPhnoe;
    private EditText mEtAddressDetail;
    private EditText mEtZipCode;
    private Switch mSwitchIsDefaultAddress;
    private TextView mTvSave;
    /**
     * UserInfoManager singleton read when the activity is built; add, update and delete take the
     * client handler from it to send their requests.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * Null means create mode and non-null means edit mode; it is read once in initView and on
     * every save to choose between adding and updating.
     */
    private MyAddressBean mAddressBean;
    /**
     * These four strings start empty rather than null, so refreshBtnSaveState can call trim() on
     * them before the user types anything; the text watchers keep them equal to the fields.
     */
    private String mName = "";
    private String mPhone = "";
    private String mAddressDetail = "";
    private String mZipCode = "";
    private EditText mEtAddressArea;
    /**
     * A new dialog is assigned on every open; the cancel and OK listeners dismiss whichever one
     * this field holds at that moment.
     */
    private Dialog mSelectAddressDialog;
    private VerticalPickerView mPvProvince;

    private VerticalPickerView mPvCity;

    private VerticalPickerView mPvArea;

    /**
     * The current province, city and area selection, shared by initData, the picker listeners and
     * the save path; mArea may stay null because an area is optional.
     */
    private AddressBean mProvince;
    private AddressBean mCity;
    private AddressBean mArea;
    View mNetworkNoAvailable;

    /**
     * Built with the no-argument constructor in a field initializer, so it is bound to the UI
     * thread's looper and its replies can touch views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Reply code sent after addAddress; an empty id means failure, and errmsg, if
                // present, is shown in a toast.
                case 4064:{
                    WaitingSimpleDialog.closeWaitingDlg();
                    Bundle data = msg.getData();
                    String id = data.getString("id");
                    MyLog.i("dev","            add address suc  id:" + id );
                    if(TextUtils.isEmpty(id)){
                        String errCode = data.getString("errcode");
                        String errMsg = data.getString("errmsg");
                        if(!TextUtils.isEmpty(errMsg)){
                            Toast.makeText(CreateAddressActivity.this,errMsg + "   dev",Toast.LENGTH_SHORT).show();
                        }
                        // A bean that still has no id was made by the failed addAddress; clearing
                        // it keeps onClick choosing addAddress on the next save instead of
                        // updating an address that was never stored.
                        if(mAddressBean != null && TextUtils.isEmpty(mAddressBean.id)){
                            mAddressBean = null;
                        }

                    }else{
                        // The server id is written into the bean before finish, so the result
                        // returned by setActivityResult carries it.
                        mAddressBean.id = id;
                        CreateAddressActivity.this.finish();
                    }

                    break;
                }
                // This branch and the next do the same thing: close the waiting dialog, finish on
                // a non-empty id, otherwise toast errmsg.
                case 4065:{
                    WaitingSimpleDialog.closeWaitingDlg();
                    Bundle data = msg.getData();
                    String id = data.getString("id");
                    MyLog.i("dev","            add address suc  id:" + id );
                    if(TextUtils.isEmpty(id)){
                        String errCode = data.getString("errcode");
                        String errMsg = data.getString("errmsg");
                        if(!TextUtils.isEmpty(errMsg)){
                            Toast.makeText(CreateAddressActivity.this,errMsg,Toast.LENGTH_SHORT).show();
                        }

                    }else{

                        CreateAddressActivity.this.finish();
                    }

                    break;
                }
                case 4066:{
                    WaitingSimpleDialog.closeWaitingDlg();
                    Bundle data = msg.getData();
                    String id = data.getString("id");
                    MyLog.i("dev","            add address suc  id:" + id );
                    if(TextUtils.isEmpty(id)){
                        String errCode = data.getString("errcode");
                        String errMsg = data.getString("errmsg");
                        if(!TextUtils.isEmpty(errMsg)){
                            Toast.makeText(CreateAddressActivity.this,errMsg,Toast.LENGTH_SHORT).show();
                        }

                    }else{

                        CreateAddressActivity.this.finish();
                    }

                    break;
                }


                default:{
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        ButterKnife.bind(this);
        // The address sits inside a nested Bundle under "data"; when either is absent the screen
        // stays in create mode.
        Bundle data = getIntent().getBundleExtra("data");
        if(data != null){
            mAddressBean = data.getParcelable("address");
        }
        // initView must run before initData, because initData writes into the views that initView
        // looks up, and it reads mAddressBean to pick the title.
        initStatusBar();
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes whether save can be pressed each time the screen returns to the foreground.
        refreshBtnSaveState();
    }

    private void initStatusBar() {


        Window window = getWindow();
// 透明状态栏


        WindowManager.LayoutParams winParams = window.getAttributes();
        // Lets the content be laid out under the status bar; together with the translucent-status
        // flag and the tint below, the bar shows over the layout.
        int mLayoutFlags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        window.getDecorView().setSystemUiVisibility(mLayoutFlags);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        window.setAttributes(winParams);

// 状态栏 tint 设置
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // The tint manager colours the status bar area from the R.color.trans resource.
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.trans);//设置状态栏颜色
    }



    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.iv_left);
        // Only edit mode wires the right-hand title view as a delete button, so the tv_title_right
        // click case can only fire for an existing address.
        if(mAddressBean == null){
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(R.string.joopic_string_mall_new_shipping_address);
        }else{
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(R.string.joopic_string_title_edit_address);
            mBtnDelete = (TextView) findViewById(R.id.tv_title_right);
            mBtnDelete.setText(R.string.joopic_string_common_delete);
            mBtnDelete.setOnClickListener(this);
        }
        mBtnBack.setOnClickListener(this);

        //地区编辑框
        mEtAddressArea = (EditText) findViewById(R.id.et_address_area);
        // Input type TYPE_NULL keeps the soft keyboard from opening; the area is picked through the
        // dialog instead.
        mEtAddressArea.setInputType(InputType.TYPE_NULL);
        // Focus and click both open the picker, so it shows whether the tap moves focus into the
        // field or lands on a field that already has focus.
        mEtAddressArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    initSelectAddressDialog();
                }

            }
        });
        mEtAddressArea.setOnClickListener(this);

        mEtName = (EditText) findViewById(R.id.et_name);

        mEtPhnoe = (EditText) findViewById(R.id.et_phone);

        mEtPhnoe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MyLog.i("dev","          etphone focuschange:" + hasFocus);

            }
        });
        mEtAddressDetail = (EditText) findViewById(R.id.et_address_detail);
        mEtZipCode = (EditText) findViewById(R.id.et_zip_code);
        // Only the name and street fields get the key listener; see onKey for how Enter moves
        // focus.
        mEtName.setOnKeyListener(this);

        mEtAddressDetail.setOnKeyListener(this);

        mSwitchIsDefaultAddress = (Switch) findViewById(R.id.sw_default_address);
        mSwitchIsDefaultAddress.setOnCheckedChangeListener(this);

        mTvSave = (TextView) findViewById(R.id.tv_save);
        mTvSave.setOnClickListener(this);
        // Each watcher copies the whole text into its string field on every change and re-checks
        // the save button.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mName = s.toString();
                refreshBtnSaveState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtPhnoe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhone = s.toString();
                refreshBtnSaveState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtAddressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAddressDetail = s.toString();
                refreshBtnSaveState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The zip code is copied like the others, but refreshBtnSaveState does not require it, so
        // it can be left empty.
        mEtZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mZipCode = s.toString();
                refreshBtnSaveState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNetworkNoAvailable = findViewById(R.id.net_not_available);
    }

    private void initData() {
        // In create mode nothing is filled in. In edit mode the bean's name, phone and zip code
        // must be non-null, since their lengths are read.
        if(mAddressBean != null){
            mEtName.setText(mAddressBean.name);
            // Places the cursor at the end but never past index 10; a 14-character name puts it at
            // 10, a 6-character name at 6. The zip code below is capped at 6 in the same way.
            mEtName.setSelection(mAddressBean.name.length()> 10 ? 10: mAddressBean.name.length());
            mEtPhnoe.setText(mAddressBean.phone);
            mEtPhnoe.setSelection(mAddressBean.phone.length());
            mEtAddressDetail.setText(mAddressBean.street);
            mEtZipCode.setText(mAddressBean.zipcode);
            mEtZipCode.setSelection(mAddressBean.zipcode.length()>6 ? 6: mAddressBean.zipcode.length());
            mSwitchIsDefaultAddress.setChecked(mAddressBean.isDefault == 1);
            // The bean stores region ids; the beans are looked up so that the dialog and save path
            // work with names and ids. Province and city must be found, since their names are read
            // without a null check.
            mProvince = AddressDbManager.getInstance().getAddressById(mAddressBean.province);
            mCity = AddressDbManager.getInstance().getAddressById(mAddressBean.city);
            mArea = AddressDbManager.getInstance().getAddressById(mAddressBean.area);
            String areaName = "";
            if(mArea != null){
                areaName = mArea.name;
            }
            // A missing area becomes an empty name, so "Province City " keeps a trailing space;
            // the cursor goes to its end.
            String area = mProvince.name + " " + mCity.name + " " + areaName;
            mEtAddressArea.setText(area);
            mEtAddressArea.setSelection(area.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the confirmation dialog; the request itself is sent only from its delete
            // button.
            case R.id.tv_title_right:{
                initDeleteDialog();
                break;
            }
            case R.id.et_address_area:{
                //弹出dialog
                initSelectAddressDialog();
                break;
            }
            case R.id.tv_save:{
                // Save is blocked until the phone passes isMobileNo; the dialog has only an OK
                // button with no action, and the address is not sent.
                if(!isMobileNo(mPhone)){
                    //弹出对话框
                    MDialogBuilder mdb = new MDialogBuilder();
                    mdb.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null);
                    Dialog dialog = mdb.setTitle(ResourceUtil.getString(R.string.joopic_string_common_phone_number_invalid)).build(CreateAddressActivity.this);
                    dialog.show();
                    return;
                }
                // Same mode test as initView; after a failed add the handler resets mAddressBean
                // to null so this test still picks addAddress.
                if(mAddressBean == null){

                    addAddress();
                }else{
                    updateAddress();
                }

                break;
            }

            case R.id.iv_left:{
                CreateAddressActivity.this.finish();
                break;
            }

            default:{
                break;
            }
        }

    }

    /**
     * Builds and shows a fresh picker dialog on every call. Each column is filled from
     * AddressDbManager and preselected from the current fields, or from the first entry when a
     * field is null. Defaults chosen here are written straight into mProvince, mCity and mArea, so
     * the old values are kept for cancel to restore.
     */
    public void initSelectAddressDialog() {
        //创建显示弹出框



        mSelectAddressDialog = new Dialog(this, R.style.Theme_Transparent);
        mSelectAddressDialog.setCanceledOnTouchOutside(true);
        View selectAddressView = View.inflate(this,
                R.layout.dialog_select_address, null);
        mPvProvince = (VerticalPickerView) selectAddressView.findViewById(R.id.pv_province);
        mPvCity = (VerticalPickerView) selectAddressView.findViewById(R.id.pv_city);
        mPvArea = (VerticalPickerView) selectAddressView.findViewById(R.id.pv_zone);
        mPvProvince.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_address_picker_view_text_size));
        mPvCity.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_address_picker_view_text_size));
        mPvArea.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_address_picker_view_text_size));
        // Level "1" entries form the first column; when there are none, the method returns before
        // any dialog is shown and no selection changes.
        ArrayList<String> provinceList = AddressDbManager.getInstance().getAddressesNameByLevel("1");
        if(provinceList.size() == 0){
            return;
        }
        // Snapshot taken before the defaults below may overwrite the fields; only the cancel
        // button restores it.
        final AddressBean oldProvince = mProvince;
        final AddressBean oldCity = mCity;
        final AddressBean oldArea = mArea;
        mPvProvince.setData(provinceList);
        // With no previous choice the first province is selected and its bean is looked up by name
        // alone.
        if(mProvince != null){
            mPvProvince.setSelected(mProvince.name);
        }else{
            mPvProvince.setSelected(provinceList.get(0));
            mProvince = AddressDbManager.getInstance().getAddressByName(mPvProvince.getSelected());
        }
        // Cities are the names under the selected province's id; if mCity is still null
        // afterwards, for example because the list is empty, no city is preselected.
        ArrayList<String> cityList = AddressDbManager.getInstance().getAddressesNameById(mProvince.id);
        mPvCity.setData(cityList);
        if(mCity!=null){
            mPvCity.setSelected(mCity.name);
        }else if( cityList!=null && cityList.size() > 0 ){
            mPvCity.setSelected(cityList.get(0));
            mCity = getAddressByName(mProvince, mPvCity.getSelected());
        }
        // With no city there is no area list, and the branch below handles that case the same way
        // as an empty list.
        ArrayList<String> zoneList = mCity == null ? null : AddressDbManager.getInstance().getAddressesNameById(mCity.id);
        if(zoneList != null && zoneList.size() > 0){
            mPvArea.setData(zoneList);
            if(mArea!=null){
                mPvArea.setSelected(mArea.name);
            }else{
                mPvArea.setSelected(zoneList.get(0));
                mArea = getAddressByName(mCity, mPvArea.getSelected());
            }
        }else{
            if(zoneList == null){
                zoneList = new ArrayList<>();
            }
            // A single empty entry keeps the area column from being empty; an empty selection is
            // read as "no area", so mArea is cleared.
            zoneList.add("");
            mPvArea.setData(zoneList);
            mArea = null;
        }
        // Defaults may have just set province and city, which can enable save before OK is
        // pressed.
        refreshBtnSaveState();

        // Changing the province resets city and area to the first entries of the new lists. When
        // the province has no cities, the city and area pickers, mCity and mArea are cleared.
        mPvProvince.setOnSelectListener(new VerticalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The province is found by name, and the first city and its first area become the
                // new selection. For a province with no cities, both columns show one empty entry
                // and mCity and mArea become null, which disables save.
                mProvince = AddressDbManager.getInstance().getAddressByName(text);
                ArrayList<String> cityList = AddressDbManager.getInstance().getAddressesNameById(mProvince.id);
                if(cityList != null && cityList.size() !=0){
                    mPvCity.setData(cityList);
                    mPvCity.setSelected(cityList.get(0));
                    mCity = getAddressByName(mProvince, mPvCity.getSelected());
                    ArrayList<String> areaList = AddressDbManager.getInstance().getAddressesNameById(mCity.id);
                    if(areaList != null && areaList.size() > 0){
                        mPvArea.setData(areaList);
                        mPvArea.setSelected(areaList.get(0));
                        mArea = getAddressByName(mCity, mPvArea.getSelected());
                    }else{
                        if(areaList == null){
                            areaList = new ArrayList<>();
                        }
                        areaList.add("");
                        mPvArea.setData(areaList);
                        mArea = null;
                    }
                    refreshBtnSaveState();
                }else{
                    ArrayList<String> emptyList = new ArrayList<>();
                    emptyList.add("");
                    mPvCity.setData(emptyList);
                    mPvArea.setData(new ArrayList<>(emptyList));
                    mCity = null;
                    mArea = null;
                    refreshBtnSaveState();
                }
            }
        });
        mPvCity.setOnSelectListener(new VerticalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {

                // The city is looked up among the current province's children, so a name shared
                // with a city of another province cannot be picked; the area resets to the first
                // one or to the empty entry.
                mCity = getAddressByName(mProvince, text);
                ArrayList<String> areaList = mCity == null ? null : AddressDbManager.getInstance().getAddressesNameById(mCity.id);
                if(areaList != null && areaList.size() > 0){
                    mPvArea.setData(areaList);
                    mPvArea.setSelected(areaList.get(0));
                    mArea = getAddressByName(mCity, mPvArea.getSelected());
                }else{
                    if(areaList == null){
                        areaList = new ArrayList<>();
                    }
                    areaList.add("");
                    mPvArea.setData(areaList);
                    mArea = null;
                }
                refreshBtnSaveState();

            }
        });
        mPvArea.setOnSelectListener(new VerticalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The empty placeholder clears the area. Save does not depend on the area, so the
                // button state is not refreshed here.
                if(TextUtils.isEmpty(text)){
                    mArea = null;
                }else{
                    mArea = getAddressByName(mCity, mPvArea.getSelected());
                }
            }
        });

        View tvCancel = selectAddressView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the selection held before the dialog opened, including any defaults the
                // dialog filled in, and re-checks save.
                mProvince = oldProvince;
                mCity = oldCity;
                mArea = oldArea;
                refreshBtnSaveState();
                CreateAddressActivity.this.mSelectAddressDialog.dismiss();
            }
        });

        //创建确定按钮的OnClickListener


        View tvOk = selectAddressView.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the names with single spaces, skipping null parts; for example a province
                // and city with no area give "P C" with no trailing space.
                String text = "";
                if(mProvince != null){
                    text += mProvince.name;
                }
                if(mCity!= null){
                    text += " " + mCity.name;
                }
                if(mArea  != null){
                    text += " " + mArea.name;
                }
                mEtAddressArea.setText(text);
                mSelectAddressDialog.dismiss();
                // Moves the user on to the street field once the region is set.
                mEtAddressDetail.requestFocus();
            }
        });
        //窗口设置
        Window win = mSelectAddressDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width and pinned to the top of the window, with the decor padding removed so the
        // panel touches the edges.
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);

        mSelectAddressDialog.setContentView(selectAddressView);
        mSelectAddressDialog.show();

    }

    /** The child of parent named name: a name alone may also be that of a place elsewhere. */
    private static AddressBean getAddressByName(AddressBean parent, String name) {
        // Scans the children of parent (matched by upid) and returns the first whose name is
        // exactly equal, or null if none matches. parent must not be null.
        for (AddressBean address : AddressDbManager.getInstance().getAddressesByUpid(parent.id)) {
            if (address.name.equals(name)) {
                return address;
            }
        }
        return null;
    }

    /**
     * mobileNums may be null or empty; both return false before the regex is tried.
     */
    private boolean isMobileNo(String mobileNums) {
        /**
         * 判断字符串是否符合手机号码格式
         *
         * @param mobileNums 手机号码字符串
         * @return 手机号码格式正确返回true，否则返回false
         */

        String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3578中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

        // matches() must cover the whole string, so "13812345678" passes, while "+8613812345678",
        // "1381234567" (10 digits) and "16812345678" fail.
        if (TextUtils.isEmpty(mobileNums)) {
            return false;
        } else
            return mobileNums.matches(telRegex);
    }

    /**
     * 添加地址
     */
    private void addAddress(){
        // The new bean is stored before sending, so the reply handler can write the server id into
        // it and finish can return it. Province and city are read without null checks; save is
        // enabled only when both are set.
        mAddressBean = new MyAddressBean();
        mAddressBean.province = mProvince.id;
        mAddressBean.city = mCity.id;
        if(mArea != null){
            mAddressBean.area = mArea.id ;
        }
        mAddressBean.street = mAddressDetail;
        mAddressBean.zipcode = mZipCode;
        // The switch is read only here and in updateAddress; its change callback does nothing.
        mAddressBean.isDefault = mSwitchIsDefaultAddress.isChecked()? 1:0;
        mAddressBean.name = mName;
        mAddressBean.phone = mPhone;
        WaitingSimpleDialog.openWaitingDlg(this,true);
        String userId = UserInfoManager.getmUserInfo().getmUserId();
        // The reply handler is registered before the message is sent, so the answer comes back to
        // this screen's mHandler.
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        Bundle data = new Bundle();
        data.putString("unionId",userId);
        // The user id is sent under both "unionId" and "selvetroUserId".
        data.putString("selvetroUserId",userId);
        data.putString("name",mName);
        data.putString("phone",mPhone);
        data.putString("province",mProvince.id);
        data.putString("city",mCity.id);
        // The area is optional; with none chosen the bean keeps its default area and the "area"
        // key is left out of the request.
        if(mArea != null){
            data.putString("area",mArea.id );
        }
        data.putString("street",mAddressDetail);
        data.putString("zipcode",mZipCode );
        data.putString("defaultAddress",mSwitchIsDefaultAddress.isChecked()?"1":"0");
        data.putString("joopic_cmd","tools/packages/shoppingcart/api/v1/insert_address");
        // The message goes to the client handler's target, with the command path under
        // "joopic_cmd" and the user id under both user keys.
        Message msg = userInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }
    private void deleteAddress(){
        // Reached only through the delete dialog, which exists only in edit mode, so mAddressBean
        // is non-null here; only the id and user keys are sent.
        WaitingSimpleDialog.openWaitingDlg(this,true);
        String userId = UserInfoManager.getmUserInfo().getmUserId();
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        Bundle data = new Bundle();
        data.putString("unionId",userId);
        data.putString("selvetroUserId",userId);
        data.putString("id",mAddressBean.id);
        data.putString("joopic_cmd","tools/packages/shoppingcart/api/v1/del_address");
        Message msg = userInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }
    private void updateAddress(){
        // Sends the same fields as addAddress plus the existing id. Unlike addAddress it does not
        // write the edits into mAddressBean, so the returned result holds the bean as it was
        // received.
        WaitingSimpleDialog.openWaitingDlg(this,true);
        String userId = UserInfoManager.getmUserInfo().getmUserId();
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        Bundle data = new Bundle();
        data.putString("id",mAddressBean.id);
        data.putString("unionId",userId);
        data.putString("selvetroUserId",userId);
        data.putString("name",mName);
        data.putString("phone",mPhone);
        data.putString("province",mProvince.id);
        data.putString("city",mCity.id);
        if(mArea != null){
            data.putString("area",mArea.id );
        }
        data.putString("street",mAddressDetail);
        data.putString("zipcode",mZipCode );
        data.putString("defaultAddress",mSwitchIsDefaultAddress.isChecked()?"1":"0");
        data.putString("joopic_cmd","tools/packages/shoppingcart/api/v1/update_address");
        Message msg = userInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The default-address switch is not acted on when it changes; its state is read when the
        // request is built.
        int id = buttonView.getId();
        switch (id){
            case R.id.sw_default_address:{

                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Returning true consumes the key; any other key or view returns false so normal editing goes
     * on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()){

            case R.id.et_name:{
                // Enter in the name field clears its focus instead of adding a line, and Enter in
                // the street field moves focus to the zip code.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    v.clearFocus();
                    return true;
                }

                break;
            }
            case R.id.et_address_detail:{
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    mEtZipCode.requestFocus();
                    return true;
                }
                break;
            }
            default:{
                break;
            }
        }
        return false;
    }

    private void refreshBtnSaveState(){
        // Save needs phone, name and street to be non-blank after trimming, plus a province and a
        // city; a name of only spaces keeps it disabled. Area and zip code are optional, and the
        // phone format is checked only on click.
        if(!TextUtils.isEmpty(mPhone.trim()) && !TextUtils.isEmpty(mName.trim()) && !TextUtils.isEmpty(mAddressDetail.trim()) && mProvince !=null && mCity !=null){
            mTvSave.setEnabled(true);
        }else{
            mTvSave.setEnabled(false);
        }
    }
    /**
     * Confirmation dialog that cannot be closed by touching outside it; delete sends the request
     * and closes the dialog, and mHandler finishes the screen once the reply has an id.
     */
    public void initDeleteDialog() {
        //创建显示弹出框
        final Dialog deleteDialog = new Dialog(this, R.style.Theme_Transparent);
        deleteDialog.setCanceledOnTouchOutside(false);
        View deleteView = View.inflate(this,
                R.layout.dialog_album_delete, null);
        ButterKnife.bind(deleteDialog);
        TextView tvTitle = (TextView)deleteView.findViewById(R.id.tv_title);
        TextView tvDelete = (TextView)deleteView.findViewById(R.id.tv_delete_pic);
        TextView tvCancel = (TextView)deleteView.findViewById(R.id.tv_cancel);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_delete_a_address_confirm_info));
        tvDelete.setText(ResourceUtil.getString(R.string.joopic_string_common_delete));

        //窗口设置
        Window win = deleteDialog.getWindow();
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        //添加按钮监听
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteAddress();
                deleteDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setContentView(deleteView);
        deleteDialog.show();
    }

    /**
     * On a background thread, creates an SQLite file named selvetro_address.db in the external
     * files directory for the user id, then fills it from an asset.
     */
    private void createDbFile(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = UserInfoManager.getmUserInfo().getmUserId();
                File appDir = CreateAddressActivity.this.getExternalFilesDir(userId);

                String path = appDir.getAbsoluteFile().getAbsolutePath();

                File dbFile = new File(path +"/selvetro_address.db");

                // Write-ahead logging is switched on before the table is created and the rows are
                // loaded.
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile,null);
                db.enableWriteAheadLogging();
                // Region table keyed by id, with each row's parent in upid; this is the relation
                // getAddressByName walks through getAddressesByUpid.
                String sql = "create table table_address (id numeric primary key not null,name varchar(200),level numeric,usetype numeric,upid numeric,displayorder numeric);";
                db.execSQL(sql);

                try{
                    InputStreamReader inputReader = new InputStreamReader(CreateAddressActivity.this.getResources().getAssets().open("selvetro_address.txt") );
                    BufferedReader bufReader = new BufferedReader(inputReader);
                    String content;
                    // Each line of selvetro_address.txt runs as one SQL statement; an exception
                    // stops the loop and is caught with no further action.
                    while((content = bufReader.readLine()) != null){
                        MyLog.i("dev",content);
                        db.execSQL(content);
                    }
                }catch (Exception e){

                }
                // Posts code 4064 with no data, so the handler finds no id and takes that case's
                // failure path without a toast.
                CreateAddressActivity.this.mHandler.sendEmptyMessage(4064);


            }
        }).start();
    }

    /**
     * Every way out of the screen through finish, including the title back button and successful
     * replies, first sets the result.
     */
    @Override
    public void finish() {
        setActivityResult();
        super.finish();
    }
    private void setActivityResult(){
        // The result is always RESULT_OK; in create mode the "address" extra is null unless an add
        // succeeded, so the caller must check it.
        Intent intent = new Intent();
        intent.putExtra("address",mAddressBean);
        setResult(RESULT_OK,intent);
    }
}
