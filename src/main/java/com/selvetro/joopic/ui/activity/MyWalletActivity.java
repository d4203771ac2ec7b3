/*
 * Shows the wallet balance and links to the wallet screens. Each time the screen resumes, and on
 * each pull-down, it posts a sync request to UserInfoManager's client handler and registers
 * mHandler to receive the outcome. When message 1026 arrives, mHandler stops the refresh indicator
 * and redraws the balance from preferences. That balance is stored in hundredths and divided by
 * 100 for display. The handler is unregistered in onDestroy.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

/**
 * 我的钱包主界面
 */

public class MyWalletActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


  /**
   * Built with the no-argument constructor while the activity is created, so messages are handled
   * on that thread's looper and may update views.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      Bundle data = msg.getData();
      // The code is read only for the log line and does not affect the switch.
      int code = data.getInt("Code");
      Log.d("devlog", " what:" + msg.what + " 0xff:" + (0xff) + "  code:"+data.getInt("Code"));
      switch (msg.what) {
        // wallet sync finished
        case 1026: {
          mRefreshShareMain.endRefreshing();

          // Stored as an integer count of hundredths, so 1234 shows as "¥12.34" and 500 as "¥5.0",
          // because float concatenation keeps one decimal place.
          float amount = (PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WALLET_AMOUNT) / 100f);
          tvBalance.setText("¥" + amount);
        }
        break;
      }
      super.handleMessage(msg);
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Syncs on every return to the foreground, not only on first creation.
    syncForWalletAcount();
  }


  @Bind(R.id.tv_title_right)
  TextView tvTitleRight;

  @Bind(R.id.tv_title)
  TextView tvTitle;

  @Bind(R.id.iv_title_bar_left_arraw)
  ImageView ivLeftArrawBtn;

  @Bind(R.id.rl_withdraw)
  RelativeLayout rlWithdraw;

  @Bind(R.id.rl_edit_payment_pwd)
  RelativeLayout rlEditPwd;

  @Bind(R.id.rl_forget_payment_password)
  RelativeLayout rlForgetPwd;

  @Bind(R.id.tv_balance)
  TextView tvBalance;

  @Bind(R.id.refresh_share_main)
  BGARefreshLayout mRefreshShareMain;

  /**
   * Starts the indicator first. It stops only when mHandler receives message 1026, so without that
   * reply it keeps spinning.
   */
  private void syncForWalletAcount() {
    mRefreshShareMain.beginRefreshing();

    UserInfoManager userManager = UserInfoManager.getmUserInfo();
    // Registers before sending, so the reply can reach this handler.
    userManager.setUIHandler(mHandler);
    Bundle bundle = new Bundle();
    bundle.putString("SelvetroToken", userManager.getmSelvetroToken());
    bundle.putInt("syncStorage", 1);
    bundle.putInt("Protocol Version", 2);

    bundle.putString("joopic_cmd", "v2/joopic/sync");
    // The key is skipped only when it is the text "null" in any case. A real null reference fails
    // equalsIgnoreCase and is put into the bundle as null.
    if (!"null".equalsIgnoreCase(userManager.getmSyncKey())) {
      bundle.putString("SyncKey", userManager.getmSyncKey());
    }
    // The message is taken from the client handler so that sendToTarget delivers it there. The
    // request travels only in the bundle data, not in the message's what field.
    Message newMsg = userManager.getmClientHandler().obtainMessage();
    newMsg.setData(bundle);
    newMsg.sendToTarget();

  }

  @Override
  protected void initView() {
    setContentView(R.layout.my_walllet_activity);
    // Must run before the refresh-layout setup below, because it assigns mRefreshShareMain.
    ButterKnife.bind(this);
    mRefreshShareMain.setDelegate(this);
    RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
    mRefreshShareMain.setRefreshViewHolder(refreshViewHolder);
    // Only pull-down is used. Load-more is refused in onBGARefreshLayoutBeginLoadingMore.
    mRefreshShareMain.setPullDownRefreshEnable(true);
  }

  @Override
  protected void initTitleBar() {
    tvTitle.setText(R.string.joopic_string_my_wallet);
    tvTitleRight.setText(R.string.joopic_string_transactions);
  }

  @Override
  protected void initData() {
    // Uses the same hundredths-to-units conversion as mHandler, so the cached balance shows before
    // the sync reply arrives.
    float amount = (PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WALLET_AMOUNT) / 100f);
    tvBalance.setText("¥" + amount);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Stops the manager from delivering sync replies to this destroyed activity's views.
    UserInfoManager.getmUserInfo().removeUIHandler(mHandler);

  }

  @OnClick(
      {R.id.tv_title_right, R.id.iv_title_bar_left_arraw, R.id.rl_details, R.id.rl_withdraw, R.id.rl_edit_payment_pwd, R.id
          .rl_forget_payment_password, R.id.tv_balance}
  )
  public void onClick(final View v) {
    // rl_details opens the wallet-type details and the right title opens the transactions-type
    // details. rl_withdraw and tv_balance have no case and do nothing here.
    switch (v.getId()) {
      case R.id.tv_title_right:
        Intent transactionIntent = new Intent(this, MyWalletDetailsActivity.class);
        transactionIntent.putExtra(MyWalletDetailsActivity.DETAILS_TYPE, MyWalletDetailsActivity.TYPE_TRANSACTIONS);
        startActivity(transactionIntent);
        break;
      case R.id.iv_title_bar_left_arraw:
        finish();
        break;
      case R.id.rl_details:
        Intent walletIntent = new Intent(this, MyWalletDetailsActivity.class);
        walletIntent.putExtra(MyWalletDetailsActivity.DETAILS_TYPE, MyWalletDetailsActivity.TYPE_WALLET);
        startActivity(walletIntent);
        break;
      case R.id.rl_edit_payment_pwd:
        Intent editIntent = new Intent(this, MyWalletEditPasswordActivity.class);
        startActivity(editIntent);
        break;
      case R.id.rl_forget_payment_password:
        Intent intent = new Intent(this, FindPwdActivity.class);
        intent.putExtra("mIsSetPaymentPwd", true);
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  /**
   * 下拉刷新
   *
   * @param refreshLayout
   */
  @Override
  public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    // Reuses the resume sync, which calls beginRefreshing again on the layout that is already
    // refreshing.
    syncForWalletAcount();
  }

  /**
   * 不需要上拉加载
   *
   * @param refreshLayout
   * @return
   */
  @Override
  public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

    // Returning false tells the layout that no more loading takes place.
    return false;
  }


}
