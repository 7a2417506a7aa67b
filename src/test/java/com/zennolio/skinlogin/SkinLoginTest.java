/*
 * Checks which login dialog each skin opens and how its buttons, tabs and labels change the single
 * view in its container, as well as QQ and WeChat login against GameServer. A skin is chosen by
 * setting XxBaseInfo.gXinxinLogo before LoginManager.startLogin, or before show adds a dialog
 * directly. The helpers here find views inside a DialogFragment by resource name through
 * XxUtils.addRInfo. Login results come from the logins list that SdkTestBase fills. The first view
 * shown depends on the saved LOGINDATA, saved accounts and manifest meta-data, which
 * viewChoiceRule changes between dialogs.
 */
package com.zennolio.skinlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.dialog.LoginDialog;
import com.zennolio.gamesdk.dialog.SwitchAccountLoadingDialog;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.LoginEvent;
import com.zennolio.testutil.SdkTestBase;

import de.greenrobot.event.EventBus;
import gamesdk.ui.login.tabs.dialog.TabLoginDialog;
import gamesdk.ui.login.thirdparty.dialog.ThirdLoginDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The skin login dialogs (rural, mori, maoxian, redpacket), QQ / WeChat login and the
 * maoxian dialog's LoginEvent.
 */
public class SkinLoginTest extends SdkTestBase {

    /**
     * With these arguments LoginManager adds the skin's dialog under "logindialog". The test fails
     * at once if none was added.
     */
    private DialogFragment startLogin(String skin) {
        XxBaseInfo.gXinxinLogo = skin;
        LoginManager.getInstance().startLogin(activity, false, "");
        DialogFragment dialog = (DialogFragment) fragment("logindialog");
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Versions that take a DialogFragment, since the base class versions take a View or a tag.
     */
    private View view(DialogFragment dialog, String id) {
        return dialog.getView().findViewById(XxUtils.addRInfo("id", id));
    }

    private String text(DialogFragment dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private void click(DialogFragment dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    /** The one view hosted in the dialog's container. */
    private View shown(DialogFragment dialog) {
        // A switch replaces the container's child, so exactly one child is expected, and a view
        // left behind by an earlier switch fails here.
        LinearLayout container = (LinearLayout) view(dialog, "xinxin_linearlayout_logincontrol");
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private void assertShows(DialogFragment dialog, String titleId, String title, Class<?> viewClass) {
        assertEquals(title, text(dialog, titleId));
        // The shown view's class name is the failure message, so a failed check tells which view
        // was there instead.
        assertTrue(shown(dialog).getClass().getName(), viewClass.isInstance(shown(dialog)));
    }

    private boolean visible(DialogFragment dialog, String id) {
        return view(dialog, id).getVisibility() == View.VISIBLE;
    }

    private Bundle metaData() throws Exception {
        // Robolectric's mutable package info gives the meta-data bundle the SDK reads, so a test
        // can add or remove keys before a dialog is built.
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void ruralButtonsSwitchTheThreeViews() {
        // The rural skin gives ThirdLoginDialog. It opens on register with the register button
        // hidden, and each button afterwards hides itself and shows the other two.
        DialogFragment dialog = startLogin("rural");
        assertTrue(dialog instanceof ThirdLoginDialog);
        assertShows(dialog, "ty_iv_title", "账号注册", RegisterQuickView.class);
        assertFalse(visible(dialog, "ty_btn_account_register"));
        assertTrue(visible(dialog, "ty_btn_account_login") && visible(dialog, "ty_btn_phone_login"));

        click(dialog, "ty_btn_phone_login");
        assertShows(dialog, "ty_iv_title", "手机登录", LoginByPhoneNunView.class);
        assertTrue(visible(dialog, "ty_btn_account_login_right") && visible(dialog, "ty_btn_account_register"));
        assertFalse(visible(dialog, "ty_btn_phone_login"));

        // From the phone view, account login is reached through the right-hand button, and
        // afterwards both account login buttons are hidden.
        click(dialog, "ty_btn_account_login_right");
        assertShows(dialog, "ty_iv_title", "账号登录", LoginByAccountView.class);
        assertFalse(visible(dialog, "ty_btn_account_login") || visible(dialog, "ty_btn_account_login_right"));

        click(dialog, "ty_btn_account_register");
        assertShows(dialog, "ty_iv_title", "账号注册", RegisterQuickView.class);
    }

    @Test
    public void moriTabsSwitchViewsAndTabStates() {
        DialogFragment dialog = startLogin("mori");
        assertTrue(dialog instanceof TabLoginDialog);
        // The colours are resolved by name, as the SDK does, so each tab's text colour can be
        // compared with the same int values.
        int white = activity.getResources().getColor(XxUtils.addRInfo("color", "xinxin_white"));
        int normal = activity.getResources().getColor(XxUtils.addRInfo("color", "ss_xinxin_text_color_normal"));
        assertShows(dialog, "ss_xinxin_tv_title", "账号注册", RegisterQuickView.class);
        String[] tabs = {"register", "login", "phone"};
        Class<?>[] views = {RegisterQuickView.class, LoginByAccountView.class, LoginByPhoneNunView.class};
        String[] titles = {"账号注册", "账号登录", "手机登录"};
        // The tabs are visited as phone, login, register, so every click moves away from the view
        // already shown. Only the selected tab's text is white and the other two are normal.
        for (int i : new int[]{2, 1, 0}) {
            click(dialog, "ss_xinxin_ll_" + tabs[i]);
            assertShows(dialog, "ss_xinxin_tv_title", titles[i], views[i]);
            for (int j = 0; j < 3; j++) {
                TextView tab = (TextView) view(dialog, "ss_xinxin_tv_" + tabs[j]);
                assertEquals(tabs[j], i == j ? white : normal, tab.getCurrentTextColor());
            }
        }
    }

    @Test
    public void maoxianLabelsNavigate() {
        // The maoxian labels change with the view shown: from register, the register label opens
        // account login; from phone, the phone label does; from account login, each label opens
        // its own view.
        DialogFragment dialog = startLogin("maoxian");
        assertTrue(dialog instanceof sdk.ui.dialog.login.home.LoginDialog);
        assertShows(dialog, "xinxin_tv_title", "账号注册", RegisterQuickView.class);
        assertEquals("账号登录", text(dialog, "mx_xinxin_tv_register"));
        click(dialog, "mx_xinxin_ll_register");
        assertShows(dialog, "xinxin_tv_title", "账号登录", LoginByAccountView.class);
        click(dialog, "mx_xinxin_ll_phone");
        assertShows(dialog, "xinxin_tv_title", "手机登录", LoginByPhoneNunView.class);
        assertEquals("账号登录", text(dialog, "mx_xinxin_tv_phone"));
        click(dialog, "mx_xinxin_ll_phone");
        assertShows(dialog, "xinxin_tv_title", "账号登录", LoginByAccountView.class);
        click(dialog, "mx_xinxin_ll_register");
        assertShows(dialog, "xinxin_tv_title", "账号注册", RegisterQuickView.class);
    }

    @Test
    public void redpacketQuickRegisterClosesRegisterDialog() {
        // With no saved account, the redpacket skin adds the default LoginDialog under
        // "registerdialog". A quick register reports one login, removes that dialog and adds
        // xxRegisterQuickDialog.
        XxBaseInfo.gXinxinLogo = "redpacket";
        LoginManager.getInstance().startLogin(activity, false, "");
        // a new user: showLoginDialog adds the default dialog as the register dialog
        assertTrue(fragment("registerdialog") instanceof LoginDialog);
        click(fragment("registerdialog").getView(), "xinxin_btn_register");
        waitFor(() -> logins.size() == 1);
        assertNull(fragment("registerdialog"));
        assertNotNull(fragment("xxRegisterQuickDialog"));
    }

    @Test
    public void viewChoiceRule() throws Exception {
        String[] skins = {"rural", "mori"};
        String[] titleIds = {"ty_iv_title", "ss_xinxin_tv_title"};
        // For rural and mori: loginMode "1" opens account login unless accountLoginDisabled is
        // true, empty data opens register, and the YYB guide meta-data flag opens account login.
        // The flag is removed again before the next skin.
        for (int s = 0; s < 2; s++) {
            XxBaseInfo.gXinxinLogo = skins[s];
            SPUtils.put(activity, "LOGINDATA", "{\"loginMode\":\"1\",\"accountLoginDisabled\":true}");
            assertEquals("账号注册", title(s, titleIds[s]));
            SPUtils.put(activity, "LOGINDATA", "{\"loginMode\":\"1\",\"accountLoginDisabled\":false}");
            assertEquals("账号登录", title(s, titleIds[s]));
            SPUtils.put(activity, "LOGINDATA", "{}");
            assertEquals("账号注册", title(s, titleIds[s]));
            metaData().putBoolean(XXCode.XINXIN_IS_YYB_GUIDE, true);
            assertEquals("账号登录", title(s, titleIds[s]));
            metaData().remove(XXCode.XINXIN_IS_YYB_GUIDE);
        }
        // maoxian reads the is_yyb_guide resource and the saved accounts only, not the login mode
        SPUtils.put(activity, "LOGINDATA", "{\"loginMode\":\"1\"}");
        assertEquals("账号注册", title(2, "xinxin_tv_title"));
        // a saved account (no password kept, so no auto-login) opens account login (maoxian, mori)
        LocalAccountUtils.saveAccount(activity, "player1", "secret1", false);
        assertEquals("账号登录", title(2, "xinxin_tv_title"));
        // Here LOGINDATA is empty again and the account is still saved, so mori opens on account
        // login because of the saved account, where earlier it opened on register.
        SPUtils.put(activity, "LOGINDATA", "{}");
        assertEquals("账号登录", text(startLogin("mori"), "ss_xinxin_tv_title"));
    }

    /** Shows a new dialog of the skin (0 rural, 1 mori, 2 maoxian). */
    private DialogFragment show(int skin) {
        // Adds the dialog without going through LoginManager, so every call builds a new dialog
        // that reads the current settings, tagged "skin" plus the index.
        DialogFragment dialog = skin == 0 ? new ThirdLoginDialog() : skin == 1 ? new TabLoginDialog()
                : new sdk.ui.dialog.login.home.LoginDialog();
        // commitNow, then idle, so the view exists and posted work has run before the title is
        // read.
        activity.getFragmentManager().beginTransaction().add(dialog, "skin" + skin).commitNow();
        idle();
        return dialog;
    }

    /** The title a new dialog of the skin opens with. */
    private String title(int skin, String titleId) {
        DialogFragment dialog = show(skin);
        String title = text(dialog, titleId);
        // Dismissed once read, so the next call does not find an earlier dialog still added.
        dialog.dismiss();
        idle();
        return title;
    }

    @Test
    public void qqLoginReachesGameAndLaterStartAutoLogsIn() throws Exception {
        DialogFragment dialog = startLogin("rural");
        // The WeChat button shows with the default meta-data, which holds both app ids. The last
        // test shows both buttons hide without the QQ one.
        assertTrue(visible(dialog, "ty_xinxin_btn_wx_login"));
        click(dialog, "ty_xinxin_btn_qq_login");
        waitFor(() -> logins.size() == 1);
        Map<String, String> request = server.requests("thirdQQLogin").get(0);
        // The QQ post sends a 32-character openid and a non-empty token. The openid given back to
        // the game is the server account's name, and its sessionid is that account's session.
        assertEquals(32, request.get("qq_openid").length());
        assertFalse(request.get("qq_token").isEmpty());
        String uname = new JSONObject(logins.get(0)).getString("openid");
        assertEquals(server.accounts.get(uname).session, new JSONObject(logins.get(0)).getString("sessionid"));
        // The third-party name and the session's getP value are saved in SPUtils, and the next
        // start uses them to log in again.
        assertEquals(uname, SPUtils.get(activity, "THIRDUSERNAME", ""));
        assertEquals(XxBaseInfo.gSessionObj.getP(), SPUtils.get(activity, "THIRDPWD", ""));
        assertFalse(dialog.isAdded());

        // the next start logs in again with the third-party credentials, without a dialog
        LoginManager.getInstance().startLogin(activity, false, "");
        // The automatic login shows SwitchAccountLoadingDialog under the tag "Activity". The login
        // post carries the saved name with type "2".
        assertTrue(fragment("Activity") instanceof SwitchAccountLoadingDialog);
        waitFor(() -> logins.size() == 2);
        Map<String, String> login = server.requests("login").get(0);
        assertEquals(uname, login.get("uname"));
        assertEquals("2", login.get("type"));
        assertEquals(uname, new JSONObject(logins.get(1)).getString("openid"));
        assertEquals(uname, SPUtils.get(activity, "THIRDUSERNAME", ""));
    }

    @Test
    public void weChatLoginAndRefusalWithTip() throws Exception {
        DialogFragment dialog = startLogin("rural");
        click(dialog, "ty_xinxin_btn_wx_login");
        waitFor(() -> logins.size() == 1);
        String uname = new JSONObject(logins.get(0)).getString("openid");
        // The WeChat post's wx_code contains a dot.
        assertTrue(server.requests("thirdWeChatLogin").get(0).get("wx_code").contains("."));

        // the same WeChat user, whose account the server no longer has: the login-tip dialog
        server.accounts.remove(uname);
        // A dialog added directly, so no new login starts. The refused login leaves logins at 1,
        // and the tip's content includes error code 3.
        DialogFragment second = show(0);
        click(second, "ty_xinxin_btn_wx_login");
        waitFor(() -> fragment("xxCommonDialog") != null);
        XxCommomDialog tip = (XxCommomDialog) fragment("xxCommonDialog");
        String content = ((TextView) view(tip, "xinxin_tv_dialog_content")).getText().toString();
        assertTrue(content, content.contains("错误码：3"));
        assertEquals(1, logins.size());
    }

    @Test
    public void thirdButtonsNeedBothAppIdsAndMaoxianFollowsLoginEvent() throws Exception {
        // Kept so the QQ app id can be put back after the check, for the maoxian part of this
        // test.
        Object qqAppId = metaData().get("XX_QQ_APPID");
        metaData().remove("XX_QQ_APPID");
        DialogFragment rural = show(0);
        // Without the QQ app id, both the QQ and the WeChat buttons are hidden.
        assertFalse(visible(rural, "ty_xinxin_btn_qq_login") || visible(rural, "ty_xinxin_btn_wx_login"));
        metaData().putString("XX_QQ_APPID", String.valueOf(qqAppId));

        DialogFragment dialog = startLogin("maoxian");
        click(dialog, "mx_xinxin_ll_register");
        // After switching to account login, LoginEvent(2) puts the phone view back in the
        // container and shows the SIM toast, while the title stays on account login. LoginEvent(1)
        // then closes the dialog.
        EventBus.getDefault().post(new LoginEvent(2));
        idle();
        // back to phone login in the container; title and labels stay
        assertShows(dialog, "xinxin_tv_title", "账号登录", LoginByPhoneNunView.class);
        assertEquals("请确认SIM卡能正常使用并且短信权限已经打开", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new LoginEvent(1));
        idle();
        assertFalse(dialog.isAdded());
    }
}
