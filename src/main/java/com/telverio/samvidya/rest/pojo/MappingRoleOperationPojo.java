/*
 * Pairs a role_id with a single opr_id and with an oprids list, all through plain accessors.
 * Nothing in this class relates the single opr_id to the list, and the list is stored and returned
 * as the same reference.
 */
package com.telverio.samvidya.rest.pojo;

import java.util.List;

public class MappingRoleOperationPojo extends BasePojo {
	private static final long serialVersionUID = 1L;
	public String getRole_id() {
		return this.role_id;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	private String role_id;
	public String getOpr_id() {
		return this.opr_id;
	}
	public void setOpr_id(String opr_id) {
		this.opr_id = opr_id;
	}
	private String opr_id;
	private List<String> oprids;
	public List<String> getOprids() {
		return this.oprids;
	}
	public void setOprids(List<String> oprids) {
		this.oprids = oprids;
	}

}
