/*
 * A grid adapter for photo items that inflates one cell layout per recycled view and keeps its
 * child views in a Holder stored as the view's tag. Images go through the shared ImageLoader with
 * fixed display options. Four flags change how a cell looks: whether paths are local files or
 * network URLs, whether selection overlays show, and whether a number appears under the image. The
 * setters only change fields, so views already on screen change only when the grid binds them
 * again.
 */
package com.selvetro.joopic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.bean.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumItemAdapter extends BaseAdapter {
    private List<PhotoItem> list;
    private boolean selectMode = false;
    /**
     * Read in getView both when a cell is inflated, to show the number container, and on each
     * bind, to fill in the number.
     */
    private boolean showBottomBumber = false;
    private boolean sourceFromNet = false;
    private boolean refreshDatalist = true;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public AlbumItemAdapter(List<PhotoItem> list, Context context) {
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.options = ImageOptionsUtil.optSelectPage;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setSourceFromNet(boolean sourceFromNet) {
        this.sourceFromNet = sourceFromNet;
    }

    public void setShowBottomBumber(boolean showBottomBumber) {
        this.showBottomBumber = showBottomBumber;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setRefreshDatalist(boolean refreshDatalist) {
        this.refreshDatalist = refreshDatalist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New cells are inflated without attaching them to the parent, because the AdapterView
        // attaches them itself. Recycled cells reuse the Holder from the tag, so findViewById runs
        // once per cell.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.album_common_item, parent, false);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_picture);
            holder.ivCheckbox = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.ivGrayLayer = (ImageView) convertView.findViewById(R.id.iv_graylayer);
            holder.tvBottomNumber = (TextView)convertView.findViewById(R.id.dtv_item_number);
            // The number container is made visible only here, at inflation, so turning the flag on
            // after cells exist does not reveal the container in those cells.
            if (showBottomBumber)
                convertView.findViewById(R.id.rl_item_number).setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // For local files the image is reloaded only when the item's id differs from the id the
        // Holder last loaded. A recycled cell that is bound to the same item again skips a second
        // decode.
        if (!sourceFromNet && !list.get(position).getImageId().equals(holder.imageId)) {
            imageLoader.displayImage("file://" + list.get(position).getImagePath(), holder.imageView, options);
            holder.imageId = list.get(position).getImageId();
        }

        // Network URLs are passed as they are and loaded on every bind, with no id check.
        if(sourceFromNet)
            imageLoader.displayImage(list.get(position).getImagePath(), holder.imageView, options);

        // Outside select mode both overlays are GONE. Items whose isLocalExist is true hide both
        // as INVISIBLE, which keeps their space but offers no checkbox.
        if (!selectMode) {
            holder.ivGrayLayer.setVisibility(View.GONE);
            holder.ivCheckbox.setVisibility(View.GONE);
        } else if (!list.get(position).isLocalExist()) {
            holder.ivCheckbox.setVisibility(View.VISIBLE);
            // A selected item gets the gray layer and the golden check. An unselected one gets the
            // white box and no layer.
            if (list.get(position).isSelected()) {
                holder.ivGrayLayer.setVisibility(View.VISIBLE);
                holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
            } else {
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
            }
        } else {
            holder.ivCheckbox.setVisibility(View.INVISIBLE);
            holder.ivGrayLayer.setVisibility(View.INVISIBLE);
        }

        if(showBottomBumber) {
           holder.tvBottomNumber.setVisibility(View.VISIBLE);
            Log.e("deteadat" , Integer.toString(list.get(position).getBottomNumber()));
            holder.tvBottomNumber.setText(Integer.toString(list.get(position).getBottomNumber()));
        }

        return convertView;
    }

    /**
     * Per-cell view cache. imageId starts empty and records which item's local image the ImageView
     * was last given.
     */
    class Holder {
        ImageView ivCheckbox;
        ImageView ivGrayLayer;
        ImageView imageView;
        String imageId = "";
        TextView  tvBottomNumber;
    }
}
