/*
 * Adds space pixels of gap to RecyclerView items: every item gets space below it, and each item
 * after the first also gets space on its left, right and top. With space 8, two stacked non-head
 * items end up 16 px apart.
 */
package com.selvetro.joopic.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvetro.joopic.Util.MyLog;

public class WithHeadSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;


    public WithHeadSpacesItemDecoration(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


        // Logs position and widths on every offset query.
        MyLog.i("dbg","     getitemoffsets   position:"+parent.getChildLayoutPosition(view)+ "  parent:" + parent.getWidth() + "    view:" + view.getWidth()+"   view type:"+view.getClass());
        outRect.bottom = space;
        // 第一项（头部）上、右不留间距，其余各项四周留间距
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = 0;
            outRect.right = 0;
            outRect.top = 0;
        }else {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
