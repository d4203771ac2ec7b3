/*
 * Fills the profile screen from stored user data: the constructor keeps the view, a model and
 * UserInfoManager, and setNickName copies the stored nickname into the view.
 */
package com.selvetro.joopic.presenter.impl;

import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IMeInfoModel;
import com.selvetro.joopic.model.impl.MeInfoModel;
import com.selvetro.joopic.ui.view.IMeInfoView;

public class MeInfoPresenter {

    private IMeInfoView mView;
    private IMeInfoModel mModel;
    private UserInfoManager mUserInfo;

    public MeInfoPresenter(IMeInfoView view)
    {
        mView = view;
        mModel = new MeInfoModel();
        mUserInfo = UserInfoManager.getmUserInfo();
    }

    public void setSelvetroId()
    {
    }

    public void setPhoneNumber()
    {
    }

    public void setEmail()
    {
    }

    /**
     * The nickname is passed to the view unchanged, null included.
     */
    public void setNickName()
    {
        String nickname = mUserInfo.getmUserNickname();
        mView.setNickName(nickname);
    }


}
