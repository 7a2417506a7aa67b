/*
 * Part of the game-server stand-in (see GameServer): the ThirdLogin actions. thirdQQLogin
 * (qq_openid, qq_token) and thirdWeChatLogin (wx_code) log in the account bound to the QQ /
 * WeChat user, creating it on the first sign-in. The real server checks the token with QQ and
 * trades the code with WeChat for the openid; here the code is the sign-in stand-in's
 * "openid.nonce" (see com.zennolio.thirdlogin.OauthApi), usable once. The answer is the login's
 * session answer (LoginActions.session), whose p "login" takes back as type 2. An identity whose
 * account is gone is refused with ret 3, the refusal the SDK shows in its login-tip dialog.
 */
package com.zennolio.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ThirdLoginActions {
    /** ret of a refusal the SDK shows in a tip dialog. */
    static final int RET_TIP = 3;

    static void register(final GameServer server) {
        // the bound account of each identity ("qq:" / "wx:" + openid), and the WeChat codes used
        final Map<String, GameServer.Account> bound = new ConcurrentHashMap<String, GameServer.Account>();
        final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
        server.register("thirdQQLogin", p -> {
            String openId = p.get("qq_openid");
            if (empty(openId) || empty(p.get("qq_token"))) {
                return GameServer.fail("QQ授权失败，请重试");
            }
            return login(server, bound, "qq:" + openId, "qq");
        });
        server.register("thirdWeChatLogin", p -> {
            String code = p.get("wx_code");
            int dot = code == null ? -1 : code.indexOf('.');
            if (dot <= 0 || !usedCodes.add(code)) {
                return GameServer.fail("微信授权失败，请重试");
            }
            return login(server, bound, "wx:" + code.substring(0, dot), "wx");
        });
    }

    private static Map<String, Object> login(GameServer server, Map<String, GameServer.Account> bound,
                                             String identity, String prefix) {
        GameServer.Account account = bound.get(identity);
        if (account == null) {
            String uname;
            do {
                uname = prefix + server.randomDigits(8);
            } while (server.accounts.containsKey(uname));
            account = server.createAccount(uname, server.randomDigits(12));
            bound.put(identity, account);
        } else if (server.accounts.get(account.uname) != account) {
            Map<String, Object> answer = GameServer.fail("该账号已注销或不存在");
            answer.put("ret", RET_TIP);
            return answer;
        }
        server.newSession(account);
        return LoginActions.session(server, account);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
