/*
 * A ButterKnife view binder for AccountManagemnetActivity. bind looks up each view by id in the
 * source, casts it and stores it in the activity's matching field. The back arrow, phone/email row
 * and change-password row also get a debouncing click listener that forwards to the activity's
 * onClick. unbind nulls the same thirteen fields.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * Generic over T, so a subclass of the activity can be bound with the same code.
 */
public class AccountManagemnetActivity$$ViewBinder<T extends AccountManagemnetActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from the layout; the description string names
   * the field and method for that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks before delegating to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Views bound without a listener are only looked up and cast into their fields.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_phone_email, "field 'rlPhoneEmail' and method 'onClick'");
    target.rlPhoneEmail = finder.castView(view, R.id.rl_phone_email, "field 'rlPhoneEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_change_pwd, "field 'rlChangePwd' and method 'onClick'");
    target.rlChangePwd = finder.castView(view, R.id.rl_change_pwd, "field 'rlChangePwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_phone_email, "field 'ivPhoneEmail'");
    target.ivPhoneEmail = finder.castView(view, R.id.iv_phone_email, "field 'ivPhoneEmail'");
    view = finder.findRequiredView(source, R.id.iv_phone_email_right_arraw, "field 'ivPhoneEmailRightArrow'");
    target.ivPhoneEmailRightArrow = finder.castView(view, R.id.iv_phone_email_right_arraw, "field 'ivPhoneEmailRightArrow'");
    view = finder.findRequiredView(source, R.id.tv_phone_email, "field 'tvPhoneEmail'");
    target.tvPhoneEmail = finder.castView(view, R.id.tv_phone_email, "field 'tvPhoneEmail'");
    view = finder.findRequiredView(source, R.id.tv_phone_email_detail, "field 'tvPhoneEmailDetail'");
    target.tvPhoneEmailDetail = finder.castView(view, R.id.tv_phone_email_detail, "field 'tvPhoneEmailDetail'");
    view = finder.findRequiredView(source, R.id.tv_phone_email_no_bind, "field 'TvPhoneEmailNoBind'");
    target.TvPhoneEmailNoBind = finder.castView(view, R.id.tv_phone_email_no_bind, "field 'TvPhoneEmailNoBind'");
    // The activity attaches its layout manager and adapter to this list only when third-party
    // accounts exist.
    view = finder.findRequiredView(source, R.id.recyclerview_bind, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview_bind, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ll_other_login_mode, "field 'llOtherLoginMode'");
    target.llOtherLoginMode = finder.castView(view, R.id.ll_other_login_mode, "field 'llOtherLoginMode'");
    view = finder.findRequiredView(source, R.id.tv_account_message, "field 'tvAccountmessage'");
    target.tvAccountmessage = finder.castView(view, R.id.tv_account_message, "field 'tvAccountmessage'");
  }

  /**
   * Drops the activity's references to its views; the click listeners set in bind stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.rlPhoneEmail = null;
    target.rlChangePwd = null;
    target.ivPhoneEmail = null;
    target.ivPhoneEmailRightArrow = null;
    target.tvPhoneEmail = null;
    target.tvPhoneEmailDetail = null;
    target.TvPhoneEmailNoBind = null;
    target.recyclerView = null;
    target.llOtherLoginMode = null;
    target.tvAccountmessage = null;
  }
}
