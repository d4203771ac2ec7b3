/*
 * Shows a full-width input screen pinned to the top of the window and reports either a back press
 * or a confirmed, trimmed text through FullScreenInputDialogListener. The chained setters only
 * store options in fields, and show() reads them while it builds a new Dialog, so every setter
 * must be called before show() to take effect. Typing is checked by the nested MyInputFilter,
 * which rejects edits that would leave too many decimal places or exceed a maximum length.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.R;

public class FullScreenInputDialog {
    /**
     * Created anew on each show(); the back and confirm handlers read it to close the dialog.
     */
    private Dialog mDialog;
    Context mContext;
    private String mTitle;
    private TextView mTvTitle;
    private TextView mTvInputTitle;
    private EditText mEtInput;
    private FullScreenInputDialogListener mFullScreenInputDialogListener;
    /**
     * -1 means the input type set in the layout is kept, because show() only calls setInputType
     * for other values.
     */
    private int mInputType=-1;
    /**
     * Stays at Integer.MAX_VALUE unless a positive count is given.
     */
    private int textLimitCount=Integer.MAX_VALUE;
    private String hintText="";
    private boolean onlyInteger=false;
    private int decimalCount=2;
    private int mMaxLenght=10;

    public FullScreenInputDialog(Context context) {
        mContext=context;
    }
    public FullScreenInputDialog setEditTextInputType(int type){
        mInputType=type;
        return this;
    }
    public FullScreenInputDialog setMaxLenght(int lenght){
        mMaxLenght=lenght;
        return this;
    }
    public FullScreenInputDialog setHintText(String text){
        hintText=text;
        return this;
    }
    public FullScreenInputDialog setTextLimitCount(int count){
        // Zero or negative counts are ignored, so the previous value stays.
        if (count>0){
            textLimitCount=count;
        }
        return this;
    }
    public FullScreenInputDialog setOnlyInteger(boolean onlyInteger){
        this.onlyInteger=onlyInteger;
        return this;
    }
    public FullScreenInputDialog setDecimalCount(int count){
        this.decimalCount=count;
        return this;
    }
    public FullScreenInputDialog setTitle(String title) {
        mTitle=title;
        return this;
    }

    /**
     * The listener is kept in a field and may be null, in which case the buttons still close the
     * dialog but nothing is reported.
     */
    public void show(FullScreenInputDialogListener jpicFullScreenInputDialogListener) {
        mFullScreenInputDialogListener=jpicFullScreenInputDialogListener;
        mDialog=new Dialog(mContext,R.style.Theme_Transparent);
        View view=View.inflate(mContext,R.layout.full_screen_input_dialog_layout,null);
        mTvInputTitle= (TextView) view.findViewById(R.id.tv_input_title);
        mEtInput= (EditText) view.findViewById(R.id.et_input);
        mTvTitle= (TextView) view.findViewById(R.id.tv_title);
        // The same title goes into both the title bar and the label above the input.
        mTvTitle.setText(mTitle);
        mTvInputTitle.setText(mTitle);
        if (mInputType!=-1){
            mEtInput.setInputType(mInputType);
        }
        mEtInput.setHint(hintText);
        mEtInput.setMaxEms(textLimitCount);
        // Replaces any filters from the layout with a single MyInputFilter built from the current
        // options.
        mEtInput.setFilters(new InputFilter[]{new MyInputFilter(onlyInteger,decimalCount,mMaxLenght)});
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mFullScreenInputDialogListener!=null){
                    mFullScreenInputDialogListener.onBack();
                }
            }
        });
        view.findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString=mEtInput.getText().toString();
                // Empty or whitespace-only input is ignored and the dialog stays open, so
                // onConfirm never receives an empty string.
                if (TextUtils.isEmpty(inputString)||TextUtils.isEmpty(inputString.trim())){
                    return;
                }else {
                    // The dialog closes before the listener runs, and the listener gets the text
                    // with surrounding spaces removed.
                    mDialog.dismiss();
                    if (mFullScreenInputDialogListener!=null){
                        mFullScreenInputDialogListener.onConfirm(inputString.trim());
                    }
                }
            }
        });
        //全宽、自适应高度，置于顶部
        Window win =mDialog.getWindow();
        WindowManager.LayoutParams lp;
        win.getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口弹出动画
        win.setWindowAnimations(R.style.alpha_anim_style);
        //获得对窗口的属性的控制权
        lp = win.getAttributes();
        // Full width, height fitted to content, anchored at the top.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity= Gravity.TOP;
        win.setAttributes(lp);
        mDialog.setContentView(view);
        mDialog.show();
    }
    public interface FullScreenInputDialogListener{
        void onConfirm(String input);
        void onBack();
    }
    /**
     * Returns null to accept an edit unchanged and "" to drop the typed text, judging the whole
     * text the edit would produce.
     */
    public static class MyInputFilter implements InputFilter {
        boolean onlyInteger;
        int decimalCount;
        /**
         * The two-argument constructor keeps this default of 10 characters.
         */
        private int MAXLENGHT=10;

        /**
         *
         * @param onlyInteger true:只能输入整数，false:可以输入浮点数
         * @param decimalCount 小数位数
         */
        public MyInputFilter(boolean onlyInteger, int decimalCount) {
            this.decimalCount = decimalCount;
            this.onlyInteger=onlyInteger;
        }
        public MyInputFilter(boolean onlyInteger, int decimalCount,int maxLenght) {
            this.decimalCount = decimalCount;
            this.onlyInteger=onlyInteger;
            this.MAXLENGHT=maxLenght;
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source is a deletion, which is always accepted.
            if (!TextUtils.isEmpty(source)){
                String newString;
                // Only a source that is exactly "." is blocked here; other text goes to the checks
                // below.
                if (onlyInteger&&".".equals(source)){
                    return "";
                }else {
                    // The candidate is the existing text with the new text put in place of the
                    // replaced range, e.g. dest "3.1" plus "45" at the end gives "3.145".
                    StringBuilder stringBuilder=new StringBuilder(dest);
                    stringBuilder.replace(dstart,dend,source.subSequence(start,end).toString());
                    newString=stringBuilder.toString();
                    // The pattern matches a literal dot, and split drops trailing empty parts, so
                    // "3." gives ["3"] and is accepted.
                    String[] strings=newString.split("\\u002e");
                    // With decimalCount 2, "3.145" splits into ["3","145"]; 3 digits exceed 2, so
                    // the edit is dropped.
                    if (strings!=null&&strings.length>1&&strings[1].length()>decimalCount){
                        return "";
                    }else if (newString.length()>MAXLENGHT){
                        return "";
                    }
                }
            }
            return null;
        }
    }
}
