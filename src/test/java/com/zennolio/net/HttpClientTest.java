/*
 * Sends form posts through XxHttpUtils to the GameServer that SdkTestBase starts, and records
 * every callback as a line in calls, so a test can check which outcome arrived and in what order.
 * send builds one post with an action and a uname, shows a progress dialog on the test activity,
 * and has the answer parsed into LoginReturn. Each test registers handlers on the server, sends,
 * then calls waitFor, because the answer arrives on another thread.
 */
package com.zennolio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.server.GameServer;
import com.zennolio.testutil.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The HTTP client against the server stand-in: the form it sends, the answer parsed into
 * the bean, and each kind of failure.
 */
public class HttpClientTest extends SdkTestBase {
    /**
     * Filled by send's callbacks. Each entry starts with "next", "error" or "sm", so this one list
     * shows which callback fired and in which order.
     */
    private final List<String> calls = new ArrayList<String>();

    private void send(String action) {
        // The progress dialog belongs to activity, so ShadowDialog.getLatestDialog finds it.
        // LoginReturn.class is handed to the adapter so the answer reaches onNext or onErrorBySm
        // already parsed into that bean.
        XxHttpUtils.getInstance().postBASE_URL().addDo(action).addParams("uname", "player1")
                .isShowprogressDia(true, activity, "加载中").build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        calls.add("error " + code + " " + msg);
                    }

                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        calls.add("next " + loginReturn.getUid() + " " + loginReturn.getUname());
                    }

                    @Override
                    public void onErrorBySm(LoginReturn loginReturn) {
                        calls.add("sm " + loginReturn.getSm_message());
                    }
                });
    }

    @Test
    public void successSendsTheFormAndParsesTheAnswer() {
        // The handler sends the posted uname back, so "next 7 player1" shows both that the form
        // carried uname and that uid and uname were parsed from the answer.
        server.register("echo", p -> GameServer.ok("uid", 7, "uname", p.get("uname")));
        send("echo");
        // The dialog shows as soon as the post starts, before any answer, and it must be hidden
        // again once the callback has run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !calls.isEmpty());
        assertEquals("next 7 player1", calls.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Besides the uname that send set, the form also carries appid, channel_id and agent_id,
        // which send never sets, here 100, 67 and a1.
        Map<String, String> form = server.requests("echo").get(0);
        assertEquals("100", form.get("appid"));
        assertEquals("67", form.get("channel_id"));
        assertEquals("a1", form.get("agent_id"));
    }

    @Test
    public void refusalsReachTheirCallbacks() {
        // A plain fail answer reaches onError with code 0, while the "sm" handler turns the same
        // answer into ret 2 with an sm_message, which reaches onErrorBySm instead.
        server.register("refuse", p -> GameServer.fail("密码错误"));
        server.register("sm", p -> {
            Map<String, Object> answer = GameServer.fail("refused");
            answer.put("ret", 2);
            answer.put("sm_message", "请实名");
            return answer;
        });
        // Each send waits for its own callback before the next one goes out, so calls.get(0),
        // get(1) and get(2) line up with refuse, sm and the unknown action.
        send("refuse");
        waitFor(() -> calls.size() == 1);
        send("sm");
        waitFor(() -> calls.size() == 2);
        send("nosuchaction");
        waitFor(() -> calls.size() == 3);
        assertEquals("error 0 密码错误", calls.get(0));
        assertEquals("sm 请实名", calls.get(1));
        assertEquals("error 404 服务器异常(404)", calls.get(2));
    }

    @Test
    public void unreachableServerIsANetworkError() {
        // With the server stopped before sending, no connection is made, onError gets code -1, and
        // the progress dialog is still hidden.
        server.stop();
        send("login");
        waitFor(() -> !calls.isEmpty());
        assertEquals("error -1 网络异常，请检查网络", calls.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
