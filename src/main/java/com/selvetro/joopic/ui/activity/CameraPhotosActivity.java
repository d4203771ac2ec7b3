/*
 * Hosts the camera photo screens in one container: while DownloadManager reports the download as
 * unfinished it shows the import fragment, and otherwise it shows the directory browser. A static
 * sInstance points at the live activity between initView and onDestroy. A fragment may register
 * itself through setForeground so that back presses are offered to it before the default handling.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.ui.fragment.CameraDirectoryBrowseFragment;
import com.selvetro.joopic.ui.fragment.CameraPhotosImportFragment;

public class CameraPhotosActivity extends BaseActivity {
    public static CameraPhotosActivity sInstance;
    private MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());
    private OnBackPressListener mListener;


    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_camera_photos);
        sInstance = this;
        Fragment fragment = new CameraDirectoryBrowseFragment();
        // The browse fragment is created first and swapped for the import fragment when the
        // download is still running.
        if (!DownloadManager.isDownloadFinished()) {
            fragment = new CameraPhotosImportFragment();
        }

        // The fragment is tagged with its class's simple name, and commitAllowingStateLoss lets
        // the replace go through even if the state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_layout, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sInstance = null;
    }

    @Override
    public void onBackPressed() {
        // With a listener whose consumeBack returns true, its onBackPressed runs and its boolean
        // result is ignored; otherwise, or with no listener, the activity's default back handling
        // runs.
        if (mListener != null) {
            if (mListener.consumeBack()) {
                mListener.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null restores the
     * default back behaviour.
     */
    public void setForeground(OnBackPressListener listener) {
        mListener = listener;
    }

    public interface OnBackPressListener {

        boolean consumeBack();

        boolean onBackPressed();
    }
}
