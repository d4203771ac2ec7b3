/*
 * Shows photo thumbnails in a horizontal-capable RecyclerView strip padded with blank cells at
 * both ends. Adapter positions are offset by five: getItemCount adds ten cells, and
 * onBindViewHolder maps position i to photo i - 5, loading that photo's thumbnail through the
 * shared ImageLoader and hiding the image in every cell outside the list.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FastPlayAdapter extends RecyclerView.Adapter<FastPlayAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<PhotoItem> mDatas;

    public FastPlayAdapter(Context context, List<PhotoItem> datats) {
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so later changes to it reach the adapter once it is
        // notified.
        mDatas = datats;
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    // Five empty padding slots before and after the photos
    @Override
    public int getItemCount() {
        return mDatas.size() + 10;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.fast_play_slide_bar_item, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The ImageView is looked up once per holder here and reused on every bind.
        viewHolder.mImg = view.findViewById(R.id.id_index_gallery_item_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // With 3 photos the count is 13: positions 5 to 7 show photos 0 to 2, and positions 0 to 4
        // and 8 to 12 are blank.
        if ((i - 5) >= 0 && (i - 5) < mDatas.size()) {
            viewHolder.mImg.setVisibility(View.VISIBLE);
            imageLoader.displayImage(mDatas.get(i - 5).getPhotoThumb() ,viewHolder.mImg , ImageOptionsUtil.optSelectPage);
        } else {
            // INVISIBLE keeps the blank cell's space, and it also hides whatever image a recycled
            // holder still carries.
            viewHolder.mImg.setVisibility(View.INVISIBLE);
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        ImageView mImg;
    }
}
