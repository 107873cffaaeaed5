/*
 * Holds one score record as seven public string fields. They are filled either through the
 * all-arguments constructor or by direct assignment, and toString prints every field inside
 * brackets.
 */
package cn.jalvadex.bean;

public class IntegralBean {
	
	public String AccessWay;
	public String CurrentDate;
	public String CurrentScore;
	public String ID;
	public String Remark;
	public String SID;
	public String SerialNumber;
	
	public IntegralBean() {
		super();
	}
	/**
	 * Arguments map one-to-one onto the fields in declaration order, so callers must pass them in
	 * that exact order.
	 */
	public IntegralBean(String accessWay, String currentDate,
			String currentScore, String iD, String remark, String sID,
			String serialNumber) {
		super();
		AccessWay = accessWay;
		CurrentDate = currentDate;
		CurrentScore = currentScore;
		ID = iD;
		Remark = remark;
		SID = sID;
		SerialNumber = serialNumber;
	}
	
	
	@Override
	public String toString() {
		return "IntegralBean [AccessWay=" + AccessWay + ", CurrentDate="
				+ CurrentDate + ", CurrentScore=" + CurrentScore + ", ID=" + ID
				+ ", Remark=" + Remark + ", SID=" + SID + ", SerialNumber="
				+ SerialNumber + "]";
	}
	
	
}
