/*
 * Plain mutable data for a user's profile, with setters that store values unchanged.
 * UserInfoActivity shows userGender 1 as male and any other value as female, and prints integral
 * and level as numbers.
 */
package com.pelmetro.dell.bean;

/**
 * 用户信息
 */
public class UserInfo {

    private String userName;
    private String userNickname;
    private String userTrueName;
    private int userGender;
    private String useAvatar;
    private String userMobile;
    private String userEmail;
    private int integral;
    private int level;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserTrueName() {
        return userTrueName;
    }

    public void setUserTrueName(String userTrueName) {
        this.userTrueName = userTrueName;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public void setUseAvatar(String useAvatar) {
        this.useAvatar = useAvatar;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
