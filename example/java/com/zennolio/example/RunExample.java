/*
 * Drives the example game under Robolectric along a new player's path. It agrees to the terms,
 * opens quick register, reads the offered account and password, and closes it. It then starts the
 * login again and waits until the saved account yields a new session from the server at the
 * manifest's XINXIN_SERVER_URL. Every dialog lookup first drains the main looper and runs pending
 * fragment transactions, so dialogs shown by posted work can be found by tag.
 */
package com.zennolio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric against the server stand-in at the manifest's
 * XINXIN_SERVER_URL, the way a new player would: agree, quick register, then start again and be
 * logged in automatically. Start the stand-in first (README).
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    private GameActivity game;

    @Test
    public void play() throws Exception {
        // setup() runs create, start and resume, so init and the first startLogin have run before
        // the first lookup.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        step("agreement shown: " + (dialog("xxAgreementDialog") != null));
        click("xxAgreementDialog", "xinxin_agreement_tv_agree");
        step("login dialog: " + dialog("logindialog").getClass().getSimpleName());
        click("logindialog", "xinxin_btn_register");
        waitFor("xxRegisterQuickDialog");
        step("quick register shows account " + text("xxRegisterQuickDialog", "xinxin_account_hint")
                + " / password " + text("xxRegisterQuickDialog", "xinxin_psd_hint"));
        click("xxRegisterQuickDialog", "xinxin_iv_close_dia");

        step("start login again");
        // Kept so the loop below can tell when the automatic login has replaced the session.
        String firstSession = XxBaseInfo.gSessionObj.getSessionid();
        LoginManager.getInstance().startLogin(game, false, "");
        step("auto-login dialog: " + dialog("GameActivity").getClass().getSimpleName());
        // the dialog counts down, then logs in with the saved account: a new session
        for (int i = 0; i < 1000 && firstSession.equals(XxBaseInfo.gSessionObj.getSessionid()); i++) {
            idle();
            // The sleep gives request threads time to answer, and the next idle() runs whatever
            // they posted to the paused main looper.
            Thread.sleep(10);
        }
    }

    private static void step(String text) {
        System.out.println("[example] " + text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog(String tag) {
        idle();
        game.getFragmentManager().executePendingTransactions();
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    private View view(String tag, String id) {
        return dialog(tag).getView().findViewById(XxUtils.addRInfo("id", id));
    }

    private String text(String tag, String id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    private void click(String tag, String id) {
        view(tag, id).performClick();
        idle();
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds plus looper work, because
     * dialog() also idles the looper on each poll.
     */
    private void waitFor(String tag) throws InterruptedException {
        for (int i = 0; i < 1000 && dialog(tag) == null; i++) {
            Thread.sleep(10);
        }
        if (dialog(tag) == null) {
            throw new IllegalStateException("no answer from the server stand-in at the manifest's XINXIN_SERVER_URL");
        }
    }
}
