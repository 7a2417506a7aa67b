/*
 * Shows coupons in two tabs, each a child fragment placed in the same container, with the radio
 * group hiding one and showing the other. onCreate reads the payment context from the dialog's
 * arguments, then either creates both children or, on restore, finds them by tag. It hands the
 * gift fragment the payment arguments and a callback. When that callback reports a chosen card and
 * price, a PayCouponEvent is posted on the EventBus and the dialog closes. The close icon
 * dismisses without posting anything.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennolio.gamesdk.callback.CouponCallback;
import com.zennolio.gamesdk.coupon.ActiveCouponFragment;
import com.zennolio.gamesdk.coupon.InactiveCouponFragment;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.PayCouponEvent;
import de.greenrobot.event.EventBus;

/**
 * 礼金券弹窗
 */

public class CouponDialog extends BaseDialog
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView closeView;
    private ActiveCouponFragment giftFragment;
    private InactiveCouponFragment caseNumberFragment;
    private RadioGroup tabGroup;
    private RadioButton giftTab;
    private RadioButton caseNumberTab;
    private boolean fromPay;
    private float payPrice;

    private void initChildFragments(Bundle savedInstanceState) {
        // Without arguments, fromPay stays false and payPrice stays 0, and those defaults are what
        // the gift fragment receives.
        if (getArguments() != null) {
            fromPay = getArguments().getBoolean("isFromPay");
            payPrice = getArguments().getFloat("payPrice");
        }
        FragmentManager childFm = getChildFragmentManager();
        FragmentTransaction childFt = childFm.beginTransaction();
        String xxGiftFragment = "xxGiftBagFragment";
        String xxNumberCaseFrgment = "xxNumberCaseFrgment";
        // On restore the child fragment manager has already re-created both children, so they are
        // looked up by the same tags used in add; adding new ones would put a second copy of each
        // into the container.
        if (savedInstanceState != null) {
            giftFragment = (ActiveCouponFragment) childFm.findFragmentByTag(xxGiftFragment);
            caseNumberFragment = (InactiveCouponFragment) childFm.findFragmentByTag(xxNumberCaseFrgment);
        } else {
            giftFragment = new ActiveCouponFragment();
            caseNumberFragment = new InactiveCouponFragment();
            // Both children share the container; which one is visible is decided later by
            // onCheckedChanged.
            childFt.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), giftFragment, xxGiftFragment);
            childFt.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), caseNumberFragment, xxNumberCaseFrgment);
        }
        // The gift fragment gets the payment context: whether the dialog was opened from payment,
        // and the price. A restored one is already active and keeps the arguments it was saved with.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromPay", fromPay);
        bundle.putFloat("payPrice", payPrice);
        if (savedInstanceState == null) {
            giftFragment.setArguments(bundle);
        }
        // The callback is set on both paths, since a restored fragment instance is rebuilt without
        // the callback the previous instance held.
        giftFragment.setCallback(new CouponCallback() {
            @Override
            public void finish(String card, float price) {
                EventBus.getDefault().post(new PayCouponEvent(price, card));
                CouponDialog.this.dismissAllowingStateLoss();
            }
        });
        // On the restore path this transaction holds no operations, so committing it changes
        // nothing.
        childFt.commitAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_coupon";
    }

    @Override
    public void initView(View view) {
        tabGroup = view.findViewById(XxUtils.addRInfo("id", "xinxin_rg_select_gift"));
        tabGroup.setOnCheckedChangeListener(this);
        giftTab = view.findViewById(XxUtils.addRInfo("id", "xinxin_rb_select_gift"));
        // Checking the gift tab makes the gift list the starting tab.
        giftTab.setChecked(true);
        caseNumberTab = view.findViewById(XxUtils.addRInfo("id", "xinxin_rb_select_case_number"));
        closeView = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        closeView.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager childFm = getChildFragmentManager();
        FragmentTransaction childFt = childFm.beginTransaction();
        // Only the two known tab ids are handled; any other checkedId leaves both children as they
        // are.
        if (checkedId == giftTab.getId()) {
            childFt.hide(caseNumberFragment);
            childFt.show(giftFragment);
            childFt.commitAllowingStateLoss();
        } else if (checkedId == caseNumberTab.getId()) {
            childFt.show(caseNumberFragment);
            childFt.hide(giftFragment);
            childFt.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the child fragment manager has restored its fragments
        // before initChildFragments looks them up by tag.
        super.onCreate(savedInstanceState);
        initChildFragments(savedInstanceState);
    }


}
