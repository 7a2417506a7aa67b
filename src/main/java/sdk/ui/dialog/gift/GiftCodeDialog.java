/*
 * Shows one claimed gift code together with the gift's name and usage text, and lets the user copy
 * the code. The three values arrive as Bundle arguments under "code", "gift_name" and "usage".
 * initView copies them into fields and then into the text views. The copy button puts the code on
 * the clipboard, shows a toast and closes the dialog. onStart sizes the window to a fixed share of
 * the screen.
 */
package sdk.ui.dialog.gift;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialog;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

public class GiftCodeDialog  extends BaseDialog implements View.OnClickListener {

    private TextView giftNameText;
    private TextView giftCodeText;
    private TextView usageText;
    private Button copyButton;
    private ImageView closeButton;

    /**
     * The fields start as empty strings, which are shown when the dialog is created without
     * arguments.
     */
    private String code = "";
    private String giftName = "";
    private String usage = "";

    @Override
    public String getLayoutId() {
        return "female_xinxin_dialog_getgift_code";
    }

    @Override
    public void initView(View view) {
        closeButton = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        closeButton.setOnClickListener(this);
        giftCodeText = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_giftcode"));
        usageText = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_gift_text"));
        giftNameText = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_giftname_detail"));
        // Without arguments the empty defaults stay. With arguments each field takes whatever the
        // Bundle holds under its key.
        if (getArguments() != null) {
            code = getArguments().getString("code");
            giftName = getArguments().getString("gift_name");
            usage = getArguments().getString("usage");
        }
        giftCodeText.setText(code);
        giftNameText.setText(giftName);
        usageText.setText(usage);
        copyButton = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_getgiftcode_copy"));
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将礼包码复制到剪贴板
                cmb.setPrimaryClip(ClipData.newPlainText("kkk", code));
                ToastUtils.toastShow(getActivity(), "复制成功!");
                GiftCodeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only closeButton is registered with this listener, so any click here closes the dialog.
        this.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The width is 90% of the shorter screen side, and the height wraps the content. For
            // example, 1920x1080 landscape gives 0.9 × 1080 = 972 px, and 1080x1920 portrait also
            // gives 972 px, so the width is the same in either orientation.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
