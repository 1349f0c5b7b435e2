package com.drarilin.publiclib.model;

/**
 * The signed-in user, stored as JSON under "userModel".
 */
public class UserModel {
    public String userCnName;
    public String signature;
    public String icon;
    /** 1 when the user may manage roles. */
    public int hr;
    public String companyName;
    public String departmentName;
    public String position;
    public String landline;
    public String shortNum;
    public String email;

    public UserModel() {
    }
}
