/*
 * Binds each UserListBean of a held list to an album_detail_member_list_item_layout cell, showing
 * its nickname and loading its avator URL into the icon through the shared ImageLoader. A Holder
 * kept as the view's tag caches both child views, so findViewById runs once per inflated cell. The
 * adapter never changes the list, so its count and cells follow whatever the owner last put there
 * before notifying.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.ui.bean.UserListBean;

import java.util.ArrayList;

/**
 * Grid of the users who entered the same face-to-face code: avatar and nickname each.
 */
public class F2FListAdapter extends BaseAdapter {

    /**
     * Held, not copied: the fragment refills this list and calls notifyDataSetChanged.
     */
    private ArrayList<UserListBean> mList;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public F2FListAdapter(ArrayList<UserListBean> list, Context context) {
        // Must not be null: getCount and getView read it without a check.
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UserListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.album_detail_member_list_item_layout, parent, false);
            holder = new Holder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_member_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        UserListBean user = mList.get(position);
        holder.tvName.setText(user.nickname);
        // The default head shows first, so a recycled cell never keeps another user's picture.
        holder.ivIcon.setImageResource(R.drawable.default_head_portrait);
        // avator is passed as it is; what shows for an empty or failed URL comes from the
        // optAlbumsUserIcon options.
        mImageLoader.displayImage(user.avator, holder.ivIcon, ImageOptionsUtil.optAlbumsUserIcon);
        return convertView;
    }

    /**
     * Caches the two child views of one inflated cell.
     */
    class Holder {
        ImageView ivIcon;
        TextView tvName;
    }
}
