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
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.ShareMemberBean;

import java.util.List;

/**
 * Member grid of a shared album's settings: avatar and nickname each. While members are
 * deletable (the user manages the album) every member except the user carries a delete mark;
 * the screen itself handles the tap.
 */
public class MemberListAdapter extends BaseAdapter {

    /**
     * Held, not copied: the screen removes members from this same list.
     */
    private List<ShareMemberBean> mList;
    private LayoutInflater mInflater;
    private boolean memberDeletable = false;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public MemberListAdapter(List<ShareMemberBean> list, Context context) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public List<ShareMemberBean> getList() {
        return mList;
    }

    public boolean isMemberDeletable() {
        return memberDeletable;
    }

    /**
     * Redraws the grid so the delete marks follow.
     */
    public void setMemberDeletable(boolean memberDeletable) {
        this.memberDeletable = memberDeletable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ShareMemberBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.share_album_member_item, parent, false);
            holder = new Holder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ShareMemberBean member = mList.get(position);
        holder.tvName.setText(member.getNickname());
        holder.ivIcon.setImageResource(R.drawable.default_head_portrait);
        mImageLoader.displayImage(member.getAvator(), holder.ivIcon, ImageOptionsUtil.optAlbumsUserIcon);
        // Same rule as the screen's tap handler: the user can remove anyone but himself.
        boolean self = member.getUserId() != null
                && member.getUserId().equalsIgnoreCase(UserInfoManager.getmUserInfo().getmUserId());
        holder.ivDelete.setVisibility(memberDeletable && !self ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class Holder {
        ImageView ivIcon;
        TextView tvName;
        ImageView ivDelete;
    }
}
