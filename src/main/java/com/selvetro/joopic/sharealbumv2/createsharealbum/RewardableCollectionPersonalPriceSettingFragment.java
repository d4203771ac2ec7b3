/*
 * Lets the user enter an optional price for the album being created, then moves on to the final
 * create step. The input is restricted in onCreateView, and the shared title bar is pointed at
 * this fragment on each resume. The right button parses the text into the activity's
 * mAffordablePrice before pushing FinishAlbumCreateFragment.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.sharealbumv2.widget.FullScreenInputDialog;

public class RewardableCollectionPersonalPriceSettingFragment extends CreateShareAlbumBaseFragment {
    @Bind(R.id.et_affordable_price)
    EditText mEtAffordablePrice;

    @Nullable @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.rewardable_collection_personal_price_setting_fragment_layout, null);
        ButterKnife.bind(this, contentView);
        mEtAffordablePrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter[] filters = {new FullScreenInputDialog.MyInputFilter(false, 2)};
        // setFilters replaces the field's filter array, so only this filter applies to typed text.
        mEtAffordablePrice.setFilters(filters);
        return contentView;
    }

    @Override public void onResume() {
        super.onResume();
        // Without a chosen album type, the title is left as the previous screen set it.
        if (this.mActivity.mCreateShareAlbumType!=null) {
            this.mActivity.setTitle(this.mActivity.mCreateShareAlbumType.title);
        }
        this.mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        this.mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override public void onLeftArrawClick() {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        this.mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        this.mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_next));
        this.mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override public void onTitleRightBtnClick() {
                toNext();
            }
        });
    }

    private void toNext() {
        // Empty input skips parsing, keeps whatever mAffordablePrice already held and still
        // continues; "12.50" is stored as 12.5, while text Double.valueOf cannot parse, such as
        // ".", throws NumberFormatException.
        if (!TextUtils.isEmpty(mEtAffordablePrice.getText().toString().trim())) {
            mActivity.mAffordablePrice = Double.valueOf(mEtAffordablePrice.getText().toString().trim());
        }
        FinishAlbumCreateFragment fragment = new FinishAlbumCreateFragment();
        mActivity.popNextStack(fragment);
    }
}
