/*
 * Shows a CameraTimeCntBean in five text views. The details text has its styles applied as spans.
 * setTimeCntData only stores the bean, and onDataRefreshed draws it. onCreateView also calls
 * onDataRefreshed, so data set before the view existed shows once it is built.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.ui.bean.CameraTimeCntBean;
import com.selvetro.joopic.ui.view.ICameraFacade;

public class CameraTimeFragment extends Fragment implements ICameraFacade.TimecntListener {

    private CameraTimeCntBean timeCntData;

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_details)
    TextView tvDetails;
    @Bind(R.id.tv_subtitle1)
    TextView tvSubtitle1;
    @Bind(R.id.tv_subtitle2)
    TextView tvSubtitle2;
    @Bind(R.id.tv_bottom_info)
    TextView tvBottomInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyLog.i("dev","  CameraTimeFragment   onCreateView!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        View view = inflater.inflate(R.layout.camera_time_fragment_layout, container, false);
        ButterKnife.bind(this, view);
        // Draws any data stored before the view existed.
        onDataRefreshed();

        return view;
    }

    @Override
    public void setTimeCntData(CameraTimeCntBean bean) {
        // Only stores the bean. Nothing changes on screen until onDataRefreshed is called.
        this.timeCntData = bean;

    }

    @Override
    public void onDataRefreshed() {
        // Returns until both data and views exist. tvTitle is null before bind and after unbind.
        if (timeCntData == null || tvTitle==null ) {
            return;
        }

        // With a suffix, the text is split into two styled parts. Details "12" and suffix "s" give
        // "12s", with spans over [0,2) and [2,3).
        if (timeCntData.getDetailsSuffix() != null) {
            String timecntDetails = timeCntData.getDetails() + timeCntData.getDetailsSuffix();
            SpannableString shutterSpanned = new SpannableString(timecntDetails);
            shutterSpanned.setSpan(new TextAppearanceSpan(getActivity(), R.style.camera_params_cnt_style), 0, timeCntData.getDetails().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shutterSpanned.setSpan(new TextAppearanceSpan(getActivity(), R.style.camera_params_timecnt_suffix_style), timeCntData.getDetails().length(), timecntDetails.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDetails.setText(shutterSpanned);

        } else {
            // Without a suffix, the whole details text takes the time style.
            SpannableString shutterSpanned = new SpannableString(timeCntData.getDetails());
            shutterSpanned.setSpan(new TextAppearanceSpan(getActivity(), R.style.camera_params_time_style), 0, timeCntData.getDetails().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDetails.setText(shutterSpanned);
        }


        tvTitle.setText(timeCntData.getTitle());
        tvSubtitle1.setText(timeCntData.getSubTitle1());
        tvSubtitle2.setText(timeCntData.getSubTitle2());
        tvBottomInfo.setText(timeCntData.getBottomInfo());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text views. Later refresh calls are caught by the null check on tvTitle.
        ButterKnife.unbind(this);
    }
}
