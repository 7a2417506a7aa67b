/*
 * Lists the gifts the current user already holds, with a layout chosen by the global
 * XxBaseInfo.gXinxinLogo. onCreateView registers with EventBus, reuses or inflates the root view,
 * builds a fresh adapter and starts a request for action "my". The response callback keeps only
 * entries whose had equals 1 and hands them to the adapter. Tapping a row opens the gift code
 * dialog, and any GiftDatas event posted on the bus reloads the list.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.model.GiftFragmentJBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import de.greenrobot.event.EventBus;
import com.bumptech.glide.Glide;

/**
 * 礼包中心
 */
public class MyGiftFragment extends Fragment {
    /**
     * Kept across view recreation so the same inflated tree is returned again, which is why
     * onCreateView detaches it from any old parent.
     */
    private View rootView;
    /**
     * Set in onAttach to the host activity; the request casts it back to Activity for the
     * progress-dialog setting.
     */
    private Context context;

    private ListView giftListView;
    protected CommonAdapter<GiftDatas> giftAdapter;


    private void loadGiftData() {
        // The token, user id and user name each default to an empty string when the user or
        // session is absent, so the request is always sent with all three parameters.
        String token = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken()))
            token = XXSDK.getInstance().getUser().getToken();
        String userid = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid()))
            userid = XxBaseInfo.gSessionObj.getUid();
        String currentUname = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname()))
            currentUname = XxBaseInfo.gSessionObj.getUname();
        XxHttpUtils.getInstance()
                .postDATAS_URL()
                .addDo("gamecode")
                .addParams("uname", currentUname)
                .isShowprogressDia(false, (Activity) context)
                .addParams("phpsessid", token)
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("action", "my")
                .addParams("userid", userid)
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.toastShow(context, error);
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean obj) {
                        //将匹配状态不相关的礼包删除
                        for (int i = obj.getData().size() - 1; i >= 0; i--) {
                            if (obj.getData().get(i).getHad() != 1) {
                                obj.getData().remove(i);
                            }
                        }
                        giftAdapter.setData(obj.getData());
                    }
                });
    }


    private void initGiftList() {
        giftListView = (ListView) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_lv_number_case"));
        final int id = XxUtils.addRInfo("layout", "xinxin_item_number_case");
        switch (XxBaseInfo.gXinxinLogo) {
            case "maoxian":
            // Only these two logos get the dashed drawable as a divider; the others keep the
            // ListView's own divider.
            case "mori"://只这两款游戏才有这种效果,这种效果的意思是:在礼包列表中每个item之间的分割线有一定宽度
                //在java代码中可以这样设置该分割线
                Drawable draw = ContextCompat.getDrawable(context, XxUtils.addRInfo("drawable", "xinxin_dashed_line"));
                giftListView.setDivider(draw);
                // setDividerHeight takes pixels, so the gap is 12 px regardless of screen density.
                giftListView.setDividerHeight(12);
                break;
        }
        // A new adapter is created on every onCreateView; convert fills one row per gift from the
        // filtered list.
        giftAdapter = new CommonAdapter<GiftDatas>(context, id) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas gift, int position, View convertView) {

                // These five logos add the gift icon, a copy-code click handler and a "有效期:"
                // prefix on the date; every other logo shows the bare end date.
                switch (XxBaseInfo.gXinxinLogo) {
                    case "mori":
                    case "qiji":
                    case "rural":
                    case "shiqi":
                    case "maoxian":

                        Glide.with(this.context).load(gift.getImg()).into((ImageView) holder.findView(XxUtils.addRInfo("id", "xinxin_gift_gameicon")));
                        holder.setOnClickListener(XxUtils.addRInfo("id", "tv_get_dhm"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setPrimaryClip(ClipData.newPlainText("kkk", gift.getCode()));
                                ToastUtils.toastShow(getActivity(), "复制成功！");
                            }
                        });
                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_end_time"), "有效期:" + gift.getE_date());//有效期

                        break;
                    default:
                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_end_time"), gift.getE_date());//有效期
                        break;
                }

                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_name"), gift.getName());//礼包名称
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_content"), gift.getContent());//礼包内容
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_code"), gift.getCode());
            }
        };
        giftListView.setAdapter(giftAdapter);
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter, so it is one of the gifts that survived the had
                // == 1 filter.
                GiftDatas gift = (GiftDatas) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("code", gift.getCode());//兑换码
                bundle.putString("gift_name", gift.getName());
                bundle.putString("usage", gift.getUsage());
                DialogManager.getDefault().showGetGiftCodeDialog(bundle);
            }
        });
        // Runs after setAdapter, so the callback's setData always has an adapter to fill; event
        // "450" is reported on every view creation.
        loadGiftData();
        LogReportUtils.getDefault().onIntervalReport("450");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroy removes this registration, so a recreated view finds it in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The view is inflated only once and without a parent. A reused view must be removed from
        // its previous container, because Android throws when a view that already has a parent is
        // added again.
        if (rootView == null) {
            rootView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_number_case"), null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        //加载礼包数据
        initGiftList();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers onEventMainThread on the UI thread. The event's contents are ignored, and
     * any GiftDatas post simply triggers a fresh request.
     */
    public void onEventMainThread(GiftDatas data) {
        loadGiftData();
    }

}
