/*
 * Shows a non-cancelable dialog with an image that Glide loads from the img_url argument; tapping
 * the image opens the act_url page in XxCommonWebActivity. A click on either view dismisses the
 * dialog, and onStart sizes the window from the screen metrics.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.utils.XxUtils;
import com.bumptech.glide.Glide;

/**
 * 活动图片弹窗，点击图片打开活动网页
 */
public class EventDialog extends BaseDialog implements View.OnClickListener
{


    private ImageView closeButton;
    private ImageView activityImage;
    /**
     * Both stay null when no arguments were supplied.
     */
    private String actUrl, imageUrl;


    @Override
    public String getLayoutId()
    {
        return "xinxin_dialog_event";
    }

    @Override
    public void initView(final View view)
    {
        //设置不可取消
        setCancelable(false);
        closeButton = view.findViewById(XxUtils.addRInfo(mContext, "id", "xinxin_iv_close"));
        closeButton.setOnClickListener(this);
        activityImage = view.findViewById(XxUtils.addRInfo(mContext,"id","xinxin_iv_act"));
        activityImage.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            actUrl = bundle.getString("act_url");
            imageUrl = bundle.getString("img_url");
        }
        Glide.with(mContext).load(imageUrl).into(activityImage);
    }

    @Override
    public void onClick(View v)
    {
        // The dismiss below runs for both views, so tapping the image closes the dialog even when
        // actUrl is empty and nothing opens.
        if (v == activityImage)
        {
            if(!TextUtils.isEmpty(actUrl)){
                Intent intent = new Intent(mContext, XxCommonWebActivity.class);
                intent.putExtra("url", actUrl);
                mContext.startActivity(intent);
            }

        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        //设置dialog 宽、高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null)
        {
            if (getDialog().getWindow() != null)
            {
                int lw = dm.widthPixels;
                int lh = dm.heightPixels;
                // In portrait both sizes come from the width; for example, 1080x2340 gives
                // 1026x972 px.
                double dialogWidth = lw * 0.95;
                double dialogHidth = lw * 0.9;
                // In landscape, 2340x1080 gives 1287x972 px.
                if (lw > lh)
                { //横屏时按宽、高分别计算
                    dialogWidth = dm.widthPixels * 0.55;
                    dialogHidth = dm.heightPixels * 0.9;
                }
                getDialog().getWindow().setLayout((int) dialogWidth, (int) dialogHidth);
            }
        }

    }

}
