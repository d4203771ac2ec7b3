package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView that can show footer views below the grid, each across the full width, and scrolling
 * with the items. The adapter is wrapped: the last item row is padded with empty cells, then each
 * footer takes one whole row (its first cell spans the row, the other cells are blanks of the
 * same height). Footer and padding cells are not clickable. Add footers before setAdapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<View> mFooterViews = new ArrayList<>();
    private final ArrayList<FullWidthLayout> mFooterHolderList = new ArrayList<>();
    private FooterViewGridAdapter mWrapper;
    private int mLastColumnCount = 1;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View v) {
        mFooterViews.add(v);
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrapper != null) {
            mWrapper.release();
            mWrapper = null;
        }
        if (adapter != null && !mFooterViews.isEmpty()) {
            mWrapper = new FooterViewGridAdapter(adapter);
            super.setAdapter(mWrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With AUTO_FIT the column count is only known now; the padding and footer cells depend
        // on it, so the wrapped list is recounted when it changes.
        if (mWrapper != null && getColumnCount() != mLastColumnCount) {
            mLastColumnCount = getColumnCount();
            mWrapper.notifyDataSetChanged();
        }
    }

    private int getColumnCount() {
        // AUTO_FIT is only resolved at layout time; until then one column is assumed.
        return Math.max(1, getNumColumns());
    }

    /**
     * Measures itself to the grid's full inner width, so the row's first cell covers the row.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Empty cell as tall as the given view, so GridView's row height is not cut short by it.
     */
    private static class BlankView extends View {
        View mirror;

        BlankView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = mirror == null ? 0 : mirror.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class FooterViewGridAdapter extends BaseAdapter {
        private static final int TYPE_BLANK = 0;
        private final ListAdapter mAdapter;
        private View mLastItemView;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        /** Empty cells that complete the last item row. */
        private int getPaddingCells() {
            int count = mAdapter.getCount();
            int columns = getColumnCount();
            return count % columns == 0 ? 0 : columns - count % columns;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount() + getPaddingCells() + mFooterViews.size() * getColumnCount();
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int count = mAdapter.getCount();
            if (position < count) {
                int type = mAdapter.getItemViewType(position);
                return type < 0 ? type : type + 1;
            }
            int footerCell = position - count - getPaddingCells();
            if (footerCell >= 0 && footerCell % getColumnCount() == 0) {
                // Footer holders are kept here, never in GridView's recycler.
                return ITEM_VIEW_TYPE_IGNORE;
            }
            return TYPE_BLANK;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = mAdapter.getCount();
            if (position < count) {
                View view = mAdapter.getView(position, convertView, parent);
                if (position == count - 1) {
                    mLastItemView = view;
                }
                return view;
            }
            int footerCell = position - count - getPaddingCells();
            if (footerCell < 0) {
                // Padding after the last item: as tall as that item.
                BlankView blank = convertView instanceof BlankView ? (BlankView) convertView : new BlankView(parent.getContext());
                blank.mirror = mLastItemView;
                return blank;
            }
            int footerIndex = footerCell / getColumnCount();
            FullWidthLayout holder = getFooterHolder(footerIndex, parent.getContext());
            if (footerCell % getColumnCount() == 0) {
                return holder;
            }
            BlankView blank = convertView instanceof BlankView ? (BlankView) convertView : new BlankView(parent.getContext());
            blank.mirror = holder;
            return blank;
        }
    }

    /**
     * One full-width holder per footer, made once and reused, so each footer view keeps a single
     * parent.
     */
    private FullWidthLayout getFooterHolder(int footerIndex, Context context) {
        while (mFooterHolderList.size() <= footerIndex) {
            FullWidthLayout holder = new FullWidthLayout(context);
            View footer = mFooterViews.get(mFooterHolderList.size());
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            holder.addView(footer);
            mFooterHolderList.add(holder);
        }
        return mFooterHolderList.get(footerIndex);
    }
}
