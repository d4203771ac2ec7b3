/*
 * Connects the views of AddAwardFragment's layout to the fragment's fields and to its click
 * handler. bind looks up each view by id in the source, casts it to the field's type and stores it
 * on the target. The four picture slots and three row containers get a debounced listener that
 * forwards every tap to the single target.onClick, which tells them apart by view id. unbind
 * clears the same twelve field references, so it belongs after bind, once the views are no longer
 * used.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

// Generated code from Butter Knife. Do not modify!
public class AddAwardFragment$$ViewBinder<T extends AddAwardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field or method when the id is absent
   * from the layout, so every id listed here must exist in the inflated view. The local view
   * variable is reused for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.et_award_name, "field 'mEtAwardName'");
    target.mEtAwardName = (EditText) finder.castView(view, R.id.et_award_name, "field 'mEtAwardName'");
    view = (View) finder.findRequiredView(source, R.id.et_award_desc, "field 'mEtAwardDesc'");
    target.mEtAwardDesc = (EditText) finder.castView(view, R.id.et_award_desc, "field 'mEtAwardDesc'");
    view = (View) finder.findRequiredView(source, R.id.tv_prize_type, "field 'mTvPrizeType'");
    target.mTvPrizeType = (TextView) finder.castView(view, R.id.tv_prize_type, "field 'mTvPrizeType'");
    view = (View) finder.findRequiredView(source, R.id.tv_prize_count, "field 'mTvPrizeCount'");
    target.mTvPrizeCount = (TextView) finder.castView(view, R.id.tv_prize_count, "field 'mTvPrizeCount'");
    view = (View) finder.findRequiredView(source, R.id.tv_prize_price, "field 'mTvPrizePrice'");
    target.mTvPrizePrice = (TextView) finder.castView(view, R.id.tv_prize_price, "field 'mTvPrizePrice'");
    view = (View) finder.findRequiredView(source, R.id.et_product_name, "field 'mEtProductName'");
    target.mEtProductName = (EditText) finder.castView(view, R.id.et_product_name, "field 'mEtProductName'");
    view = (View) finder.findRequiredView(source, R.id.et_product_desc, "field 'mEtProductDesc'");
    target.mEtProductDesc = (EditText) finder.castView(view, R.id.et_product_desc, "field 'mEtProductDesc'");
    view = (View) finder.findRequiredView(source, R.id.ll_product, "field 'mLayoutProduct'");
    // mLayoutProduct is declared as a plain View, so it is stored without a cast.
    target.mLayoutProduct = view;
    view = (View) finder.findRequiredView(source, R.id.iv_upload_1, "field 'mIvUploadProductPic1' and method 'onClick'");
    target.mIvUploadProductPic1 = (ImageView) finder.castView(view, R.id.iv_upload_1, "field 'mIvUploadProductPic1'");
    // DebouncingOnClickListener drops taps that come too soon after a previous one, so a quick
    // double tap opens one dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_upload_2, "field 'mIvUploadProductPic2' and method 'onClick'");
    target.mIvUploadProductPic2 = (ImageView) finder.castView(view, R.id.iv_upload_2, "field 'mIvUploadProductPic2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_upload_3, "field 'mIvUploadProductPic3' and method 'onClick'");
    target.mIvUploadProductPic3 = (ImageView) finder.castView(view, R.id.iv_upload_3, "field 'mIvUploadProductPic3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_upload_4, "field 'mIvUploadProductPic4' and method 'onClick'");
    target.mIvUploadProductPic4 = (ImageView) finder.castView(view, R.id.iv_upload_4, "field 'mIvUploadProductPic4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three rows have no field of their own. They are looked up only to attach the listener,
    // and onClick switches on their ids to open the type picker or the count and price input
    // dialogs.
    view = (View) finder.findRequiredView(source, R.id.rl_prize_type, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_prize_count, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_prize_price, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The listeners attached in bind remain on the views and
   * still point at target.
   */
  @Override public void unbind(T target) {
    target.mEtAwardName = null;
    target.mEtAwardDesc = null;
    target.mTvPrizeType = null;
    target.mTvPrizeCount = null;
    target.mTvPrizePrice = null;
    target.mEtProductName = null;
    target.mEtProductDesc = null;
    target.mLayoutProduct = null;
    target.mIvUploadProductPic1 = null;
    target.mIvUploadProductPic2 = null;
    target.mIvUploadProductPic3 = null;
    target.mIvUploadProductPic4 = null;
  }
}
