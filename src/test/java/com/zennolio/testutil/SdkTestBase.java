/*
 * Base for the SDK tests. Before each test it clears the listed singletons and the session, starts
 * GameServer on port 0, builds a Robolectric activity, marks the agreement accepted, and inits
 * XXSDK with a listener that records onResult as "code:msg" in results and login JSON in logins.
 * It then points BaseService at the server. The helpers idle the main looper, wait for answers
 * from other threads, and find fragments and views by tag and resource name.
 */
package com.zennolio.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKListener;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game-server stand-in and the SDK on a Robolectric activity, as a game would, and
 * records what the SDK reports to the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /** Singletons whose state must not leak from one test into the next. */
    private static final String[] SINGLETONS = {
            "com.zennolio.game.sdk.XXSDK", "com.zennolio.gamesdk.LoginManager",
            "com.zennolio.gamesdk.dialog.DialogManager", "com.zennolio.gamesdk.utils.SdkConfigManager",
            "com.zennolio.gamesdk.PayDialogHelper", "com.game.channel.sdk.adapter.Tsdk",
            "com.zennolio.gamesdk.utils.DownloadHelper", "com.melvilia.gamesdk.pro.model.SdkConfig",
            "com.melvilia.gamesdk.openapi.DyApiImpl",
            "com.zennolio.verify.VerifyManager",
            "com.zennolio.game.sdk.config.SdkInitConfig",
            "com.zennolio.gamesdk.floatview.FloatViewManager", "com.zennolio.gamesdk.floatview.FloatBallTouchListener", "com.zennolio.gamesdk.floatview.FloatWindow", "com.zennolio.gamesdk.utils.HideFloatManager",
    };

    protected GameServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    /**
     * Entries look like "10:pay success". Tests search them with contains or read the last one.
     */
    protected final List<String> results = new ArrayList<String>();
    protected final List<String> logins = new ArrayList<String>();

    @Before
    public void startSdk() throws Exception {
        // Runs before init, so getInstance calls made by init and by the test build new instances
        // instead of reusing ones from an earlier test.
        resetSingletons();
        XxBaseInfo.gSessionObj = null;
        // Port 0 leaves the choice to the server, and the port it actually got is read back
        // through port() when BaseService is pointed at it.
        server = GameServer.start(0);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // the player agreed to the agreement before (the agreement's own test clears it)
        SPUtils.put(activity, "INSTALL_TREATY", "install");
        XXSDK.getInstance().init(activity, new XXSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code + ":" + msg);
            }

            @Override
            public void onLoginResult(String loginJson) {
                logins.add(loginJson);
            }
        });
        // Every SDK request in the test goes to the loopback address at this server's port.
        BaseService.getInstance().setServerUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c;
            try {
                c = Class.forName(name);
            } catch (ClassNotFoundException e) {
                // A name not on the classpath is skipped, so one list serves every build.
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                // Only static fields whose type is exactly the class are nulled, that is the held
                // instances. Other static state in these classes is left as it is.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs what is queued on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (server answers come from another thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds, checked every 10 ms. The looper is idled before each check,
        // so callbacks that network threads post to the main thread run, and the test fails when
        // time runs out.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The fragment added under the tag, after pending transactions ran. */
    protected Fragment fragment(String tag) {
        // Idles, then runs pending transactions, so a fragment that was committed but not yet
        // executed is found. Returns null if nothing is under the tag.
        idle();
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** A view of a layout, looked up by its id's name as the SDK does. */
    protected static View view(View root, String id) {
        // addRInfo turns the id's name into the resource id at runtime, the way the SDK's own
        // layouts are looked up.
        return root.findViewById(XxUtils.addRInfo("id", id));
    }

    protected static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    protected static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    protected static void click(View root, String id) {
        view(root, id).performClick();
        idle();
    }

    /** The same, in the dialog added under the tag. */
    protected View view(String tag, String id) {
        return view(fragment(tag).getView(), id);
    }

    protected void click(String tag, String id) {
        click(fragment(tag).getView(), id);
    }

    protected void type(String tag, String id, String text) {
        type(fragment(tag).getView(), id, text);
    }

    /** Waits until the stand-in received the action n times. */
    protected void waitForRequests(String action, int n) {
        // Uses at least n, so requests beyond n also count.
        waitFor(() -> server.requests(action).size() >= n);
    }
}
