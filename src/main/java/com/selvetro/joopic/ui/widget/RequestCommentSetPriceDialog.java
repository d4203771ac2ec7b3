/*
 * Shows a price-entry dialog for asking for a comment on a shared photo. Its right button opens
 * SelectExpertActivity and passes along the photo item and the typed value as a Double.
 */
package com.selvetro.joopic.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.sharealbumv2.SelectExpertActivity;
import com.selvetro.joopic.ui.bean.SharePhotoItem;

public class RequestCommentSetPriceDialog {

    private SetPriceDialog mDialogBuilder;
    private Context mContext;
    /**
     * The same value of 10 is given to the dialog as its minimum price and as its starting reward.
     */
    private final Double MINI_PRICE = Double.valueOf(10);

    public RequestCommentSetPriceDialog(Context context) {
        this.mContext = context;
    }

    public void show(final SharePhotoItem sharePhotoItem) {

        // Every call to show builds a new SetPriceDialog and replaces the one held from any
        // earlier call.
        mDialogBuilder = new SetPriceDialog();
        mDialogBuilder.setBtnType(9).setTitle(ResourceUtil.getString(R.string.joopic_string_title_price_for_one_comment))
                .setSubTitleVisible(false)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_next), new MDialogBuilder.BtnOnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                    @Override
                    public void onClick(View v, String value) {

                        Intent intent = new Intent(mContext, SelectExpertActivity.class);
                        intent.putExtra("share_photo_item", sharePhotoItem);
                        // The typed value must be numeric, because Double.valueOf throws
                        // NumberFormatException on other text and then no activity is started.
                        intent.putExtra("price", Double.valueOf(value));
                        mContext.startActivity(intent);
                    }
                })
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setEvInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).setCanceledOnTouchOutside(false);
        // build(mContext) runs before the three setters below, so they act on a dialog that
        // already exists, and dialog.show() runs last.
        Dialog dialog = mDialogBuilder.build(mContext);
        mDialogBuilder.setRandomBtnVisiable(View.GONE);
        mDialogBuilder.setmMiniPrice(MINI_PRICE);
        mDialogBuilder.setRewardMoney(MINI_PRICE);
        dialog.show();
    }
}
