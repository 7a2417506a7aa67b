/*
 * Reads and updates the signed-in state held in XxBaseInfo.gSessionObj and in XXSDK's user, and
 * reports changes outward. A bound phone goes out through EventBus, and a game exit goes out as
 * result 34 through XXSDK.onResult. The single eager instance keeps no state of its own.
 */
package com.melvilia.gamesdk.pro.manager;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.mobile.eventbus.BindPhoneEvent;

import de.greenrobot.event.EventBus;

/**
 * 当前登录的会话
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * 已登录会话的 id；未登录时为空串
     */
    public String getSessionId() {
        if (XxBaseInfo.gSessionObj != null) {
            return XxBaseInfo.gSessionObj.getSessionid();
        }
        // Without an SDK session, a channel login's token serves as the id. With neither, the
        // result is the empty string.
        return XXSDK.getInstance().getUser() != null ? XXSDK.getInstance().getUser().getToken() : "";
    }

    /**
     * 手机绑定成功：会话和用户记下已绑定，打开的界面收到 BindPhoneEvent
     */
    public void onPhoneBound(String phone) {
        if (XxBaseInfo.gSessionObj != null) {
            XxBaseInfo.gSessionObj.setBindPhone("1");
            XxBaseInfo.gSessionObj.setMobile(phone);
        }
        if (XXSDK.getInstance().getUser() != null) {
            XXSDK.getInstance().getUser().setBindPhone("1");
        }
        // Posted even when neither a session nor a user was present.
        EventBus.getDefault().post(new BindPhoneEvent(true));
    }

    /**
     * 退出游戏：和退出弹窗一样通知游戏退出（结果 34），由游戏结束自己
     */
    public void exitGame() {
        XXSDK.getInstance().onResult(34, "exit success");
    }
}
