/*
 * Part of the game-server stand-in (see GameServer): the Gift actions. The server keeps a gift
 * list with stock; each account's claimed codes are kept per gift.
 *   gamecode      the gift list for the session's account (had, its code, num = stock left);
 *                 with action=my only the gifts the account has claimed
 *   get_gamecode  claims gift hd: a new code, one less in stock; refused when sold out or had
 */
package com.zennolio.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GiftActions {
    /** One gift: its texts, the codes left, and the code each account (by uid) claimed. */
    static class Gift {
        final String hd;
        final String name;
        final String content;
        final String usage;
        final String eDate;
        int stock;
        final Map<Integer, String> codes = new LinkedHashMap<Integer, String>();

        Gift(String hd, String name, String content, String usage, String eDate, int stock) {
            this.hd = hd;
            this.name = name;
            this.content = content;
            this.usage = usage;
            this.eDate = eDate;
            this.stock = stock;
        }
    }

    static void register(final GameServer server) {
        final Map<String, Gift> gifts = new LinkedHashMap<String, Gift>();
        gifts.put("1", new Gift("1", "新手礼包", "金币x1000，体力药水x5", "进入游戏后在设置-兑换码中输入", "2099-12-31", 100));
        gifts.put("2", new Gift("2", "限量礼包", "钻石x200，稀有坐骑x1", "进入游戏后在设置-兑换码中输入", "2099-06-30", 1));

        server.register("gamecode", p -> {
            GameServer.Account account = server.sessionAccount(p);
            if (account == null) {
                return GameServer.fail("登录已失效，请重新登录");
            }
            boolean mine = "my".equals(p.get("action"));
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            synchronized (gifts) {
                for (Gift gift : gifts.values()) {
                    String code = gift.codes.get(account.uid);
                    if (mine && code == null) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("hd", gift.hd);
                    row.put("name", gift.name);
                    row.put("content", gift.content);
                    row.put("usage", gift.usage);
                    row.put("img", "http://127.0.0.1:" + server.port() + "/gift/" + gift.hd + ".png");
                    row.put("e_date", gift.eDate);
                    row.put("num", String.valueOf(gift.stock));
                    row.put("had", code == null ? 0 : 1);
                    row.put("code", code == null ? "" : code);
                    data.add(row);
                }
            }
            return GameServer.ok("data", data);
        });

        server.register("get_gamecode", p -> {
            GameServer.Account account = server.sessionAccount(p);
            if (account == null) {
                return GameServer.fail("登录已失效，请重新登录");
            }
            synchronized (gifts) {
                Gift gift = gifts.get(p.get("hd"));
                if (gift == null) {
                    return GameServer.fail("礼包不存在");
                }
                if (gift.codes.containsKey(account.uid)) {
                    return GameServer.fail("您已领取过该礼包");
                }
                if (gift.stock <= 0) {
                    return GameServer.fail("礼包已领完");
                }
                String code = "GIFT" + gift.hd + server.randomDigits(8);
                gift.stock--;
                gift.codes.put(account.uid, code);
                return GameServer.ok("code", code);
            }
        });
    }
}
