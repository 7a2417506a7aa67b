/*
 * Lists the user's inactive coupons from the same "couponList" request and lets the user claim
 * again the ones whose one_more flag is 1 through the "receiveCoupon" request. After a successful
 * claim, it reloads its own list and posts a GiftDatas event. ActiveCouponFragment handles that
 * event by reloading its active list. The lifecycle follows ActiveCouponFragment: the context is
 * set in onAttach, the root view is inflated once, and the bus registration made in setupList
 * lasts until onDestroy.
 */
package com.zennolio.gamesdk.coupon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.CouponBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import de.greenrobot.event.EventBus;

/**
 * 失效卡券
 */

public class InactiveCouponFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private Context context;
    private CommonAdapter adapter;

    /**
     * Same request as the active tab; only the inactive part of the response is used. The Activity
     * cast on context requires onAttach to have run.
     */
    private void loadCoupons() {
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("couponList")
                .isShowprogressDia(false, (Activity) context)
                .build()
                .execute(new Callback<CouponBean>(CouponBean.class) {

                    @Override
                    protected void onError(int code, String errorMsg) {
                        ToastUtils.toastShow(context, errorMsg);
                    }

                    @Override
                    protected void onNext(CouponBean data) {
                        // Replaces the whole adapter list each time, so repeated loads never
                        // duplicate rows.
                        adapter.setData(data.getData().getList().getInactive());
                    }
                });

    }

    /**
     * Sends the coupon id together with the old coupon code and shows a progress dialog with a
     * message while waiting. On error, only a toast is shown and the list stays unchanged.
     */
    private void receiveCoupon(String couponId, String couponCode) {
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("receiveCoupon")
                .isShowprogressDia(true, (Activity) context, "\u9886\u53d6\u4e2d...")
                .addParams("coupon_id", couponId)
                .addParams("old_coupon_code", couponCode)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String errorMsg) {
                        ToastUtils.toastShow(context, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseData data) {
                        ToastUtils.toastShow(context, "\u9886\u53d6\u6210\u529f");
                        // Reloads this list first, then posts GiftDatas so the active tab
                        // refreshes too. This fragment's own handler for that event is empty, so
                        // the reload here is its only refresh.
                        loadCoupons();
                        EventBus.getDefault().post(new GiftDatas());
                    }
                });
    }

    private void setupList() {
        // onCreateView runs this again when the view is recreated; the registration lasts until
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Built again on each view creation; the bean is captured as final so each row's click
        // claims that row's coupon.
        adapter = new CommonAdapter<CouponBean.DataBean.ListBean.InactiveBean>(context, XxUtils.addRInfo("layout", "xinxin_item_coupon_used")) {
            @Override
            public void convert(ViewHolder holder, final CouponBean.DataBean.ListBean.InactiveBean bean, int position, View convertView) {
                // 可再次领取的卡券以正常颜色显示
                if (bean.getOne_more() == 1) {
                    // Each branch sets the button visibility and all five text colors, so a reused
                    // row never keeps the look of a coupon bound to it earlier.
                    holder.setVisible(XxUtils.addRInfo("id", "tv_coupon_use"), true);
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_coupon_name"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_black")));
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_coupon_description"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_black")));
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_coupon_price"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_black")));
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_coupon_max_price"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_black")));
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_price_unit"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_black")));

                } else {
                    holder.setVisible(XxUtils.addRInfo("id", "tv_coupon_use"), false);
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_coupon_name"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_input_text_color")));
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_coupon_description"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_input_text_color")));
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_coupon_price"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_input_text_color")));
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_coupon_max_price"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_input_text_color")));
                    holder.setTextColor(XxUtils.addRInfo("id", "tv_price_unit"), ContextCompat.getColor(context, XxUtils.addRInfo("color", "xinxin_input_text_color")));
                }

                // The click listener is attached on every bind, whichever branch ran, and always
                // claims the bean bound in this call.
                holder.setOnClickListener(XxUtils.addRInfo("id", "tv_coupon_use"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiveCoupon(bean.getCoupon_id(), bean.getCoupon_code());
                    }
                });
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_name"), bean.getTitle());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_description"), bean.getDescription());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_price"), "" + bean.getCoupon_money());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_max_price"), "\u6ee1" + bean.getMin_order_money() + "\u5143\u53ef\u7528");
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_end_time"), "\u6709\u6548\u671f\u81f3" + bean.getExpire_date());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_time"), bean.getExpire_date_text());
            }
        };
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

        // The root view is kept across view recreation; only the first call inflates it.
        if (rootView == null) {
            rootView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_coupon"), null);
        }
        listView = (ListView) rootView.findViewById(XxUtils.addRInfo("id", "rlv_notice"));

        // A view can have only one parent, so the reused root is detached before being returned
        // again.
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
        // Ends the registration made in setupList.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Left empty; registering an object with EventBus needs at least one onEvent method, so this
     * handler lets register succeed even though this tab needs no refresh from the event.
     */
    public void onEventMainThread(GiftDatas data) {
    }
}
