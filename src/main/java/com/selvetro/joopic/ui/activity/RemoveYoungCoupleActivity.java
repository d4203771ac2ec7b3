/*
 * Shows the user's bound devices and lets them unbind devices or move a cloud-storage gift space
 * from one device to another. loadDataFromDb fills the list from CamBuddyManager and the stored
 * label of the activated device. mState picks the mode: 0 browse, 1 multi-select for unbinding, 2
 * pick a device for the gift space (set from the launch intent). Each user action puts a
 * joopic_cmd path and its arguments into a Bundle, posts it to a client handler and shows a
 * waiting dialog. The shared mHandler then receives the reply by message code, dismisses the
 * dialog, updates preferences and local stores, and reloads the list. mSelectedDevicesList and
 * mWillBindDevice carry the chosen devices from the click to the handler that reads the result.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HMacMD5;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.BindCloudStorageResult;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.support.ClientWorker;
import com.selvetro.joopic.db.DbCloudDevicesManager;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.db.beans.RemoveYoungCouoleBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.adapter.YoungCoupleListAdapter;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveYoungCoupleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key read in onCreate; when its value equals FROM_TAG_ACTIVATE_CLOUD_SPACE, the
     * screen opens in pick mode (mState 2).
     */
    public static final String FROM_TAG = "from_tag";
    public static final String FROM_TAG_ACTIVATE_CLOUD_SPACE = "FROM_TAG_ACTIVATE_CLOUD_SPACE";
    private ListView mLv;
    private YoungCoupleListAdapter youngCoupleListAdapter;
    private Button mButtonUnBind;
    private LinearLayout mLl;

    private TextView mTextViewEdit;

    private RelativeLayout mEmptyLayout;
    private CheckBox mCbSelectedAll;

    /**
     * Single list instance shared with the adapter. loadDataFromDb clears and refills it in place,
     * so a later notifyDataSetChanged shows new data without creating a new adapter.
     */
    private ArrayList<ProductBindBean> localBindList = new ArrayList<>();
    /**
     * Devices chosen for the pending unbind. It is filled by the delete button or
     * singleDeleteYoungCouple, then read again when the server reply arrives, so it must not
     * change while a request is in flight.
     */
    private ArrayList<ProductBindBean> mSelectedDevicesList = new ArrayList<>();
    /**
     * 0 = browse, 1 = edit/multi-select (toggled by the title-right text), 2 = choose a device for
     * the gift space. The adapter gets the same value so rows draw to match.
     */
    private int mState = 0;
    /**
     * Default source tag. It is kept unless the intent carries a non-empty FROM_TAG.
     */
    private String mFromTag = "my_device";

    /**
     * Device whose label matches the stored activated-gift-space preference, or null when none
     * does. Rebuilt on every loadDataFromDb.
     */
    private ProductBindBean mLastBindedDevice;

    /**
     * Device tapped in pick mode. The 4008 success branch stores its label as the activated
     * device, and the 4009 success branch binds it after the old device is released.
     */
    private ProductBindBean mWillBindDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is fixed from the intent before super.onCreate, so mState is already set for
        // whatever the base class runs during creation.
        setContentView(R.layout.activity_remove_young_couple);

        Intent intent = getIntent();
        if (intent != null) {
            String tag = intent.getStringExtra(FROM_TAG);
            if (!TextUtils.isEmpty(tag)) {
                mFromTag = tag;
            }
        }

        // Only the exact FROM_TAG_ACTIVATE_CLOUD_SPACE value switches to pick mode. Any other
        // non-empty tag leaves mState at 0.
        if (mFromTag.equals(FROM_TAG_ACTIVATE_CLOUD_SPACE)) {
            mState = 2;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Reloads first, so the size checks below see the current list and mLastBindedDevice.
        loadDataFromDb();

        // The adapter is created only when there are devices. With an empty list
        // youngCoupleListAdapter stays null, and the null checks in onClick rely on that.
        if (localBindList != null && localBindList.size() > 0) {
            youngCoupleListAdapter = new YoungCoupleListAdapter(RemoveYoungCoupleActivity.this,
                    localBindList, mState, R.layout.young_couple_list_item);
            mLv.setAdapter(youngCoupleListAdapter);
        }

        if (localBindList != null && localBindList.size() == 0) {
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }

        // In pick mode the edit toggle is hidden, so the user cannot switch to the unbind mode
        // from here.
        if (mState == 2) {
            mTextViewEdit.setVisibility(View.GONE);
        } else {
            mTextViewEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        findViewById(R.id.young_couple_delete).setOnClickListener(this);
        // The same view registered for clicks just above. It is cast here so refreshUnbindBtn can
        // enable it and recolor it.
        mButtonUnBind = (Button) findViewById(R.id.young_couple_delete);

        mTextViewEdit = (TextView) findViewById(R.id.tv_title_right);
        TextView mPromptTitle = (TextView) findViewById(R.id.test_title);
        mPromptTitle.setText(getString(R.string.joopic_string_unbound_empty_title));
        mEmptyLayout = (RelativeLayout) findViewById(R.id.activity_remove_young_couple_rl);

        // Hidden by default. initData and the 255 reply branch show it once the list is empty.
        mEmptyLayout.setVisibility(View.GONE);

        mLl = (LinearLayout) findViewById(R.id.young_couple_ll);

        mTextViewEdit.setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mCbSelectedAll = (CheckBox) findViewById(R.id.young_couple_checkBox);

        mCbSelectedAll.setOnClickListener(this);

        // The checkbox title gets its own listener, which applies the opposite of the checkbox's
        // current state (see the young_couple_checkBox_title case in onClick).
        findViewById(R.id.young_couple_checkBox_title).setOnClickListener(this);

        mLv = (ListView) findViewById(R.id.my_young_couple_list);

        mLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        mTextViewEdit.setText(getString(R.string.joopic_string_exif_edit_state));

        mTitle.setText(getString(R.string.joopic_string_my_cambuddy));

        // Nothing is selected at start, so unbinding starts disabled. refreshUnbindBtn enables it
        // once any item is selected.
        mButtonUnBind.setEnabled(false);
        mButtonUnBind.setBackgroundColor(Color.parseColor("#9b9998"));

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Edit mode: toggles the row's selection flag on the bean itself, then redraws and
                // recomputes the button and select-all state from the beans.
                if (mState == 1) {
                    localBindList.get(position).setSelected(!localBindList.get(position).isSelected());
                    youngCoupleListAdapter.notifyDataSetChanged();
                    refreshUnbindBtn();
                } else if (mState == 2) {
                    mWillBindDevice = localBindList.get(position);
                    if (mLastBindedDevice != null) {// 判断小空间是否够用
                        // Asks for confirmation only when the current holder has more expand
                        // storage than the chosen device. Example: holder 10, chosen 5 shows the
                        // dialog; holder 5, chosen 10 unbinds directly. Tapping the holder itself
                        // gives equal sizes, so it is unbound and then bound again.
                        if (mLastBindedDevice.getExpandSotrageSize() > localBindList.get(position).getExpandSotrageSize()) {
                            new MDialogBuilder()
                                    .setBtnType(1)
                                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unBindWithCloud(mLastBindedDevice.getProductLabel());
                                        }
                                    })
                                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                                    .setTitle(ResourceUtil.getString(R.string.joopic_string_my_storage_activate_gift_space_small_space_tips))
                                    .setSubTitleVisible(false)
                                    .setCanceledOnTouchOutside(true)
                                    .build(RemoveYoungCoupleActivity.this)
                                    .show();
                        } else {
                            unBindWithCloud(mLastBindedDevice.getProductLabel());
                        }
                    } else {
                        bindWithCloud(mWillBindDevice.getProductLabel());
                    }
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {

    }

    private void loadDataFromDb() {
        // Cleared and refilled rather than replaced, so the adapter's reference to localBindList
        // stays valid.
        localBindList.clear();
        localBindList.addAll(CamBuddyManager.getLocalBindList());

        String activatedDevice = PreferencesUtil.getString(this, PreferencesUtil.PREFERENCE_KEY_ACTIVATED_GIFT_SPACE_DEVICE, "");
        MyLog.i("devlog", "   activatedDevice id:" + activatedDevice);
        mLastBindedDevice = null;
        // Marks the device whose label equals the stored activated label as cloud-bound and swaps
        // it to index 0; every other device is marked unbound. Example: [A,B,C] with C activated
        // gives [C,B,A]. The swapped-in A now sits at index 2, past the loop's position, and is
        // not revisited.
        if (localBindList != null && localBindList.size() > 0) {
            for (int i = 0; i < localBindList.size(); i++) {
                // An empty stored label matches nothing, so every device gets false and
                // mLastBindedDevice stays null.
                if (!TextUtils.isEmpty(activatedDevice) && TextUtils.equals(localBindList.get(i).getProductLabel(), activatedDevice)) {
                    localBindList.get(i).setBindedWithCloud(true);
                    mLastBindedDevice = localBindList.get(i);

                    ProductBindBean tempBean = localBindList.get(0);
                    localBindList.set(0, mLastBindedDevice);
                    localBindList.set(i, tempBean);
                } else {
                    localBindList.get(i).setBindedWithCloud(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles between browse and edit. The bottom bar mLl is visible only in edit mode,
            // and the adapter is told the new state so rows can show or hide their selection
            // controls.
            case R.id.tv_title_right:
                if (mState == 0) {
                    mState = 1;
                    mTextViewEdit.setText(getString(R.string.joopic_string_common_done));
                    mLl.setVisibility(View.VISIBLE);
                } else {
                    mLl.setVisibility(View.GONE);
                    mState = 0;
                    mTextViewEdit.setText(getString(R.string.joopic_string_exif_edit_state));
                }

                if (youngCoupleListAdapter != null) {
                    youngCoupleListAdapter.setState(mState);
                    youngCoupleListAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.young_couple_checkBox:// check box 获取焦点，本身的状态已经改变，这里也要改变
                MyLog.i("devlog", "   cb  click:" + mCbSelectedAll.isChecked());
                // Cloud-bound devices are skipped, so select-all never selects the device holding
                // the gift space.
                for (ProductBindBean bindBean : localBindList) {
                    if (!bindBean.isBindedWithCloud()) {
                        bindBean.setSelected(mCbSelectedAll.isChecked());
                    }
                }
                if (youngCoupleListAdapter != null) {
                    youngCoupleListAdapter.notifyDataSetChanged();
                }
                refreshUnbindBtn();
                break;

            case R.id.young_couple_checkBox_title:// 重写title 不处理点击事件，这里模拟点击事件，并改变checkout 的状态
                MyLog.i("devlog", "   cb title click:" + mCbSelectedAll.isChecked());
                // The title does not toggle the checkbox itself, so the new selection is the
                // inverse of the current checked state. refreshUnbindBtn then sets the checkbox to
                // match the result.
                for (ProductBindBean bindBean : localBindList) {
                    if (!bindBean.isBindedWithCloud()) {
                        bindBean.setSelected(!mCbSelectedAll.isChecked());
                    }
                }
                if (youngCoupleListAdapter != null) {
                    youngCoupleListAdapter.notifyDataSetChanged();
                }
                refreshUnbindBtn();
                break;

            case R.id.young_couple_delete:
                // Rebuilds the selection from the beans' flags at the moment of the tap. With no
                // selected beans, showConfirmDialog does nothing.
                mSelectedDevicesList.clear();
                for (ProductBindBean bindBean : localBindList) {
                    if (bindBean.isSelected()) {
                        mSelectedDevicesList.add(bindBean);
                    }
                }
                showConfirmDialog();
                break;

            case R.id.iv_title_bar_left_arraw:
                RemoveYoungCoupleActivity.this.finish();
                break;

            default:
                break;
        }
    }

    private void showConfirmDialog() {
        // The generic message is used for several devices. A single cloud-bound device gets the
        // gift-space warning, and any other single device gets a message with its label put in
        // place of the first "%s".
        if (mSelectedDevicesList.size() >= 1) {
            String msg = getString(R.string.joopic_string_unbound_dialog_title);
            if (mSelectedDevicesList.size() == 1) {
                if (mSelectedDevicesList.get(0).isBindedWithCloud()) {
                    msg = getString(R.string.joopic_string_prompt_unbind_activate_cloud_storage_device);
                } else {
                    msg = getString(R.string.joopic_string_release_pari_cambuddy_tip).replaceFirst("%s", mSelectedDevicesList.get(0).getProductLabel());
                }
            }
            new MDialogBuilder()
                    .setBtnType(4)
                    .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                    .setBtnRight(getResources().getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Phone or email accounts must type a password first. Other account
                            // types send the request at once, and the unbind methods then pass the
                            // registration type string in the password field.
                            if (TextUtils.equals(UserInfoManager.getmUserInfo().getmRegType(), "phone") || TextUtils.equals(UserInfoManager.getmUserInfo().getmRegType(), "email")) {
                                showPasswordDialg();
                            } else {
                                // The combined device-and-gift-space request is used only for
                                // exactly one cloud-bound selection. Any other selection,
                                // including several devices with a bound one among them, goes
                                // through the batch delete.
                                if (mSelectedDevicesList != null && mSelectedDevicesList.size() == 1 && mSelectedDevicesList.get(0).isBindedWithCloud()) {
                                    unbindDeviceAndCloudStorage(null);
                                } else {
                                    unbindDevices(null);
                                }
                            }
                        }
                    })
                    .setTitle(getString(R.string.joopic_string_unbound_dialog_name))
                    .setSubTitle(msg)
                    .build(RemoveYoungCoupleActivity.this)
                    .show();
        }
    }

    private void sendUbindDeviceAndUbindCloudStorageRequest(String password, String productSn) {
        // Registers mHandler as the UI handler before posting, so the client's reply comes back to
        // this activity's handler.
        UserInfoManager mUserInfo = UserInfoManager.getmUserInfo();
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        Bundle b = new Bundle();

        b.putString("password", password);
        b.putString("productSn", productSn);

        // Uses the shared client handler from UserInfoManager, unlike sendTheRequest, which starts
        // its own ClientWorker.
        b.putString("joopic_cmd", "/v3/users/products-and-gift-space/delete");

        Message msg = mUserInfo.getmClientHandler().obtainMessage();

        msg.setData(b);

        msg.sendToTarget();
        // Shown after the message is posted and dismissed by mHandler when a reply code arrives.
        // The back-key callback does nothing.
        WaitingSimpleWhiteDialogUtil.showDialog(this, null, null, new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
            @Override
            public void onBackKeyDown() {

            }
        });
    }

    /**
     * Builds the batch unbind request for a fresh ClientWorker. productCount is the array length
     * as a float, and productList is a JSON array of {"productSn": sn} objects. Example:
     * ["S1","S2"] gives productCount 2.0 and [{"productSn":"S1"},{"productSn":"S2"}].
     */
    private void sendTheRequest(String password, String[] strings) {

        ClientWorker clientWorker = new ClientWorker(ClientWorker.class.getSimpleName());
        Handler handler = clientWorker.getmHandler();

        Bundle b = new Bundle();
        b.putInt("Protocol Version", 3);
        b.putFloat("productCount", (float) strings.length);
        b.putString("password", password);

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        try {
            for (int i = 0; i < strings.length; i++) {
                jsonObject = new JSONObject();
                jsonObject.put("productSn", strings[i]);
                jsonArray.put(jsonObject);
            }

            b.putString("productList", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replies from this worker go to mHandler, which handles the batch result under message
        // code 255.
        clientWorker.setMainHandler(mHandler);
        b.putString("joopic_cmd", "v3/users/%s/products/batch/delete");

        Message msg = handler.obtainMessage();

        msg.setData(b);

        msg.sendToTarget();
        WaitingSimpleWhiteDialogUtil.showDialog(this, null, null, new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
            @Override
            public void onBackKeyDown() {

            }
        });
    }

    /**
     * Public path for deleting one device. It replaces any previous selection with this bean and
     * reuses the same confirm dialog, so the wording and password rules match the multi-select
     * path. The position argument is not read.
     */
    public void singleDeleteYoungCouple(ProductBindBean deleteBean, int position) {
        mSelectedDevicesList.clear();
        mSelectedDevicesList.add(deleteBean);
        showConfirmDialog();
    }

    private void unbindDeviceAndCloudStorage(String pwd) {
        if (mSelectedDevicesList != null && mSelectedDevicesList.size() >= 1) {
            // Only the first selected device's serial is sent. When pwd is empty, the registration
            // type string takes its place.
            sendUbindDeviceAndUbindCloudStorageRequest(TextUtils.isEmpty(pwd) ? UserInfoManager.getmUserInfo().getmRegType() : pwd, mSelectedDevicesList.get(0).getProductSn());
        }
    }

    private void unbindDevices(String pwd) {
        if (mSelectedDevicesList != null && mSelectedDevicesList.size() >= 1) {
            // Collects the serial of every selected device, in list order, into the array passed
            // to sendTheRequest.
            String[] productSn = new String[mSelectedDevicesList.size()];
            for (int i = 0; i < mSelectedDevicesList.size(); i++) {
                productSn[i] = mSelectedDevicesList.get(i).getProductSn();
                MyLog.i("devlog", "  unbind device:" + productSn[i]);
            }
            String pwdStr = TextUtils.isEmpty(pwd) ? UserInfoManager.getmUserInfo().getmRegType() : pwd;
            MyLog.i("devlog", "  unbind device  pwd:" + UserInfoManager.getmUserInfo().getmRegType());
            sendTheRequest(pwdStr, productSn);
        }
    }

    /**
     * Password prompt for phone and email accounts. The entered text is trimmed, hashed with
     * HMacMD5 and passed as pwd, so the raw text is not put in the request Bundle.
     */
    private void showPasswordDialg() {
        new MDialogBuilder()
                .setBtnType(7)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(getResources().getString(R.string.joopic_string_common_confirm), new MDialogBuilder.BtnOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }

                    @Override
                    public void onClick(View view, String inputString) {
                        // Whitespace-only input counts as empty: a toast is shown, no request is
                        // sent, and the dialog does not pick a request path.
                        if (TextUtils.isEmpty(inputString.trim())) {
                            Toast.makeText(view.getContext(), getString(R.string.joopic_string_pwd_can_not_is_null), Toast.LENGTH_SHORT).show();
                        } else {
                            // Same routing as the non-password branch of showConfirmDialog: a
                            // single cloud-bound device uses the combined request, and everything
                            // else uses the batch delete.
                            if (mSelectedDevicesList != null && mSelectedDevicesList.size() == 1 && mSelectedDevicesList.get(0).isBindedWithCloud()) {
                                unbindDeviceAndCloudStorage(HMacMD5.hmacMD5(inputString.trim().getBytes(), "YOUR_HMAC_KEY"));
                            } else {
                                unbindDevices(HMacMD5.hmacMD5(inputString.trim().getBytes(), "YOUR_HMAC_KEY"));
                            }
                        }
                    }
                })
                .setSubTitleTextColor(Color.BLACK)
                .setSubEditTextTitlesVisible(true)
                .setSubTitleBold(true)
                .setEvHintString(getString(R.string.joopic_string_common_enter_password))
                .setEditTextTitles(getString(R.string.joopic_string_unbound_user_password))
                .setEvInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setTitle(getString(R.string.joopic_string_common_password))
                .setSubTitleVisible(false)
                .build(this)
                .show();
    }

    /**
     * Recomputes controls from the beans. isChecked is true if any bean is selected. isSelectedAll
     * stays true unless an unselected bean is not cloud-bound. Example: [bound, A selected, B
     * unselected] enables the button but unchecks select-all. An empty list leaves select-all
     * checked and the button disabled.
     */
    public void refreshUnbindBtn() {
        mTextViewEdit.setVisibility(localBindList == null || localBindList.size() < 1 ? View.GONE : View.VISIBLE);
        boolean isChecked = false;
        boolean isSelectedAll = true;
        for (ProductBindBean bindBean : localBindList) {
            if (bindBean.isSelected()) {
                isChecked = true;
            } else {
                if (!bindBean.isBindedWithCloud()) {
                    isSelectedAll = false;
                }
            }
        }
        //  防止空指针
        if (mButtonUnBind != null) {
            if (isChecked) {
                mButtonUnBind.setBackgroundColor(Color.RED);
                mButtonUnBind.setEnabled(true);
            } else {
                mButtonUnBind.setBackgroundColor(Color.parseColor("#9b9998"));
                mButtonUnBind.setEnabled(false);
            }
        }
        // Runs even when the button is null, so select-all always follows the current selections.
        mCbSelectedAll.setChecked(isSelectedAll);
    }

    /**
     * Public hook that recomputes the button and select-all state after a selection change made
     * elsewhere.
     */
    public void onItemSelcetBtnClick() {
        refreshUnbindBtn();
    }

    /**
     * Receives every reply this screen asks for, keyed by msg.what. Each handled code first
     * dismisses the waiting dialog, then reads the parcelable or serializable result from the data
     * Bundle.
     */
    private Handler mHandler = new Handler() {
        private final int PASSWORD_ERROR = 40012;
        private final int SUCCESSFUL = 0;

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 64018: {// 64018 path:v3/users/%s/products/batch/delete ==》解绑
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    Bundle b = msg.getData();
                    if (b != null) {
                        Parcelable pResult = b.getParcelable("client_result");

                        if (pResult != null) {
                            // The parcel is cast to HttpRequestBaseResult, so the sender must put
                            // that type, or a subclass, under client_result for this code.
                            HttpRequestBaseResult unbindResult = (HttpRequestBaseResult) pResult;
                            switch (unbindResult.getRetCode()) {
                                case 40025: {
                                    showErrorDialog(ResourceUtil.getString(R.string.joopic_string_my_storage_activate_gift_space_failed_tips));
                                }
                                break;

                                // On success the activated-device preference is cleared along with
                                // the local bind entries, because this path also handles a
                                // cloud-bound device. The list is then rebuilt.
                                case 0: {
                                    UserInfoManager.getmUserInfo().sync();
                                    PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_ACTIVATED_GIFT_SPACE_DEVICE, "");

                                    for (int i = 0; i < mSelectedDevicesList.size(); i++) {
                                        CamBuddyManager.deleteLocalBindInfoByDeviceId(mSelectedDevicesList.get(i).getProductLabel());
                                    }

                                    Toast.makeText(RemoveYoungCoupleActivity.this, getString(R.string.joopic_string_unbound_success), Toast.LENGTH_SHORT).show();
                                    loadDataFromDb();
                                    youngCoupleListAdapter.notifyDataSetChanged();
                                }
                                break;

                                default: {
                                    showErrorDialog(unbindResult.getRetMsg());
                                }
                            }
                        }
                    }

                }
                break;

                case 4008: {// 4008path: v3/users/activity/reward ==》绑定
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        Parcelable pResultt = bundle.getParcelable("client_result");
                        if (pResultt != null) {
                            // Cast to BindCloudStorageResult; the success branch records
                            // mWillBindDevice as the new holder.
                            BindCloudStorageResult cloudStorageResult = (BindCloudStorageResult) pResultt;
                            switch (cloudStorageResult.getRetCode()) {
                                case 40025: {
                                    showErrorDialog(ResourceUtil.getString(R.string.joopic_string_my_storage_activate_gift_space_failed_tips));
                                }
                                break;

                                case 0: {
                                    UserInfoManager.getmUserInfo().sync();
                                    // Stores the label so the next loadDataFromDb marks this
                                    // device as bound and moves it to index 0.
                                    PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_ACTIVATED_GIFT_SPACE_DEVICE, mWillBindDevice.getProductLabel());
                                    loadDataFromDb();
                                    youngCoupleListAdapter.notifyDataSetChanged();
                                    ToastUtil.longToast(cloudStorageResult.getRetMsg());
                                }
                                break;

                                default: {
                                    showErrorDialog(cloudStorageResult.getRetMsg());
                                }
                            }
                        }
                    }
                }
                break;

                case 4009: {// 4009 path: v3/users/activity/reward/cancel ==》解绑
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    Bundle b = msg.getData();
                    if (b != null) {
                        Parcelable pResult = b.getParcelable("client_result");

                        if (pResult != null) {
                            BindCloudStorageResult cloudStorageResult = (BindCloudStorageResult) pResult;
                            switch (cloudStorageResult.getRetCode()) {
                                case 40025: {
                                    showErrorDialog(ResourceUtil.getString(R.string.joopic_string_my_storage_activate_gift_space_failed_tips));
                                }

                                break;

                                // The old holder is released: the preference is cleared and the
                                // list redrawn before the follow-up bind, so the UI briefly shows
                                // no holder until the 4008 reply arrives.
                                case 0: {
                                    PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_ACTIVATED_GIFT_SPACE_DEVICE, "");
                                    loadDataFromDb();
                                    youngCoupleListAdapter.notifyDataSetChanged();
//解绑之后再绑定
                                    bindWithCloud(mWillBindDevice.getProductLabel());
                                    UserInfoManager.getmUserInfo().sync();
                                }
                                break;

                                default: {
                                    showErrorDialog(cloudStorageResult.getRetMsg());
                                }
                            }
                        }
                    }
                }
                break;

                case 255: {
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    Bundle bundle = msg.getData();
                    // The batch reply arrives as a Serializable rather than a Parcelable, unlike
                    // the other codes.
                    RemoveYoungCouoleBean removeYoungCouoleBean = (RemoveYoungCouoleBean) bundle.getSerializable("RemoveYoungCouoleBean");
                    if (removeYoungCouoleBean != null) {
                        switch (removeYoungCouoleBean.getRetCode()) {
                            case SUCCESSFUL:
                                // Each unbound device is removed from three stores by its label:
                                // local bind info, the cloud device database and DeviceManager.
                                // The list is then reloaded.
                                for (int i = 0; i < mSelectedDevicesList.size(); i++) {
                                    CamBuddyManager.deleteLocalBindInfoByDeviceId(mSelectedDevicesList.get(i).getProductLabel());
                                    DbCloudDevicesManager.INSTANCE.deleteByDeviceId(mSelectedDevicesList.get(i).getProductLabel());
                                    DeviceManager.getInstance().removeDevice((mSelectedDevicesList.get(i).getProductLabel()));
                                }
                                Toast.makeText(RemoveYoungCoupleActivity.this, getString(R.string.joopic_string_unbound_success), Toast.LENGTH_SHORT).show();
                                loadDataFromDb();
                                youngCoupleListAdapter.notifyDataSetChanged();
                                break;

                            // A wrong password leaves every store and the list unchanged and only
                            // shows a toast.
                            case PASSWORD_ERROR:
                                Toast.makeText(RemoveYoungCoupleActivity.this, getString(R.string.joopic_string_password_error), Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                Toast.makeText(RemoveYoungCoupleActivity.this, getString(R.string.joopic_string_unbound_failure), Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // Checked after every result code. The empty view appears once the reload
                        // leaves no devices.
                        if (localBindList != null && localBindList.size() == 0) {
                            if (mEmptyLayout != null) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Asks the server to attach the gift space to the device whose label is activateId. The reply
     * comes to mHandler as code 4008, and its success branch saves the label through
     * mWillBindDevice rather than through this argument.
     */
    private void bindWithCloud(String activateId) {
        UserInfoManager mUserInfo = UserInfoManager.getmUserInfo();
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        Bundle b = new Bundle();

        b.putString("userId", mUserInfo.getmUserId());
        // A fixed activity id, sent the same way in unBindWithCloud so both requests refer to the
        // same activity.
        b.putString("activityId", "A20170705000001");
        b.putString("userFlag", activateId);
        b.putString("extra", "");
        b.putInt("Protocol Version", 3);
        b.putString("joopic_cmd", "v3/users/activity/reward");

        Message msg = mUserInfo.getmClientHandler().obtainMessage();

        msg.setData(b);

        msg.sendToTarget();
        WaitingSimpleWhiteDialogUtil.showDialog(this, null, null, new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
            @Override
            public void onBackKeyDown() {

            }
        });
    }

    /**
     * Releases the gift space from the device labeled activateId. The 4009 success reply then
     * calls bindWithCloud for mWillBindDevice, which chains the move to the new device.
     */
    private void unBindWithCloud(String activateId) {
        UserInfoManager mUserInfo = UserInfoManager.getmUserInfo();
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        Bundle b = new Bundle();

        b.putString("userId", mUserInfo.getmUserId());
        b.putString("activityId", "A20170705000001");
        b.putString("userFlag", activateId);
        b.putString("extra", "");
        b.putString("joopic_cmd", "/v3/users/activity/reward/cancel");

        Message msg = mUserInfo.getmClientHandler().obtainMessage();

        msg.setData(b);

        msg.sendToTarget();
        WaitingSimpleWhiteDialogUtil.showDialog(this, null, null, new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
            @Override
            public void onBackKeyDown() {

            }
        });
    }

    /**
     * Single-button dialog that shows a server message or a resource string. It closes on confirm
     * or an outside tap and does not change any state.
     */
    private void showErrorDialog(String msg) {
        new MDialogBuilder()
                .setBtnType(0)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null)
                .setTitle(msg)
                .setSubTitleVisible(false)
                .setCanceledOnTouchOutside(true)
                .build(this)
                .show();
    }
}
