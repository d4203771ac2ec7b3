/*
 * Binds product-binding records to list rows and switches each row's controls by the mode in
 * mState. Normal mode shows a per-row remove button, edit mode shows selection checkboxes, and
 * cloud-binding mode shows expanded storage. Row clicks go to the hosting removal screen, which
 * receives selection toggles and single unbind requests. The enabled checks use the same mode plus
 * the item's cloud-bound flag, so cloud-bound rows cannot be picked in edit or cloud-binding mode.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.ui.activity.RemoveYoungCoupleActivity;
import com.selvetro.joopic.ui.adapter.baseadapter.EasyLVAdapter;
import com.selvetro.joopic.ui.adapter.baseadapter.EasyLVHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class YoungCoupleListAdapter extends EasyLVAdapter<ProductBindBean> {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_EDIT = 1;
    public static final int STATE_BIND_WITH_CLOUD = 2;
    /**
     * Set only when the adapter is built with the removal screen; both click handlers in convert
     * call into it.
     */
    RemoveYoungCoupleActivity context;
    private int mState = 0;// 0-正常；1-状态（是否选中）
    private CheckBox mCbSelect;
    private Button mBtnUnbind;

    public YoungCoupleListAdapter(Context context, List<ProductBindBean> list, int state, int... layoutIds) {
        super(context, list, layoutIds);
        mState = state;
        if (context instanceof RemoveYoungCoupleActivity) {
            this.context = (RemoveYoungCoupleActivity) context;
        }
    }

    @Override
    public void convert(EasyLVHolder holder, int position, ProductBindBean item) {
        mCbSelect = (CheckBox) holder.getView(R.id.young_couple_check);

        // Edit mode, and any value other than normal and cloud-binding, takes the last branch,
        // where only items not yet bound to cloud get a checkbox.
        if (mState == STATE_NORMAL) {
            mCbSelect.setVisibility(View.GONE);
            holder.getView(R.id.tv_expand_to).setVisibility(View.GONE);
            holder.getView(R.id.young_couple_remove).setVisibility(View.VISIBLE);
        } else if (mState == STATE_BIND_WITH_CLOUD) {
            mCbSelect.setVisibility(View.GONE);
            holder.getView(R.id.young_couple_remove).setVisibility(View.GONE);
            holder.getView(R.id.tv_expand_to).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_expand_to)).setText(String.format(ResourceUtil.getString(R.string.joopic_string_my_storage_activate_gift_space_expand_to), item.getExpandSotrageSize()));
        } else {
            holder.getView(R.id.tv_expand_to).setVisibility(View.GONE);
            holder.getView(R.id.young_couple_remove).setVisibility(View.GONE);
            if (!item.isBindedWithCloud()) {
                mCbSelect.setVisibility(View.VISIBLE);
            } else {
                mCbSelect.setVisibility(View.GONE);
            }
        }

        // The cloud-bound marker is shown in every mode, independent of the branches above.
        if (item.isBindedWithCloud()) {
            holder.getView(R.id.tv_cloud_space_binded).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_cloud_space_binded).setVisibility(View.GONE);
        }

        String productLabel = item.getProductLabel();
        ImageView logo = (ImageView) holder.getView(R.id.image_logo);
        // Case-sensitive match: a label containing "CBPro" gets the Pro artwork, while "cbpro"
        // does not.
        if (productLabel.contains("CBPro")) {
            logo.setImageResource(R.drawable.young_couple_pro);
        } else {
            logo.setImageResource(R.drawable.young_couple);
        }

        long timeStamp = item.getBindTime();  //获取时间戳
        // The stored bind time is in seconds, and multiplying by 1000 gives the milliseconds Date
        // expects, e.g. 1500 becomes 1,500,000. The product is computed as a long.
        Date d = new Date(timeStamp * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
        String bindTime = sf.format(d);  //时间戳转换日期

        holder.setText(R.id.young_couple_time, ResourceUtil.getString(R.string.joopic_string_unbound_time) + bindTime);
        mBtnUnbind = (Button) holder.getView(R.id.young_couple_remove);
        holder.setText(R.id.young_couple_title, item.getProductLabel());

        mCbSelect.setChecked(item.isSelected());
        // Flips the item's own flag, lets the screen react, then refreshes so every row rebinds
        // and setChecked shows the new flag.
        mCbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                context.onItemSelcetBtnClick();
                notifyDataSetChanged();
            }
        });
        mBtnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.singleDeleteYoungCouple(item, position);
            }
        });
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Outside edit and cloud-binding modes no row is enabled. Inside them, all rows count as
        // enabled only when none is cloud-bound, and an empty list counts as all enabled.
        if (mState != STATE_EDIT && mState != STATE_BIND_WITH_CLOUD) {
            return false;
        }
        for (ProductBindBean bean : mList) {
            if (bean.isBindedWithCloud()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Per-row form of the same rule: a row is enabled only in edit or cloud-binding mode and
        // only when its item is not cloud-bound.
        return (mState == STATE_EDIT && !mList.get(position).isBindedWithCloud()) || (mState == STATE_BIND_WITH_CLOUD && !mList.get(position).isBindedWithCloud());
    }

    public void setState(int state) {
        // Only stores the mode; rows already drawn keep their old controls until the list is
        // rebound.
        this.mState = state;
    }
}
