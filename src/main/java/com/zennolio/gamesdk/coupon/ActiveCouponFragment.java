/*
 * Shows the user's usable coupons in a list filled from the "couponList" request, and fetches them
 * again whenever a GiftDatas event arrives on the EventBus. onAttach keeps the activity as the
 * context. onCreateView inflates the layout once, then runs setupList, which registers for events,
 * reads the pay arguments and builds the adapter, and then loadCoupons, which fills the adapter.
 * fromPay, payPrice and callback are package-visible because CouponAdapter reads them while
 * binding rows and handling taps.
 */
package com.zennolio.gamesdk.coupon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.callback.CouponCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CouponBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import de.greenrobot.event.EventBus;

/**
 * 可用卡券
 */

public class ActiveCouponFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private Context context;
    private CommonAdapter adapter;
    /**
     * Read from the "isFromPay" and "payPrice" arguments in setupList; they stay false and 0 when
     * the fragment has no arguments.
     */
    boolean fromPay;
    float payPrice;
    /**
     * Null until setCallback is called; CouponAdapter checks for null and then ignores taps on the
     * use button.
     */
    CouponCallback callback;

    /**
     * Runs without a progress dialog and casts context to Activity, so it must run after onAttach
     * has set context.
     */
    private void loadCoupons(){
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("couponList")
                .isShowprogressDia(false, (Activity) context)
                .build()
                .execute(new Callback<CouponBean>(CouponBean.class){

                    @Override
                    protected void onError(int code, String errorMsg) {
                        ToastUtils.toastShow(context,errorMsg);
                    }

                    @Override
                    protected void onNext(CouponBean data) {
                        // Replaces the whole adapter list with the active part of the response;
                        // the inactive part of the same response is used by
                        // InactiveCouponFragment.
                        adapter.setData(data.getData().getList().getActive());
                    }
                });
    }

    private void setupList() {
        // Registers for GiftDatas events, which are unregistered in onDestroy. A recreated view
        // runs this again while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if(getArguments()!=null){
            fromPay = getArguments().getBoolean("isFromPay");
            payPrice = getArguments().getFloat("payPrice");
        }
        // A new adapter is built each time the view is created and keeps this fragment so it can
        // read fromPay, payPrice and callback at bind and click time.
        adapter = new CouponAdapter(this, context,XxUtils.addRInfo("layout","xinxin_item_coupon_unused"));
        listView.setAdapter(adapter);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept across view recreation, so later calls reuse the same layout and
        // list view.
        if (rootView == null) {
            rootView = inflater.inflate(XxUtils.addRInfo("layout","xinxin_fragment_coupon"), null);
        }
        listView = (ListView) rootView.findViewById(XxUtils.addRInfo("id","rlv_notice"));

        // A view can have only one parent, so the reused root is detached from its old container
        // before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        setupList();
        loadCoupons();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than when the view goes, matching the isRegistered check
        // in setupList.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each posted GiftDatas, such as the one InactiveCouponFragment
     * posts after a coupon is received, so the active list picks up the new coupon.
     */
    public void onEventMainThread(GiftDatas giftDatas){
        loadCoupons();
    }

    public void setCallback(CouponCallback callback) {
        this.callback = callback;
    }
}
