/*
 * Shows a bottom sheet of text buttons in a one-column RecyclerView, one row per string passed to
 * show(). The adapter is created once in the constructor and reads the current mBtnTitles whenever
 * it binds, so show() stores the titles and then notifies the adapter. A row tap reports its
 * position, the cancel button reports onBtnCancel, and both then close the dialog; every close,
 * including a tap outside or the back key, reports onSelvetroListAnimationDialogDimiss through the
 * dismiss listener.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;

import java.util.ArrayList;

public class SelvetroListAnimationDialog implements View.OnClickListener{
    public Context context;
    private SelvetroAnimationDialog moreDialog;
    public SelvetroListAnimationDialogListener mSelvetroListAnimationDialogListener;
    private GridLayoutManager gridLayoutManager;
    /**
     * Shared by every show() call; it is attached to each newly inflated RecyclerView.
     */
    MyItemsAdapter mAdapter;
    /**
     * Holds the list passed to show() itself, not a copy, and is null until the first show().
     */
    private ArrayList<String> mBtnTitles;

    public SelvetroListAnimationDialog(Context context) {
        this.context=context;
        mAdapter=new MyItemsAdapter();
    }

    public void show(ArrayList<String> stringArrayList,SelvetroListAnimationDialogListener selvetroListAnimationDialogListener){
        mSelvetroListAnimationDialogListener=selvetroListAnimationDialogListener;
        moreDialog=new SelvetroAnimationDialog(context,R.style.Theme_Transparent);
        View view=View.inflate(context,R.layout.selvetro_list_animation_dialog_layout,null);
        RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.rv_btns);
        View btnCancel=view.findViewById(R.id.btn_cancel);
        // A one-column grid lays rows out like a vertical list.
        gridLayoutManager= new GridLayoutManager(context,1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mBtnTitles=stringArrayList;
        // Needed because the adapter was built before this list was assigned.
        mAdapter.notifyDataSetChanged();
        Window win =moreDialog.getWindow();
        WindowManager.LayoutParams lp;
        win.getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口弹出动画
        win.setWindowAnimations(R.style.alpha_anim_style);
        //获得对窗口的属性的控制权
        lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, height fitted to content, anchored at the bottom.
        lp.gravity=Gravity.BOTTOM;
        win.setAttributes(lp);
        btnCancel.setOnClickListener(this);
        moreDialog.setAnimationView(view);
        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mSelvetroListAnimationDialogListener!=null){
                    mSelvetroListAnimationDialogListener.onSelvetroListAnimationDialogDimiss();
                }
            }
        });
        moreDialog.setContentView(view);
        // Cancelling by outside touch or back key goes through dismissal, so only the dismiss
        // callback fires, not onBtnCancel.
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        moreDialog.show();
    }
    public void dismiss(){
        // Safe to call before show() or after the dialog has already closed.
        if (moreDialog!=null&&moreDialog.isShowing()){
            moreDialog.dismiss();
        }
    }
    public interface SelvetroListAnimationDialogListener{
        void onBtnItemClick(int position);
        void onBtnCancel();
        void onSelvetroListAnimationDialogDimiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                if (mSelvetroListAnimationDialogListener!=null){
                    mSelvetroListAnimationDialogListener.onBtnCancel();
                }
                break;
        }
        moreDialog.dismiss();
    }

    class MyItemViewHolder  extends RecyclerView.ViewHolder{
        TextView tvBtn;
        View viewLine;
        public MyItemViewHolder(View itemView) {
            super(itemView);
            tvBtn= (TextView)itemView.findViewById(R.id.tv_btn);
            viewLine=itemView.findViewById(R.id.v_line);
        }
    }

    class MyItemsAdapter extends RecyclerView.Adapter<MyItemViewHolder>{
        @Override
        public MyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout parameters from the item's root are not applied.
            View itemView=LayoutInflater.from(context).inflate(R.layout.selvetro_list_animation_dialog_item_layout,null);
            return new MyItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyItemViewHolder holder, final int position) {
            // The divider is hidden on the last row: with 3 titles, rows 0 and 1 show it and row 2
            // does not.
            holder.viewLine.setVisibility(position<mBtnTitles.size()-1?View.VISIBLE:View.GONE);
            holder.tvBtn.setText(mBtnTitles.get(position));
            holder.tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelvetroListAnimationDialogListener!=null){
                        // Reports the position captured when the row was bound, then closes the
                        // dialog.
                        mSelvetroListAnimationDialogListener.onBtnItemClick(position);
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first show(), when no titles are set.
            if (mBtnTitles!=null){
                return mBtnTitles.size();
            }else return 0;
        }
    }
}
