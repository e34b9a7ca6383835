/*
 * A serializable record for one ranking entry: the user's id, type, nickname and avatar, a
 * free-form data value, a row number and a sort value. Each has a plain getter and setter.
 */
package com.zenletia.sdk.login.bean;

import java.io.Serializable;

public class RankInfo  implements Serializable {

    public String uid;
    public String type;
    public String nickname;
    public String avatar;
    /**
     * Typed as Object, so it can hold a value of any type.
     */
    public Object data;
    /**
     * The getter and setter for this field keep its underscore in their names.
     */
    public int row_num;
    public int sort;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getRow_num() {
        return row_num;
    }

    public void setRow_num(int row_num) {
        this.row_num = row_num;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
