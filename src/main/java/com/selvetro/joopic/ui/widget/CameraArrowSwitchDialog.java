package com.selvetro.joopic.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;

import java.util.ArrayList;

/**
 * Bottom dialog with one ArrowSwitch2 of two to four choices (e.g. by count / by time). On
 * confirm the checked choice's text is reported as the only entry of the result list, together
 * with funcId, in the same form as CameraSelectDialog.
 */
public class CameraArrowSwitchDialog implements View.OnClickListener {

    private final int funcId;
    private final String dialogTitle;
    private DataBean data;
    private OnConfirmListener onConfirmListener;
    /**
     * Made on each show(); onClick relies on show() having run.
     */
    private CustomDialog dialog;
    private ArrowSwitch2 arrowSwitch;

    public CameraArrowSwitchDialog(int funcId, String dialogTitle) {
        this.funcId = funcId;
        this.dialogTitle = dialogTitle;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void show(Activity activity) {
        // ArrowSwitch2 has four buttons, so one to four values can be shown.
        if (data == null || data.values == null || data.values.length < 1 || data.values.length > 4) {
            ToastUtil.longToast("invalid select list params.");
            return;
        }
        View view = View.inflate(activity, R.layout.dialog_view, null);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_dialog_name)).setText(dialogTitle);
        view.findViewById(R.id.params_container).setVisibility(View.GONE);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.params_container2);
        container.setVisibility(View.VISIBLE);

        arrowSwitch = (ArrowSwitch2) View.inflate(activity, R.layout.arrow_switch2, null);
        arrowSwitch.setBtnCount(data.values.length);
        arrowSwitch.setBtnText(data.values);
        arrowSwitch.setSelected(data.selectedIndex);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ResourceUtil.dp2px(40), 0, ResourceUtil.dp2px(40));
        container.addView(arrowSwitch, params);

        dialog = new CustomDialog(activity, view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                if (onConfirmListener != null) {
                    ArrayList<String> results = new ArrayList<>();
                    results.add(arrowSwitch.getSelected());
                    onConfirmListener.onConfirm(funcId, results);
                }
                dialog.dismiss();
                break;
        }
    }

    /**
     * values are the choices from left to right; selectedIndex is the one checked at start.
     */
    public static class DataBean {
        public String[] values;
        public int selectedIndex;

        public DataBean(String[] values, int selectedIndex) {
            this.values = values;
            this.selectedIndex = selectedIndex;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(int funcId, ArrayList<String> result);
    }
}
