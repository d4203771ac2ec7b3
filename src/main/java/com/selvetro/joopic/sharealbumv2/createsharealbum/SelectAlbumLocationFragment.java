package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.map.MapsActivity;

/**
 * Location step of the create flow (after the cover). The user picks the album's place on the map
 * (MapsActivity returns it) or skips; the choice goes into mCustomLocationLatitude/Longitude, which
 * stay LOCATION_NULL_VALUE when none is set. Next goes to the campaign config step (2002, 2004)
 * or to the finish step.
 */
public class SelectAlbumLocationFragment extends CreateShareAlbumBaseFragment implements View.OnClickListener {
    /**
     * Request code for the map. It must fit in the low 16 bits, as all fragment request codes.
     */
    public static final int REQUEST_SELECT_CUSTOM_LOCATION_INFO = 0xFF10;

    TextView mTvLocation;
    TextView mTvSkip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.select_album_location_fragment_layout, null);
        mTvLocation = (TextView) contentView.findViewById(R.id.tv_location);
        mTvSkip = (TextView) contentView.findViewById(R.id.tv_skip);
        contentView.findViewById(R.id.rl_select_location).setOnClickListener(this);
        mTvSkip.setOnClickListener(this);
        return contentView;
    }

    /**
     * The title bar belongs to the host, so it is set again on each resume, also on return from
     * the map and from the finish step.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_btn_title_set_location));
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
                toNext();
            }
        });
        refreshLocationView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_select_location:
                // No photo list, so the map returns the picked place instead of writing it into photos.
                MapsActivity.setPhotoList(null);
                Intent mapIntent = new Intent(getActivity(), MapsActivity.class);
                // The map starts at the place chosen before, when there is one.
                if (hasCustomLocation()) {
                    mapIntent.putExtra(MapsActivity.DATA_LATITUDE, mActivity.mCustomLocationLatitude);
                    mapIntent.putExtra(MapsActivity.DATA_LONGITUDE, mActivity.mCustomLocationLongitude);
                }
                startActivityForResult(mapIntent, REQUEST_SELECT_CUSTOM_LOCATION_INFO);
                break;
            case R.id.tv_skip:
                // Skipping drops any place chosen before.
                mActivity.mCustomLocationLatitude = CreateShareAlbumActivity.LOCATION_NULL_VALUE;
                mActivity.mCustomLocationLongitude = CreateShareAlbumActivity.LOCATION_NULL_VALUE;
                toNext();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_CUSTOM_LOCATION_INFO && Activity.RESULT_OK == resultCode && null != data) {
            mActivity.mCustomLocationLatitude = data.getDoubleExtra(MapsActivity.RESULT_LATITUDE, CreateShareAlbumActivity.LOCATION_NULL_VALUE);
            mActivity.mCustomLocationLongitude = data.getDoubleExtra(MapsActivity.RESULT_LONGITUDE, CreateShareAlbumActivity.LOCATION_NULL_VALUE);
            MyLog.i("album", "  SelectAlbumLocationFragment select location:" + mActivity.mCustomLocationLatitude + "   " + mActivity.mCustomLocationLongitude);
            refreshLocationView();
        }
    }

    private boolean hasCustomLocation() {
        return mActivity.mCustomLocationLatitude != CreateShareAlbumActivity.LOCATION_NULL_VALUE
                && mActivity.mCustomLocationLongitude != CreateShareAlbumActivity.LOCATION_NULL_VALUE;
    }

    private void refreshLocationView() {
        if (mTvLocation == null) {
            return;
        }
        if (hasCustomLocation()) {
            mTvLocation.setText(String.format(ResourceUtil.getString(R.string.joopic_string_album_location_value),
                    mActivity.mCustomLocationLatitude, mActivity.mCustomLocationLongitude));
        } else {
            mTvLocation.setText(R.string.joopic_string_album_location_not_set);
        }
    }

    /**
     * A reward collection (2002) or a contest (2004) goes on to its campaign config step (time
     * window, collect count); the other types go on to the finish step, which creates the album.
     */
    private void toNext() {
        int type = mActivity.mCreateShareAlbumType.type;
        mActivity.popNextStack(type == 2002 || type == 2004 ? new CollectionSetFragment() : new FinishAlbumCreateFragment());
    }
}
