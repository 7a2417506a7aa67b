/*
 * Part of the game-server stand-in (see GameServer): the Pay actions. Each account gets a
 * starter wallet of coupons (one usable, two expired, one of them receivable again) the first
 * time it asks; couponList splits it into usable and expired, receiveCoupon makes a receivable one
 * usable again, order prices an order with a coupon, paylog takes the pay-close log.
 */
package com.zennolio.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

class PayActions {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /** One coupon of an account. */
    static class Coupon {
        final String id;
        String code;
        final String title;
        final float money;
        final float minOrder;
        long expire;
        /** 1: can be received again once expired. */
        int oneMore;

        Coupon(String id, String code, String title, float money, float minOrder, long expire, int oneMore) {
            this.id = id;
            this.code = code;
            this.title = title;
            this.money = money;
            this.minOrder = minOrder;
            this.expire = expire;
            this.oneMore = oneMore;
        }

        boolean active() {
            return expire > System.currentTimeMillis();
        }
    }

    private final GameServer server;
    private final Map<GameServer.Account, List<Coupon>> wallets = new ConcurrentHashMap<GameServer.Account, List<Coupon>>();

    private PayActions(GameServer server) {
        this.server = server;
    }

    static void register(GameServer server) {
        PayActions pay = new PayActions(server);
        server.register("couponList", pay::couponList);
        server.register("receiveCoupon", pay::receiveCoupon);
        server.register("order", pay::order);
        server.register("paylog", p -> p.get("close_type_id") == null || p.get("close_type_id").isEmpty()
                ? GameServer.fail("缺少关闭类型") : GameServer.ok());
    }

    private List<Coupon> wallet(GameServer.Account account) {
        return wallets.computeIfAbsent(account, a -> {
            long now = System.currentTimeMillis();
            List<Coupon> coupons = new ArrayList<Coupon>();
            coupons.add(new Coupon("1", server.randomDigits(10), "新人代金券", 1, 5, now + 30 * DAY, 0));
            coupons.add(new Coupon("2", server.randomDigits(10), "限时代金券", 2, 10, now - DAY, 1));
            coupons.add(new Coupon("3", server.randomDigits(10), "周末代金券", 3, 30, now - 2 * DAY, 0));
            return Collections.synchronizedList(coupons);
        });
    }

    private Map<String, Object> couponList(Map<String, String> params) {
        GameServer.Account account = server.sessionAccount(params);
        if (account == null) {
            return GameServer.fail("请先登录");
        }
        List<Map<String, Object>> active = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> inactive = new ArrayList<Map<String, Object>>();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        synchronized (wallet(account)) {
            for (Coupon coupon : wallet(account)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("coupon_id", coupon.id);
                row.put("coupon_code", coupon.code);
                row.put("title", coupon.title);
                row.put("description", "订单满" + coupon.minOrder + "元立减" + coupon.money + "元");
                row.put("coupon_money", coupon.money);
                row.put("min_order_money", coupon.minOrder);
                row.put("expire_date", date.format(new Date(coupon.expire)));
                if (coupon.active()) {
                    row.put("expire_date_text", "剩余" + ((coupon.expire - System.currentTimeMillis()) / DAY + 1) + "天");
                    active.add(row);
                } else {
                    row.put("expire_date_text", "已过期");
                    row.put("one_more", coupon.oneMore);
                    inactive.add(row);
                }
            }
        }
        Map<String, Object> list = new LinkedHashMap<String, Object>();
        list.put("active", active);
        list.put("inactive", inactive);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", list);
        return GameServer.ok("data", data);
    }

    /** An expired coupon marked one_more is usable again for 7 days under a new code, once. */
    private Map<String, Object> receiveCoupon(Map<String, String> params) {
        GameServer.Account account = server.sessionAccount(params);
        if (account == null) {
            return GameServer.fail("请先登录");
        }
        synchronized (wallet(account)) {
            for (Coupon coupon : wallet(account)) {
                if (coupon.id.equals(params.get("coupon_id")) && coupon.code.equals(params.get("old_coupon_code"))) {
                    if (coupon.active() || coupon.oneMore != 1) {
                        return GameServer.fail("该代金券不能再次领取");
                    }
                    coupon.code = server.randomDigits(10);
                    coupon.expire = System.currentTimeMillis() + 7 * DAY;
                    coupon.oneMore = 0;
                    return GameServer.ok();
                }
            }
        }
        return GameServer.fail("代金券不存在");
    }

    /** Prices the order: a usable coupon of the user whose minimum the order reaches lowers it. */
    private Map<String, Object> order(Map<String, String> params) {
        GameServer.Account account = server.sessionAccount(params);
        if (account == null) {
            return GameServer.fail("请先登录");
        }
        double money;
        try {
            money = Double.parseDouble(params.get("money"));
        } catch (RuntimeException e) {
            return GameServer.fail("订单金额错误");
        }
        if (money <= 0) {
            return GameServer.fail("订单金额错误");
        }
        String couponCode = params.get("coupon_code");
        if (couponCode != null && !couponCode.isEmpty()) {
            Coupon used = null;
            synchronized (wallet(account)) {
                for (Coupon coupon : wallet(account)) {
                    if (coupon.code.equals(couponCode) && coupon.active()) {
                        used = coupon;
                    }
                }
            }
            if (used == null) {
                return GameServer.fail("代金券不可用");
            }
            if (money < used.minOrder) {
                return GameServer.fail("该代金券满" + used.minOrder + "元可用");
            }
            money = Math.max(0, money - used.money);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_sn", "XX" + System.currentTimeMillis() + server.randomDigits(4));
        data.put("money", Math.round(money * 100) / 100.0);
        return GameServer.ok("data", data);
    }
}
