package com.selvetro.joopic.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.ui.adapter.CameraWBAdapter;
import com.selvetro.joopic.ui.bean.CameraWBBean;

import java.util.ArrayList;

/**
 * Bottom dialog showing the camera's white-balance values as an icon grid (CameraWBAdapter). Each
 * value is matched case-insensitively to a CameraWBBean for its icons and label; values with no
 * bean are not offered. On confirm the camera's own value string of the chosen entry is reported
 * as the only entry of the result list, together with funcId.
 */
public class CameraWBSelectDialog implements View.OnClickListener {

    private static final int NUM_COLUMNS = 4;
    private final int funcId;
    private final String dialogTitle;
    private DataBean data;
    private OnConfirmListener onConfirmListener;
    /**
     * Made on each show(); onClick relies on show() having run.
     */
    private CustomDialog dialog;
    private CameraWBAdapter adapter;
    /**
     * The camera's value for each grid entry, in grid order.
     */
    private ArrayList<String> shownValues = new ArrayList<>();

    public CameraWBSelectDialog(int funcId, String dialogTitle) {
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
        ArrayList<CameraWBBean> beans = new ArrayList<>();
        shownValues.clear();
        int selected = 0;
        if (data != null && data.values != null) {
            for (String value : data.values) {
                CameraWBBean bean = findBean(value);
                if (bean == null) {
                    continue;
                }
                if (value.equalsIgnoreCase(data.current)) {
                    selected = beans.size();
                }
                beans.add(bean);
                shownValues.add(value);
            }
        }
        if (beans.isEmpty()) {
            ToastUtil.longToast("invalid select list params.");
            return;
        }

        View view = View.inflate(activity, R.layout.dialog_view, null);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_dialog_name)).setText(dialogTitle);
        view.findViewById(R.id.params_container2).setVisibility(View.GONE);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.params_container);
        container.setVisibility(View.VISIBLE);

        // Shows every row: a plain GridView of wrap_content height would show only one.
        NoScrollGridView gridView = new NoScrollGridView(activity);
        gridView.setNumColumns(NUM_COLUMNS);
        gridView.setVerticalSpacing(ResourceUtil.dp2px(10));
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new CameraWBAdapter(beans, activity);
        adapter.setSelected(selected);
        gridView.setAdapter(adapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ResourceUtil.dp2px(20), 0, ResourceUtil.dp2px(20));
        container.addView(gridView, params);

        dialog = new CustomDialog(activity, view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static CameraWBBean findBean(String value) {
        for (CameraWBBean bean : CameraWBBean.values()) {
            if (bean.getWbId().equalsIgnoreCase(value)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                if (onConfirmListener != null) {
                    // The adapter's selection is a grid index, which is also the index into
                    // shownValues.
                    int index = adapter.getList().indexOf(adapter.getSelectedCameraWBBean());
                    ArrayList<String> results = new ArrayList<>();
                    results.add(shownValues.get(index));
                    onConfirmListener.onConfirm(funcId, results);
                }
                dialog.dismiss();
                break;
        }
    }

    /**
     * values are the camera's white-balance values; current is the one in use, preselected.
     */
    public static class DataBean {
        public ArrayList<String> values;
        public String current;

        public DataBean(ArrayList<String> values, String current) {
            this.values = values;
            this.current = current;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(int funcId, ArrayList<String> result);
    }
}
