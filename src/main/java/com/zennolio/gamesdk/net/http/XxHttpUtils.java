/*
 * Builds and sends one form-encoded POST per object: a fresh instance from getInstance collects a
 * URL and parameters, build fills in the game's ids, session and device values, and execute sends
 * it on a shared background pool. The answer body or a failure is posted back to the main looper.
 * There the optional loading dialog is closed before the callback runs. build only adds keys that
 * are still missing, so parameters added before build keep their values, while ones added after it
 * replace the defaults.
 */
package com.zennolio.gamesdk.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One form POST to the game server: the action goes as "do", with the game's ids and the session
 * beside the caller's parameters. The JSON answer reaches the callback on the main thread.
 */
public class XxHttpUtils {
    /**
     * Cached pool: each execute gets an idle or a new thread, so concurrent requests do not wait
     * on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Handler on the main looper; every callback and every dialog close after the request goes
     * through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * LinkedHashMap keeps insertion order, so the form body lists keys in the order they were
     * first added; adding a key again replaces its value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String url;
    private boolean showProgress;
    private Context progressContext;
    private String progressMsg;

    /**
     * Returns a new object on every call, so each request has its own parameter map and settings.
     */
    public static XxHttpUtils getInstance() {
        return new XxHttpUtils();
    }

    /**
     * Returns this unchanged; request always sends POST.
     */
    public XxHttpUtils post() {
        return this;
    }

    /**
     * The URL is read from BaseService at call time; before setServerUrl runs it is only the bare
     * path "/api/sdk".
     */
    public XxHttpUtils postBASE_URL() {
        return url(BaseService.getInstance().BASE_URL());
    }

    /**
     * Same as postBASE_URL but with the "/api/data" path.
     */
    public XxHttpUtils postDATAS_URL() {
        return url(BaseService.getInstance().DATAS_URL());
    }

    public XxHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public XxHttpUtils addDo(String action) {
        return addParams("do", action);
    }

    /**
     * Null becomes an empty string and any other value its String.valueOf text, for example 5
     * becomes "5", so every entry can be URL-encoded later.
     */
    public XxHttpUtils addParams(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public XxHttpUtils isShowprogressDia(boolean show, Context context) {
        return isShowprogressDia(show, context, "加载中...");
    }

    /**
     * Only records the choice; the dialog is shown in execute, and only when a context was given.
     */
    public XxHttpUtils isShowprogressDia(boolean show, Context context, String msg) {
        this.showProgress = show;
        this.progressContext = context;
        this.progressMsg = msg;
        return this;
    }

    /**
     * Reads the shared state at this moment, so a session set later is not picked up by this
     * object. Without an SDK context, agent_id, site_id and uuid are left out.
     */
    public XxHttpUtils build() {
        Context context = XXSDKContext.getContext();
        putDefault("appid", XxBaseInfo.gAppId);
        putDefault("channel_id", XxBaseInfo.gChannelId);
        // the signed-in session goes with every request that does not name one itself
        if (XxBaseInfo.gSessionObj != null) {
            putDefault("phpsessid", XxBaseInfo.gSessionObj.getSessionid());
        }
        if (context != null) {
            putDefault("agent_id", CommonFunctionUtils.getAgentId(context));
            putDefault("site_id", CommonFunctionUtils.getSiteId(context));
            putDefault("uuid", Util.getDeviceParams(context));
        }
        return this;
    }

    /**
     * Keeps a caller's own value for the key, so build never overrides a parameter that is already
     * set.
     */
    private void putDefault(String key, String value) {
        if (!params.containsKey(key)) {
            addParams(key, value);
        }
    }

    /**
     * The dialog opens on the calling thread before the work is queued; request runs on the pool,
     * and its result or error is handed back through MAIN.
     */
    public void execute(final CommomCallBack callBack) {
        if (showProgress && progressContext != null) {
            XxLoadingDialog.showDialogForLoading(progressContext, progressMsg);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed first, on the main thread, in both the success
                            // and the failure path.
                            finish();
                            callBack.onResponse(body);
                        }
                    });
                } catch (final HttpError e) {
                    // A non-200 status is reported with that status as code; for example, 500
                    // gives code 500 and a message containing 500.
                    deliverFailure(callBack, e.code, "服务器异常(" + e.code + ")");
                } catch (Exception e) {
                    // Anything else, such as a timeout, a malformed URL or a read error, is
                    // reported with code -1.
                    deliverFailure(callBack, -1, "网络异常，请检查网络");
                }
            }
        });
    }

    private void deliverFailure(final CommomCallBack callBack, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                finish();
                callBack.onFailure(code, msg);
            }
        });
    }

    private void finish() {
        if (showProgress) {
            XxLoadingDialog.cancelDialogForLoading();
        }
    }

    /**
     * Joins key=value pairs with '&', encoding each side as UTF-8. For example, do=login and
     * appid=7 give do=login&appid=7. It posts them with a 10 s connect and a 15 s read timeout and
     * returns the whole body decoded as UTF-8.
     */
    private String request() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other status, including other 2xx codes, becomes an
            // HttpError and the body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpError(code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Collects the whole stream in 4 KB chunks before decoding, so a multi-byte character
            // split across two chunks still decodes whole.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on both the success and the error paths.
            connection.disconnect();
        }
    }

    /**
     * Carries the status so execute can tell HTTP failures apart from network ones.
     */
    private static class HttpError extends Exception {
        final int code;

        HttpError(int code) {
            this.code = code;
        }
    }
}
