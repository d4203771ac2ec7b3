/*
 * Shows a list of PhotoItems in a RecyclerView, each as an image 150 dp tall whose width is scaled
 * to keep the picture's aspect ratio. Type 1 items show their thumbnail and other items their
 * normal-size image, both loaded through Universal Image Loader. Each holder remembers the image
 * id it last showed, so rebinding the same unmodified photo skips the reload and resize. The click
 * listener must be set before holders are created, because the holder constructor attaches its
 * click handler only when a listener is already present.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumSharePhotoAdapter extends RecyclerView.Adapter<AlbumSharePhotoAdapter.MyViewHolder> {
    private ArrayList<PhotoItem> list;
    private MyLogger log = MyLogger.getLogger(AlbumSharePhotoAdapter.class.getSimpleName());
    private Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int[] width = new int[]{100, 200, 300, 200, 100};
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public AlbumSharePhotoAdapter(Context context, ArrayList<PhotoItem> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public AlbumSharePhotoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_share_photo_item, parent, false));
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PhotoItem photoItem = list.get(position);
        holder.photoItem = photoItem;
        holder.position = position;
        // Reload and resize only when the holder shows a different image or the item is flagged
        // modified. Otherwise the view already holds the right picture at the right size.
        if (!photoItem.getImageId().equals(holder.imageId) || photoItem.isModified()) {
            int ChildHeight = ResourceUtil.dp2px(150);
            if (photoItem.getType() == 1) {
                // getBitmapWH receives the string after its first seven characters and returns the
                // width at index 0 and the height at index 1.
                List<Integer> xy = ImageUtil.getBitmapWH(photoItem.getPhotoThumb().substring(7));//得到图片的宽高
                // Integer math multiplies before dividing: with a 450 px height and a 4000x3000
                // image the width is 450*4000/3000 = 600. A zero height leaves the layout params
                // as they were and avoids dividing by zero.
                if (xy.get(1) != 0) {
                    int childWidth = ChildHeight * xy.get(0) / xy.get(1);
                    holder.imageView.getLayoutParams().height = ChildHeight;
                    holder.imageView.getLayoutParams().width = childWidth;
                }
                imageLoader.displayImage(photoItem.getPhotoThumb(), holder.imageView, ImageOptionsUtil.optScaledNoCache);
            } else {
                List<Integer> xy = ImageUtil.getBitmapWH(photoItem.getPhotoNor().substring(7));//得到图片的宽高
                if (xy.get(1) != 0) {
                    int childWidth = ChildHeight * xy.get(0) / xy.get(1);
                    holder.imageView.getLayoutParams().height = ChildHeight;
                    holder.imageView.getLayoutParams().width = childWidth;
                }
                imageLoader.displayImage(photoItem.getPhotoNor(), holder.imageView, ImageOptionsUtil.optScaledNoCache);
            }

            // Stored after loading so the check above can skip the next bind of the same photo.
            holder.imageId = photoItem.getImageId();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list != null ? list.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View vPhotoItem;
        ImageView imageView;
        ImageView ivCheckbox;
        String imageId = "";
        int position;
        PhotoItem photoItem;


        public MyViewHolder(View view) {
            super(view);

            this.vPhotoItem = view.findViewById(R.id.rl_photo_item);
            this.imageView = (ImageView) view.findViewById(R.id.iv_picture);

            if (mOnItemClickListener != null) {
                vPhotoItem.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the position and item stored at the last bind, not the current adapter
            // position. The view argument is always null.
            mOnItemClickListener.onItemClick(null, position, photoItem);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, PhotoItem item);
    }

}
