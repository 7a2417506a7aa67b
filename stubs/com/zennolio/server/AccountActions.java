/*
 * Part of the game-server stand-in (see GameServer): the Account actions (account upgrade, phone
 * binding, account deletion). Each needs the signed-in session (phpsessid).
 */
package com.zennolio.server;

import java.util.Map;

class AccountActions {
    static void register(GameServer server) {
        // Upgrade code: to the account's phone, or, with none bound, under "uid<uid>" (the
        // stand-in prints every code it sends).
        server.register("accountUpCode", p -> {
            GameServer.Account account = server.sessionAccount(p);
            String refused = checkUpgrade(server, account, p);
            if (refused != null) {
                return GameServer.fail(refused);
            }
            server.sendCode(upgradeTarget(account));
            return GameServer.ok("msg", "验证码已发送");
        });
        server.register("accountUp", p -> {
            GameServer.Account account = server.sessionAccount(p);
            String refused = checkUpgrade(server, account, p);
            if (refused != null) {
                return GameServer.fail(refused);
            }
            if (!server.checkCode(upgradeTarget(account), p.get("phone_code"))) {
                return GameServer.fail("验证码错误");
            }
            server.accounts.remove(account.uname);
            account.uname = p.get("uname");
            account.pwd = p.get("pwd");
            account.accountUp = 1;
            server.accounts.put(account.uname, account);
            return GameServer.ok("msg", "升级成功");
        });
        server.register("sendCode", p -> {
            GameServer.Account account = server.sessionAccount(p);
            if (account == null) {
                return GameServer.fail("登录已失效，请重新登录");
            }
            String phone = p.get("phone");
            if (!isPhone(phone)) {
                return GameServer.fail("手机号格式不正确");
            }
            GameServer.Account owner = phoneOwner(server, phone);
            if ("binding".equals(p.get("type")) && owner != null && owner != account) {
                return GameServer.fail("该手机号已绑定其他账号");
            }
            server.sendCode(phone);
            return GameServer.ok("msg", "验证码已发送");
        });
        server.register("bindPhone", p -> {
            GameServer.Account account = server.sessionAccount(p);
            if (account == null) {
                return GameServer.fail("登录已失效，请重新登录");
            }
            String phone = p.get("phone");
            if (!isPhone(phone)) {
                return GameServer.fail("手机号格式不正确");
            }
            GameServer.Account owner = phoneOwner(server, phone);
            if (owner != null && owner != account) {
                return GameServer.fail("该手机号已绑定其他账号");
            }
            if (!server.checkCode(phone, p.get("code"))) {
                return GameServer.fail("验证码错误");
            }
            account.phone = phone;
            return GameServer.ok("msg", "绑定成功");
        });
        server.register("get_self_phone_code", p -> {
            GameServer.Account account = server.sessionAccount(p);
            if (account == null) {
                return GameServer.fail("登录已失效，请重新登录");
            }
            if (account.phone.isEmpty()) {
                return GameServer.fail("该账号未绑定手机");
            }
            server.sendCode(account.phone);
            return GameServer.ok("msg", "验证码已发送");
        });
        // Deletion asks what the account has: name and ID card when verified, the phone's code
        // when a phone is bound; with neither there is nothing to confirm the owner with.
        server.register("destroySelf", p -> {
            GameServer.Account account = server.sessionAccount(p);
            if (account == null || !String.valueOf(account.uid).equals(p.get("uid"))) {
                return GameServer.fail("登录已失效，请重新登录");
            }
            boolean verified = account.adult != 0;
            boolean phoneBound = !account.phone.isEmpty();
            if (!verified && !phoneBound) {
                return GameServer.fail("请先绑定手机");
            }
            if (verified && !(account.truename.equals(p.get("true_name")) && account.idcard.equalsIgnoreCase(p.get("id_card")))) {
                return GameServer.fail("姓名或身份证号码不正确");
            }
            if (phoneBound && !server.checkCode(account.phone, p.get("code"))) {
                return GameServer.fail("验证码错误");
            }
            server.accounts.remove(account.uname);
            server.sessions.remove(account.session);
            account.session = null;
            return GameServer.ok("msg", "账号已注销");
        });
    }

    /** Why an upgrade request is refused, or null. */
    private static String checkUpgrade(GameServer server, GameServer.Account account, Map<String, String> p) {
        if (account == null || !String.valueOf(account.uid).equals(p.get("uid"))) {
            return "登录已失效，请重新登录";
        }
        if (account.accountUp == 1) {
            return "该账号已升级";
        }
        String uname = p.get("uname");
        if (uname == null || uname.isEmpty() || p.get("pwd") == null || p.get("pwd").isEmpty()) {
            return "请输入账号和密码";
        }
        GameServer.Account other = server.accounts.get(uname);
        if (other != null && other != account) {
            return "该账号已存在";
        }
        return null;
    }

    private static String upgradeTarget(GameServer.Account account) {
        return account.phone.isEmpty() ? "uid" + account.uid : account.phone;
    }

    private static GameServer.Account phoneOwner(GameServer server, String phone) {
        for (GameServer.Account account : server.accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
