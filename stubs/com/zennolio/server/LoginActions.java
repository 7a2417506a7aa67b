/*
 * Part of the game-server stand-in (see GameServer): the Login actions.
 * register: a new account with a generated name and password (uname, p) and its session.
 * login (uname, pwd, type, phpsessid): type 1 checks the password, type 2 its MD5 (the p a phone
 * or third-party login hands out); a phpsessid of the same account keeps that session.
 * login_mobile_code (phone): sends an SMS code. login_mobile (phone, code): logs in the account
 * bound to the phone, creating it on the first login; p is the password's MD5.
 * loginInitConfig (uname): the login config from the config map (login_mode,
 * account_login_disabled, coupon_hd_url, flow_type).
 * The session answer follows the config map too: bps 1 asks accounts without a phone to bind
 * one; sm_login 1 shows the real-name tip to accounts not yet verified; sm_refuse 1 refuses the
 * login (ret 2) of accounts not verified as adult; the tip's buttons and message are sm_buttons
 * and sm_message; next_step is passed on. is_account_up tells an upgraded account.
 */
package com.zennolio.server;

import java.util.LinkedHashMap;
import java.util.Map;

class LoginActions {
    static void register(final GameServer server) {
        server.register("register", p -> {
            String uname;
            do {
                uname = "xx" + server.randomDigits(8);
            } while (server.accounts.containsKey(uname));
            GameServer.Account account = server.createAccount(uname, server.randomDigits(8));
            return GameServer.ok("uname", account.uname, "p", account.pwd, "sessionid", server.newSession(account));
        });
        server.register("login", p -> {
            GameServer.Account account = empty(p.get("uname")) ? null : server.accounts.get(p.get("uname"));
            if (account == null) {
                return GameServer.fail("账号不存在");
            }
            String pwd = "2".equals(p.get("type")) ? ThirdLoginActions.md5(account.pwd) : account.pwd;
            if (!pwd.equals(p.get("pwd"))) {
                return GameServer.fail("密码错误");
            }
            if (server.sessionAccount(p) != account) {
                server.newSession(account);
            }
            return session(server, account);
        });
        server.register("login_mobile_code", p -> {
            String phone = p.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return GameServer.fail("请输入正确的手机号");
            }
            server.sendCode(phone);
            return GameServer.ok();
        });
        server.register("login_mobile", p -> {
            String phone = p.get("phone");
            if (!server.checkCode(phone, p.get("code"))) {
                return GameServer.fail("验证码错误或已失效");
            }
            GameServer.Account account = null;
            for (GameServer.Account a : server.accounts.values()) {
                if (phone.equals(a.phone)) {
                    account = a;
                }
            }
            if (account == null) {
                account = server.createAccount(server.accounts.containsKey(phone) ? "m" + phone : phone, server.randomDigits(12));
                account.phone = phone;
            }
            server.newSession(account);
            return session(server, account);
        });
        server.register("loginInitConfig", p -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("loginMode", String.valueOf(server.config.getOrDefault("login_mode", "0")));
            data.put("accountLoginDisabled", Integer.valueOf(1).equals(server.config.get("account_login_disabled")));
            data.put("couponHdState", server.config.get("coupon_hd_url") != null);
            data.put("couponHdUrl", server.config.get("coupon_hd_url"));
            data.put("flow_type", server.config.getOrDefault("flow_type", 0));
            return GameServer.ok("data", data);
        });
    }

    /** The session answer of a login: the account, its session and the prompts due after login. */
    static Map<String, Object> session(GameServer server, GameServer.Account account) {
        Object smButtons = server.config.getOrDefault("sm_buttons", new String[]{"btn_autonym", "btn_wait_autonym"});
        Object smMessage = server.config.getOrDefault("sm_message", "根据国家防沉迷规定，游戏用户需进行实名认证，请尽快完成实名。");
        if (Integer.valueOf(1).equals(server.config.get("sm_refuse")) && account.adult != 1) {
            Map<String, Object> refused = GameServer.fail(String.valueOf(smMessage));
            refused.put("ret", 2);
            refused.put("is_sm_pop", 1);
            refused.put("sm_buttons", smButtons);
            refused.put("sm_message", smMessage);
            return refused;
        }
        Map<String, Object> answer = GameServer.ok("uid", account.uid, "uname", account.uname,
                "sessionid", account.session, "p", ThirdLoginActions.md5(account.pwd),
                "bindPhone", empty(account.phone) ? "0" : "1", "mobile", account.phone,
                "bps", server.config.getOrDefault("bps", 0), "adult", account.adult,
                "next_step", server.config.get("next_step"), "is_account_up", account.accountUp);
        if (Integer.valueOf(1).equals(server.config.get("sm_login")) && account.adult == 0) {
            Map<String, Object> smSwitch = new LinkedHashMap<String, Object>();
            smSwitch.put("login", 1);
            answer.put("sm_s", smSwitch);
            answer.put("is_sm_pop", 1);
            answer.put("sm_buttons", smButtons);
            answer.put("sm_message", smMessage);
        }
        return answer;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
