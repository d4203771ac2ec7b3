/*
 * Binds et_affordable_price to the price fragment's mEtAffordablePrice during bind and nulls it in
 * unbind; the fragment configures the field right after bind in onCreateView, so bind must come
 * first.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class RewardableCollectionPersonalPriceSettingFragment$$ViewBinder<T extends com.selvetro.joopic.sharealbumv2.createsharealbum.RewardableCollectionPersonalPriceSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_affordable_price, "field 'mEtAffordablePrice'");
    target.mEtAffordablePrice = finder.castView(view, R.id.et_affordable_price, "field 'mEtAffordablePrice'");
  }

  @Override
  public void unbind(T target) {
    target.mEtAffordablePrice = null;
  }
}
