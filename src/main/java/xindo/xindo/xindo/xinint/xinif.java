package xindo.xindo.xindo.xinint;

import com.zennolio.gamesdk.dialog.xinconst;

/**
 * desc   : 红包皮肤（redpacket）的支付弹窗，与 xinconst 相同，只换红包布局
 */
public class xinif extends xinconst {

    @Override
    public String getLayoutId() {
        return "xinxin_redpacket_dialog_pay";
    }
}
