/*
 * Shows either wallet entries or transactions in a single-column list, chosen by the DETAILS_TYPE
 * extra. The extra is read before super.onCreate. On each resume and each pull, getDataFromService
 * requests the chosen kind for the current user id. mHttpResultListener sorts a successful list
 * newest first and passes it to refreshData on the UI thread. refreshData builds the adapter once,
 * starting from an empty list in initData, and afterwards only swaps its data. Tapping an item
 * opens MyWalletTransactionDetailsActivity with that item.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.ShareAlbumClientController;
import com.selvetro.joopic.sharealbumv2.bean.GetTransactionsResult;
import com.selvetro.joopic.ui.adapter.MyWalletDetailAdapter;
import com.selvetro.joopic.ui.bean.MyWalletDetailItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 交易记录界面
 */

public class MyWalletDetailsActivity extends BaseActivity implements MyWalletDetailAdapter.OnItemClickListener {

  /**
   * The default type. getDataFromService treats any value other than TYPE_TRANSACTIONS as this
   * one.
   */
  public static final int TYPE_WALLET = 0;
  public static final int TYPE_TRANSACTIONS = 1;

  /**
   * Intent extra key. MyWalletActivity fills it with one of the two type constants.
   */
  public static final String DETAILS_TYPE = "details_type";

  @Bind(R.id.tv_title_right)
  TextView tvTitleRight;

  @Bind(R.id.tv_title)
  TextView tvTitle;

  @Bind(R.id.iv_title_bar_left_arraw)
  ImageView ivLeftArrawBtn;

  @Bind(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @Bind(R.id.refresh_details)
  PullToRefreshScrollView mPullToRefreshScrollView;

  private GridLayoutManager gridLayoutManager;
  private MyWalletDetailAdapter mAdapter;

  /**
   * Kept when the intent is null or lacks the extra.
   */
  private int mType = TYPE_WALLET;

  /**
   * View work goes through runOnUiThread, which runs at once when already on the main thread and
   * otherwise posts the work to it.
   */
  private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
    @Override
    public void onHttpResult(HttpRequestBaseResult result) {

      // The refresh indicator is always stopped. A null result, a non-zero retCode, any other
      // result type or a missing list is otherwise ignored.
      MyWalletDetailsActivity.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (mPullToRefreshScrollView != null) {
            mPullToRefreshScrollView.onRefreshComplete();
          }
        }
      });
      if ((result != null) && (result.getRetCode() == 0)) {
        if (GetTransactionsResult.class.isInstance(result)) {
          final GetTransactionsResult getTransactionsResult = (GetTransactionsResult) result;
          if ((getTransactionsResult.getData() != null) && (getTransactionsResult.getData().getWalletDetailList() != null)) {
            // Sorts the result's own list in place before posting, so the adapter receives the
            // same list instance already ordered.
            Collections.sort(getTransactionsResult.getData().getWalletDetailList(), new MyWalletDetailItemComparator());
            MyWalletDetailsActivity.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (mPullToRefreshScrollView != null) {
                  mPullToRefreshScrollView.onRefreshComplete();
                }
                refreshData(getTransactionsResult.getData().getWalletDetailList());
              }
            });
          }
        }
      }

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    if (intent != null) {
      // Set before super.onCreate, so anything that runs inside it already sees the requested
      // type.
      mType = intent.getIntExtra(DETAILS_TYPE, TYPE_WALLET);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getDataFromService();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void initView() {
    setContentView(R.layout.my_walllet_details_activity);
    ButterKnife.bind(this);

    // The indicator shows these fixed literal texts rather than string resources.
    mPullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("pull label");
    mPullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("lastupdated label");
    mPullToRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("refreshing label");
    mPullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("release label");
    // Only pulling up from the bottom triggers a refresh, so onPullUpToRefresh is the callback
    // that fires. Both callbacks fetch the same data anyway.
    mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
        getDataFromService();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
        getDataFromService();
      }
    });

    // A span count of 1 with vertical orientation lays the items out as a plain one-column list.
    gridLayoutManager = new GridLayoutManager(this, 1);
    gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(gridLayoutManager);
  }

  private void getDataFromService() {
    if (mType == TYPE_TRANSACTIONS) {
      // The request is keyed only by user id. The reply comes back through mHttpResultListener,
      // not through a return value.
      ShareAlbumClientController.getTransactionDetail(UserInfoManager.getmUserInfo().getmUserId(), mHttpResultListener);
    } else {
      ShareAlbumClientController.getWalletDetails(UserInfoManager.getmUserInfo().getmUserId(), mHttpResultListener);
    }
  }

  @Override
  protected void initTitleBar() {
    if (mType == TYPE_TRANSACTIONS) {
      tvTitle.setText(R.string.joopic_string_transactions);
    } else {
      tvTitle.setText(R.string.joopic_string_wallet_details);
    }
    // The right title is blanked, yet it still has a click listener, which onClick ignores.
    tvTitleRight.setText("");
  }

  @Override
  protected void initData() {
    // Creates the adapter up front with an empty list, so later results take the setDatas branch.
    refreshData(new ArrayList<MyWalletDetailItem>());
  }

  private void refreshData(ArrayList<MyWalletDetailItem> mList) {
    // Skips any update while the list view is not bound.
    if (mRecyclerView != null) {
      if (mAdapter == null) {
        mAdapter = new MyWalletDetailAdapter(mList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
      } else {
        mAdapter.setDatas(mList);
      }
    }
  }

  @OnClick(
      {R.id.tv_title_right, R.id.iv_title_bar_left_arraw}
  )
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.iv_title_bar_left_arraw:
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(MyWalletDetailItem bean) {
    Intent intent = new Intent(this, MyWalletTransactionDetailsActivity.class);
    intent.putExtra("detailItem", bean);
    startActivity(intent);
  }

  // newest items first
  class MyWalletDetailItemComparator implements Comparator<MyWalletDetailItem> {

    @Override
    public int compare(MyWalletDetailItem l, MyWalletDetailItem r) {
      // Arguments are swapped for descending order. With l at 1000 and r at 2000 the result is
      // positive, so r, the newer item, sorts ahead of l. Equal times return 0, and the sort is
      // stable, so their order is kept.
      return Long.compare(r.getCreatedAtMs(), l.getCreatedAtMs());
    }
  }

}
