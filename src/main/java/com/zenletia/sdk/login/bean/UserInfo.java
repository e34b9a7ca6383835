package com.zenletia.sdk.login.bean;

import java.io.Serializable;

/**
 * The signed-in user. Stored with Gson under "login.userInfo", so the field names are the stored
 * keys.
 */
public class UserInfo implements Serializable, Cloneable {
    /**
     * Fixed, so Java-serialized copies stay readable after fields change.
     */
    public static final long serialVersionUID = 3120870415290611347L;

    /**
     * Gson matches stored keys by field name, so renaming a field loses its value in data already
     * stored.
     */
    public String username;
    public String password;
    public String pid;
    public String uid;
    public String nickname;
    /**
     * 1 for a password (guest) user; the login plugins use their own types.
     */
    public int plat;
    public String email;
    public String token;
    public boolean noAds;
    /**
     * Boxed, so an unset value is null and can be told apart from 0.
     */
    public Integer sex;
    public String birthday;
    public String phone;
    public String picture;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    /**
     * Email, token, sex, birthday, phone and picture have setters only; they are read through the
     * public fields.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNoAds() {
        return noAds;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Every field is a primitive or an immutable value, so the shallow copy shares no mutable
     * state.
     */
    @Override
    public UserInfo clone() {
        try {
            // Cannot throw, because the class implements Cloneable. The catch exists only because
            // the checked exception must be handled.
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
