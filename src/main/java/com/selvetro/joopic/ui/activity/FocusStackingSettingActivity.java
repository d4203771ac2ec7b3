/*
 * Edits the focus-stacking parameters held by the CameraParamsManager instance: focus adjust
 * direction, focus adjust range and shot count. initData makes sure a FocusStackingParamBean
 * exists, builds the shot counts allowed for the current range, and shows the values through
 * refreshParamsView, which uses the bound views, so initView must have bound them first. Direction
 * and range are chosen in HorizontalSwitchDialogUtil dialogs that map stored codes (1/2 and 3/4/5)
 * to list indices and back. Shot count is chosen in a CameraSelectDialog whose result comes back
 * through onConfirm. Choosing a new range rebuilds the count list before refreshing.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.HDREvUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.utils.HorizontalSwitchDialogUtil;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.bean.FocusStackingParamBean;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;

import java.util.ArrayList;

public class FocusStackingSettingActivity extends BaseActivity implements CameraSelectDialog.OnConfirmListener{

    /**
     * Function id handed to the CameraSelectDialog and matched again in onConfirm to recognise the
     * shot-count result.
     */
    private static final int FUNC_SHOOT_COUNT_ID = 0xf3;

    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar)
    RelativeLayout titlebar;

    @Bind(R.id.tv_focus_adjust_direction)
    TextView mTvFocusAdjustDirection;

    @Bind(R.id.tv_focus_adjust_range)
    TextView mTvFocusAdjustRange;

    @Bind(R.id.tv_shoot_count)
    TextView mTvShootCount;

    /**
     * Edits are written straight into the bean this manager holds, not into a local copy, so they
     * remain after the screen closes.
     */
    private CameraParamsManager mParamsManager;

    /**
     * 拍摄次数选项（最大张数受调节范围的限制）
     */
    private ArrayList<String> mPhotoCountListWithLimit = new ArrayList<>();

    @Override
    protected void initData() {
        mParamsManager = CameraParamsManager.getInstance();

        // Every later getmFocusStackingParamBean() call in this class dereferences the result
        // without a null check, so a default bean has to exist before anything else runs.
        if(mParamsManager.getmFocusStackingParamBean() == null) {
            FocusStackingParamBean bean = new FocusStackingParamBean();
            mParamsManager.setmFocusStackingParamBean(bean);
        }

        //初始化满足当前对焦调节范围的拍摄张数选项列表
        initPhotoCountListWithLimit();

        // Besides filling the labels, this may reset the stored shot count to the first allowed
        // value if the current one is not in the list.
        refreshParamsView();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.focus_stacking_setting_activity_layout);
        // Fills the @Bind fields through the ViewBinder above; the layout must be set just before,
        // or the required views are not found.
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        mTitlebarTitle.setText(R.string.joopic_string_shooting_settings);
        CommonUtils.initTitleBarHeight(titlebar);
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.rl_focus_adjust_direction, R.id.rl_focus_adjust_range, R.id.rl_shoot_count})
    public void onClick(View v) {
        // Dispatches on the tapped view's id; the @OnClick ids match the four listeners set in
        // bind.
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                finish();
                break;
            case R.id.rl_focus_adjust_direction:
                //对焦调节方向（远=1/近=2）
                int i = 0;

                // Converts the stored direction code to the dialog's preselected index: 1 (far)
                // gives 0, 2 (near) gives 1, and any other code leaves 0, so far is preselected.
                switch (mParamsManager.getmFocusStackingParamBean().getFocusAdjustDirection()) {
                    case 1:
                        i = 0;
                        break;
                    case 2:
                        i = 1;
                        break;
                    default:
                        break;
                }

                HorizontalSwitchDialogUtil.getInstance(this).show(this,
                        ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_direction),
                        new String[]{
                                ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_direction_far),
                                ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_direction_near)
                        }, i, new HorizontalSwitchDialogUtil.HorizontalSwitchDialogListener() {
                            @Override
                            public void onConfirm(int selectedIndex) {
                                // Reverse mapping: index 0 stores 1 and index 1 stores 2; any
                                // other index leaves the direction unchanged, though the labels
                                // are still refreshed.
                                switch (selectedIndex) {
                                    case 0:
                                        mParamsManager.getmFocusStackingParamBean().setFocusAdjustDirection(1);
                                        break;
                                    case 1:
                                        mParamsManager.getmFocusStackingParamBean().setFocusAdjustDirection(2);
                                        break;
                                    default:
                                        break;
                                }

                                refreshParamsView();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case R.id.rl_focus_adjust_range:
                //对焦调节范围（大=3/中=4/小=5）
                int j = 0;
                // Range code to index: 3 (large) gives 0, 4 (middle) gives 1, 5 (small) gives 2;
                // unknown codes preselect large.
                switch (mParamsManager.getmFocusStackingParamBean().getFocusAdjustRange()) {
                    case 3:
                        j = 0;
                        break;
                    case 4:
                        j = 1;
                        break;
                    case 5:
                        j = 2;
                        break;
                    default:
                        break;
                }
                HorizontalSwitchDialogUtil.getInstance(this).show(this,
                        ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_range),
                        new String[]{
                                ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_range_large),
                                ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_range_middle),
                                ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_range_small)
                        }, j, new HorizontalSwitchDialogUtil.HorizontalSwitchDialogListener() {
                            @Override
                            public void onConfirm(int selectedIndex) {
                                // Index back to range code; for example picking the third entry
                                // (index 2) stores 5, small.
                                switch (selectedIndex) {
                                    case 0:
                                        mParamsManager.getmFocusStackingParamBean().setFocusAdjustRange(3);
                                        break;
                                    case 1:
                                        mParamsManager.getmFocusStackingParamBean().setFocusAdjustRange(4);
                                        break;
                                    case 2:
                                        mParamsManager.getmFocusStackingParamBean().setFocusAdjustRange(5);
                                        break;
                                    default:
                                        break;
                                }

                                //重新生成满足当前对焦调节范围的拍摄张数选项列表
                                initPhotoCountListWithLimit();

                                // Runs after the list is rebuilt, so a shot count the new range no
                                // longer allows is replaced by the first entry of the new list.
                                refreshParamsView();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                break;
            case R.id.rl_shoot_count:
                //拍摄张数

                CameraSelectDialog dialog4 = new CameraSelectDialog(FUNC_SHOOT_COUNT_ID, ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count));
                // The count is passed as a string because the options are strings; the dialog can
                // then preselect the matching entry.
                String select4 = String.valueOf(mParamsManager.getmFocusStackingParamBean().getShootCount());
                dialog4.addData(new CameraSelectDialog.DataBean(mPhotoCountListWithLimit, null, select4));
                // The chosen value returns through this activity's onConfirm tagged with
                // FUNC_SHOOT_COUNT_ID.
                dialog4.setOnConfirmListener(this);
                dialog4.show(this);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新布局
     */
    private void refreshParamsView() {

        //对焦调节方向
        mTvFocusAdjustDirection.setText(mParamsManager.getmFocusStackingParamBean().getFocusAdjustDirectionString());

        //对焦调节范围
        mTvFocusAdjustRange.setText(mParamsManager.getmFocusStackingParamBean().getFocusAdjustRangeString());

        //拍摄张数
        //先判断当前拍摄张数是否在可选张数列表中
        if(!mPhotoCountListWithLimit.contains("" + mParamsManager.getmFocusStackingParamBean().getShootCount())
                && mPhotoCountListWithLimit.size() > 0) {
            //不在可选张数列表中，就选择列表中的第一张，作为默认拍摄张数
            mParamsManager.getmFocusStackingParamBean().setShootCount(Integer.valueOf(mPhotoCountListWithLimit.get(0)));
        }

        // With an empty option list the stored count is left as it is and the label is blanked.
        // Otherwise it shows the count, which the check above has already snapped into the list.
        // For example, a list of "5","10" with a stored 20 would store and show 5.
        if(mPhotoCountListWithLimit.size() > 0) {
            mTvShootCount.setText(mParamsManager.getmFocusStackingParamBean().getShootCount() + "");
        }else {
            mTvShootCount.setText("");
        }
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> descs) {
        // Only the shot-count dialog reports here; other function ids are ignored.
        switch (funcID) {
            case FUNC_SHOOT_COUNT_ID:
                //拍摄次数
                String photoCount = descs.get(0);

                // Expects descs to hold at least one entry that parses as an integer; the first
                // entry is the selected count.
                mParamsManager.getmFocusStackingParamBean().setShootCount(Integer.valueOf(photoCount));

                //重新刷新布局
                refreshParamsView();

                break;
            default:
                break;
        }
    }

    /**
     * 初始化满足当前对焦调节范围的拍摄张数选项列表
     */
    private void initPhotoCountListWithLimit() {
        // The old list object is emptied, then the field is pointed at the list returned for the
        // current range, so code must read the field again rather than keep an earlier reference.
        mPhotoCountListWithLimit.clear();
        // The range code (3, 4 or 5) selects which shot counts HDREvUtil offers.
        mPhotoCountListWithLimit = HDREvUtil.getFocusStackingShootCount(mParamsManager.getmFocusStackingParamBean().getFocusAdjustRange());
    }
}
