/*
 * Shows albums as list rows with a cover thumbnail, name and photo count, and supports drag
 * reordering. In edit mode each row shows a drag handle, or is dimmed without one when the
 * delegate says it cannot move. During a drag, the row at the invisible position is blanked out.
 * exchangeCopy moves one album to another slot while each slot keeps its order index, and
 * getFromSelfAnimation supplies a short translate animation.
 */
package com.selvetro.joopic.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.model.impl.DragListViewDelegate;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({"ViewHolder", "InflateParams"})
public class DragListAdapter extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater layoutInflater;
    private List<AlbumBean> arrayList;
    private boolean mEditing = false;// 是否为编辑模式
    // Row to blank out during a drag; -1 matches no row.
    private int invisilePosition = -1;// 隐藏位置
    private boolean isChanged = true;// 数据项是否改变
    // When true, the row at invisilePosition is drawn normally even though it matches.
    private boolean ShowItem = false;
    // Asked in edit mode whether a row may move; if it is null, every row gets the drag handle.
    public DragListViewDelegate delegate;

    public DragListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        arrayList = new ArrayList<AlbumBean>();
    }

    public void showDropItem(boolean showItems) {
        ShowItem = showItems;
    }

    public void setInvisiblePosition(int position) {
        invisilePosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A new row is inflated on every call and convertView is ignored, so a view hidden for an
        // earlier drag position never carries its INVISIBLE state to another row.
        Holder holder = new Holder();
        convertView = layoutInflater.inflate(R.layout.album_albums_item, null);
        holder.image = (ImageView) convertView.findViewById(R.id.image);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.count = (TextView) convertView.findViewById(R.id.count);
        holder.dragImage = (ImageView) convertView.findViewById(R.id.drag_list_item_image);
        holder.blurredView = convertView.findViewById(R.id.view_blurred);
        convertView.setTag(holder);

        if (!mEditing) {
            holder.dragImage.setImageResource(R.drawable.me_right_arrow);
            holder.blurredView.setVisibility(View.GONE);// 隐藏可移动状态的模糊层
        } else if(delegate != null && !delegate.dragListViewCanMoveRowAtPosition(null, position)) {
            holder.dragImage.setImageResource(0);// 不可移动的项目不显示移动图标
            holder.blurredView.setVisibility(View.VISIBLE);// 显示模糊层，达到变暗的效果
        } else {
            holder.dragImage.setImageResource(R.drawable.listview_drag);
            holder.blurredView.setVisibility(View.GONE);
        }
        
        String count = String.format(Locale.getDefault(), "%d", arrayList.get(position).getCnt());
        holder.count.setText(count);
        holder.name.setText(arrayList.get(position).getAlbumName());

        // Empty albums show a placeholder instead of loading a cover.
        if (arrayList.get(position).getCnt() == 0){
            holder.image.setImageResource(R.drawable.album_null);
        } else {
            imageLoader.displayImage(
                    arrayList.get(position).getPhotoItem().getPhoto(2),
                    holder.image, ImageOptionsUtil.optDefault);
        }

        if (isChanged && (position == invisilePosition)&&!ShowItem) {// 拖动项在向前或向后移动过程中，隐藏拖动项(逆向思维思考问题)
            convertView.findViewById(R.id.image).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.name).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.count).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.img_bg).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.drag_list_item_image).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class Holder {
        ImageView image;
        TextView name;
        TextView count;
        ImageView dragImage;
        View blurredView;
    }

    public void exchangeCopy(int start, int end) {
        // Example: with [A,B,C,D] holding order indices 10,20,30,40, a call with start 1 and end 3
        // yields [A,C,D,B]. C gets 20, D gets 30 and B gets 40.
        AlbumBean startObject = arrayList.get(start);
        AlbumBean endObject = arrayList.get(end);
        // Each slot between the two ends keeps its orderIndex; the items take the index of the
        // slot they land in.
        int lo = Math.min(start, end);
        int hi = Math.max(start, end);
        int[] idx = new int[hi - lo + 1];
        for (int i = lo; i <= hi; i++) {
            idx[i - lo] = arrayList.get(i).getOrderIndex();
        }

        if (start < end) {
            // The insert happens before the removal; removing start then shifts later items left,
            // so the moved album lands exactly at end.
            arrayList.add(end + 1, startObject);
            arrayList.remove(start);
        } else {
            // Here start > end, so inserting at end first pushes the original item to start + 1,
            // which is then removed.
            arrayList.add(end, startObject);
            arrayList.remove(start + 1);
        }
        for (int i = lo; i <= hi; i++) {
            arrayList.get(i).setOrderIndex(idx[i - lo]);
        }
        isChanged = true;
    }

    @Override
    public int getCount(){
        return arrayList.size();
    }

    @Override
    public Object getItem(int position){
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position){
        // Ids follow positions, so they change whenever albums move.
        return position;
    }

    public void addDragItem(int start, AlbumBean obj){
        // Replaces the album at start with obj while keeping the list size.
        arrayList.remove(start);
        arrayList.add(start, obj);
    }

    public Animation getFromSelfAnimation(int fromXDelta, int fromYDelta) {
        // Moves the view from its own place to an offset of fromXDelta, fromYDelta pixels;
        // fill-after holds it at that offset when the 100 ms run ends.
        TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, fromXDelta, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, fromYDelta);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        // This later interpolator replaces the one set above, so the slide accelerates.
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    public void setArrayList(List<AlbumBean> list) {
        // The caller's list object itself is kept, and exchangeCopy and addDragItem modify it in
        // place; no notify is issued here.
        arrayList = list;
    }

    public void setEditing(boolean editing) {
        mEditing = editing;
        // Rebinds all rows so the handle and dim layer follow the new mode.
        notifyDataSetChanged();
    }
}
