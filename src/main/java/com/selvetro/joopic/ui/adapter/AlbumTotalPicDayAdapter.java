/*
 * Grid adapter for one day. Cell 0 is a header with the date and location, and the later cells
 * show that day's photos through Universal Image Loader. It also stores the vertical pixel range
 * that getHeight gives it, so the parent adapter can map a scroll y back to this day's date text.
 * The inflater and loader are static, so every new instance replaces them for all instances.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumTotalPicDayAdapter extends BaseAdapter {
    private final List<PhotoItem> list;
    private static LayoutInflater layoutInflater;

    private static ImageLoader imageLoader;
    /**
     * Cell height in pixels, shared by all instances; getHeight multiplies the row count by it, so
     * it must be set before heights are computed.
     */
    public static float squareHeight;

    private final AlbumTotalPicAdapter.ItemData data;

    /**
     * Set only by getHeight; until then both are 0, and inThisView matches only y 0.
     */
    private int startPosY;
    private int endPosY;

    private String dateText;

    public AlbumTotalPicDayAdapter(Context context, List<PhotoItem> listPhoto, final AlbumTotalPicAdapter.ItemData idata) {
        super();
        list = listPhoto;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        data = idata;
        // Built once here; later changes to the ItemData's date fields do not update it.
        dateText = Integer.toString(data.year) + "年" + data.month + "月" + data.day + "日";
    }

    public List<PhotoItem> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // One extra cell for the date header at position 0.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.album_total_item, parent, false);

            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_single_pic);
            holder.textContainer = convertView.findViewById(R.id.ll_container);
            holder.tvMonth = (TextView)convertView.findViewById(R.id.tv_month);
            holder.tvYear = (TextView)convertView.findViewById(R.id.tv_year);
            holder.tvLocation = (TextView)convertView.findViewById(R.id.tv_location);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Position 0 is the header; a photo at position p is list item p-1.
        if(position == 0) {
            holder.textContainer.setVisibility(View.VISIBLE);
            holder.tvYear.setText(Integer.toString(data.year) + "年");
            holder.tvMonth.setText(Integer.toString(data.month) + "月" + data.day + "日");
            holder.tvLocation.setText(data.strLocation);
        } else {
            PhotoItem itemPic = list.get(position - 1);
            holder.textContainer.setVisibility(View.GONE);
            // Skips reloading when this recycled holder already shows the same image id and the
            // photo is not marked modified; otherwise it loads the thumbnail and records the new
            // id.
            if (!((itemPic.getImageId().equals(holder.imageId)) && !itemPic.isModified())) {
                imageLoader.displayImage(itemPic.getPhotoThumb(), holder.imageView, ImageOptionsUtil.optSelectPage);
                holder.imageId = list.get(position - 1).getImageId();
            }
        }

        return convertView;
    }

    class Holder {
        String imageId = "";
        ImageView imageView;
        View textContainer;
        TextView tvYear;
        TextView tvMonth;
        TextView tvLocation;
    }

    public int getHeight(final int startHeight) {
        // Counts one cell for the header, then rounds up to whole rows of 4: 7 photos make 8 cells
        // and 2 rows; 8 photos make 9 cells and 3 rows.
        int size = list.size() + 1;
        int nRow = size / 4;
        if(size % 4 != 0) {
            nRow += 1;
        }

        startPosY = startHeight;
        // The range is inclusive at both ends, and its end equals the next day's start, because
        // the parent passes the running total on.
        endPosY = (int)(squareHeight * nRow) + startHeight;

        return (int)(squareHeight * nRow);
    }

    public boolean inThisView(int posy) {
        return posy >= startPosY && posy <= endPosY;
    }

    public String getDateText() {
        return dateText;
    }
}
