/*
 * Shows an album's photo count against its limit, lists capacity products to buy, runs an Alipay
 * or WeChat payment, then reloads the limit. Every request is a Bundle sent to UserInfoManager's
 * client handler after mHandler is registered as the current UI handler. Every reply comes back
 * into mHandler, keyed by msg.what. The path is: item list (3860) filtered by the limit, item
 * click opens the pay-type sheet, payV2 sends a prepay, the prepare reply (1035 or 1038) stores
 * selvetroOrderId and starts paying, notifyV2 reports the result, and a delayed WHAT_SYNC_DATA
 * fetches the gallery profile (1032) so refreshUI applies the new limit. The static albumBean must
 * be set through setAlbumBean before the activity is created.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.googlePlay.JoopicIapProduct;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.selvetro.joopic.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Map;

public class AlbumPhotoCountActivity2 extends Activity {
    /**
     * Static, so it is shared by every instance and outlives this activity. initView, refreshUI,
     * payV2 and mHandler all dereference it without a null check, so setAlbumBean must run before
     * onCreate.
     */
    private static ShareAlbumBean albumBean;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rv_expansion)
    RecyclerView mRvExpansion;
    /**
     * Held as a plain View. onCreate hides it, and refreshUI shows it only for the 500 and 1000
     * limits.
     */
    @Bind(R.id.tv_album_expansion_dsc)
    View rlAlbumExpansionDsc;
    @Bind(R.id.tv_photo_count)
    TextView tvPhotoCount;
    /**
     * Reads mProducts directly, so any change to that list needs notifyDataSetChanged to show.
     */
    MyAdapter mAdapter;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private GridLayoutManager gridLayoutManager;
    /**
     * Local code for the SDK result that the pay thread posts back. It shares one switch with the
     * server reply codes, so it has to differ from all of them.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Self-message sent with a delay after a notify reply; its case triggers the gallery profile
     * reload.
     */
    private static final int WHAT_SYNC_DATA = 12347;
    private SelvetroAnimationDialog choosePayTypeDialog;
    /**
     * Pay-type selectors for payV2 and notifyV2. Any other value sends a request with no
     * joopic_cmd.
     */
    private static final int PAY_BY_ALI = 0;
    private static final int PAY_BY_WECHAT = 1;
    /**
     * Reassigned each time initChoosePayTypeDialog builds a sheet, so they always point at the
     * latest sheet's boxes.
     */
    CheckBox cb_wechatpay;
    CheckBox cb_alipay;
    TextView tvPriceNumber;
    /**
     * Null until the first successful 3860 reply. refreshUI filters this list in place, and the
     * adapter shows exactly what remains.
     */
    private ArrayList<JoopicIapProduct> mProducts;
    /**
     * Set by each prepare reply and read by notifyV2, so a notify always carries the order id of
     * the most recent prepare.
     */
    String selvetroOrderId;
    /**
     * Subject sent only by the bottom-button branch taken when the product is null.
     */
    private String subjectid = "201511201005";

    /**
     * Replaces the shared bean for every later instance until it is called again.
     */
    public static void setAlbumBean(ShareAlbumBean albumBean) {
        AlbumPhotoCountActivity2.albumBean = albumBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_config_photo_count_activity);
        ButterKnife.bind(this);
        // Created before initView so the RecyclerView is given a ready adapter. The product
        // request goes out last, once all views exist.
        mAdapter = new MyAdapter();
        initStatusBar();
        initView();
        rlAlbumExpansionDsc.setVisibility(View.GONE);
        getProductItemsFromService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending reload so doGetGalleryProfile does not fire after the activity is gone.
        mHandler.removeMessages(WHAT_SYNC_DATA);
        ButterKnife.unbind(this);
    }

    private void initView() {
        // A stored limit of 0 reads as the default 500. For example, limit 0 with 37 images shows
        // "37/500", and limit 1000 shows "37/1000".
        int maxCount = 500;
        if (albumBean.getObjectCountLimit() != 0) {
            maxCount = albumBean.getObjectCountLimit();
        }
        tvPhotoCount.setText(albumBean.getImageList().size() + "/" + maxCount);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_share_album_photo_count));
        tvTitleRight.setVisibility(View.GONE);
        // A one-column grid, so products render as a plain vertical list.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvExpansion.setLayoutManager(gridLayoutManager);
        mRvExpansion.setAdapter(mAdapter);
    }

    /**
     * Filters mProducts in place by the current limit, then repaints. It does nothing before the
     * product list exists. A limit other than 500, 1000 or 2000 keeps every product.
     */
    private void refreshUI() {
        int maxCount = 500;
        if (albumBean.getObjectCountLimit() != 0) {
            maxCount = albumBean.getObjectCountLimit();
        }
        JoopicIapProduct jp;
        if (mProducts != null) {
            switch (maxCount) {
                case 500:
                    rlAlbumExpansionDsc.setVisibility(View.VISIBLE);//扩容说明
                    mRvExpansion.setVisibility(View.VISIBLE);//推荐配置
                    // Removes only the first matching entry and stops, so a second entry with the
                    // same subject would remain.
                    for (int i = 0; i < mProducts.size(); i++) {
                        if (TextUtils.equals("201511201013", mProducts.get(i).getSubject())) {
                            mProducts.remove(i);
                            break;
                        }
                    }
                    break;
                case 1000:
                    rlAlbumExpansionDsc.setVisibility(View.VISIBLE);//扩容说明
                    mRvExpansion.setVisibility(View.VISIBLE);//推荐配置
                    // The index advances only when nothing was removed, because remove shifts the
                    // next item into slot i. For example, [...005, ...012, ...013] becomes
                    // [...012, ...013] at i=0, then [...013] at i=0; that item does not match, so
                    // i becomes 1 and the loop ends.
                    for (int i = 0; i < mProducts.size(); ) {
                        jp = mProducts.get(i);
                        if (TextUtils.equals("201511201005", jp.getSubject()) ||
                                TextUtils.equals("201511201012", jp.getSubject())) {
                            mProducts.remove(i);
                            continue;
                        }
                        i++;
                    }
                    break;
                case 2000:
                    // At 2000 nothing is offered, so both the description and the list are hidden.
                    mProducts.clear();
                    //全部隐藏
                    rlAlbumExpansionDsc.setVisibility(View.GONE);//扩容说明
                    mRvExpansion.setVisibility(View.GONE);//推荐配置
                    break;
            }
            // Runs for every limit, so the list on screen matches the filtered products.
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Draws content under a translucent status bar and tints the bar with the trans color
     * resource.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    @OnClick(R.id.iv_title_bar_left_arraw)
    public void onClick(View view) {
        // Only the back arrow is bound, and it closes the screen.
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
        }
    }

    /**
     * The reply arrives as what 1032. With Code 2028 it carries objectCountLimit. The GalleryId
     * value accompanies the templated path in the same Bundle.
     */
    private void doGetGalleryProfile(long id) {
        //获取相册属性表
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 2);
        data.putString("joopic_cmd", "v2/joopic/galleries/{galleryId}/profile");
        data.putLong("GalleryId", id);

        Message msg;
        // Registered before sending so the reply is routed back to this screen's handler.
        userInfo.setmCurrentUiHandler(mHandler);
        msg = userInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Builds and shows a new bottom sheet for the given product on every call, replacing
     * choosePayTypeDialog and the checkbox fields. Alipay starts out selected.
     */
    private void initChoosePayTypeDialog(final JoopicIapProduct product) {
        choosePayTypeDialog = new SelvetroAnimationDialog(AlbumPhotoCountActivity2.this, R.style.Theme_Transparent);
        choosePayTypeDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(AlbumPhotoCountActivity2.this, R.layout.dialog_choose_pay_type_layout, null);
        cb_wechatpay = (CheckBox) view.findViewById(R.id.cb_wechatpay);
        cb_alipay = (CheckBox) view.findViewById(R.id.cb_alipay);
        tvPriceNumber = (TextView) view.findViewById(R.id.tv_price_number);
        final View view1 = view.findViewById(R.id.ll_ali_pay_content);
        final View view2 = view.findViewById(R.id.ll_wachatpay_layout_content);
        tvPriceNumber.setText("¥" + product.getPrice());
        cb_wechatpay.setChecked(false);
        cb_wechatpay.setSelected(false);
        cb_alipay.setChecked(true);
        cb_alipay.setSelected(true);

        // Keeps exactly one box checked: unchecking one checks the other. The nested setChecked
        // calls end because CompoundButton fires its listener only on a real change. For example,
        // checking WeChat unchecks Alipay; Alipay's listener then sets values that already hold,
        // and nothing more fires.
        cb_wechatpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_wechatpay.setChecked(true);
                    cb_wechatpay.setSelected(true);
                    cb_alipay.setChecked(false);
                    cb_alipay.setSelected(false);
                } else {
                    cb_wechatpay.setChecked(false);
                    cb_wechatpay.setSelected(false);
                    cb_alipay.setChecked(true);
                    cb_alipay.setSelected(true);
                }
            }
        });
        cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_wechatpay.setChecked(false);
                    cb_wechatpay.setSelected(false);
                    cb_alipay.setChecked(true);
                    cb_alipay.setSelected(true);
                } else {
                    cb_alipay.setChecked(false);
                    cb_alipay.setSelected(false);
                    cb_wechatpay.setChecked(true);
                    cb_wechatpay.setSelected(true);
                }
            }
        });

        //content
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row checks the box for that row. The checkbox listeners then keep the
                // pair consistent.
                boolean isAlipay = v.equals(view1);
                cb_alipay.setChecked(isAlipay);
                cb_wechatpay.setChecked(!isAlipay);
            }
        };
        view1.setOnClickListener(onClick);
        view2.setOnClickListener(onClick);
        // The pay path is chosen from the checkbox state at the moment of the click, not when the
        // sheet opened.
        view.findViewById(R.id.rl_bottom_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = ResourceUtil.getString(R.string.joopic_string_share_album_expansion);
                if (product != null) {
                    if (cb_alipay.isChecked()) {
                        // The price is turned into a string and sent with the product's own
                        // subject and detail.
                        payV2(PAY_BY_ALI, "" + product.getPrice(), product.getSubject(), product.getDetail());
                    } else {
                        payV2(PAY_BY_WECHAT, "" + product.getPrice(), product.getSubject(), product.getDetail());
                    }
                } else {
                    if (cb_alipay.isChecked()) {
                        payV2(PAY_BY_ALI, product.getPrice(), subjectid, subject);
                    } else {
                        payV2(PAY_BY_WECHAT, product.getPrice(), subjectid, subject);
                    }
                }
            }
        });
        // The window spans the full width, is pinned to the bottom and has no decor padding, so
        // the sheet runs edge to edge.
        Window win = choosePayTypeDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        //设置动画
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        //给出动画的view
        choosePayTypeDialog.setAnimationView(view);
        choosePayTypeDialog.setContentView(view);
        // These later calls override the earlier setCanceledOnTouchOutside(false), so an outside
        // touch or back press closes the sheet.
        choosePayTypeDialog.setCanceledOnTouchOutside(true);
        choosePayTypeDialog.setCancelable(true);
        choosePayTypeDialog.show();
    }

    private void disMissPayTypeDialog() {
        // Closes the waiting dialog that payV2 opened. The sheet is dismissed only if one was ever
        // built.
        WaitingSimpleDialog.closeWaitingDlg();
        if (choosePayTypeDialog != null) {
            choosePayTypeDialog.dismiss();
        }
    }


    /**
     * Uses protocol 3, unlike the other requests here. The reply comes back as what 3860.
     */
    private void getProductItemsFromService() {
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 3);
        data.putString("joopic_cmd", "v3/joopic/iap/items");
        Message msgs;
        userInfo.setmCurrentUiHandler(mHandler);
        msgs = userInfo.getmClientHandler().obtainMessage();
        msgs.setData(data);
        msgs.sendToTarget();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("ljx", "-------------------------------onActivityResult: 处理购买结果 data:" + data + " resultCode：" + resultCode);
        // 274 is the request code used when WXPayEntryActivity is started in the 1038 case. On
        // RESULT_OK the notify carries no result text. It relies on selvetroOrderId from the prepare
        // reply.
        if (requestCode == 274) {
            if (resultCode == RESULT_OK) {
                notifyV2(PAY_BY_WECHAT, null);
            } else {
                WaitingSimpleDialog.closeWaitingDlg();
                Toast.makeText(AlbumPhotoCountActivity2.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Built during construction on the main thread, so it runs there and may touch views. It
     * receives both server replies and the local SDK_PAY_FLAG and WHAT_SYNC_DATA messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A missing Code key reads as 0. Local messages built with new Message() get an empty
            // Bundle from getData, so code is 0 for them.
            int code = data.getInt("Code");
            Log.d("ljx", " what:" + msg.what + " google:3858  code:" + data.getInt("Code"));
            switch (msg.what) {
                case 1036: // wechat pay notify result
                case 1037: // alipay notify result
                    //提交凭证给服务器
                    data.getString("Message");
                    Log.d("ljx", "MSG_WHAT_PAY_WECHAT_NOTIFY|MSG_WHAT_PAY_ALI_NOTIFY  what:" + msg.what + " data:" + data);
                    // After 2 seconds the WHAT_SYNC_DATA case fetches the gallery profile again,
                    // so the new limit reaches refreshUI.
                    mHandler.sendEmptyMessageDelayed(WHAT_SYNC_DATA,2000);
                    // Either notify reply closes both the waiting dialog and the pay sheet.
                    disMissPayTypeDialog();
                    break;
                case 1038: // wechat pay prepare result
                    Log.d("ljx", "MSG_WHAT_PAY_WECHAT_PREPARE result  what:" + msg.what + " data:" + data);
                    // Stored before WXPayEntryActivity starts so that notifyV2, called from
                    // onActivityResult, can send it. The whole reply Bundle is forwarded as an
                    // extra.
                    selvetroOrderId = data.getString("selvetroOrderId");
                    Intent intent = new Intent(AlbumPhotoCountActivity2.this, WXPayEntryActivity.class);
                    intent.putExtra("wechat_prepare_result", data);
                    startActivityForResult(intent, 274);
                    break;
                // Posted by the thread started in the 1035 case. msg.obj is the map returned by
                // PayTask.payV2.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // A null status, for example from a null result map, fails the equals check
                    // and leads to the failure toast.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // selvetroOrderId sent with this notify is the one stored by the 1035 reply.
                        notifyV2(PAY_BY_ALI, resultInfo);
                    } else {
                        Toast.makeText(AlbumPhotoCountActivity2.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 1035: // alipay prepare result
                    // Only Code 0 starts a payment. The waiting dialog is closed after either
                    // outcome.
                    if (code == 0) {
                        final String orderInfo = data.getString("alipayOrderString");
                        selvetroOrderId = data.getString("selvetroOrderId");//生成的订单号提交的时候用。
                        Log.d("ljx", "MSG_WHAT_PAY_ALI_PREPARE ok  data:" + data);
                        //调起支付宝
                        Log.d("ljx", "MSG_WHAT_PAY_ALI_PREPARE  start pay orderInfo:" + orderInfo);

                        // PayTask.payV2 returns its result directly and so blocks until payment
                        // ends. It therefore runs on its own thread and passes the map back
                        // through mHandler as SDK_PAY_FLAG.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(AlbumPhotoCountActivity2.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        Log.d("ljx", "MSG_WHAT_PAY_ALI_PREPARE failed  data:" + data);
                        Toast.makeText(AlbumPhotoCountActivity2.this, "请求支付失败", Toast.LENGTH_SHORT).show();
                    }
                    WaitingSimpleDialog.closeWaitingDlg();
                    break;
                case 3860: // IAP item list
                    // Only a successful, non-empty list reaches refreshUI and breaks through to
                    // super.handleMessage. Every other reply dismisses the white waiting dialog
                    // and returns early.
                    if (code == 0) {
                        int itemCount = data.getInt("itemCount");
                        if (itemCount > 0) {
                            Bundle[] list = (Bundle[]) data.getParcelableArray("itemList");
                            JoopicIapProduct cs;
                            if (mProducts == null) {
                                mProducts = new ArrayList<JoopicIapProduct>();
                            }
                            // Cleared so that a repeated reply replaces the list rather than
                            // appending to it.
                            mProducts.clear();
                            for (int i = 0; i < list.length; i++) {
                                cs = new JoopicIapProduct(list[i]);
                                MyLog.i("ljx", "     product sku:" + cs.getSubject() + "   title:" + cs.getDetail());
                                // Keeps only these three subjects. refreshUI then narrows them
                                // further by the album's limit.
                                if (TextUtils.equals("201511201005", cs.getSubject()) ||
                                        TextUtils.equals("201511201012", cs.getSubject()) ||
                                        TextUtils.equals("201511201013", cs.getSubject())) {
                                    mProducts.add(cs);
                                }
                            }
                            refreshUI();
                            break;
                        }
                    }
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    return;
                case 1032: // gallery profile
                    // Only Code 2028 applies the new limit. Because the value is written into the
                    // static bean, later instances see it too.
                    if (code == 2028) {
                        albumBean.setObjectCountLimit(data.getInt("objectCountLimit"));
                        refreshUI();
                    }
                    break;
                case WHAT_SYNC_DATA:
                    // Reached two seconds after a notify reply. It leads to the 1032 reply above.
                    doGetGalleryProfile(albumBean.getAlbumID());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One row per entry in mProducts, showing price and title. Tapping a row opens the pay sheet
     * for that product.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyHolderView> {
        @Override
        public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(AlbumPhotoCountActivity2.this).inflate(R.layout.expansion_album_capacity_item_layout, null);
            return new MyHolderView(itemView);
        }

        @Override
        public void onBindViewHolder(MyHolderView holder, final int position) {
            holder.tvPrice.setText("¥" + mProducts.get(position).getPrice());
            holder.tvExpansionCapacity.setText(mProducts.get(position).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time. The click looks up that index in the list
                    // as it stands when tapped.
                    initChoosePayTypeDialog(mProducts.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the product reply has created the list.
            return mProducts != null ? mProducts.size() : 0;
        }
    }

    /**
     * Caches the two text views of a product row so binding does not look them up again.
     */
    public class MyHolderView extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvExpansionCapacity;
        TextView tvPrice;

        public MyHolderView(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvExpansionCapacity = (TextView) itemView.findViewById(R.id.tv_expansion_capacity);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Opens a waiting dialog with the value 60 * 10 * 60 = 36000, then sends the prepay request.
     * The reply returns as 1035 for Alipay or 1038 for WeChat. The dialog stays open until a
     * prepare or notify path closes it.
     */
    public void payV2(final int payType, String totalFee, String subject, String detail) {
        WaitingSimpleDialog.openWaitingDlg(this, 60 * 10 * 60, true);

        //发送出去支付的任务
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        // Registered so the prepare reply comes back to this handler.
        manager.setmCurrentUiHandler(mHandler);
        Handler handler = manager.getmClientHandler();
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 2);
        Log.i("ljx", "-------------------------------payV2   payType："+ payType + " totalFee:" + totalFee + " subject:" + subject + "");
        data.putString("totalFee", totalFee);
        data.putString("subject", subject);//这里是sku
        data.putString("detail", detail);//简单的描述
        // The album id goes as a string in extra and is passed through with the order.
        data.putString("extra", "" + albumBean.getAlbumID());//透传的扩容参数
        if (payType == PAY_BY_ALI) {
            data.putString("joopic_cmd", "v2/selvetro/mall/trade/alipay/prepay");
        } else if (payType == PAY_BY_WECHAT) {
            data.putString("joopic_cmd", "v2/selvetro/mall/trade/wechatpay/prepay");
        }
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * 把支付结果提交给服务器。
     *
     * @param resultInfo
     */
    public void notifyV2(final int payType, String resultInfo) {
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Handler handler = manager.getmClientHandler();
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 2);
        // The order id stored by the last prepare reply (1035 or 1038).
        data.putString("selvetroOrderId", selvetroOrderId);
        if (payType == PAY_BY_ALI) {
            // Only the Alipay notify carries result text. The WeChat notify sends the order id
            // alone.
            data.putString("alipayResult", resultInfo);
            data.putString("joopic_cmd", "/v2/selvetro/mall/trade/alipay/app/notify");
        } else if (payType == PAY_BY_WECHAT) {
            data.putString("joopic_cmd", "/v2/selvetro/mall/trade/wechatpay/app/notify");
        }
        message.setData(data);
        message.sendToTarget();
    }


    /**
     * Copies the three known keys out of the SDK result map and ignores any others. A null map
     * leaves all three fields null.
     */
    public class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            // Formats the three fields for logging. Null fields print as "null" inside their
            // braces.
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }
}
