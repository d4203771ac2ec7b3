/*
 * Connects the comment screen's views to a CommentPhotoFragement. bind finds each required view in
 * the source by resource id, casts it to its widget type and stores it in the target's field. It
 * also attaches click listeners to the send and refuse views, and unbind clears the four fields
 * afterwards. Both listeners forward to the fragment's single onClick, which tells the two apart
 * by view id.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CommentPhotoFragement$$ViewBinder<T extends CommentPhotoFragement> implements ButterKnife.ViewBinder<T> {

    /**
     * Debouncing wrapper that sends a click on the send button to the fragment it was built with.
     */
    public class SendCommentClickListener extends DebouncingOnClickListener {
        final CommentPhotoFragement target;

        public SendCommentClickListener(CommentPhotoFragement commentPhotoFragement) {
            this.target = commentPhotoFragement;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClick(p0);
        }
    }

    /**
     * Same forwarding as the send listener, used for the refuse view; the fragment's onClick
     * separates the two by id.
     */
    public class RefuseClickListener extends DebouncingOnClickListener {
        final CommentPhotoFragement target;

        public RefuseClickListener(CommentPhotoFragement commentPhotoFragement) {
            this.target = commentPhotoFragement;
        }

        @Override
        public void doClick(View p0) {
            this.target.onClick(p0);
        }
    }

    public CommentPhotoFragement$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView reports the description text when the id is not in the layout, so every
        // view looked up here must exist.
        View view = (View) finder.findRequiredView(source, R.id.et_describe, "field 'mEtDescribe'");
        target.mEtDescribe = (EditText) finder.castView(view, R.id.et_describe, "field 'mEtDescribe'");
        view = (View) finder.findRequiredView(source, R.id.send_comment, "field 'mSendComment' and method 'onClick'");
        target.mSendComment = (Button) finder.castView(view, R.id.send_comment, "field 'mSendComment'");
        view.setOnClickListener(new SendCommentClickListener(target));
        view = (View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressbar'");
        target.mProgressbar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'mProgressbar'");
        view = (View) finder.findRequiredView(source, R.id.iv_show_sharepic, "field 'mIvshowPic'");
        target.mIvshowPic = (ImageView) finder.castView(view, R.id.iv_show_sharepic, "field 'mIvshowPic'");
        // The refuse view gets only a listener and no field, so unbind has nothing to clear for
        // it.
        view = (View) finder.findRequiredView(source, R.id.tv_refuse, "method 'onClick'");
        view.setOnClickListener(new RefuseClickListener(target));
    }

    /**
     * Only the fragment's references are cleared; the click listeners set in bind stay on the
     * views.
     */
    @Override
    public void unbind(T target) {
        target.mEtDescribe = null;
        target.mSendComment = null;
        target.mProgressbar = null;
        target.mIvshowPic = null;
    }
}
