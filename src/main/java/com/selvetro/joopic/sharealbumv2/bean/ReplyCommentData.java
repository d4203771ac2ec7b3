/*
 * Represents a reply returned after commenting. It adds comment_id to the base comment data, and
 * getLevel always reports 2.
 */
package com.selvetro.joopic.sharealbumv2.bean;

/**
 * 評論後返回的回覆數据
 */
public class ReplyCommentData extends CommentListBaseData {
    long comment_id;

    public long getComment_id() {
        return comment_id;
    }

    @Override
    public int getLevel() {
        return 2;
    }

    @Override
    public String toString() {
        return super.toString()+
                "  comment_id:"+comment_id;
    }
}
