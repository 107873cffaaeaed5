/*
 * Pairs one CaseDetailGroupBean with an ArrayList of CaseDetailChlidBean children, both set and
 * read through plain accessors.
 */
package com.jalvadex.android.bean;

import java.util.ArrayList;

/**
 * 讨论详情内容
 */
public class CaseDetailBean {
    /**
     * Null until setFb_group_bean runs.
     */
    private CaseDetailGroupBean fb_group_bean;
    private ArrayList<CaseDetailChlidBean> fb_child_list;

    public CaseDetailGroupBean getFb_group_bean() {
        return fb_group_bean;
    }

    public void setFb_group_bean(CaseDetailGroupBean fb_group_bean) {
        this.fb_group_bean = fb_group_bean;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean; null if never
     * set.
     */
    public ArrayList<CaseDetailChlidBean> getFb_child_list() {
        return fb_child_list;
    }

    public void setFb_child_list(
            ArrayList<CaseDetailChlidBean> fb_child_list) {
        this.fb_child_list = fb_child_list;
    }
}
