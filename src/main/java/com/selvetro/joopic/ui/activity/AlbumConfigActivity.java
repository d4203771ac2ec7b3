/*
 * Settings screen for one album: rename, turn password protection on or off, and delete. The album
 * comes through the static albumBean, which must be set before launch. Rename and password changes
 * go to child activities, and onActivityResult writes their results to the bean and then to
 * PhotoManager. Deletion runs through a dialog built in initDialog, whose buttons share onClick
 * with the screen's own views. Because of that shared path, the isCheckBox and deleteDialog fields
 * are valid only after initDialog has run.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.util.List;

/**
 * 相册设置
 */

public class AlbumConfigActivity extends UMBaseActivity implements View.OnClickListener {

    /**
     * Static and set through setAlbumBean before launch; initView dereferences it at once, so a
     * screen recreated without a bean (the process was killed meanwhile) closes at once.
     */
    private static AlbumBean albumBean;

    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_album_name)
    TextView tvAlbumName;
    @Bind(R.id.tv_encrypted)
    TextView tvEncrypted;


    /**
     * Replaced each time initDialog runs; the tv_delete_pic and tv_cancel branches dismiss
     * whichever dialog was built last.
     */
    private Dialog deleteDialog;
    /**
     * Reset to false in initDialog and updated by the dialog checkbox. Only the encrypted delete
     * path reads it: true skips the per-photo deletion.
     */
    private boolean isCheckBox=false;//删除相册默认时，checkbox的状态

    public static void setAlbumBean(AlbumBean albumBean) {
        AlbumConfigActivity.albumBean = albumBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (albumBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.album_config_activity_layout);
        // Must run before initView, which writes to the bound fields.
        ButterKnife.bind(this);
        initStatusBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * The encryption row shows the "on" string only for encrypted albums and is otherwise left
     * blank.
     */
    private void initView() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_settings));
        tvTitleRight.setText("");
        tvAlbumName.setText(albumBean.getAlbumName());
        if (albumBean.isEncrypted())
            tvEncrypted.setText(ResourceUtil.getString(R.string.joopic_string_common_tun_on));
        else
            tvEncrypted.setText("");
    }

    /**
     * 沉浸式状态栏
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Lets content draw under a translucent status bar; the tint manager then paints the bar
        // with R.color.trans.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.trans);
    }

    /**
     * One handler for two sources. Four ids arrive through the ButterKnife binding, and
     * tv_delete_pic and tv_cancel are wired to this listener only inside initDialog.
     */
    @OnClick({R.id.iv_title_bar_left_arraw, R.id.rl_album_name, R.id.rl_pwd, R.id.tv_album_delete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.rl_album_name:
                Intent intent = new Intent(AlbumConfigActivity.this, AlbumConfigNameActivity.class);
                intent.putExtra("album name", albumBean.getAlbumName());
                // REQUEST_CODE_ALBUM_EDIT_NAME must match onActivityResult; the new name comes back
                // under the same "album name" key.
                startActivityForResult(intent, Macro.REQUEST_CODE_ALBUM_EDIT_NAME);
                break;
            case R.id.rl_pwd:
                Intent intent1 = new Intent(AlbumConfigActivity.this, AlbumPwdActivity.class);
                intent1.putExtra("encrypted", albumBean.isEncrypted());
                // REQUEST_CODE_ALBUM_EDIT_PWD expects "encrypted" and, when true, "password" in the
                // result.
                startActivityForResult(intent1, Macro.REQUEST_CODE_ALBUM_EDIT_PWD);
                break;
            case R.id.tv_album_delete:
                //删除相册
                initDialog();
                break;

            // Sets the custom result code 0x202 rather than RESULT_OK before the album is removed.
            case R.id.tv_delete_pic:
                setResult(0x202);
                // For an encrypted album with the box unchecked, each photo is deleted first and
                // then the album. In every other case only deleteCustomAlbum is called.
                if(albumBean.isEncrypted())
                {
                    if(isCheckBox){
                        //移到默认相册下
                        PhotoManager.deleteCustomAlbum(albumBean.getAlbumID());
                    }else //直接删除图片
                    {
                        List<PhotoItem> items = albumBean.getImageList();
                        for(PhotoItem item : items){
                            PhotoManager.deleteJoopicPhotoFromDel(item);
                        }
                        PhotoManager.deleteCustomAlbum(albumBean.getAlbumID());
                    }
                }else {
                    PhotoManager.deleteCustomAlbum(albumBean.getAlbumID());

                }
                // Dismissing before finish keeps the dialog from outliving its window.
                deleteDialog.dismiss();
                finish();
                break;
            case R.id.tv_cancel:
                //关闭dialog
                deleteDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read without a null check; this relies on the name screen always attaching an
        // intent with RESULT_OK.
        if (requestCode == Macro.REQUEST_CODE_ALBUM_EDIT_NAME && resultCode == RESULT_OK) {
            tvAlbumName.setText(data.getStringExtra("album name"));
            // The bean is updated before PhotoManager.setAlbumName, which receives the whole bean.
            albumBean.setAlbumName(data.getStringExtra("album name"));
            PhotoManager.setAlbumName(albumBean);
        }
        if (requestCode == Macro.REQUEST_CODE_ALBUM_EDIT_PWD && resultCode == RESULT_OK) {
            // A missing extra counts as false, so the album is decrypted.
            boolean encrypted = data.getBooleanExtra("encrypted", false);
            //加密
            if (encrypted) {
                albumBean.setPassword(data.getStringExtra("password"));
                albumBean.setEncrypted(true);
                // Each photo is tagged with this album's id. Turning protection off re-tags every
                // photo with 0L instead.
                for (PhotoItem item : albumBean.getImageList()) { //加密
                    PhotoManager.setPhotoEncrypted(item.getImageId(), albumBean.getAlbumID());
                }
            } else {
                //取消加密
                albumBean.setPassword(null);
                albumBean.setEncrypted(false);
                for (PhotoItem item : albumBean.getImageList()) {
                    PhotoManager.setPhotoEncrypted(item.getImageId(), 0L);
                }
            }
            if (albumBean.isEncrypted()) {
                tvEncrypted.setText(ResourceUtil.getString(R.string.joopic_string_common_tun_on));
            } else {
                tvEncrypted.setText("");
            }

            // Runs after the photo tags are updated, with the password already set, or cleared to
            // null.
            PhotoManager.setAlbumPwd(albumBean);
        }
    }

    /**
     * Builds and shows a fresh delete dialog on each call, with full width and wrapped height.
     */
    public void initDialog() {
        deleteDialog = new Dialog(this, R.style.Theme_Transparent);
        deleteDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dialog_album_delete, null);
        ButterKnife.bind(deleteDialog);
        TextView tabPhoto = (TextView) view.findViewById(R.id.tv_title);
        TextView tabVideo = (TextView) view.findViewById(R.id.tv_delete_pic);
        TextView tabVoice = (TextView) view.findViewById(R.id.tv_cancel);
        LinearLayout ll_checkbox = view.findViewById(R.id.log_ceckbox_ll);
        CheckBox checkBox=view.findViewById(R.id.log_ceckbox);
        TextView tv_dlg_msg=view.findViewById(R.id.tv_dlg_msg);
        // Clears any choice left from an earlier dialog, since the new checkbox starts unchecked.
        isCheckBox=false;
        tabPhoto.setText(ResourceUtil.getString(R.string.joopic_string_common_delete_album_confirm_info));
        tabVideo.setText(ResourceUtil.getString(R.string.joopic_string_common_delete));
        // The move-or-delete checkbox and the password warning appear only for encrypted albums;
        // otherwise tv_dlg_msg keeps its layout text.
        if(albumBean!=null){
            if(albumBean.isEncrypted()) {
                ll_checkbox.setVisibility(View.VISIBLE);
                tv_dlg_msg.setText(getResources().getString(R.string.joopic_string_common_delete_album_with_password_warn_info));
            }else
                ll_checkbox.setVisibility(View.GONE);
        }
        //文件保存在手机里，静默状态下，直接进行删除
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckBox=isChecked;
            }
        });
        Window win = deleteDialog.getWindow();
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // Routes both dialog buttons into this activity's onClick, where their ids have their own
        // cases.
        tabVideo.setOnClickListener(this);
        tabVoice.setOnClickListener(this);
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }
}
