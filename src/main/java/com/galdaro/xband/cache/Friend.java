/*
 * Plain Serializable holder for one friend entry. Every field has a getter and setter, and nothing
 * is derived or checked. Int fields default to 0, so an unset sex reads as male and an unset
 * accept reads as a request to me. String fields, including spellName, stay null until set, so
 * code sorting or showing them must allow for null.
 */
package com.galdaro.xband.cache;

import java.io.Serializable;

/**
 * A friend (or friend request) from the server; passed between screens as a Serializable extra.
 * sex 0 is male; accept 0 is a request to me, 1 one I sent; spellName is the sort key.
 */
public class Friend implements Serializable {
    private int id;
    private String name;
    private String markName;
    private String spellName;
    private String phone;
    private String photo;
    private int sex;
    private int todayStep;
    /**
     * Stored as given. This class does not compute or check the rank.
     */
    private int rankIndex;
    /**
     * Only 0 and 1 have a stated meaning. Any other value is stored unchanged.
     */
    private int accept;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getSpellName() {
        return spellName;
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTodayStep() {
        return todayStep;
    }

    public void setTodayStep(int todayStep) {
        this.todayStep = todayStep;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public void setRankIndex(int rankIndex) {
        this.rankIndex = rankIndex;
    }

    public int getAccept() {
        return accept;
    }

    public void setAccept(int accept) {
        this.accept = accept;
    }
}
