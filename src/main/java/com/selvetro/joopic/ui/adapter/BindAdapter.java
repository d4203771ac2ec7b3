/*
 * Lists the third-party accounts bound to the user, one row per ThirdUserInfo, with that
 * platform's icon and name and a fixed bound label. Each row is built from the list entry at its
 * index. The platform is matched without regard to case against six names.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;

import java.util.ArrayList;

public class BindAdapter extends RecyclerView.Adapter<BindAdapter.MyViewHolder> {


    /**
     * Used only to get the LayoutInflater for rows.
     */
    private Context mContext;
    /**
     * Held by reference, so the adapter must be notified when the list changes.
     */
    private ArrayList<ThirdUserInfo> messages;

    public BindAdapter(Context mContext, ArrayList<ThirdUserInfo> messages) {
        this.mContext = mContext;
        this.messages = messages;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = null;
        View rootView = null;
        // Inflated with the parent but not attached, so the root's layout params apply and
        // RecyclerView adds the view itself.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.bind_item, viewGroup, false);
        holder = new MyViewHolder(rootView);
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        ThirdUserInfo thirdUserInfo = messages.get(i);
        // These ifs are independent. A null platForm throws here. A name matching none of the six
        // leaves the icon and label as the holder last had them.
        if (thirdUserInfo.platForm.equalsIgnoreCase("qq")) {
            myViewHolder.ivLoginIcon.setImageResource(R.drawable.qq_bind);
            // QQ, Weibo and WeChat labels come from string resources, while twitter, facebook and
            // google use the literal lowercase names.
            myViewHolder.tvLoginMode.setText(ResourceUtil.getString(R.string.joopic_string_common_dlan_qq));
        }
        if (thirdUserInfo.platForm.equalsIgnoreCase("weibo")) {
            myViewHolder.ivLoginIcon.setImageResource(R.drawable.sina_bind);
            myViewHolder.tvLoginMode.setText(ResourceUtil.getString(R.string.joopic_string_common_dlan_sina));
        }
        if (thirdUserInfo.platForm.equalsIgnoreCase("wechat")) {
            myViewHolder.ivLoginIcon.setImageResource(R.drawable.wechat_bind);
            myViewHolder.tvLoginMode.setText(ResourceUtil.getString(R.string.joopic_string_common_dlan_wechat));
        }
        if (thirdUserInfo.platForm.equalsIgnoreCase("twitter")) {
            myViewHolder.ivLoginIcon.setImageResource(R.drawable.twitter_bind);
            myViewHolder.tvLoginMode.setText("twitter");
        }
        if (thirdUserInfo.platForm.equalsIgnoreCase("facebook")) {
            myViewHolder.ivLoginIcon.setImageResource(R.drawable.facebook_bind);
            myViewHolder.tvLoginMode.setText("facebook");
        }
        if (thirdUserInfo.platForm.equalsIgnoreCase("google")) {
            myViewHolder.ivLoginIcon.setImageResource(R.drawable.google_bind);
            myViewHolder.tvLoginMode.setText("google");
        }
        // Every row gets the same bound icon and text whatever the platform.
        myViewHolder.ivRightBind.setImageResource(R.drawable.right_bind);
        myViewHolder.tvBind.setText(ResourceUtil.getString(R.string.joopic_string_account_management_bound));


    }


    @Override
    public int getItemCount() {
        // One row per entry in the list given to the constructor.
        return messages.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivLoginIcon;
        private TextView tvLoginMode;
        private TextView tvLoginNickName;
        private LinearLayout llBind;
        private ImageView ivRightBind;
        private TextView tvBind;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivLoginIcon = (ImageView) itemView.findViewById(R.id.iv_login_icon);
            tvLoginMode = (TextView) itemView.findViewById(R.id.tv_login_mode);
            tvLoginNickName = (TextView) itemView.findViewById(R.id.tv_login_nickname);
            llBind = (LinearLayout) itemView.findViewById(R.id.ll_bind);
            ivRightBind = (ImageView) itemView.findViewById(R.id.iv_right_bind);
            tvBind = (TextView) itemView.findViewById(R.id.tv_bind);
        }

    }

}
