/*
 * Carries one master-data entry: a display value, a unique value, an mtype string and a string
 * set, beside what BasePojo holds. Accessors store and return references as given, with no checks
 * or copies.
 */
package com.telverio.samvidya.rest.pojo;

import java.util.Set;

public class MasterPojo extends BasePojo {
	private static final long serialVersionUID = 1L;

	private String dislayValue;
	private String uniqueValue;
	private String mtype;
	private Set<String> list;

	public String getDislayValue() {
		return dislayValue;
	}
	public void setDislayValue(String dislayValue) {
		this.dislayValue = dislayValue;
	}
	public String getUniqueValue() {
		return uniqueValue;
	}
	public void setUniqueValue(String uniqueValue) {
		this.uniqueValue = uniqueValue;
	}
	public String getMtype() {
		return mtype;
	}
	/**
	 * The parameter is named type, yet it fills mtype.
	 */
	public void setMtype(String type) {
		this.mtype = type;
	}

	public Set<String> getList() {
		return list;
	}
	public void setList(Set<String> list) {
		this.list = list;
	}


}
