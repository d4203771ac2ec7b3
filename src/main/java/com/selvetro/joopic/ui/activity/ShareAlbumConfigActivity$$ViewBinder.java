/*
 * Connects ShareAlbumConfigActivity's view fields to the views in its layout and sends clicks on a
 * fixed set of those views to the activity's single onClick(View), which tells them apart by view
 * id. bind looks up each id in the given source through the ButterKnife Finder. Where the field's
 * type is narrower than View, it casts the view to that type, then stores it in the activity
 * field. unbind later clears the same fields. bind must run after the layout is in place, because
 * every lookup is required and one missing id makes the whole bind fail.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * Typed on T so the same binder serves the activity and any subclass of it. The fields are written
 * directly from this class, so in the activity they must stay visible to this package rather than
 * private.
 */
public class ShareAlbumConfigActivity$$ViewBinder<T extends ShareAlbumConfigActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sw_ori_download_mask, "field 'swOriDownloadMask'");
    target.swOriDownloadMask = finder.castView(view, R.id.sw_ori_download_mask, "field 'swOriDownloadMask'");
    view = finder.findRequiredView(source, R.id.sw_ori_download, "field 'swOriDownload'");
    target.swOriDownload = finder.castView(view, R.id.sw_ori_download, "field 'swOriDownload'");
    view = finder.findRequiredView(source, R.id.rl_release, "field 'rlRelease' and method 'onClick'");
    target.rlRelease = finder.castView(view, R.id.rl_release, "field 'rlRelease'");
    // DebouncingOnClickListener passes the click on to doClick. It drops clicks on any debounced
    // view that arrive before the main thread has handled the pending one. This keeps a quick
    // double tap from opening two screens or dialogs from this page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener here calls the same target.onClick. The activity tells the rows apart by
        // p0's id, so a new clickable row needs a listener here and a matching case there.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_member_cnt, "field 'tvMemberCnt'");
    target.tvMemberCnt = finder.castView(view, R.id.tv_member_cnt, "field 'tvMemberCnt'");
    view = finder.findRequiredView(source, R.id.gv_member, "field 'gvMember'");
    target.gvMember = finder.castView(view, R.id.gv_member, "field 'gvMember'");
    view = finder.findRequiredView(source, R.id.tv_album_name, "field 'tvAlbumName'");
    target.tvAlbumName = finder.castView(view, R.id.tv_album_name, "field 'tvAlbumName'");
    view = finder.findRequiredView(source, R.id.tv_encrypted, "field 'tvEncrypted'");
    target.tvEncrypted = finder.castView(view, R.id.tv_encrypted, "field 'tvEncrypted'");
    view = finder.findRequiredView(source, R.id.tv_quit_album, "field 'tvQuitAlbum' and method 'onClick'");
    target.tvQuitAlbum = finder.castView(view, R.id.tv_quit_album, "field 'tvQuitAlbum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register_fragment, "field 'registerFragment'");
    target.registerFragment = finder.castView(view, R.id.register_fragment, "field 'registerFragment'");
    view = finder.findRequiredView(source, R.id.rl_publish_album, "field 'rlPublishAlbum'");
    target.rlPublishAlbum = finder.castView(view, R.id.rl_publish_album, "field 'rlPublishAlbum'");
    view = finder.findRequiredView(source, R.id.tv_publish_album_tips, "field 'tvPublishAlbumTips'");
    target.tvPublishAlbumTips = finder.castView(view, R.id.tv_publish_album_tips, "field 'tvPublishAlbumTips'");
    view = finder.findRequiredView(source, R.id.sw_publish_album, "field 'swPublishAlbum'");
    target.swPublishAlbum = finder.castView(view, R.id.sw_publish_album, "field 'swPublishAlbum'");
    view = finder.findRequiredView(source, R.id.sw_default_album, "field 'swdefaultAlbum'");
    target.swdefaultAlbum = finder.castView(view, R.id.sw_default_album, "field 'swdefaultAlbum'");
    view = finder.findRequiredView(source, R.id.sw_save_to_joopic_album, "field 'swSaveToJoopicAlbum'");
    target.swSaveToJoopicAlbum = finder.castView(view, R.id.sw_save_to_joopic_album, "field 'swSaveToJoopicAlbum'");
    view = finder.findRequiredView(source, R.id.sw_new_photo_notification, "field 'swNewPhotoNotif'");
    target.swNewPhotoNotif = finder.castView(view, R.id.sw_new_photo_notification, "field 'swNewPhotoNotif'");
    view = finder.findRequiredView(source, R.id.rl_pwd, "field 'rlPwd' and method 'onClick'");
    target.rlPwd = finder.castView(view, R.id.rl_pwd, "field 'rlPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_setting_title_item_rl, "field 'textRl'");
    target.textRl = finder.castView(view, R.id.me_setting_title_item_rl, "field 'textRl'");
    view = finder.findRequiredView(source, R.id.rl_album_name, "field 'rlAlbumName' and method 'onClick'");
    target.rlAlbumName = finder.castView(view, R.id.rl_album_name, "field 'rlAlbumName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_photo_count, "field 'rlAlbumPhotoCount' and method 'onClick'");
    target.rlAlbumPhotoCount = finder.castView(view, R.id.rl_photo_count, "field 'rlAlbumPhotoCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_permission_cogfig, "field 'permissionCogfigView' and method 'onClick'");
    // No castView for this one: the activity field is declared as plain View, so the found view is
    // stored as it is. The same holds for the other rows stored without a cast below.
    target.permissionCogfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_album_discription, "field 'albumDiscriptionView' and method 'onClick'");
    target.albumDiscriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_prize_set, "field 'mRlAlbumPrizeSet' and method 'onClick'");
    target.mRlAlbumPrizeSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_cover_set, "field 'mRlAlbumCoverSet' and method 'onClick'");
    target.mRlAlbumCoverSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_re_commit, "field 'mTvReCommit' and method 'onClick'");
    target.mTvReCommit = finder.castView(view, R.id.tv_re_commit, "field 'mTvReCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_quit_album_margin_top, "field 'mViewQuitAlbumMarginTop'");
    target.mViewQuitAlbumMarginTop = view;
    view = finder.findRequiredView(source, R.id.rl_remove_h5_ads, "field 'mRlRemoveH5Ads' and method 'onClick'");
    target.mRlRemoveH5Ads = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_remove_h5_ads_price, "field 'mTvRemoveH5AdsPrice'");
    target.mTvRemoveH5AdsPrice = finder.castView(view, R.id.tv_remove_h5_ads_price, "field 'mTvRemoveH5AdsPrice'");
    view = finder.findRequiredView(source, R.id.tv_delete_album, "field 'mTvDeleteShareAlbum' and method 'onClick'");
    target.mTvDeleteShareAlbum = finder.castView(view, R.id.tv_delete_album, "field 'mTvDeleteShareAlbum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_options_for_origin_downloads, "field 'mLayoutOptionsForOriginDownloads' and method 'onClick'");
    target.mLayoutOptionsForOriginDownloads = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This id and the next three have no field in the activity. They are looked up only to attach
    // a click listener, and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_qr_code, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wx_program, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_album_campaign_details, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_water_mark, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets to null every field that bind assigned, in the same order, 32 in all, so the activity
   * stops holding views after unbinding. The listeners attached in bind are left on their views.
   * The four listener-only rows are not touched, because they have no field.
   */
  @Override public void unbind(T target) {
    target.swOriDownloadMask = null;
    target.swOriDownload = null;
    target.rlRelease = null;
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.tvMemberCnt = null;
    target.gvMember = null;
    target.tvAlbumName = null;
    target.tvEncrypted = null;
    target.tvQuitAlbum = null;
    target.registerFragment = null;
    target.rlPublishAlbum = null;
    target.tvPublishAlbumTips = null;
    target.swPublishAlbum = null;
    target.swdefaultAlbum = null;
    target.swSaveToJoopicAlbum = null;
    target.swNewPhotoNotif = null;
    target.rlPwd = null;
    target.textRl = null;
    target.rlAlbumName = null;
    target.rlAlbumPhotoCount = null;
    target.permissionCogfigView = null;
    target.albumDiscriptionView = null;
    target.mRlAlbumPrizeSet = null;
    target.mRlAlbumCoverSet = null;
    target.mTvReCommit = null;
    target.mViewQuitAlbumMarginTop = null;
    target.mRlRemoveH5Ads = null;
    target.mTvRemoveH5AdsPrice = null;
    target.mTvDeleteShareAlbum = null;
    target.mLayoutOptionsForOriginDownloads = null;
  }
}
