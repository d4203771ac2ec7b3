/*
 * Entry page of the shared album tab. It shows a title bar, and both the left title icon and the
 * create button open ShareAlbumPwd as a stacked page through UserInfoManager. On resume it shows
 * the tab host again when the current tab index is 1.
 */
package com.selvetro.joopic.UI.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.UserInfoManager;

public class ShareAlbumStartPage extends Fragment implements View.OnClickListener{
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private View tvCreateF2F;
    private ImageView ivTitleBarLeftArraw;
    private TextView tvTitle;
    private TextView tvTitleRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_album_startpage,container,false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        ivTitleBarLeftArraw = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        tvCreateF2F = view.findViewById(R.id.tv_create_f2f);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitleRight = (TextView)  view.findViewById(R.id.tv_title_right);
        tvTitle.setText("共享");
        tvTitleRight.setText("");
        // The left title image is set to selector_add, so here it works as an add button rather
        // than a back arrow, and its click opens the same page as tv_create_f2f.
        ivTitleBarLeftArraw.setImageResource(R.drawable.selector_add);
    }

    private void initListener() {
        ivTitleBarLeftArraw.setOnClickListener(this);
        tvCreateF2F.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab host is shown only when the current tab index is 1; for any other index onResume
        // leaves it as it is.
        if(userInfo.getmCurrentTabIndex() == 1){
            BaseFragmentNoTab.showTabHost(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_bar_left_arraw:
                userInfo.nextStackedPage(getFragmentManager(),new ShareAlbumPwd());
                break;
            case R.id.tv_create_f2f:
                userInfo.nextStackedPage(getFragmentManager(),new ShareAlbumPwd());
                break;
        }
    }
}
