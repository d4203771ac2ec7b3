/*
 * Public-field record of a user identity tied to a named platform, holding its id, avatar URL,
 * nickname, gender, access token and extra info.
 */
package com.selvetro.joopic.ui.bean;

public class ThirdUserInfo {
    public String Uid;
    public String headImageUrl;
    public String nickName;
    public int gender;
    public String accessToken;
    public String platForm;
    public String extraInfo;

    @Override
    public String toString() {
        // extraInfo is left out of this text, while accessToken is printed in full.
        return "ThirdUserInfo{" +
                "Uid='" + Uid + '\'' +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender=" + gender +
                ", accessToken='" + accessToken + '\'' +
                ", platForm='" + platForm + '\'' +
                '}';
    }
}
