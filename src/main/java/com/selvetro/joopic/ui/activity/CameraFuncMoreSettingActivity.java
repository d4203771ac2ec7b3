/*
 * Shows and edits three camera shooting settings: drive mode, metering mode and image format.
 * Current values come from the CameraParamsManager singleton and are shown as text. Tapping a row
 * builds an option list, opens a CameraSelectDialog with this activity as its confirm listener,
 * and onConfirm maps the chosen text back to a parameter value. It then stores that value in
 * CameraParamsManager and sends it to the camera through DeviceManager.setShootParam with the
 * setting's path. The bean lists built when a dialog opens are what onConfirm later reads for the
 * reverse mapping.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.bean.CameraDriveBean;
import com.selvetro.joopic.ui.bean.CameraMeteringBean;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.util.ArrayList;

public class CameraFuncMoreSettingActivity extends UMBaseActivity  implements CameraSelectDialog.OnConfirmListener  {
    /**
     * Each dialog is built with one of these ids, and onConfirm gets the same id back as funcID to
     * know which setting was chosen.
     */
    public static final int ID_IMAGE_FORMAT = 4089;
    public static final int ID_METERING_MODE = 4090;
    public static final int ID_DRIVE_MODE = 4091;
    /**
     * Static reference to the running screen, set in initData and cleared in onDestroy.
     */
    public static Activity instance;
    private MyLogger log = MyLogger.getLogger(CameraFuncMoreSettingActivity.class.getSimpleName());

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_drive_mode)
    TextView tvDriveMode;
    @Bind(R.id.tv_metering_mode)
    TextView tvMeteringMode;
    @Bind(R.id.tv_image_format)
    TextView tvImageFormat;

    private CameraParamsManager paramsManager;
    private DeviceManager deviceManager;
    /**
     * Holds only the drive values that CameraDriveBean recognised; rebuilt each time the drive
     * dialog opens and read by onConfirm for the text-to-value lookup, so it is null until that
     * dialog has been opened once.
     */
    private ArrayList<CameraDriveBean> driveList;
    private ArrayList<CameraMeteringBean> meteringList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_func_more_setting_activity_layout);
        // The order matters: views must be bound and initData must have fetched paramsManager
        // before initView reads both.
        ButterKnife.bind(this);
        initStatusBar();
        initData();
        initView();
    }

    private void initView() {
        tvImageFormat.setText(paramsManager.getCurrentImageFormat());
        // Raw camera values are converted to display text for drive and metering modes, while
        // image format is shown as stored.
        tvDriveMode.setText(CameraDriveBean.getCameraDriveText(paramsManager.getCurrentDriveMode()));
        tvMeteringMode.setText(CameraMeteringBean.getCameraMeteringText(paramsManager.getCurrentMeteringMode()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void initData() {
        instance = this;
        deviceManager = DeviceManager.getInstance();
        paramsManager = CameraParamsManager.getInstance();
    }


    @OnClick({R.id.rl_drive_mode, R.id.rl_metering_mode, R.id.rl_image_format, R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_drive_mode:
                // A non-zero read-only flag or a missing value list stops here with a toast, so no
                // dialog opens and nothing is sent.
                if (paramsManager.getDriveModeReadOnly()!=0 || paramsManager.getDriveModeValues() == null) {
                    ToastUtil.longToast("Could not be altered a READONLY config");
                    return;
                }
                ArrayList<String> tmpList = new ArrayList<>();
                ArrayList<String> driveStr = new ArrayList<>();
                driveList = new ArrayList<>();
                // Recognised values show their bean text and keep the bean for the reverse lookup;
                // unrecognised values show the raw string with no bean. For values ["A","B"] where
                // only "A" maps to a bean with text "X", the dialog lists ["X","B"] and driveList
                // holds one bean.
                for (String drive : paramsManager.getDriveModeValues()) {
                    CameraDriveBean driveBean = CameraDriveBean.getCameraDriveBean(drive);
                    if (driveBean != null) {
                        driveList.add(driveBean);
                        tmpList.add(driveBean.getText());
                    } else {
                        tmpList.add(drive);
                    }
                }
                driveStr.addAll(tmpList);
                String currentDriveMode = CameraDriveBean.getCameraDriveText(paramsManager.getCurrentDriveMode());
                CameraSelectDialog driveModeDiaglog = new CameraSelectDialog(ID_DRIVE_MODE, ResourceUtil.getString(R.string.joopic_string_cambuddy_drive_mode));
                // The dialog receives the option texts, null for the second argument, and the
                // current drive mode converted to the same display text as the options.
                CameraSelectDialog.DataBean dataBean = new CameraSelectDialog.DataBean(driveStr, null, currentDriveMode);
                driveModeDiaglog.addData(dataBean);
                driveModeDiaglog.setOnConfirmListener(this);
                driveModeDiaglog.show(this);
                break;
            case R.id.rl_metering_mode:
                if (paramsManager.getMeteringModeReadOnly()!=0 || paramsManager.getMeteringModeValues() == null) {
                    ToastUtil.longToast("Could not be altered a READONLY config");
                    return;
                }
                // tmpList is reassigned rather than redeclared because its declaration in the
                // drive case is in scope for the whole switch.
                tmpList = new ArrayList<>();
                ArrayList<String> meteringStr = new ArrayList<>();
                meteringList = new ArrayList<>();

                for (String metering : paramsManager.getMeteringModeValues()) {
                    CameraMeteringBean meteringBean = CameraMeteringBean.getCameraMeteringBean(metering);
                    if (meteringBean != null) {
                        meteringList.add(meteringBean);
                        tmpList.add(meteringBean.getText());
                    } else {
                        tmpList.add(metering);
                    }
                }
                meteringStr.addAll(tmpList);
                String currentMeteringMode = CameraMeteringBean.getCameraMeteringText(paramsManager.getCurrentMeteringMode());
                CameraSelectDialog meteringModeDiaglog = new CameraSelectDialog(ID_METERING_MODE, ResourceUtil.getString(R.string.joopic_string_cambuddy_detect_light_mode));
                dataBean = new CameraSelectDialog.DataBean(meteringStr, null, currentMeteringMode);
                meteringModeDiaglog.addData(dataBean);
                meteringModeDiaglog.setOnConfirmListener(this);
                meteringModeDiaglog.show(this);

                break;
            case R.id.rl_image_format:
                if (paramsManager.getImageFormatReadOnly()!=0 || paramsManager.getImageFormatValues() == null) {
                    ToastUtil.longToast("Could not be altered a READONLY config");
                    return;
                }
                tmpList = new ArrayList<>();
                // Image format values are listed as they are, with no bean mapping, so the chosen
                // text is itself the value stored in onConfirm.
                tmpList.addAll(paramsManager.getImageFormatValues());
                CameraSelectDialog selectQuality = new CameraSelectDialog(ID_IMAGE_FORMAT, ResourceUtil.getString(R.string.joopic_string_cambuddy_file_quality));
                dataBean = new CameraSelectDialog.DataBean(tmpList, null, paramsManager.getCurrentImageFormat());
                selectQuality.addData(dataBean);
                selectQuality.setOnConfirmListener(this);
                selectQuality.show(this);
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Layout-stable plus layout-fullscreen lets the content draw under the status bar, and the
        // translucent-status flag is added to the window's existing flags rather than replacing
        // them.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        // The status bar tint is then turned on with the trans colour resource.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> result) {
        switch (funcID) {
            case ID_IMAGE_FORMAT:
                // The format is stored first, then read back from paramsManager both for the label
                // and for the value sent to the camera.
                paramsManager.setCurrentImageFormat(result.get(0));
                tvImageFormat.setText(paramsManager.getCurrentImageFormat());
                deviceManager.setShootParam(paramsManager.getImageFormatPath(), paramsManager.getCurrentImageFormat());
                break;
            case ID_METERING_MODE:
                // The label shows the chosen text before it is mapped back to a camera value.
                tvMeteringMode.setText(result.get(0));
                String meteringParamValue = result.get(0);
                // The lookup compares text ignoring case, and a later match overwrites an earlier
                // one; if no bean matches, such as the raw "B" above, the text itself is stored
                // and sent.
                for (CameraMeteringBean bean : meteringList) {
                    if (result.get(0).equalsIgnoreCase(bean.getText()))
                        meteringParamValue= bean.getMeteringId();
                }
                paramsManager.setCurrentMeteringMode(meteringParamValue);
                // The value just stored in paramsManager is sent under the metering setting's
                // path.
                deviceManager.setShootParam(paramsManager.getMeteringModePath(), paramsManager.getCurrentMeteringMode());
                break;
            case ID_DRIVE_MODE:
                tvDriveMode.setText(result.get(0));
                String driveParamValue = result.get(0);
                for (CameraDriveBean bean : driveList) {
                    // This is the same reverse lookup as metering: "X" becomes the bean's drive
                    // id, and unmatched text is passed through unchanged.
                    if (result.get(0).equalsIgnoreCase(bean.getText())){
                        driveParamValue= bean.getDriveId();
                    }
                }
                paramsManager.setCurrentDriveMode(driveParamValue);
                deviceManager.setShootParam(paramsManager.getDriveModePath(), paramsManager.getCurrentDriveMode());
                break;
        }
    }
}
