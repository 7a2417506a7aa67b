/*
 * Overrides only getLayoutId, which names the layout as a resource string rather than a numeric
 * id.
 */
package com.zennolio.skin.redpacket.dialog;

import com.zennolio.gamesdk.dialog.PayDialog;

/**
 * desc   : 红包皮肤（redpacket）的支付弹窗，与 PayDialog 相同，只换红包布局
 */
public class RedPacketPayDialog extends PayDialog {

    @Override
    public String getLayoutId() {
        return "xinxin_redpacket_dialog_pay";
    }
}
