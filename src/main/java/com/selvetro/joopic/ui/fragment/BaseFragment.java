/*
 * Provides the shared frame for app fragments: a base layout with a device status bar, a title bar
 * and a root into which each subclass's content view is placed. onCreateView builds the frame in a
 * fixed order, binding the base views before the initTitleBar and initFragment hooks run. It also
 * fetches the page manager and the bottom tab from MainActivity. Between onStart and onStop a
 * BasePresenter polls the device. Its callbacks redraw the battery icons, state text and camera
 * model, and notify an optional state listener. hideTabHost and showTabHost slide the shared
 * bottom tab out of view and back.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StateUtil;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.ui.bean.BatteryInfoBean;
import com.selvetro.joopic.presenter.impl.BasePresenter;
import com.selvetro.joopic.ui.view.IBaseView;

public abstract class BaseFragment extends Fragment implements IBaseView {

    public String TAG = getClass().getSimpleName();
    public View mTabHostContainer;
    public View mStateContainer;

    LinearLayout mFragmentRoot;
    public TextView mTvTitlebarRight;
    public TextView mTvTitlebarLeft;
    public ImageView mIvTitlebarPic1, mIvTitlebarPic2;
    public TextView mTitlebarTitle;
    public ImageButton mTitlebarLeftarrow;
    public PageJumpManager mManager;
    /**
     * Created anew in every onStart, and onStop uses the instance made there.
     */
    private BasePresenter mPresenter;

    /**
     * get fragment content view which you defined in subclass
     * @return
     */
    public abstract View getFragmentContentView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //get the fragment id incloding state view,titlebar,content view
        LogUtil.i(TAG, "onCreateView");
        // Inflated with the application context and no parent; the subclass content is attached to
        // mFragmentRoot further down.
        View rootview = View.inflate(AppContext.context, R.layout.basefragment_layout, null);
        LogUtil.i(TAG, "inflate");
        //init titlebar and state view
        initBaseView(rootview);

        LogUtil.i(TAG, "initBaseView");
        // Runs after initBaseView, so overrides can use the title bar fields.
        initTitleBar();
        LogUtil.i(TAG, "initTitleBar");
        //PageJumoManager for jumping pages
        mManager = PageJumpManager.getInstance(MainActivity.getActivity().getSupportFragmentManager());
        mTabHostContainer = ((MainActivity) MainActivity.getActivity()).getBottomTab();

        // The content view is created before initFragment, so initFragment can adjust it before it
        // is added to mFragmentRoot.
        View contentView = getFragmentContentView();
        //init the same view in different Fragment, set mode,size
        initFragment();

        mFragmentRoot.addView(contentView);
        return rootview;
    }

    /**
     * needn't override
     */
    public void initFragment() {
    }

    ;

    /**
     * init titlebar for all activity
     * @param view
     */
    private void initBaseView(View view) {
        View titlebar = view.findViewById(R.id.base_titlebar);
        mStateContainer = view.findViewById(R.id.state_container);
        mTvJoopicState = (TextView) view.findViewById(R.id.tv_joopic_state);
        mIvJoopicCell = (ImageView) view.findViewById(R.id.iv_joopic_cell);
        mTvCameraModel = (TextView) view.findViewById(R.id.tv_camera_model);
        mIvCameraCell = (ImageView) view.findViewById(R.id.iv_camera_cell);
        //titlebar comoponent
        mTvTitlebarLeft = (TextView) titlebar.findViewById(R.id.tv_titlebar_left);
        mTvTitlebarRight = (TextView) titlebar.findViewById(R.id.tv_titlebar_right);
        mIvTitlebarPic1 = (ImageView) titlebar.findViewById(R.id.iv_titlebar_pic1);
        mTitlebarLeftarrow = (ImageButton) titlebar.findViewById(R.id.titlebar_leftarrow);
        mTitlebarTitle = (TextView) titlebar.findViewById(R.id.titlebar_title);
        mIvTitlebarPic2 = (ImageView) titlebar.findViewById(R.id.iv_titlebar_pic2);
        mFragmentRoot = (LinearLayout) view.findViewById(R.id.fragment_root);
    }

    ;

    /**
     * init titlebar for all activity
     */
    @Override
    public void initTitleBar() {
    }

    ;

    /**
     * refresh joopic device state by battery_status
     * @param battery_status
     */
    @Override
    public void initMyStatusbar(BatteryInfoBean battery_status) {
        modifyBattery(battery_status.controller, battery_status.camera, battery_status.charge);
    }

    //public refresh camera state by camera_status
    @Override
    public void updateState(String operate, String camera) {
        modifyState(operate, camera);
    }

    // BasePresenter reports only state and battery, so these IBaseView calls never come here.
    @Override
    public void onSignalStrength(Bundle b) {
    }

    @Override
    public void onWebSocketChanged(boolean connected) {
    }

    @Override
    public void finishPages() {
    }

    /**
     * Status bar views, bound in initBaseView and redrawn by modifyBattery and modifyState.
     */
    TextView mTvJoopicState, mTvCameraModel;
    ImageView mIvJoopicCell, mIvCameraCell;

    //private refresh battery view
    private void modifyBattery(float jcell, float ccell, int charge) {
        // While charge is 0 the device icon follows its level: 60 is above 50 but not above 75 and
        // shows joopic_cell_02. Any other charge value shows battery_low. A level of 0 or less
        // matches no branch, so the previous icon stays.
        if (charge == 0) {
            if (jcell > 75f) {
                mIvJoopicCell.setImageResource(R.drawable.joopic_cell);
            } else if (jcell > 50f) {
                mIvJoopicCell.setImageResource(R.drawable.joopic_cell_02);
            } else if (jcell > 25f) {
                mIvJoopicCell.setImageResource(R.drawable.joopic_cell_03);
            } else if (jcell > 0f) {
                mIvJoopicCell.setImageResource(R.drawable.joopic_cell_04);
            }
        } else {
            mIvJoopicCell.setImageResource(R.drawable.battery_low);
        }
        // The camera icon uses the same thresholds whatever the charge value, and also keeps its
        // previous image at 0 or below.
        if (ccell > 75f) {
            mIvCameraCell.setImageResource(R.drawable.camera_cell);
        } else if (ccell > 50f) {
            mIvCameraCell.setImageResource(R.drawable.camera_cell_01);
        } else if (ccell > 25f) {
            mIvCameraCell.setImageResource(R.drawable.camera_cell_03);
        } else if (ccell > 0f) {
            mIvCameraCell.setImageResource(R.drawable.camera_cell_04);

        }
    }

    //private refresh camera view
    private void modifyState(String operate, String camera) {
        // The listener receives the camera string before the trimming below.
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChanged(operate, camera);
        }
        // An empty camera name hides the camera battery icon and closes the pages that depend on
        // the camera.
        if (TextUtils.isEmpty(camera)) {
            mIvCameraCell.setVisibility(View.GONE);
            mManager.finishCameraRelatedPages();
        } else {
            mIvCameraCell.setVisibility(View.VISIBLE);
        }
        mTvJoopicState.setText(StateUtil.getState(operate));
        // When the name contains either brand word checked here, in any letter case, and has a
        // space, everything before the first space is dropped. A brand word followed by a model
        // name is thus reduced to the model name, and a name without a space is kept whole.
        if (!TextUtils.isEmpty(camera) && (camera.toLowerCase().contains("canon")
                || camera.toLowerCase().contains("nikon")) && camera.indexOf(" ") >= 0) {
            camera = camera.substring(camera.indexOf(" ")).trim();
        }
        // An empty name shows the "camera unavailable" string instead.
        mTvCameraModel.setText(TextUtils.isEmpty(camera) ? ResourceUtil.getString(R.string
                .joopic_android_string_camera_unavaliable) : camera);
    }

    /**
     * start onStart lifecycle
     */
    @Override
    public void onStart() {
        LogUtil.i(TAG, "onStart----------------------->");
        // A new presenter for every start, so polling runs only while the fragment is started.
        mPresenter = new BasePresenter(this);
        mPresenter.polling(true);
        super.onStart();
    }

    /**
     * stop onStop lifecycle
     */
    @Override
    public void onStop() {
        LogUtil.i(TAG, "onStop----------------------->");
        // Stops the polling begun in onStart.
        mPresenter.polling(false);
        super.onStop();
    }

    /**
     * Call; animation;fly in/out
     */
    public void hideTabHost() {
        // Acts only while the tab is visible, so repeated calls do not replay the animation. The
        // view is set GONE at once while the 400 ms slide down by its own height plays.
        if (mTabHostContainer.getVisibility() == View.VISIBLE) {
            TranslateAnimation t = new TranslateAnimation(0, 0, 0, mTabHostContainer.getHeight());
            t.setDuration(400);
            mTabHostContainer.startAnimation(t);
            mTabHostContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Call: animation;fly in/out
     */
    public void showTabHost() {
        // Mirror of hideTabHost: runs only while the tab is GONE and slides it up from one height
        // below.
        if (mTabHostContainer.getVisibility() == View.GONE) {
            TranslateAnimation t = new TranslateAnimation(0, 0, mTabHostContainer.getHeight(), 0);
            t.setDuration(400);
            mTabHostContainer.startAnimation(t);
            mTabHostContainer.setVisibility(View.VISIBLE);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(String operate, String camera);
    }

    /**
     * Optional; while it is null, state changes only update the status bar.
     */
    private OnStateChangeListener mOnStateChangeListener;

    /**
     * set listener
     * @param listener
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }
}
