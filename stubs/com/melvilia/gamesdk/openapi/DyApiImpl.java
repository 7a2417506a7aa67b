package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvilia.gamesdk.pro.order.OrderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the Dy channel SDK (com.melvilia.gamesdk.openapi): its sign-in, billing, exit
 * prompt and role reports, kept in memory. Sign-in signs the device's channel account in with a
 * new token (or fails with the error a test set). Billing answers unpaid (onPayFailure) unless a
 * test's own call set it paid. The exit prompt answers what a test set (refused until then). The
 * orders and role reports it received are kept for tests to read. Answers arrive on the main looper.
 */
public class DyApiImpl {
    private static DyApiImpl sDyApi;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OrderInfo> orders = new ArrayList<OrderInfo>();
    private final List<DyRoleInfo> roleReports = new ArrayList<DyRoleInfo>();
    private boolean created;
    private OnLoginCallback loginCallback;
    private String account = "dy" + (100000 + new Random().nextInt(900000));
    private String loginErrorCode;
    private String loginErrorMessage;
    private DyLoginResult signedIn;
    private boolean paid;
    private boolean exitConfirmed;

    public static DyApiImpl getDyApi() {
        if (sDyApi == null) {
            sDyApi = new DyApiImpl();
        }
        return sDyApi;
    }

    public void onCreate(Activity activity) {
        created = true;
    }

    public void setLoginCallback(OnLoginCallback callback) {
        loginCallback = callback;
    }

    /** The flag is the channel's own login option; the stand-in signs in the same way either way. */
    public void login(Activity activity, boolean flag) {
        final OnLoginCallback callback = loginCallback;
        if (callback == null) {
            return;
        }
        if (!created || loginErrorCode != null) {
            final String code = created ? loginErrorCode : "-1";
            final String message = created ? loginErrorMessage : "未初始化";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginFailed(code, message);
                }
            });
            return;
        }
        final DyLoginResult result = new DyLoginResult(account, UUID.randomUUID().toString().replace("-", ""));
        signedIn = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginSuccess(result);
            }
        });
    }

    public void pay(Activity activity, OrderInfo info, final OnPayCallback callback) {
        orders.add(info);
        final boolean ok = paid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onPaySuccess(new DyPayResult());
                } else {
                    callback.onPayFailure("-1", "订单未支付");
                }
            }
        });
    }

    /** Signs the user out; the listener hears of it only when someone was signed in. */
    public void loginOut() {
        final DyLoginResult user = signedIn;
        final OnLoginCallback callback = loginCallback;
        signedIn = null;
        if (user == null || callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLogOut(user.getUserId());
            }
        });
    }

    public void exist(Activity activity, final OnExitCallback callback) {
        final boolean confirmed = exitConfirmed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onExitCallback(confirmed);
            }
        });
    }

    public void uploadRoleInfo(Activity activity, DyRoleInfo info) {
        Log.i("DyApi", "role report " + info);
        roleReports.add(info);
    }

    // ---- what a test sets and reads ----

    /** The channel account that signs in next. */
    public void setAccount(String userId) {
        account = userId;
    }

    /** Makes sign-in fail with this code and message; a null code lets it succeed again. */
    public void setLoginError(String code, String message) {
        loginErrorCode = code;
        loginErrorMessage = message;
    }

    public DyLoginResult getSignedIn() {
        return signedIn;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setExitConfirmed(boolean exitConfirmed) {
        this.exitConfirmed = exitConfirmed;
    }

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public List<DyRoleInfo> getRoleReports() {
        return roleReports;
    }
}
