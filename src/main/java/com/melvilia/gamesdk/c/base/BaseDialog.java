/*
 * Base for the SDK's plain dialogs. onCreate inflates the layout named by getLayoutName, clears
 * the window background, then calls initView, initData and initListener in that order. Subclasses
 * therefore find their views before filling them and attach listeners last. Resource ids are
 * resolved by name through ResUtils against the owning Activity.
 */
package com.melvilia.gamesdk.c.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melvilia.gamesdk.c.utils.ResUtils;

/**
 * 弹窗基类：按名称加载布局，再依次调用 initView、initData、initListener
 */
public abstract class BaseDialog extends Dialog {
    private final Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A name with no matching layout gives id 0.
        setContentView(ResUtils.getLayoutId(activity, getLayoutName()));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initView();
        initData();
        initListener();
    }

    /**
     * 获取布局名称
     */
    public abstract String getLayoutName();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据，控件已就绪
     */
    public abstract void initData();

    /**
     * 设置监听；基类没有自己的控件，子类在重写时添加
     */
    public void initListener() {
    }

    /**
     * 按 id 名称查找布局中的控件
     */
    public View findView(String idName) {
        return findViewById(ResUtils.getId(activity, idName));
    }

    public Activity getActivity() {
        return activity;
    }
}
