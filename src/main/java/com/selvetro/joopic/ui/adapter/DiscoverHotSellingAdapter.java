/*
 * Lists hot-selling goods in a RecyclerView, each card with an image, a title and a price.
 * setDatas replaces the list, binding formats the price and stores the bean on the holder, and a
 * tap on a card opens GoodsDetailActivity for that bean's item id with a slide transition. Each
 * holder sizes itself from the window width once, when it is built, rather than on every bind.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.PixelUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.discover2.bean.DiscoverHotSelling;
import com.selvetro.joopic.ui.activity.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscoverHotSellingAdapter extends RecyclerView.Adapter<DiscoverHotSellingAdapter.DiscoverDSHolder> {
    private Context mContext;
    /**
     * "0.00" always prints two decimals and keeps a leading zero. For example, 12.5 becomes
     * "12.50" and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private List<DiscoverHotSelling> mHotSellings;
    private ImageLoader mImageLoader;
    private int type =  0;

    public void setType(int type){
        this.type = type;
    }

    public DiscoverHotSellingAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        // Starts empty so getItemCount works before setDatas is called.
        mHotSellings = new ArrayList<>();
    }

    /**
     * Every new list replaces the shown items and the adapter is notified. The caller's list is
     * stored, not copied.
     */
    public void setDatas(List<DiscoverHotSelling> datas){
        mHotSellings = datas;
        notifyDataSetChanged();
    }

    @Override
    public DiscoverDSHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(mContext).inflate(R.layout.discover_hotselling_recycler_item, parent, false);
        return new DiscoverDSHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscoverDSHolder holder, int position) {
        DiscoverHotSelling bean = mHotSellings.get(position);
        // The price is divided by 100, formatted with two decimals and prefixed with a yuan sign.
        holder.priceText.setText("¥"+df.format(bean.getPrice()/100));
        holder.nameText.setText(bean.getTitle());
        // Stored on every bind so the click handler opens the item this reused holder currently
        // shows.
        holder.bean = bean;

        mImageLoader.displayImage(bean.getImage(), holder.mPic, ImageOptionsUtil.optDefault);
    }

    @Override
    public int getItemCount() {
        return mHotSellings.size();
    }

    public class DiscoverDSHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mPic;
        private TextView nameText;
        private TextView priceText;
        private DiscoverHotSelling bean;

        public DiscoverDSHolder(View itemView) {
            super(itemView);
            mPic = (ImageView) itemView.findViewById(R.id.item_pic);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
            priceText = (TextView) itemView.findViewById(R.id.item_price);

            itemView.setOnClickListener(this);
            // Three cards fit across the window less 20dp. For a 1080px window with 20dp as 60px
            // each card and picture is (1080 - 60) / 3 = 340px wide, and with 10dp as 30px the
            // picture is 310px tall, so it is nearly square.
            itemView.getLayoutParams().width = (ResourceUtil.getWindowWidth()
                    - PixelUtil.dip2px(mContext, 20)) / 3;
            mPic.getLayoutParams().width = (ResourceUtil.getWindowWidth()
                    - PixelUtil.dip2px(mContext, 20)) / 3;
            mPic.getLayoutParams().height = (mPic.getLayoutParams().width
                    - PixelUtil.dip2px(mContext, 10));
        }

        @Override
        public void onClick(View v) {
            Log.d("dbg", "  onclick .......");
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            // The item id is passed as a string extra under the key id.
            intent.putExtra("id", ""+bean.getItemId());
            mContext.startActivity(intent);
            // The transition is applied through MainActivity's activity rather than mContext, so
            // that activity must exist when a card is tapped.
            MainActivity.getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
        }
    }


}
