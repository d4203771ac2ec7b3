/*
 * Binds a flat list of comments and their replies to swipeable rows, deciding for each row which
 * actions the current user may see. addData flattens each top-level comment into the list,
 * followed by its replies, and skips comments held in unTopDatas. On bind, the row's level picks
 * the layout: level 1 rows get like, pin and delete controls, while level 2 rows are indented
 * replies. The author's nickname and avatar come from an async profile request and are applied on
 * the Activity's UI thread, so the context must be an Activity. Button presses go to
 * CommentListItemActionListener with the bound item and position.
 */
package com.selvetro.joopic.sharealbumv2.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;
import com.selvetro.joopic.sharealbumv2.bean.CommentListBaseData;
import com.selvetro.joopic.sharealbumv2.bean.CommentListResultData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListItemViewHolder>{

    private Context context;
    private ImageLoader imageLoader;
    private String albumManagerId;
    private String photoOwnerId;
    /**
     * Read once in the constructor, so the logged-in user must be known before the adapter is
     * built; a later change of user is not seen.
     */
    private String currentUserId;
    /**
     * Holds top-level comments and replies in display order; created lazily by addData or
     * getDatas.
     */
    private ArrayList<CommentListBaseData> datas;
    /**
     * Compared with equals in addData.
     */
    private ArrayList<CommentListBaseData> unTopDatas; //需要删除的数据
    private CommentListItemActionListener mCommentListItemActionListener;

    public CommentListAdapter(Context context, String albumManagerId){
        this.context = context;
        this.albumManagerId = albumManagerId;
        this.currentUserId = UserInfoManager.getmUserInfo().getmUserId();
        imageLoader = ImageLoader.getInstance();
        unTopDatas = new ArrayList<>();
    }

    public void setPhotoOwnerId(String photoOwnerId) {
        this.photoOwnerId = photoOwnerId;
    }

    public void setAlbumManagerId(String albumManagerId) {
        this.albumManagerId = albumManagerId;
    }

    /**
     * This method and addUntopData only change the filter used by later addData calls; rows
     * already in datas are left as they are.
     */
    public void removeUnTopData(CommentListBaseData data) {
        unTopDatas.remove(data);
    }

    public void addUntopData(CommentListBaseData data) {
        unTopDatas.add(data);
    }

    /**
     * Appends rather than replaces. Example: results A (replies r1 and r2) and B (no replies) give
     * [A, r1, r2, B]. If A is in unTopDatas, A and both of its replies are skipped, giving [B].
     * The RecyclerView is not notified here.
     */
    public void addData(ArrayList<CommentListResultData> dataList) {
        if (datas == null) {
            datas = new ArrayList<>();
        }

        for (CommentListResultData resultData : dataList) {
            if (!unTopDatas.contains(resultData)) {
               datas.add(resultData);
               if (resultData.getReplies() != null && resultData.getReplies().size() > 0) {
                        datas.addAll(resultData.getReplies());
               }
            }

        }
    }

    /**
     * Never returns null: an empty list is created and kept, so callers may add to or remove from
     * the returned list directly.
     */
    public ArrayList<CommentListBaseData> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    public void setCommentListItemActionListener(CommentListItemActionListener listener) {
        this.mCommentListItemActionListener = listener;
    }

    @Override
    public CommentListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.comment_list_item_layout, parent, false);
        return new CommentListItemViewHolder(itemview);
    }

    /**
     * Every listener set here captures the position passed in, so it reports the position at bind
     * time.
     */
    @Override
    public void onBindViewHolder(final CommentListItemViewHolder holder, final int position) {
        final CommentListBaseData data = datas.get(position);
        holder.ivDeleteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu before reporting the delete, as the copy and pin buttons
                // also do.
                holder.swipeItemLayout.close();
                if (mCommentListItemActionListener != null) {
                    mCommentListItemActionListener.onItemBtnDeleteCommentClick(data, position);
                }
            }
        });
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentListItemActionListener != null) {
                    mCommentListItemActionListener.onItemImageAvatarClick(data, position);
                }
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentListItemActionListener != null) {
                    // Row taps are passed on only for the album manager or the photo owner; for
                    // anyone else a tap does nothing.
                    if (TextUtils.equals(albumManagerId, currentUserId) || TextUtils.equals(photoOwnerId, currentUserId)) {
                        mCommentListItemActionListener.onItemClick(data, position);
                    }
                }
            }
        });

        holder.ivCopyComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeItemLayout.close();
                if (mCommentListItemActionListener != null) {
                    mCommentListItemActionListener.onItemBtnCopyCommentClick(data, position);
                }
            }
        });

        // Each branch sets the visibility of every level-dependent control because holders are
        // reused between top-level rows and replies. Level 1 rows are cast to
        // CommentListResultData below, so a top-level entry must be of that type, which is how
        // addData adds them.
        if (data.getLevel() == 1) {
            holder.viewLevelSub.setVisibility(View.GONE);
            //此区域为顶级评论
            holder.ivBtnLike.setVisibility(View.VISIBLE);
            // A praised value of 1 shows the liked icon; any other value shows the unliked one.
            holder.ivBtnLike.setImageResource(((CommentListResultData)data).getPraised() == 1 ? R.drawable.iv_btn_like : R.drawable.iv_un_like);
            holder.ivBtnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentListItemActionListener != null) {
                        mCommentListItemActionListener.onItemBtnLikeClick((CommentListResultData)data, position);
                    }

                }
            });

            // Logs the three ids that decide which controls this row shows.
            MyLog.i("CommentListAdapter",  "    albumManagerId:" + albumManagerId + "    photoOwnerId:" + photoOwnerId + "     currentUserId:" + currentUserId+ "    commentid:" +data.getId());

            // Pinning is offered to the album manager and the photo owner only.
            holder.ivTopComment.setVisibility(TextUtils.equals(albumManagerId, currentUserId) || TextUtils.equals(photoOwnerId, currentUserId) ?  View.VISIBLE : View.GONE);
            // The pin icon set below shows un_top when the comment is already pinned (top is 1),
            // so the same button toggles the pin.
            holder.ivTopComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipeItemLayout.close();
                    if (mCommentListItemActionListener != null) {
                        mCommentListItemActionListener.onItemBtnTopCommentClick((CommentListResultData)data, position);
                    }
                }
            });
            //此section为设置 置顶/取消置顶
            holder.ivTopComment.setImageResource(data.getTop() == 1 ? R.drawable.un_top : R.drawable.top_comment);
            //此section为设置 删除 显隐， 只有相册管理员、照片所有者或评论本身的所有者可以删除
            holder.ivDeleteComment.setVisibility((TextUtils.equals(albumManagerId, currentUserId) || TextUtils.equals(photoOwnerId, currentUserId) || TextUtils.equals(currentUserId, data.getAuthor_id())) ?  View.VISIBLE : View.GONE);
        }else if (data.getLevel() == 2) {
            // Replies get the indent marker and no like or pin button, and they show a delete
            // button only to the album manager.
            holder.viewLevelSub.setVisibility(View.VISIBLE);
            //此区域为次级评论
            holder.ivBtnLike.setVisibility(View.GONE);
            holder.ivTopComment.setVisibility(View.GONE);
            holder.ivDeleteComment.setVisibility(TextUtils.equals(albumManagerId, currentUserId) ?  View.VISIBLE : View.GONE);
        }

        //置顶标志只在置顶评论上显示
        holder.tvSupported.setVisibility(data.getTop() == 1 ? View.VISIBLE : View.GONE);

        // The nickname and avatar arrive asynchronously. The nickname is also written back into
        // the item bound here.
        CommentClientController.getUserProfileV3(datas.get(position).getAuthor_id(), new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(final HttpRequestBaseResult result) {
                if(result != null && GetUserProfileResultV3.class.isInstance(result)){
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The nickname is stored on the item before the staleness check, so
                            // the item keeps it even when this holder no longer shows it.
                            data.setAuthorNickName(((GetUserProfileResultV3)result).getData().getNickname());
                            int boundPos = holder.getAdapterPosition();
                            // Stops if the holder was detached, the list shrank, or the holder now
                            // shows a different item. The check uses identity (!=), so an equal
                            // but distinct item does not pass.
                            if (boundPos == RecyclerView.NO_POSITION || boundPos >= datas.size() || datas.get(boundPos) != data) {
                                return;
                            }
                            holder.tvNickName.setText(((GetUserProfileResultV3)result).getData().getNickname());
                            if (!TextUtils.isEmpty(((GetUserProfileResultV3)result).getData().getHeadImageUrl())) {
                                imageLoader.displayImage(((GetUserProfileResultV3)result).getData().getHeadImageUrl(), holder.ivIcon, ImageOptionsUtil.optAlbumsUserIcon);
                            }else{
                                holder.ivIcon.setImageResource(R.drawable.me_def_headshot);
                            }
                        }
                    });
                }
            }
        });

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so it runs after bind returns and reads datas at this
                // position at that later time.
                holder.tvBody.setText(datas.get(position).getBody());
                holder.tvLikeCount.setText(datas.get(position).getNr_like() + "");
                // create_time_ts is multiplied by 1000 before formatting, so it is treated as
                // seconds and turned into milliseconds; for example, 90 becomes 90000. The long
                // literal keeps the product in long range.
                holder.tvCreateTime.setText(StringUtil.longTimeToString(datas.get(position).getCreate_time_ts() * 1000L));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id identifies a slot, not a comment.
        return position;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * The like and pin callbacks receive CommentListResultData because they are raised only from
     * level 1 rows; the other callbacks take any row.
     */
    public static interface CommentListItemActionListener {
        void onItemClick(CommentListBaseData data, int position);
        void onItemBtnLikeClick(CommentListResultData data, int position);
        void onItemImageAvatarClick(CommentListBaseData data, int position);
        void onItemBtnDeleteCommentClick(CommentListBaseData data, int position);
        void onItemBtnTopCommentClick(CommentListResultData data, int position);
        void onItemBtnCopyCommentClick(CommentListBaseData data, int position);
    }
}
