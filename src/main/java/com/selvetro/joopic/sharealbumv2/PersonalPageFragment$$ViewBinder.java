/*
 * Connects each view field of PersonalPageFragment to the view with the matching id in the
 * inflated layout, and sends clicks on four of those views to the fragment's single onClick
 * method. bind runs once per inflated layout, called through ButterKnife.bind in the fragment's
 * onCreateView. findRequiredView raises an error if an id is absent, and castView converts the
 * found view to the field's declared type. unbind nulls every field that bind set, so the fragment
 * drops its references to the old views.
 */
package com.selvetro.joopic.sharealbumv2;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * The type parameter lets the same binder fill a subclass of the fragment, because every
 * assignment goes through fields declared on PersonalPageFragment.
 */
public class PersonalPageFragment$$ViewBinder<T extends com.selvetro.joopic.sharealbumv2.PersonalPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for each lookup; every found view is stored in a field before the
    // next lookup overwrites it.
    View view;
    // The quoted description appears only in the error raised when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'mIvBg'");
    target.mIvBg = finder.castView(view, R.id.iv_bg, "field 'mIvBg'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
    target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_introduction, "field 'mTvIntroduction'");
    target.mTvIntroduction = finder.castView(view, R.id.tv_introduction, "field 'mTvIntroduction'");
    view = finder.findRequiredView(source, R.id.tv_introduction_title, "field 'mTvIntroductionTitle'");
    target.mTvIntroductionTitle = finder.castView(view, R.id.tv_introduction_title, "field 'mTvIntroductionTitle'");
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'mTvSingnature'");
    target.mTvSingnature = finder.castView(view, R.id.tv_signature, "field 'mTvSingnature'");
    view = finder.findRequiredView(source, R.id.ll_business_info, "field 'mLayoutBusinessInfo'");
    // Layout containers are declared as plain View, so no cast is needed; the fragment only
    // toggles their visibility.
    target.mLayoutBusinessInfo = view;
    view = finder.findRequiredView(source, R.id.tv_business_info_contact, "field 'mTvBusinessInfoContact'");
    target.mTvBusinessInfoContact = finder.castView(view, R.id.tv_business_info_contact, "field 'mTvBusinessInfoContact'");
    view = finder.findRequiredView(source, R.id.tv_business_info_organization, "field 'mTvBusinessInfoOrganization'");
    target.mTvBusinessInfoOrganization = finder.castView(view, R.id.tv_business_info_organization, "field 'mTvBusinessInfoOrganization'");
    // The description names the method too, because this view also receives a click listener
    // below.
    view = finder.findRequiredView(source, R.id.tv_business_info_phone, "field 'mTvBusinessInfoPhone' and method 'onClick'");
    target.mTvBusinessInfoPhone = finder.castView(view, R.id.tv_business_info_phone, "field 'mTvBusinessInfoPhone'");
    // The debouncing listener ignores a further click that arrives before the previous click has
    // been dispatched, which stops double taps from opening a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClick, which tells the sources apart by view id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_business_info_address, "field 'mTvBusinessInfoAddress'");
    target.mTvBusinessInfoAddress = finder.castView(view, R.id.tv_business_info_address, "field 'mTvBusinessInfoAddress'");
    view = finder.findRequiredView(source, R.id.iv_business_info_location, "field 'mIvBusinessInfoLocation' and method 'onClick'");
    target.mIvBusinessInfoLocation = finder.castView(view, R.id.iv_business_info_location, "field 'mIvBusinessInfoLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_best_photography, "field 'mLayoutBestPhotography'");
    target.mLayoutBestPhotography = view;
    view = finder.findRequiredView(source, R.id.rv_best_photography, "field 'mRvBestPhotography'");
    target.mRvBestPhotography = finder.castView(view, R.id.rv_best_photography, "field 'mRvBestPhotography'");
    view = finder.findRequiredView(source, R.id.rl_photography_campaign, "field 'mLayoutPhotographyCampaign'");
    target.mLayoutPhotographyCampaign = view;
    view = finder.findRequiredView(source, R.id.rv_photography_campaign, "field 'mRvPhotographyCampaign'");
    target.mRvPhotographyCampaign = finder.castView(view, R.id.rv_photography_campaign, "field 'mRvPhotographyCampaign'");
    view = finder.findRequiredView(source, R.id.tv_best_photography_count, "field 'mTvBestPhotographyCount' and method 'onClick'");
    target.mTvBestPhotographyCount = finder.castView(view, R.id.tv_best_photography_count, "field 'mTvBestPhotographyCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_photography_campaign_count, "field 'mTvPhotographyCampaignCount' and method 'onClick'");
    target.mTvPhotographyCampaignCount = finder.castView(view, R.id.tv_photography_campaign_count, "field 'mTvPhotographyCampaignCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.line_below_best_photography, "field 'mLineBelowBestPhotography'");
    target.mLineBelowBestPhotography = view;
  }

  @Override
  public void unbind(T target) {
    // This list must match the fields assigned in bind; a field set there but left out here keeps
    // pointing at a destroyed view.
    target.mIvBg = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvTitle = null;
    target.mTvIntroduction = null;
    target.mTvIntroductionTitle = null;
    target.mTvSingnature = null;
    target.mLayoutBusinessInfo = null;
    target.mTvBusinessInfoContact = null;
    target.mTvBusinessInfoOrganization = null;
    target.mTvBusinessInfoPhone = null;
    target.mTvBusinessInfoAddress = null;
    target.mIvBusinessInfoLocation = null;
    target.mLayoutBestPhotography = null;
    target.mRvBestPhotography = null;
    target.mLayoutPhotographyCampaign = null;
    target.mRvPhotographyCampaign = null;
    target.mTvBestPhotographyCount = null;
    target.mTvPhotographyCampaignCount = null;
    target.mLineBelowBestPhotography = null;
  }
}
