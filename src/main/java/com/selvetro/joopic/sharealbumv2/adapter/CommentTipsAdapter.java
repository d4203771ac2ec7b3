/*
 * Shows the avatars of users found in SNS tip records. Each bind wires the avatar click to the
 * listener, requests the profile of the row's tip user, and loads the head image on the UI thread.
 * data may be null until setData is called, and it is shared with the caller by reference. The
 * context must be an Activity, since profile callbacks are posted to its UI thread.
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
import com.selvetro.joopic.sharealbumv2.bean.GetSnsTipsResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentTipsAdapter extends RecyclerView.Adapter<AvatarViewHolder> {

    private Context context;
    private ImageLoader imageLoader;
    private ArrayList<GetSnsTipsResult.GetSnsTipsData> data;
    private AvatarClickLickListener mAvatarClickLickListener;

    public void setAvatarClickLickListener(AvatarClickLickListener avatarClickLickListener) {
        mAvatarClickLickListener = avatarClickLickListener;
    }

    public CommentTipsAdapter(Context context){
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the reference only; the adapter is not notified.
     */
    public void setData(ArrayList<GetSnsTipsResult.GetSnsTipsData> data) {
        this.data = data;
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.comment_avatar_item_layout,null);
        return new AvatarViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final AvatarViewHolder holder, int position) {
        // The click reports the bind-time position and reads data at that position when tapped.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAvatarClickLickListener != null) {
                    mAvatarClickLickListener.onItemImageAvatarClick(data.get(position), position);
                }
            }
        });

        // Kept so the async callback can check by identity that the holder still shows this item.
        final GetSnsTipsResult.GetSnsTipsData boundItem = data.get(position);
        CommentClientController.getUserProfileV3(data.get(position).getTip_user_id(), new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(final HttpRequestBaseResult result) {
                if(result != null && GetUserProfileResultV3.class.isInstance(result)){
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int current = holder.getAdapterPosition();
                            // Skips the update if the holder was detached, the list is gone or has
                            // become shorter, or the slot now holds another item. For example, a
                            // holder bound to item X at position 2 and rebound to item Y before
                            // the reply arrives keeps Y's image.
                            if (current == RecyclerView.NO_POSITION || data == null || current >= data.size() || data.get(current) != boundItem) {
                                return;
                            }
                            if (!TextUtils.isEmpty(((GetUserProfileResultV3)result).getData().getHeadImageUrl())) {
                                imageLoader.displayImage(((GetUserProfileResultV3)result).getData().getHeadImageUrl(), holder.ivIcon, ImageOptionsUtil.optAlbumsUserIcon);
                            }else {
                                // With no head URL, the default headshot is shown.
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
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    public static interface AvatarClickLickListener {
        void onItemImageAvatarClick(GetSnsTipsResult.GetSnsTipsData data, int position);
    }
}
