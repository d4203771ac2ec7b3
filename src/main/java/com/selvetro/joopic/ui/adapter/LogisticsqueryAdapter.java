/*
 * Builds a RecyclerView list for a shipment tracking screen. Position 0 is a single header showing
 * the carrier name and waybill number, and each later position shows one trace entry from the
 * list. The item count is the header count plus the trace count, so content position p maps to
 * trace index p - 1. The header shows a no-logistics message when the list is null or empty. The
 * first trace row gets a golden dot and highlighted text, and only the last trace row shows its
 * extra line.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.LogisticsBean;

import java.util.ArrayList;

public class LogisticsqueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;


    /**
     * Number of header rows placed before the traces. getItemViewType, isHeaderView and
     * getItemCount all read it, but onBindViewHolder assumes it is exactly 1 when it subtracts 1
     * from the position.
     */
    private int mHeaderCount = 1;
    private ArrayList<LogisticsBean.TracesBean> messages;
    private LayoutInflater mLayoutInflater;
    private String expressName;
    private String wayBillNumber;
    private Context mContext;


    public LogisticsqueryAdapter(Context context, ArrayList<LogisticsBean.TracesBean> messages, String expressName, String wayBillNumber) {
        this.mContext = context;
        this.messages = messages;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.expressName = expressName;
        this.wayBillNumber = wayBillNumber;
    }


    /**
     * Null-safe trace count, so a null list yields only the header row.
     */
    public int getContentItemCount() {
        return messages != null ? messages.size() : 0;
    }


    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && (position < mHeaderCount);
    }


    /**
     * Positions below mHeaderCount are headers and all others are content. For example, with one
     * header and three traces, position 0 returns ITEM_TYPE_HEADER and positions 1 to 3 return
     * ITEM_TYPE_CONTENT.
     */
    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return ITEM_TYPE_HEADER;
        } else {

            //内容
            return ITEM_TYPE_CONTENT;
        }
    }


    /**
     * Inflates the header layout or the trace-row layout according to the view type. Passing
     * parent with attachToRoot false takes layout params from parent and lets the RecyclerView add
     * the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.logistics_query_header, parent,
                    false));
        } else if (viewType == ITEM_TYPE_CONTENT) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.logistic_message_item, parent,
                    false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headViewHolder = (HeaderViewHolder) holder;
            // Each value is shown after a colon. When a value is empty, the header keeps whatever
            // text the layout or an earlier bind left there.
            if (!TextUtils.isEmpty(expressName)) {
                headViewHolder.tvLigistic.setText(":"+expressName);
            }
            if (!TextUtils.isEmpty(wayBillNumber)) {
                headViewHolder.tvWaybillNumber.setText(":"+wayBillNumber);
            }
            /**
             * 物流电话不显示
             */
            headViewHolder.llLigisticPhoneNumber.setVisibility(View.GONE);


            // The empty-state text is set in both directions because a recycled holder may carry
            // the other state.
            if (messages==null||messages.size() == 0) {
                headViewHolder.tvNoLogistics.setVisibility(View.VISIBLE);

            }else{
                headViewHolder.tvNoLogistics.setVisibility(View.GONE);
            }
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // Content position p shows trace p - 1 because the header takes position 0. With 3
            // traces, positions 1, 2 and 3 show indices 0, 1 and 2.
            if (messages != null && messages.size() != 0) {
                LogisticsBean.TracesBean tracesBean = messages.get(position - 1);
                // Only position 1, the first trace in list order, gets the golden dot and
                // highlight colour. Every other row is reset to grey because holders are reused.
                if (position == 1) {
                    contentViewHolder.ivPoint.setImageResource(R.drawable.point_golden);
                    contentViewHolder.logisticsMessage.setTextColor(ResourceUtil.getColor(R.color.btn_sharetosocial));
                } else {
                    contentViewHolder.ivPoint.setImageResource(R.drawable.point_gray);
                    contentViewHolder.logisticsMessage.setTextColor(ResourceUtil.getColor(R.color.joopic_logistics_query_date_color));
                }
                contentViewHolder.logisticsMessage.setText(tracesBean.getAcceptStation());
                contentViewHolder.logisticsTime.setText(tracesBean.getAcceptTime());
                // With one header, a position equal to messages.size() is the last row, so only
                // that row shows lastLine; with 3 traces that is position 3.
                if (position == messages.size()) {
                    contentViewHolder.lastLine.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.lastLine.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderCount + getContentItemCount();
    }

    /**
     * Holds the header's views. The phone-number text view is looked up, but the bind hides its
     * whole row.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLigistic, tvWaybillNumber, tvLigisticPhoneNumber, tvNoLogistics;
        private LinearLayout llLigisticPhoneNumber;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvLigistic = (TextView) itemView.findViewById(R.id.tv_ligistic);
            tvWaybillNumber = (TextView) itemView.findViewById(R.id.tv_waybill_number);
            tvLigisticPhoneNumber = (TextView) itemView.findViewById(R.id.tv_ligistic_phone_number);
            llLigisticPhoneNumber = (LinearLayout) itemView.findViewById(R.id.ll_ligistic_phone_number);
            tvNoLogistics=(TextView)itemView.findViewById(R.id.tv_no_logistics_message);
        }
    }

    /**
     * Holds one trace row's dot, message text, time text and trailing line view.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPoint;
        private TextView logisticsMessage, logisticsTime,tvNoLogistics;
        private View lastLine;


        public ContentViewHolder(View itemView) {
            super(itemView);
            ivPoint = (ImageView) itemView.findViewById(R.id.iv_point);
            logisticsMessage = (TextView) itemView.findViewById(R.id.tv_logistics_message);
            logisticsTime = (TextView) itemView.findViewById(R.id.tv_logistics_time);
            lastLine = itemView.findViewById(R.id.last_line);
        }
    }

}
