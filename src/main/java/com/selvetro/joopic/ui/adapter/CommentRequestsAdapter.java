/*
 * Binds comment requests to RecyclerView rows, each showing a status badge, an expiry date, a
 * price, the requester and a thumbnail. Each bind first shows the requester's numeric id. It then
 * asks CommentClientController for the user profile and, when the reply comes back, swaps the id
 * for the nickname. Holders are recycled, so each holder records the user id it was last bound to,
 * and a reply is applied only if it still matches. setActivity must be called first, because the
 * nickname update runs through the activity's UI thread and is dropped while no activity is set. A
 * row click hands the bean at the holder's bound position to the registered OnItemClickListener.
 */
package com.selvetro.joopic.ui.adapter;

import android.app.Activity;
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
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;
import com.selvetro.joopic.ui.bean.CommentRequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CommentRequestsAdapter extends RecyclerView.Adapter<CommentRequestsAdapter.MyViewHolder>{

    /**
     * Compared against getRequestStatus in onBindViewHolder; NORMAL and any unlisted value hide
     * the badge.
     */
    public static final int JSF_COMMENT_REQUEST_STATUS_EXPIRED = -1;
    public static final int JSF_COMMENT_REQUEST_STATUS_REFUSE = -2;
    public static final int JSF_COMMENT_REQUEST_STATUS_COMMENT = 1;
    public static final int JSF_COMMENT_REQUEST_STATUS_NORMAL = 0;

    private Activity mActivity;
    private List<CommentRequestBean> mList = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Formats only the date part of the expiry time, so the time of day is dropped.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * setDatas keeps the caller's list by reference, so later changes to that list show up after a
     * notify.
     */
    public CommentRequestsAdapter(List<CommentRequestBean> list){
        this.setDatas(list);
    }

    public void setActivity(Activity activity){
        mActivity = activity;
    }

    /**
     * A null list would make getItemCount throw, because it calls size on mList.
     */
    public void setDatas(List<CommentRequestBean> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_requests_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CommentRequestBean bean = mList.get(position);
        final MyViewHolder h = holder;
        // Saved so the holder's click handler can find the bean bound to this row.
        holder.position = position;
        
        if (bean.getRequestStatus() == JSF_COMMENT_REQUEST_STATUS_REFUSE) {
            holder.mRlState.setVisibility(View.VISIBLE);
            holder.mRequstState.setBackgroundResource(R.drawable.share_comment_request_state_refuse);
            holder.mRequstState.setText(R.string.joopic_string_comment_request_state_refused);
        } else if (bean.getRequestStatus() == JSF_COMMENT_REQUEST_STATUS_EXPIRED) {
            holder.mRlState.setVisibility(View.VISIBLE);
            holder.mRequstState.setBackgroundResource(R.drawable.share_comment_request_state_expired);
            holder.mRequstState.setText(R.string.joopic_string_comment_request_state_expired);
        } else if(bean.getRequestStatus() == JSF_COMMENT_REQUEST_STATUS_COMMENT) {
            holder.mRlState.setVisibility(View.VISIBLE);
            holder.mRequstState.setBackgroundResource(R.drawable.share_comment_request_state_finish);
            holder.mRequstState.setText(R.string.joopic_string_comment_request_state_finished);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows without a status line up
            // with those that have one.
            holder.mRlState.setVisibility(View.INVISIBLE);
        }

        // SimpleDateFormat.format accepts a Number as milliseconds since the epoch, so the long
        // from getExpiredAtMs is formatted directly.
        holder.mExpiredDate.setText(format.format(bean.getExpiredAtMs()));
        // Divides by 100.0 and appends the double as is, so 1999 shows as ¥19.99 and 1000 as
        // ¥10.0.
        holder.mPrice.setText("¥" + bean.getPrice() / 100.0);
        // The raw id is a placeholder until the asynchronous nickname lookup below replaces it.
        holder.mFrom.setText("" + bean.getRequestUserId());
        holder.userid = bean.getRequestUserId(); // 用于匹配异步返回的用户资料
        CommentClientController.HttpResultListener listener = new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                // Only a zero return code that carries a GetUserProfileResultV3 updates the row;
                // every other reply is ignored.
                if (result.getRetCode() == 0) {
                    if (result instanceof GetUserProfileResultV3) {
                        final GetUserProfileResultV3 rs = (GetUserProfileResultV3)result;
                        // A mismatched id means this holder was rebound to another request before
                        // the reply arrived, so applying it would put the wrong name on the row.
                        if (mActivity != null && h.userid == rs.getData().getUserId()) {
                            // The reply's thread is not fixed here, so the TextView update is
                            // posted to the UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String name = rs.getData().getNickname();
                                    // Names longer than 12 characters are cut, so a 15-character
                                    // name shows its first 12 characters followed by "...".
                                    if (!TextUtils.isEmpty(name) && name.length() > 12) {
                                        name = name.substring(0, 12) + "...";
                                    }
                                    String str = String.format(mActivity.getString(R.string.joopic_string_comment_request_from_user), name);
                                    h.mFrom.setText(str);
                                }
                            });
                        }
                    }
                }
            }
        };
        // A lookup is sent on every bind, including rebinds of the same row while scrolling.
        CommentClientController.getUserProfileV3("" + bean.getRequestUserId(), listener);
        Log.i("ljx", "onBindViewHolderonBindViewHolder  requestid:" + bean.getRequestUserId() + " statue:" + bean.getRequestStatus());
        // The thumbnail URL is built from the gallery and object ids, passed as strings together
        // with the constant 1.
        String minUrl = ClientController.gerObjRemoteUrl(bean.getGalleryId() + "", bean.getObjectId() + "", 1);
        Log.i("ljx", "onBindViewHolderonBindViewHolder  minUrl:" + minUrl + "   count:" + getItemCount());
        // ImageLoader handles loading and caching with the mallMain display options.
        mImageLoader.displayImage(minUrl, holder.imageView, ImageOptionsUtil.mallMain);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id changes when items move.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Acts as its own click listener, so each row's click is routed through the holder's saved
     * position.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imageView;
        private View mRlState;
        public TextView mRequstState;
        public TextView mExpiredDate;
        public TextView mPrice;
        public TextView mFrom;
        public View view;
        private int position;
        /**
         * Package-visible so the profile callback in onBindViewHolder can compare it with the
         * returned user id.
         */
        long userid;

        public MyViewHolder(View convertView) {
            super(convertView);
            this.view = convertView;
            this.imageView = (ImageView) convertView.findViewById(R.id.iv_request_pic);
            this.mRlState = convertView.findViewById(R.id.rl_state);
            this.mRequstState = (TextView) convertView.findViewById(R.id.tv_request_state);
            this.mExpiredDate = (TextView) convertView.findViewById(R.id.tv_date);
            this.mPrice = (TextView) convertView.findViewById(R.id.tv_monmey);
            this.mFrom = (TextView) convertView.findViewById(R.id.tv_from);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("ljx", "AlbumUserListAdapter onClick.......");
            // Clicks are ignored until setOnItemClickListener has been called.
            if (listener != null) {
                listener.onClick(mList.get(position));
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(CommentRequestBean bean);
    }
}
