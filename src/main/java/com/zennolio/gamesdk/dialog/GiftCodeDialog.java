/*
 * Shows a gift code passed in the arguments and lets the user copy it to the clipboard. initView
 * reads "code", "gift_name" and "usage" from the arguments and fills the code text; for certain
 * logo values it also fills the name and usage texts. The copy button copies the code, shows a
 * toast and dismisses, and the close icon dismisses through onClick.
 */
package com.zennolio.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * desc   :礼包码弹窗
 */
public class GiftCodeDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeImage;

    private TextView codeText;
    /**
     * These empty defaults stay in place when the dialog has no arguments.
     */
    private String code = "";
    private String giftName = "";
    private String usage = "";

    private TextView giftNameText;
    private TextView usageText;
    private Button copyButton;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_getgift_code";
    }

    @Override
    public void initView(View v) {
        closeImage = v.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        closeImage.setOnClickListener(this);
        codeText = v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_giftcode"));
        if (getArguments() != null) {
            code = getArguments().getString("code");
            giftName = getArguments().getString("gift_name");
            usage = getArguments().getString("usage");
        }
        // Only these logo values bind the name and usage views; for any other value those views
        // are not looked up and stay null.
        switch (XxBaseInfo.gXinxinLogo) {
            case "mori":
            case "maoxian":
            case "qiji":
            case "shiqi":
            case "rural":
                usageText = v.findViewById(XxUtils.addRInfo("id", "tv_gift_text"));
                giftNameText = v.findViewById(XxUtils.addRInfo("id", "xinxin_giftname_detail"));
                giftNameText.setText(giftName);
                usageText.setText(usage);
                break;
        }

        codeText.setText(code);
        copyButton = v.findViewById(XxUtils.addRInfo("id", "xinxin_getgiftcode_copy"));
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("kkk", code));
                ToastUtils.toastShow(getActivity(), "复制成功！");
                dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the close icon uses this listener, since the copy button has its own, so any click
        // here just dismisses.
        dismiss();
    }

}
