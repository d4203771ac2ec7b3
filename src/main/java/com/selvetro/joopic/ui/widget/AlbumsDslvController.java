package com.selvetro.joopic.ui.widget;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.adapter.AlbumsDslvdapter;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Lets items be dragged only within the section between two header rows, mDivPos and mDivPos2.
 */
public class AlbumsDslvController extends DragSortController {

  DragSortListView mDslv;
  private AlbumsDslvdapter mAdapter;
  private int mPos;
  private int origHeight = -1;
  private int mDivPos;//下部分头布局的位置
  private int mDivPos2;//底部删除时头布局的位置

  public AlbumsDslvController(DragSortListView dslv, AlbumsDslvdapter adapter) {
    super(dslv, R.id.drag_handle, DragSortController.ON_DOWN, 0);
    setRemoveEnabled(false);//删除标记为不可用
    mDslv = dslv;
    mAdapter = adapter;
    mDivPos = adapter.getDivPosition();
  }

  public void setmDivPos(int mDiv1, int mDiv2) {
    mDivPos = mDiv1;
    mDivPos2 = mDiv2;
  }
  //当手指在拖拽按钮上按下时，把按下位置传递进来
  // 如果返回-1就拒绝拖拽的开始
  @Override public int startDragPosition(MotionEvent ev) {
    int res = super.dragHandleHitPosition(ev);
    // Positions at or above the first header, or at or below the second, return -1, which refuses
    // the drag. mDivPos2 stays 0 until setmDivPos is called, so until then every hit is refused.
    if (res <= mDivPos || res >= mDivPos2) {//当拖拽按钮超过分割线的话就不进行响应
      res = -1;
    }
    return res;
  }

  //overwrite onCreateFloatView(int) to describe the floating View appearance
  @Override public View onCreateFloatView(int position) {
    mPos = position;
    // guaranteed that the position passed in corresponds
    // to the dragged item at its current position

    // the adapter's view for this position is used as the floating view
    View v = mAdapter.getView(position, null, mDslv);
    // set level to max to disable "pressed" state.
    v.getBackground().setLevel(10000);//背景颜色重置
    return v;
  }

  // 拖拽时限制浮动item在两个头布局之间移动
  @Override public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
    final int first = mDslv.getFirstVisiblePosition();
    int lvDivHeight = mDslv.getDividerHeight();//分割线的高度

    if (origHeight == -1) {
      // 第一次调用
      origHeight = floatView.getHeight();
    }

    // getChildAt returns null when a header is scrolled off screen, and that side of the limit
    // then stays open.
    View div = mDslv.getChildAt(mDivPos - first);
    View div2 = mDslv.getChildAt(mDivPos2 - first);//当前头布局第一位置和后一个头布局得位置

    if (mPos > mDivPos && mPos < mDivPos2) {//限制tiem在拖拽时的运动范围
      int limitMin = 0;
      int limitMax = 9999999;
      if (div != null) {
        limitMin = div.getBottom() + lvDivHeight;
      }

      if (div2 != null) {
        // This is top minus the header's height, so the float view stops one header height above
        // the second header. For example, top 500 and bottom 560 give 440.
        limitMax = div2.getTop() * 2 - div2.getBottom();
      }

      if (floatPoint.y < limitMin) {
        floatPoint.y = limitMin;
      }
      if (floatPoint.y > limitMax) {
        floatPoint.y = limitMax;
      }

      // limit floatPoint.y to range (limitMin, limitMax)
    }
  }

  //如果需要做一些善后工作的话就在这里执行吧
  @Override public void onDestroyFloatView(View floatView) {
    //do nothing
  }
}
