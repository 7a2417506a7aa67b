/*
 * Drives the SDK's account dialogs against the in-process GameServer. Each test signs a player in
 * through signIn, which creates a server account and session and writes the global
 * XxBaseInfo.gSessionObj directly. It then shows a dialog fragment and clicks, types and waits on
 * its views. Outcomes are read from the server's accounts, requests and SMS codes, from the
 * locally saved account list and from the session object. The upgrade test subscribes to EventBus
 * to catch AccountUpgradeEvent, and the @After step removes that subscription and tears the
 * activity down.
 */
package com.zennolio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvilia.gamesdk.pro.bind.BindPhoneDialog;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.activity.XxDialogWebActivity;
import com.zennolio.gamesdk.dialog.AccountDialog;
import com.zennolio.gamesdk.dialog.AccountUpgradeDialog;
import com.zennolio.gamesdk.dialog.DeleteAccountDialog;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.SdkConfigManager;
import com.zennolio.mobile.eventbus.AccountChangeEvent;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import com.zennolio.server.GameServer;
import com.zennolio.skin.redpacket.bean.UserData;
import com.zennolio.testutil.SdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** User center, account security, upgrade, delete, bind phone, customer service. */
public class AccountTest extends SdkTestBase {
    /**
     * Server-side record of the player signed in by signIn; phone and adult are set on it before
     * the session is built, and server calls change it, so tests read it back afterwards (phone
     * after binding).
     */
    private GameServer.Account account;
    /**
     * Written only by onEvent and null until an AccountUpgradeEvent arrives, so the upgrade test
     * can wait on it.
     */
    private String upgradedTo;

    @After
    public void closeActivity() {
        // Runs after every test, so the subscription taken in the upgrade test does not reach
        // later tests that share EventBus.getDefault().
        EventBus.getDefault().unregister(this);
        // Pause, stop and destroy are chained in the order the Android lifecycle requires.
        controller.pause().stop().destroy();
    }

    /**
     * EventBus of this package delivers by method name: register(this) finds a public onEvent
     * whose one parameter is the event type.
     */
    public void onEvent(AccountUpgradeEvent event) {
        upgradedTo = event.getUsername();
    }

    /** A quick-registered account, signed in; phone and adult as the session reports them. */
    private void signIn(String uname, String phone, int adult) {
        // Every account gets the same password, which is also the password saved locally at the
        // end of signIn.
        account = server.createAccount(uname, "pw123456");
        account.phone = phone;
        account.adult = adult;
        // The session JSON below mirrors a login answer with ret 1; bindPhone becomes "1" for a
        // non-empty phone and "0" for an empty one, so guest1005 with 13800000005 gets "1" and
        // guest1006 with "" gets "0".
        String session = server.newSession(account);
        XxBaseInfo.gSessionObj = new Gson().fromJson("{\"ret\":1,\"uid\":" + account.uid + ",\"uname\":\"" + uname
                + "\",\"sessionid\":\"" + session + "\",\"bindPhone\":\"" + (phone.isEmpty() ? "0" : "1")
                + "\",\"adult\":" + adult + "}", LoginReturn.class);
        // Must run after gSessionObj is set, so that the SDK's login handling sees this session;
        // the JSON passed is an empty object.
        XXSDK.getInstance().onLoginResult("{}");
        // The saved entry is what containsAccount checks after an upgrade or delete, and what a
        // later startLogin logs in with.
        LocalAccountUtils.saveAccount(activity, uname, "pw123456", true);
    }

    /**
     * The tag is also the key that later asserts use to find the dialog again, for example when
     * checking that it has closed.
     */
    private View show(DialogFragment dialog, String tag) {
        dialog.show(activity.getFragmentManager(), tag);
        return fragment(tag).getView();
    }

    /**
     * Only the latest toast is kept, so each check must directly follow the click that raised it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void userCenterShowsUserAndOpensEntries() {
        signIn("guest1001", "", 0);
        // official_url and hide_switch make the official-site and hide entries visible; without
        // them both are GONE, as the next test shows.
        server.config.put("official_url", "http://127.0.0.1/site");
        server.config.put("hide_switch", 1);
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("state", 1);
        event.put("icon", "");
        event.put("address", "http://127.0.0.1/event");
        server.config.put("event_info", event);
        // Constructing SystemService starts the config fetch. The wait blocks until
        // SdkConfigManager holds the result, because the dialog reads the config when it is shown.
        new SystemService();
        waitFor(() -> SdkConfigManager.getInstance().getConfig() != null);

        View root = show(new UserCenterDialog(), "uc");
        assertEquals("guest1001", ((TextView) view(root, "xinxin_user_name")).getText().toString());
        assertEquals(account.uid + "", ((TextView) view(root, "xinxin_user_id")).getText().toString());
        assertEquals(View.VISIBLE, view(root, "ty_img_gw").getVisibility());
        assertEquals(View.VISIBLE, view(root, "ty_img_hide").getVisibility());

        // With no role stored, the activity entry only toasts "please enter the game first".
        // Storing a UserData with a role id under XINXIN_REDPACKET_USERDATA makes the second click
        // open the event address in XxDialogWebActivity.
        click(root, "xinxin_huodong");
        assertEquals("请先进入游戏", toast());
        UserData role = new UserData();
        role.setRole_id("r1");
        SPUtils.putObj(activity, "XINXIN_REDPACKET_USERDATA", role);
        click(root, "xinxin_huodong");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XxDialogWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/event", started.getStringExtra("url"));
        click(root, "ty_img_gw");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XxCommonWebActivity.class.getName(), started.getComponent().getClassName());

        // Closing account security closes the user center with it.
        click(root, "ty_img_account");
        // The account dialog was opened by the click above under the tag xxAccountDialog.
        click(fragment("xxAccountDialog").getView(), "xinxin_iv_close_dia");
        assertNull(fragment("xxAccountDialog"));
        assertNull(fragment("uc"));

        show(new UserCenterDialog(), "uc");
        // Any AccountChangeEvent posted on the default bus closes a user center that is showing.
        EventBus.getDefault().post(new AccountChangeEvent());
        assertNull(fragment("uc"));
    }

    @Test
    public void userCenterHidesOfficialAndHideWithoutConfig() {
        signIn("guest1002", "", 0);
        // No SystemService call is made here, so every config-driven entry stays GONE, including
        // the activity entry.
        View root = show(new UserCenterDialog(), "uc");
        assertEquals(View.GONE, view(root, "ty_img_gw").getVisibility());
        assertEquals(View.GONE, view(root, "ty_img_hide").getVisibility());
        assertEquals(View.GONE, view(root, "xinxin_huodong").getVisibility());
    }

    @Test
    public void accountSecurityOpensAccountScreens() {
        signIn("guest1003", "", 0);
        // With null arguments the dialog is added under xxAccountDialog, the tag looked up next.
        DialogManager.getDefault().showAccountDialog(null);
        View root = fragment("xxAccountDialog").getView();
        click(root, "xinxin_tv_account_upgrade");
        assertTrue(fragment("xxAccountUpgradeDialog") instanceof AccountUpgradeDialog);
        click(root, "xinxin_tv_bind_phone");
        // Bind phone is a plain Dialog, not a fragment, so it is found through ShadowDialog rather
        // than by tag.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        click(root, "xinxin_tv_del_account");
        assertTrue(fragment("xxDeleteAccountDialog") instanceof DeleteAccountDialog);

        // An upgraded account has no upgrade entry.
        XxBaseInfo.gSessionObj.setIs_account_up(1);
        // A fresh AccountDialog under acc2 reads the flag set above when its view is built.
        assertEquals(View.GONE, view(show(new AccountDialog(), "acc2"), "xinxin_tv_account_upgrade").getVisibility());
    }

    @Test
    public void upgradeRenamesAccountAndReplacesSavedOne() throws Exception {
        signIn("guest1004", "", 0);
        // Only this test registers, so upgradedTo can change only here.
        EventBus.getDefault().register(this);
        View root = show(new AccountUpgradeDialog(), "up");
        // The three checks are refused in order: account, then password, then SMS code. No
        // accountUp request goes out until all three are filled.
        click(root, "xinxin_btn_upgrade_account");
        assertEquals("请输入账号", toast());
        type(root, "xinxin_account_input_account", "player01");
        click(root, "xinxin_btn_upgrade_account");
        assertEquals("请输入密码", toast());
        type(root, "xinxin_et_ungraccount_password", "newpass1");
        click(root, "xinxin_btn_upgrade_account");
        assertEquals("请输入手机验证码", toast());
        assertTrue(server.requests("accountUp").isEmpty());

        // This guest has no phone, so the server keys the code by "uid" plus the uid (uid 7 gives
        // "uid7"), and the test reads it back the same way.
        click(root, "xinxin_btn_getverificationcode");
        waitFor(() -> server.smsCodes.containsKey("uid" + account.uid));
        type(root, "xinxin_verificationcode_input", server.smsCodes.get("uid" + account.uid));
        Thread.sleep(600); // past the double-tap guard
        click(root, "xinxin_btn_upgrade_account");
        // The upgrade reply is handled asynchronously, so the test waits for the event rather than
        // checking at once.
        waitFor(() -> "player01".equals(upgradedTo));

        // The old name disappears from both the server and the local list, so the account is
        // renamed, not added.
        assertNull(fragment("up"));
        assertTrue(server.accounts.containsKey("player01"));
        assertFalse(server.accounts.containsKey("guest1004"));
        assertTrue(LocalAccountUtils.containsAccount("player01"));
        assertFalse(LocalAccountUtils.containsAccount("guest1004"));
        assertEquals(1, XxBaseInfo.gSessionObj.getIs_account_up());

        // the next login still knows the upgrade: account security offers none
        XxBaseInfo.gSessionObj = null;
        // startLogin logs in with the saved player01 entry. The new session must carry the upgrade
        // flag for the entry to stay hidden.
        LoginManager.getInstance().startLogin(activity, false, "");
        waitFor(() -> XxBaseInfo.gSessionObj != null);
        assertEquals(View.GONE, view(show(new AccountDialog(), "acc"), "xinxin_tv_account_upgrade").getVisibility());
    }

    @Test
    public void deleteWithBoundPhoneLogsOutAndForgetsAccount() {
        signIn("guest1005", "13800000005", 0);
        View root = show(new DeleteAccountDialog(), "del");
        // With only a phone bound, the name field is hidden and the check is by SMS code alone.
        assertEquals(View.GONE, view(root, "xinxin_et_name").getVisibility());
        click(root, "xinxin_btn_submit");
        assertEquals("请输入验证码", toast());

        // The code goes to the bound number, so smsCodes is keyed by the number itself.
        click(root, "xinxin_btn_get_code");
        waitFor(() -> server.smsCodes.containsKey("13800000005"));
        type(root, "xinxin_et_input_code", server.smsCodes.get("13800000005"));
        click(root, "xinxin_btn_submit");
        // Submitting only opens a confirmation tip; the delete is requested after its confirm
        // button.
        click(fragment("showTipDialog").getView(), "xinxin_tv_dialog_confirm");
        // results holds the callback lines the SDK reports to the game. Waiting for the logout
        // line means the delete and the logout that follows it have both finished.
        waitFor(() -> results.contains("8:logout success"));

        // The delete clears the server account, the local entry, the session, the SDK user and the
        // dialog.
        assertFalse(server.accounts.containsKey("guest1005"));
        assertFalse(LocalAccountUtils.containsAccount("guest1005"));
        assertNull(XxBaseInfo.gSessionObj);
        assertNull(XXSDK.getInstance().getUser());
        assertNull(fragment("del"));
    }

    @Test
    public void deleteAsksWhatItsFlagsRequire() {
        // Neither flag: the user is sent to bind a phone, nothing is deleted.
        signIn("guest1006", "", 0);
        View root = show(new DeleteAccountDialog(), "del");
        click(root, "xinxin_btn_submit");
        // With no phone and no verification, submitting asks the user to bind a phone first, and
        // confirming opens BindPhoneDialog.
        View prompt = fragment("showTipDialog").getView();
        assertTrue(((TextView) view(prompt, "xinxin_tv_dialog_content")).getText().toString().contains("请先绑定号码"));
        click(prompt, "xinxin_tv_dialog_confirm");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        // Both dialogs are dismissed, and idle() lets the fragment removal run before the next
        // signIn replaces the session.
        ShadowDialog.getLatestDialog().dismiss();
        ((DialogFragment) fragment("del")).dismiss();
        idle();

        // Verified only: name and ID card, no code field.
        signIn("guest1007", "", 1);
        // Each case uses a new tag (del2, del3), so a dialog still being removed under the old tag
        // is never found by fragment().
        root = show(new DeleteAccountDialog(), "del2");
        assertEquals(View.GONE, view(root, "ll_phone_code").getVisibility());
        // Real name is required first, then the ID card number; the toast changes once the name is
        // typed.
        click(root, "xinxin_btn_submit");
        assertEquals("请输入真实姓名", toast());
        type(root, "xinxin_et_name", "张三");
        click(root, "xinxin_btn_submit");
        assertEquals("请输入身份证号码", toast());
        ((DialogFragment) fragment("del2")).dismiss();
        idle();

        // Both: all three inputs.
        signIn("guest1008", "13800000008", 1);
        root = show(new DeleteAccountDialog(), "del3");
        // The tip names both states, verified and phone-bound, and all three inputs are shown.
        assertEquals("该账号已实名认证和绑定手机，请验证以下信息进行注销", ((TextView) view(root, "tv_tip")).getText().toString());
        assertEquals(View.VISIBLE, view(root, "xinxin_et_name").getVisibility());
        assertEquals(View.VISIBLE, view(root, "ll_phone_code").getVisibility());
        // None of the three cases reached the server's delete call.
        assertTrue(server.requests("destroySelf").isEmpty());
    }

    @Test
    public void bindPhoneChecksNumberAndBindsWithCode() {
        signIn("guest1009", "", 0);
        // Null arguments give the unforced dialog, whose second button reads "next time".
        DialogManager.getDefault().showBindPhone(activity, null);
        BindPhoneDialog dialog = (BindPhoneDialog) ShadowDialog.getLatestDialog();
        assertEquals("下次再说", ((TextView) dialog.findView("next_tv")).getText().toString());
        // A ten-digit number, an eleven-digit number starting with 2 and a twelve-digit number are
        // each refused locally with the same toast, before any sendCode request.
        for (String bad : new String[]{"1380000000", "23800000009", "138000000090"}) {
            ((TextView) dialog.findView("telephone_et")).setText(bad);
            dialog.findView("get_tel_verify_code_tv").performClick();
            assertEquals("请输入正确的手机号码！", toast());
        }
        assertTrue(server.requests("sendCode").isEmpty());

        ((TextView) dialog.findView("telephone_et")).setText("13800000009");
        dialog.findView("get_tel_verify_code_tv").performClick();
        waitFor(() -> server.smsCodes.containsKey("13800000009"));
        ((TextView) dialog.findView("verify_code_et")).setText("000000".equals(server.smsCodes.get("13800000009")) ? "111111" : "000000");
        dialog.findView("bind_tv").performClick();
        // The wrong code does reach the server, whose answer raises the code-error toast, and the
        // dialog stays open.
        waitForRequests("bindPhone", 1);
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findView("verify_code_et")).setText(server.smsCodes.get("13800000009"));
        dialog.findView("bind_tv").performClick();
        waitFor(() -> !dialog.isShowing());
        // The correct code binds on the server and sets the session's bindPhone to "1".
        assertEquals("13800000009", account.phone);
        assertEquals("1", XxBaseInfo.gSessionObj.getBindPhone());

        // Forced binding (isForce, as after a login with bps 1): the second button quits the game instead.
        Bundle force = new Bundle();
        // isForce true turns the second button into "quit game".
        force.putBoolean("isForce", true);
        DialogManager.getDefault().showBindPhone(activity, force);
        assertEquals("退出游戏", ((TextView) ((BindPhoneDialog) ShadowDialog.getLatestDialog()).findView("next_tv")).getText().toString());
    }

    @Test
    public void customerServiceShowsConfiguredContact() {
        // service_contact is shown word for word as the dialog content.
        server.config.put("service_contact", "客服QQ：800012345");
        new SystemService();
        waitFor(() -> SdkConfigManager.getInstance().getConfig() != null);
        // Adds the dialog under xxCommonDialog; confirm closes it.
        DialogManager.getDefault().showContactCustomerServices(activity);
        View root = fragment("xxCommonDialog").getView();
        assertEquals("客服QQ：800012345", ((TextView) view(root, "xinxin_tv_dialog_content")).getText().toString());
        click(root, "xinxin_tv_dialog_confirm");
        assertNull(fragment("xxCommonDialog"));
    }
}
