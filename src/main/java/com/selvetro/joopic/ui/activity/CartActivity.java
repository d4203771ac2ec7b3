/*
 * Shows the CartManager cart in a swipeable list with a total price, a select-all control and a
 * bottom button that either checks out or deletes. Outdated items are re-fetched one at a time:
 * updateCartItem sends a request to the shared client handler, and each message 4093 that reaches
 * mHandler refreshes one item and requests the next. The chain ends by closing the waiting dialog
 * and redrawing. Pull-down refresh marks every item outdated and restarts the chain, while
 * notifyDataChanged brings the empty view, bottom bar and total in line with the adapter.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.CartManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.adapter.MallCartAdapter;
import com.selvetro.joopic.ui.bean.CartItemBean;
import com.selvetro.joopic.ui.bean.GoodsDetailA;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.ui.widget.SwipeListView;

import java.util.ArrayList;

public class CartActivity extends BaseActivity implements
        BGARefreshLayout.BGARefreshLayoutDelegate, MallCartAdapter.Notifier, View.OnClickListener {

    /**
     * Created in initView and replaced after a successful order form, so any method that uses it
     * needs initView to have run first.
     */
    private MallCartAdapter adapter;

    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;

    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.iv_title_right)
    ImageView ivTitleRight;

    @Bind(R.id.ll_empty_cart)
    LinearLayout llEmptyCart;

    @Bind(R.id.swipeListview)
    SwipeListView lv;

    @Bind(R.id.freshlayout)
    BGARefreshLayout freshlayout;

    @Bind(R.id.iv_select_all)
    ImageView ivSelectAll;

    @Bind(R.id.tv_select_all)
    TextView tvSelectAll;

    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;

    @Bind(R.id.tv_price_number)
    TextView tvPriceNumber;

    @Bind(R.id.tv_bottom_btn)
    TextView tvBottomBtn;

    @Bind(R.id.net_not_available)
    View netUnavailablePage;

    @Bind(R.id.rl_bottom_btn)
    RelativeLayout rlBottomBtn;

    @Bind(R.id.rl_cart_bottom)
    RelativeLayout rlCartBottom;

    /**
     * Selection list, taken from the "selected" intent extra when that extra is present. The same
     * object is passed to the adapter to save the selection when entering edit mode and to restore
     * it when leaving.
     */
    private ArrayList<String> list = new ArrayList<>();

    /**
     * Network state recorded by the last updateCart. The checkout/delete button relies on this
     * cached value instead of checking again.
     */
    private boolean netWorkAvailable;

    /**
     * Registered as the current UI handler in initData and after an order form; each 4093 message
     * it receives carries one product's details.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4093: {
                    Bundle bundle = msg.getData();
                    GoodsDetailA goodsDetail = bundle.getParcelable("goodsDetail");
                    if (goodsDetail == null) {
                        WaitingDialog.closeWaitingDlg();

                        showNetWorkUnavailablePage(true);
                    }
                    adapter.refreshItem(goodsDetail);

                    // Once this item is refreshed, the next outdated item decides whether the
                    // chain goes on. When none is left, the spinner stops and the screen is
                    // redrawn once.
                    CartItemBean outdateItem = adapter.getOutDatedItem();
                    if (outdateItem == null) {
                        WaitingDialog.closeWaitingDlg();
                        freshlayout.endRefreshing();

                        adapter.notifyDataSetChanged();
                        notifyDataChanged();
                    } else {

                        if (CommonUtils.isNetworkAvailable(CartActivity.this)) { // 没网络时不执行更新
                            updateCartItem(outdateItem);
                        } else {
                            // Without network the chain stops here, and the remaining items stay
                            // outdated until the next refresh or retry.
                            WaitingDialog.closeWaitingDlg();
                            showNetWorkUnavailablePage(true);
                        }
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Marking every item outdated makes updateCart re-fetch the whole cart, one item per 4093
        // reply.
        adapter.setAllItemsOutdated();
        updateCart();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so only pull-down refresh is used.
        return false;
    }

    @Override
    protected void initData() {

        // This visibility reflects the cart as loaded from CartManager; notifyDataChanged adjusts
        // it once the items are refreshed.
        if (!adapter.isEmpty()) {
            llEmptyCart.setVisibility(View.GONE);
            tvTitleRight.setVisibility(View.VISIBLE);
        } else {
            rlCartBottom.setVisibility(View.GONE);
            tvTitleRight.setVisibility(View.GONE);
        }

        // When the extra is absent, the current list and its selection are kept.
        ArrayList<String> tmpList = (ArrayList<String>) getIntent().getSerializableExtra("selected");

        // Done before updateCart sends any request.
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);

        if (tmpList != null) {
            list = tmpList;
            adapter.initSelectStatus(list);
        }

        updateCart();
    }

    private void updateCart() {
        // 更新条目
        CartItemBean outdateItem = adapter.getOutDatedItem();

        netWorkAvailable = CommonUtils.isNetworkAvailable(CartActivity.this);
        // There are three cases. An outdated item with network opens a cancelable waiting dialog
        // and starts the chain. No outdated item ends the pull-down spinner at once. An outdated
        // item without network fetches nothing and is left to the unavailable page below, which
        // also ends refreshing.
        if (outdateItem != null && netWorkAvailable) {
            WaitingDialog.openWaitingDlg(CartActivity.this, 30, true);
            WaitingDialog.setCancelable(true);

            updateCartItem(outdateItem);
        } else if (outdateItem == null) {
            freshlayout.endRefreshing();
        }

        if (!netWorkAvailable) {

            showNetWorkUnavailablePage(true);
        } else {
            showNetWorkUnavailablePage(false);
        }
    }

    private void showNetWorkUnavailablePage(boolean show) {
        // Showing the page hides the edit button and stops the spinner. Hiding it restores the
        // edit button only for a non-empty cart, so an empty cart never offers editing.
        if (show) {
            netUnavailablePage.setVisibility(View.VISIBLE);
            tvTitleRight.setVisibility(View.GONE);
            freshlayout.endRefreshing();
        } else {
            netUnavailablePage.setVisibility(View.GONE);
            if (!adapter.isEmpty()) {
                tvTitleRight.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateCartItem(CartItemBean item) {
        // The message is obtained from the client handler, so sendToTarget delivers it there. The
        // bundle carries the product id and the command path for the item-detail request.
        Message message = UserInfoManager.getmUserInfo().getmClientHandler().obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("id", item.getProductId());
        bundle.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/mall_item_detail");
        message.setData(bundle);
        message.sendToTarget();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.cart_activity_layout);
        ButterKnife.bind(this);
        // With this activity as the delegate, pulling down the list calls
        // onBGARefreshLayoutBeginRefreshing.
        freshlayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(this, false);
        freshlayout.setRefreshViewHolder(refreshViewHolder);
        freshlayout.setPullDownRefreshEnable(true);

        // The adapter works on CartManager's item list and reports changes back through
        // notifyDataChanged, via setNotifier.
        adapter = new MallCartAdapter(this, CartManager.getCartItemList());
        adapter.setNotifier(this);
        lv.setAdapter(adapter);
        lv.setSwipeable(true);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        View footerView = LayoutInflater.from(this).inflate(R.layout.cart_footer, null);
        // The footer is added by hand rather than bound, so its click goes straight to onClick and
        // is handled by the ll_invitation_container case.
        footerView.findViewById(R.id.ll_invitation_container).setOnClickListener(this);
        lv.addFooterView(footerView);
    }

    @Override
    protected void initTitleBar() {
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_edit));
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_shopping_cart));
    }

    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw, R.id.rl_bottom_btn,
            R.id.iv_select_all,
            R.id.tv_refresh})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right: {
                // Entering edit mode turns the bottom button into a grey delete button and hides
                // the totals. It saves the selection into list, then clears it, so deletion starts
                // with nothing selected. Leaving edit mode restores the checkout text, the gold
                // colour and the totals, and rebuilds the selection from list.
                if (!adapter.isEditStatus()) {
                    tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_done));
                    tvBottomBtn
                            .setText(ResourceUtil.getString(R.string.joopic_string_common_delete));
                    rlBottomBtn.setBackgroundColor(ResourceUtil
                            .getColor(R.color.joopic_btn_disabled_9b9998));
                    tvPriceNumber.setVisibility(View.GONE);
                    tvTotalPrice.setVisibility(View.GONE);
                    adapter.saveSelectedList(list);
                    adapter.setEditStatus(true);
                    adapter.clearSelectStatus();
                } else {
                    tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_edit));
                    tvBottomBtn
                            .setText(
                                    ResourceUtil.getString(R.string.joopic_string_mall_go_to_checkout));
                    rlBottomBtn.setBackgroundColor(ResourceUtil
                            .getColor(R.color.joopic_btn_gold_c79664));
                    tvPriceNumber.setVisibility(View.VISIBLE);
                    tvTotalPrice.setVisibility(View.VISIBLE);
                    adapter.setEditStatus(false);
                    adapter.initSelectStatus(list);
                }
            }
            break;
            case R.id.iv_title_bar_left_arraw: {
                finish();
            }
            break;
            case R.id.rl_bottom_btn: {

                // This uses the network state cached by the last updateCart.
                if (!netWorkAvailable) {
                    ToastUtil.longToast(ResourceUtil
                            .getString(R.string.joopic_string_cambuddy_network_not_available));
                    return;
                }
                if (adapter.isEditStatus()) {
                    adapter.removeSelected();
                } else {
                    // Collects the names of selected items whose stock is below their quantity in
                    // the cart. For example, stock 2 with 3 in the cart adds that item's name plus
                    // a space to the dialog title and blocks checkout.
                    boolean selected = true;
                    String product = "";
                    ArrayList<CartItemBean> data = adapter.getSelectedList();
                    for (CartItemBean item : data) {
                        if (item.getStock() < item.getProductCnt()) {
                            product += (item.getProductName() + " ");
                            selected = false;
                        }
                    }
                    if (!selected) {
                        MDialogBuilder builder = new MDialogBuilder()
                                .setBtnType(0)
                                .setTitle(product + ResourceUtil
                                        .getString(R.string.joopic_string_mall_low_stock))
                                .setSubTitleVisible(false)
                                .setBtnLeft(
                                        ResourceUtil.getString(R.string.joopic_string_common_confirm),
                                        null)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false);
                        builder.build(this).show();
                    } else {
                        // With nothing selected the button does nothing. Otherwise the selected
                        // items go to the order form, whose result is handled in onActivityResult.
                        if (data.size() > 0) {
                            Intent intent = new Intent(CartActivity.this,
                                    CreateOrderFormActivity.class);
                            intent.putParcelableArrayListExtra("data", data);
                            startActivityForResult(intent, Macro.REQUEST_CODE_CREATE_ORDER_FORM);
                        }
                    }
                }
            }
            break;
            case R.id.iv_select_all: {
                // Toggles between all and none; afterwards the label names the opposite action.
                if (!adapter.isAllSelected()) {
                    adapter.selectAll();
                    ivSelectAll.setImageResource(R.drawable.pay_point);
                    tvSelectAll.setText(
                            ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                } else {
                    adapter.deselectAll();
                    ivSelectAll.setImageResource(R.drawable.no_point);
                    tvSelectAll.setText(
                            ResourceUtil.getString(R.string.joopic_string_common_select_all));
                }
            }
            break;
            case R.id.ll_invitation_container: {
                Intent intent = new Intent(CartActivity.this, InvitationPoliteActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_refresh: {
                // Retry from the no-network page repeats the whole start-up. It re-registers the
                // handler, re-reads the extra and calls updateCart.
                initData();
            }
            break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A user cancel of the waiting dialog closes the cart as well.
        if (requestCode == WaitingDialog.REQUEST_CODE && resultCode == WaitingDialog.RESULT_CODE_USER_CANCEL) {
            finish();
        }

        // After a completed order, the adapter is rebuilt on CartManager's current list and the
        // handler is registered again. The old selection is reapplied before updateCart fetches
        // the outdated items.
        if (requestCode == Macro.REQUEST_CODE_CREATE_ORDER_FORM
                && resultCode == RESULT_OK) {

            adapter = new MallCartAdapter(this, CartManager.getCartItemList());
            adapter.setNotifier(this);
            lv.setAdapter(adapter);
            UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
            if (list != null) {
                adapter.initSelectStatus(list);
            }
            updateCart();
        }

    }

    @Override
    public void notifyDataChanged() {
        if (!adapter.isEmpty()) {
            llEmptyCart.setVisibility(View.GONE);
            tvTitleRight.setVisibility(View.VISIBLE);
            rlCartBottom.setVisibility(View.VISIBLE);
        } else {
            llEmptyCart.setVisibility(View.VISIBLE);
            tvTitleRight.setVisibility(View.GONE);
            rlCartBottom.setVisibility(View.GONE);
        }

        // Closes any item left swiped open, because the list content may have changed underneath
        // it.
        lv.closeTouchView();

        if (adapter.isAllSelected()) {
            ivSelectAll.setImageResource(R.drawable.pay_point);
            tvSelectAll.setText(
                    ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
        } else {
            ivSelectAll.setImageResource(R.drawable.no_point);
            tvSelectAll.setText(
                    ResourceUtil.getString(R.string.joopic_string_common_select_all));
        }

        // In edit mode the button is red when something is selected and grey otherwise; outside
        // edit mode it is always gold.
        if (adapter.isEditStatus()) {
            if (adapter.hasSelectedItem()) {
                rlBottomBtn.setBackgroundColor(ResourceUtil
                        .getColor(R.color.joopic_btn_alert_f00310));
            } else {
                rlBottomBtn.setBackgroundColor(ResourceUtil
                        .getColor(R.color.joopic_btn_disabled_9b9998));
            }
        } else {
            rlBottomBtn.setBackgroundColor(ResourceUtil
                    .getColor(R.color.joopic_btn_gold_c79664));
        }

        double totalPrice = adapter.getTotalPrice();
        // Shows two decimals after the yuan sign, so a total of 12.5 appears as ￥12.50.
        tvPriceNumber.setText(String.format("￥%.2f", totalPrice));
    }
}
