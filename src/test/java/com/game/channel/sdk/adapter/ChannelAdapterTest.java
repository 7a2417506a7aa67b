/*
 * Drives the channel adapter through XXSDK as a game would, then checks what reaches the DyApiImpl
 * instance and what comes back to the game. SdkTestBase supplies the activity, the results list of
 * "code:message" strings, the logins list of JSON strings, and idle(). Tests call idle() before
 * checking anything delivered later. Many tests first set DyApiImpl's behavior (account, login
 * error, paid, exit answer), then read back what it recorded: orders, role reports and the
 * signed-in user.
 */
package com.game.channel.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.pro.order.OrderInfo;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.skin.redpacket.bean.UserData;
import com.zennolio.testutil.SdkTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The Dy channel plug-in, driven through XXSDK's calls as a game makes them, against the Dy
 * stand-in (DyApiImpl).
 */
public class ChannelAdapterTest extends SdkTestBase {

    /**
     * Shared instance from DyApiImpl.getDyApi, fetched again before each test.
     */
    private DyApiImpl dy;

    @Before
    public void channel() {
        dy = DyApiImpl.getDyApi();
    }

    /**
     * Builds an order with fixed product, role and server values. Only the id, price and VIP
     * string vary, so tests can check how those three are converted.
     */
    private XXPayParams order(String orderId, double price, String vip) {
        XXPayParams p = new XXPayParams();
        p.setOrderID(orderId);
        p.setPrice(price);
        p.setVip(vip);
        p.setProductId("gem60");
        p.setProductDesc("60钻石");
        p.setRoleId("r7");
        p.setRoleName("剑客");
        p.setRoleLevel(12);
        p.setServerId("s3");
        p.setServerName("三区");
        return p;
    }

    /**
     * A role report whose data type and level text vary; the other fields are fixed and are
     * checked in roleReportSendsTypesTwoToFive.
     */
    private XXUserExtraData role(int type, String level) {
        XXUserExtraData d = new XXUserExtraData();
        d.setDataType(type);
        d.setServerID("s3");
        d.setServerName("三区");
        d.setRoleID("r7");
        d.setRoleName("剑客");
        d.setRoleLevel(level);
        d.setVip("2");
        d.setPower(900);
        d.setAdditionalParameters("x=1");
        return d;
    }

    @Test
    public void initCreatesAdaptersAndReportsInit() {
        // Setup alone yields exactly one result: init success with code 1.
        assertEquals(Arrays.asList("1:init success"), results);
        // the user adapter is in place: the game's calls reach the channel
        assertTrue(XXSDK.getInstance().isSupportMethod("login"));
        // Init does not log in by itself.
        assertFalse(Tsdk.getInstance().isInvokeLogin());
    }

    @Test
    public void loginGivesTheGameTheChannelUser() throws Exception {
        dy.setAccount("u1");
        XXSDK.getInstance().login();
        // The channel login is invoked at once, but the login JSON appears only after idle.
        assertTrue(Tsdk.getInstance().isInvokeLogin());
        idle();
        assertEquals(1, logins.size());
        JSONObject json = new JSONObject(logins.get(0));
        assertEquals("u1", json.getString("userID"));
        // The access token is the channel user's token, passed through unchanged.
        assertEquals(dy.getSignedIn().getToken(), json.getString("accessToken"));
        assertEquals(Util.getDeviceParams(activity), json.getString("uuid"));
        // The same a1 and s1 also appear in the pay extra string below.
        assertEquals("a1", json.getString("agent_id"));
        assertEquals("s1", json.getString("site_id"));
        assertEquals("u1", XXSDK.getInstance().getUser().getUserID());
        assertTrue(Tsdk.getInstance().isLogined());
    }

    @Test
    public void loginBeforeInitIsReplayedAfterInit() throws Exception {
        // Clearing the private mInstance by reflection forces Tsdk.getInstance to build a new,
        // uninitialised object.
        Field f = Tsdk.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        Tsdk sdk = Tsdk.getInstance();
        sdk.loginSDK();
        idle();
        // the early call only starts init; it does not log in
        assertEquals("1:init success", results.get(results.size() - 1));
        assertFalse(sdk.isInvokeLogin());
        assertTrue(logins.isEmpty());

        // initSDK replays the login asked for earlier, so isInvokeLogin turns true before any
        // idle.
        sdk.initSDK(XXSDK.getInstance().getSDKParams());
        assertTrue(sdk.isInvokeLogin());
        idle();
        assertEquals(1, logins.size());
    }

    @Test
    public void loginWithoutNetworkDoesNothing() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login stops before it reaches the channel.
        shadowOf(cm).setActiveNetworkInfo(null);
        XXSDK.getInstance().login();
        idle();
        assertFalse(Tsdk.getInstance().isInvokeLogin());
        assertNull(dy.getSignedIn());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void failedChannelLoginShowsToast() {
        dy.setLoginError("1002", "账号已冻结");
        XXSDK.getInstance().login();
        idle();
        // The toast shows a fixed prefix, then code= and message: followed by the channel's code
        // and text.
        assertEquals("渠道登录失败,code=1002,message:账号已冻结", ShadowToast.getTextOfLatestToast());
        assertTrue(logins.isEmpty());
        // Still only the init result: a failed channel login sends the game no result code.
        assertEquals(1, results.size());
        assertNull(XXSDK.getInstance().getUser());
    }

    @Test
    public void payFillsOrderAndReportsRefusalOrSuccess() {
        XXSDK.getInstance().pay(order("o9", 19.99, "3"));
        idle();
        // The first order is refused because setPaid has not been called yet, giving code 11.
        assertEquals("11:pay fail", results.get(results.size() - 1));
        OrderInfo info = dy.getOrders().get(0);
        // yuan to whole cents, rounded
        assertEquals(1999, info.getAmount());
        assertEquals("o9", info.getGameOrderId());
        assertEquals(3, info.getVip());
        assertEquals(12, info.getRoleLevel());
        assertEquals("s3", info.getZoneId());
        assertEquals("三区", info.getZoneName());
        assertEquals("gem60", info.getProductId());
        assertEquals("60钻石", info.getProductIntro());
        // Extra joins key:value pairs with "|": mtype, appid, agent_id, site_id, then the game's
        // order id.
        assertEquals("mtype:0|appid:100|agent_id:a1|site_id:s1|order_id:o9", info.getExtra());

        // paid by the stand-in; a VIP that is no number goes out as 0
        dy.setPaid(true);
        XXSDK.getInstance().pay(order("o10", 6.0, "金牌"));
        idle();
        assertEquals("10:pay success", results.get(results.size() - 1));
        assertEquals(0, dy.getOrders().get(1).getVip());
        // 6.0 yuan becomes 600 cents.
        assertEquals(600, dy.getOrders().get(1).getAmount());
    }

    @Test
    public void orderJsonRenamesKeysAndLeavesOutNulls() throws Exception {
        XXPayParams p = order("o9", 6.0, "1");
        p.setProductDesc(null);
        XXSDK.getInstance().pay(p);
        JSONObject json = dy.getOrders().get(0).toJson();
        // toJson renames keys: gameOrderId goes out as gameOrderNo, and amount as crashFee.
        assertEquals("o9", json.getString("gameOrderNo"));
        assertEquals(600, json.getLong("crashFee"));
        assertEquals("gem60", json.getString("productId"));
        assertEquals("r7", json.getString("roleId"));
        assertEquals("剑客", json.getString("roleName"));
        // orderId and the intro were never set: no keys for them
        assertFalse(json.has("orderNum"));
        assertFalse(json.has("productIntro"));
        // There are exactly five keys, so the VIP, level, zone and extra fields are not part of
        // this JSON.
        assertEquals(5, json.length());
    }

    @Test
    public void channelLogoutReachesGame() {
        XXSDK.getInstance().login();
        idle();
        XXSDK.getInstance().logout();
        idle();
        // Logout reports code 8, and both the game's user and the channel's signed-in user are
        // cleared.
        assertEquals("8:logout success", results.get(results.size() - 1));
        assertNull(XXSDK.getInstance().getUser());
        assertNull(dy.getSignedIn());
    }

    // A confirmed exit finishes the activity and calls System.exit(0), which would end the test
    // JVM, so only the refused answer is run here.
    @Test
    public void refusedExitKeepsTheGame() {
        dy.setExitConfirmed(false);
        XXSDK.getInstance().exit();
        idle();
        assertFalse(activity.isFinishing());
        // Still only the init result: a refused exit reports nothing to the game.
        assertEquals(1, results.size());
    }

    @Test
    public void roleReportSendsTypesTwoToFive() {
        for (int type = 1; type <= 6; type++) {
            // Type 4 (levelUp) gets the numeric level "13"; every other type gets the text "满级".
            XXSDK.getInstance().submitExtraData(role(type, type == 4 ? "13" : "满级"));
        }
        List<DyRoleInfo> reports = dy.getRoleReports();
        // Types 1 and 6 are not reported; types 2 to 5 map, in order, to the names below.
        assertEquals(4, reports.size());
        String[] types = {"createRole", "enterServer", "levelUp", "exitServer"};
        for (int i = 0; i < 4; i++) {
            assertEquals(types[i], reports.get(i).get("type"));
        }
        DyRoleInfo levelUp = reports.get(2);
        assertEquals(13, levelUp.get("roleLevel"));
        // A level that is not a number, such as "满级" on createRole, is reported as 1.
        assertEquals(1, reports.get(0).get("roleLevel"));
        assertEquals("s3", levelUp.get("zoneId"));
        assertEquals("三区", levelUp.get("zoneName"));
        assertEquals("r7", levelUp.get("roleId"));
        assertEquals("2", levelUp.get("vip"));
        // vip stays a string and power becomes a long, while turn and balanceName carry fixed
        // values, 0 and "无".
        assertEquals(900L, levelUp.get("power"));
        assertEquals(0, levelUp.get("turn"));
        assertEquals("无", levelUp.get("balanceName"));
        assertEquals("x=1", levelUp.get("extra"));

        // every type, reported or not, stores the role the user center checks
        UserData stored = (UserData) SPUtils.getObj(activity, "XINXIN_REDPACKET_USERDATA", null, UserData.class);
        assertEquals("r7", stored.getRole_id());
        assertEquals("剑客", stored.getRole_name());
        // The stored level is the raw text from the last call (type 6), not the parsed number.
        assertEquals("满级", stored.getRole_level());
        assertEquals("s3", stored.getServer_id());
    }

    @Test
    public void supportedMethodsComeFromControlType() throws Exception {
        XXSDK sdk = XXSDK.getInstance();
        assertTrue(sdk.isSupportMethod("login"));
        assertTrue(sdk.isSupportMethod("logout"));
        assertFalse(sdk.isSupportMethod("pay"));
        // A comma-separated list is not matched as one method name.
        assertFalse(sdk.isSupportMethod("login,logout"));

        setControlType("exit,");
        assertTrue(sdk.isSupportMethod("exit"));
        // With "exit," the empty name counts as supported and login no longer does, so
        // isSupportMethod reads the current meta-data on every call.
        assertTrue(sdk.isSupportMethod(""));
        assertFalse(sdk.isSupportMethod("login"));
        setControlType("pay");
        assertTrue(sdk.isSupportMethod("pay"));
    }

    private void setControlType(String value) throws Exception {
        // Edits the shadowed package info's meta-data in place, then checks that PackageManager
        // returns the new value, so later isSupportMethod calls see it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("XINXIN_CONTROL_TYPE", value);
        assertEquals(value, activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("XINXIN_CONTROL_TYPE"));
    }
}
