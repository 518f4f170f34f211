/*
 * Pairs a data string with a CoreEnum.ACADEMIC_INFO_TYPE value through plain accessors on top of
 * BasePojo. Both fields start as null, and nothing checks that the data matches the type.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.util.CoreEnum;

public class MasterAcademicInfo extends BasePojo {
	
	private String data;
	public String getData() {
		return this.data;
	}
	
	public CoreEnum.ACADEMIC_INFO_TYPE getType() {
		return this.type;
	}
	public void setType(CoreEnum.ACADEMIC_INFO_TYPE type) {
		this.type = type;
	}
	private CoreEnum.ACADEMIC_INFO_TYPE type;
	
	public void setData(String data) {
		this.data = data;
	}
	
	

	
}
