/*
 * Public-field holder for one user entry, with no methods or checks.
 */
package com.selvetro.joopic.bean;

public class UserListBean {
    public long userId;
    public long addTime;
    public long f2fAddTime;
    public String avator;
    public String nickname;
    public long galleryID;
}
