/*
 * Drives the campaign settings step of album creation. The user picks start and end times with a
 * date picker and enters a per-item price and a collection count in full-screen input dialogs, and
 * each answer is written straight into the hosting activity's shared fields. Price and count
 * changes recompute album expenses and the total with fees. refreshView redraws the text views
 * from those activity fields and also runs on every resume, so the screen reflects state that
 * outlives fragment replacement. The next button advances only once start, end and count are set.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.sharealbumv2.widget.FullScreenInputDialog;
import com.selvetro.joopic.sharealbumv2.widget.JoopicDatePicker;

import java.text.DecimalFormat;

/**
 * 集图设置
 */
public class CollectionSetFragment extends CreateShareAlbumBaseFragment {

    @Bind(R.id.tv_collection_type)
    TextView mTvCollectionType;
    @Bind(R.id.tv_start_time)
    TextView mTvStartTime;
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;
    @Bind(R.id.tv_price)
    TextView mTvPrice;
    @Bind(R.id.tv_collection_count)
    TextView mTvCollectionCount;
    @Bind(R.id.tv_album_expenses)
    TextView mTvAlbumExpenses;
    @Bind(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.collection_set_fragment_layout, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title bar belongs to the activity, so this fragment reinstalls its title, back arrow
        // and next button each time it resumes.
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_campaign_config));
        mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });

        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_next));
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                toNext(); //进入下一步
            }
        });

        //resume时 刷新视图
        refreshView();
    }

    @OnClick({R.id.rl_start_time, R.id.rl_end_time, R.id.rl_price, R.id.rl_collection_count})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_start_time: //活动开始时间
                showmJoopicDatePicker(true);
                break;
            case R.id.rl_end_time: //活动结束时间

                // Start time begins at -1, so the end picker opens only after a start has been
                // chosen, because the value handed to the end picker is computed from mStartTime.
                if(mActivity.mStartTime <= 0)
                    return;

                showmJoopicDatePicker(false);
                break;
            case R.id.rl_price: //负担价格

                new FullScreenInputDialog(mActivity).setEditTextInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER).setTitle(ResourceUtil.getString(R.string.joopic_string_title_price)).setOnlyInteger(false).setDecimalCount(2).show(new FullScreenInputDialog.FullScreenInputDialogListener() {
                    @Override
                    public void onBack() {
                    }

                    @Override
                    public void onConfirm(String text) {
                        mActivity.mAffordablePrice = Double.valueOf(text);
                        calculateExpensesAndTotalPrice();
                    }
                });

                break;

            case R.id.rl_collection_count: //集图数量

                new FullScreenInputDialog(mActivity).setEditTextInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER).setOnlyInteger(true).setTitle(ResourceUtil.getString(R.string.joopic_string_title_collection_count)).show(new FullScreenInputDialog.FullScreenInputDialogListener() {
                    @Override
                    public void onBack() {
                    }

                    @Override
                    public void onConfirm(String text) {
                        mActivity.mCollectionCount = Long.valueOf(text);
                        calculateExpensesAndTotalPrice();
                    }
                });

                break;


        }
    }

    private void refreshView() {

        // The pattern #0.00 prints exactly two decimals and at least one integer digit, e.g. 12.5
        // becomes 12.50 and 0.5 becomes 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");

        // Times and count show blank while unset (start and end default to -1, count to 0), but
        // price uses >= 0, so its default 0 shows as 0.00.
        mTvStartTime.setText(mActivity.mStartTime > 0 ? JoopicDatePicker.longTimeToDateString(mActivity.mStartTime) : "");
        mTvEndTime.setText(mActivity.mEndTime > 0 ? JoopicDatePicker.longTimeToDateString(mActivity.mEndTime) : "");
        mTvPrice.setText(mActivity.mAffordablePrice >= 0 ? df.format(mActivity.mAffordablePrice) : "");
        mTvCollectionCount.setText(mActivity.mCollectionCount > 0 ? mActivity.mCollectionCount + "" : "");
        mTvAlbumExpenses.setText(mActivity.mAlbumExpenses > 0 ? df.format(mActivity.mAlbumExpenses) : "");
        mTvTotalPrice.setText(mActivity.mTotalExpenses > 0 ? df.format(mActivity.mTotalExpenses) : "");
    }

    /**
     * 计算预算和总费用
     */
    private void calculateExpensesAndTotalPrice() {

        // Totals are recomputed only once a count has been entered; until then the previous
        // expenses remain and refreshView just redraws the price or count.
        if (mActivity.mAffordablePrice >= 0 && mActivity.mCollectionCount > 0) {
            mActivity.mAlbumExpenses = mActivity.mAffordablePrice * mActivity.mCollectionCount;
            // ALBUM_FEES is the float 0.05f widened to double, so price 2.00 and count 100 give
            // expenses 200.0 and a total of about 210.0000001, shown as 210.00.
            mActivity.mTotalExpenses = mActivity.mAlbumExpenses * (1 + mActivity.ALBUM_FEES);
        }

        refreshView();
    }

    /**
     * 点击开始时间,结束时间弹出滚轮
     *
     * @param selectStart true 选择开始时间, false 选择结束时间
     */
    private void showmJoopicDatePicker(final boolean selectStart) {

        new JoopicDatePicker(mActivity).show(new JoopicDatePicker.JoopicDatepickerListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(long selecteTime) {
                // The picked time updates the view and the activity field directly, with no
                // refreshView or recalculation, since times do not feed into the totals.
                if (selectStart) {
                    mTvStartTime.setText(JoopicDatePicker.longTimeToDateString(selecteTime));
                    mActivity.mStartTime = selecteTime;
                } else {
                    mTvEndTime.setText(JoopicDatePicker.longTimeToDateString(selecteTime));
                    mActivity.mEndTime = selecteTime;
                }
            }
        }, selectStart ? -1 : mActivity.mStartTime + (1000 * 60 * 60 * 24 * 7));
    }

    /**
     * 进入下一步
     */
    private void toNext() {


        // Price is not part of this check, so its default 0 is accepted, and a missing value makes
        // the click return without any message.
        if (mActivity.mStartTime <= 0 || mActivity.mEndTime <= 0 || mActivity.mCollectionCount <= 0) {
            return;
        }

        FinishAlbumCreateFragment finishAlbumCreateFragment = new FinishAlbumCreateFragment();
        // popNextStack adds the transaction to the back stack, so popping it returns to this step,
        // whose onResume then redraws from the activity.
        mActivity.popNextStack(finishAlbumCreateFragment);

    }
}
