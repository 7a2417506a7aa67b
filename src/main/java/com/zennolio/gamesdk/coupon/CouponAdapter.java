/*
 * Binds each active coupon to a list row. When the list was opened from the payment page, it also
 * shows a use button. A tap on that button checks the order amount and then passes the coupon code
 * and value back through the fragment's callback.
 */
package com.zennolio.gamesdk.coupon;

import android.content.Context;
import android.view.View;

import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.model.CouponBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

class CouponAdapter extends CommonAdapter<CouponBean.DataBean.ListBean.ActiveBean> {

    /**
     * Read at bind and click time rather than copied, so fromPay, payPrice and callback reflect
     * the fragment's values when the row is drawn or tapped.
     */
    final ActiveCouponFragment fragment;

    CouponAdapter(ActiveCouponFragment fragment, Context context, int layoutId) {
        super(context, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, final CouponBean.DataBean.ListBean.ActiveBean bean, int position, View convertView) {
        holder.setText(XxUtils.addRInfo("id","tv_coupon_name"),bean.getTitle());
        holder.setText(XxUtils.addRInfo("id","tv_coupon_description"),bean.getDescription());
        holder.setText(XxUtils.addRInfo("id","tv_coupon_price"),""+bean.getCoupon_money());
        holder.setText(XxUtils.addRInfo("id","tv_coupon_max_price"),"\u6ee1" + bean.getMin_order_money() + "\u5143\u53ef\u7528");
        holder.setText(XxUtils.addRInfo("id","tv_coupon_end_time"),"\u6709\u6548\u671f\u81f3"+bean.getExpire_date());
        holder.setText(XxUtils.addRInfo("id","tv_coupon_time"),bean.getExpire_date_text());

        // 仅从支付页进入时可以使用卡券
        if(fragment.fromPay){
            holder.setVisible(XxUtils.addRInfo("id","tv_coupon_use"),true);
            holder.setOnClickListener(XxUtils.addRInfo("id","tv_coupon_use"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Strict less-than: with payPrice 30 and a minimum of 50 the toast shows and
                    // nothing is passed on, while payPrice 50 against a minimum of 50 is accepted.
                    if(fragment.payPrice  < bean.getMin_order_money()){
                        ToastUtils.toastShow(context,"\u8be5\u4ee3\u91d1\u5238\u6ee1" + bean.getMin_order_money() + "\u5143\u53ef\u7528");
                        return;
                    }

                    // Passes the coupon code and its money value; with no callback set, a valid
                    // tap does nothing.
                    if(fragment.callback!=null){
                        fragment.callback.finish(bean.getCoupon_code(),bean.getCoupon_money());
                    }
                }
            });
        }else {
            // Hidden explicitly so a reused row view never keeps a button shown by an earlier
            // bind.
            holder.setVisible(XxUtils.addRInfo("id","tv_coupon_use"),false);
        }

    }
}
