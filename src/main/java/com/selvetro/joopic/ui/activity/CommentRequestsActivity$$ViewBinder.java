/*
 * Binds the comment-requests screen's views into a CommentRequestsActivity. Each of the five
 * widgets is looked up in the source by id, cast to its field type and stored on the target. The
 * two title-bar controls also get click listeners that forward to target.onClick. unbind clears
 * the same five fields, so the activity no longer holds them after unbinding.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class CommentRequestsActivity$$ViewBinder<T extends CommentRequestsActivity> implements ButterKnife.ViewBinder<T> {
    public CommentRequestsActivity$$ViewBinder() {}

    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The description string is what Butter Knife puts in the error raised when the id is
        // absent or the view has the wrong type, so it names both the field and the method that
        // need the view.
        View view = (View)finder.findRequiredView(source, R.id.tv_title_right, "field \'tvTitleRight\' and method \'onClick\'");
        target.tvTitleRight = (TextView)finder.castView(view, R.id.tv_title_right, "field \'tvTitleRight\'");
        // A debouncing listener drops a repeat tap that arrives before the first one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_title, "field \'tvTitle\'");
        target.tvTitle = (TextView)finder.castView(view, R.id.tv_title, "field \'tvTitle\'");
        view = (View)finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field \'ivLeftArrawBtn\' and method \'onClick\'");
        target.ivLeftArrawBtn = (ImageView)finder.castView(view, R.id.iv_title_bar_left_arraw, "field \'ivLeftArrawBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.recycler_view, "field \'mRecyclerView\'");
        target.mRecyclerView = (RecyclerView)finder.castView(view, R.id.recycler_view, "field \'mRecyclerView\'");
        view = (View)finder.findRequiredView(source, R.id.refresh_details, "field \'mRefreshShareMain\'");
        target.mRefreshShareMain = (BGARefreshLayout)finder.castView(view, R.id.refresh_details, "field \'mRefreshShareMain\'");
    }

    public void unbind(T target) {
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.ivLeftArrawBtn = null;
        target.mRecyclerView = null;
        target.mRefreshShareMain = null;
    }
}
