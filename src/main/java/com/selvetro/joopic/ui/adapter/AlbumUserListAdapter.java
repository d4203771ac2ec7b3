/*
 * Lists the members of a shared album, each with seven permission icons: a coloured icon when the
 * flag equals 1, a gray one otherwise. The row count is the list size plus one when the list is
 * not empty. The last list entry is drawn at the end as an anonymous member row, and when there
 * are at least three rows an invisible spacer row comes before it. A tap on a row calls the
 * fragment's onItemClick with the list index the holder last bound.
 */
package com.selvetro.joopic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.fragment.AlbumuserListFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumUserListAdapter extends RecyclerView.Adapter<AlbumUserListAdapter.MyViewHolder>{

    private List<ShareMemberBean> mList;
    /**
     * Static, so all instances share it; each constructor reassigns it.
     */
    private static DisplayImageOptions options = null;
    private ImageLoader mImageLoader;
    /**
     * Cached row count, recomputed only by setDatas, so list changes must go through setDatas to
     * take effect.
     */
    private int mItemCount;
    private AlbumuserListFragment context;

    public AlbumUserListAdapter(List<ShareMemberBean> list , AlbumuserListFragment context){
        setDatas(list);
        this.context=context;
        AlbumUserListAdapter.options = ImageOptionsUtil.optf2f;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setDatas(List<ShareMemberBean> list){
        this.mList=list;
        // An empty list gives zero rows, with no anonymous or spacer row; otherwise one extra row,
        // e.g. 3 members give 4 rows.
        mItemCount=mList.size()==0?0:mList.size()+1;
        notifyDataSetChanged();
    }

    @Override
    public AlbumUserListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        //将ViewHolder和item_layout绑定到一起，即获取mconvertView
        View mConvertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_user_list_item, null);
        return new AlbumUserListAdapter.MyViewHolder(mConvertView);

    }

    @Override
    public void onBindViewHolder(AlbumUserListAdapter.MyViewHolder viewHolder, int i) {
        // Reset because a recycled holder may last have been the spacer, which is made invisible.
        viewHolder.view.setVisibility(View.VISIBLE);
        ShareMemberBean bean=null;
        // Traced for 3 entries (4 rows): rows 0 and 1 show entries 0 and 1, row 2 is the spacer,
        // and row 3 shows entry 2 as the anonymous member. With 1 entry (2 rows), row 0 falls to
        // the else branch and row 1 shows that same entry as the anonymous member.
        if(mItemCount-i == 1){
            bean=mList.get(mList.size()-1);
            // -1 is what the fragment receives when the anonymous row is tapped.
            viewHolder.position=-1;
            viewHolder.mName.setText(R.string.joopic_anonymous_member);
            // Cancels any avatar load started earlier on this holder, so it cannot replace the
            // default headshot after that is set.
            mImageLoader.cancelDisplayTask(viewHolder.mCoverPic);
            viewHolder.mCoverPic.setImageResource(R.drawable.me_def_headshot);
        }else if(mItemCount-i == 2 && mItemCount>=3){
            //如果不是一个人，在最后一个bean前添加一个透明的item  伪造出marginBottom  if里面设置 return;
            viewHolder.view.setVisibility(View.INVISIBLE);
            // The early return skips the permission icons, so they keep whatever was bound last,
            // out of sight.
            return;
        }else{
            bean = mList.get(i);
            viewHolder.position=i;
            viewHolder.mName.setText(bean.getNickname());
            String avatarUrl = "addfsdfs";
            // Uses the bean's avatar when it is not empty; otherwise the fixed string above goes
            // to the loader.
            if(!TextUtils.isEmpty(bean.getAvator())){
                avatarUrl=bean.getAvator();
            }
            mImageLoader.displayImage(avatarUrl, viewHolder.mCoverPic, options);
        }

        // Each of the seven flags works the same way: exactly 1 shows the coloured icon, and any
        // other value shows the gray one.
        if(bean.getUpload() == 1){
            viewHolder.iv1.setImageResource(R.drawable.permission_upload_photos);
        }else{
            viewHolder.iv1.setImageResource(R.drawable.permission_upload_photos_gray);
        }
        if(bean.getRemove() == 1){
            viewHolder.iv2.setImageResource(R.drawable.permission_remove_photos);
        }else{
            viewHolder.iv2.setImageResource(R.drawable.permission_remove_photos_gray);
        }
        if(bean.getDownloadOriginal() == 1){
            viewHolder.iv3.setImageResource(R.drawable.permission_download);
        }else{
            viewHolder.iv3.setImageResource(R.drawable.permission_download_gray);
        }
        if(bean.getMarkAsSelected() == 1){
            viewHolder.iv4.setImageResource(R.drawable.share_photo_mark);
        }else{
            viewHolder.iv4.setImageResource(R.drawable.share_photo_mark_gray);
        }
        if(bean.getEditDesc() == 1){
            viewHolder.iv5.setImageResource(R.drawable.share_photo_edit);
        }else{
            viewHolder.iv5.setImageResource(R.drawable.share_photo_edit_gray);
        }
        if(bean.getReviewComment() == 1){
            viewHolder.iv6.setImageResource(R.drawable.bottom_bar_comment_gold);
        }else{
            viewHolder.iv6.setImageResource(R.drawable.bottom_bar_comment_normal);
        }
        if(bean.getEditPrice() == 1){
            viewHolder.iv7.setImageResource(R.drawable.price_random);
        }else{
            viewHolder.iv7.setImageResource(R.drawable.price_random_gray);
        }
        // Whether iv7 shows depends only on isAbroad(), not on the edit-price flag set just above.
        if(UserAuthManager.isAbroad()){
            viewHolder.iv7.setVisibility(View.GONE);
        }else{
            viewHolder.iv7.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View view;
        public TextView mName ;
        public ImageView mCoverPic ;
        public ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7;
        /**
         * List index set in onBindViewHolder, or -1 for the anonymous row; spacer binds return
         * before setting it, so it keeps its earlier value.
         */
        private int position;

        public MyViewHolder(View convertView) {
            super(convertView);
            view=convertView;
            mName = (TextView)convertView.findViewById(R.id.tv_name);
            mCoverPic = (ImageView)convertView.findViewById(R.id.iv_image);
            //权限图标
            iv1=(ImageView) convertView.findViewById(R.id.iv_1);
            iv2=(ImageView) convertView.findViewById(R.id.iv_2);
            iv3=(ImageView) convertView.findViewById(R.id.iv_3);
            iv4=(ImageView) convertView.findViewById(R.id.iv_4);
            iv5=(ImageView) convertView.findViewById(R.id.iv_5);
            iv6=(ImageView) convertView.findViewById(R.id.iv_6);
            iv7=(ImageView) convertView.findViewById(R.id.iv_7);

            // The whole row is the tap target; permission icons have no handlers of their own.
            convertView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            Log.d("devlog","AlbumUserListAdapter onClick.......");
            if(context!=null) {
                // Passes null as the AdapterView and the view's id as the item id, so the fragment
                // must rely on position alone.
                context.onItemClick(null, v, position, v.getId());
            }
        }

    }
}
