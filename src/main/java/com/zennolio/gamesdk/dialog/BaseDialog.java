/*
 * Shared base for the SDK's dialog fragments. It inflates a layout named by the subclass, styles
 * the dialog window, sizes it from the screen's shorter side when it starts, and guards showing
 * and dismissing against a fragment manager whose state is already saved. Subclasses supply
 * getLayoutId and initView: onCreateView turns the layout name into an id through
 * XxUtils.addRInfo, inflates it and hands the view to initView before returning it. The activity
 * stored in onAttach is reused for that lookup and by subclasses, and the two
 * addViewInflateFinishReport overloads let subclasses send LogReportUtils events once the view has
 * been laid out while visible.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * desc   :弹窗基类
 */
public abstract class BaseDialog extends DialogFragment {

    protected static final float ALPHA = 1.0f;
    /**
     * Set in onAttach and null before it; onCreateView uses it for the layout lookup, and
     * subclasses use it as the Context for requests and for dialogs they open.
     */
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // With no dialog, turning showsDialog off makes DialogFragment skip attaching the view to
        // a dialog, so it never works on a null dialog.
        if (getDialog() == null)
            setShowsDialog(false);

        // Any exception from the framework's setup is printed and swallowed rather than passed on
        // to the caller.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getDialog() != null) {
            final Window window = getDialog().getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Custom window animations are applied only on Android 10 (API 29) and later.
                    window.setWindowAnimations(XxUtils.addRInfo(mContext, "style", "xinxin_sec_dialog_animations"));
                }
                // A transparent window background lets the layout's own shape show in place of the
                // default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // The no-title feature has to be requested before the dialog gets its content view,
            // which DialogFragment sets only after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The name from getLayoutId is turned into an id with XxUtils.addRInfo, and initView runs
        // on the inflated view before it is returned, so subclasses bind their widgets there.
        View contentView = inflater.inflate(XxUtils.addRInfo(mContext, "layout", getLayoutId()), container);
        initView(contentView);
        return contentView;
    }

    /**
     * 获取布局名称
     */
    public abstract String getLayoutId();

    /**
     * 初始化布局
     */
    public abstract void initView(View v);


    @Override
    public void onStart() {
        super.onStart();
        // The size is based on the screen's shorter side, so the dialog keeps the same proportions
        // in portrait and landscape; on a 1080x2340 screen the default is 0.8*1080=864 wide and
        // 0.83*1080=896 high.
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (null != getDialog() && getDialog().getWindow() != null) {
            int width = (int) (0.8 * (dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels));
            int height = (int) (0.83 * (dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels));
            // Known XxBaseInfo.gXinxinLogo values replace the default ratios and any other value
            // keeps them; for "female" on the same screen both sides become 0.9*1080=972.
            switch (XxBaseInfo.gXinxinLogo) {
                case "mori":
                    width = (int) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) * 0.9);
                    height = (int) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) * 0.85);
                    break;
                case "maoxian":
                    width = (int) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) * 0.95);
                    break;
                case "qiji":
                    width = (int) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) * 0.95);
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                case "shiqi":
                    width = (int) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) * 0.85);
                    height = (int) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) * 0.9);
                    break;
                case "rural":
                    width = (int) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) * 0.9);
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                case "female":
                    width = (int) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) * 0.9);
                    height = width;
                    break;
            }
            // These three dialogs always wrap their height to content, overriding whatever the
            // switch chose, while keeping its width.
            if (this instanceof XxCommomDialog || this instanceof PayFailTipDialog
                    || this instanceof PayTipDialog) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // After the state is saved a normal show would throw, so the fragment is added with
        // commitAllowingStateLoss instead.
        if (isStateSaved(manager)) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // getFragmentManager returns null once the fragment is detached; isStateSaved treats that
        // as saved, so the state-loss variant is used.
        if (isStateSaved(getFragmentManager())) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    /**
     * Returns true when committing a transaction now would lose state, and also when manager is
     * null.
     */
    private boolean isStateSaved(FragmentManager manager) {
        if (manager == null) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return manager.isStateSaved();
        } else {
            //低版本通过反射读取mStateSaved
            boolean isStateSaved = true;
            try {
                Class cls = manager.getClass();
                Field fieldStateSaved = cls.getDeclaredField("mStateSaved");
                fieldStateSaved.setAccessible(true);
                isStateSaved = fieldStateSaved.getBoolean(manager);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return isStateSaved;
        }
    }

    /**
     * 上报视图创建完毕
     *
     * @param view
     * @param reportJSON
     * @param once       是否一次
     * @param reportKey  上报key
     */
    protected void addViewInflateFinishReport(View view, final JSONObject reportJSON, final boolean once, final String reportKey) {
        // Reports fire on the first global layout that happens while the fragment is visible, and
        // earlier layouts return without reporting. With a JSON payload, once picks onReport over
        // onIntervalReport; without one, only the key is sent through onIntervalReport.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean reported;

            @Override
            public void onGlobalLayout() {
                if (!isVisible()) return;
                // From API 16 the listener removes itself after reporting; older versions keep it
                // registered, so the reported flag stops repeat reports.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (reportJSON != null) {
                        if (once) {
                            LogReportUtils.getDefault().onReport(reportKey, reportJSON);
                        } else {
                            LogReportUtils.getDefault().onIntervalReport(reportKey, reportJSON);
                        }
                    } else {
                        LogReportUtils.getDefault().onIntervalReport(reportKey);
                    }
                    if (view != null) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } else {
                    if (!reported) {
                        if (reportJSON != null) {
                            if (once) {
                                LogReportUtils.getDefault().onReport(reportKey, reportJSON);
                            } else {
                                LogReportUtils.getDefault().onIntervalReport(reportKey, reportJSON);
                            }
                        } else {
                            LogReportUtils.getDefault().onIntervalReport(reportKey);
                        }
                    }
                }
                reported = true;
            }
        });

    }

    /**
     * 上报视图创建完毕
     *
     * @param view
     * @param reportKeys 上报key
     */
    protected void addViewInflateFinishReport(View view, final String... reportKeys) {
        // Same scheme as the JSON overload, but every key in reportKeys is sent through
        // onIntervalReport with no payload; an empty array sends nothing but still unregisters the
        // listener on API 16 and later.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean reported;

            @Override
            public void onGlobalLayout() {
                if (!isVisible()) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    for (String reportKey : reportKeys) {
                        LogReportUtils.getDefault().onIntervalReport(reportKey);
                    }
                    if (view != null) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } else {
                    if (!reported) {
                        for (String reportKey : reportKeys) {
                            LogReportUtils.getDefault().onIntervalReport(reportKey);
                        }
                    }
                }
                reported = true;
            }
        });

    }

}
