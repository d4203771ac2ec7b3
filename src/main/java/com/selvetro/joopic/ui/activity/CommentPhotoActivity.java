/*
 * Hosts the experts' comments screen. It inflates a title-bar layout with a single fragment
 * container, puts a CommentPhotoFragement in it, and lets later fragments be pushed onto the back
 * stack through popNextStack. The title shows the comments string, the right title button is
 * hidden, and the left arrow closes the activity.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.CommentPhotoFragement;

public class CommentPhotoActivity extends BaseActivity{

    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivLeftArrawBtn;


    @Override
    protected void initData() {



    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_base_title_fragment_layout);
        ButterKnife.bind(this);
        // Reuses a fragment already registered under the class's simple name, such as one restored
        // after recreation, so no second instance is made; replace then puts it into the container
        // in either case.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CommentPhotoFragement.class.getSimpleName());
        if (null == fragment) {
            fragment = new CommentPhotoFragement();
        }
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();

    }

    @Override
    protected void initTitleBar() {

        tvTitleRight.setVisibility(View.GONE);
        tvTitle.setText(R.string.joopic_string_experts_comments);

    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_title_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            case R.id.tv_title_right:
        }
    }

    /**
     * Replaces the container's content with frag and records the transaction on the back stack
     * under the fragment's simple name, so Back returns to the previous fragment.
     * commitAllowingStateLoss lets this run even after state is saved, and the change may then be
     * lost when the activity is restored.
     */
    public void popNextStack(Fragment frag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag,
                        frag.getClass().getSimpleName()).addToBackStack(frag.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
