/*
 * Lets the user pick one or more experts to comment on a shared photo, then pay for it. initView
 * reads the photo and the per-expert price from the launching intent, builds a one-column list and
 * requests the experts; each result, whether from the first load or a pull-down refresh, refills
 * mExperts. The adapter and the confirm handler both read mExperts. Selection is stored on the
 * ExpertData objects themselves, and confirm turns the selected ones into a RequestCommentPayBean,
 * shows a price dialog and launches the payment screen. A successful payment result closes this
 * screen.
 */
package com.selvetro.joopic.sharealbumv2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.bean.ExpertData;
import com.selvetro.joopic.sharealbumv2.bean.GetExpertsResult;
import com.selvetro.joopic.sharealbumv2.bean.RequestCommentPayBean;
import com.selvetro.joopic.sharealbumv2.widget.JoopicStartView;
import com.selvetro.joopic.sharealbumv2.widget.RecycleViewDivider;
import com.selvetro.joopic.sharealbumv2.widget.SwipeItemLayout;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.ui.widget.SetPriceDialog;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectExpertActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @Bind(R.id.tv_title_right)
    TextView                                 tvTitleRight;
    @Bind(R.id.tv_title)
    TextView                                 tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView                                ivLeftArrawBtn;
    @Bind(R.id.iv_title_right)
    ImageView ivRightBtn;
    @Bind(R.id.rc_select_expert)
    RecyclerView                             mRvSelectExpert;
    @Bind(R.id.pull_to_refresh_scrollview)
    BGARefreshLayout mPullToRefreshScrollView;
    /**
     * Set in initView and used by every view holder to load avatars.
     */
    public ImageLoader                       mImageLoader;

    private SetPriceDialog mDialogBuilder;
    /**
     * Shared backing list for the adapter and showPayDialog. It is changed in place and never
     * reassigned, so the adapter always sees the current contents.
     */
    private ArrayList<ExpertData> mExperts = new ArrayList<>();
    private SelectExperAdapter mSelectExperAdapter;
    private SharePhotoItem     mSharePhotoItem;
    /**
     * Price per selected expert in whole currency units, since showPayDialog multiplies it by 100.
     * It defaults to 0.01 when the intent lacks the extra and stays null when there is no intent.
     */
    private Double             mPrice;
    private GridLayoutManager gridLayoutManager;
    /**
     * Request code that lets onActivityResult recognise the return from the payment screen.
     */
    private final int REQUEST_PAYMENT = 0xff01;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Extras are read before the layout is set, so mSharePhotoItem and mPrice are ready before
        // any click can reach showPayDialog.
        Intent intent = getIntent();
        if (intent != null) {
            mSharePhotoItem = intent.getParcelableExtra("share_photo_item");
            mPrice = intent.getDoubleExtra("price", 0.01d);
        }
        setContentView(R.layout.select_expert_activity_layout);
        // Must follow setContentView, because binding looks up the views in the content just set.
        ButterKnife.bind(this);
        mImageLoader = ImageLoader.getInstance();
        // The waiting dialog stays up until the expert request answers; getExpertsData's callback
        // closes it.
        WaitingSimpleDialog.openWaitingDlg(SelectExpertActivity.this);
        tvTitleRight.setText(R.string.joopic_string_common_confirm);
        tvTitle.setText(R.string.joopic_string_title_select_expert);
        ivRightBtn.setVisibility(View.GONE);
        ivLeftArrawBtn.setVisibility(View.VISIBLE);
        mPullToRefreshScrollView.setPullDownRefreshEnable(true);
        mPullToRefreshScrollView.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mPullToRefreshScrollView.setRefreshViewHolder(refreshViewHolder);

        mSelectExperAdapter = new SelectExperAdapter(SelectExpertActivity.this);
        // A span count of 1 makes the grid a plain vertical list with one expert per row.
        gridLayoutManager = new GridLayoutManager(SelectExpertActivity.this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvSelectExpert.setLayoutManager(gridLayoutManager);
        mRvSelectExpert.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        mRvSelectExpert.addItemDecoration(new RecycleViewDivider(this, GridLayoutManager.VERTICAL, 2, ResourceUtil
                .getColor(R.color.joopic_color_dialog_text2)));

        mRvSelectExpert.setAdapter(mSelectExperAdapter);
        getExpertsData();
    }

    @Override
    protected void initTitleBar() {

    }

    /**
     * Fetches the expert list and replaces mExperts on the UI thread. The waiting dialog and
     * refresh indicator are closed for any result, including null or a non-zero retCode. Only a
     * GetExpertsResult with retCode 0 and a non-null expert list changes mExperts, so a failed
     * refresh keeps the old rows.
     */
    private void getExpertsData() {
        CommentClientController.getExperts(new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(final HttpRequestBaseResult result) {
                // Moves the work to the UI thread so the list and views are only touched there,
                // whatever thread delivers the result.
                SelectExpertActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WaitingSimpleDialog.closeWaitingDlg();
                        mPullToRefreshScrollView.endRefreshing();
                        if (result != null && 0 == result.getRetCode() && GetExpertsResult.class.isInstance(result) &&
                                ((GetExpertsResult) result).getData() != null && ((GetExpertsResult) result).getData()
                                .getExpertList() != null) {
                            // The old ExpertData objects are dropped here, so selections made
                            // before a refresh do not carry over to the new items.
                            mExperts.clear();
                            // Skip the current user in the expert list
                            for(ExpertData expertData : ((GetExpertsResult) result).getData().getExpertList()) {
                                // The user id is turned into a string to compare it with the
                                // current user's id; TextUtils.equals also counts two nulls as
                                // equal.
                                if (!TextUtils.equals(expertData.getUserId()+"", UserInfoManager.getmUserInfo().getmUserId())) {
                                    mExperts.add(expertData);
                                }
                            }
                            mSelectExperAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        });
    }


    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw, R.id.iv_title_right})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_title_right:
                showPayDialog();
                break;
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
        }
    }

    /**
     * Counts the selected experts and builds the pay request from them; with none selected it
     * returns without showing anything. For a price of 9.99 and two selected experts, totalPrice
     * is 19.98, the unit and total prices become 999 and 1998, and the subtitle shows 19.98.
     */
    private void showPayDialog() {
        mDialogBuilder = new SetPriceDialog();
        int selectCount = 0;
        final RequestCommentPayBean payBean = new RequestCommentPayBean();
        for(ExpertData experBean : mExperts) {
            if (experBean.isSelected()) {
                selectCount++;
                payBean.getExpertList().add(experBean.getUserId() + "");
            }
        }
        if (selectCount >= 1) {
            double totalPrice = mPrice*selectCount;
            // Needs the share_photo_item extra read in initView; the album and image ids identify
            // what the comment is for.
            payBean.setGalleryId(mSharePhotoItem.getAlbumId());
            payBean.setObjectId(mSharePhotoItem.getImageId());

            // Prices are sent in cents
            payBean.setUnitPrice(Math.round(mPrice*100));
            // Math.round absorbs small floating error, such as a product that lands a hair above
            // or below a whole number of cents.
            payBean.setTotalPrice(Math.round(totalPrice*100));
            payBean.setExpertCount(selectCount);
            // The total shown is rounded to cents and divided back, so the subtitle shows a value
            // such as 19.98 instead of a long binary fraction.
            Dialog dialog = mDialogBuilder.setBtnType(1).setTitleVisible(false).setSubTitle(String.format(ResourceUtil.getString(R.string.joopic_string_title_pay_for_comment), selectCount, (Math.round(totalPrice*100)/100.0)+""))
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_shop_order_go_pay), new MDialogBuilder.BtnOnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }

                        // Payment starts from this two-argument callback. payBean is final so the
                        // listener can capture it.
                        @Override
                        public void onClick(View view, String inputString) {
                            Intent intent = new Intent(SelectExpertActivity.this, PayForRequestCommentActivity.class);
                            intent.putExtra("payForType", 3);
                            intent.putExtra("pay_object", payBean);
                            startActivityForResult(intent, REQUEST_PAYMENT);
                        }
                    }).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null).setCanceledOnTouchOutside(false).build(this);

            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, such as a cancelled payment, keeps this screen open with its
        // selections so the user can try again.
        if (requestCode == REQUEST_PAYMENT && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Holds one expert row. experBean is set by bind, and the click handlers act on whichever
     * expert was bound last, because holders are reused across positions.
     */
    class SelectExperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView                      ivAvatar;
        ImageView                      ivSelected;
        TextView                       tvTitle;
        TextView                       tvNickName;
        TextView                       tvIntroduction;
        View                           layoutContent;
        View                           llSelect;
        ImageView                      ivVerifiedExpert;
        JoopicStartView                joopicStartView;
        ExpertData                     experBean;

        public SelectExperViewHolder(View itemView) {
            super(itemView);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_select);
            llSelect = itemView.findViewById(R.id.ll_select);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvIntroduction = (TextView) itemView.findViewById(R.id.tv_introduction);
            layoutContent = itemView.findViewById(R.id.ll_content);
            ivVerifiedExpert = (ImageView) itemView.findViewById(R.id.iv_verifiedExpert);
            joopicStartView = (JoopicStartView) itemView.findViewById(R.id.view_joopic_start_view);
            llSelect.setOnClickListener(this);
            layoutContent.setOnClickListener(this);
            ivAvatar.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_select:
                    // Flips the flag on the shared ExpertData that showPayDialog reads later, and
                    // updates the check icon at once without notifying the adapter.
                    experBean.setSelected(!experBean.isSelected());
                    ivSelected.setImageResource(experBean.isSelected() ? R.drawable.click_golden : R.drawable.click_gray_bottom);
                    break;
                case R.id.iv_avatar:
                case R.id.ll_content:
                    // Both the avatar and the content area open the expert's personal page, keyed
                    // by the user id as a string.
                    Intent intent = new Intent(SelectExpertActivity.this, PersonalPageActivity.class);
                    intent.putExtra("user_id", experBean.getUserId()+"");
                    startActivity(
                            intent);
                    break;
            }
        }

        /**
         * The adapter calls this for each position. Every view is reset from the item because a
         * recycled holder still shows the previous expert.
         */
        public void bind(ExpertData experBean) {
            this.experBean = experBean;
            ivSelected.setImageResource(experBean.isSelected() ? R.drawable.click_golden : R.drawable.click_gray_bottom);
            tvTitle.setText(experBean.getTitle());
            tvNickName.setText(experBean.getNickname());
            tvIntroduction.setText(experBean.getIntroduction());
            joopicStartView.setRateStar(experBean.getRank());
            mImageLoader.displayImage(experBean.getHeadImageUrl(), ivAvatar, ImageOptionsUtil.optAlbumsUserIcon);
            // The verified badge shows only when getVerifiedExpert() is exactly 1.
            ivVerifiedExpert.setVisibility(experBean.getVerifiedExpert()==1?View.VISIBLE:View.GONE);
        }
    }


    /**
     * Reads mExperts directly, so its count and items follow each refill once it is notified.
     */
    class SelectExperAdapter extends RecyclerView.Adapter<SelectExperViewHolder> {
        Context context;

        public SelectExperAdapter(Context context) {
            this.context = context;
        }

        @Override
        public SelectExperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.select_expert_item_layout, null);
            return new SelectExperViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SelectExperViewHolder holder, int position) {
            holder.bind(mExperts.get(position));
        }

        @Override
        public int getItemCount() {
            return mExperts.size();
        }

    }

    /**
     * A pull-down reloads the list; getExpertsData's callback ends the refresh animation.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        getExpertsData();
    }

    /**
     * Returning false disables load-more, so the whole list comes from a single request.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }
}
