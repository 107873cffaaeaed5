/*
 * Holds two lists, ds of ReplyCount and ds1 of ReplyContents. The no-argument constructor leaves
 * both null.
 */
package com.jalvadex.android.bean;

import java.util.List;

public class CaseReplyBean {
    public List<ReplyCount> ds;
    public List<ReplyContents> ds1;

    public CaseReplyBean(List<ReplyCount> ds, List<ReplyContents> ds1) {
        this.ds = ds;
        this.ds1 = ds1;
    }

    public CaseReplyBean(){

    }
    /**
     * A non-static inner class, so each ReplyCount needs an enclosing CaseReplyBean and is created
     * as bean.new ReplyCount(...). Both counts are kept as strings.
     */
    public class ReplyCount {
        public String collectcount;
        public String replycount;

        public ReplyCount(String collectcount, String replycount) {
            this.collectcount = collectcount;
            this.replycount = replycount;
        }
        public ReplyCount(){

        }
        @Override
        public String toString() {
            return "ReplyCount [collectcount=" + collectcount
                    + ", replycount=" + replycount + "]";
        }
    }
}
