/*
 * Shows a bottom sheet of actions for one photo (set price, mark or unmark as selected, edit
 * description, delete, cancel) and turns each button on or off from the viewer's member
 * permissions, photo ownership, album type and current tab. Each button press is forwarded to
 * SelvetroPhotoPageMoreDialogListener and then closes the dialog, whose dismiss listener reports
 * onSelvetroPhotoPageMoreDialogDimiss. A new SelvetroAnimationDialog is built on every show(), and
 * only the listener is kept in a field between calls.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;

public class SelvetroPhotoPageMoreDialog implements View.OnClickListener{
    public Context context;
    private SelvetroAnimationDialog moreDialog;
    public SelvetroPhotoPageMoreDialogListener mSelvetroPhotoPageMoreDialogListener;
    public SelvetroPhotoPageMoreDialog(Context context) {
        this.context=context;
    }

    /**
     * photoItem must be a SharePhotoItem, because it is cast below; shareMemberBean may be null,
     * which switches to the ownership-only rules.
     */
    public void show(int currentTabIndex, ShareMemberBean shareMemberBean, PhotoItem photoItem,ShareAlbumBean shareAlbumBean,SelvetroPhotoPageMoreDialogListener selvetroPhotoPageMoreDialogListener){
        mSelvetroPhotoPageMoreDialogListener=selvetroPhotoPageMoreDialogListener;
        moreDialog=new SelvetroAnimationDialog(context,R.style.Theme_Transparent);
        View view=View.inflate(context,R.layout.selvetro_pboto_page_more_dialog_layout,null);
        TextView btnSetPhotoPrice= (TextView) view.findViewById(R.id.btn_set_photo_price);
        TextView btnSetAsSelected= (TextView) view.findViewById(R.id.btn_set_as_selected);
        TextView btnEditDesc= (TextView) view.findViewById(R.id.btn_edit_desc);
        TextView btnDelete= (TextView) view.findViewById(R.id.btn_delete);
        View btnCancel=view.findViewById(R.id.btn_cancel);
        Window win =moreDialog.getWindow();
        WindowManager.LayoutParams lp;
        win.getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口弹出动画
        win.setWindowAnimations(R.style.alpha_anim_style);
        //获得对窗口的属性的控制权
        lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, height fitted to content, anchored at the bottom.
        lp.gravity=Gravity.BOTTOM;
        win.setAttributes(lp);
        // A selected value of 0 shows the mark label; any other value shows the cancel label.
        btnSetAsSelected.setText(photoItem.getSelected()==0?ResourceUtil.getString(R.string.joopic_album_access_ermissions_mark_is_selected):ResourceUtil.getString(R.string.joopic_album_access_ermissions_cancel_selected));
        String ower = ((SharePhotoItem) photoItem).getOwnerId();
        // TextUtils.equals treats two nulls as equal and one null as unequal, so a missing owner
        // id matches only a missing user id.
        boolean isPhotoOwer = TextUtils.equals(ower, UserInfoManager.getmUserInfo().getmUserId());
        if (shareMemberBean!=null){
            MyLog.i("dlg","    memberBean:"+shareMemberBean.toString());
            // Enabled by the member's price flag alone, or for the owner when the album type is
            // not 2004; shareAlbumBean is only read when the flag is not 1 and the viewer is the
            // owner. Example: owner, flag 0, type 2004 gives disabled.
            btnSetPhotoPrice.setEnabled(shareMemberBean.getEditPrice()==1||(isPhotoOwer &&shareAlbumBean.getShareAlbumType()!=2004));
            // Ownership does not matter for this button; only the member flag counts.
            btnSetAsSelected.setEnabled(shareMemberBean.getMarkAsSelected()==1);
            // Editing the description and deleting are allowed to the owner whatever the member
            // flags say.
            btnEditDesc.setEnabled(shareMemberBean.getEditDesc()==1||isPhotoOwer);
            btnDelete.setEnabled(shareMemberBean.getRemove()==1||isPhotoOwer);
        }else {
            // With no member record the owner gets every action except marking as selected.
            if(isPhotoOwer){
                btnSetPhotoPrice.setEnabled(true);
                btnSetAsSelected.setEnabled(false);
                btnEditDesc.setEnabled(true);
                btnDelete.setEnabled(true);
            }else {
                // For a non-owner only tab 9 disables the buttons explicitly; on any other tab
                // their enabled state is left as the layout sets it.
                switch (currentTabIndex){
                    case 9://共享给我的
                        btnSetPhotoPrice.setEnabled(false);
                        btnSetAsSelected.setEnabled(false);
                        btnEditDesc.setEnabled(false);
                        btnDelete.setEnabled(false);
                        break;
                }
            }
        }
        btnSetPhotoPrice.setOnClickListener(this);
        btnSetAsSelected.setOnClickListener(this);
        btnEditDesc.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        moreDialog.setAnimationView(view);
        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mSelvetroPhotoPageMoreDialogListener!=null){
                    mSelvetroPhotoPageMoreDialogListener.onSelvetroPhotoPageMoreDialogDimiss();
                }
            }
        });
        moreDialog.setContentView(view);
        // Closing by outside touch or back key reports only the dismiss callback, not onBtnCancel.
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        moreDialog.show();
    }

    public interface SelvetroPhotoPageMoreDialogListener{
        void onBtnSetPhotoPriceClick();
        void onBtnSetPhotoAsSelectClick();
        void onBtnEditDecription();
        void onBtnDelete();
        void onBtnCancel();
        void onSelvetroPhotoPageMoreDialogDimiss();
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one listener method; a null listener skips the call, but the
        // dialog still closes below.
        switch (v.getId()){
            case R.id.btn_cancel:
                if (mSelvetroPhotoPageMoreDialogListener!=null){
                    mSelvetroPhotoPageMoreDialogListener.onBtnCancel();
                }
                break;
            case R.id.btn_set_photo_price:
                if (mSelvetroPhotoPageMoreDialogListener!=null){
                    mSelvetroPhotoPageMoreDialogListener.onBtnSetPhotoPriceClick();
                }
                break;
            case R.id.btn_set_as_selected:
                if (mSelvetroPhotoPageMoreDialogListener!=null){
                    mSelvetroPhotoPageMoreDialogListener.onBtnSetPhotoAsSelectClick();
                }
                break;
            case R.id.btn_edit_desc:
                if (mSelvetroPhotoPageMoreDialogListener!=null){
                    mSelvetroPhotoPageMoreDialogListener.onBtnEditDecription();
                }
                break;
            case R.id.btn_delete:
                if (mSelvetroPhotoPageMoreDialogListener!=null){
                    mSelvetroPhotoPageMoreDialogListener.onBtnDelete();
                }
                break;
            default:
                break;
        }
        // Every button closes the dialog, so onSelvetroPhotoPageMoreDialogDimiss follows each button
        // callback.
        moreDialog.dismiss();
    }
}
