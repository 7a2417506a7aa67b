/*
 * Stand-in for the QQ / WeChat sign-in SDK (see OauthApi): the answer of one sign-in.
 */
package com.zennolio.thirdlogin;

import com.zennolio.thirdlogin.pojo.AuthRespBean;

public interface OauthAPICallback {
    void onOauthCallback(AuthRespBean authRespBean);
}
