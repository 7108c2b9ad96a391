package com.vallatix.elt.bean;

/**
 * The logged-in user as the pages cache it under "user" (read by Gson).
 */
public class UserBean {
    private String userId;
    private String headImg;
    private String userMobile;
    private String userName;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }
}
