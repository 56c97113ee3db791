/*
 * Plain profile holder with getters and setters, and no checks or conversions. Callers parse the
 * text fields and keep the ranges ordered themselves.
 */
package com.galdaro.xband.cache;

/**
 * The signed-in user's profile. Height is in cm and weight in grams, both as text; birthday is
 * "yyyy-MM-dd"; gender 0 is male. The blood pressure ranges (mmHg) and the step target are set
 * on the registration and settings screens.
 */
public class UserInfo {
    private int userId;
    private String mobile;
    private String email;
    private String nickname;
    /**
     * Held exactly as set. This class does no hashing or clearing.
     */
    private String password;
    private String openId;
    private String avatar;
    private String birthday;
    /**
     * Defaults to 0, so an unset profile reads as male.
     */
    private int gender;
    /**
     * Text in cm, such as "170". Callers must parse it and handle null or non-numeric text.
     */
    private String height;
    /**
     * Text in grams, so 65 kg is "65000" and must be divided by 1000 to show kilograms.
     */
    private String weight;
    private long registerTime;
    /**
     * Systolic range from sbpFrom to sbpTo, for example 90 to 140. Nothing here enforces from ≤
     * to.
     */
    private int sbpFrom;
    private int sbpTo;
    /**
     * Diastolic range, likewise unchecked, for example 60 to 90.
     */
    private int dbpFrom;
    private int dbpTo;
    /**
     * Defaults to 0 until the registration or settings screen sets it, so readers must cope with a
     * zero target.
     */
    private int stepTarget;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public int getSbpFrom() {
        return sbpFrom;
    }

    public void setSbpFrom(int sbpFrom) {
        this.sbpFrom = sbpFrom;
    }

    public int getSbpTo() {
        return sbpTo;
    }

    public void setSbpTo(int sbpTo) {
        this.sbpTo = sbpTo;
    }

    public int getDbpFrom() {
        return dbpFrom;
    }

    public void setDbpFrom(int dbpFrom) {
        this.dbpFrom = dbpFrom;
    }

    public int getDbpTo() {
        return dbpTo;
    }

    public void setDbpTo(int dbpTo) {
        this.dbpTo = dbpTo;
    }

    public int getStepTarget() {
        return stepTarget;
    }

    public void setStepTarget(int stepTarget) {
        this.stepTarget = stepTarget;
    }
}
