package com.selvetro.joopic.sharealbumv2.createsharealbum;

import com.selvetro.joopic.BaseTitleFragmentActivity;

public class PhotoCopyrightStatementProtocalActivity extends BaseTitleFragmentActivity {

    @Override protected void initView() {
        super.initView();
        PhotoCopyrightStatementProtocalFragment fragment = new PhotoCopyrightStatementProtocalFragment();
        popNextStack(fragment);
    }

}
