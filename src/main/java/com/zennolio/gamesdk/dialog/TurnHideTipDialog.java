/*
 * Asks the user to turn on hide mode for the float view and plays a gesture animation loaded with
 * Glide. Cancel removes the "HIDEFLOAT" preference, cancels HideFloatManager and dismisses. Hide
 * acts only when HideFloatManager.canHide allows it: it hides the float view, stores the flag,
 * enables the manager and attaches a listener that mirrors later hidden-state changes onto the
 * float view. Both buttons close the dialog with dismissAllowingStateLoss.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.floatview.FloatViewManager;
import com.zennolio.gamesdk.utils.HideFloatManager;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 开启隐藏模式
 */
public class TurnHideTipDialog extends BaseDialog {
    private TextView cancelView;
    private TextView hideView;
    private ImageView gestureImage;


    @Override
    public String getLayoutId() {
        return "xinxin_dialog_turn_hide_tip";
    }

    @Override
    public void initView(View view) {
        cancelView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_cancel"));
        hideView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_hide"));
        gestureImage = (ImageView) view.findViewById(XxUtils.addRInfo("id", "iv_tishi_gif"));
        // Glide loads a drawable resource id here; the SOURCE strategy caches the original data
        // rather than the resized result.
        Glide.with(mContext).load(XxUtils.addRInfo("drawable", "xinxin_shoushi")).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gestureImage);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.remove(mContext, "HIDEFLOAT");//清理隐藏模式标志
                HideFloatManager.getInstance().cancel();
                TurnHideTipDialog.this.dismissAllowingStateLoss();
            }
        });
        hideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When canHide returns false, nothing is stored or changed and the dialog just
                // closes.
                if (HideFloatManager.getInstance().canHide(mContext)) {
                    // The float view is hidden at once, before the flag is saved and the listener
                    // attached, so the change shows even without a later onChanged call.
                    FloatViewManager.getInstance().setHidden(true);
                    SPUtils.put(mContext, "HIDEFLOAT", true);//标记隐藏模式
                    HideFloatManager.getInstance().setEnabled(true);
                    //隐藏状态变化时同步浮标
                    HideFloatManager.getInstance().setListener(new HideFloatManager.Listener() {
                        @Override
                        public void onChanged(boolean isHidden) {
                            FloatViewManager.getInstance().setHidden(isHidden);
                        }
                    });
                }
                TurnHideTipDialog.this.dismissAllowingStateLoss();
            }
        });
    }


}
