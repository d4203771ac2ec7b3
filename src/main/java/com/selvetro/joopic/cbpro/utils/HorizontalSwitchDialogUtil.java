/*
 * Shows a single shared confirm/cancel dialog whose body is a horizontal ArrowSwitch2 selector
 * filled with the given item texts. show stores the listener and context, builds the dialog on
 * first use or after the context changes, then fills the title and switch and displays it.
 * Pressing confirm turns the checked radio button into an item index and passes it to onConfirm,
 * while pressing cancel calls onCancel, and either then dismisses the dialog. show must run before
 * any click, since the views the click handler reads are created there.
 */
package com.selvetro.joopic.cbpro.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.widget.ArrowSwitch2;
import com.selvetro.joopic.ui.widget.CustomDialog;

import java.util.ArrayList;

//横向switch dialog，包括1个标题以及4个选项和2个按钮
public class HorizontalSwitchDialogUtil implements View.OnClickListener {
    private Context mContext;
    private static HorizontalSwitchDialogUtil sInstance;
    private CustomDialog mDialog;
    private TextView mDialogTitle;
    private HorizontalSwitchDialogUtil.HorizontalSwitchDialogListener mHorizontalSwitchDialogListener;
    private FrameLayout mContainer, mContainer2;
    private FrameLayout.LayoutParams params;
    private ArrowSwitch2 arrowSwitch;
    private RadioGroup group1;
    private int mItemCount;

    /**
     * Lazily creates the one instance under a class lock; the context argument is not used here,
     * and show takes the context to use.
     */
    public static HorizontalSwitchDialogUtil getInstance(Context context) {
        synchronized (HorizontalSwitchDialogUtil.class) {
            if (sInstance == null) {
                sInstance = new HorizontalSwitchDialogUtil();
            }
        }
        return sInstance;
    }


    private HorizontalSwitchDialogUtil() {
    }

    /**
     * @param selectIndex 默认选中项index
     */
    public void show(Context context, String title, ArrayList<String> strings, int selectIndex, HorizontalSwitchDialogListener horizontalSwitchDialogListener) {
        // A null or empty list returns without showing anything and keeps the previous listener.
        if (strings == null || strings.size() < 1) return;
        String[] items = new String[strings.size()];
        strings.toArray(items);
        show(context, title, items, selectIndex, horizontalSwitchDialogListener);
    }

    public synchronized void show(Context context, String title, String[] items, int selectIndex, HorizontalSwitchDialogListener horizontalSwitchDialogListener) {
        if (items == null || items.length < 1) return;
        // Replaced on every call, so button clicks reach the listener from the latest show.
        mHorizontalSwitchDialogListener = horizontalSwitchDialogListener;

        // Contexts are compared by reference; a different one drops the old views so the null
        // check below builds new ones with the new context.
        if (mContext != null) {
            if (mContext != context) {
                destoryDialog();
                mContext = context;
            }
        } else {
            mContext = context;
        }

        if (mDialog == null) {
            initDialog();
        }

        mDialogTitle.setText(title);
        mItemCount = items.length;
        arrowSwitch.setBtnCount(items.length);
        arrowSwitch.setBtnText(items);
        arrowSwitch.setSelected(selectIndex);
        // arrowSwitch is reused between calls, so it is detached from mContainer2 before being
        // added again; Android throws IllegalStateException when adding a view that already has a
        // parent.
        mContainer2.removeAllViews();
        // Only the second container is used by this dialog; the first is hidden.
        mContainer.setVisibility(View.GONE);
        mContainer2.setVisibility(View.VISIBLE);
        mContainer2.addView(arrowSwitch, params);
        mDialog.show();
    }


    private void destoryDialog() {
        params = null;
        mContainer = null;
        mContainer2 = null;
        mDialogTitle = null;
        group1 = null;
        arrowSwitch = null;
        mDialog = null;
    }

    private void initDialog() {
        // Full width, content height, with 40 dp above and below the switch.
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ResourceUtil.dp2px(40), 0, ResourceUtil.dp2px(40));

        View view = View.inflate(mContext, R.layout.dialog_view, null);
        // Both the cancel and confirm views send clicks to onClick, which tells them apart by id.
        View confirm = view.findViewById(R.id.tv_dialog_cancel);
        confirm.setOnClickListener(this);
        confirm = view.findViewById(R.id.tv_dialog_confirm);
        confirm.setOnClickListener(this);
        mContainer = view.findViewById(R.id.params_container);
        mContainer2 = view.findViewById(R.id.params_container2);
        mDialogTitle = view.findViewById(R.id.tv_dialog_name);


        mDialog = new CustomDialog(mContext, view);


        // Inflated without a parent; show attaches it to mContainer2.
        arrowSwitch = (ArrowSwitch2) View.inflate(mContext, R.layout.arrow_switch2, null);
        group1 = arrowSwitch.findViewById(R.id.arrowswitch_group);
        // The dialog closes only through the two buttons.
        mDialog.setCanceledOnTouchOutside(false);

    }

    public interface HorizontalSwitchDialogListener {
        void onConfirm(int value);

        void onCancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                //取消
                if (mHorizontalSwitchDialogListener != null) {
                    mHorizontalSwitchDialogListener.onCancel();
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case R.id.tv_dialog_confirm:
                //确定
                int id = group1.getCheckedRadioButtonId();
                // Stays 0 when nothing is checked or the id is not one of the four mapped buttons.
                // btn_3 is the last visible button (see ArrowSwitch2), so it stands for the last item.
                int value = 0;
                switch (id) {
                    case R.id.arrowswitch_btn_0:
                        value = 0;
                        break;
                    case R.id.arrowswitch_btn_1:
                        value = 1;
                        break;
                    case R.id.arrowswitch_btn_2:
                        value = 2;
                        break;
                    case R.id.arrowswitch_btn_3:
                        // With five items this gives 4, not 3.
                        value = mItemCount - 1;
                        break;
                }
                if (mHorizontalSwitchDialogListener != null) {
                    mHorizontalSwitchDialogListener.onConfirm(value);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
        }
    }


}
