/*
 * Binds each FolderBean of the held list to a photo_folder_item row, writing its name and photo
 * count. A Holder kept as the row tag lets recycled rows skip the view lookups. No Context is
 * held; each new row takes its inflater from the parent.
 */
package com.selvetro.joopic.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.FolderBean;

import java.util.List;

/**
 * Rows of the camera's photo folders: folder name and the number of photos in it. getItem gives
 * the FolderBean.
 */
public class PhotoFolderAdapter extends BaseAdapter {

    /**
     * Held, not copied: the owner refills this same list and only notifies.
     */
    private List<FolderBean> mFolders;

    public PhotoFolderAdapter(List<FolderBean> folders) {
        mFolders = folders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing; getItem and
        // getView are only reached for positions below this count.
        return mFolders == null ? 0 : mFolders.size();
    }

    @Override
    public FolderBean getItem(int position) {
        return mFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_folder_item, parent, false);
            holder = new Holder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_folder_name);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_folder_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        FolderBean folder = mFolders.get(position);
        holder.tvName.setText(folder.getName());
        // The count is turned into text first, because setText given a bare int would look it up
        // as a string resource id.
        holder.tvCount.setText(String.valueOf(folder.getCount()));
        return convertView;
    }

    class Holder {
        TextView tvName;
        TextView tvCount;
    }
}
