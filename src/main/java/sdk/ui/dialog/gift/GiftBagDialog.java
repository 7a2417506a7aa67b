/*
 * Shows the current user's gift packs in a list fetched from the server and lets the user claim a
 * code for one of them. initView builds the adapter, hooks row taps and loads the list. A row's
 * button calls requestGiftCode; on success that reloads the list quietly and opens GiftCodeDialog
 * with the returned code. Tapping a row already claimed opens the same dialog with the code the
 * list holds. Both requests read the token from XXSDK and the uid and user name from
 * XxBaseInfo.gSessionObj. The only shared state is giftAdapter, which every list response
 * overwrites.
 */
package sdk.ui.dialog.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.dialog.BaseDialog;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GiftCodeJBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.model.GiftFragmentJBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.bumptech.glide.Glide;

public class GiftBagDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeButton;
    private ListView giftListView;
    /**
     * Filled only by requestGiftList's success callback, so it must exist before the first
     * request; initView creates it before calling requestGiftList.
     */
    private CommonAdapter<GiftDatas> giftAdapter;

    @Override
    public String getLayoutId() {
        return "female_xinxin_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        closeButton = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        closeButton.setOnClickListener(this);
        giftListView = (ListView) view.findViewById(XxUtils.addRInfo("id", "xinxin_lv_gift_bag"));
        // Binds one GiftDatas to a row. The claim button's state is chosen in order: had == 1
        // gives "已领取" (claimed) and disabled. Otherwise num equal to "0" gives "已领完" (none left)
        // and disabled. Anything else gives "领取" (claim) and enabled. For example, had 0 with num
        // "0" shows a disabled "已领完".
        giftAdapter = new CommonAdapter<GiftDatas>(mContext, XxUtils.addRInfo("layout", "female_xinxin_item_gift_bag")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas gift, int position, View convertView) {
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_name"), gift.getName());
                holder.setText(XxUtils.addRInfo("id", "xinxin_main_text_content"), gift.getContent());
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_deadline"), "截止日期:" + gift.getE_date());
                Glide.with(context).load(gift.getImg()).into((ImageView) holder.findView(XxUtils.addRInfo("id", "xinxin_gift_gameicon")));
                if (gift.getHad() == 1) {
                    holder.setText(XxUtils.addRInfo("id", "xinxin_btn_getgift"), "已领取");
                    holder.setEnabled(XxUtils.addRInfo("id", "xinxin_btn_getgift"), false);
                } else {
                    // num is compared as text, so only the exact string "0" counts as sold out.
                    if (gift.getNum().equals("0")) {
                        holder.setText(XxUtils.addRInfo("id", "xinxin_btn_getgift"), "已领完");
                        holder.setEnabled(XxUtils.addRInfo("id", "xinxin_btn_getgift"), false);
                    } else {
                        holder.setText(XxUtils.addRInfo("id", "xinxin_btn_getgift"), "领取");
                        holder.setEnabled(XxUtils.addRInfo("id", "xinxin_btn_getgift"), true);
                    }
                }
                // A new listener is attached on every bind and captures this row's gift, so the
                // button always claims the gift currently shown in the row.
                holder.setOnClickListener(XxUtils.addRInfo("id", "xinxin_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The report is sent before the request starts, so it is recorded even
                        // when the claim fails.
                        LogReportUtils.getDefault().onIntervalReport("430");
                        requestGiftCode(gift);
                    }
                });
            }
        };
        giftListView.setAdapter(giftAdapter);
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only claimed rows react to a tap. Unclaimed gifts are claimed through the row's
                // button, not the row.
                GiftDatas gift = (GiftDatas) adapterView.getAdapter().getItem(i);
                if (gift.getHad() == 1) {
                    LogReportUtils.getDefault().onIntervalReport("420");
                    GiftCodeDialog giftCodeDialog = new GiftCodeDialog();
                    Bundle bundle = new Bundle();
                    // These keys must match the ones GiftCodeDialog reads: "code", "gift_name" and
                    // "usage".
                    bundle.putString("code", gift.getCode());
                    bundle.putString("gift_name", gift.getName());
                    bundle.putString("usage", gift.getUsage());
                    giftCodeDialog.setArguments(bundle);
                    giftCodeDialog.show(getFragmentManager(), "xxGetGiftCodeDialog");
                }
            }
        });
        // The first load shows a progress dialog. The reload after a successful claim passes
        // false.
        requestGiftList(true);
        addViewInflateFinishReport(view, "410");
    }

    @Override
    public void onClick(View view) {
        // closeButton is the only view registered with this listener.
        if (view == closeButton) {
            this.dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 发送获取礼包码的请求
     */
    private void requestGiftCode(final GiftDatas gift) {
        // A missing user, session or value becomes an empty string, so the request is still sent,
        // with empty parameters.
        String Token = (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) ?
                XXSDK.getInstance().getUser().getToken()
                : "";
        String uid = (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) ?
                XxBaseInfo.gSessionObj.getUid()
                : "";
        String userName = (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())) ?
                XxBaseInfo.gSessionObj.getUname()
                : "";
        // Asks the server to claim one gift: the action is "get_gamecode" and the gift is
        // identified by its hd value. A progress dialog is shown on the hosting activity while the
        // request runs.
        XxHttpUtils.getInstance().postDATAS_URL()
                .addDo("get_gamecode")
                .addParams("uname", userName)
                .isShowprogressDia(true,getActivity())
                .addParams("phpsessid", Token)
                .addParams("hd", gift.getHd())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", uid)
                .build()
                .execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
                    @Override
                    protected void onError(int code, String message) {
                        ToastUtils.toastShow(mContext, message);
                    }

                    @Override
                    protected void onNext(GiftCodeJBean giftCodeJBean) {
                        // Reloads the list without a progress dialog, so the rows show the claim
                        // as the server now reports it. The reload is started before the code
                        // dialog opens.
                        requestGiftList(false);
                        GiftCodeDialog giftCodeDialog = new GiftCodeDialog();
                        Bundle bundle = new Bundle();
                        // The code comes from the response. The name and usage come from the list
                        // item that was tapped.
                        bundle.putString("code", giftCodeJBean.getCode());
                        bundle.putString("gift_name", gift.getName());
                        bundle.putString("usage", gift.getUsage());
                        giftCodeDialog.setArguments(bundle);
                        giftCodeDialog.show(getFragmentManager(), "xxGetGiftCodeDialog");
                    }
                });
    }

    /**
     * The same user parameters as requestGiftCode, sent with the "gamecode" action. isShowProgress
     * only decides whether a progress dialog appears.
     */
    private void requestGiftList(boolean isShowProgress) {
        String Token = (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) ?
                XXSDK.getInstance().getUser().getToken()
                : "";
        String uid = (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) ?
                XxBaseInfo.gSessionObj.getUid()
                : "";
        String userName = (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())) ?
                XxBaseInfo.gSessionObj.getUname()
                : "";
        XxHttpUtils.getInstance().postDATAS_URL()
                .addDo("gamecode")
                .addParams("uname", userName)
                .isShowprogressDia(isShowProgress,mContext)
                .addParams("phpsessid", Token)
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", uid)
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onError(int code, String message) {
                        ToastUtils.toastShow(mContext, message);
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                        //礼包码list
                        giftAdapter.setData(giftFragmentJBean.getData());
                    }
                });
    }

}
