/*
 * Shows a web page inside a dialog, using the tag passed to show as the url that initView loads.
 * For the "maoxian", "female" and "mori" logo themes the web view is transparent, and the
 * user-agreement url gets its own title. Links that point back to the same url reload in place,
 * while any other link opens XxCommonWebActivity. For "mori", scripts run after each page load to
 * restyle the page body. JavaScript is on and pages are scaled to fit the width.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

public class NoticeWebDialog extends BaseDialog {

    private ImageView closeView;
    private WebView webView;
    private TextView titleView;
    private String url;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View view) {
        webView = view.findViewById(XxUtils.addRInfo("id", "xinxin_webview_notice"));
        closeView = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        titleView = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title"));
        switch (XxBaseInfo.gXinxinLogo) {
            case "maoxian":
            case "female":
            case "mori":

                // The null check matters because url is only known after show; the title changes
                // only when the url is exactly BaseService.USER_AGREEMENTURL.
                if (url != null && url.equals(BaseService.USER_AGREEMENTURL)) {
                    titleView.setText("用户协议");
                }
                // A transparent web view lets the themed dialog background show through.
                webView.setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                try {
                    // After every finished load under the "mori" theme, two scripts make the page
                    // body background transparent and its text fill white.
                    if ("mori".equals(XxBaseInfo.gXinxinLogo) || "mori".equals(XxBaseInfo.gXinxinLogo)) {
                        webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='transparent'};getSub();");
                        webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.webkitTextFillColor='white'};getSub();");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every url stops the WebView from navigating on its own. The
                // dialog's own url is loaded again explicitly; any other link goes to a separate
                // activity.
                if (url.equals(NoticeWebDialog.this.url)) {
                    view.loadUrl(url);
                } else {
                    getActivity().startActivity(
                            new Intent(getActivity(), XxCommonWebActivity.class).putExtra("url", url));
                }
                return true;
            }
        });

        // setSafeBrowsingEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode scales the page so that its full width fits
        // the dialog.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(url);
    }

    @Override
    public void show(FragmentManager manager, String url) {
        // The tag argument serves both as the fragment tag and as the page url. It is stored after
        // super.show, whose fragment transaction is committed to run later, before initView reads
        // it.
        super.show(manager, url);
        this.url = url;
    }
}
