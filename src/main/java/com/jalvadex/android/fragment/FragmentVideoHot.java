/*
 * Shows videos from the GetVideoList service in a two-column pull-to-refresh grid, filtered by a
 * StrWhere built from the user id and an optional class id. RefreshList's callback resets the
 * shared data list for page 1 or extends it for later pages, then posts to handler, which
 * refreshes the adapter and completes the pull. Pull-down reloads page 1 and pull-up fetches the
 * next page. VideoBus events from EventBus rebuild the filter and reload. Tapping a cell plays the
 * video only for a logged-in, identified user and a non-empty video path.
 */
package com.jalvadex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.activity.AttestationActivity;
import com.jalvadex.android.activity.LoginActivity;
import com.jalvadex.android.activity.VideoPlayActivity;
import com.jalvadex.android.adapter.VideoAdapter;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.bean.VideoBean;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.eventbus.bean.VideoBus;
import com.jalvadex.android.pulltorefresh.library.PullToRefreshBase;
import com.jalvadex.android.pulltorefresh.library.PullToRefreshGridView;
import com.jalvadex.logincontent.LoginData;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.jalvadex.android.common.utils.LogUtils;

public class FragmentVideoHot extends BaseFragment {
    private GridView gridView_video;
    private VideoAdapter videoAdapter;
    private List<VideoBean> data;
    private Activity mActivity;
    private PullToRefreshGridView mPullRefreshGridView;
    private int mItemCount = 10;
    /**
     * Mirrors the visibility passed to setUserVisibleHint; nothing else here reads it.
     */
    private boolean ishow = false;
    /**
     * Computed from LoginData.Id at construction time. Only onEventMainThread replaces it.
     */
    private String strWhere = "userid=" + LoginData.Id;//默认显示所有部门
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // Paired with the unregister in onDestroy, so VideoBus events arrive only between attach
        // and destroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getFragmentName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so container's layout parameters are not applied; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_video_new, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        data = new ArrayList<VideoBean>();
        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
        // The adapter and click listener go on the inner GridView, so click positions index data
        // directly.
        gridView_video = mPullRefreshGridView.getRefreshableView();
        gridView_video.setNumColumns(2);
        videoAdapter = new VideoAdapter(R.layout.gridview_fragment_new_item, mActivity, data);
        gridView_video.setAdapter(videoAdapter);

        // Checks run in this order: login, then a non-empty video path, then identification; each
        // failure shows a toast, and the login and identification failures also open their screen.
        gridView_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (LoginData.islogin){
                    if (!TextUtils.isEmpty(data.get(position).getVideoPath())) {

                        if (LoginData.isIdentification){
                            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                            // Passed whole as an extra, which needs VideoBean to be Serializable
                            // or Parcelable for this putExtra overload.
                            intent.putExtra("video", data.get(position));
                            startActivity(intent);
                        }else {
                            Toast.makeText(mActivity,"还没有认证,请先认证!",Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(mActivity,AttestationActivity.class);
                            // The login branch below starts LoginActivity with the same request
                            // code 100.
                            startActivityForResult(intent, 100);
                        }

                    } else {
                        Toast.makeText(mActivity, "播放地址有误！", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mActivity,"还没有登录,请先登录!",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(mActivity,LoginActivity.class);
                    startActivityForResult(intent,100);
                }


            }
        });

        // OnRefreshListener2 reports pull-down and pull-up separately, which maps to reloading
        // page 1 and loading the next page.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                RefreshList("1", 1, strWhere, "click desc");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Advances pageIndex before requesting: from 1, a pull-up requests page 2.
                RefreshList("1", ++pageIndex, strWhere, "click desc");
            }
        });
        RefreshList("1", 1, strWhere, "click desc");
    }

    private void initData() {
        videoAdapter.setData(data);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * The highest page requested by pull-up. A page-1 response puts it back to 1, so after pages 1
     * to 4 a pull-down followed by a pull-up asks for page 2.
     */
    int pageIndex = 1;

    /**
     * A no-argument Handler uses the looper of the thread that built the fragment. The grid update
     * and onRefreshComplete therefore run there, not on the thread that calls getData.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            initData();
            mPullRefreshGridView.onRefreshComplete();
        }

        ;
    };

    public void RefreshList(String pageSize, final int page, final String where, final String orderBy) {
        // The URL fixes PageSize=6 and an encoded "click desc". Only page and where come from the
        // arguments, so the "1" and "6" page sizes passed by callers give the same request.
        NetWork.getVideoBeanList(ConstantValues.NetAddress+"Ydd_Video.asmx/GetVideoList?PageSize=6&IndexPage="+page+"&StrWhere="+where+"&OrderBy="+URLEncoder.encode("click desc"), true, new NetWork.getDataInterface() {

            @Override
            public void getData(List list) {
                // A page-1 response empties the list first. Later pages are appended after the
                // rows already shown.
                if (page == 1) {
                    data.clear();
                    pageIndex = 1;
                }
                data.addAll(list);
                // Only the message is sent from the callback; all view work waits for
                // handleMessage.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Delivered on the main thread because of the onEventMainThread name. bean.Id is read for
     * logging before the null test.
     */
    public void onEventMainThread(VideoBus bean) {
        LogUtils.i("videobus", bean.Id);
        if (bean != null) {
            // Id "0" removes the class filter. Id "7" would give
            // "userid=<LoginData.Id>,classid=7", followed by a page-1 reload.
            if (bean.Id.equals("0")) {
                strWhere = "userid=" + LoginData.Id;
            } else {
                strWhere = "userid=" + LoginData.Id + ",classid=" + bean.Id;
            }
            RefreshList("6", 1, strWhere, "click desc");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ishow=isVisibleToUser;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
