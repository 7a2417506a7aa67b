/*
 * Covers the anti-addiction tip, the real-name verify dialog and the logout they can trigger.
 * Before each test a server account is created, a minimal session is placed in
 * XxBaseInfo.gSessionObj, and an Events subscriber starts recording the events the dialogs post.
 * Tests either show the tip or verify dialog directly with chosen button names or type and exit
 * codes, or let autoLogin run a login whose server config (sm_login, sm_refuse, flow_type) makes
 * the SDK open the tip itself. Results are read from fragment lookups by the two tags, from
 * toasts, from the server account and session, and from the numbered lines in results.
 */
package com.zennolio.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.FlowConfig;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.mobile.eventbus.AuthenticationEvent;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import com.zennolio.server.GameServer;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.testutil.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The anti-addiction tip, real-name authentication and logout. */
public class AuthenticationTest extends SdkTestBase {
    /**
     * Fragment tags the SDK gives the tip and verify dialogs; every lookup and click below goes
     * through them.
     */
    private static final String TIP = "xxAuthenticationTipsDialog";
    private static final String VERIFY = "xxAuthenticationDialog";
    /**
     * An ID the server accepts, answered with adult 1 in the success test.
     */
    private static final String ID_ADULT = "110101199003070011";

    /** Receives the events the dialogs post. */
    public static class Events {
        final List<Object> got = new ArrayList<Object>();

        public void onEvent(AuthenticationEvent e) {
            got.add(e);
        }

        public void onEvent(BindPhoneEvent e) {
            got.add(e);
        }
    }

    private final Events events = new Events();
    private GameServer.Account account;

    @Before
    public void signIn() {
        // The session carries only uid, uname and session id; adult, bindPhone and the rest stay
        // unset until a server answer fills them.
        account = server.createAccount("tester", "secret1");
        String sid = server.newSession(account);
        XxBaseInfo.gSessionObj = new Gson().fromJson("{\"uid\":" + account.uid + ",\"uname\":\"tester\",\"sessionid\":\""
                + sid + "\"}", LoginReturn.class);
        // Registered before each test and unregistered after, so events from one test never reach
        // another.
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Button names go to the SDK as given. The message is fixed, so tests that need a
     * server-chosen message go through autoLogin instead.
     */
    private void showTip(String... buttons) {
        DialogManager.getDefault().showPreventIndulgenceTipsDialog(buttons, "根据规定，请先完成实名认证");
        assertNotNull(fragment(TIP));
    }

    /**
     * tipButtonRules shows which type each tip button passes: 35 for btn_autonym alone, 34 when it
     * is paired with btn_wait_autonym.
     */
    private void showVerify(int type, int exitType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("exitType", exitType);
        DialogManager.getDefault().showVerifyDialog(activity, bundle);
        assertNotNull(fragment(VERIFY));
    }

    /** The game starts the login with a saved account, as on a new start: the SDK logs it in. */
    private void autoLogin(String uname, String pwd) {
        // Clearing gSessionObj first lets callers wait for the SDK's new session. The saved
        // account is what startLogin logs in with.
        XxBaseInfo.gSessionObj = null;
        LocalAccountUtils.saveAccount(activity, uname, pwd, true);
        LoginManager.getInstance().startLogin(activity, false, "");
    }

    @Test
    public void loginMarkedForRealNameShowsTipThenVerifies() {
        // With sm_login 1 the login answer calls for real-name verification, so the tip opens once
        // the login finishes.
        server.config.put("sm_login", 1);
        GameServer.Account player = server.createAccount("player", "secret2");
        autoLogin("player", "secret2");
        waitFor(() -> fragment(TIP) != null);
        click(TIP, "xinxin_btn_submit");
        assertNull(fragment(TIP));
        type(VERIFY, "xinxin_et_authentication", "王五");
        type(VERIFY, "xinxin_et_input_id", "110101201503070018");
        click(VERIFY, "xinxin_btn_submit");
        waitFor(() -> fragment(VERIFY) == null);
        // For this ID the answer carries adult 2, which ends up on the server account, in the
        // session and in result 40's JSON.
        assertEquals(2, player.adult);
        assertEquals(2, XxBaseInfo.gSessionObj.getAdult());
        assertTrue(results.contains("40:{\"adult\":2,\"msg\":\"ok\"}"));
    }

    @Test
    public void tipButtonRules() {
        // btn_autonym alone hides cancel, and submit ("verify now") closes the tip and opens
        // verify with type 35.
        showTip("btn_autonym");
        assertEquals(View.GONE, view(TIP, "xinxin_btn_cancel").getVisibility());
        assertEquals("立即实名", ((Button) view(TIP, "xinxin_btn_submit")).getText().toString());
        click(TIP, "xinxin_btn_submit");
        assertNull(fragment(TIP));
        assertEquals(35, fragment(VERIFY).getArguments().getInt("type"));
        ((DialogFragment) fragment(VERIFY)).dismiss();

        // Adding btn_wait_autonym shows a "verify later" cancel button that only closes the tip,
        // and submit then passes type 34.
        showTip("btn_wait_autonym", "btn_autonym");
        assertEquals("稍后实名", ((Button) view(TIP, "xinxin_btn_cancel")).getText().toString());
        click(TIP, "xinxin_btn_cancel");
        assertNull("later closes the tip", fragment(TIP));
        showTip("btn_wait_autonym", "btn_autonym");
        click(TIP, "xinxin_btn_submit");
        assertEquals(34, fragment(VERIFY).getArguments().getInt("type"));

        // btn_submit_close_dialog turns submit into a plain confirm that closes the tip.
        showTip("btn_submit_close_dialog");
        assertEquals("确认", ((Button) view(TIP, "xinxin_btn_submit")).getText().toString());
        click(TIP, "xinxin_btn_submit");
        assertNull(fragment(TIP));

        // btn_submit_quit puts "quit game" on the cancel button; the tip is dismissed directly
        // rather than through that button.
        showTip("btn_wait_autonym", "btn_submit_quit");
        assertEquals("退出游戏", ((Button) view(TIP, "xinxin_btn_cancel")).getText().toString());
        ((DialogFragment) fragment(TIP)).dismiss();

        // the redpacket skin verifies on its web page, which a forced tip does not let go
        XxBaseInfo.gXinxinLogo = "redpacket";
        showTip("btn_autonym");
        click(TIP, "xinxin_btn_submit");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(XxWebActivity_redpacket.class.getName(), page.getComponent().getClassName());
        // locked true is the forced flag the page receives. Across all these tip clicks nothing
        // was sent to setFcm or logout.
        assertTrue(page.getBooleanExtra("locked", false));
        assertTrue(server.requests("setFcm").isEmpty() && server.requests("logout").isEmpty());
    }

    @Test
    public void tipLogoutEndsSessionAndTellsGame() {
        showTip("btn_wait_autonym", "btn_submit_logout");
        assertEquals("退出登录", ((Button) view(TIP, "xinxin_btn_cancel")).getText().toString());
        // With this pair, cancel is the "log out" button. The logout clears the server session as
        // well as the local one.
        click(TIP, "xinxin_btn_cancel");
        waitFor(() -> results.contains("8:logout success"));
        assertNull(XxBaseInfo.gSessionObj);
        assertNull(account.session);
        assertNull(fragment(TIP));
    }

    @Test
    public void failedLogoutShowsMessageAndKeepsTip() {
        showTip("btn_submit_logout");
        // Clearing the server's sessions makes the logout call fail. The SDK then shows the
        // expired-login toast and keeps both the tip and the local session.
        server.sessions.clear();
        click(TIP, "xinxin_btn_submit");
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(fragment(TIP));
        assertNotNull(XxBaseInfo.gSessionObj);
        assertFalse(results.contains("8:logout success"));
    }

    @Test
    public void verifyRefusesEmptyAndBadInputThenSucceeds() {
        // Empty name and then empty ID are refused locally, in that order, with no setFcm request.
        showVerify(34, 0);
        click(VERIFY, "xinxin_btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(VERIFY, "xinxin_et_authentication", "张三");
        click(VERIFY, "xinxin_btn_submit");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("setFcm").isEmpty());

        // This ID differs from ID_ADULT only in its last digit. It is refused with a format toast,
        // reported as result 41, and the dialog stays open.
        type(VERIFY, "xinxin_et_input_id", "110101199003070012");
        click(VERIFY, "xinxin_btn_submit");
        waitFor(() -> results.stream().anyMatch(r -> r.startsWith("41:")));
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment(VERIFY));

        type(VERIFY, "xinxin_et_input_id", ID_ADULT);
        click(VERIFY, "xinxin_btn_submit");
        waitFor(() -> fragment(VERIFY) == null);
        // The accepted ID stores the name on the server account, sets fcm "1" and adult 1 in the
        // session, reports result 40 and posts AuthenticationEvent first.
        assertEquals("张三", account.truename);
        assertEquals("1", XxBaseInfo.gSessionObj.getFcm());
        assertEquals(1, XxBaseInfo.gSessionObj.getAdult());
        assertTrue(results.contains("40:{\"adult\":1,\"msg\":\"ok\"}"));
        assertTrue(events.got.get(0) instanceof AuthenticationEvent);
    }

    @Test
    public void verifiedAnswerWithoutDataStillClosesAndReports() {
        // Both endpoints are replaced by a bare ok reply with no data, so no adult value comes
        // back and result 40 reports adult 0.
        server.register("setFcm", p -> GameServer.ok());
        server.register("setFcmAndPhone", p -> GameServer.ok());
        showVerify(34, 0);
        type(VERIFY, "xinxin_et_authentication", "张三");
        type(VERIFY, "xinxin_et_input_id", ID_ADULT);
        click(VERIFY, "xinxin_btn_submit");
        waitFor(() -> fragment(VERIFY) == null);
        assertTrue(results.contains("40:{\"adult\":0,\"msg\":\"ok\"}"));

        // LOGINDATA with flow_type 1 makes the verify dialog also take a phone and code and report
        // 43:ok, as it does in flowOneLoginVerifiesAndBindsPhone.
        SPUtils.put(activity, "LOGINDATA", "{\"flow_type\":1}");
        showVerify(34, 0);
        type(VERIFY, "xinxin_et_authentication", "张三");
        type(VERIFY, "xinxin_et_input_id", ID_ADULT);
        type(VERIFY, "xinxin_account_phone", "13900139000");
        type(VERIFY, "xinxin_et_input_code", "123456");
        click(VERIFY, "xinxin_btn_submit");
        waitFor(() -> fragment(VERIFY) == null);
        assertTrue(results.contains("43:ok"));
    }

    @Test
    public void loginRefusedForAntiAddictionShowsConfiguredTipAndLogsOut() {
        // sm_refuse with configured buttons and message: the login never completes (logins stays
        // empty), and the tip shows the server's text.
        server.config.put("sm_refuse", 1);
        server.config.put("sm_buttons", new String[]{"btn_wait_autonym", "btn_submit_logout"});
        server.config.put("sm_message", "未实名账号暂不能登录");
        autoLogin("tester", "secret1");
        waitFor(() -> fragment(TIP) != null);
        assertEquals("未实名账号暂不能登录", text(fragment(TIP).getView(), "tvTips"));
        assertTrue(logins.isEmpty());
        // With this button pair, cancel is the logout button, as in
        // tipLogoutEndsSessionAndTellsGame.
        click(TIP, "xinxin_btn_cancel");
        waitFor(() -> results.contains("8:logout success"));
        assertNull(fragment(TIP));
    }

    @Test
    public void flowOneLoginVerifiesAndBindsPhone() {
        server.config.put("sm_login", 1);
        // flow_type 1 reaches FlowConfig with the login. The wait requires it too, so that the
        // verify dialog opened next is built with its phone section.
        server.config.put("flow_type", 1);
        autoLogin("tester", "secret1");
        waitFor(() -> fragment(TIP) != null && FlowConfig.getInstance().getFlowType() == 1);
        click(TIP, "xinxin_btn_submit");
        assertEquals(View.VISIBLE, view(VERIFY, "xinxin_ll_bind_phone").getVisibility());
        type(VERIFY, "xinxin_et_authentication", "李四");
        type(VERIFY, "xinxin_et_input_id", ID_ADULT);
        click(VERIFY, "xinxin_btn_submit");
        // Once the phone section is shown, name and ID are not enough: an empty phone is refused.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(VERIFY, "xinxin_account_phone", "13900139000");
        click(VERIFY, "xinxin_btn_get_code");
        // The get-code button disables itself once the send succeeds, which is the sign that
        // smsCodes now holds the code.
        waitFor(() -> !view(VERIFY, "xinxin_btn_get_code").isEnabled());
        type(VERIFY, "xinxin_et_input_code", server.smsCodes.get("13900139000"));
        click(VERIFY, "xinxin_btn_submit");
        waitFor(() -> fragment(VERIFY) == null);
        // A single setFcmAndPhone call does both jobs: phone on the server account, bindPhone and
        // mobile in the session, result 43, and a BindPhoneEvent after the AuthenticationEvent.
        assertEquals(1, server.requests("setFcmAndPhone").size());
        assertEquals("13900139000", account.phone);
        assertEquals("1", XxBaseInfo.gSessionObj.getBindPhone());
        assertEquals("13900139000", XxBaseInfo.gSessionObj.getMobile());
        assertTrue(results.contains("43:ok"));
        assertTrue(events.got.get(1) instanceof BindPhoneEvent);
    }

    @Test
    public void closingForcedVerifyLogsOut() {
        // With exitType 1, closing the dialog reports 42 and then logs out.
        showVerify(35, 1);
        click(VERIFY, "xinxin_iv_close_dia");
        assertTrue(results.contains("42:authentication close"));
        waitFor(() -> results.contains("8:logout success"));
        assertNull(fragment(VERIFY));
        assertNull(XxBaseInfo.gSessionObj);
    }
}
