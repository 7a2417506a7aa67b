/*
 * Shows a non-cancelable agreement prompt whose body text turns one or two keywords into links
 * that open an in-app web page. setData must fill the title, text, keywords and urls before
 * initView reads them; initView then wires the buttons and builds the linked text through
 * buildLinkText. Agreeing stores a value under "INSTALL_TREATY" through SPUtils, calls the
 * optional callback and closes the dialog. Disagreeing finishes the host activity and ends the
 * process. In single-button mode the disagree button is hidden, so agreeing is the only way out.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Arrays;

/**
 * 首次登陆提示弹窗
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private TextView disagreeButton;
    private TextView agreeButton;
    private boolean singleButton;
    private String title, text, firstKeyword, firstUrl, secondUrl, secondKeyword;
    private AgreementCheckCallBack callback;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_agreement";
    }

    @Override
    public void initView(View view) {

        // Back presses and outside touches cannot close the dialog, so it ends only through one of
        // the two buttons.
        setCancelable(false);
        titleView = view.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_title"));
        messageView = view.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_message"));
        disagreeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_not_agree"));
        disagreeButton.setOnClickListener(this);
        agreeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_agree"));
        agreeButton.setOnClickListener(this);
        // With a single button the disagree path is gone and the agree button is relabeled; its
        // click behaviour stays the same.
        if (singleButton) {
            disagreeButton.setVisibility(View.GONE);
            agreeButton.setText("我知道了");
        }
        titleView.setText(title);
        messageView.setText(buildLinkText(text, firstKeyword, firstUrl, secondKeyword, secondUrl));
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, and
        // the keyword links would not respond.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置text 富文本
     */
    private SpannableString buildLinkText(String content, String firstKeyword, final String firstUrl, String secondKeyword, final String secondUrl) {
        // Every occurrence of each keyword becomes a link to its url. The keywords are split as
        // regular expressions. For content "xAByABz" and keyword "AB", the split gives
        // ["x","y","z"] and spans at 1..3 and 4..6; the limit -1 keeps a trailing empty part, so a
        // keyword at the very end links too. Errors such as a null keyword are logged, and the
        // text stays without links.
        SpannableString text = new SpannableString(content);

        try {
            String[] splitResult = content.split(firstKeyword, -1);
            Log.e("xinxin", Arrays.toString(splitResult));
            // With limit -1, content that lacks the keyword still yields one element, so a length
            // above 1 means at least one match.
            if (splitResult.length > 1) {
                int startIndex = 0;
                for (int i = 0; i < splitResult.length - 1; i++) {
                    // startIndex ends up at the end of the i-th match: each earlier part plus one
                    // keyword length is added per step, and the span begins one keyword length
                    // before that point.
                    startIndex += splitResult[i].length() + firstKeyword.length();
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            // The anonymous span keeps firstUrl, which is why the parameter is
                            // final; the page is opened in XxCommonWebActivity under the "url"
                            // extra.
                            getActivity().startActivity(
                                    new Intent(getActivity(), XxCommonWebActivity.class).putExtra("url", firstUrl));
                        }
                    }, startIndex - firstKeyword.length(), startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty is true for both null and "", so the second keyword is optional; the
        // first keyword gets no such check and relies on the catch.
        if (!TextUtils.isEmpty(secondKeyword)) {
            try {
                String[] splitResult = content.split(secondKeyword, -1);
                Log.e("xinxin", Arrays.toString(splitResult));
                if (splitResult.length > 1) {
                    int startIndex = 0;
                    for (int i = 0; i < splitResult.length - 1; i++) {
                        startIndex += splitResult[i].length() + secondKeyword.length();
                        // Spans for the second keyword are added on the same SpannableString, so
                        // both keywords' links end up in one text.
                        text.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                getActivity().startActivity(
                                        new Intent(getActivity(), XxCommonWebActivity.class).putExtra("url", secondUrl));
                            }
                        }, startIndex - secondKeyword.length(), startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            // The value is stored before the callback runs, so the callback already sees the
            // agreement recorded.
            SPUtils.put(mContext, "INSTALL_TREATY", "install");
            if (null != callback)
                callback.agreeClick();
            // dismissAllowingStateLoss closes the dialog even if the activity has already saved
            // its state.
            dismissAllowingStateLoss();
        } else if (v == disagreeButton) {
            // Finishing the activity and then calling System.exit(0) ends the whole process, not
            // only this screen.
            mContext.finish();

            System.exit(0);
        }
    }

    /**
     * 设置弹窗数据
     *
     * @param singleButton  是一个按钮还是两个按钮
     * @param title         标题
     * @param text          正文
     * @param firstKeyword  匹配第一个关键词
     * @param firstUrl      匹配完关键词点击跳转的链接
     * @param secondUrl     匹配完第二个关键词点击跳转的链接
     * @param secondKeyword 匹配第二个关键词
     */
    public void setData(boolean singleButton, String title, String text, String firstKeyword, String firstUrl, String secondUrl, String secondKeyword) {
        // initView is the only reader of these fields, so values set after the view is built do
        // not appear.
        this.singleButton = singleButton;
        this.title = title;
        this.text = text;
        this.firstKeyword = firstKeyword;
        this.firstUrl = firstUrl;
        this.secondUrl = secondUrl;
        this.secondKeyword = secondKeyword;
    }

    public void setCallback(AgreementCheckCallBack callback) {
        this.callback = callback;
    }
}
