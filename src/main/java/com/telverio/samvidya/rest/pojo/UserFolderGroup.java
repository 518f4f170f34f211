/*
 * Describes a user group: a name, a selection flag, a page number, a UserPojo member list, an
 * invite status and a search-enable flag, beside BasePojo's state.
 */
package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;
import java.util.List;

public class UserFolderGroup extends BasePojo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userGroupName;
	/**
	 * Primitive, so false until set; setSelected and setIsSelected both write it, so bean tools
	 * using either property name reach the same field.
	 */
	private boolean isSelected;
	private int pageNumber;
	private List<UserPojo> userList;
	private String inviteStatus;
	private Boolean searchEnable;
	
	public String getUserGroupName() {
		return userGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Overrides BasePojo's getter, returning an Integer boxed from the primitive int field, so it
	 * never returns null and reads 0 until set.
	 */
	@Override
	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public List<UserPojo> getUserList() {
		return userList;
	}

	public void setUserList(List<UserPojo> userList) {
		this.userList = userList;
	}

	public String getInviteStatus() {
		return inviteStatus;
	}

	public void setInviteStatus(String inviteStatus) {
		this.inviteStatus = inviteStatus;
	}
	
	public Boolean getSearchEnable() {
		return searchEnable;
	}

	public void setSearchEnable(Boolean searchEnable) {
		this.searchEnable = searchEnable;
	}
	
}
