/*
 * Shows the same web page as the base class but in a small window without a title. start launches
 * it from any Context.
 */
package com.zennolio.gamesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * 弹窗样式的网页（活动页）：打开 extra "url"，窗口大小与 SDK 弹窗一致
 */
public class XxDialogWebActivity extends XxCommonWebActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, XxDialogWebActivity.class).putExtra("url", url);
        // Starting an activity from a non-Activity context needs a new task, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which sets the content view; window features can't be
        // requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 与 BaseDialog 相同：宽为短边的 80%，高为短边的 83%
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Example: a 1080 by 2340 pixel screen has a short side of 1080, giving an 864 by 896
        // window.
        getWindow().setLayout((int) (0.8 * shortSide), (int) (0.83 * shortSide));
    }
}
