/*
 * Lists expert comments, each bound by ExpertCommentViewHolder.bind with the shared ImageLoader,
 * and routes each row's display-all, top-to-rate and avatar taps. A display-all tap either expands
 * the comment in place, when the bean allows it, or is handed to the listener. The list starts
 * empty and is replaced by setData. It may be set to null, which counts as zero rows.
 */
package com.selvetro.joopic.sharealbumv2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetro.joopic.R;
import com.selvetro.joopic.sharealbumv2.bean.ExpertCommentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExpertCommentAdapter extends RecyclerView.Adapter<ExpertCommentViewHolder> {
    /**
     * Starts empty so getItemCount and getData work before setData. getData returns this same
     * list, not a copy.
     */
    private ArrayList<ExpertCommentBean> expertsCommentList = new ArrayList<>();
    private ImageLoader mImageLoader;
    private Context mContext;
    private ExpertCommentViewHolderBtnClickListener mExpertCommentViewHolderBtnClickListener;

    public ExpertCommentAdapter(Context context){
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

       /**
        * Stores the list as given and redraws every row.
        */
       public void setData(ArrayList<ExpertCommentBean> data) {
        expertsCommentList = data;
        notifyDataSetChanged();
    }

    public ArrayList<ExpertCommentBean> getData() {
        return expertsCommentList;
    }

    public void setExpertCommentViewHolderBtnClickListener(ExpertCommentViewHolderBtnClickListener expertCommentViewHolderBtnClickListener) {
        this.mExpertCommentViewHolderBtnClickListener = expertCommentViewHolderBtnClickListener;
    }

    @Override
    public ExpertCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.expert_comment_view_holder_layout, null);
        return new ExpertCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExpertCommentViewHolder holder, final int position) {
        // bind fills the row from the bean; the click handlers below read the list again at click
        // time, using the position from this bind.
        holder.bind(expertsCommentList.get(position),mImageLoader);
        holder.mTvDisplayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission, the bean is marked as fully shown and only this row is rebound,
                // so bind can draw the full comment; without permission, the tap goes to the
                // listener.
                if(expertsCommentList.get(position).hasPermissionDisplayAll()) {
                    expertsCommentList.get(position).setDisplaiedAll(true);
                    ExpertCommentAdapter.this.notifyItemChanged(position);
                }else {
                    if(mExpertCommentViewHolderBtnClickListener != null){
                        mExpertCommentViewHolderBtnClickListener.onBtnDisplayAllClick(expertsCommentList.get(position),position);
                    }
                }
            }
        });
        holder.mTvTopToRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mExpertCommentViewHolderBtnClickListener != null){
                    mExpertCommentViewHolderBtnClickListener.onBtnTopToRateClick(expertsCommentList.get(position),position);
                }
            }
        });
        holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpertCommentViewHolderBtnClickListener != null) {
                    mExpertCommentViewHolderBtnClickListener.onImageAvatarClick(expertsCommentList.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Handles a null list passed to setData.
        return expertsCommentList != null ? expertsCommentList.size() : 0;
    }

    /**
     * Each callback gets the bean and its bind-time position.
     */
    public interface ExpertCommentViewHolderBtnClickListener {
        void onBtnTopToRateClick(ExpertCommentBean bean, int position);
        void onImageAvatarClick(ExpertCommentBean bean, int position);
        void onBtnDisplayAllClick(ExpertCommentBean bean, int position);
    }
}
