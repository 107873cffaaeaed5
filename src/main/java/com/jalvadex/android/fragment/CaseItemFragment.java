/*
 * Pages between two child fragments in a ViewPager, FragmentNew at index 0 and FragmentHot at
 * index 1, and keeps two radio buttons in step with the page. Tapping a button moves the pager to
 * its page; swiping reaches onPageSelected. Both paths end in setCheck, which checks the button at
 * the page index and unchecks the rest. The order of lists and of fragments must match for a
 * button to select its own page.
 */
package com.jalvadex.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.view.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class CaseItemFragment extends BaseFragment implements RadioButton.OnCheckedChangedListener, ViewPager.OnPageChangeListener {

    /**
     * 维护一个全局的Activity
     */
    private Activity mActivity;
    /**
     * radioButton
     */
    private RadioButton rb_new, rb_hot, rb_recom;
    /**
     * 装载raidoButton
     */
    private List<RadioButton> lists = new ArrayList<>();

    /**
     * 碎片管理器
     */
    private FragmentManager fm;
    /**
     * viewPager
     */
    private ViewPager viewPager;
    /**
     * 装载碎片
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 适配器
     */
    private MyFragmentPagerAdapter adapter;


    @Override
    public String getFragmentName() {
        return null;
    }

    //保存宿主Activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_case_content, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rb_new = (RadioButton) view.findViewById(R.id.rb_new);
        // Buttons are added in page order, rb_new at 0 and rb_hot at 1, matching the fragments
        // list and the indices used in onCheckedChaged.
        lists.add(rb_new);
        rb_hot = (RadioButton) view.findViewById(R.id.rb_hot);
        lists.add(rb_hot);
        rb_new.setOnCheckChangedListener(this);
        rb_hot.setOnCheckChangedListener(this);

        fm = getChildFragmentManager();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_case);
        adapter = new MyFragmentPagerAdapter(fm);
        // Must fill fragments before setAdapter below, because the adapter reads the page count
        // and the pages from that list.
        initData();

        viewPager.setAdapter(adapter);
        //初次加载时应该显示的碎片
        viewPager.setCurrentItem(0); // 0代表我们装载碎片的list的下标
        // The listener is attached after setCurrentItem(0), so that call never reaches setCheck;
        // the buttons start in whatever state the layout gives them.
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 初始化碎片
     */
    private void initData() {
        FragmentNew fragmentNew = new FragmentNew();
        fragments.add(fragmentNew);
        FragmentHot fragmentHot = new FragmentHot();
        fragments.add(fragmentHot);
    }

    /**
     * Serves pages from the shared fragments list. getItem returns the instance held in the list
     * at that position rather than building a new one.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 根据我们是第几个碎片，我们需要去选中对应的radioButton
        setCheck(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChaged(int id, boolean isCheck) {
        // The button id alone picks the page. When the page actually changes, setCurrentItem fires
        // onPageSelected, which calls setCheck again with the same index, so the buttons end in
        // the same state.
        switch (id) {
            case R.id.rb_new:
                setCheck(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_hot:
                setCheck(1);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * 设置某一个radioButton被选中
     *
     * @param index
     */
    private void setCheck(int index) {
        // Index 1 unchecks button 0 and checks button 1. An index outside 0 to size-1 matches no
        // i, so every button is unchecked and none is read out of range.
        for (int i = 0; i < lists.size(); i++) {
            if (i == index) { //滑动到的子页面的下标
                lists.get(index).setChecked(true);
            } else {
                lists.get(i).setChecked(false);
            }
        }

    }
}
