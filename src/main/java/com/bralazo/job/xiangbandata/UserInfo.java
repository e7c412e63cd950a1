/*
 * Serializable bean holding one user's profile: mostly String properties, one int flag and a list
 * of Recent items, each read and written through a matching getter and setter with no validation,
 * parsing or copying. Setters store the passed reference as is, so a list given to setRecentList
 * stays shared with the caller, and getRecentList returns that same object. Java serialization of
 * a non-null list succeeds only if its Recent elements are serializable too.
 */
package com.bralazo.job.xiangbandata;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, the runtime derives one from the class structure, so changing
 * its fields or methods makes previously serialized instances fail to deserialize.
 */
public class UserInfo implements Serializable {
    /**用户信息**/

    private String is_focus_new;
    private String is_gambit_new;
    private String is_reply_new;
    private String is_info;
    private String uid;
    private String is_see;
    /**
     * The only primitive field: it reads 0 until set, whereas every String field reads null.
     */
    private int is_focuss;
    /**
     * Counts such as this one are kept as text; callers must parse them, and a non-numeric value
     * is not rejected here.
     */
    private String focus_num;
    private String fans_num;
    private String reply_num;
    private String gambit_num;
    private String nike_name;
    private String age;
    private String gender;
    private String avatar;
    /**
     * Null until setRecentList is called; nothing here creates an empty list.
     */
    private List<Recent> recentList;
    private String is_blacklist;
    private String total;

    public String getIs_focus_new() {
        return is_focus_new;
    }

    public void setIs_focus_new(String is_focus_new) {
        this.is_focus_new = is_focus_new;
    }

    public String getIs_gambit_new() {
        return is_gambit_new;
    }

    public void setIs_gambit_new(String is_gambit_new) {
        this.is_gambit_new = is_gambit_new;
    }

    public String getIs_reply_new() {
        return is_reply_new;
    }

    public void setIs_reply_new(String is_reply_new) {
        this.is_reply_new = is_reply_new;
    }

    public String getIs_info() {
        return is_info;
    }

    public void setIs_info(final String is_info) {
        this.is_info = is_info;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public String getIs_see() {
        return is_see;
    }

    public void setIs_see(String is_see) {
        this.is_see = is_see;
    }

    public int getIs_focuss() {
        return is_focuss;
    }

    /**
     * Takes a primitive int, so unlike the String setters it cannot clear the value to null.
     */
    public void setIs_focuss(int is_focuss) {
        this.is_focuss = is_focuss;
    }

    public String getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(String focus_num) {
        this.focus_num = focus_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getGambit_num() {
        return gambit_num;
    }

    public void setGambit_num(String gambit_num) {
        this.gambit_num = gambit_num;
    }

    public String getNike_name() {
        return nike_name;
    }

    public void setNike_name(String nike_name) {
        this.nike_name = nike_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<Recent> getRecentList() {
        return recentList;
    }

    public void setRecentList(List<Recent> recentList) {
        this.recentList = recentList;
    }

    public String getIs_blacklist() {
        return is_blacklist;
    }

    public void setIs_blacklist(String is_blacklist) {
        this.is_blacklist = is_blacklist;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
