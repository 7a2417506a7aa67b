/*
 * Stores the saved accounts as one Account array under xinxin_accounts through SPUtils, and the
 * last login under separate xinxin_account and xinxin_password keys. Each change reads the whole
 * list into a new ArrayList, edits it and writes the whole list back. Accounts are matched by
 * exact uname. saveAccount moves a returning account to the front instead of adding a duplicate,
 * and removeAccount clears the last-login keys only when they name the removed account.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

import com.zennolio.game.sdk.XXSDKContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地保存的账号：登录过的账号列表（最近的在前），以及最近一次登录的账号和密码
 * （xinxin_account / xinxin_password，自动登录用）
 */
public class LocalAccountUtils {
    private static final String KEY_ACCOUNTS = "xinxin_accounts";

    /** 一个已保存的账号，未勾选保存密码时密码为空 */
    public static class Account {
        public String uname;
        public String pwd;

        Account(String uname, String pwd) {
            this.uname = uname;
            this.pwd = pwd;
        }
    }

    /**
     * 已保存的账号列表，没有时为空列表
     */
    public static List<Account> getAccountList() {
        // Without an SDK context it returns an empty list rather than null, so callers can iterate
        // at once.
        Context context = XXSDKContext.getContext();
        if (context == null) {
            return new ArrayList<Account>();
        }
        Account[] accounts = (Account[]) SPUtils.getObj(context, KEY_ACCOUNTS, null, Account[].class);
        // Copies into an ArrayList because Arrays.asList has a fixed size, and saveAccount and
        // removeAccount add and remove entries.
        return accounts == null ? new ArrayList<Account>() : new ArrayList<Account>(Arrays.asList(accounts));
    }

    /**
     * 账号是否在已保存的列表里
     */
    public static boolean containsAccount(String uname) {
        return find(getAccountList(), uname) != null;
    }

    /**
     * 登录成功后保存账号，放到列表最前并记为最近一次登录的账号；savePassword 为 false 时不保存密码
     */
    public static void saveAccount(Context context, String uname, String password, boolean savePassword) {
        // With savePassword false, the stored password is empty both in the list and in
        // xinxin_password, replacing any password saved before.
        String pwd = savePassword ? password : "";
        List<Account> accounts = getAccountList();
        // For a new name find returns null and remove(null) changes nothing, so this line handles
        // both new and returning accounts. For example, list [b, a] and saving a gives [a, b].
        accounts.remove(find(accounts, uname));
        accounts.add(0, new Account(uname, pwd));
        SPUtils.putObj(context, KEY_ACCOUNTS, accounts);
        SPUtils.put(context, "xinxin_account", uname);
        SPUtils.put(context, "xinxin_password", pwd);
    }

    /**
     * 从列表删除账号；是最近一次登录的账号时一并清除，不再自动登录
     */
    public static void removeAccount(String uname) {
        Context context = XXSDKContext.getContext();
        List<Account> accounts = getAccountList();
        // Stops when there is no context or the name was not in the list; remove returns false
        // when find returned null.
        if (context == null || !accounts.remove(find(accounts, uname))) {
            return;
        }
        SPUtils.putObj(context, KEY_ACCOUNTS, accounts);
        // The last-login keys are cleared only for this account; removing any other account leaves
        // auto-login as it is.
        if (uname.equals(XxUtils.getStringKeyForValue(context, "xinxin_account"))) {
            SPUtils.remove(context, "xinxin_account");
            SPUtils.remove(context, "xinxin_password");
        }
    }

    private static Account find(List<Account> accounts, String uname) {
        for (Account account : accounts) {
            // Skips entries with a null uname; the first match wins.
            if (account.uname != null && account.uname.equals(uname)) {
                return account;
            }
        }
        return null;
    }
}
