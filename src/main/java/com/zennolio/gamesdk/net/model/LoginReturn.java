/*
 * Holds the login answer: identity (uid, uname, sessionid), phone binding, anti-addiction prompt
 * data and account-upgrade state. XxHttpUtils.build sends getSessionid of the object held in
 * XxBaseInfo.gSessionObj as phpsessid, so whatever is stored there sets the session of later
 * requests. Setters exist only for uname, the phone fields, adult, fcm and is_account_up; all
 * other fields are read-only.
 */
package com.zennolio.gamesdk.net.model;

import java.util.Arrays;

/**
 * The session the server answers a login with.
 */
public class LoginReturn extends BaseData {
    private String uid;
    private String uname;
    private String sessionid;
    /** The password a third-party login is stored with. */
    private String p;
    private String bindPhone;
    private String mobile;
    /** 1: prompt to bind a phone after login. */
    private int bps;
    private int is_sm_pop;
    private String[] sm_buttons;
    private String sm_message;
    /**
     * sm_s is null until set; check it before calling getLogin.
     */
    private SmSwitch sm_s;
    private int adult;
    private String fcm;
    private int is_account_up;
    private String next_step;

    /** Where the anti-addiction tip is shown: login 1 shows it after a login. */
    public static class SmSwitch {
        /**
         * 0 until set, which is not the 1 that shows the tip.
         */
        private int login;

        public int getLogin() {
            return login;
        }
    }

    public String getUid() { return uid; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getSessionid() { return sessionid; }
    public String getP() { return p; }
    public String getBindPhone() { return bindPhone; }
    public void setBindPhone(String bindPhone) { this.bindPhone = bindPhone; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public int getBps() { return bps; }
    public int getIs_sm_pop() { return is_sm_pop; }
    /**
     * Returns the stored array itself, so changes made to it show in this object.
     */
    public String[] getSm_buttons() { return sm_buttons; }
    public String getSm_message() { return sm_message; }
    public SmSwitch getSm_s() { return sm_s; }
    public int getAdult() { return adult; }
    public void setAdult(int adult) { this.adult = adult; }
    public String getFcm() { return fcm; }
    public void setFcm(String fcm) { this.fcm = fcm; }
    public int getIs_account_up() { return is_account_up; }
    public void setIs_account_up(int is_account_up) { this.is_account_up = is_account_up; }
    public String getNext_step() { return next_step; }

    /**
     * Leaves out p, mobile, sm_message, sm_s, fcm, is_account_up, ret and msg; Arrays.toString
     * prints "null" for a missing button array.
     */
    @Override
    public String toString() {
        return "LoginReturn{uid=" + uid + ", uname=" + uname + ", sessionid=" + sessionid + ", bindPhone=" + bindPhone
                + ", bps=" + bps + ", is_sm_pop=" + is_sm_pop + ", sm_buttons=" + Arrays.toString(sm_buttons)
                + ", adult=" + adult + ", next_step=" + next_step + "}";
    }
}
