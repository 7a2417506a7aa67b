/*
 * A popup menu of personal-centre entries shown beside the float ball. The constructor inflates
 * the menu, routes every entry to this popup's onClick, pads the side facing the ball and sets
 * entry visibility from the SDK config. onShown repeats that refresh and marks the ball selected.
 * Any entry click first dismisses the menu, which runs onDismiss. onDismiss deselects the ball and
 * posts message 10020 with false to the caller's handler. Only after that does the click open the
 * chosen dialog or page.
 */
package com.zennolio.gamesdk.floatview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.activity.XxDialogWebActivity;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.model.SdkConfigBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.SdkConfigManager;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.skin.redpacket.bean.UserData;

/**
 * 悬浮球菜单：个人中心的各个入口，从悬浮球所在一侧展开
 */
public class FloatMenuPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    /** 悬浮球停靠左侧，菜单向右展开 */
    public static final int TYPE_LEFT = 0;
    /** 悬浮球停靠右侧，菜单向左展开 */
    public static final int TYPE_RIGHT = 1;

    private Context context;
    private Handler handler;
    private ImageButton button;
    private View accountView, giftView, serviceView, officialView, hideView, eventView;

    /**
     * type picks the side that gets extra padding. Any value other than TYPE_LEFT is handled as
     * the right side.
     */
    public FloatMenuPopup(Context context, Handler handler, ImageButton button, int type) {
        super(LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", "xinxin_float_menu"), null, false),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.handler = handler;
        this.button = button;
        View view = getContentView();
        accountView = view.findViewById(XxUtils.addRInfo("id", "xinxin_float_account"));
        giftView = view.findViewById(XxUtils.addRInfo("id", "xinxin_float_gift"));
        serviceView = view.findViewById(XxUtils.addRInfo("id", "xinxin_float_service"));
        officialView = view.findViewById(XxUtils.addRInfo("id", "xinxin_float_official"));
        hideView = view.findViewById(XxUtils.addRInfo("id", "xinxin_float_hide"));
        eventView = view.findViewById(XxUtils.addRInfo("id", "xinxin_float_event"));
        // All six entries share this listener, and onClick tells them apart by object identity.
        for (View entry : new View[]{accountView, giftView, serviceView, officialView, hideView, eventView}) {
            entry.setOnClickListener(this);
        }
        // 菜单从球心处展开，靠球一侧留出半个球宽，入口不被球挡住
        int pad = button.getWidth() / 2;
        if (type == TYPE_LEFT) {
            view.setPadding(view.getPaddingLeft() + pad, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight() + pad, view.getPaddingBottom());
        }
        // Because the popup is its own dismiss listener, every way of closing the menu reaches
        // onDismiss. That includes the dismiss at the top of onClick.
        setOnDismissListener(this);
        // This first refresh gives the menu the right entries from the start. onShown runs it
        // again to pick up config changes made since.
        refreshEntries();
    }

    /**
     * 菜单已显示：按最新配置显示入口，悬浮球切到展开状态
     */
    public void onShown() {
        refreshEntries();
        // The selected state stays on until onDismiss clears it.
        button.setSelected(true);
    }

    /**
     * 官网、隐藏、活动入口与个人中心一样按配置显示
     */
    private void refreshEntries() {
        SdkConfigBean config = SdkConfigManager.getInstance().getConfig();
        // The official-site entry is hidden when the config is missing or its URL is empty. It can
        // only be clicked if a URL existed at the last refresh.
        officialView.setVisibility(config == null || TextUtils.isEmpty(config.getOfficial_url()) ? View.GONE : View.VISIBLE);
        // The hide entry appears only when the hide switch is exactly 1.
        hideView.setVisibility(SdkConfigManager.getInstance().getHideSwitch() == 1 ? View.VISIBLE : View.GONE);
        eventView.setVisibility(SdkConfigManager.getInstance().isEventEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before acting closes the menu on every path, including the toast-only event
        // path. It also lets onDismiss unlock dragging through message 10020.
        dismiss();
        if (v == accountView) {//账号安全
            LogReportUtils.getDefault().onIntervalReport("190");
            DialogManager.getDefault().showAccountDialog(null);
        } else if (v == giftView) {//礼包
            LogReportUtils.getDefault().onIntervalReport("400");
            DialogManager.getDefault().showGiftBagDialog();
        } else if (v == serviceView) {//客服
            DialogManager.getDefault().showContactCustomerServices(context);
        } else if (v == officialView) {//官网
            LogReportUtils.getDefault().onIntervalReport("380");
            String url = SdkConfigManager.getInstance().getConfig().getOfficial_url();
            context.startActivity(new Intent(context, XxCommonWebActivity.class).putExtra("url", url).putExtra("action", "390"));
        } else if (v == hideView) {//隐藏
            DialogManager.getDefault().showTurnHideDialog();
        } else if (v == eventView) {//活动：进入游戏后才能打开
            // Reads the role record saved under XINXIN_REDPACKET_USERDATA. A missing record or a
            // role id of "0" means no role has entered the game yet, so only a toast is shown.
            UserData userData = (UserData) SPUtils.getObj(context, "XINXIN_REDPACKET_USERDATA", null, UserData.class);
            if (userData != null && !"0".equals(userData.getRole_id())) {
                // The address comes from the config's event info. refreshEntries shows this entry
                // only when isEventEnabled returned true.
                XxDialogWebActivity.start(context, SdkConfigManager.getInstance().getConfig().getEventInfo().getAddress());
            } else {
                ToastUtils.toastShow(context, "请先进入游戏");
            }
        }
    }

    /**
     * 菜单关闭：悬浮球恢复，通知 10020(false)
     */
    @Override
    public void onDismiss() {
        // The ball returns to its normal look however the menu was closed.
        button.setSelected(false);
        // obj false tells FloatViewManager's handler to unlock dragging of the ball.
        Message message = handler.obtainMessage();
        message.what = 10020;
        message.obj = false;
        handler.sendMessage(message);
    }
}
