/*
 * Shows a list of title/value text pairs in a `RecyclerView`, one row per pair inflated from a
 * single layout. `setData` swaps in a whole new list and redraws everything. Before `setData` is
 * called, or after it is given null, `getItemCount` reports zero rows.
 */
package com.selvetro.joopic.sharealbumv2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.R;

import java.util.ArrayList;

public class ShareAlbumStatusAdapter extends RecyclerView.Adapter<ShareAlbumStatusAdapter.ShareAlbumStatusViewHolder>{

    private Context context;

    /**
     * Held by reference. Changes made to this list elsewhere only appear after `setData` or
     * another notify call.
     */
    private ArrayList<ShareAlbumStatusBean> data;

    public ShareAlbumStatusAdapter(Context context){
        this.context = context;
    }

    public void setData(ArrayList<ShareAlbumStatusBean> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ShareAlbumStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root view's layout attributes from the XML are
        // not applied by the `RecyclerView`.
        View view = LayoutInflater.from(context).inflate(R.layout.share_album_status_item_layout,null);
        return new ShareAlbumStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareAlbumStatusViewHolder holder, int position) {
        // `position` is always below `getItemCount`, so `data` cannot be null when rows are bound.
        holder.tvStatuTitle.setText(data.get(position).title);
        holder.tvStatuValue.setText(data.get(position).value);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    static class ShareAlbumStatusViewHolder extends RecyclerView.ViewHolder {
        TextView tvStatuValue;
        TextView tvStatuTitle;
        public ShareAlbumStatusViewHolder(View itemView) {
            super(itemView);
            tvStatuValue = (TextView)itemView.findViewById(R.id.tv_status_value);
            tvStatuTitle = (TextView)itemView.findViewById(R.id.tv_status_title);
        }
    }

    /**
     * The constructor takes the title first and the value second, the reverse of the field order.
     * The fields are package-private so the adapter reads them directly.
     */
    public static class ShareAlbumStatusBean{
        String value;

        String title;

        public ShareAlbumStatusBean(String title , String value){
            this.value = value;
            this.title = title;
        }
    }
}
