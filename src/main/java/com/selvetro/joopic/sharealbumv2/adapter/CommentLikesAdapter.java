/*
 * Shows a row of avatars for the users in a list of SNS action records. Each bind wires the avatar
 * click to the listener, asks CommentClientController for the author's profile, and loads the head
 * image on the UI thread. The list is shared with the caller by reference through setData and
 * getData, and it may be null, in which case the adapter reports no items. The context must be an
 * Activity, because profile callbacks are posted to its UI thread.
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
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsActionResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentLikesAdapter extends RecyclerView.Adapter<AvatarViewHolder> {

    private Context context;
    private ImageLoader imageLoader;
    /**
     * Null until setData is called. The list is stored as given, so changes the caller makes to it
     * are seen by the adapter.
     */
    private ArrayList<GetSnsActionResult.GetSnsActionData> data;
    private AvatarClickLickListener mAvatarClickLickListener;

    public void setAvatarClickLickListener(AvatarClickLickListener avatarClickLickListener) {
        mAvatarClickLickListener = avatarClickLickListener;
    }

    public CommentLikesAdapter(Context context){
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Only swaps the reference; nothing here tells the RecyclerView to redraw.
     */
    public void setData(ArrayList<GetSnsActionResult.GetSnsActionData> data) {
        this.data = data;
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.comment_avatar_item_layout,null);
        return new AvatarViewHolder(itemview);
    }

    public ArrayList<GetSnsActionResult.GetSnsActionData> getData() {
        return data;
    }

    /**
     * Each bind starts one profile request for that row's author, and the image appears only when
     * the response comes back.
     */
    @Override
    public void onBindViewHolder(final AvatarViewHolder holder,  int position) {
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAvatarClickLickListener != null) {
                    mAvatarClickLickListener.onItemImageAvatarClick(data.get(position), position);
                }
            }
        });

        // Captured so the async callback can tell whether this holder still shows the same row. If
        // a holder is recycled from position 3 to position 9 before the reply arrives, it would
        // otherwise get row 3's avatar.
        final int boundPosition = position;
        CommentClientController.getUserProfileV3(data.get(position).getAuthor_id(), new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(final HttpRequestBaseResult result) {
                if(result != null && GetUserProfileResultV3.class.isInstance(result)){
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.getAdapterPosition() != boundPosition) {
                                return;
                            }
                            // An empty head URL falls back to the default headshot. The pending
                            // load is cancelled first so that an earlier request for this recycled
                            // view cannot replace the default later.
                            if (!TextUtils.isEmpty(((GetUserProfileResultV3)result).getData().getHeadImageUrl())) {
                                imageLoader.displayImage(((GetUserProfileResultV3)result).getData().getHeadImageUrl(), holder.ivIcon, ImageOptionsUtil.optAlbumsUserIcon);
                            }else{
                                imageLoader.cancelDisplayTask(holder.ivIcon);
                                holder.ivIcon.setImageResource(R.drawable.me_def_headshot);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows, so the adapter can be attached before setData.
        return data == null ? 0 : data.size();
    }

    public interface AvatarClickLickListener {
        void onItemImageAvatarClick(GetSnsActionResult.GetSnsActionData data, int position);
    }
}
