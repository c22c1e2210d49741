/*
 * Holds one entry of an agent account list: a date and two amounts kept as strings. The values are
 * read from JSON or passed in directly. A checked flag can be changed only through setChecked.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 代理商――账户信息中的列表实体
 *
 */
public class AgentAccountListInfor extends XtomObject {
	private String regdate;				//时间
	private String total_fee1;			//金额1
	private String total_fee2;			//金额2
	private boolean isChecked = false;

	public AgentAccountListInfor(String regdate, String total_fee1,
			String total_fee2) {
		super();
		this.regdate = regdate;
		this.total_fee1 = total_fee1;
		this.total_fee2 = total_fee2;
	}

	/**
	 * A null object leaves every field null; a JSONException from the inherited get helper is
	 * rethrown wrapped in DataParseException, and the toString text goes to log_i only after all
	 * three keys are read.
	 */
	public AgentAccountListInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				regdate = get(jsonObject,"regdate");
				total_fee1 = get(jsonObject,"total_fee1");
				total_fee2 = get(jsonObject,"total_fee2");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	@Override
	public String toString() {
		return "AgentAccountListInfor [regdate=" + regdate + ", total_fee1="
				+ total_fee1 + ", total_fee2=" + total_fee2 + "]";
	}

	public String getRegdate() {
		return regdate;
	}

	public String getTotal_fee1() {
		return total_fee1;
	}

	public String getTotal_fee2() {
		return total_fee2;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
