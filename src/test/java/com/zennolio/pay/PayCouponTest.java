/*
 * Checks paying through PayDialogHelper against GameServer. A signed-in player opens the pay
 * dialog for an order, may pick a coupon from CouponDialog, and pays through BillingClient; the
 * test then reads the server's "order" and "paylog" requests and the codes in results. signIn puts
 * a server account and session into XxBaseInfo.gSessionObj, so it has to run before
 * showShowPayDialog-style calls that need a user. order builds the game's pay parameters. The skin
 * and the orientation decide which dialog class is added, and this is checked by tag and
 * instanceof.
 */
package com.zennolio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zennolio.billing.BillingClient;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.PayDialogHelper;
import com.zennolio.gamesdk.dialog.CouponDialog;
import com.zennolio.gamesdk.dialog.PayDialog;
import com.zennolio.gamesdk.dialog.PayLandDialog;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.skin.redpacket.dialog.RedPacketPayDialog;
import com.zennolio.server.GameServer;
import com.zennolio.testutil.SdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Pay with a coupon, the coupon tabs, and the pay helper's settings. */
public class PayCouponTest extends SdkTestBase {

    @After
    public void closeActivity() {
        // Whether paying succeeds follows this flag: it stays false for the failing flows and is
        // set true only in the paid test, so it is cleared before the next test.
        BillingClient.setPaid(false);
        // Destroys the screens, so their event-bus registrations end with the test.
        controller.pause().stop().destroy();
    }

    /**
     * Builds the LoginReturn with Gson from JSON holding ret 1, the account's uid, the name and
     * the session id, then reports a login to XXSDK. The session is returned so a test can compare
     * it with the helper's token.
     */
    private String signIn(String uname) {
        GameServer.Account account = server.createAccount(uname, "pw123456");
        String session = server.newSession(account);
        XxBaseInfo.gSessionObj = new Gson().fromJson("{\"ret\":1,\"uid\":\"" + account.uid + "\",\"uname\":\""
                + uname + "\",\"sessionid\":\"" + session + "\"}", LoginReturn.class);
        XXSDK.getInstance().onLoginResult("{}");
        return session;
    }

    /**
     * The order id comes from the double, so order(6) gives "cp-6.0", the order_id later found in
     * the close log.
     */
    private static XXPayParams order(double price) {
        XXPayParams params = new XXPayParams();
        params.setOrderID("cp-" + price);
        params.setPrice(price);
        params.setProductId("p60");
        params.setProductName("60元宝");
        params.setServerId("s1");
        params.setRoleId("r1");
        return params;
    }

    /** The coupon list of the open CouponDialog's tab (its child fragment), once it holds n rows. */
    private ListView couponList(String tag, int n) {
        // CouponDialog keeps its tabs as child fragments, so a tab is found through its child
        // fragment manager and not the activity's.
        Fragment child = ((CouponDialog) fragment("xxCouponDialog")).getChildFragmentManager().findFragmentByTag(tag);
        final ListView list = (ListView) view(child.getView(), "rlv_notice");
        // The rows come from a server answer on another thread, so this waits for exactly n rows.
        // Waiting for an exact count also shows that a row was added or removed after an action.
        waitFor(() -> list.getAdapter().getCount() == n);
        return list;
    }

    private static View row(ListView list, int position) {
        // Makes a row view straight from the adapter, with no view to reuse, so its buttons can be
        // clicked without laying out the list.
        return list.getAdapter().getView(position, null, list);
    }

    private Map<String, String> lastCloseLog() {
        // Paylog posts are sent asynchronously. The last one received belongs to the close action
        // just taken, and earlier ones stay in the list.
        waitFor(() -> server.requests("paylog").size() > 0);
        return server.requests("paylog").get(server.requests("paylog").size() - 1);
    }

    @Test
    public void payWithCouponRefusedThenCancel() {
        signIn("pay_user");
        // Without a qualifier the helper adds a PayDialog under xxPayDialog. The order of 6 shows
        // as ¥6.00.
        PayDialogHelper.getInstance().showPayDialog(activity, "xinxin", order(6));
        View pay = fragment("xxPayDialog").getView();
        assertTrue(fragment("xxPayDialog") instanceof PayDialog); // portrait
        assertEquals("60元宝", text(pay, "xinxin_tv_pay_product"));
        assertEquals("¥6.00", text(pay, "xinxin_tv_pay_real_price"));

        view(pay, "xinxin_tv_pay_coupon").performClick();
        // The one active coupon. Using it closes CouponDialog and takes 1.00 off, so 6.00 becomes
        // 5.00.
        ListView active = couponList("xxGiftBagFragment", 1);
        view(row(active, 0), "tv_coupon_use").performClick();
        idle();
        assertNull(fragment("xxCouponDialog"));
        assertEquals("-¥1.00", text(pay, "xinxin_tv_pay_coupon"));
        assertEquals("¥5.00", text(pay, "xinxin_tv_pay_real_price"));

        // While BillingClient is unpaid, paying ends in result 11 "pay fail". The order post
        // carries alipay, the way used when none was picked, and the chosen coupon's code.
        view(pay, "xinxin_tv_pay").performClick();
        waitFor(() -> results.contains("11:pay fail"));
        Map<String, String> order = server.requests("order").get(0);
        assertEquals("alipay", order.get("pay_type"));
        assertFalse(order.get("coupon_code").isEmpty());
        // The fail tip, opened without arguments, reports the order kept in PayParamsStore.
        view(fragment("xxPayFailTipDialog").getView(), "tv_ok").performClick();
        // The fail tip's ok button logs close type 6 with the stored order id, and it leaves the
        // pay dialog open for another try.
        assertEquals("6", lastCloseLog().get("close_type_id"));
        assertEquals("cp-6.0", lastCloseLog().get("order_id"));
        assertTrue(fragment("xxPayDialog") != null);

        // Closing, then choosing tv_no_recharge in the tip, reports 33 "pay cancel", removes the
        // pay dialog and logs close type 3.
        view(pay, "xinxin_tv_pay_close").performClick();
        view(fragment("xxPayTipDialog").getView(), "tv_no_recharge").performClick();
        assertEquals("33:pay cancel", results.get(results.size() - 1));
        assertNull(fragment("xxPayDialog"));
        waitFor(() -> "3".equals(lastCloseLog().get("close_type_id")));
    }

    @Test
    @Config(qualifiers = "land")
    public void paidOrderReportsSuccessAndClosesTheLandscapeDialog() {
        signIn("rich_user");
        // Set before the dialog opens, so the pay click ends in result 10 "pay success".
        BillingClient.setPaid(true);
        PayDialogHelper.getInstance().showPayDialog(activity, "xinxin", order(6));
        // The land qualifier makes the helper add PayLandDialog under the same tag.
        assertTrue(fragment("xxPayDialog") instanceof PayLandDialog);
        View pay = fragment("xxPayDialog").getView();
        // Picking the wxpay radio button first changes the pay_type sent in the order post.
        view(pay, "xinxin_rb_pay_wxpay").performClick();
        view(pay, "xinxin_tv_pay").performClick();
        waitFor(() -> results.contains("10:pay success"));
        assertEquals("wxpay", server.requests("order").get(0).get("pay_type"));
        assertNull(fragment("xxPayDialog"));
        assertNull(fragment("xxPayFailTipDialog"));
    }

    @Test
    public void closeTypesReturnKeepsPayingOthersCancel() {
        signIn("tip_user");
        // The redpacket skin gives RedPacketPayDialog, which is added under XxPayDialog with a
        // capital X, so every lookup in this test uses that tag.
        XxBaseInfo.gXinxinLogo = "redpacket";
        PayDialogHelper.getInstance().showPayDialog(activity, "xinxin", order(6));
        assertTrue(fragment("XxPayDialog") instanceof RedPacketPayDialog);
        View pay = fragment("XxPayDialog").getView();

        view(pay, "xinxin_tv_pay_close").performClick();
        // tv_return logs close type 4, sends no cancel result and keeps the dialog. tv_place_order
        // below logs type 2, reports cancel and closes it.
        view(fragment("xxPayTipDialog").getView(), "tv_return").performClick();
        assertEquals("4", lastCloseLog().get("close_type_id"));
        assertFalse(results.contains("33:pay cancel"));
        assertTrue(fragment("XxPayDialog") != null);

        view(pay, "xinxin_tv_pay_close").performClick();
        view(fragment("xxPayTipDialog").getView(), "tv_place_order").performClick();
        assertTrue(results.contains("33:pay cancel"));
        assertNull(fragment("XxPayDialog"));
        waitFor(() -> "2".equals(lastCloseLog().get("close_type_id")));

        // A null order opens nothing and shows a toast instead.
        PayDialogHelper.getInstance().showPayDialog(activity, "xinxin", null);
        assertEquals("获取订单参数失败，请重新下单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponUnderItsMinimumIsRefused() {
        signIn("small_user");
        // An order of 3 is below the coupon's minimum of 5.0, so using it shows a toast, keeps
        // CouponDialog open and leaves the price at ¥3.00.
        PayDialogHelper.getInstance().showPayDialog(activity, "xinxin", order(3));
        View pay = fragment("xxPayDialog").getView();
        view(pay, "xinxin_tv_pay_coupon").performClick();
        view(row(couponList("xxGiftBagFragment", 1), 0), "tv_coupon_use").performClick();
        idle();
        assertEquals("该代金券满5.0元可用", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment("xxCouponDialog") != null);
        assertEquals("¥3.00", text(pay, "xinxin_tv_pay_real_price"));
    }

    @Test
    public void couponTabsAndReceiveAgain() {
        signIn("coupon_user");
        // Opened straight, not from the pay dialog, so the active rows show no use button.
        new CouponDialog().show(activity.getFragmentManager(), "xxCouponDialog");
        // The tabs' views are made anew while the fragments live on, as on a back-stack return.
        FragmentManager tabs = ((CouponDialog) fragment("xxCouponDialog")).getChildFragmentManager();
        // Detaching and then attaching each tab builds a new view while the fragment object stays,
        // so the list must fill again on the new view.
        for (String tag : new String[]{"xxGiftBagFragment", "xxNumberCaseFrgment"}) {
            tabs.beginTransaction().detach(tabs.findFragmentByTag(tag)).commitNow();
            tabs.beginTransaction().attach(tabs.findFragmentByTag(tag)).commitNow();
        }
        ListView active = couponList("xxGiftBagFragment", 1);
        // Not opened from pay: no use button.
        assertEquals(View.GONE, view(row(active, 0), "tv_coupon_use").getVisibility());
        view(fragment("xxCouponDialog").getView(), "xinxin_rb_select_case_number").performClick();
        // The inactive tab holds two coupons, and only the first one has a use button, which
        // receives it again.
        ListView inactive = couponList("xxNumberCaseFrgment", 2);
        View again = view(row(inactive, 0), "tv_coupon_use");
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals(View.GONE, view(row(inactive, 1), "tv_coupon_use").getVisibility());

        // Receiving moves the coupon: after the toast, the inactive tab drops to 1 row and the
        // active tab grows to 2.
        again.performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        couponList("xxNumberCaseFrgment", 1);
        couponList("xxGiftBagFragment", 2);
    }

    @Test
    public void helperSettingsAndUserCalls() {
        // Before any sign-in the helper reports no user. appid 100 and channel 67 are the values
        // that init read.
        assertEquals("100", XxBaseInfo.gAppId);
        assertEquals("67", XxBaseInfo.gChannelId);
        assertNull(PayDialogHelper.getInstance().getUserId());
        assertFalse(PayDialogHelper.getInstance().isLoggedIn(activity));
        String session = signIn("helper_user");
        assertEquals("helper_user", PayDialogHelper.getInstance().getUserName(activity));
        assertEquals(XxBaseInfo.gSessionObj.getUid() + "", PayDialogHelper.getInstance().getUserId());
        assertEquals(session, PayDialogHelper.getInstance().getUserToken(activity));
        assertTrue(PayDialogHelper.getInstance().isLoggedIn(activity));

        // dispatchWithActivity places the current order with the given way, from the pay dialog's
        // activity.
        PayDialogHelper.getInstance().showPayDialog(activity, "xinxin", order(8));
        assertTrue(fragment("xxPayDialog") != null);
        // With a null activity, the helper uses the open pay dialog's activity and its current
        // order of 8, which is posted as money "8.0".
        PayDialogHelper.getInstance().dispatchWithActivity(null, "wxpay", "60元宝", "desc", false);
        waitFor(() -> results.contains("11:pay fail"));
        assertEquals("8.0", server.requests("order").get(0).get("money"));

        // Edits the manifest meta-data as Robolectric serves it, giving an empty app key and a new
        // channel id that initConfig reads next.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("XINXIN_APP_KEY", "");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("XINXIN_CHANNELID", 12);
        // initConfig reads the meta-data again. The empty key gives the toast, the channel id is
        // still taken as 12, and the session is cleared, so the helper reports logged out.
        PayDialogHelper.getInstance().initConfig(activity);
        assertEquals("appid或appkey参数为空，请检查!", ShadowToast.getTextOfLatestToast());
        assertEquals("12", XxBaseInfo.gChannelId);
        assertNull(XxBaseInfo.gSessionObj);
        assertFalse(PayDialogHelper.getInstance().isLoggedIn(activity));
    }
}
