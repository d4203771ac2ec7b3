/*
 * Supplies list rows for a list of WifiBean networks. getView inflates the wifi_item layout, or
 * reuses a recycled row and the ViewHolder kept in its tag, then ViewHolder.bind fills the row
 * from the bean at that position. Two caller-set flags decide whether the signal and lock icons
 * show and on which side the selected mark appears. The row's position also decides which divider
 * lines are drawn. setData must run before the list asks for its size, because getCount
 * dereferences mWifiList directly.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.controller.impl.bean.WifiBean;

import java.util.ArrayList;

public class WifiAdapter extends BaseAdapter {
    /**
     * Three signal icons, from weakest to strongest bars, indexed in bind from the bean's signal
     * strength.
     */
    public static int[] signalStrenth = {
            R.drawable.signal_01,
            R.drawable.signal_02,
            R.drawable.signal};
    private       ArrayList<WifiBean> mWifiList;

    /**
     * When false, bind hides the signal icon (GONE) and the lock icon (INVISIBLE) on every row.
     */
    private boolean showSingleTap   = true;
    /**
     * When true, a selected network shows the left ivSelected mark; when false, it shows
     * ivSelectedRight instead.
     */
    private boolean showSingleAndLock = true;

    public void setShowSingleTap(boolean showSingleTap) {
        this.showSingleTap = showSingleTap;
    }

    /**
     * Keeps the caller's list itself and makes no copy, so later edits to that list change what
     * the adapter reports.
     */
    public void setData(ArrayList<WifiBean> data) {
        this.mWifiList = data;
    }

    public void setShowSingleAndLock(boolean showSingleAndLock) {
        this.showSingleAndLock = showSingleAndLock;
    }

    private Context context;

    public WifiAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mWifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row gets a new holder. A recycled row returns its existing holder
        // from the tag, so the views are not looked up again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wifi_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(position, mWifiList.size());
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.iv_selected)           ImageView ivSelected;
        @Bind(R.id.iv_selected_right)    ImageView    ivSelectedRight;
        @Bind(R.id.tv_wifiitem_name)      TextView  tvWifiItemName;
        @Bind(R.id.iv_wifiitem_lock)      ImageView ivWifiItemLock;
        @Bind(R.id.iv_wifiitem_level)     ImageView ivWifiItemSigStrength;
        @Bind(R.id.line_bottom)           View      lineBottom;
        @Bind(R.id.line_top)              View      lineTop;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bind(int position, int sizeOfList) {
            WifiBean wifiItem = mWifiList.get(position);
            // A negative strength hides the icon.
            if (wifiItem.sigStrength >= 0&&showSingleTap) {
                ivWifiItemSigStrength.setVisibility(View.VISIBLE);
                // Integer division by 34 puts the strength into a bucket, and %3 keeps the index
                // in range. For example, 50 gives 1 (signal_02), 70 gives 2 (signal), and 102
                // gives 3%3 = 0 (signal_01).
                int sigStrenthIndex = (wifiItem.sigStrength / 34)%3;
                ivWifiItemSigStrength.setImageResource(signalStrenth[sigStrenthIndex]);
            } else {
                ivWifiItemSigStrength.setVisibility(View.GONE);
            }

            tvWifiItemName.setText(wifiItem.ssid);
            // INVISIBLE keeps the lock icon's space in the row, unlike the GONE used for the
            // signal icon.
            ivWifiItemLock.setVisibility(wifiItem.hasPwd() && showSingleTap ? View.VISIBLE : View.INVISIBLE);
            ivSelected.setVisibility(wifiItem.selected&&showSingleAndLock ? View.VISIBLE : View.GONE);
            ivSelectedRight.setVisibility(wifiItem.selected&&!showSingleAndLock ? View.VISIBLE : View.GONE);

            // The params are edited in place and applied again below. The first row never gets a
            // top line. A single row shows only its bottom line. In a three-row list, row 0 has no
            // lines, row 1 has an indented top line, and row 2 has both lines.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineTop.getLayoutParams();
            if (position == 0) {
                lineTop.setVisibility(View.GONE);
                if (sizeOfList == 1) {
                    lineBottom.setVisibility(View.VISIBLE);
                } else {
                    lineBottom.setVisibility(View.GONE);
                }
            } else if (position > 0 && position < sizeOfList - 1) {
                lp.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.joopic_margin_d30));
                lineTop.setVisibility(View.VISIBLE);
                lineBottom.setVisibility(View.GONE);
            } else {
                lp.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.joopic_margin_d30));
                lineTop.setVisibility(View.VISIBLE);
                lineBottom.setVisibility(View.VISIBLE);
            }
            // Reapplies the params so the margin-start change takes effect on the view.
            lineTop.setLayoutParams(lp);
        }
    }
}
