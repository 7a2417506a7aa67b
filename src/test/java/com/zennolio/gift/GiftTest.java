/*
 * Exercises the gift bag list, the gift code dialogs and the my-gifts fragment against the local
 * game server. Tests sign in by planting a session directly, not through the login screens. A
 * claim sends a get_gamecode request, opens a code dialog and sets off a silent reload of the
 * list. For that reason the tests wait on request counts and adapter contents, not on fixed
 * delays. Row views are rebuilt from the adapter on every check, so they always show its latest
 * data.
 */
package com.zennolio.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.MyGiftFragment;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.server.GameServer;
import com.zennolio.testutil.SdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** The gift bag, the gift code dialog and my gifts against the server stand-in. */
public class GiftTest extends SdkTestBase {

    @After
    public void closeActivity() {
        // Destroys the screens, so their event-bus registrations end with the test.
        controller.pause().stop().destroy();
    }

    private void signIn(String uname) {
        // The account must exist on the server first, since its uid and a new session id go into
        // the login object below.
        GameServer.Account account = server.createAccount(uname, "pw123456");
        String session = server.newSession(account);
        // The global session object is set from the same JSON shape a login reply has, so the SDK
        // uses this uid and session.
        XxBaseInfo.gSessionObj = new Gson().fromJson("{\"ret\":1,\"uid\":\"" + account.uid + "\",\"uname\":\""
                + uname + "\",\"sessionid\":\"" + session + "\"}", LoginReturn.class);
        // Runs after the session is set, so the SDK's login handling sees the new account.
        XXSDK.getInstance().onLoginResult("{}");
    }

    /** Opens the gift bag and waits for its list (n rows). */
    private ListView openGiftBag(int n) {
        DialogManager.getDefault().showGiftBagDialog();
        // addRInfo looks up the resource id by its type and name at run time.
        final ListView list = (ListView) view(fragment("xxGiftBagDialog").getView(), "xinxin_lv_gift_bag");
        // The list fills from the server asynchronously, so the row count is polled; a wrong n
        // makes the wait time out.
        waitFor(() -> list.getAdapter().getCount() == n);
        return list;
    }

    private View row(ListView list, int position) {
        // Passing no recycled view makes the adapter build a fresh row from its current data.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row's claim button and waits for the code dialog the claim opens. */
    private View claim(ListView list, int position) {
        // The dialog shown before the tap is kept, so the wait below ends only when a new dialog
        // replaces it, not on a leftover one.
        final Fragment before = fragment("xxGetGiftCodeDialog");
        row(list, position).findViewById(XxUtils.addRInfo("id", "xinxin_btn_getgift")).performClick();
        waitFor(() -> fragment("xxGetGiftCodeDialog") != null && fragment("xxGetGiftCodeDialog") != before);
        return fragment("xxGetGiftCodeDialog").getView();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first clip item; getPrimaryClip returns null if nothing was ever
        // copied, so this throws then.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void giftBagListsClaimsShowsAndCopiesTheCode() {
        signIn("gift_user");
        // The server lists two gifts for a signed-in user.
        ListView list = openGiftBag(2);
        assertEquals("新手礼包", text(row(list, 0), "xinxin_tv_gift_name"));
        assertEquals("限量礼包", text(row(list, 1), "xinxin_tv_gift_name"));

        View codeView = claim(list, 0);
        String code = text(codeView, "xinxin_tv_giftcode");
        // The code is also the failure message, so a mismatch shows what came back.
        assertTrue(code, code.startsWith("GIFT1"));
        assertEquals("新手礼包", text(codeView, "xinxin_giftname_detail"));
        // The silent reload marks the row claimed.
        waitForRequests("gamecode", 2);
        waitFor(() -> "已领取".equals(text(row(list, 0), "xinxin_btn_getgift")));

        // Copy puts the code on the clipboard and also dismisses the dialog.
        view(codeView, "xinxin_getgiftcode_copy").performClick();
        assertEquals(code, clipboard());
        assertNull(fragment("xxGetGiftCodeDialog"));

        // A claimed row shows its code again without a request.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(code, text(fragment("xxGetGiftCodeDialog").getView(), "xinxin_tv_giftcode"));
        // Only the first claim reached get_gamecode; the item tap added no request.
        assertEquals(1, server.requests("get_gamecode").size());
    }

    @Test
    public void rowStatesAndSoldOutGiftRefused() {
        signIn("first_user");
        ListView list = openGiftBag(2);
        claim(list, 1); // the last one of the limited gift
        waitForRequests("gamecode", 2);
        // Claimed wins over a stock of "0".
        waitFor(() -> "已领取".equals(text(row(list, 1), "xinxin_btn_getgift")));
        // A claimed button is also disabled.
        assertFalse(view(row(list, 1), "xinxin_btn_getgift").isEnabled());

        // A second user has not claimed the limited gift, so its zero stock now shows as sold out.
        signIn("new_user");
        ListView fresh = openGiftBag(2);
        View available = view(row(fresh, 0), "xinxin_btn_getgift");
        View soldOut = view(row(fresh, 1), "xinxin_btn_getgift");
        assertEquals("领取", ((TextView) available).getText().toString());
        assertTrue(available.isEnabled());
        assertEquals("已领完", ((TextView) soldOut).getText().toString());
        assertFalse(soldOut.isEnabled());

        // Even a forced claim is refused by the server, and its message shown.
        soldOut.performClick();
        waitForRequests("get_gamecode", 2);
        // The refusal arrives asynchronously, so the toast is polled.
        waitFor(() -> "礼包已领完".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void giftCodeDialogShowsCopiesAndCloses() {
        // The dialog takes the code, the gift name and the usage text from its arguments.
        Bundle args = new Bundle();
        args.putString("code", "ABC123");
        args.putString("gift_name", "新手礼包");
        args.putString("usage", "在游戏中兑换");
        DialogManager.getDefault().showGetGiftCodeDialog(args);
        View view = fragment("xxGiftCodeDialog").getView();
        assertEquals("ABC123", text(view, "xinxin_tv_giftcode"));
        assertEquals("", text(view, "xinxin_giftname_detail")); // the default skin shows the code only
        view(view, "xinxin_iv_close_dia").performClick();
        assertNull(fragment("xxGiftCodeDialog"));

        // With this logo value the same arguments also fill the name and usage views.
        XxBaseInfo.gXinxinLogo = "mori";
        DialogManager.getDefault().showGetGiftCodeDialog(args);
        view = fragment("xxGiftCodeDialog").getView();
        assertEquals("新手礼包", text(view, "xinxin_giftname_detail"));
        assertEquals("在游戏中兑换", text(view, "tv_gift_text"));
        view(view, "xinxin_getgiftcode_copy").performClick();
        assertEquals("ABC123", clipboard());
        assertNull(fragment("xxGiftCodeDialog"));
    }

    @Test
    public void myGiftsListsClaimedGiftsAndReloadsOnEvent() {
        signIn("my_user");
        ListView bag = openGiftBag(2);
        String code = text(claim(bag, 0), "xinxin_tv_giftcode");

        // The fragment goes straight into the activity's content view; commitNow attaches it
        // before its list is looked up.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, new MyGiftFragment(), "my").commitNow();
        final ListView mine = (ListView) view(fragment("my").getView(), "xinxin_lv_number_case");
        // Only the one claim above, so one row, carrying that code.
        waitFor(() -> mine.getAdapter().getCount() == 1);
        assertEquals(code, text(row(mine, 0), "xinxin_tv_gift_code"));
        mine.performItemClick(row(mine, 0), 0, 0);
        assertEquals(code, text(fragment("xxGiftCodeDialog").getView(), "xinxin_tv_giftcode"));

        // The view is made anew while the fragment lives on (a back-stack return): it still reloads.
        Fragment my = fragment("my");
        // Detach then attach destroys and rebuilds the view while keeping the same fragment
        // instance.
        activity.getFragmentManager().beginTransaction().detach(my).commitNow();
        activity.getFragmentManager().beginTransaction().attach(my).commitNow();
        // A second claim gives this user two gifts on the server.
        claim(bag, 1);
        // An empty GiftDatas event is enough to start the reload, so the fragment must still be
        // registered on the bus after its view was rebuilt.
        EventBus.getDefault().post(new GiftDatas());
        waitFor(() -> mine.getAdapter().getCount() == 2);
    }
}
