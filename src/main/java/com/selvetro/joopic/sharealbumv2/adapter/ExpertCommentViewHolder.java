/*
 * Binds one expert comment to a list row. The constructor looks up the row's child views once, and
 * `bind` stores the comment and image loader, then redraws every view from the comment's current
 * state. The comment's permission decides between the full text with a "display all" label and a
 * shortened preview with a formatted prompt. Its expanded flag decides whether the text may wrap
 * and whether that label is hidden. `bind` can be called again on the same holder to redraw the
 * row after the comment object changes.
 */
package com.selvetro.joopic.sharealbumv2.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.bean.ExpertCommentBean;
import com.selvetro.joopic.sharealbumv2.widget.JoopicStartView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExpertCommentViewHolder extends RecyclerView.ViewHolder {
    JoopicStartView mJoopicStartView;

    ImageView mIvAvatar;
    TextView mTvPrice;
    TextView mTvTopToRate;
    TextView mTvNickName;
    TextView mTvCommentContent;
    TextView mTvDisplayAll;

    ImageLoader mImageLoader;

    ExpertCommentBean mExpertCommentBean;

    public ExpertCommentViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View itemView){
        mJoopicStartView = (JoopicStartView)itemView.findViewById(R.id.view_joopic_start_view);
        mIvAvatar = (ImageView)itemView.findViewById(R.id.iv_avatar);
        mTvPrice = (TextView)itemView.findViewById(R.id.tv_price);
        mTvTopToRate = (TextView)itemView.findViewById(R.id.tv_top_to_rate);
        mTvNickName = (TextView)itemView.findViewById(R.id.tv_nickname);
        mTvCommentContent = (TextView)itemView.findViewById(R.id.tv_comment_content);
        mTvDisplayAll = (TextView)itemView.findViewById(R.id.tv_display_all);
    }

    /**
     * Later calls replace both the comment and the loader, so the holder always renders whatever
     * was passed last.
     */
    public void bind(ExpertCommentBean mExpertCommentBean, ImageLoader mImageLoader){
        this.mExpertCommentBean = mExpertCommentBean;
        this.mImageLoader = mImageLoader;
        refreshView();
    }

    private void refreshView(){
        mTvPrice.setText(ResourceUtil.getString(R.string.joopic_string_title_price) + ":" + StringUtil.formatMoney(mExpertCommentBean.getPrice()));
        mJoopicStartView.setRateStar(mExpertCommentBean.getRank());
        mTvNickName.setText(mExpertCommentBean.getNakeName());
        // The label is shown only when the current user may read the full comment and is not its
        // author. `INVISIBLE` keeps its space in the layout, so the row does not shift when it
        // toggles.
        mTvTopToRate.setVisibility(mExpertCommentBean.hasPermissionDisplayAll() && !TextUtils.equals(UserInfoManager.getmUserInfo().getmUserId(),mExpertCommentBean.getAuthor_id()) ? View.VISIBLE : View.INVISIBLE);
        mTvDisplayAll.setText(mExpertCommentBean.hasPermissionDisplayAll() ? ResourceUtil.getString(R.string.joopic_string_title_display_all) : String.format(ResourceUtil.getString(R.string.joopic_string_btn_title_comment_view) ,1));
        mTvDisplayAll.setVisibility(mExpertCommentBean.isDisplaiedAll() ? View.GONE : View.VISIBLE);
        // An expanded comment may wrap to 50 lines; a collapsed one is cut to a single line
        // regardless of which text was set below.
        mTvCommentContent.setMaxLines(mExpertCommentBean.isDisplaiedAll() ? 50 : 1 );
        // Without permission, only a preview is set. A 20-character comment becomes its first 14
        // characters plus "......".
        mTvCommentContent.setText(mExpertCommentBean.hasPermissionDisplayAll() ? mExpertCommentBean.getCommentCotent() : getSubString(mExpertCommentBean.getCommentCotent() ,15));
        if (!TextUtils.isEmpty(mExpertCommentBean.getHeadUrl())){
            mImageLoader.displayImage(mExpertCommentBean.getHeadUrl(), mIvAvatar, ImageOptionsUtil.optAlbumsUserIcon);
        }else {
            mIvAvatar.setImageResource(R.drawable.me_def_headshot);
        }
    }

    /**
     * Returns `source` unchanged when it is null, empty or shorter than `lenght`. Otherwise it
     * keeps `lenght - 1` characters and appends six dots, so a 15-character source with `lenght`
     * 15 becomes 14 characters plus dots. `lenght` must be at least 1 for a non-empty source, or
     * `substring` gets a negative end.
     */
    private String getSubString(String source , int lenght){
        return (!TextUtils.isEmpty(source) && source.length() >= lenght) ? source.substring(0,lenght - 1) + "......" : source;
    }
}
