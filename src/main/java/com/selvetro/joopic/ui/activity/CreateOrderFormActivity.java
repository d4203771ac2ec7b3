/*
 * Runs a checkout screen for the cart items passed in the launching intent. It totals the goods,
 * adds a shipping fee, and shows the amount to pay. It collects the address, invoice title, buyer
 * message and coupon from child activities, then places the order. Both network calls work the
 * same way: a Bundle with a "joopic_cmd" path goes as a Message to the client handler held by
 * UserInfoManager, and the reply reaches mHandler, which is registered as the current UI handler
 * just before each send. On a successful order the items leave the cart, this screen finishes with
 * RESULT_OK, and PaymentActivity opens with the order data.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.CartManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.CartItemBean;
import com.selvetro.joopic.ui.bean.MyAddressBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderFormActivity extends UMBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order_form);
        // The list must be read before initData, which sizes the ListView and sums prices from it;
        // if the "data" extra is absent the list is null and initData fails at size().
        mCartItemBeans = getIntent().getParcelableArrayListExtra("data");
        ButterKnife.bind(this);
        // initView has to run before initData, because initData writes into the list and price
        // views it looks up.
        initStatusBar();
        initView();
        initData();
    }
    View mNetworkNoAvailable;
    private TextView mTvChooseShipingAddress;
    private View mLlCoupon;
    private TextView mTvCoupon2;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The shared handler slot is cleared only if it still points here, so a handler registered
        // since by another screen is left in place.
        if (UserInfoManager.getmUserInfo().getmCurrentUiHandler() == mHandler) {
            UserInfoManager.getmUserInfo().setmCurrentUiHandler(null);
        }
        // Drops any pending replies so handleMessage never touches views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private ListView mListView;
    private TextView mTvMallTotalPrice;
    private TextView mTvCoupon;
    private TextView mTvFare;
    private TextView mTvPayTotalPrice;
    private MyAdapter mAdapter;
    private ArrayList<CartItemBean> mCartItemBeans;
    private TextView mTvCreateForm;
    private ImageView mBtnBack;
    private View mItemSelectLogistics;
    private View mItemSelectAddress;
    private ImageView mBtnServer;
    /**
     * Captured once when the activity is constructed; its client handler is the target of every
     * request message sent from this screen.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private ImageLoader mImageLoader;
    private View mItemSelectCoupon;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;

    /**
     * A shipping fee of FARE applies only when the goods total is at least
     * MIN_FREE_TOTAL_PRICE_BELOW and below MIN_FREE_TOTAL_PRICE. For example, 60 pays 8, while 30
     * and 99 pay nothing.
     */
    private final int MIN_FREE_TOTAL_PRICE = 99;
    private final int MIN_FREE_TOTAL_PRICE_BELOW = 50;
    private final int FARE = 8;
    private TextView mTvPostscript;
    private View mItemSelectInvoice;
    private TextView mTvInvoiceMessage;

    /**
     * These request codes tell the child results apart in onActivityResult; they must stay
     * distinct from each other and from REQUEST_CODE_COUPON.
     */
    private static final int START_ACTIVITY_REQUEST_SELECT_ADDRESS = 0xFE01;
    private static final int START_ACTIVITY_REQUEST_INVOICE_MESSAGE = 0xFE02;
    private static final int START_ACTIVITY_REQUEST_MESSAGE_EDITOR = 0xFE03;
    private static final int START_ACTIVITY_REQUEST_CREATE_NEW_ADDRESS = 0xFE04;
    /**
     * Set true once the address request returns a non-empty list; it decides whether tapping the
     * address row opens the picker or the creation screen.
     */
    private boolean mHasAddress = false;
    private MyAddressBean mAddressBean;
    public static final int REQUEST_CODE_COUPON = 0x01;

    private double mMallTotalPrice = 0;
    private double mPayTotalPrice = 0;
    private double mFare = 0;
    private double mCoupon = 0;
    /**
     * Stays null until a coupon result arrives; it is sent as "couponId" only when non-null.
     */
    private String mCouponId;
    /**
     * An empty invoice title means no invoice is wanted, and createForm then sends needInvoice
     * "1". An empty buyer message is sent as is.
     */
    private String mInvoice = "";
    private String mBuyerMsg = "";

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.joopic_string_mall_fill_order);

        mItemSelectAddress = findViewById(R.id.ll_select_address);
        mItemSelectCoupon = findViewById(R.id.rl_select_coupon);
        mItemSelectInvoice = findViewById(R.id.ll_select_invoice_info);
        mItemSelectLogistics = findViewById(R.id.rl_select_buyermsg);
        mItemSelectCoupon.setOnClickListener(this);
        mItemSelectInvoice.setOnClickListener(this);
        mItemSelectLogistics.setOnClickListener(this);
        mItemSelectAddress.setOnClickListener(this);

        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvChooseShipingAddress = (TextView) findViewById(R.id.tv_choose_shipping_address);
        mBtnBack = (ImageView) findViewById(R.id.iv_left);
        mBtnBack.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_order_form);
        mTvMallTotalPrice = (TextView) findViewById(R.id.tv_mall_total_price);
        mTvPayTotalPrice = (TextView) findViewById(R.id.tv_pay_total_price);
        mTvFare = (TextView) findViewById(R.id.tv_fare);
        mTvCoupon = (TextView) findViewById(R.id.tv_used_mall_coupon);
        mTvCreateForm = (TextView) findViewById(R.id.tv_create_form);
        mTvCreateForm.setOnClickListener(this);
        mTvInvoiceMessage = (TextView) findViewById(R.id.tv_invoice_message);
        mTvPostscript = (TextView) findViewById(R.id.tv_buyermsg);
        mBtnServer = (ImageView) findViewById(R.id.iv_service);
        mTvCoupon2 = (TextView) findViewById(R.id.tv_coupon);
        mLlCoupon = findViewById(R.id.ll_coupon);
        mBtnServer.setOnClickListener(this);
        mNetworkNoAvailable = findViewById(R.id.net_not_available);
    }

    private void initData() {
        mImageLoader = ImageLoader.getInstance();
        mAdapter = new MyAdapter(this);
        mListView.setAdapter(mAdapter);

        // The ListView gets a fixed height of item count times row height, so every row is laid
        // out at once; for example, 3 items at 100px give 300px.
        int itemHeigh = getResources().getDimensionPixelSize(R.dimen.order_details_item_height);

        ViewGroup.LayoutParams lp = mListView.getLayoutParams();
        lp.height = mCartItemBeans.size() * itemHeigh;
        mListView.setLayoutParams(lp);
        mListView.requestLayout();

        // The address request is asynchronous, so the address area fills in later from mHandler,
        // while prices are computed right away.
        getDefaultAddress();
        calculatePrice();
    }

    private void calculatePrice() {
        // Sums with += onto the field, which relies on mMallTotalPrice starting at 0 and on this
        // method running once from initData.
        for (CartItemBean bean : mCartItemBeans) {
            mMallTotalPrice += bean.getProductSinglePrice() * bean.getProductCnt();
        }
        if(mMallTotalPrice >= MIN_FREE_TOTAL_PRICE_BELOW && mMallTotalPrice < MIN_FREE_TOTAL_PRICE) {
            mFare = FARE;
        } else {
            mFare = 0;
        }

        // For example, 60 in goods with a fare of 8 and a coupon of 0 gives 68.
        mPayTotalPrice = mMallTotalPrice + mFare - mCoupon;

        // Every amount is shown with two decimals, so 68 displays as ￥68.00.
        mTvMallTotalPrice.setText("￥".concat(formatDouble("0.00", mMallTotalPrice)));
        mTvCoupon.setText("-￥".concat(formatDouble("0.00",mCoupon)));
        mTvFare.setText("+￥".concat(formatDouble("0.00",mFare)));
        mTvPayTotalPrice.setText("￥".concat(formatDouble("0.00",mPayTotalPrice)));
    }

    private void refreshAddress() {
        // Without an address the submit button is disabled, and only the "choose shipping address"
        // prompt is shown.
        if(mAddressBean == null) {
            mTvCreateForm.setEnabled(false);

            mTvName.setVisibility(View.GONE);
            mTvPhone.setVisibility(View.GONE);
            mTvAddress.setVisibility(View.GONE);
            mTvChooseShipingAddress.setVisibility(View.VISIBLE);
        } else {
            mTvCreateForm.setEnabled(true);

            mTvName.setVisibility(View.VISIBLE);
            mTvPhone.setVisibility(View.VISIBLE);
            mTvAddress.setVisibility(View.VISIBLE);
            mTvChooseShipingAddress.setVisibility(View.GONE);

            mTvName.setText(mAddressBean.name);

            String phoneString = mAddressBean.phone;
            if(!TextUtils.isEmpty(phoneString)) {
                // Only 11-character numbers are masked; characters 3 to 6 become stars, so
                // 13812345678 shows as 138****5678. Other lengths are shown unchanged.
                if(phoneString.length() == 11) {
                    // mask the middle four digits of an 11-digit phone number
                    StringBuilder sb = new StringBuilder();
                    for(int i = 0; i < phoneString.length(); i ++) {
                        char c = phoneString.charAt(i);
                        if(i >= 3 && i <= 6) {
                            sb.append('*');
                        } else {
                            sb.append(c);
                        }
                    }
                    phoneString = sb.toString();
                }
            }
            mTvPhone.setText(phoneString);
            // The address line joins the province/city/area string, a space, and the street.
            mTvAddress.setText(mAddressBean.getProvinceCityAreaString().concat(" ").concat(mAddressBean.street));
        }
    }

    /**
     * Lets content lay out under a translucent status bar, then tints that bar with the trans
     * color.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    /**
     * Reads rows straight from mCartItemBeans, so the row count matches the list the ListView
     * height was computed from.
     */
    class MyAdapter extends BaseAdapter{

        private LayoutInflater layoutInflater;
        public MyAdapter(Context context){
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mCartItemBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mCartItemBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyMallItem holder;
            // A new row inflates its views once and stores a holder in the tag; a recycled row
            // reuses that holder, and both paths rebind through onBind.
            if (convertView == null) {
                holder = new MyMallItem();
                convertView = layoutInflater.inflate(R.layout.order_details_item, parent, false);
                holder.ivThum = (ImageView)  convertView.findViewById(R.id.iv_goods_pic);
                holder.name = (TextView)  convertView.findViewById(R.id.tv_goods_name);
                holder.price = (TextView) convertView.findViewById(R.id.tv_monovalent);
                holder.count = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            } else {
                holder = (MyMallItem) convertView.getTag();
            }
            holder.onBind(position);
            return convertView;
        }

        class MyMallItem {
            ImageView ivThum;
            TextView name;
            TextView price;
            TextView count;
            public void onBind(int position) {
                CartItemBean bean = mCartItemBeans.get(position);
                // The loader is normally set in initData before the adapter is attached; this
                // guard covers a null field at bind time.
                if (mImageLoader == null){
                    mImageLoader = ImageLoader.getInstance();
                }
                mImageLoader.displayImage(bean.getProductTmbUrl(),ivThum,
                        ImageOptionsUtil.optShareAlbum);
                name.setText(bean.getProductName());
                // The unit price is concatenated as a raw double, so 12.5 shows as "12.5" and not
                // in the two-decimal format used for totals.
                price.setText("单价： ￥" + bean.getProductSinglePrice());
                count.setText("数量：" + bean.getProductCnt());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in initView is routed by its id; the child screens report
        // back through onActivityResult.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_select_coupon:
                Intent intentCoupon = new Intent(this, CouponActivity.class);
                // The coupon screen receives the goods total before shipping, under "price", with
                // "from" set to "order".
                intentCoupon.putExtra("from", "order");
                intentCoupon.putExtra("price", mMallTotalPrice);
                startActivityForResult(intentCoupon, REQUEST_CODE_COUPON);
                break;
            case R.id.ll_select_address:
                // When addresses exist, the picker opens with the current choice passed along if
                // one is set; otherwise the user is sent to create a first address.
                if(mHasAddress) {
                    Intent intent = new Intent(this, MyAddressActivity.class);
                    if(mAddressBean != null) {
                        intent.putExtra("address",mAddressBean);
                    }
                    startActivityForResult(intent, START_ACTIVITY_REQUEST_SELECT_ADDRESS);
                } else {
                    Intent intent = new Intent(this, CreateAddressActivity.class);
                    startActivityForResult(intent, START_ACTIVITY_REQUEST_CREATE_NEW_ADDRESS);
                }
                break;
            case R.id.ll_select_invoice_info:
                Intent intent_invoiceMessage = new Intent(this, InvoiceMessageActivity.class);
                // The editor is prefilled only when an invoice title was entered before; the
                // buyer-message branch below works the same way.
                if(!TextUtils.isEmpty(mInvoice)) {
                    intent_invoiceMessage.putExtra("invoice", mInvoice);
                }
                startActivityForResult(intent_invoiceMessage, START_ACTIVITY_REQUEST_INVOICE_MESSAGE);
                break;
            case R.id.rl_select_buyermsg:
                Intent intent_message_editor = new Intent(this, MessageEditorActivity.class);
                if(!TextUtils.isEmpty(mBuyerMsg)){
                    intent_message_editor.putExtra("buyermsg",mBuyerMsg);
                }
                startActivityForResult(intent_message_editor, START_ACTIVITY_REQUEST_MESSAGE_EDITOR);
                break;
            case R.id.iv_service:
                CommonUtils.userHelp(this);
                break;
            case R.id.tv_create_form:
                createForm();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the address inside a Bundle extra named "data", while the creation
        // screen returns it as a top-level "address" extra.
        if(requestCode == START_ACTIVITY_REQUEST_SELECT_ADDRESS) {

            if(data != null) {
                mAddressBean = data.getBundleExtra("data").getParcelable("address");
                refreshAddress();
            } else {
                MyLog.i("dev","    select address result intent is null!!!!!1");
            }
        } else if(requestCode == START_ACTIVITY_REQUEST_CREATE_NEW_ADDRESS) {
            if(data != null){
                mAddressBean = data.getParcelableExtra("address");
                refreshAddress();
            }
        }

        // Each result is handled by its own if block; the request codes are distinct, so at most
        // one block runs.
        if(requestCode == START_ACTIVITY_REQUEST_INVOICE_MESSAGE) {
            if(data != null) {
                // A null or empty title shows the "no invoice needed" text and later makes
                // createForm send needInvoice "1".
                mInvoice = data.getStringExtra("INVOICE_MESSAGE");
                if(!TextUtils.isEmpty(mInvoice)){
                    mTvInvoiceMessage.setText(mInvoice);
                } else {
                    mTvInvoiceMessage.setText(ResourceUtil.getString(R.string.joopic_string_mall_do_not_need_invoice_desc));
                }
            }
        }

        if(requestCode == START_ACTIVITY_REQUEST_MESSAGE_EDITOR) {
            if (data != null){
                mBuyerMsg = data.getStringExtra("MESSAGE_EDITOR");
                if (!TextUtils.isEmpty(mBuyerMsg)) {
                    mTvPostscript.setText(mBuyerMsg);
                } else {
                    mTvPostscript.setText("");
                }
            }
        }

        if(requestCode == REQUEST_CODE_COUPON) {
            if (data != null) {
                // A money value of 0 leaves the discount views and total unchanged, but the
                // returned couponId is still stored. A non-zero value recomputes the total from
                // scratch; for example, 120 + 0 - 10 gives 110.
                double money = data.getDoubleExtra("money", 0);
                mCouponId = data.getStringExtra("couponId");
                if (money != 0) {
                    mLlCoupon.setVisibility(View.VISIBLE);
                    mTvCoupon2.setText("￥".concat(formatDouble("0.00", money)));
                    mTvCoupon.setText("-￥".concat(formatDouble("0.00",money)));
                    mPayTotalPrice = mMallTotalPrice + mFare - money;
                    mTvPayTotalPrice.setText("￥".concat(formatDouble("0.00",mPayTotalPrice)));
                }
                Log.e("优惠金额", money + "");
            } else {
                mTvCoupon2.setText(ResourceUtil.getString(R.string.joopic_string_shop_coupon_tab_unused));
            }
        }
    }

    private void getDefaultAddress() {
        // The waiting dialog is closed by mHandler when the address reply arrives.
        WaitingSimpleDialog.openWaitingDlg(this, true);

        String userId = UserInfoManager.getmUserInfo().getmUserId();
        // The handler is registered before sending so the reply is delivered to this screen.
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);

        Bundle bundle = new Bundle();
        // The same user id is sent under both keys.
        bundle.putString("unionId", userId);
        bundle.putString("selvetroUserId", userId);

        bundle.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/user_addresses");

        Message newMsg = userInfo.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    private void createForm() {
        // These checks return silently; without an address the button is also disabled by
        // refreshAddress.
        if(mCartItemBeans == null || mCartItemBeans.size() < 1) {
            return;
        }

        if(mAddressBean == null) {
            return;
        }

        // "2" is sent when an invoice title exists and "1" when none does.
        String needInvoice = "2";
        if(TextUtils.isEmpty(mInvoice)) {
            needInvoice = "1";
        }

        WaitingSimpleDialog.openWaitingDlg(this, true);

        String userId = UserInfoManager.getmUserInfo().getmUserId();
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);

        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        bundle.putString("deliveryDate", "");
        bundle.putString("source", "3");

        bundle.putString("unionId", userId);
        bundle.putString("selvetroUserId", userId);

        // Amounts are sent as Java double strings, so a fare of 8 is sent as "8.0" and a goods
        // total of 60 as "60.0".
        bundle.putString("expressFee", "" + mFare);
        bundle.putString("itemsTotal", "" + mMallTotalPrice);
        bundle.putString("payType", "1");
        bundle.putString("needInvoice", needInvoice);
        bundle.putString("invoiceTitle", mInvoice);
        bundle.putString("name", mAddressBean.name);
        bundle.putString("phone", mAddressBean.phone);
        bundle.putString("province", mAddressBean.getProvinceString());
        bundle.putString("city", mAddressBean.getCityString());
        bundle.putString("area", mAddressBean.getAreaString());
        bundle.putString("street", mAddressBean.street);
        bundle.putString("zipcode", mAddressBean.zipcode);

        bundle.putString("buyermsg", mBuyerMsg);

        if(mCouponId != null) {
            bundle.putString("couponId", mCouponId);
        }

        // Each cart line becomes an object with itemId, price and count, with price and count as
        // strings. If put throws, only the stack trace is printed and the object is still added.
        JSONArray ja = new JSONArray();
        for(CartItemBean bean : mCartItemBeans) {
            JSONObject json = new JSONObject();
            try {
                json.put("itemId", bean.getProductId());
                json.put("price", "" + bean.getProductSinglePrice());
                json.put("count", "" + bean.getProductCnt());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ja.put(json);
        }

        // The item array travels as one JSON text string in the bundle, next to the command path
        // for placing the order.
        bundle.putString("items", ja.toString());
        bundle.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/place_order");

        Message newMsg = userInfo.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    /**
     * Created with the no-argument constructor, so the handler binds to the looper of the thread
     * that builds the activity, and replies are handled there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // user address list received
                case 4067:
                    WaitingSimpleDialog.closeWaitingDlg();
                    ArrayList<MyAddressBean> data = msg.getData().getParcelableArrayList("addresses");
                    if (data != null && data.size() > 0) {
                        mHasAddress = true;
                        // Every address is checked, and each one with isDefault == 1 replaces the
                        // previous pick, so the last default wins. If none is default,
                        // mAddressBean stays null while mHasAddress is true, so the row opens the
                        // picker.
                        for (MyAddressBean bean : data) {
                            if (bean.isDefault == 1) {
                                mAddressBean = bean;
                                refreshAddress();
                            }
                        }
                    }
                    break;
                // place order finished
                case 4069:
                    WaitingSimpleDialog.closeWaitingDlg();
                    Bundle bundle = msg.getData();
                    String orderId = bundle.getString("orderId");
                    String timestamp = bundle.getString("timestamp");
                    String payTimeout = bundle.getString("payTimeout");

                    MyLog.i("dev","            create order form:" + orderId + "  timestamp:" + timestamp + "   paytimeout:" + payTimeout);
                    // A non-empty orderId means success: each ordered product is removed from the
                    // cart, the caller gets RESULT_OK, and payment opens with the id, timestamp,
                    // timeout and mPayTotalPrice as a string.
                    if(!TextUtils.isEmpty(orderId)) {
                        for(CartItemBean bean : mCartItemBeans) {
                            CartManager.removeFromCart(bean.getProductId());
                        }

                        setResult(RESULT_OK);
                        finish();

                        Intent intent = new Intent(CreateOrderFormActivity.this, PaymentActivity.class);
                        intent.putExtra("order_number", orderId);
                        intent.putExtra("timestamp", timestamp);
                        intent.putExtra("payTimeout", payTimeout);
                        intent.putExtra("total", "" + mPayTotalPrice);
                        startActivity(intent);
                    } else {
                        bundle.getString("errcode");
                        // The error text is shown in a one-button dialog only when present;
                        // otherwise nothing is shown beyond the already-closed waiting dialog.
                        String errmsg = bundle.getString("errmsg");
                        if(!TextUtils.isEmpty(errmsg)) {
                            MDialogBuilder builder = new MDialogBuilder();
                            builder.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null);
                            builder.setTitle(errmsg).setSubTitleVisible(false).build(CreateOrderFormActivity.this).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * A new DecimalFormat is built on each call; with "0.00" it always gives two decimals and uses
     * the default half-even rounding, for example 68 becomes "68.00".
     */
    private String formatDouble(String format,double d) {
        DecimalFormat df = new DecimalFormat(format);
        return df.format(d);
    }
}
