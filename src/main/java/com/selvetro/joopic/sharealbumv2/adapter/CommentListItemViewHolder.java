/*
 * Looks up each view of a comment row once, so CommentListAdapter can bind text, icons, visibility
 * and click handlers without searching the layout again.
 */
package com.selvetro.joopic.sharealbumv2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.sharealbumv2.widget.SwipeItemLayout;

public class CommentListItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Closed by the adapter before the delete, pin and copy callbacks run.
     */
    SwipeItemLayout swipeItemLayout;
    ImageView ivIcon;
    TextView tvBody;
    TextView tvNickName;
    TextView tvCreateTime;
    ImageView ivBtnLike;
    TextView tvLikeCount;
    ImageView ivDeleteComment;
    ImageView ivTopComment;
    /**
     * Shown only when the comment is pinned (top is 1).
     */
    TextView tvSupported;
    /**
     * Visible only on level 2 rows, marking them as replies.
     */
    View viewLevelSub;
    /**
     * Tap target for the whole row; the adapter passes taps on only for the album manager or the
     * photo owner.
     */
    View item;
    ImageView ivCopyComment;
    public CommentListItemViewHolder(View itemView) {
        super(itemView);
        swipeItemLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipeitemlayout);
        ivIcon = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tvBody = (TextView) itemView.findViewById(R.id.tv_body);
        tvNickName = (TextView) itemView.findViewById(R.id.tv_nick_nake);
        tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
        ivBtnLike = (ImageView) itemView.findViewById(R.id.iv_btn_like);
        tvLikeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
        ivDeleteComment = (ImageView) itemView.findViewById(R.id.iv_delete_comment);
        ivTopComment = (ImageView) itemView.findViewById(R.id.iv_top_comment);
        tvSupported = (TextView) itemView.findViewById(R.id.tv_supported);
        viewLevelSub = itemView.findViewById(R.id.view_level_sub);
        item = itemView.findViewById(R.id.item);
        ivCopyComment = (ImageView) itemView.findViewById(R.id.iv_copy_comment);
    }
}
