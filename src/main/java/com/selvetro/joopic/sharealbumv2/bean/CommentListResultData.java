/*
 * Top-level comment entry that adds the media id and a list of replies to the base comment fields.
 * The reply list is created on the first `addReplyCommentData` call, so `getReplies` may return
 * null when no reply has been added.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import java.util.ArrayList;

public class CommentListResultData extends CommentListBaseData {

    long media_id;

    ArrayList<ReplyCommentData> replies;

    /**
     * Creates the list on demand, so the first added reply never hits a null list.
     */
    public void addReplyCommentData(ReplyCommentData replyCommentData){
        if (replies == null){
            replies = new ArrayList<ReplyCommentData>();
        }
        // newest reply goes first
        replies.add(0,replyCommentData);
    }

    public int getLevel(){
        return 1;
    }

    public long getMedia_id() {
        return media_id;
    }

    /**
     * Returns the live list, not a copy; it may be null.
     */
    public ArrayList<ReplyCommentData> getReplies() {
        return replies;
    }

    /**
     * When `replies` is null, the replies part is empty. Otherwise each reply is wrapped in braces
     * with a trailing comma, such as "[{a},{b},]".
     */
    public String toString(){
        StringBuilder replyCommonList = new StringBuilder();
        if (replies != null){
            replyCommonList.append("[");
            for (ReplyCommentData data : replies){
                replyCommonList.append("{");
                replyCommonList.append(data.toString());
                replyCommonList.append("},");
            }
            replyCommonList.append("]");
        }

        return super.toString() +
                "  media_id:" + media_id +
                "  praised:" + praised +
                "  replies:" + replyCommonList.toString();
    }

}
