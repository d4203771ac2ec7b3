/*
 * Lets callers chain the inherited setters, then build inflates the selector layout, fills the
 * title, message and buttons from fields held by the base builder, and binds the bean list to a
 * SelectAdapter. The beans' selected flags are the only record of the choice. The row click
 * listener rewrites them and refreshes the adapter, getView reads them to pick each check image,
 * and getSelectedBean reads them when the right button is pressed. onClick handles the right
 * button here and passes every other view to the base builder.
 */
package com.selvetro.joopic.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.controller.impl.bean.WifiBean;

import java.util.ArrayList;

/**
 * Two-button dialog with a single-choice list of Wi-Fi networks under the title and message. The
 * entry whose selected flag is set is checked at start, and a tap moves the check. The right
 * button hands the checked WifiBean to a BtnOnClickListener (after its plain onClick).
 */
public class MySelectorDialogBuilder extends MDialogBuilder {

    private ArrayList<WifiBean> selectStrings = new ArrayList<>();

    /**
     * Each setter override only narrows the return type, so chained calls such as
     * setTitle(...).setSelectStrings(...) keep this class's own methods in reach.
     */
    @Override
    public MySelectorDialogBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public MySelectorDialogBuilder setSubTitle(String subTitle) {
        super.setSubTitle(subTitle);
        return this;
    }

    @Override
    public MySelectorDialogBuilder setSubTitleVisible(boolean subTitleVisible) {
        super.setSubTitleVisible(subTitleVisible);
        return this;
    }

    @Override
    public MySelectorDialogBuilder setBtnLeft(String btnText, View.OnClickListener clickListener) {
        super.setBtnLeft(btnText, clickListener);
        return this;
    }

    @Override
    public MySelectorDialogBuilder setBtnRight(String btnText, View.OnClickListener clickListener) {
        super.setBtnRight(btnText, clickListener);
        return this;
    }

    /**
     * The list is held, not copied; the check is kept in each bean's selected flag.
     */
    public MySelectorDialogBuilder setSelectStrings(ArrayList<WifiBean> selectStrings) {
        // A null list becomes an empty one, so getCount, the row click loop and getSelectedBean
        // never meet null.
        this.selectStrings = selectStrings == null ? new ArrayList<WifiBean>() : selectStrings;
        return this;
    }

    @Override
    public Dialog build(Context context) {
        // Each build call makes a new Dialog and stores it in the inherited dialog field, which
        // onClick later dismisses.
        dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(setCanceledOnTouchOutSide);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The back key is consumed whenever a back listener is set, so it does not cancel
                // the dialog. The listener fires once per press, on the first ACTION_DOWN with
                // repeat count 0, and never on the up event or on key repeats.
                if (mOnBackKeyDownListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0)
                        mOnBackKeyDownListener.onBackKeyDown();
                    return true;
                }
                return false;
            }
        });

        View v = View.inflate(context, R.layout.dialog_selector_2btn, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);
        TextView tvDlgMsg = (TextView) v.findViewById(R.id.tv_dlg_msg);
        tvDlgMsg.setTextColor(mSubTitleColor);
        tvDlgMsg.setVisibility(subTitleVisible ? View.VISIBLE : View.GONE);
        tvDlgMsg.setText(subTitle);

        final SelectAdapter adapter = new SelectAdapter(context);
        ListView lvSelect = (ListView) v.findViewById(R.id.lv_select);
        lvSelect.setAdapter(adapter);
        lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every other flag keeps at most one bean checked. For example, tapping
                // row 2 of four leaves the flags false, false, true, false. The row position
                // indexes selectStrings directly because the adapter's rows follow the list in
                // order.
                for (int i = 0; i < selectStrings.size(); i++) {
                    selectStrings.get(i).selected = i == position;
                }
                // Redraws the rows so getView shows the new check images.
                adapter.notifyDataSetChanged();
            }
        });

        TextView btnLeft = (TextView) v.findViewById(R.id.tv_left_button);
        btnLeft.setText(btnLeftText);
        // Both buttons go to onClick below, which tells them apart by view id.
        btnLeft.setOnClickListener(this);
        TextView btnRight = (TextView) v.findViewById(R.id.tv_right_button);
        btnRight.setText(btnRightText);
        btnRight.setOnClickListener(this);
        // A colour of 0 keeps the layout's own text colour.
        if (btnRightColor != 0) {
            btnRight.setTextColor(btnRightColor);
        }
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * @return the checked bean, or null when none is checked
     */
    private WifiBean getSelectedBean() {
        // Returns the first flagged bean, so a list passed in with several flags already set
        // resolves to the earliest one until a tap clears the rest.
        for (WifiBean bean : selectStrings) {
            if (bean.selected) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right_button) {
            // The dialog is dismissed before any listener runs.
            dialog.dismiss();
            if (btnRightClickListener != null) {
                btnRightClickListener.onClick(v);
                // A BtnOnClickListener gets two calls: its plain onClick first, then onClick(view,
                // bean).
                if (btnRightClickListener instanceof BtnOnClickListener) {
                    // Nothing is reported when no network is checked.
                    WifiBean bean = getSelectedBean();
                    if (bean != null) {
                        ((BtnOnClickListener) btnRightClickListener).onClick(v, bean);
                    }
                }
            }
        } else {
            // The left button and any other view go to the base builder.
            super.onClick(v);
        }
    }

    /**
     * Reads the outer selectStrings field on every call, so it reflects the current list and
     * flags.
     */
    private class SelectAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        SelectAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return selectStrings.size();
        }

        @Override
        public WifiBean getItem(int position) {
            return selectStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled. A row is inflated only when convertView is absent, and the
                // name and check image are set on every call, so a reused row never keeps the
                // previous bean's state.
                convertView = inflater.inflate(R.layout.dialog_selector_item, parent, false);
            }
            WifiBean bean = selectStrings.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.ssid);
            ((ImageView) convertView.findViewById(R.id.iv_select)).setImageResource(bean.selected ? R.drawable.click : R.drawable.click_no);
            return convertView;
        }
    }

    /**
     * Right-button listener that also receives the checked network.
     */
    public interface BtnOnClickListener extends View.OnClickListener {
        /**
         * Called only when a bean is checked, right after the plain onClick.
         */
        void onClick(View view, WifiBean selectBean);
    }
}
