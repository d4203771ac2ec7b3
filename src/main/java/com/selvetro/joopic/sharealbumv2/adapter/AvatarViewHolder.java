/*
 * Holds the avatar ImageView of one row, looked up once by id so adapters can set its image and
 * click handler on each bind.
 */
package com.selvetro.joopic.sharealbumv2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selvetro.joopic.R;

public class AvatarViewHolder extends RecyclerView.ViewHolder {

    ImageView ivIcon;
    public AvatarViewHolder(View itemView) {
        super(itemView);
        ivIcon = (ImageView) itemView.findViewById(R.id.iv_avatar);
    }
}
