/*
 * Shows up to five welcome pages in a ViewPager. Each page has an image, a title and a subtitle,
 * plus a row of dots with the current page's dot highlighted. In button mode, the fifth page shows
 * a start button that finishes the hosting activity.
 */
package com.selvetro.joopic.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.WelcomePageBean;

import java.util.ArrayList;

public class WelcomeViewPagerAdapterNew extends PagerAdapter {

	private ArrayList<WelcomePageBean> datas;
	private boolean hasButton = false;
	private Activity mActivity;

	public WelcomeViewPagerAdapterNew(ArrayList<WelcomePageBean> datas,boolean hasButton,Activity ac) {
		this.datas = datas;
		this.hasButton = hasButton;
		mActivity = ac;
	}

	@Override
	public int getCount() {
		// One page per bean in datas.
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity marks the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Button mode uses a layout with a start button, which is visible only on the fifth page
		// (index 4) and elsewhere keeps its space but is hidden.
		if(hasButton){
			view = View.inflate(container.getContext(), R.layout.vp_item_2, null);
			View tv = view.findViewById(R.id.tv_start_use);
			if(position!=4){
				tv.setVisibility(View.INVISIBLE);
			}else{
				tv.setVisibility(View.VISIBLE);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity may be null, in which case the tap does nothing.
					if(mActivity!=null)
						mActivity.finish();
				}
			});
		}else
			view = View.inflate(container.getContext(), R.layout.vp_item, null);
		
		ImageView iv = (ImageView) view.findViewById(R.id.iv_vp_welcome);
		TextView title = (TextView) view.findViewById(R.id.tv_welcome_page_title);
		TextView subtitle = (TextView) view.findViewById(R.id.tv_welcome_page_subtitle);
		// The layout has exactly five dots, so position must be below 5, or indexing dot[position]
		// throws.
		ImageView[] dot = new ImageView[5];
		dot[0] = (ImageView) view.findViewById(R.id.iv_welcome_dot1);
		dot[1] = (ImageView) view.findViewById(R.id.iv_welcome_dot2);
		dot[2] = (ImageView) view.findViewById(R.id.iv_welcome_dot3);
		dot[3] = (ImageView) view.findViewById(R.id.iv_welcome_dot4);
		dot[4] = (ImageView) view.findViewById(R.id.iv_welcome_dot5);
		// Each page inflates fresh views, so only this page's own dot needs highlighting.
		dot[position].setImageResource(R.drawable.point_click);
		// Dots past the page count are removed. With 3 pages, dots 4 and 5 are gone.
		for(int i=0;i<5;i++){
			if(i<datas.size()){
				dot[i].setVisibility(View.VISIBLE);
			}else{
				dot[i].setVisibility(View.GONE);
			}
		}
		iv.setImageResource(datas.get(position).picRes);
		title.setText(datas.get(position).titleRes);
		subtitle.setText(datas.get(position).subtitleRes);
		// Added to the container before returning. destroyItem removes the same view.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
