/*
 * Shows the title bar of a campaign settings screen and closes the host activity when the back
 * arrow is tapped. onCreateView inflates the layout, binds the annotated views, then runs
 * initView, which depends on those bindings being filled. A ShareAlbumBean can be stored through
 * the static setAlbumBean; it is shared by all instances of the fragment.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.sharealbumv2.widget.JoopicDatePicker;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;

public class AlbumCampaignDetailsSettingFragment extends Fragment {

    /**
     * Static, so it outlives any single fragment, and the last value set is seen by every
     * instance.
     */
    private static com.selvetro.joopic.ui.bean.ShareAlbumBean albumBean;

    @Bind(R.id.tv_title_left)
    TextView tvTitleLeft;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_import)
    ImageView ivImport;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;

    @Bind(R.id.tv_status)
    TextView mTvStatus;
    @Bind(R.id.tv_price)
    TextView mTvPrice;
    @Bind(R.id.tv_collection_count)
    TextView mTvCollectionCount;
    @Bind(R.id.tv_start_time)
    TextView mTvStartTime;
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;
    @Bind(R.id.tv_collection_type)
    TextView mTvCollectionType;
    @Bind(R.id.tv_album_expenses)
    TextView mTvAlbumExpenses;
    @Bind(R.id.tv_total_price)
    TextView mTvTotalPrice;

    private JoopicDatePicker mJoopicDatePicker;

    /**
     * The same object passed in is held, and a later call replaces it for every instance.
     */
    public static void setAlbumBean(com.selvetro.joopic.ui.bean.ShareAlbumBean albumBean) {
        AlbumCampaignDetailsSettingFragment.albumBean = albumBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from the layout's defaults
        // rather than from container.
        View contentView = View.inflate(getActivity(), R.layout.share_album_campaign_details_setting_fragment, null);
        // Must run before initView, which reads tvTitle and the other bound fields.
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        tvTitle.setText(R.string.joopic_string_title_campaign_config);
        // Hides the right-side controls so only the title and back arrow remain visible.
        tvTitleRight.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_title_right})
    public void onClick(View v) {
        // Clicks on tv_title_right also arrive here but fall to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
