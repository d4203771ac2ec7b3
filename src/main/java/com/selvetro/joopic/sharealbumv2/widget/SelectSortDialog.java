/*
 * Shows a bottom-anchored dialog with a single-choice list of sort options built from the given
 * strings, plus a reverse radio button. The constructor wraps each string in a MyValuesBean, marks
 * the first one selected and builds the view. MyAdapter draws each row from its bean; a row tap
 * clears every flag and sets the tapped one, so only one option is checked at a time. Either
 * button dismisses the dialog: the right button reports the index of the first selected option and
 * the reverse radio state to the listener, and the left button calls onCancel.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 选择排序的对话框
 */
public class SelectSortDialog {
    private Context mContext;
    /**
     * One bean per option, in the order of the values array; the list index is the number
     * onConfirm reports, so it matches the caller's array index.
     */
    private ArrayList<MyValuesBean> mSelectValues = new ArrayList<>();
    private SelectSortDialogClickListener mSelectSortDialogClickListener;
    RecyclerView recyclerView;
    private SelvetroAnimationDialog selectSortDialog;
    private MyAdapter mValuesAdapter;
    private RadioButton radioButtonReverse;


    /**
     * A null values array gives an empty list, so nothing is preselected and confirm reports index
     * 0. Example: {"A","B","C"} gives three beans with only "A" selected.
     */
    public SelectSortDialog(Context context, String[] values, SelectSortDialogClickListener iSelectSortDialogClickListener) {
        mContext = context;
        mSelectSortDialogClickListener = iSelectSortDialogClickListener;
        if (values != null) {
            for (String value : values) {
                mSelectValues.add(new MyValuesBean(value));
            }
        }
        if (mSelectValues.size() > 0) {
            mSelectValues.get(0).selected = true;
        }
        // Outside-touch cancel starts off here; showSelectSortDialog turns it on before each show.
        selectSortDialog = new SelvetroAnimationDialog(mContext, R.style.Theme_Transparent);
        selectSortDialog.setCanceledOnTouchOutside(false);
        mValuesAdapter = new MyAdapter();
        initDialogView();
    }

    /**
     * Must run after selectSortDialog and mValuesAdapter are created, because it attaches the
     * adapter and sizes that dialog's window; the constructor keeps this order.
     */
    private void initDialogView() {
        View dialogView = View.inflate(mContext, R.layout.dialog_select_sort, null);
        TextView tvLeftBtn = (TextView) dialogView.findViewById(R.id.tv_btn_left);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvRightBtn = (TextView) dialogView.findViewById(R.id.tv_btn_right);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_select_values);
        RadioGroup group = (RadioGroup) dialogView.findViewById(R.id.rg_sort);
        radioButtonReverse = (RadioButton) dialogView.findViewById(R.id.rb_reserse);

        tvLeftBtn.setOnClickListener(dialogClickListener);
        tvRightBtn.setOnClickListener(dialogClickListener);

        // A one-column vertical grid lays the rows out like a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        // Rows are separated by a divider drawn in the dialog text colour.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 1, ResourceUtil.getColor(R.color.joopic_color_dialog_text2)));
        recyclerView.setAdapter(mValuesAdapter);

        Window win = selectSortDialog.getWindow();
        //去掉白线及设置宽高
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        // Full screen width, height of the content, pinned to the bottom of the screen.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        // The same inflated view serves as the animated view and as the content.
        selectSortDialog.setAnimationView(dialogView);
        selectSortDialog.setContentView(dialogView);

    }

    public void showSelectSortDialog() {
        // Back-key or outside-touch cancel closes the dialog without going through
        // dialogClickListener, so onCancel is not called on that path.
        selectSortDialog.setCanceledOnTouchOutside(true);
        selectSortDialog.setCancelable(true);
        selectSortDialog.show();
    }

    /**
     * Shared by both buttons; the dialog is dismissed before the listener is told, whichever
     * button was tapped.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectSortDialog.dismiss();
            switch (v.getId()) {
                case R.id.tv_btn_left:
                    if (mSelectSortDialogClickListener != null)
                        mSelectSortDialogClickListener.onCancel();
                    break;
                case R.id.tv_btn_right:
                    if (mSelectSortDialogClickListener != null) {
                        // Index of the first selected bean, or 0 when none is selected, as with an
                        // empty list. Example: after tapping "B" in {"A","B","C"} the loop stops
                        // at i = 1 and onConfirm(1, reverseChecked) is sent.
                        int selectStatus = 0;
                        for (int i = 0; i < mSelectValues.size(); i++) {
                            if (mSelectValues.get(i).selected) {
                                selectStatus = i;
                                break;
                            }
                        }
                        mSelectSortDialogClickListener.onConfirm(selectStatus, radioButtonReverse.isChecked());
                    }
                    break;
            }
        }
    };

    /**
     * Caches the title, check box and tappable row layout of one list item.
     */
    class MyHolderView extends RecyclerView.ViewHolder {

        TextView title;
        CheckBox cbSelected;
        View itemLayout;

        public MyHolderView(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            cbSelected = (CheckBox) itemView.findViewById(R.id.cb_selected);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }

    }

    /**
     * One option: its label and whether it is the current choice.
     */
    class MyValuesBean {
        String title;
        boolean selected;

        public MyValuesBean(String title, boolean selected) {
            this.title = title;
            this.selected = selected;
        }

        public MyValuesBean(String title) {
            this.title = title;
            this.selected = false;
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyHolderView> {

        @Override
        public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.select_sort_item_layout, null);
            return new MyHolderView(itemView);
        }

        @Override
        public void onBindViewHolder(MyHolderView holder, final int position) {
            // Check state comes from the bean, not from the view, so a recycled row always shows
            // the state of its current position.
            holder.title.setText(mSelectValues.get(position).title);
            holder.cbSelected.setChecked(mSelectValues.get(position).selected);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag before setting the tapped one to keep a single selection,
                    // then refreshes all rows so the old check box is redrawn unchecked.
                    Iterator<MyValuesBean> iterator = mSelectValues.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().selected = false;
                    }
                    mSelectValues.get(position).selected = true;
                    mValuesAdapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return mSelectValues != null ? mSelectValues.size() : 0;
        }
    }

    /**
     * onConfirm receives the chosen option index and whether the reverse radio button is checked;
     * onCancel is called only for the left button.
     */
    public interface SelectSortDialogClickListener {

        void onConfirm(int sort, boolean isReverse);

        void onCancel();
    }

}
