/*
 * A general prompt dialog. setConfig stores the title, content, alignment and button handlers, and
 * initView applies them when the base dialog builds its view. initView reads the fields once.
 * Calling setConfig after the view is built changes nothing on screen.
 */
package com.zennolio.gamesdk.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 通用提示弹窗：标题、内容和最多两个按钮
 */
public class XxCommomDialog extends BaseDialog {
    private String title;
    private String content;
    private boolean isCenter;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    /**
     * Set before showing. A null listener hides its button, so a prompt may have one button
     * only. isCenter centres the content; otherwise it is aligned to the start.
     */
    public void setConfig(String title, String content, boolean isCenter, View.OnClickListener leftListener,
                          View.OnClickListener rightListener) {
        this.title = title;
        this.content = content;
        this.isCenter = isCenter;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    @Override
    public String getLayoutId() {
        // The layout named here must contain the four TextView ids that initView casts and uses
        // without null checks.
        return "xinxin_dialog_commom";
    }

    @Override
    public void initView(View view) {
        TextView titleView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_title"));
        TextView contentView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_content"));
        TextView leftView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_cancel"));
        TextView rightView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_confirm"));
        titleView.setText(title);
        contentView.setText(content);
        // Start alignment keeps vertical centring, so short text still sits in the middle of the
        // content area.
        contentView.setGravity(isCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        // GONE removes a button from the layout as well as from view. A prompt with only
        // rightListener set shows a single confirm button.
        if (leftListener == null) {
            leftView.setVisibility(View.GONE);
        } else {
            leftView.setOnClickListener(leftListener);
        }
        if (rightListener == null) {
            rightView.setVisibility(View.GONE);
        } else {
            rightView.setOnClickListener(rightListener);
        }
    }
}
