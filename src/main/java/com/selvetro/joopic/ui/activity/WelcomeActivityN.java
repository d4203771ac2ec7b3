/*
 * Shows a pager of welcome pages, each a picture with a title and text, with optional login and
 * register buttons under it. onCreate binds the views and initialises the language manager. It
 * then builds the page list for the current language and reads whether the screen was opened from
 * the splash flow. That flag decides whether the buttons show, how the pager adapter is built and
 * whether the back key is swallowed. The buttons open the register or login screen with a slide-up
 * transition.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.FacebookLoginUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.TwitterLoginUtil;
import com.selvetro.joopic.manager.LanguageManager;
import com.selvetro.joopic.ui.adapter.WelcomeViewPagerAdapterNew;
import com.selvetro.joopic.ui.bean.WelcomePageBean;

import java.util.ArrayList;

public class WelcomeActivityN extends Activity{

    private ArrayList<WelcomePageBean> mPageBeans;
    private WelcomeViewPagerAdapterNew mAdapterNew;
    @Bind(R.id.vp_welcome)
    ViewPager mVpWelcome;
    @Bind(R.id.login)
    Button login;
    @Bind(R.id.register)
    Button register;
    private boolean fromSplash;
    @Bind(R.id.ll_buttons)
    LinearLayout llButtons;
    /**
     * Titles, subtitles and pictures are parallel arrays read with the same index, so each set
     * must keep equal lengths; this set gives five pages.
     */
    private int[] mTitleRes = {R.string.joopic_string_common_new_feature_page1_title,
            R.string.joopic_string_common_new_feature_page2_title,
            R.string.joopic_string_common_new_feature_page3_title,
            R.string.joopic_string_common_new_feature_page4_title,
            R.string.joopic_string_common_new_feature_page5_title
    };
    private int[] mSubtitleRes = {
            R.string.joopic_string_common_new_feature_page1_content,
            R.string.joopic_string_common_new_feature_page2_content,
            R.string.joopic_string_common_new_feature_page3_content,
            R.string.joopic_string_common_new_feature_page4_content,
            R.string.joopic_string_common_new_feature_page5_content
    };
    private int[] mPicRes = {
            R.drawable.picture_01,
            R.drawable.picture_02,
            R.drawable.picture_03,
            R.drawable.picture_04,
            R.drawable.picture_05
    };

    /**
     * Four pages for languages 2 and 3, reusing pages 2 to 5 of the full set.
     */
    private int[] mTitleResAbroad = {
            R.string.joopic_string_common_new_feature_page2_title,
            R.string.joopic_string_common_new_feature_page3_title,
            R.string.joopic_string_common_new_feature_page4_title,
            R.string.joopic_string_common_new_feature_page5_title
    };
    private int[] mSubtitleResAbroad = {
            R.string.joopic_string_common_new_feature_page2_content,
            R.string.joopic_string_common_new_feature_page3_content,
            R.string.joopic_string_common_new_feature_page4_content,
            R.string.joopic_string_common_new_feature_page5_content
    };
    private int[] mPicResAbroad = {
            R.drawable.picture_02,
            R.drawable.picture_03,
            R.drawable.picture_04,
            R.drawable.picture_05
    };

    /**
     * Four pages for any other language: pages 1 to 4, with a separate picture for page 2.
     */
    private int[] mTitleResEnAbroad = {
            R.string.joopic_string_common_new_feature_page1_title,
            R.string.joopic_string_common_new_feature_page2_title,
            R.string.joopic_string_common_new_feature_page3_title,
            R.string.joopic_string_common_new_feature_page4_title
    };
    private int[] mSubtitleResEnAbroad = {
            R.string.joopic_string_common_new_feature_page1_content,
            R.string.joopic_string_common_new_feature_page2_content,
            R.string.joopic_string_common_new_feature_page3_content,
            R.string.joopic_string_common_new_feature_page4_content
    };
    private int[] mPicResEn = {
            R.drawable.picture_01,
            R.drawable.picture_02_en,
            R.drawable.picture_03,
            R.drawable.picture_04
    };
    private MyLogger log = MyLogger.getLogger(WelcomeActivityN.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_page_new);
        // Binding must come before initView, which reads mVpWelcome and llButtons.
        ButterKnife.bind(this);
        // The language manager is initialised before initData, which picks the page set from the
        // current language.
        LanguageManager.getInstance().init();
        initData();
        initView();
        FacebookLoginUtil.getInstance().init(this);
        TwitterLoginUtil.getInstance().init(this);
    }

    private void initData() {
        mPageBeans = new ArrayList<>();
        // Example: language 1 yields five beans, pages 1 to 5; language 2 or 3 yields four beans
        // from pages 2 to 5; 0 or any other value yields four beans from pages 1 to 4.
        switch (LanguageManager.getCurrentLang()) {
            case 1:
                //国内
                for (int i = 0; i < mTitleRes.length; i++) {
                    WelcomePageBean welcomePageBean = new WelcomePageBean();
                    welcomePageBean.picRes = mPicRes[i];
                    welcomePageBean.subtitleRes = mSubtitleRes[i];
                    welcomePageBean.titleRes = mTitleRes[i];
                    mPageBeans.add(welcomePageBean);
                }
                break;
            case 2:
            case 3:
                //国外
                for (int i = 0; i < mTitleResAbroad.length; i++) {
                    WelcomePageBean welcomePageBean = new WelcomePageBean();
                    welcomePageBean.picRes = mPicResAbroad[i];
                    welcomePageBean.subtitleRes = mSubtitleResAbroad[i];
                    welcomePageBean.titleRes = mTitleResAbroad[i];
                    mPageBeans.add(welcomePageBean);
                }
                break;
            default:
                // The bound uses the length of the four-entry abroad titles, which matches the
                // four-entry English arrays indexed inside the loop.
                for (int i = 0; i < mTitleResAbroad.length; i++) {
                    WelcomePageBean welcomePageBean = new WelcomePageBean();
                    welcomePageBean.picRes = mPicResEn[i];
                    welcomePageBean.subtitleRes = mSubtitleResEnAbroad[i];
                    welcomePageBean.titleRes = mTitleResEnAbroad[i];
                    mPageBeans.add(welcomePageBean);
                }
                break;
        }
        // A missing extra reads as false, so the screen then acts as if it was not opened from the
        // splash flow.
        fromSplash = getIntent().getBooleanExtra("fromSplash", false);
    }

    private void initView() {

        // Outside the splash flow the login and register buttons are hidden and the adapter gets
        // true and this activity. From the splash flow the buttons stay and the adapter gets false
        // and no activity.
        if (!fromSplash) {
            llButtons.setVisibility(View.GONE);
            mAdapterNew =
                    new WelcomeViewPagerAdapterNew(mPageBeans, true, this);
        } else {
            mAdapterNew =
                    new WelcomeViewPagerAdapterNew(mPageBeans, false, null);
        }
        mVpWelcome.setAdapter(mAdapterNew);
    }

    @OnClick({R.id.register, R.id.login})
    public void onClick(View view) {
        // Each branch passes a "from" extra naming the button pressed and plays the same bottom
        // slide transition after starting the next screen.
        switch (view.getId()) {
            case R.id.register:
                Intent intent1 = new Intent(this, UserRegisterActivity.class);
                intent1.putExtra("from", "register");
                startActivity(intent1);
                //动画效果
                overridePendingTransition(R.anim.slide_bottom_in,
                        R.anim.slide_bottom_out);
                break;
            case R.id.login:
                //跳转到登录页面
                Intent intent = new Intent(this, UserRegLoginActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
                //动画效果
                overridePendingTransition(R.anim.slide_bottom_in,
                        R.anim.slide_bottom_out);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes Back, so a screen opened from the splash flow cannot be
                // left with the back key. Any other key, or Back in any other case, goes to the
                // default handling.
                if (fromSplash) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
