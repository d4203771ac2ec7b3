/*
 * Public-field row for one gallery user, holding ids, times, nickname and avatar.
 */
package com.selvetro.joopic.ui.bean;

public class UserListBean {

    public long galleryID;
    public long userId;
    public long addTime;
    public String nickname;
    public String avator;
    public long f2fAddTime;
}
