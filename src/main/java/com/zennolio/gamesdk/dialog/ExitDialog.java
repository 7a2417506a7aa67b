/*
 * Shows an exit confirmation with two text buttons. Exit reports interval event "660", sends code
 * 34 through XXSDK.onResult and dismisses. Continue reports "650" and only dismisses. BaseDialog's
 * inflate-finish report is given code "640", and onStart sizes the window from the shorter screen
 * side and the current logo.
 */
package com.zennolio.gamesdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;

/**
 * 退出dialog
 */
public class ExitDialog extends BaseDialog {

    private TextView exitButton;
    private TextView continueButton;


    @Override
    public String getLayoutId() {
        return "xinxin_dialog_exit";
    }

    @Override
    public void initView(View view) {
        // The "lift" id is the exit action and "right" is continue; the ids are used as the layout
        // defines them.
        exitButton = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_lift"));
        continueButton = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_right"));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("660");
                XXSDK.getInstance().onResult(34, "exit success");
                ExitDialog.this.dismiss();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("650");
                ExitDialog.this.dismiss();
            }
        });
        // Hands the inflated view and event code "640" to BaseDialog's inflate-finish reporting.
        addViewInflateFinishReport(view, "640");
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The scale affects only the height; the width is always 80% of the shorter side. Example:
        // portrait 1080 wide gives 864x864, or 864x540 for the "female" and "maoxian" logos.
        double scale = 0.8;
        if ("female".equals(XxBaseInfo.gXinxinLogo) || "maoxian".equals(XxBaseInfo.gXinxinLogo)) {
            scale = 0.5;
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * scale));

            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * scale));
            }
        }
    }


}
