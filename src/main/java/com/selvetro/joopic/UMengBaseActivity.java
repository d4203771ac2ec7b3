/*
 * Base activity that installs a layout-inflater factory giving TextView, Button and EditText one
 * shared typeface with all-caps off. It pins the font scale to 1.0 and, on every getResources
 * call, applies the language saved in preferences or else the system locale. For its whole
 * lifetime it is registered with PageJumpManager, and in onStart it acts on the pending event code
 * stored there, resetting it to -1 once handled. Resume and pause are also forwarded to JPush.
 */
package com.selvetro.joopic;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.ui.activity.CameraPhotosActivity;
import com.selvetro.joopic.ui.fragment.CamBuddyWorkFragment;
import com.selvetro.joopic.ui.fragment.CameraPhotosFragment;

import java.util.Locale;

public class UMengBaseActivity extends AppCompatActivity implements LayoutInflaterFactory {

    public MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Set before super.onCreate so this factory, rather than AppCompat's, is the one
        // installed; an inflater accepts a factory only once.
        LayoutInflaterCompat.setFactory(layoutInflater, this);

        super.onCreate(savedInstanceState);
        initFontScale();  //set Font Scale 1.0

        // Paired with removeActivity in onDestroy, so the manager's list holds only activities
        // that have not been destroyed.
        PageJumpManager.addActivity(this);
    }



    @Override
    protected void onStart() {
        super.onStart();

        // The event is shared across activities; each starting activity checks it, and -1 marks it
        // as handled.
        int event = PageJumpManager.getEvent();

        FragmentManager supportFragmentManager = getSupportFragmentManager();


        switch (event)
        {
            // Only MainActivity acts on event 2 and clears it; in any other activity the event
            // stays pending.
            case 2:

                String name = getClass().getSimpleName();

                if(TextUtils.equals(name,MainActivity.class.getSimpleName()))
                {
                    String tagName = CamBuddyWorkFragment.class.getSimpleName();

                    Fragment fragmentByTag = supportFragmentManager.findFragmentByTag(tagName);

                    if(fragmentByTag != null)
                    {
                        // Pops the top back-stack entry, taken here to be the work fragment found
                        // by its class-name tag.
                        supportFragmentManager.popBackStack();

                        mLogger.e("web socket 断开事件--->弹掉CamBuddyWorkFragment");
                    }

                    PageJumpManager.setEvent(-1);
                }


                break;

            case 1:

                mLogger.e("机内照片导入完成   弹栈事件   被触发...........");

                // only handled when CameraPhotosActivity is on top
                if(PageJumpManager.isActivityTop(CameraPhotosActivity.class.getSimpleName()) && PageJumpManager.getTopActivity() == this)
                {
                    AppCompatActivity topActivity = PageJumpManager.getTopActivity();

                    if(topActivity != null)
                    {
                        // Reuses the fragment already tagged with its class name, else creates
                        // one; the same tag on replace lets the next lookup find it.
                        Fragment fragment = supportFragmentManager.findFragmentByTag(CameraPhotosFragment.class.getSimpleName());

                        if(fragment == null)
                        {
                            fragment = new CameraPhotosFragment();
                        }
                        // commitAllowingStateLoss lets the replace go through even if the state
                        // has already been saved.
                        supportFragmentManager.beginTransaction().replace(R.id.root_layout,fragment,fragment.getClass().getSimpleName()).commitAllowingStateLoss();

                        mLogger.e("机内照片导入完成   弹栈事件   弹栈成功.......");

                    }
                    else
                    {
                        mLogger.e("机内照片导入完成   弹栈事件   弹栈失败--->activity为空.......");
                    }

                    // Cleared only when this activity is the top one; otherwise the event waits
                    // for a later onStart.
                    PageJumpManager.setEvent(-1);
                }

                break;
        }

    }


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view;
        // Only the unqualified tag names match, so fully qualified or other widget tags are passed
        // to super.onCreateView.
        if (TextUtils.equals("TextView", name)) {
            view = new TextView(context, attrs);
            ((TextView) view).setTypeface(AppContext.sStHeiTiLight);
            ((TextView)view).setAllCaps(false);
        } else if (TextUtils.equals("Button", name)) {
            view = new Button(context, attrs);
            ((Button) view).setAllCaps(false);
            ((Button) view).setTypeface(AppContext.sStHeiTiLight);
        } else if (TextUtils.equals("EditText", name)) {
            view = new EditText(context, attrs);
            ((EditText) view).setTypeface(AppContext.sStHeiTiLight);
            ((EditText) view).setAllCaps(false);
        } else {
            view = super.onCreateView(parent, name, context, attrs);
        }
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageJumpManager.removeActivity(this);
    }

    @Override
    public Resources getResources() {

        // Preferences are read on every call; no locale is cached.
        String languageCode = PreferencesUtil.getString("joopic.custom.language.code");
        String countryCode = PreferencesUtil.getString("joopic.custom.country.code");

        Resources resources = super.getResources();
        Configuration configuration = new Configuration();

        // setToDefaults leaves every field except the locale at its default, e.g. fontScale 1.
        configuration.setToDefaults();

        if (!TextUtils.isEmpty(languageCode)) {
            //如果自定义有语言设置，以自定义为准
            Locale locale = new Locale(languageCode, countryCode);
            configuration.setLocale(locale);
        } else {

            //如果未定义,使用系统默认语言

            //7.0以下设备
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Locale locale = Locale.getDefault();
                configuration.setLocale(locale);
            } else// 7.0及以上
            {
                configuration.setLocale(ResourceUtil.getLocale());
            }

        }

        // Updates the shared Resources object in place, so the locale holds for anything else
        // reading these resources.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return resources;
    }


    /**
     * set system font scale 1.0 ...
     */
    protected void initFontScale(){
        // getResources() here is the override above, so this configuration already carries the
        // chosen locale.
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = (float) 1; //1 is standard size
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // scaledDensity = 1 × density, e.g. density 2.0 gives 2.0, so sp sizes render like dp
        // whatever the system font size.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // Writes the pinned scale into the base context's resources.
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

}
