/*
 * Subclasses supply the channel's login, logout, exit and method-support check. submitExtraData is
 * shared by all of them and keeps only the role and server fields of each report.
 */
package com.zennolio.game.sdk;

import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.skin.redpacket.bean.UserData;

/**
 * The channel plug-in's user adapter. The base role report stores the reported role, which the
 * user center checks before it opens the event page.
 */
public abstract class XXUserAdapter {
    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract boolean isSupportMethod(String methodName);

    public void submitExtraData(XXUserExtraData extraData) {
        UserData userData = new UserData();
        userData.setRole_id(extraData.getRoleID());
        userData.setRole_name(extraData.getRoleName());
        userData.setRole_level(extraData.getRoleLevel());
        userData.setServer_id(extraData.getServerID());
        userData.setServer_name(extraData.getServerName());
        // All reports use one fixed key, whatever their dataType. Profession, gender, power, vip
        // and the extra parameters are never copied into the stored record.
        SPUtils.putObj(XXSDKContext.getContext(), "XINXIN_REDPACKET_USERDATA", userData);
    }
}
