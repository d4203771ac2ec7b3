/*
 * Connects the fragment's two view fields to views looked up by id in the inflated layout, with
 * the finder handling any view that is missing, and sets both fields back to null on unbind so the
 * views are no longer held.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class WorkmodeMainFragment$$ViewBinder<T extends WorkmodeMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_workmode, "field 'mLvWorkMode'");
    target.mLvWorkMode = finder.castView(view, R.id.lv_workmode, "field 'mLvWorkMode'");
    view = finder.findRequiredView(source, R.id.tv_workmode_prompt, "field 'mTvWorkModePrompt'");
    target.mTvWorkModePrompt = finder.castView(view, R.id.tv_workmode_prompt, "field 'mTvWorkModePrompt'");
  }

  @Override public void unbind(T target) {
    target.mLvWorkMode = null;
    target.mTvWorkModePrompt = null;
  }
}
