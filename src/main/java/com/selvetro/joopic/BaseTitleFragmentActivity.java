/*
 * Activity base that inflates a layout holding a title bar and a fragment container, binds the
 * title views with ButterKnife, and lets subclasses or fragments set title text, button visibility
 * and click callbacks. The left arrow and the system back button follow the same rule: call the
 * registered LeftArrawOnClickListener if there is one, otherwise finish. popNextStack swaps a
 * fragment into the container and records each swap on the back stack.
 */
package com.selvetro.joopic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.Util.ResourceUtil;

public class BaseTitleFragmentActivity extends BaseActivity{

    @Override
    protected void initView() {
        setContentView(R.layout.activity_base_title_fragment_layout);
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout; the setters below need initView to have run, or their fields are still null.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {

    }

    @OnClick({R.id.tv_title_right,R.id.iv_title_bar_left_arraw,R.id.iv_title_right})
    public void onClick(View view){
        // Without a registered listener, a click on the right text or the right image does
        // nothing, while the left arrow falls back to finish.
        switch (view.getId()){
            case R.id.tv_title_right:
                if(mTitleRightBtnOnClickListener != null)
                    mTitleRightBtnOnClickListener.onTitleRightBtnClick();
                break;
            case R.id.iv_title_bar_left_arraw:
                if(mLeftArrawOnClickListener != null){
                    mLeftArrawOnClickListener.onLeftArrawClick();
                }else {
                    finish();
                }
                break;
            case R.id.iv_title_right:
                if(mRightImageBtnOnClickListener != null){
                    mRightImageBtnOnClickListener.onRightImageBtnClick();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling is replaced entirely, so fragments pushed by popNextStack are not
        // popped here unless the left-arrow listener does it.
        if(mLeftArrawOnClickListener != null){
            mLeftArrawOnClickListener.onLeftArrawClick();
        }else {
            finish();
        }
    }

    /**
     * Package-private rather than private because the generated ViewBinder assigns these fields
     * directly.
     */
    @Bind(R.id.tv_title_right)TextView tvTitleRight;
    @Bind(R.id.tv_title)TextView tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)ImageView ivLeftArrawBtn;
    @Bind(R.id.iv_title_right)ImageView ivRightBtn;
    @Bind(R.id.title_bar) View viewTitleBar;



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public TextView getTvTitleRight() {
        return tvTitleRight;
    }

    public interface TitleRightBtnOnClickListener {
        void onTitleRightBtnClick();
    }

    public interface LeftArrawOnClickListener {
        void onLeftArrawClick();
    }


    private TitleRightBtnOnClickListener mTitleRightBtnOnClickListener;
    /**
     * Each listener stays null until its setter is called; passing null restores the fallback
     * behaviour in onClick.
     */
    private LeftArrawOnClickListener mLeftArrawOnClickListener;


    /**
     * 设置左箭头监听
     *
     * @param leftArrawOnClickListener
     */
    public void setLeftArrawOnClickListener(
            LeftArrawOnClickListener leftArrawOnClickListener) {
        mLeftArrawOnClickListener = leftArrawOnClickListener;
    }

    /**
     * 设置头部右侧文字监听事件
     *
     * @param titleRightBtnOnClickListener
     */
    public void setTitleRightBtnOnClickListener(
            TitleRightBtnOnClickListener titleRightBtnOnClickListener) {
        mTitleRightBtnOnClickListener = titleRightBtnOnClickListener;
    }

    /**
     * 设置界面标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Taking String makes this an overload, not an override, of
        // Activity.setTitle(CharSequence); a call with a CharSequence argument still reaches the
        // Activity version and leaves tvTitle unchanged.
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleRes) {
        // ResourceUtil turns the resource id into text, which is routed to the String overload, so
        // tvTitle changes rather than the window title.
        setTitle(ResourceUtil.getString(titleRes));
    }

    /**
     * 设置右侧文字内容
     *
     * @param btnText
     */
    public void setTitleRightBtnText(String btnText) {
        (tvTitleRight).setText(btnText);
    }

    /**
     * 设置右侧文字可见性
     *
     * @param visiable View.VISIABLE,View.GONE,VIEW.INVISIABLE
     */
    public void setTitleRightBtnVisiable(int visiable) {
        tvTitleRight.setVisibility(visiable);
    }

    /**
     * 设置左侧箭头的可见和不可见
     *
     * @param visiable View.VISIABLE,View.GONE,VIEW.INVISIABLE
     */
    public void setTitleLeftArrawBtnVisiable(int visiable) {
        ivLeftArrawBtn.setVisibility(visiable);
    }

    public interface RightImageBtnOnClickListener {
        void onRightImageBtnClick();
    }


    public void setRightImageBtnImageResourse(int ivId) {
        ivRightBtn.setImageResource(ivId);
    }

    public void setRightImageBtnVisiable(int visiable) {
        ivRightBtn.setVisibility(visiable);
    }


    private RightImageBtnOnClickListener mRightImageBtnOnClickListener;

    public void setRightImageBtnOnClickListener(
            RightImageBtnOnClickListener rightImageBtnOnClickListener) {
        mRightImageBtnOnClickListener = rightImageBtnOnClickListener;
    }

    public void showTitleBarView(){
        viewTitleBar.setVisibility(View.VISIBLE);
    }

    public void hideTitleBarView(){
        viewTitleBar.setVisibility(View.GONE);
    }

    public void popNextStack(Fragment frag) {
        FragmentManager NextFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = NextFragmentManager
                .beginTransaction();
        // The fragment's simple class name serves as both the tag and the back-stack entry name,
        // so two fragments of the same class share one name.
        beginTransaction.replace(R.id.fragment_container, frag, frag.getClass().getSimpleName());
        // The commitAllowingStateLoss below lets the commit go through after the activity state
        // has been saved, at the cost that this transaction can be lost if that saved state is
        // restored.
        beginTransaction.addToBackStack(frag.getClass().getSimpleName());//把每一个页面都压入 堆栈，
        // 这样到时候点击退出按钮时，可以按顺序从堆栈顶上一个个拿掉然后显示
        beginTransaction.commitAllowingStateLoss();
    }
}
