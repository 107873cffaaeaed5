/*
 * Groups task details under a task type and type id; each TaskDetail holds one task's int
 * percentage plus remark, score, id and name strings.
 */
package com.jalvadex.android.bean;

import java.util.List;

public class TaskBean {
	public String tasktype;
	public String typeid;
	public List<TaskDetail> detail;
	public TaskBean() {
		super();
	}
	public TaskBean(String tasktype, String typeid, List<TaskDetail> detail) {
		super();
		this.tasktype = tasktype;
		this.typeid = typeid;
		this.detail = detail;
	}
	@Override
	public String toString() {
		// The detail list prints through each TaskDetail's toString, or as null if never set.
		return "TaskBean [tasktype=" + tasktype + ", typeid=" + typeid
				+ ", detail=" + detail + "]";
	}
	/**
	 * TaskDetail is a non-static inner class, so each instance keeps a reference to an enclosing
	 * TaskBean and must be created through one, as in bean.new TaskDetail().
	 */
	public class TaskDetail {
		public int datapercent;
		public String remark;
		public String score;
		public String taskid;
		public String taskname;
		public TaskDetail(int datapercent, String remark, String score,
				String taskid, String taskname) {
			super();
			this.datapercent = datapercent;
			this.remark = remark;
			this.score = score;
			this.taskid = taskid;
			this.taskname = taskname;
		}
		public TaskDetail() {
			super();
		}
		@Override
		public String toString() {
			return "TaskDetail [datapercent=" + datapercent + ", remark="
					+ remark + ", score=" + score + ", taskid=" + taskid
					+ ", taskname=" + taskname + "]";
		}
		
	}
}
