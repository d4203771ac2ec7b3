/*
 * Gender picker with three rows. It marks the stored value from UserInfoManager with an image.
 * When a different row is chosen, it updates the mark, stores the value locally and posts a
 * "users/profile" put message to the shared client handler, then pops the back stack. Tapping the
 * current value or the back arrow just pops back without sending anything.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;

public class MeGenderSetFragment extends BaseFragmentNoTab implements View.OnClickListener {
    private MyLogger log = MyLogger.getLogger("gender set");
    /**
     * Captured once when the fragment is constructed and shared by every method here.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private ImageView iv_gender_male;
    private ImageView iv_gender_female;
    private ImageView iv_gender_secret;
    private TextView tv_title;
    private TextView tv_title_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.e("");
        View view = inflater.inflate(R.layout.me_gender_fragment_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        tv_title.setText(ResourceUtil.getString(R.string.joopic_string_common_gender));
        // The right title slot is set to a single space rather than left with its layout text.
        tv_title_right.setText(" ");
        iv_gender_male = (ImageView) view.findViewById(R.id.iv_gender_male);
        iv_gender_female = (ImageView) view.findViewById(R.id.iv_gender_female);
        iv_gender_secret = (ImageView) view.findViewById(R.id.iv_gender_secret);
        // Must run after the three image lookups above, because setGenderPic uses them.
        setGenderPic(userInfo.getmUserGender());
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        view.findViewById(R.id.rl_gender_male).setOnClickListener(this);
        view.findViewById(R.id.rl_gender_female).setOnClickListener(this);
        view.findViewById(R.id.rl_gender_secret).setOnClickListener(this);
    }

    /**
     * 0 - secret
     * 1 - Male
     * 2 - Female
     */
    public void setGenderPic(int gender) {
        // A value outside 0 to 2 matches no case and leaves all three images as they were.
        switch (gender) {
            case 0:
                iv_gender_secret.setVisibility(View.VISIBLE);
                iv_gender_female.setVisibility(View.INVISIBLE);
                iv_gender_male.setVisibility(View.INVISIBLE);
                break;
            case 1:
                iv_gender_secret.setVisibility(View.INVISIBLE);
                iv_gender_female.setVisibility(View.INVISIBLE);
                iv_gender_male.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_gender_secret.setVisibility(View.INVISIBLE);
                iv_gender_female.setVisibility(View.VISIBLE);
                iv_gender_male.setVisibility(View.INVISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // The bundle and message are built before the switch. The back-arrow branch returns early,
        // so that message is obtained but never sent.
        Bundle data = new Bundle();
        Message message = userInfo.getmClientHandler().obtainMessage();
        data.putString("SelvetroToken", userInfo.getmSelvetroToken());
        data.putString("Action", "put");
        // Every profile update from this screen carries Select 2 along with the token and Action
        // "put".
        data.putInt("Select", 2);
        data.putString("joopic_cmd", "users/profile");
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                return;
            case R.id.rl_gender_secret:
                // Sending happens only when the value changes; the local gender is updated before
                // the message goes out.
                if (userInfo.getmUserGender() != 0) {
                    setGenderPic(0);
                    userInfo.setmUserGender(0);
                    data.putInt("Gender", 0);
                    message.setData(data);
                    message.sendToTarget();
                }
                break;
            case R.id.rl_gender_male:
                if (1 != userInfo.getmUserGender()) {
                    setGenderPic(1);
                    userInfo.setmUserGender(1);
                    data.putInt("Gender", 1);
                    message.setData(data);
                    message.sendToTarget();
                }
                break;
            case R.id.rl_gender_female:
                if (2 != userInfo.getmUserGender()) {
                    setGenderPic(2);
                    userInfo.setmUserGender(2);
                    data.putInt("Gender", 2);
                    message.setData(data);
                    message.sendToTarget();
                }
                break;
        }
        // Reached by all three gender rows, whether or not anything changed.
        getFragmentManager().popBackStack();
    }
}
