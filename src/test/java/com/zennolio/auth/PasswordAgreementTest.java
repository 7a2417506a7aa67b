/*
 * Runs the forgotten-password reset through to a login with the new password, the agreement dialog
 * that guards the first startLogin, the placement of links in its message, and the notice web
 * dialog. The reset is a chain of two dialogs: the forget dialog checks account, phone and SMS
 * code with the server and opens the set-password dialog, and both close once the new password is
 * stored. Acceptance of the agreement is kept in SPUtils under INSTALL_TREATY, so the test removes
 * it first and checks that agreeing writes it.
 */
package com.zennolio.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.AgreementDialog;
import com.zennolio.gamesdk.dialog.ForgetPasswordDialog;
import com.zennolio.gamesdk.dialog.NoticeWebDialog;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.server.GameServer;
import com.zennolio.testutil.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password reset, the agreement before the first login, the notice page. */
public class PasswordAgreementTest extends SdkTestBase {
    /**
     * Tags of the two reset dialogs; the set-password one is opened by the forget dialog, never
     * directly.
     */
    private static final String FORGET = "xxForgetPasswordDialog";
    private static final String RESET = "xxSetPsdDialog";

    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        // The account gets a bound phone, which is where the reset code is sent and the key under
        // which smsCodes stores it.
        GameServer.Account account = server.createAccount("player1", "oldpass1");
        account.phone = "13800138000";
        new ForgetPasswordDialog().show(activity.getFragmentManager(), FORGET);
        assertNotNull(fragment(FORGET));
        type(FORGET, "xinxin_input_account", "player1");
        type(FORGET, "xinxin_input_phone", "13800138000");
        click(FORGET, "xinxin_btn_get_code");
        // The button disables itself once the code is sent, so smsCodes can be read afterwards.
        waitFor(() -> !view(FORGET, "xinxin_btn_get_code").isEnabled());

        // A wrong code gets an error toast, and the set-password dialog never opens.
        type(FORGET, "xinxin_et_input_code", "wrong");
        click(FORGET, "xinxin_btn_bind_phone");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fragment(RESET));
        type(FORGET, "xinxin_et_input_code", server.smsCodes.get("13800138000"));
        click(FORGET, "xinxin_btn_bind_phone");
        waitFor(() -> fragment(RESET) != null);

        type(RESET, "xinxin_input_newpsd", "newpass1");
        type(RESET, "xinxin_input_newpsd_again", "newpass2");
        click(RESET, "xinxin_btn_set_psd");
        // Mismatched entries are refused locally, before any request, and both dialogs stay.
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        type(RESET, "xinxin_input_newpsd_again", "newpass1");
        click(RESET, "xinxin_btn_set_psd");
        // Both dialogs close together once the server has stored the new password.
        waitFor(() -> fragment(RESET) == null && fragment(FORGET) == null);
        assertEquals("newpass1", account.pwd);

        // A login with the new password shows the reset reached the account the SDK logs into.
        LoginManager.getInstance().loginWithAccount(activity, "player1", "newpass1", "", false);
        waitFor(() -> XxBaseInfo.gSessionObj != null);
        assertEquals("player1", XxBaseInfo.gSessionObj.getUname());
    }

    @Test
    public void agreementShowsOnceBeforeTheFirstLogin() {
        // Removing INSTALL_TREATY makes this a first start, so the agreement is shown before any
        // login dialog.
        SPUtils.remove(activity, "INSTALL_TREATY");
        LoginManager.getInstance().startLogin(activity, false, "");
        assertNull(fragment("logindialog"));
        TextView message = (TextView) view("xxAgreementDialog", "xinxin_agreement_tv_message");
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertTrue(links.length > 0);
        // The first link opens XxCommonWebActivity with the agreement url. Building that activity
        // from the same intent then checks the page it actually loads.
        links[0].onClick(message);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseService.USER_AGREEMENTURL, page.getStringExtra("url"));
        XxCommonWebActivity web = Robolectric.buildActivity(XxCommonWebActivity.class, page).setup().get();
        // The WebView is taken as the first child of the content root rather than by id.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(BaseService.USER_AGREEMENTURL, shadowOf(webView).getLastLoadedUrl());

        click("xxAgreementDialog", "xinxin_agreement_tv_agree");
        assertEquals("install", SPUtils.get(activity, "INSTALL_TREATY", ""));
        assertNull(fragment("xxAgreementDialog"));
        assertNotNull(fragment("logindialog"));
        // agreed once: a later start goes straight to the login
        activity.getFragmentManager().beginTransaction().remove(fragment("logindialog")).commitNow();
        LoginManager.getInstance().startLogin(activity, false, "");
        assertNull(fragment("xxAgreementDialog"));
        assertNotNull(fragment("logindialog"));
    }

    @Test
    public void agreementLinksKeywordsAtEitherEnd() {
        // The message begins with one keyword and ends with the other, the boundary case for the
        // span search: one of the two links must end exactly at the text's length.
        AgreementDialog dialog = new AgreementDialog();
        dialog.setData(true, "协议", "《用户协议》和《隐私政策》", "《用户协议》", BaseService.USER_AGREEMENTURL,
                BaseService.USER_AGREEMENTURL, "《隐私政策》");
        dialog.show(activity.getFragmentManager(), "agreement");
        Spanned message = (Spanned) ((TextView) view("agreement", "xinxin_agreement_tv_message")).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(message.length(), Math.max(message.getSpanEnd(links[0]), message.getSpanEnd(links[1])));
    }

    @Test
    public void noticeShowsUserAgreement() {
        // The agreement URL also serves as the fragment tag, so the same string finds the dialog.
        new NoticeWebDialog().show(activity.getFragmentManager(), BaseService.USER_AGREEMENTURL);
        WebView web = (WebView) view(BaseService.USER_AGREEMENTURL, "xinxin_webview_notice");
        assertEquals(BaseService.USER_AGREEMENTURL, shadowOf(web).getLastLoadedUrl());
        click(BaseService.USER_AGREEMENTURL, "xinxin_iv_close_dia");
        assertNull(fragment(BaseService.USER_AGREEMENTURL));
    }
}
