/*
 * Lists cases from the GetCaseList service in a pull-to-refresh list, six at a time, newest first
 * by "addtime desc", filtered through StrWhere by user id and optionally by class. Header pulls
 * and CaseBus events reload page 1, and footer pulls fetch the next page. Every network response
 * lands in the callback inside RefreshList, which edits the shared data list and then signals
 * handler to refresh the adapter and stop the pull indicator. Opening a case from a row requires
 * both the login and identification flags in LoginData. Otherwise the user is redirected.
 */
package com.jalvadex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.activity.AttestationActivity;
import com.jalvadex.android.activity.CaseDetailActivity;
import com.jalvadex.android.activity.LoginActivity;
import com.jalvadex.android.adapter.CaseAdapter;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.bean.CaseBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.eventbus.bean.CaseBus;
import com.jalvadex.android.view.pulltorefresh.PullToRefreshBase;
import com.jalvadex.android.view.pulltorefresh.PullToRefreshListView;
import com.jalvadex.logincontent.LoginData;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.jalvadex.android.common.utils.LogUtils;

public class FragmentNew extends BaseFragment {
    private Activity mActivity;

    private ListView listView_fragmentNew;
    private CaseAdapter caseAdapter;
    List<CaseBean> data;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Written only by setUserVisibleHint and only logged here.
     */
    private  boolean ishowFragment=false;
    /**
     * Built from LoginData.Id at instance construction, so a later login changes it only when a
     * CaseBus event arrives.
     */
    private String strWhere="userid=" + LoginData.Id;//默认显示所有部门


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // EventBus holds this fragment from here until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getFragmentName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent skips the container's layout parameters for the root view.
        // The fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_new, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // A fresh list per view creation. The adapter keeps a reference to it, and RefreshList
        // mutates it in place.
        data = new ArrayList<CaseBean>();
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

        caseAdapter = new CaseAdapter(R.layout.listview_fragment_new_item, mActivity, data);

        pullToRefreshListView.setAdapter(caseAdapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks run in order: logged in first, then identified; only then is
                // data.get(position) sent to CaseDetailActivity.
                if (LoginData.islogin){

                    if (LoginData.isIdentification){
                        Bundle bundle = new Bundle();
                        // putSerializable requires CaseBean to be Serializable; the detail screen
                        // receives it under the key "caseBean".
                        bundle.putSerializable("caseBean", data.get(position));
                        CommonUtils.launchActivity(mActivity, CaseDetailActivity.class, bundle);
                    }else {
                        Toast.makeText(mActivity,"还没有认证,请先认证!",Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(mActivity,AttestationActivity.class);
                        startActivityForResult(intent, 100);
                    }
                } else {
                    // Not logged in: a toast, then LoginActivity for a result with request code
                    // 100.
                    Toast.makeText(mActivity,"还没有登录,请先登录",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(mActivity,LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        });
        pullToRefreshListView.setFooterViewVisible(View.VISIBLE);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                RefreshList("6", 1, strWhere, "addtime desc");
            }

            @Override
            public void onFooterRefresh() {
                // Pre-increment: if pageIndex is 2 after two footer pulls, a third requests page
                // 3.
                RefreshList("6", ++pageIndex, strWhere, "addtime desc");
            }
        });
        RefreshList("6", 1, strWhere, "addtime desc");
    }

    private void initData() {
        caseAdapter.setData(data);
        caseAdapter.notifyDataSetChanged();
    }

    /**
     * Tracks the highest page a footer pull has asked for. A page-1 callback resets it, so paging
     * restarts after a header pull or filter change.
     */
    int pageIndex = 1;

    /**
     * Bound to the looper of the constructing thread, so the UI work in handleMessage is kept off
     * whatever thread delivers getData.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            initData();
            pullToRefreshListView.onRefreshComplete();
        }

        ;
    };

    public void RefreshList(String pageSize, final int page, final String where, final String orderBy) {
        // The space in "addtime desc" is why orderBy is encoded; where is appended unencoded.
        NetWork.getCaseBeanList(ConstantValues.NetAddress + "Ydd_Case.asmx/GetCaseList?PageSize=" + pageSize + "&IndexPage=" + page + "&StrWhere=" + where + "&OrderBy=" + URLEncoder.encode(orderBy), true, new NetWork.getDataInterface() {

            @Override
            public void getData(List list) {
                // For page 1 the old rows are dropped before the new ones are added. Otherwise
                // list items are appended after the existing rows.
                if (page == 1) {
                    data.clear();
                    pageIndex = 1;
                }
                data.addAll(list);
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Runs on the main thread through EventBus's onEventMainThread naming, between the register in
     * onAttach and the unregister in onDestroy.
     */
    public void onEventMainThread(CaseBus bean) {
        LogUtils.i("casebus", bean.Id);
        if (bean != null) {
            // "0" restores the plain user filter. Id "3" would give
            // "userid=<LoginData.Id>,classid=3".
            if (bean.Id.equals("0")) {
                strWhere = "userid=" + LoginData.Id;
            } else {
                strWhere = "userid=" + LoginData.Id + ",classid=" + bean.Id;
            }
            RefreshList("6", 1, strWhere, "addtime desc");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ishowFragment=isVisibleToUser;
        LogUtils.i("ishowFragment",ishowFragment+"");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
