/*
 * Edits one ramping segment received in the intent extra "segment": its shot count, bulb start and
 * end times, and curve mode. onCreate reads the bean and then runs initStatusBar, initView and
 * initData in that order; initData fills the count choices and calls refreshRampingCrves. A row
 * click opens a CameraSelectDialog tagged with a function id, and onConfirm dispatches on that id,
 * writes the value into the shared mRampingSegmentBean, saves it through DbRampingSegmentManager
 * and redraws. The inner adapter shows the three curve choices held in mRampingCurves, and tapping
 * one changes and saves the segment's mode.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.cbpro.enums.BulbRampingMode;
import com.selvetro.joopic.db.DbRampingSegmentManager;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.bean.RampingCurveBean;
import com.selvetro.joopic.ui.bean.RampingSegmentBean;
import com.selvetro.joopic.ui.enums.RampingSelectType;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.util.ArrayList;

public class RampingSegmentSettingActivity extends Activity
        implements CameraSelectDialog.OnConfirmListener {

    @Bind(R.id.iv_left)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_bulb_start)
    TextView tvBulbStart;
    @Bind(R.id.iv_arrow_bulb_start)
    ImageView ivArrowBulbStart;
    @Bind(R.id.rl_bulb_start)
    RelativeLayout rlBulbStart;
    @Bind(R.id.tv_bulb_end)
    TextView tvBulbEnd;
    @Bind(R.id.iv_arrow_bulb_end)
    ImageView ivArrowBulbEnd;
    @Bind(R.id.rl_bulb_end)
    RelativeLayout rlBulbEnd;
    @Bind(R.id.tv_shoot_param)
    TextView tvShootParam;
    @Bind(R.id.rl_shoot_param)
    RelativeLayout rlShootParam;
    @Bind(R.id.rv_ramping)
    RecyclerView mRvRampingCurve;

    /**
     * Shot-count choices for the count dialog, created empty in the constructor and filled once in
     * initData.
     */
    private ArrayList<String> mPhotoCountListWithLimit;

    /**
     * The three curve options read by the adapter; it stays null until the first
     * refreshRampingCrves, and each refresh clears and rebuilds it.
     */
    private ArrayList<RampingCurveBean> mRampingCurves;

    private RampingCurveAdapter mRampingCurveAdapter;

    /**
     * Segment being edited and the object every handler changes and saves; it is null when the
     * intent has no extra, and then initData leaves the labels and curves empty.
     */
    private RampingSegmentBean mRampingSegmentBean;
    /**
     * Mode passed to each curve option when the options are rebuilt; it is linear until initData
     * reads the segment's stored mode, and a tap on a curve replaces it.
     */
    private BulbRampingMode mSelectedBulbRampingMode = BulbRampingMode.BULBRAMPING_MODE_LINEAR;

    /**
     * Ids handed to each CameraSelectDialog and matched again in onConfirm to tell which value was
     * confirmed, so the three must stay distinct.
     */
    private static final int FUNC_SHOOT_AMOUNT_ID = 243;
    private static final int FUNC_BULB_RAMPING_START_ID = 245;
    private static final int FUNC_BULB_RAMPING_END_ID = 246;

    public RampingSegmentSettingActivity() {
        mPhotoCountListWithLimit = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ButterKnife.bind looks the fields up in
        // it.
        setContentView(R.layout.ramping_segment_setting_activity_layout);
        mRampingSegmentBean = getIntent().getParcelableExtra("segment");
        if (mRampingSegmentBean != null) {
            MyLog.i("ljp", mRampingSegmentBean.toString());
        }
        initStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Fullscreen layout plus the translucent status flag let content draw under the status
        // bar, and the tint manager then paints that bar with the trans color.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    private void initView() {
        // Every @Bind field is null until this call, so it has to run before any view is used.
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.joopic_string_title_ramping_segment_edit);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvRampingCurve.setLayoutManager(layout);
        mRvRampingCurve.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.joopic_spacing_d5)));
    }

    private void initData() {
        mRampingCurveAdapter = new RampingCurveAdapter(this);
        mRvRampingCurve.setAdapter(mRampingCurveAdapter);
        // Builds 59 choices: i from 1 to 9 adds "1" to "9", i from 10 to 59 adds (i - 9) * 10,
        // that is "10", "20" up to "500", and i = 0 adds nothing.
        for (int i = 0; i < 60; i++) {
            if (i > 0 && i < 10) {
                mPhotoCountListWithLimit.add(String.valueOf(i));
            }
            if (i >= 10 && i < 60) {
                mPhotoCountListWithLimit.add(String.valueOf((i - 9) * 10));
            }
        }
        if (mRampingSegmentBean != null) {
            // A count of -1 means unlimited and is shown as the localized word rather than as a
            // number.
            tvShootParam.setText(mRampingSegmentBean.getCount() == -1 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) : mRampingSegmentBean.getCount() + "");
            mSelectedBulbRampingMode = BulbRampingMode.getBulbrampingMode(mRampingSegmentBean.getRampingMode());
            refreshRampingCrves();
        }


        // Only the segment at index 0 edits its start time; a later segment gets its start from
        // the previous segment's end in onConfirm, so the arrow is hidden and onClick ignores that
        // row.
        if (mRampingSegmentBean != null && mRampingSegmentBean.getIndex() > 0) {//later segments cannot edit startTime
            findViewById(R.id.iv_arrow_bulb_start).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.iv_left, R.id.rl_shoot_param, R.id.rl_bulb_start, R.id.rl_bulb_end})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_shoot_param: {
                CameraSelectDialog dialog = new CameraSelectDialog(FUNC_SHOOT_AMOUNT_ID, ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count));
                // The current value is passed as text; -1 becomes "0(" plus the unlimited word,
                // the exact string onConfirm compares against to map the choice back to -1.
                String s = mRampingSegmentBean.getCount() == -1 ? "0(" + ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) + ")" : String.valueOf(mRampingSegmentBean.getCount());
                dialog.addData(new CameraSelectDialog.DataBean(mPhotoCountListWithLimit, null, s));
                dialog.setOnConfirmListener(this);
                dialog.show(this);
                break;
            }
            case R.id.rl_bulb_start: {
                if (mRampingSegmentBean != null && mRampingSegmentBean.getIndex() <= 0) {
                    CameraSelectDialog dialog = new CameraSelectDialog(FUNC_BULB_RAMPING_START_ID, ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_bulb_time));
                    // Splits the float seconds into whole seconds and the remaining milliseconds
                    // for the two dialog columns, e.g. 2.5 gives sec 2 and ssec 2500 - 2000 = 500.
                    int sec = (int) mRampingSegmentBean.getBulbStartTime(); //get sec
                    int ssec = (int) (mRampingSegmentBean.getBulbStartTime() * 1000) - sec * 1000;//ms
                    dialog.addData(new CameraSelectDialog.DataBean(CameraParamsManager.getSecValues(), "s", String.valueOf(sec)));
                    dialog.addData(new CameraSelectDialog.DataBean(CameraParamsManager.getDelayMsecValues(), "ms", String.valueOf(ssec)));
                    dialog.setOnConfirmListener(this);
                    dialog.show(this);
                }
                break;
            }
            case R.id.rl_bulb_end: {
                CameraSelectDialog dialog = new CameraSelectDialog(FUNC_BULB_RAMPING_END_ID, ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_bulb_time));
                // Same split as for the start time, e.g. 1.25 gives sec 1 and ssec 250.
                int sec = (int) mRampingSegmentBean.getBulbEndTime(); //get sec
                int ssec = (int) (mRampingSegmentBean.getBulbEndTime() * 1000) - sec * 1000;//ms
                dialog.addData(new CameraSelectDialog.DataBean(CameraParamsManager.getSecValues(), "s", String.valueOf(sec)));
                dialog.addData(new CameraSelectDialog.DataBean(CameraParamsManager.getDelayMsecValues(), "ms", String.valueOf(ssec)));
                dialog.setOnConfirmListener(this);
                dialog.show(this);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> results) {
        switch (funcID) {
            case FUNC_SHOOT_AMOUNT_ID: {
                // results holds one string per DataBean added to the dialog, in the same order;
                // the count dialog has a single column.
                String selected = results.get(0);
                if (TextUtils.equals(selected, "0(" + ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) + ")")) {
                    mRampingSegmentBean.setCount(-1);
                    tvShootParam.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited));
                } else {
                    // Any other choice is parsed as an integer; non-numeric text would throw
                    // NumberFormatException here.
                    mRampingSegmentBean.setCount(Integer.valueOf(selected));
                    tvShootParam.setText(String.valueOf(mRampingSegmentBean.getCount()));
                }
                DbRampingSegmentManager.INSTANCE.update(mRampingSegmentBean);
            }
            break;
            case FUNC_BULB_RAMPING_START_ID: {
                int sec = Integer.valueOf(results.get(0));
                int ssec = Integer.valueOf(results.get(1));
                // Rebuilds seconds from the two columns, e.g. sec 2 and ssec 500 give 2.5; a
                // choice of 0 and 0 is raised to 0.001 so the stored start is never zero.
                float start = sec + ssec / 1000f;
                if (start < 0.001f) {
                    start = 0.001f;
                }
                mRampingSegmentBean.setBulbStartTime(start);
                DbRampingSegmentManager.INSTANCE.update(mRampingSegmentBean);
                refreshRampingCrves();
            }
            break;
            case FUNC_BULB_RAMPING_END_ID: {
                int sec = Integer.valueOf(results.get(0));
                int ssec = Integer.valueOf(results.get(1));
                // As with the start, e.g. sec 0 and ssec 0 become 0.001.
                float end = sec + ssec / 1000f;
                if (end < 0.001f)
                    end = 0.001f;
                mRampingSegmentBean.setBulbEndTime(end);
                DbRampingSegmentManager.INSTANCE.update(mRampingSegmentBean);

                // Keeps segments joined: the entry at list position index + 1 from getAll is taken
                // as the next segment, and its start is set to this end and saved; the last
                // segment has no such entry and skips this.
                ArrayList<RampingSegmentBean> rampingSegments = DbRampingSegmentManager.INSTANCE.getAll();
                if (rampingSegments != null && rampingSegments.size() > mRampingSegmentBean.getIndex() + 1) {
                    RampingSegmentBean nextBean = rampingSegments.get(mRampingSegmentBean.getIndex() + 1);
                    nextBean.setBulbStartTime(mRampingSegmentBean.getBulbEndTime());
                    DbRampingSegmentManager.INSTANCE.update(nextBean);
                }
                refreshRampingCrves();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows both times as milliseconds, truncating time * 1000 (1.25 s gives 1250), and rebuilds
     * the three options from mSelectedBulbRampingMode. If an option reports SELECTED but its mode
     * string differs from the segment's stored mode, the stored mode is replaced and saved. It
     * does nothing while the segment is null.
     */
    private void refreshRampingCrves() {
        if (mRampingSegmentBean != null) {
            tvBulbStart.setText(StringUtil.parseMsecondsToString((int) (mRampingSegmentBean.getBulbStartTime() * 1000)));
            tvBulbEnd.setText(StringUtil.parseMsecondsToString((int) (mRampingSegmentBean.getBulbEndTime() * 1000)));
            if (mRampingCurves == null) {
                mRampingCurves = new ArrayList<>();
            }
            mRampingCurves.clear();
            mRampingCurves.add(new RampingCurveBean(BulbRampingMode.BULBRAMPING_MODE_LINEAR, mSelectedBulbRampingMode));
            mRampingCurves.add(new RampingCurveBean(BulbRampingMode.BULBRAMPING_MODE_ACCELERATE, mSelectedBulbRampingMode));
            mRampingCurves.add(new RampingCurveBean(BulbRampingMode.BULBRAMPING_MODE_DECELEARATE, mSelectedBulbRampingMode));

            for (RampingCurveBean b : mRampingCurves) {
                if (b.getRampingSelectType() == RampingSelectType.SELECTED && !b.getBulbRampingMode().toString().equals(mRampingSegmentBean.getRampingMode())) {
                    mRampingSegmentBean.setRampingMode(b.getBulbRampingMode().toString());
                    DbRampingSegmentManager.INSTANCE.update(mRampingSegmentBean);
                }
            }
            // Rebinds every item, so the curve images follow the new start and end times.
            mRampingCurveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds one curve option, with its image sized so that three fit across the window.
     */
    class RampingViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCurve;
        public TextView name;
        private Context context;

        public RampingViewHolder(Context context, View itemView) {
            super(itemView);
            ivCurve = (ImageView) itemView.findViewById(R.id.iv_curve);
            ViewGroup.LayoutParams lp = ivCurve.getLayoutParams();
            // Width is (window width - total margin) / 3 - spacing, e.g. 1080, 60 and 10 px give
            // 1020 / 3 - 10 = 330; the height 330 / 1.33 truncates to 248.
            lp.width = (ResourceUtil.getWindowWidth() - context.getResources().getDimensionPixelSize(R.dimen.joopic_ramping_segment_recycelview_total_margin)) / 3 - context.getResources().getDimensionPixelSize(R.dimen.joopic_spacing_d5);
            lp.height = (int) (lp.width / 1.33);
            ivCurve.setLayoutParams(lp);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(RampingCurveBean bean) {
            name.setText(bean.getRampingName());
            // The image depends on the segment's start and end times as well as the option, so a
            // time change needs a rebind, which refreshRampingCrves triggers.
            ivCurve.setImageResource(bean.getRampingCurveImageId(mRampingSegmentBean.getBulbStartTime(), mRampingSegmentBean.getBulbEndTime()));
        }
    }

    class RampingCurveAdapter extends RecyclerView.Adapter<RampingViewHolder> {

        private Context context;

        public RampingCurveAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RampingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.ramping_curve_item_layout, null);
            return new RampingViewHolder(context, view);
        }

        @Override
        public void onBindViewHolder(RampingViewHolder holder, final int position) {
            holder.bind(mRampingCurves.get(position));
            holder.ivCurve.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Makes the choice exclusive: every other option becomes UNSELECTED and the
                    // tapped one SELECTED, then the mode is stored in both the field and the
                    // segment and saved before the redraw.
                    for (int i = 0; i < mRampingCurves.size(); i++) {
                        if (i != position) {
                            mRampingCurves.get(i).setRampingSelectType(RampingSelectType.UNSELECTED);
                        }
                    }
                    mRampingCurves.get(position).setRampingSelectType(RampingSelectType.SELECTED);
                    mSelectedBulbRampingMode = mRampingCurves.get(position).getBulbRampingMode();
                    mRampingSegmentBean.setRampingMode(mRampingCurves.get(position).getBulbRampingMode().toString());
                    DbRampingSegmentManager.INSTANCE.update(mRampingSegmentBean);
                    mRampingCurveAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the first refresh, e.g. when the segment is null and refreshRampingCrves
            // never ran.
            return mRampingCurves == null ? 0 : mRampingCurves.size();
        }
    }
}
