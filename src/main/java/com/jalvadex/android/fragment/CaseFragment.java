/*
 * Shows the case screen: a child CaseItemFragment fills the content container, and a banner is
 * loaded from the network. getBanner posts the request, refills mAdInfoList from the reply's "ds"
 * array and sends mHandler message 1. The handler then gives the list to the banner view. The
 * handler also takes AD_ONCLICK messages whose obj is a banner position, and opens WebViewActivity
 * for an item that has a web URL. mAdInfoList is shared between the reply callback and the
 * handler.
 */
package com.jalvadex.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvadex.android.R;
import com.jalvadex.android.activity.WebViewActivity;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.bean.AdInfo;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetDataWork;
import com.jalvadex.android.view.AbSlidingPlayView;
import com.jalvadex.android.view.AdBannerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseFragment extends BaseFragment {
    private static final String TAG = "CaseFragment";
    /**
     * 维护一个全局的Activity
     */
    private Activity mActivity;


    /**
     * 碎片管理器
     */
    private FragmentManager fm;

    //广告条点击消息
    private final static int AD_ONCLICK = 0x44;
    //广告条
    private AdBannerView mAdBannerView = null;

    /**
     * Filled by the banner reply and read by the handler, both to build the banner and to look up
     * a clicked item by position.
     */
    private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //获得碎片管理器
        fm = getChildFragmentManager();
        //开启事务，把framelayout替换成我们的碎片
        fm.beginTransaction().replace(R.id.content,new CaseItemFragment()).commit();

        // commit only schedules the transaction, so the R.id.content container in this layout is
        // in place by the time it runs.
        return inflater.inflate(R.layout.fragment_case, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getBanner runs before initViews. The reply reaches mAdBannerView only through a handler
        // message, which is handled after this method returns.
        getBanner();
        initViews(view);
    }

    private void initViews(View view) {

        mAdBannerView = (AdBannerView)view.findViewById(R.id.page_banner_view);
    }

    List<Drawable> bitmap;
    private AbSlidingPlayView abSlidingPlayView;
    private ScrollView scrollView;
    /*
    获取网络图片列表
     */
    private void getBanner() {

        // With no connection the user sees a toast, no request is sent, and the banner stays
        // empty.
        if (NetUtils.isConnected(mActivity)) {
            NetDataWork.postData(ConstantValues.NetAddress+"Ydd_Misc.asmx/GetBanner", 14400, true,
                    null, new NetDataWork.getDataInterface() {
                @Override
                public void getData(String data) {
                    try {
                        // A null reply is ignored. A reply without a "ds" array throws before the
                        // clear, so the old list is kept.
                        if (data != null) {
                            JSONArray array = new JSONObject(data).getJSONArray("ds");
                            // A view built again calls getBanner again, so the list starts afresh.
                            mAdInfoList.clear();
                            for(int i=0;i<array.length();i++){
                                Gson gson = new Gson();
                                AdInfo adInfo = gson.fromJson(array.get(i).toString(), AdInfo.class);
                                mAdInfoList.add(adInfo);
                            }
                            // Message 1 tells the handler the list is ready to show.
                            mHandler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            Toast.makeText(mActivity, "没有网络...", Toast.LENGTH_SHORT).show();
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Sets AD_ONCLICK as the banner's click code before handing it the handler and
                    // list, which matches the case below.
                    mAdBannerView.setClickFlag(AD_ONCLICK);
                    mAdBannerView.init(mHandler, mAdInfoList);
                    break;
                case AD_ONCLICK:
                    // msg.obj holds the clicked position as text, so "2" reads mAdInfoList.get(2).
                    // An item with an empty weburl does nothing on click.
                    int pos = Integer.parseInt(msg.obj.toString());
                    AdInfo adInfo = mAdInfoList.get(pos);
                    if (!TextUtils.isEmpty(adInfo.weburl)){
                        Intent mIntent = new Intent(mActivity, WebViewActivity.class);
                        mIntent.putExtra("webview", adInfo);
                        startActivity(mIntent);
                    }
                    break;
            }
        }
    };

    @Override
    public String getFragmentName() {
        return TAG;
    }

}
