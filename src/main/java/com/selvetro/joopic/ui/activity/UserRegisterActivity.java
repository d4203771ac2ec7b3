package com.selvetro.joopic.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.ui.fragment.UserRegisterFragment;

/**
 * Hosts the registration flow: UserRegisterFragment in R.id.fragment_container, which pushes
 * UserRegisterIdentifyCodeFragment into the same container. Started from the welcome screen
 * ("from" = "register") and from the password-reset screens when the account is not registered.
 */
public class UserRegisterActivity extends AppCompatActivity {

    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity_layout);
        // The fragment draws its own title bar.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        if (savedInstanceState == null) {
            UserRegisterFragment fragment = new UserRegisterFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops the code page first, then closes with the same slide-down as the close button.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            log.i("leave register page");
            finish();
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        }
    }
}
