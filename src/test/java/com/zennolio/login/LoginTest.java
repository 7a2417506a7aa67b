/*
 * Drives the SDK's login flows against the local game server. Startup chooses between auto-login
 * and the login dialog; the tests also cover account and password login, quick registration, phone
 * login by SMS code, saved third-party credentials, and the prompts and page jumps that follow a
 * login. Dialogs are found by their fragment tags, and their views by resource names resolved at
 * run time. A login counts as done when the game's logins list holds one entry whose openid
 * matches the expected name and the SDK's current user has that name too. server.requests records
 * the parameters each endpoint received, and server.config changes the server's replies.
 */
package com.zennolio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.dialog.AuthenticationTipsDialog;
import com.zennolio.gamesdk.dialog.ForgetPasswordDialog;
import com.zennolio.gamesdk.dialog.LoginDialog;
import com.zennolio.gamesdk.dialog.RegisterQuickDialog;
import com.zennolio.gamesdk.dialog.SwitchAccountLoadingDialog;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.server.GameServer;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.testutil.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Start login, account login, quick register, phone login and what follows a login.
 */
public class LoginTest extends SdkTestBase {

    private View view(DialogFragment dialog, String id) {
        // The dialog must already be shown, since getView is null before its view exists.
        return dialog.getView().findViewById(XxUtils.addRInfo("id", id));
    }

    private void type(DialogFragment dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    /**
     * idle runs after each click so that work posted by the click has run before the test checks
     * for dialogs or toasts.
     */
    private void click(DialogFragment dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    private LoginDialog startLoginDialog() {
        // Callers have no account to auto-login with, so the login dialog opens at once; the
        // assertion fails fast otherwise.
        LoginManager.getInstance().startLogin(activity, false, "");
        LoginDialog dialog = (LoginDialog) fragment("logindialog");
        assertNotNull(dialog);
        return dialog;
    }

    private void waitForLogin(String uname) throws Exception {
        // Waits for exactly one login callback; its payload is JSON whose openid must be the user
        // name.
        waitFor(() -> logins.size() == 1);
        assertEquals(uname, new JSONObject(logins.get(0)).getString("openid"));
        assertEquals(uname, XXSDK.getInstance().getUser().getUsername());
    }

    private GameServer.Account savedAccount(String uname, String pwd) {
        GameServer.Account account = server.createAccount(uname, pwd);
        // Also stores the credentials as a saved local account, the state in which startLogin logs
        // in by itself.
        LocalAccountUtils.saveAccount(activity, uname, pwd, true);
        return account;
    }

    private Map<String, String> lastLogin() {
        // The newest login request's parameters; at least one login request must exist, or get
        // fails on index -1.
        return server.requests("login").get(server.requests("login").size() - 1);
    }

    @Test
    public void quickRegisterShowsAccountSavesScreenshotAndLogsIn() throws Exception {
        LoginDialog dialog = startLoginDialog();
        // Quick register creates an account and logs straight in, so the server holds exactly one
        // account to read back.
        click(dialog, "xinxin_btn_register");
        waitFor(() -> logins.size() == 1);
        GameServer.Account account = server.accounts.values().iterator().next();
        waitForLogin(account.uname);
        // Quick register logs in with type 1 and the session the server issued for the new
        // account.
        assertEquals("1", lastLogin().get("type"));
        assertEquals(account.session, lastLogin().get("phpsessid"));

        RegisterQuickDialog quick = (RegisterQuickDialog) fragment("xxRegisterQuickDialog");
        // The quick-register dialog shows the new name and password to the player.
        assertEquals(account.uname, ((TextView) view(quick, "xinxin_account_hint")).getText().toString());
        assertEquals(account.pwd, ((TextView) view(quick, "xinxin_psd_hint")).getText().toString());
        // Lays the view out at 400 by 300 so it has a size to draw into when the screenshot is
        // taken on close.
        quick.getView().layout(0, 0, 400, 300);
        click(quick, "xinxin_iv_close_dia");
        // Closing writes one picture into the app's external Pictures directory.
        File[] shots = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, shots.length);
        // saved for the next start
        assertEquals(account.uname, LocalAccountUtils.getAccountList().get(0).uname);
        // The password is also kept under the xinxin_password key, apart from the account list.
        assertEquals(account.pwd, XxUtils.getStringKeyForValue(activity, "xinxin_password"));
    }

    @Test
    public void startWithSavedAccountAutoLogsIn() throws Exception {
        savedAccount("player1", "secret1");
        LoginManager.getInstance().startLogin(activity, false, "");
        // A saved account shows the loading dialog, tagged Activity, instead of the login dialog.
        assertTrue(fragment("Activity") instanceof SwitchAccountLoadingDialog);
        waitForLogin("player1");
        // The saved plain password is sent as pwd.
        assertEquals("secret1", lastLogin().get("pwd"));
        assertNull(fragment("logindialog"));
    }

    @Test
    public void switchAccountOpensLoginDialogInstead() throws Exception {
        savedAccount("player1", "secret1");
        LoginManager.getInstance().startLogin(activity, false, "");
        SwitchAccountLoadingDialog loading = (SwitchAccountLoadingDialog) fragment("Activity");
        // Switching account from the loading dialog replaces the pending auto-login with the login
        // dialog.
        click(loading, "xinxin_btn_swi_account");
        LoginDialog dialog = (LoginDialog) fragment("logindialog");
        assertNotNull(dialog);
        // a saved account: the account view, filled with it
        assertEquals("player1", ((EditText) view(dialog, "xinxin_et_account")).getText().toString());
        // Sleeps 2.5 s of real time, then runs queued work, giving any delayed auto-login the
        // chance to fire; the login endpoint must still have seen nothing.
        Thread.sleep(2500);
        idle();
        assertTrue(server.requests("login").isEmpty());
    }

    @Test
    public void autoLoginOffOrRemovedAccountOpensLoginDialog() {
        savedAccount("player1", "secret1");
        // With auto-login off in preferences the login dialog opens even though an account is
        // saved.
        SPUtils.put(activity, "isautologin", false);
        LoginManager.getInstance().startLogin(activity, false, "");
        assertNotNull(fragment("logindialog"));
        assertNull(fragment("Activity"));

        SPUtils.put(activity, "isautologin", true);
        LocalAccountUtils.removeAccount("player1");
        // With the account removed there is nothing to log in with, so no loading dialog appears.
        LoginManager.getInstance().startLogin(activity, false, "");
        assertNull(fragment("Activity"));
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        server.createAccount("player2", "right");
        LoginDialog dialog = startLoginDialog();
        // Switches the dialog to its account view.
        click(dialog, "xinxin_tv_to_account");
        // Empty fields are caught locally: first the account is asked for, then the password.
        click(dialog, "xinxin_btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(dialog, "xinxin_et_account", "player2");
        click(dialog, "xinxin_btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither empty-field case reached the server.
        assertTrue(server.requests("login").isEmpty());
        // The forget-password link opens its own dialog on top.
        click(dialog, "xinxin_tv_forget_psd");
        assertTrue(fragment("xxForgetPasswordDialog") instanceof ForgetPasswordDialog);

        type(dialog, "xinxin_et_password", "wrong");
        click(dialog, "xinxin_btn_login");
        // A wrong password does reach the server; its reply is toasted asynchronously, so the
        // toast is polled, and no login callback fires.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());

        type(dialog, "xinxin_et_password", "right");
        click(dialog, "xinxin_btn_login");
        waitForLogin("player2");
        // A successful account login saves the account and its password locally.
        assertTrue(LocalAccountUtils.containsAccount("player2"));
        assertEquals("right", XxUtils.getStringKeyForValue(activity, "xinxin_password"));
    }

    @Test
    public void phoneLoginWithSmsCodeThenAutoLoginSendsType2() throws Exception {
        LoginDialog dialog = startLoginDialog();
        click(dialog, "xinxin_tv_to_phone");
        type(dialog, "xinxin_et_phone", "13800138000");
        // Asking for a code makes the server record one for the number, which the test reads back
        // instead of an SMS.
        click(dialog, "xinxin_btn_get_code");
        waitFor(() -> server.smsCodes.containsKey("13800138000"));
        type(dialog, "xinxin_et_code", server.smsCodes.get("13800138000"));
        click(dialog, "xinxin_btn_login");
        // The phone number becomes the user name.
        waitForLogin("13800138000");

        // the saved password is the server's 32-character p: an auto-login sends it as type 2
        String saved = XxUtils.getStringKeyForValue(activity, "xinxin_password");
        assertEquals(32, saved.length());
        // Cleared so the next wait sees only the auto-login's callback.
        logins.clear();
        LoginManager.getInstance().startLogin(activity, false, "");
        waitFor(() -> logins.size() == 1);
        assertEquals("2", lastLogin().get("type"));
        assertEquals(saved, lastLogin().get("pwd"));
    }

    @Test
    public void thirdPartyCredentialsAutoLoginWithoutSavingAccount() throws Exception {
        GameServer.Account account = server.createAccount("qq10000001", "qqsecret");
        // The token is the MD5 of the password as 32 lowercase hex digits; %032x keeps leading
        // zeros, so a digest starting with byte 0x0a begins "0a".
        String token = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("qqsecret".getBytes("UTF-8"))));
        // Credentials under these two keys drive auto-login with no saved account at all.
        SPUtils.put(activity, "THIRDUSERNAME", account.uname);
        SPUtils.put(activity, "THIRDPWD", token);
        LoginManager.getInstance().startLogin(activity, false, "");
        assertTrue(fragment("Activity") instanceof SwitchAccountLoadingDialog);
        waitForLogin("qq10000001");
        // Sent as type 2, the same as the 32-character password saved by phone login.
        assertEquals("2", lastLogin().get("type"));
        // Nothing is added to the local account list and the stored token is left as it was.
        assertTrue(LocalAccountUtils.getAccountList().isEmpty());
        assertEquals(token, SPUtils.get(activity, "THIRDPWD", ""));
    }

    @Test
    public void bindPhonePromptAndAntiAddictionTipFollowLogin() throws Exception {
        // With both server flags at 1, an account with no phone and adult at 0 gets both the
        // bind-phone prompt and the authentication tip.
        server.config.put("bps", 1);
        server.config.put("sm_login", 1);
        savedAccount("player3", "pw3");
        LoginManager.getInstance().startLogin(activity, false, "");
        waitForLogin("player3");
        // The bind prompt is the shared common dialog, told apart by its content string.
        XxCommomDialog prompt = (XxCommomDialog) fragment("xxCommonDialog");
        assertNotNull(prompt);
        assertEquals(activity.getString(XxUtils.addRInfo("string", "xinxin_bind_phone_hint")),
                ((TextView) view(prompt, "xinxin_tv_dialog_content")).getText().toString());
        assertTrue(fragment("xxAuthenticationTipsDialog") instanceof AuthenticationTipsDialog);
    }

    @Test
    public void noPromptsForBoundVerifiedAccountOrDuringQuickRegister() throws Exception {
        server.config.put("bps", 1);
        server.config.put("sm_login", 1);
        GameServer.Account account = savedAccount("player4", "pw4");
        // A phone and adult = 1 remove both reasons for a prompt, so neither appears.
        account.phone = "13900000000";
        account.adult = 1;
        LoginManager.getInstance().startLogin(activity, false, "");
        waitForLogin("player4");
        assertNull(fragment("xxCommonDialog"));
        assertNull(fragment("xxAuthenticationTipsDialog"));

        // quick register: the tip waits until the account dialog closes
        logins.clear();
        // adult goes back to 0 so the tip is due again; the final true argument takes the
        // quick-register path.
        account.adult = 0;
        LoginManager.getInstance().loginWithAccount(activity, "player4", "pw4", "", true);
        waitFor(() -> logins.size() == 1);
        // The tip is held while the quick-register dialog is open and shown once it closes.
        assertNull(fragment("xxAuthenticationTipsDialog"));
        click((DialogFragment) fragment("xxRegisterQuickDialog"), "xinxin_iv_close_dia");
        assertNotNull(fragment("xxAuthenticationTipsDialog"));
    }

    @Test
    public void nextStepOpensRedpacketPageByName() throws Exception {
        XxBaseInfo.gXinxinLogo = "redpacket";
        // With the redpacket logo and the mixed URL on the test server, the next_step in the
        // server's reply decides which page opens after login.
        XxBaseInfo.MIXED_SDK_URL = "http://127.0.0.1:" + server.port() + "/mixed";
        server.config.put("next_step", "gift_bag");
        savedAccount("player5", "pw5");
        LoginManager.getInstance().startLogin(activity, false, "");
        waitForLogin("player5");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XxWebActivity_redpacket.class.getName(), intent.getComponent().getClassName());
        // The step name gift_bag maps to the PAGE_GIFT_BAG page extra.
        assertEquals(XxWebActivity_redpacket.PAGE_GIFT_BAG, intent.getStringExtra("page"));

        // an unknown step opens nothing
        logins.clear();
        // An unrecognised step still lets the login complete, but no activity starts.
        server.config.put("next_step", "other");
        LoginManager.getInstance().startLogin(activity, false, "");
        waitFor(() -> logins.size() == 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
