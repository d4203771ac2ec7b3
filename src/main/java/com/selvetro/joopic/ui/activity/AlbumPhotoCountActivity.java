/*
 * Shows an album's photo count against its limit, lists Google Play products for raising that
 * limit, and carries purchases through to a server-side verify request. onCreate binds views,
 * starts a BillingController bind, resends any stored purchase that was never confirmed, and shows
 * a waiting dialog. That dialog is dismissed by refreshUI or by the bind or query failure
 * branches. The billing callbacks chain as follows: bind, then purchase listener setup, SKU query
 * and consuming leftovers; a purchase result arrives through onActivityResult, is consumed, and is
 * then sent for verification. Server requests go as Messages to UserInfoManager's client handler,
 * with mHandler registered for replies. The static albumBean must be set through setAlbumBean
 * before the activity is created.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.googlePlay.BillingController;
import com.selvetro.joopic.googlePlay.PlayConfig;
import com.selvetro.joopic.googlePlay.Product;
import com.selvetro.joopic.googlePlay.Purchase;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoCountActivity extends Activity {
    private static final int SDK_PAY_FLAG = 1;
    private static final int PAY_BY_ALI = 0;
    private static final int PAY_BY_WECHAT = 1;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_album_expansion_dsc)
    View rlAlbumExpansionDsc;
    @Bind(R.id.tv_photo_count)
    TextView tvPhotoCount;
    @Bind(R.id.rv_expansion)
    RecyclerView mRvExpansion;
    CheckBox cb_alipay;
    CheckBox cb_wechatpay;
    private GridLayoutManager gridLayoutManager;
    TextView tvPriceNumber;
    private SelvetroAnimationDialog choosePayTypeDialog;
    /**
     * Message code mHandler posts to itself to fetch the gallery profile after a verified
     * purchase.
     */
    private static final int WHAT_SYNC_DATA = 12347;

    MyAdapter mAdapter;
    /**
     * Static, so the value survives across instances. initView, refreshUI, the handler and the
     * verify path all dereference it.
     */
    private static ShareAlbumBean albumBean;
    String selvetroOrderId;

    /**
     * Must be called before the activity starts, because onCreate reads the bean immediately
     * through initView.
     */
    public static void setAlbumBean(ShareAlbumBean shareAlbumBean) {
        albumBean = shareAlbumBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_config_photo_count_activity);
        // Must come before initView, which uses the view fields that binding assigns.
        ButterKnife.bind(this);
        // The adapter is created before initView attaches it; its count stays 0 until refreshUI
        // fills mProducts.
        mAdapter = new MyAdapter();
        initStatusBar();
        initView();
        // The outcome arrives in mBindFinishedListener, which starts the SKU query and the
        // purchase setup.
        BillingController.getInstance(this).bind(mBindFinishedListener);
        // Resends a purchase that was stored earlier but never acknowledged by a successful verify
        // reply.
        checkHasConsumedOrder();
        // The back-key callback does nothing, so this dialog stays up until a billing callback or
        // refreshUI dismisses it.
        WaitingSimpleWhiteDialogUtil.showDialog(this, null, null, new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
            @Override
            public void onBackKeyDown() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initView() {
        // A limit of 0 is shown as 500. For example, 37 images with limit 0 show "37/500", and
        // with limit 1000 they show "37/1000".
        int limitCount = 0;
        if (albumBean.getObjectCountLimit() == 0) {
            limitCount = 500;
        } else {
            limitCount = albumBean.getObjectCountLimit();
        }

        tvPhotoCount.setText(albumBean.getImageList().size() + "/" + limitCount);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_share_album_photo_count));
        tvTitleRight.setVisibility(View.GONE);
        // A span count of 1 makes the grid behave as a single-column vertical list.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvExpansion.setLayoutManager(gridLayoutManager);
        mRvExpansion.setAdapter(mAdapter);
    }

    /**
     * Holds the filtered products behind the adapter. It is null until the first refreshUI, and
     * getItemCount treats null as empty.
     */
    private ArrayList<Product> mProducts;

    /**
     * Called after a successful SKU query and after a profile reply carrying a new limit. It
     * redraws the count text, rebuilds the product list from PlayConfig, and ends the waiting
     * dialog.
     */
    private void refreshUI() {
        int limitCount = 0;
        if (albumBean.getObjectCountLimit() == 0) {
            limitCount = 500;
        } else {
            limitCount = albumBean.getObjectCountLimit();
        }
        Log.d("ljx", " refreshUI ......limitCount:" + limitCount);
        tvPhotoCount.setText(albumBean.getImageList().size() + "/" + limitCount);

        ArrayList<Product> products = PlayConfig.getProducts();
        if (mProducts == null) {
            mProducts = new ArrayList<>();
        }
        // Clearing first keeps repeated refreshes from duplicating entries.
        mProducts.clear();
        for (Product p : products) {
            MyLog.i("ljx", "     product sku:" + p.getSku() + "   title:" + p.getTitle());
            // Only the three listed SKUs are kept, in the order PlayConfig returns them; every
            // other product is dropped.
            if ((TextUtils.equals("201511201005", p.getSku())) || ((TextUtils.equals("201511201012", p.getSku())) ||
                    (TextUtils.equals("201511201013", p.getSku())))) {
                mProducts.add(p);
            }
        }
        mAdapter.notifyDataSetChanged();
        WaitingSimpleWhiteDialogUtil.dismissDialog();
    }

    /**
     * Lets content draw under a translucent status bar, then tints that bar with R.color.trans.
     */
    private void initStatusBar() {
        //设置透明状态栏
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // LAYOUT_FULLSCREEN extends the layout under the status bar, and LAYOUT_STABLE keeps the
        // insets from changing as system bars show or hide.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    /**
     * The back arrow finishes the activity; any other id is ignored.
     */
    @OnClick({R.id.iv_title_bar_left_arraw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The manager is fetched once when the activity is constructed and reused for profile
     * requests.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    /**
     * Builds a protocol-version-2 profile request for the given gallery. The reply comes back to
     * mHandler, where case 1032 reads the new object limit.
     */
    private void doGetGalleryProfile(long galleryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 2);//协议版本
        bundle.putString("joopic_cmd", "v2/joopic/galleries/{galleryId}/profile");
        bundle.putLong("GalleryId", galleryId);
        // The handler is registered before sending so the reply is routed to this activity.
        userInfo.setmCurrentUiHandler(mHandler);
        Message newMsg = userInfo.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    /**
     * Created during activity construction, so it runs on the main thread's looper, and its cases
     * may safely touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int code = data.getInt("Code");
            Log.d("ljx", " what:" + msg.what + " google:3858  code:" + data.getInt("Code"));
            switch (msg.what) {
                // Only code 2028 is acted on: the reply's objectCountLimit replaces the bean's
                // limit and the UI is redrawn. Other codes are ignored.
                case 1032: {
                    if (code == 2028) {
                        albumBean.setObjectCountLimit(data.getInt("objectCountLimit"));
                        refreshUI();
                    }
                }
                break;
                case WHAT_SYNC_DATA:
                    doGetGalleryProfile(albumBean.getAlbumID());
                    break;
                // On code 0 the three stored purchase keys are cleared, so checkHasConsumedOrder
                // will not resend, and a profile refresh is scheduled. Any other code keeps the
                // keys and only shows a toast.
                case 3858: {
                    if (code == 0) {
                        Log.d("ljx", " what:" + msg.what + " 购买成功   code:" + code);
                        // 购买成功,清除购买凭证数据
                        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_PURCHASE_DATA2, "");
                        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_DATA_SIGNATURE2, "");
                        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_DATA_AlBUM_ID, "");
                        // The profile fetch runs 2000 ms later through the WHAT_SYNC_DATA case.
                        mHandler.sendEmptyMessageDelayed(WHAT_SYNC_DATA, 2000);
                    } else {
                        Log.d("ljx", " what:" + msg.what + " 购买失败   code:" + code);
                        ToastUtil.longToast(getResources().getString(R.string.joopic_string_cambuddy_firmware_update_failure));
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Caches the two text views of one product row so binding need not look them up again.
     */
    public class MyHolderView extends RecyclerView.ViewHolder {
        TextView tvExpansionCapacity;
        TextView tvPrice;

        public MyHolderView(View itemView) {
            super(itemView);
            tvExpansionCapacity = (TextView) itemView.findViewById(R.id.tv_expansion_capacity);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<MyHolderView> {

        @Override
        public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(AlbumPhotoCountActivity.this).inflate(R.layout.expansion_album_capacity_item_layout, null);
            return new MyHolderView(itemView);
        }

        @Override
        public void onBindViewHolder(MyHolderView holder, final int position) {
            // The position is valid for mProducts because getItemCount reports that list's size.
            holder.tvPrice.setText(mProducts.get(position).getPrice());
            holder.tvExpansionCapacity.setText(mProducts.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return mProducts != null ? mProducts.size() : 0;
        }
    }

    /**
     * On success it registers the purchase listener with request code 10001, starts the SKU query,
     * and consumes leftover purchases. On failure it only dismisses the waiting dialog, leaving
     * the product list empty.
     */
    BillingController.OnBindFinishedListener mBindFinishedListener = new BillingController.OnBindFinishedListener() {

        @Override
        public void onBindFinished(boolean status, int error_no) {
            Log.i("ljx", "1 onBindFinished status = " + status + " msg = " + PlayConfig.getErrorMessage(error_no));
            if (status) {
                BillingController.getInstance(AlbumPhotoCountActivity.this).setBuyInfo(AlbumPhotoCountActivity.this, 10001, mOnRequestPurchaseFinishedListener);
                BillingController.getInstance(AlbumPhotoCountActivity.this).querySkuDetailsAsync(onQuerySkyFinished);
                // 启动消耗所有Item
                BillingController.getInstance(AlbumPhotoCountActivity.this).consumeLastPurchaseAsync(mOnConsumeLastPurchaseFinishedListener);
            } else {
                Log.i("ljx", "onBindFinished errMsg = " + PlayConfig.getErrorMessage(error_no) + " need popup error and exit " +
                        "没装google play service");
                WaitingSimpleWhiteDialogUtil.dismissDialog();
            }
        }
    };
    /**
     * Error 0 refreshes the product list and consumes leftover purchases. Any other error only
     * ends the waiting dialog.
     */
    BillingController.OnQuerySkuDetailsListener onQuerySkyFinished = new BillingController.OnQuerySkuDetailsListener() {

        @Override
        public void onQuerySkuDetailFinished(int error_no, ArrayList<Product> list_products) {
            Log.i("ljx", "2 onQuerySkuDetailFinished  error_no " + error_no + " products = " + list_products + " errMsg = " + PlayConfig.getErrorMessage
                    (error_no));

            if (error_no == 0) {
                // 刷新界面PlayConfig
                refreshUI();
                // 启动消耗所有Item
                BillingController.getInstance(getApplicationContext()).consumeLastPurchaseAsync(mOnConsumeLastPurchaseFinishedListener);
            } else {
                WaitingSimpleWhiteDialogUtil.dismissDialog();
            }

        }
    };

    /**
     * Result 7 starts consuming leftover purchases. Result 0 means the purchase flow launched and
     * its outcome will arrive through onActivityResult; any other result is only logged.
     */
    BillingController.OnRequestPurchaseFinishedListener mOnRequestPurchaseFinishedListener = new BillingController
            .OnRequestPurchaseFinishedListener() {
        @Override
        public void onRequestPurchaseFinished(int result) {
            Log.i("ljx", "请求并开始购买结果 mOnRequestPurchaseFinishedListener ... result " + result
                    + " errMsg = " + PlayConfig.getErrorMessage(result));
            if (7 == result) {
                // 购买不成功,启动消耗所有Item
                BillingController.getInstance(getApplicationContext()).consumeLastPurchaseAsync(mOnConsumeLastPurchaseFinishedListener);
            }
            if (result == 0) {
                Log.i("ljx", "-----------------------请求并开始购买成功，等待OnActiviyResult返回结果 ..........");
            } else {
                Log.i("ljx", "--------------------------------购买失败");
            }
        }
    };

    @Override
    //Activity接收到支付结果返回值
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ljx", "-------------------------------onActivityResult: 处理购买结果");
        BillingController.getInstance(this).handleActivityResult(requestCode, resultCode, data, mOnPurchaseFinishedListener);
    }

    /**
     * A purchase is consumed only when the result is 0 and info is non-null; otherwise the failure
     * is just logged.
     */
    BillingController.OnPurchaseFinishedListener mOnPurchaseFinishedListener = new BillingController
            .OnPurchaseFinishedListener() {

        @Override
        public void onPurchaseFinished(int result, Purchase info) {
            if (result == 0 && info != null) {
                Log.i("ljx", "onPurchaseFinished result is ok , 去消耗, info = " + info);
                BillingController.getInstance(getApplicationContext()).consumeAsync(info, mOnConsumeFinishedListener);
            } else {
                Log.i("ljx", "购买失败 onPurchaseFinished failed, errMsg = " + PlayConfig.getErrorMessage(result));
            }
        }
    };

    //消耗成功后，通知服务器.
    BillingController.OnConsumeFinishedListener mOnConsumeFinishedListener = new BillingController.OnConsumeFinishedListener() {

        // Result 0 sends the purchase for server verification. Result -10005 and every other code
        // are only logged, so nothing is resent from here.
        @Override
        public void onConsumeFinished(final Purchase purchase, int result) {
            Log.i("abc", "-----------------onConsumeFinished" + "-");
            switch (result) {
                case 0:
                    Log.i("ljx", "onConsumeFinished with ok,通知服务器更新 ................");
                    // 通知服务器
                    consumeOnSelvetroService(purchase);
                    break;
                case -10005:
                    Log.i("ljx", "onConsumeFailed with network error, retry");
                    break;
                default:
                    Log.i("Network", "onConsumeFailed with error, result = " + result + " errMsg = " + PlayConfig.getErrorMessage(result));
                    break;
            }

        }
    };

    /**
     * Pairs purchases and results by index over whatList's size. Each zero result sends that
     * purchase for verification, and each failure is logged.
     */
    BillingController.OnConsumeLastPurchaseFinishedListener mOnConsumeLastPurchaseFinishedListener = new BillingController
            .OnConsumeLastPurchaseFinishedListener() {

        @Override
        public void onConsumeLastPurchaseFinished(List<Purchase> purchases, List<Integer> whatList) {
            for (int i = 0; i < whatList.size(); i++) {
                Purchase purchase = purchases.get(i);
                int result = whatList.get(i);
                if (result != 0) {
                    // 失败
                    Log.i("ljx", "消耗失败 onConsumeLastPurchaseFinished result : " + result + "  purchase : " + purchase);
                } else {
                    // 成功
                    Log.i("ljx", "消耗成功 onConsumeLastPurchaseFinished result : " + result + "  purchase : " + purchase);
                    consumeOnSelvetroService(purchase);
                }
            }
        }
    };

    /**
     * TextUtils.isEmpty is true for both null and "", so data or signature missing in either form
     * skips the resend. The album id is passed on as stored.
     */
    private void checkHasConsumedOrder() {
        String purchaseData = PreferencesUtil.getString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_PURCHASE_DATA2);
        String signature = PreferencesUtil.getString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_DATA_SIGNATURE2);
        String albumid = PreferencesUtil.getString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_DATA_AlBUM_ID);
        if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(signature)) {
            Log.d("ljx", " checkHasConsumedOrder has consumed orderid:" + purchaseData);
            consumeOnSelvetroService(purchaseData, signature, albumid);
        }
    }

    /**
     * The purchase is stored before sending. If the reply is lost or fails, checkHasConsumedOrder
     * resends it on the next launch; only the handler's case 3858 with code 0 clears it.
     */
    private void consumeOnSelvetroService(Purchase purchase) {

        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_PURCHASE_DATA2, purchase.getOriginalJson());
        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_DATA_SIGNATURE2, purchase.getSignature());
        PreferencesUtil.putString(PreferencesUtil.PREFERENCE_KEY_GOOGLE_PLAY_DATA_AlBUM_ID, "" + albumBean.getAlbumID());
        consumeOnSelvetroService(purchase.getOriginalJson(), purchase.getSignature(), "" + albumBean.getAlbumID());
    }

    /**
     * The orderId parameter carries the purchase data string, which is the original JSON when
     * called from the Purchase overload. The album id travels in "extra", and mHandler is
     * registered to receive the verify reply.
     */
    private void consumeOnSelvetroService(String orderId, String signature, String albumid) {
        Bundle bundle = new Bundle();
        bundle.putString("purchaseData", orderId);
        bundle.putString("signature", signature);
        bundle.putInt("Protocol Version", 3);//协议版本 3
        bundle.putString("extra", albumid);
        bundle.putString("joopic_cmd", "v3/joopic/iap/google/verify");
        Log.d("ljx", " consumeOnSelvetroService bundle:" + bundle);
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Message msgs = manager.getmClientHandler().obtainMessage();
        msgs.setData(bundle);
        msgs.sendToTarget();
    }
}
