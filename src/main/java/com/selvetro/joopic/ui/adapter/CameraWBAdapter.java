/*
 * Shows a list of beans as selectable rows, each with an icon and a text label, and keeps one row
 * highlighted. Exactly one index is selected at a time, and it starts at 0. The selected row gets
 * the bean's G icon, the highlighted background and gold text. Every other row gets the B icon,
 * the normal background and gray text. Tapping a row moves the selection and redraws the list, and
 * getSelectedCameraWBBean reads the bean at the selected index.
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
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.CameraWBBean;

import java.util.ArrayList;
import java.util.List;

public class CameraWBAdapter extends BaseAdapter {

    /**
     * Instance field, so each adapter inflates with an inflater from its own context.
     */
    private LayoutInflater layoutInflater;
    /**
     * Index of the highlighted row, 0 until a tap or setSelected changes it; it is never checked
     * against the list size.
     */
    private int selected;
    private ArrayList<CameraWBBean> list;
    Context context;

    public CameraWBAdapter(ArrayList<CameraWBBean> list, Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the list reference only; rows refresh when the caller next calls
     * notifyDataSetChanged.
     */
    public void setList(ArrayList<CameraWBBean> list) {
	    this.list = list;
    }
    public List<CameraWBBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int Position) {
        return list.get(Position);
    }

    @Override
    public long getItemId(int Position) {
        return Position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A recycled row already carries its Holder in its tag, so views are looked up only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.camera_wb_item, parent, false);
            holder.containerView = convertView;
            holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final CameraWBBean bean = list.get(position);
        // The listener is rebound on every bind because a recycled row may now stand for a
        // different position.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = position;
                // Redrawing all rows is what clears the highlight from the previously selected
                // row.
                notifyDataSetChanged();
            }
        });
        if (position == selected) {
            holder.imageView.setImageDrawable(ResourceUtil.getDrawable(bean.getIconGID()));
            holder.imageView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_matcher_pre));
            holder.textView.setTextColor(ResourceUtil.getColor(R.color.joopic_text_gold_c79664));
        } else {
            holder.imageView.setImageDrawable(ResourceUtil.getDrawable(bean.getIconBID()));
            holder.imageView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_matcher_nor));
            holder.textView.setTextColor(ResourceUtil.getColor(R.color.joopic_text_gray_666666));
        }

        holder.textView.setText(bean.getText());
        return convertView;
    }

    /**
     * With an empty list, or a selection index at or past the size, list.get throws
     * IndexOutOfBoundsException.
     */
    public CameraWBBean getSelectedCameraWBBean(){
        return list.get(selected);
    }

    /**
     * Does not redraw; rows pick up the new highlight on the next notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    class Holder {
        public View containerView;
        public TextView textView;
        public ImageView imageView;
    }

}
