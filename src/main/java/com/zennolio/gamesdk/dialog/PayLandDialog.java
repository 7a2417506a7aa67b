/*
 * Keeps all PayDialog behaviour and supplies only a different layout name.
 */
package com.zennolio.gamesdk.dialog;

/**
 * desc   : 支付弹窗（横屏），与竖屏的 PayDialog 相同，只是布局左右排列
 */
public class PayLandDialog extends PayDialog {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_pay_land";
    }
}
