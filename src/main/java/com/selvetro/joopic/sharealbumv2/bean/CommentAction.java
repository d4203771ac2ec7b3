/*
 * Action codes for comments: string codes for top, untop, public and unpublic, and integer codes
 * for like, favorite, share and star. The fields are static but not final, so code elsewhere can
 * reassign them at runtime.
 */
package com.selvetro.joopic.sharealbumv2.bean;

/**
 *
 * 评论动作
 */
public class CommentAction {
    /**
     * String codes for changing a comment's pinned or public state.
     */
    public static String COMMENT_ACTION_TOP = "top";
    public static String COMMENT_ACTION_UNTOP = "untop";
    public static String COMMENT_ACTION_PUBLIC = "public";
    public static String COMMENT_ACTION_UNPUBLIC = "unpublic";

    /**
     * Integer codes for user reactions; the values are not consecutive.
     */
    public static int COMMENT_ACTION_LIKE = 1;
    public static int COMMENT_ACTION_FAVORITE = 2;
    public static int COMMENT_ACTION_SHARE = 4;
    public static int COMMENT_ACTION_STAR = 5;

}
