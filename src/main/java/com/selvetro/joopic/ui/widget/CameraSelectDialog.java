/*
 * Shows a dialog anchored to the bottom of the screen with one VerticalPickerView per DataBean,
 * and reports the selected values when confirm is tapped. Callers first add data, set the flags
 * and set a listener, then call show. show checks that every bean has options, inflates the
 * layout, binds the views and builds the pickers. On confirm, onClick reads each picker's
 * selection in order into results and passes them to the listener with funcId, plus the checkbox
 * state for the check-option listener, before dismissing.
 */
package com.selvetro.joopic.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;

import java.util.ArrayList;

public class CameraSelectDialog {

    MyLogger log = MyLogger.getLogger(CameraSelectDialog.class.getSimpleName());

    @Bind(R.id.tv_dialog_cancel)
    TextView tvDialogCancel;
    @Bind(R.id.tv_dialog_name)
    TextView tvDialogName;
    @Bind(R.id.tv_dialog_confirm)
    TextView tvDialogConfirm;
    @Bind(R.id.ll_picker_container)
    LinearLayout llPickerContainer;
    @Bind(R.id.rl_check_option)
    View viewCheckOption;
    @Bind(R.id.cb_upload_raw)
    CheckBox cbUploadRaw;
    @Bind(R.id.ll_bottom_prompt)
    View bottomPromptLayout;

    /**
     * A new Dialog is created on each show and is null before the first one, so the cancel and
     * confirm handlers depend on show having run.
     */
    private Dialog dialog;
    /**
     * Passed back unchanged to the listener, so one listener can tell several dialogs apart.
     */
    private final int funcId;
    private final String dialogTitle;
    private final String btnRightTitle;
    private boolean showCheckOption = false;
    private boolean showBottomPromptLayout = false;
    private OnConfirmListener onConfirmListener;
    /**
     * Each entry becomes one picker column, in insertion order, when show builds the view.
     */
    public ArrayList<DataBean> datas = new ArrayList<>();
    /**
     * Replaced by a new list on every confirm, so a list already handed to the listener is not
     * changed by a later confirm.
     */
    public ArrayList<String> results = new ArrayList<>();

    public CameraSelectDialog(int funcId, String dialogTitle) {
        this.funcId = funcId;
        this.dialogTitle = dialogTitle;
        // With this constructor the confirm button uses the common confirm string.
        this.btnRightTitle = ResourceUtil.getString(R.string.joopic_string_common_confirm);
    }

    public CameraSelectDialog(int funcId, String dialogTitle, String btnRightTitle) {
        this.funcId = funcId;
        this.dialogTitle = dialogTitle;
        this.btnRightTitle = btnRightTitle;
    }

    /**
     * cb_upload_raw has no case in the switch, so tapping it only toggles the checkbox itself; its
     * state is read on confirm.
     */
    @OnClick({R.id.tv_dialog_cancel, R.id.tv_dialog_confirm, R.id.cb_upload_raw})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                results = new ArrayList<>();
                int cnt = llPickerContainer.getChildCount();
                for (int i = 0; i < cnt; i++) {
                    // The cast holds because initView adds only VerticalPickerView children to
                    // this container.
                    VerticalPickerView pickerView = (VerticalPickerView)llPickerContainer.getChildAt(i);
                    String result = pickerView.getSelected();
                    results.add(result);
                }

                if(onConfirmListener != null){
                    // A listener that implements the check-option subtype gets only the
                    // three-argument call, with the checkbox state whether or not the option row
                    // is visible.
                    if(OnConfirmWithCheckOptionListener.class.isInstance(onConfirmListener)){
                        ((OnConfirmWithCheckOptionListener)onConfirmListener).onConfirm(funcId, results, cbUploadRaw.isChecked());
                    }else {
                        onConfirmListener.onConfirm(funcId, results);
                    }
                }

                dialog.dismiss();
                break;
        }
    }

    public void addData(DataBean data){
        datas.add(data);
    }

    /**
     * llPickerContainer is bound in show, so calling this before the first show hits a null field.
     */
    public void clearData(){
        datas.clear();
        llPickerContainer.removeAllViews();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setShowCheckOption(boolean showCheckOption) {
        this.showCheckOption = showCheckOption;
    }

    public void setShowBottomPromptLayout(boolean showBottomPromptLayout) {
        this.showBottomPromptLayout = showBottomPromptLayout;
    }

    /**
     * Runs right after ButterKnife.bind in show, so every bound field is set here; the flags and
     * data must be set before show because they are read only at this point.
     */
    private void initView(Context context){
        bottomPromptLayout.setVisibility(showBottomPromptLayout ? View.VISIBLE : View.GONE);

        if(datas != null){
            for(DataBean bean : datas){
                VerticalPickerView pickerView = new VerticalPickerView(context);
                pickerView.setData(bean.params);
                pickerView.setUnit(bean.suffix);
                pickerView.setSelected(bean.selected);
                // Every picker gets weight 1, so the container splits its space evenly among the
                // columns.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                llPickerContainer.addView(pickerView, params);
            }
        }
        viewCheckOption.setVisibility(showCheckOption ? View.VISIBLE:View.GONE);
        tvDialogName.setText(dialogTitle);
        tvDialogConfirm.setText(btnRightTitle);
    }

    public void show(Activity activity) {
        // For example, if one bean has three options and another has none, checkInvalid returns
        // true, a toast appears and no dialog is created.
        if(checkInvalid()){
            ToastUtil.longToast("invalid select list params.");
            return;
        }

        dialog = new Dialog(activity, R.style.Theme_Transparent);
        // Touches outside the dialog do not close it; the cancel or confirm button closes it.
        dialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(activity, R.layout.camera_select_dialog, null);
        ButterKnife.bind(this, view);
        initView(activity);

        Window window = dialog.getWindow();
        // Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Returns true when datas is null or any bean's params is null or empty. An empty datas list
     * passes, which gives a dialog with no pickers and an empty results list on confirm.
     */
    private boolean checkInvalid(){
        if(datas != null){
            for(DataBean bean : datas){
                if(bean.params == null || bean.params.size() == 0) return true;
            }
            return false;
        }
        return true;
    }

    /**
     * params are the picker's options, suffix is passed to setUnit, and selected is the initially
     * selected entry.
     */
    public static class DataBean {
        public ArrayList<String> params;
        public String suffix;
        public String selected;
        public DataBean(ArrayList<String> params, String suffix, String selected){
            this.params = params;
            this.suffix = suffix;
            this.selected = selected;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(int funcIf, ArrayList<String> result);
    }

    /**
     * Because it extends OnConfirmListener, implementers must also define the two-argument
     * onConfirm, but this dialog calls only the three-argument form on them.
     */
    public interface OnConfirmWithCheckOptionListener extends OnConfirmListener {
        void onConfirm(int funcIf, ArrayList<String> result, boolean checked);
    }
}
