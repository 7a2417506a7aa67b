/*
 * Part of the game-server stand-in (see GameServer): the Auth actions (real-name authentication,
 * logout, password reset by phone).
 */
package com.zennolio.server;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AuthActions {
    /** A password reset in progress: the account it is for and whether its code was checked. */
    private static class Reset {
        final GameServer.Account account;
        final String phone;
        boolean checked;

        Reset(GameServer.Account account, String phone) {
            this.account = account;
            this.phone = phone;
        }
    }

    static void register(GameServer server) {
        Map<String, Reset> resets = new ConcurrentHashMap<String, Reset>();

        server.register("bind_phone_code", p -> {
            if (server.sessionAccount(p) == null) {
                return GameServer.fail("登录已失效，请重新登录");
            }
            if (!isPhone(p.get("phone"))) {
                return GameServer.fail("手机号格式不正确");
            }
            server.sendCode(p.get("phone"));
            return GameServer.ok();
        });
        server.register("setFcm", p -> verify(server, p, false));
        server.register("setFcmAndPhone", p -> verify(server, p, true));
        server.register("logout", p -> {
            if (String.valueOf(p.get("phpsessid")).isEmpty()) {
                return GameServer.ok(); // not signed in (a refused login): no session to end
            }
            GameServer.Account account = server.sessionAccount(p);
            if (account == null) {
                return GameServer.fail("登录已失效，请重新登录");
            }
            server.sessions.remove(account.session);
            account.session = null;
            return GameServer.ok();
        });
        server.register("getpwd_mobile_code", p -> {
            GameServer.Account account = server.accounts.get(String.valueOf(p.get("uname")));
            if (account == null) {
                return GameServer.fail("用户不存在");
            }
            if (account.phone.isEmpty() || !account.phone.equals(p.get("phone"))) {
                return GameServer.fail("该手机号不是此账号绑定的手机号");
            }
            server.sendCode(account.phone);
            String sessionid = server.randomDigits(16);
            resets.put(sessionid, new Reset(account, account.phone));
            return GameServer.ok("sessionid", sessionid);
        });
        server.register("getpwd_mobile_check", p -> {
            Reset reset = resets.get(String.valueOf(p.get("phpsessid")));
            if (reset == null || !reset.account.uname.equals(p.get("uname")) || !reset.phone.equals(p.get("phone"))) {
                return GameServer.fail("请先获取验证码");
            }
            if (!server.checkCode(reset.phone, p.get("code"))) {
                return GameServer.fail("验证码错误");
            }
            reset.checked = true;
            return GameServer.ok();
        });
        server.register("getpwd_mobile_reset", p -> {
            Reset reset = resets.get(String.valueOf(p.get("phpsessid")));
            if (reset == null || !reset.checked || !reset.account.uname.equals(p.get("uname"))) {
                return GameServer.fail("请先验证手机号");
            }
            String pwd = p.get("newpwd");
            if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
                return GameServer.fail("密码长度为6-20位");
            }
            reset.account.pwd = pwd;
            resets.remove(p.get("phpsessid"));
            return GameServer.ok();
        });
    }

    /** setFcm / setFcmAndPhone: name and ID card, with phone and its code when withPhone. */
    private static Map<String, Object> verify(GameServer server, Map<String, String> p, boolean withPhone) {
        GameServer.Account account = server.sessionAccount(p);
        if (account == null) {
            return GameServer.fail("登录已失效，请重新登录");
        }
        String name = p.getOrDefault("truename", "");
        String idcard = p.getOrDefault("idcard", "").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return GameServer.fail("请输入正确的真实姓名");
        }
        LocalDate birth = birthDate(idcard);
        if (birth == null) {
            return GameServer.fail("身份证号格式不正确");
        }
        if (withPhone) {
            if (!isPhone(p.get("mobile"))) {
                return GameServer.fail("手机号格式不正确");
            }
            if (!server.checkCode(p.get("mobile"), p.get("code"))) {
                return GameServer.fail("验证码错误");
            }
            account.phone = p.get("mobile");
        }
        account.truename = name;
        account.idcard = idcard;
        account.adult = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 2;
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("adult", account.adult);
        data.put("mobile", account.phone);
        return GameServer.ok("data", data);
    }

    /** The birth date of an 18-character ID card number whose check character is right, or null. */
    static LocalDate birthDate(String idcard) {
        if (!idcard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idcard.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
