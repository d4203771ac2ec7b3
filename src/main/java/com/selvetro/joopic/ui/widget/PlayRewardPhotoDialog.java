/*
 * Builds and shows a tipping dialog for a shared photo, pre-filled with a random amount. show sets
 * up a SetPriceDialog with a decimal number input, a cancel button and a pay button, loads the
 * member's avatar and asks for ad text. That request goes out through the client handler of
 * UserInfoManager, and the reply arrives on mHandler, which puts the text into the dialog and
 * unregisters itself. Pressing pay with a positive amount starts PaymentActivity, with the
 * recipient, gallery, object id and amount as extras.
 */
package com.selvetro.joopic.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.PaymentActivity;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

public class PlayRewardPhotoDialog {
    private Activity mActivity;
    private SetPriceDialog mDialogBuilder;

    /**
     * The cents part of a random amount, joined after the decimal point.
     */
    private String[] randoms2 = {"16", "18", "58", "66", "88", "99"};
    /**
     * The whole-number part of a random amount.
     */
    private String[] randoms1 = {"0", "1", "2", "6", "8", "9", "12", "16", "18", "19"};

    /**
     * Object id passed on to the payment screen; it stays null unless setObjetId is called before
     * pay is pressed.
     */
    private String mObjectid;

    public PlayRewardPhotoDialog(Activity ac) {
        mActivity = ac;


    }

    public void setObjetId(String objectId) {
        mObjectid = objectId;

    }

    public void show(final ShareMemberBean memberBean) {

        mDialogBuilder = new SetPriceDialog();
        mDialogBuilder
                .setBtnType(9)
                .setTitleVisible(false)
                .setSubTitleVisible(false)

                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_share_photo_reward),
                        new MDialogBuilder.BtnOnClickListener() {

                            @Override
                            public void onClick(View v, String inputString) {

                            }

                            @Override
                            public void onClick(View v) {

                                // A zero or negative amount, or a missing member, leaves the
                                // dialog open and starts nothing.
                                if (mDialogBuilder.getRewardMoney() <= 0) {
                                    return;
                                }
                                if (memberBean == null) {
                                    return;
                                }
                                Log.d("ljx", "PlayRewardPhotoDialog ....rewardMoney:" + mDialogBuilder.getRewardMoney());


                                Intent intent = new Intent(mActivity, PaymentActivity.class);
                                intent.putExtra("payForType", 1);
                                intent.putExtra("toUserId", memberBean.getUserId());
                                // The gallery id and amount are turned into strings by
                                // concatenation; an amount of 8.88 goes out as "8.88".
                                intent.putExtra("galleryId", memberBean.getGalleryId() + "");
                                intent.putExtra("objectId", mObjectid);
                                intent.putExtra("total", mDialogBuilder.getRewardMoney() + "");
                                mActivity.startActivity(intent);


                            }
                        }).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null).setEvInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setCanceledOnTouchOutside(false);

        // The header and ad-text views are used only after build, so they belong to the dialog
        // that has just been created.
        Dialog dialog = mDialogBuilder.build(mActivity);
        // Sends the ad request before the dialog is shown; the text fills in whenever mHandler
        // gets the reply.
        getPlayRewardAd();

        mDialogBuilder.getmIvHeader().setVisibility(View.VISIBLE);
        mDialogBuilder.setPlayRewardAdTextVisiable(View.VISIBLE);
        mDialogBuilder.setRewardMoney(generateRandom());
        // The random button draws a new amount each time, replacing any amount already shown or
        // typed.
        mDialogBuilder.setmRandomBtnOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogBuilder.setRewardMoney(generateRandom());
                    }
                }
        );

        ImageLoader imageLoader = ImageLoader.getInstance();
        if (memberBean != null) {
            String avatar = memberBean.getAvator();
            if (avatar != null) {
                imageLoader.displayImage(avatar, mDialogBuilder.getmIvHeader(), ImageOptionsUtil.optUserHeader);
            } else {
                imageLoader.displayImage("drawable://" + R.drawable.defalt_userheader, mDialogBuilder.getmIvHeader());
            }
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.defalt_userheader, mDialogBuilder.getmIvHeader());
        }

        dialog.show();

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Only the reply code 3877 is handled; a Code of 0 puts the tipAd text into the
                // dialog, if one has been built.
                case 3877:
                    Bundle b = msg.getData();
                    int retCode = b.getInt("Code");
                    b.getString("Message");
                    if (retCode == 0) {
                        String ad = b.getString("tipAd");
                        if (mDialogBuilder != null) {
                            mDialogBuilder.setPlayRewardAdString(ad);
                        }
                        Log.d("ljx", " ad ;" + ad);

                    }
                    // Unregisters after any reply under this code, whether or not it succeeded.
                    UserInfoManager.getmUserInfo().removeUIHandler(mHandler);
                    break;
                default:
                    break;
            }

        }
    };

    private void getPlayRewardAd() {
        UserInfoManager mUserInfo = UserInfoManager.getmUserInfo();
        // Registers mHandler before sending, so the reply to this request can reach it.
        mUserInfo.setUIHandler(mHandler);


        Handler mClientHandler = mUserInfo.getmClientHandler();
        android.os.Message msg = mClientHandler.obtainMessage();
        Bundle b = new Bundle();

        b.putInt("Protocol Version", 3);
        b.putString("joopic_cmd", "v3/joopic/galleries/objects/tipAd");
        msg.setData(b);
        msg.sendToTarget();

    }

    /**
     * Picks one of 10 whole parts and one of 6 cent parts; for example, "8" and "88" give 8.88,
     * and "0" and "16" give 0.16.
     */
    private Double generateRandom() {
        Random random = new Random();

        String index1 = randoms1[random.nextInt(10)];
        String index2 = randoms2[random.nextInt(6)];
        String rand = index1 + "." + index2;
        return Double.valueOf(rand);
    }
}
