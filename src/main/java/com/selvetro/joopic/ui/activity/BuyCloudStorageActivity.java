/*
 * Shows the user's current storage plans and four purchasable options, and carries a purchase from
 * option choice through billing to server verification. onCreate requests the plan details over
 * the shared client handler and binds the billing controller, keeping the buy bar disabled behind
 * a waiting dialog. Once binding succeeds, the SKU query fills the option rows and preselects the
 * first one, and any last purchases are consumed. A tap on the buy bar requests a purchase of
 * mSelectProduct, and onActivityResult passes the outcome back to the controller. A successful
 * purchase is consumed, and its JSON and signature are cached in preferences and sent for
 * verification. mHandler takes the replies, refreshing the plan list or clearing the cache and
 * reloading details.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.googlePlay.BillingController;
import com.selvetro.joopic.googlePlay.CloundStorage;
import com.selvetro.joopic.googlePlay.PlayConfig;
import com.selvetro.joopic.googlePlay.Product;
import com.selvetro.joopic.googlePlay.Purchase;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BuyCloudStorageActivity extends UMBaseActivity {

    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_price_number)
    TextView tvPriceNumber;
    @Bind(R.id.rl_bottom_btn)
    View reBottomBuy;

    @Bind(R.id.tv_current_total)
    TextView tvTotalSize;
    @Bind(R.id.buy_option_Layout)
    View buy_option_Layout;
    @Bind(R.id.buy_option1)
    View buy_option1;
    @Bind(R.id.buy_option2)
    View buy_option2;
    @Bind(R.id.buy_option3)
    View buy_option3;
    @Bind(R.id.buy_option4)
    View buy_option4;

    @Bind(R.id.recyclerview_current_plan)
    RecyclerView mRecyclerView;

    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    /**
     * Holds the rows the adapter shows. initView seeds it with one default CloundStorage, and a
     * details reply replaces its contents. The adapter keeps this same list object, so clear and
     * add change what it shows once it is notified.
     */
    ArrayList<CloundStorage> planList = new ArrayList<>();
    private MyRecyclerAdapter mRecyclerAdapter;

    /**
     * Set only by setBuyOptionChecked from PlayConfig. It stays null until a product list exists
     * and an option is chosen, and while it is null the buy bar does nothing.
     */
    Product mSelectProduct = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_cloud_storage_activity_layout);
        // Must come before initStatusBar and initView, because they and the later steps read the
        // bound view fields, which are null until now.
        ButterKnife.bind(this);
        initStatusBar();
        initView();
        // Only sends the request. The plan list and total change later, when mHandler receives the
        // reply.
        getUserCloudStorageDetails();
        // Uses whatever product list PlayConfig already holds. The fresh list arrives through
        // onQuerySkyFinished after binding.
        refreshProductListOnUI();
        BillingController.getInstance(BuyCloudStorageActivity.this).checkIfSupportPlayServices();
        BillingController.getInstance(BuyCloudStorageActivity.this).bind(mBindFinishedListener);
        // Needs only preferences, so a verification left pending from an earlier purchase is sent
        // again before billing has finished binding.
        checkHasConsumedOrder();

        // Runs after refreshProductListOnUI, so any state it enabled is turned off again. Only the
        // refresh inside onQuerySkyFinished opens the options after this point. The dialog is
        // dismissed there or by the bind and query failure branches.
        reBottomBuy.setEnabled(false);
        buy_option_Layout.setVisibility(View.INVISIBLE);
        WaitingSimpleWhiteDialogUtil.showDialog(this, null ,null, new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
            @Override
            public void onBackKeyDown() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        BillingController.getInstance(BuyCloudStorageActivity.this).unbind();
    }
    /**
     * Lays content out under a translucent status bar and tints the bar with R.color.trans. The
     * layout flags go on the decor view and the translucent flag goes on the window attributes, so
     * the attributes are read, changed and written back.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }
    /**
     * Hides both title texts and shows a 1GB total and one default plan row until the details
     * reply replaces them. The list runs horizontally.
     */
    private void initView() {
        tvTitle.setVisibility(View.GONE);
        tvTitleRight.setVisibility(View.GONE);
        tvTotalSize.setText(String.format(ResourceUtil.getString(R.string.joopic_string_prompt_total), "1GB"));

        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layout);
        CloundStorage cs = new CloundStorage();
        planList.add(cs);
        mRecyclerAdapter = new MyRecyclerAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setData(planList);
    }
    /**
     * Asks the client handler owned by UserInfoManager for the user's storage details. mHandler is
     * registered as the current UI handler before the message is sent, and the reply is expected
     * there. The command keeps its %s placeholder, which this method does not fill.
     */
    private void getUserCloudStorageDetails() {
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 3);
        bundle.putString("joopic_cmd", "v3/users/%s/storage/details");
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Message msgs = manager.getmClientHandler().obtainMessage();
        msgs.setData(bundle);
        msgs.sendToTarget();
    }

    /**
     * Gives radio-style selection over the four option rows. Every checkbox is first unchecked and
     * hidden, then only the box for posion is checked and shown, and mSelectProduct is looked up
     * by that option's SKU. A posion outside 1 to 4 leaves all boxes unchecked and keeps the
     * previous mSelectProduct. If the lookup yields null, the price text keeps its old value.
     */
    private void setBuyOptionChecked(int posion){
        CheckBox cb;
        cb =  (CheckBox)buy_option1.findViewById(R.id.cb_select_by);
        cb.setChecked(false);
        cb.setVisibility(View.INVISIBLE);
        cb =  (CheckBox)buy_option2.findViewById(R.id.cb_select_by);
        cb.setChecked(false);
        cb.setVisibility(View.INVISIBLE);
        cb =  (CheckBox)buy_option3.findViewById(R.id.cb_select_by);
        cb.setChecked(false);
        cb.setVisibility(View.INVISIBLE);
        cb =  (CheckBox)buy_option4.findViewById(R.id.cb_select_by);
        cb.setChecked(false);
        cb.setVisibility(View.INVISIBLE);
        // For example, a tap on buy_option3 arrives here as 3. All four boxes are cleared, then
        // the third is checked and shown, and its product's price is copied to tvPriceNumber.
        switch (posion){
            case 1:
                cb =  (CheckBox)buy_option1.findViewById(R.id.cb_select_by);
                cb.setChecked(true);
                cb.setVisibility(View.VISIBLE);
                mSelectProduct = PlayConfig.getProduct("201511201001");
                break;
            case 2:
                cb =  (CheckBox)buy_option2.findViewById(R.id.cb_select_by);
                cb.setChecked(true);
                cb.setVisibility(View.VISIBLE);
                mSelectProduct = PlayConfig.getProduct("201511201002");
                break;
            case 3:
                cb =  (CheckBox)buy_option3.findViewById(R.id.cb_select_by);
                cb.setChecked(true);
                cb.setVisibility(View.VISIBLE);
                mSelectProduct = PlayConfig.getProduct("201511201003");
                break;
            case 4:
                cb =  (CheckBox)buy_option4.findViewById(R.id.cb_select_by);
                cb.setChecked(true);
                cb.setVisibility(View.VISIBLE);
                mSelectProduct = PlayConfig.getProduct("201511201004");
                break;
            default:
                break;
        }
        if(mSelectProduct != null ){
            tvPriceNumber.setText(mSelectProduct.getPrice());;
        }
    }

    /**
     * One handler serves all six bound views and dispatches on view id. The buy bar does nothing
     * when PlayConfig has no products or no option is selected. Otherwise it starts a purchase
     * with request code 10001, the same code setBuyInfo registers after binding, and the outcome
     * comes back through onActivityResult.
     */
    @OnClick({ R.id.iv_title_bar_left_arraw,  R.id.rl_bottom_btn,  R.id.buy_option1, R.id.buy_option2, R.id.buy_option3, R.id.buy_option4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            case R.id.rl_bottom_btn:
                Log.d("ljx"," buy......");
                if(PlayConfig.getProducts() == null || PlayConfig.getProducts().size() < 1){
                    Log.d("ljx"," buy......Products().size()<1 return");
                    return;
                }
                if (mSelectProduct != null ){
                    String sku = mSelectProduct.getSku();
                    Log.d("ljx","请求购买 buy......sku:"+sku);
                    BillingController.getInstance(this).requestPurchase(this, sku, 10001, mOnRequestPurchaseFinishedListener);

                }

                break;
            case R.id.buy_option1:
                setBuyOptionChecked(1);
                break;
            case R.id.buy_option2:
                setBuyOptionChecked(2);
                break;
            case R.id.buy_option3:
                setBuyOptionChecked(3);
                break;
            case R.id.buy_option4:
                setBuyOptionChecked(4);
                break;
            default:
                break;
        }

    }

    /**
     * Every request code is forwarded to the billing controller unfiltered. The billing result
     * reaches mOnPurchaseFinishedListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ljx", "-------------------------------onActivityResult: 处理购买结果");
        BillingController.getInstance(BuyCloudStorageActivity.this).handleActivityResult(requestCode, resultCode, data, mOnPurchaseFinishedListener);
    }

    //刷新购买选项
    private void refreshProductListOnUI() {
        // Fills the option rows from PlayConfig's cached products. Each of the four listed SKUs
        // sets its row's size label, a years label formatted with 1 or 3, and the product's price.
        // Other SKUs are skipped, and a row whose SKU is absent keeps its layout text. The first
        // option is then preselected, so mSelectProduct and the price line are set whenever a
        // product exists. A null or empty list disables the buy bar and hides the options but
        // leaves the waiting dialog showing.
        ArrayList<Product> products = PlayConfig.getProducts();
        if (products != null && products.size() >= 1 ) {
            reBottomBuy.setEnabled(true);
            buy_option_Layout.setVisibility(View.VISIBLE);
            WaitingSimpleWhiteDialogUtil.dismissDialog();
            for(Product product:products){
                switch (product.getSku()) {
                    case "201511201001":
                        TextView tvText;
                        tvText = (TextView)buy_option1.findViewById(R.id.tv_size);
                        String tX = "20GB";
                        tvText.setText(tX);

                        tvText = (TextView)buy_option1.findViewById(R.id.tv_year);
                        tX = String.format(ResourceUtil.getString(R.string.joopic_string_cloud_storage_use_year), 1);
                        tvText.setText(tX);

                        tvText = (TextView)buy_option1.findViewById(R.id.tv_price);
                        tX = product.getPrice();
                        tvText.setText(tX);

                        break;
                    case "201511201002":
                        tvText = (TextView)buy_option2.findViewById(R.id.tv_size);
                        tX = "20GB";
                        tvText.setText(tX);

                        tvText = (TextView)buy_option2.findViewById(R.id.tv_year);
                        tX = String.format(ResourceUtil.getString(R.string.joopic_string_cloud_storage_use_year), 3);
                        tvText.setText(tX);

                        tvText = (TextView)buy_option2.findViewById(R.id.tv_price);
                        tX = product.getPrice();
                        tvText.setText(tX);
                        break;
                    case "201511201003":
                        tvText = (TextView)buy_option3.findViewById(R.id.tv_size);
                        tX = "50GB";
                        tvText.setText(tX);

                        tvText = (TextView)buy_option3.findViewById(R.id.tv_year);
                        tX = String.format(ResourceUtil.getString(R.string.joopic_string_cloud_storage_use_year), 3);
                        tvText.setText(tX);

                        tvText = (TextView)buy_option3.findViewById(R.id.tv_price);
                        tX = product.getPrice();
                        tvText.setText(tX);
                        break;
                    case "201511201004":
                        tvText = (TextView)buy_option4.findViewById(R.id.tv_size);
                        tX = "200GB";
                        tvText.setText(tX);

                        tvText = (TextView)buy_option4.findViewById(R.id.tv_year);
                        tX = String.format(ResourceUtil.getString(R.string.joopic_string_cloud_storage_use_year), 3);
                        tvText.setText(tX);

                        tvText = (TextView)buy_option4.findViewById(R.id.tv_price);
                        tX = product.getPrice();
                        tvText.setText(tX);
                        break;

                }
            }
            setBuyOptionChecked(1);
        }
        else{
            reBottomBuy.setEnabled(false);
            buy_option_Layout.setVisibility(View.INVISIBLE);
            return;
        }
    }

    /**
     * Resends a pending verification. The purchase JSON and signature stay in preferences from
     * consumption until the server reports success, so when both are non-empty they are sent
     * again. If either one is empty, nothing is pending.
     */
    private void checkHasConsumedOrder() {
        String purchaseData = PreferencesUtil.getString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_PURCHASE_DATA);
        String signature = PreferencesUtil.getString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_DATA_SIGNATURE);
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            return;
        }
        Log.d("ljx"," checkHasConsumedOrder has consumed orderid:"+purchaseData);
        consumeOnSelvetroService(purchaseData, signature);
    }

    /**
     * Caches the purchase before sending it, so a verification that never gets a success reply is
     * sent again by checkHasConsumedOrder on the next onCreate. Only one pending purchase is kept,
     * and a second one overwrites the first.
     */
    private void consumeOnSelvetroService(Purchase purchase) {
        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_PURCHASE_DATA, purchase.getOriginalJson());
        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_DATA_SIGNATURE, purchase.getSignature());
        consumeOnSelvetroService(purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Sends the data and signature to the verify command through the same client handler and
     * UI-handler registration as the details request. The answer reaches mHandler.
     */
    private void consumeOnSelvetroService(String purchaseData, String signature) {
        //验证购买结果
        Bundle bundle = new Bundle();
        bundle.putString("purchaseData", purchaseData);
        bundle.putString("signature", signature);
        bundle.putInt("Protocol Version", 3);
        bundle.putString("joopic_cmd", "v3/joopic/iap/google/verify");
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Message msgs = manager.getmClientHandler().obtainMessage();
        msgs.setData(bundle);
        msgs.sendToTarget();
    }


    /**
     * Replies carry their result in the bundle's Code field, and 0 is treated as success in both
     * branches.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int code = data.getInt("Code");
            Log.d("ljx"," what:"+msg.what +" google:3858  code:"+ data.getInt("Code"));
            switch (msg.what) {
                // A reply with code 0 and at least one entry rebuilds planList with one
                // CloundStorage per bundle in storageDetailList and shows the summed space. For
                // example, entries of 10 and 20 give a totalSize of 30, which
                // CommonUtils.getFormatSize then formats. Any other reply to this message returns
                // without touching the UI and without calling super.
                case 3859:
                    if(code == 0 && data.getInt("storageDetailCount") > 0 ){
                        planList.clear();
                        Bundle[] list = (Bundle[]) data.getParcelableArray("storageDetailList");
                        long totalSize = 0;
                        for (int i = 0; i < list.length; i++) {
                            CloundStorage cs = new CloundStorage(list[i]);
                            planList.add(cs);
                            totalSize += cs.getSpace();
                        }
                        //refresh UI
                        mRecyclerAdapter.setData(planList);
                        tvTotalSize.setText(String.format(ResourceUtil.getString(R.string.joopic_string_prompt_total),  CommonUtils.getFormatSize(totalSize, 0) ));
                        break;
                    }
                    return;
                // On success the cached purchase data, signature and token are cleared, so
                // checkHasConsumedOrder will not resend them, and the details are requested again
                // to show the new plan. On failure a toast is shown and the cache is kept, so the
                // next onCreate retries.
                case 3858:
                    if(code == 0) {//返回成功
                        Log.d("ljx"," what:"+msg.what +" 购买成功   code:"+code);
                        //购买成功 去掉缓存
                        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_PURCHASE_DATA, "");
                        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_DATA_SIGNATURE, "");
                        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_TOKEN, "");
                        //重新获取列表  加载列表
                        getUserCloudStorageDetails();
                    }else{
                        Log.d("ljx"," what:"+msg.what +" 购买失败   code:"+code);
                        ToastUtil.longToast(BuyCloudStorageActivity.this.getResources()
                                .getString(R.string.joopic_string_cloud_config_set_error));
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * When binding succeeds, this registers the purchase listener and request code, starts the SKU
     * query, and asks the controller to consume the last purchases. When it fails, only the
     * waiting dialog is dismissed, and the buy bar stays disabled.
     */
    BillingController.OnBindFinishedListener mBindFinishedListener = new BillingController.OnBindFinishedListener() {
        public void onBindFinished(boolean status, int error_no) {
            Log.i("ljx", "1 onBindFinished status = " + status + " msg = " + PlayConfig.getErrorMessage(error_no));
            if (status) {
                BillingController.getInstance(BuyCloudStorageActivity.this).setBuyInfo(BuyCloudStorageActivity.this, 10001, mOnRequestPurchaseFinishedListener);
                BillingController.getInstance(BuyCloudStorageActivity.this).querySkuDetailsAsync(onQuerySkyFinished);
                BillingController.getInstance(BuyCloudStorageActivity.this).consumeLastPurchaseAsync(mOnConsumeLastPurchaseFinishedListener);
            }else {
                Log.i("ljx", "onBindFinished errMsg = " + PlayConfig.getErrorMessage(error_no) + " need popup error and exit 没装google play service");
                WaitingSimpleWhiteDialogUtil.dismissDialog();
            }
        }
    };
    /**
     * On success, refreshing the options enables buying and dismisses the dialog, and the last
     * purchases are consumed again. A successful bind therefore issues that consume request twice.
     * On failure only the dialog goes away.
     */
    BillingController.OnQuerySkuDetailsListener onQuerySkyFinished = new BillingController.OnQuerySkuDetailsListener() {
        @Override
        public void onQuerySkuDetailFinished(int error_no, ArrayList<Product> products) {
            Log.i("ljx", "2 onQuerySkuDetailFinished  error_no " + error_no + " products = " + products + " errMsg = " + PlayConfig.getErrorMessage(error_no));
            if(error_no == 0) {
                refreshProductListOnUI();
                BillingController.getInstance(getApplicationContext()).consumeLastPurchaseAsync(mOnConsumeLastPurchaseFinishedListener);
            }else{
                WaitingSimpleWhiteDialogUtil.dismissDialog();
            }
        }
    };


    /**
     * Result 0 means the purchase screen was started, and the outcome arrives through
     * onActivityResult. For result 0x7 the controller is asked to consume the last purchases,
     * which sends any consumed ones on to verification as well.
     */
    BillingController.OnRequestPurchaseFinishedListener mOnRequestPurchaseFinishedListener = new BillingController.OnRequestPurchaseFinishedListener() {
        public void onRequestPurchaseFinished(int result) {
            Log.i("ljx", "请求并开始购买结果 mOnRequestPurchaseFinishedListener ... result " + result + " errMsg = " + PlayConfig.getErrorMessage(result));
            if ((0x7 == result)) {
                BillingController.getInstance(getApplicationContext()).consumeLastPurchaseAsync(mOnConsumeLastPurchaseFinishedListener);
            }
            if (result == 0) {
                Log.i("ljx", "-----------------------请求并开始购买成功，等待OnActiviyResult返回结果 sku:" + mSelectProduct.getSku());
            } else {
                Log.i("ljx", "--------------------------------购买失败");
            }
        }
    };
    /**
     * A successful purchase is consumed first. Server verification starts only in
     * mOnConsumeFinishedListener after consumption succeeds, and failures here are only logged.
     */
    BillingController.OnPurchaseFinishedListener mOnPurchaseFinishedListener = new BillingController.OnPurchaseFinishedListener() {
        public void onPurchaseFinished(int result, Purchase info) {
            if (result == 0 && info != null) {
                Log.i("ljx", "onPurchaseFinished result is ok , 去消耗, info = " + info);
                BillingController.getInstance(getApplicationContext()).consumeAsync(info, mOnConsumeFinishedListener);
            } else {
                Log.i("ljx", "购买失败 onPurchaseFinished failed, errMsg = " + PlayConfig.getErrorMessage(result));
            }
        }
    };


    /**
     * Only result 0 leads to caching and verification. For -10005 and every other result, this
     * listener only logs.
     */
    BillingController.OnConsumeFinishedListener mOnConsumeFinishedListener = new BillingController.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, int result) {
            Log.i("abc", "-----------------onConsumeFinished-");

            switch (result) {
                case -10005: {
                    Log.i("ljx", "onConsumeFailed with network error, retry");
                    break;
                }
                case 0: {
                    Log.i("ljx", "onConsumeFinished with ok,通知服务器更新 ................");

                    consumeOnSelvetroService(purchase);
                    break;
                }
                default: {
                    Log.i("Network", "onConsumeFailed with error, result = " + result + " errMsg = " + PlayConfig.getErrorMessage(result));
                    break;
                }
            }
        }
    };


    /**
     * Walks both lists in step by index, bounded by results, so purchases must hold at least as
     * many entries. Each purchase with result 0 is cached and verified, and the others are logged.
     */
    BillingController.OnConsumeLastPurchaseFinishedListener mOnConsumeLastPurchaseFinishedListener = new BillingController.OnConsumeLastPurchaseFinishedListener() {
        public void onConsumeLastPurchaseFinished(List<Purchase> purchases, List<Integer> results) {
            for (int i = 0; i < results.size(); i++) {
                Purchase purchase = purchases.get(i);
                int result = results.get(i);
                if (result != 0) {
                    Log.i("ljx", "消耗失败 onConsumeLastPurchaseFinished result : " + result + "  purchase : " + purchase);
                } else {

                    Log.i("ljx", "消耗成功 onConsumeLastPurchaseFinished result : " + result + "  purchase : " + purchase);
                    consumeOnSelvetroService(purchase);
                }
            }
        }
    };



    /**
     * setData keeps the caller's list object itself and redraws every row. With planList that
     * object is the activity's field.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private ArrayList<CloundStorage> planList;
        public MyRecyclerAdapter() {

        }
        public void setData(ArrayList<CloundStorage> list) {
            planList = list;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The item is inflated without a parent, so its root layout params from XML are not
            // applied, and the RecyclerView supplies default ones.
            View view = View.inflate(parent.getContext(), R.layout.buy_cloud_storage_current_plan_item, null);
            MyViewHolder holder = new MyViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            CloundStorage cs = planList.get(position);
            holder.tvSize.setText( CommonUtils.getFormatSize(cs.getSpace(), 0));
            long expireAt = cs.getExpiredAtMs();
            if (expireAt==-1) {
                holder.tvYear.setText(R.string.joopic_string_free);
            } else {
                String source = cs.getSource();
                if (TextUtils.isEmpty(source) || !source.contains("activity#A20170705000001#")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                    String time = format.format(cs.getExpiredAtMs());
                    holder.tvYear.setText(time);
                }else{
                    holder.tvYear.setText(R.string.joopic_string_free);
                }
            }


        }

        @Override
        public int getItemCount() {
            // Returns zero until setData has been called. initView calls setData right after
            // setAdapter.
            return planList == null ? 0 : planList.size();
        }
    }
    /**
     * Finds the item's size and year text views once per holder, so binding a row does not search
     * its view tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSize, tvYear;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            tvYear = (TextView) itemView.findViewById(R.id.tv_year);
        }
    }
}
