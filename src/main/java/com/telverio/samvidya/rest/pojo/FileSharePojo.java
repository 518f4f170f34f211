/*
 * Holds one share record: the shared resource's id, type, name, absolute and parent paths, the
 * sharedBy value, the shareWith targets as single ids and as sets, start and end dates, several
 * nullable Boolean flags, and loaded UserPojo, UserFolderGroup and InstitutePojo objects. Equality
 * and hashing start from BasePojo's own equals and hashCode and then add eleven of these fields;
 * all other fields are carried data that two equal instances may differ in. Every accessor reads
 * or writes its field directly, with no defaults, checks or copying, so unset fields stay null and
 * setters keep the caller's object.
 */
package com.telverio.samvidya.rest.pojo;

import java.util.Date;
import java.util.Set;

public class FileSharePojo extends BasePojo {

	/**
	 * A fixed serial version, so adding or removing fields does not by itself change the version
	 * number that Java serialization checks.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The fields from here through startDate are exactly the eleven that equals and hashCode use;
	 * every field declared further down is left out of both.
	 */
	private Date endDate;
	private String inst_id;
	private String shareResourceAbsPath;
	private String shareResourceId;
	private String shareResourceType;
	private String shareWithGid;
	private String shareWithRoleid;
	/**
	 * Being a Boolean, this field has three values that equality tells apart: null adds 0 to the
	 * hash, while true adds 1231 and false adds 1237.
	 */
	private Boolean shareWithType;
	private String shareWithUid;
	private String sharedBy;
	private Date startDate;

	/**
	 * Starts from BasePojo's hash and folds in the eleven fields in declaration order as result =
	 * 31 * result + fieldHash, with a null field counting as 0 and int overflow wrapping. For
	 * example, with a base hash of 1 and only endDate set, the first step gives 31 +
	 * endDate.hashCode(), and each of the ten null fields after it multiplies the total by 31
	 * again.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = (prime * result) + ((endDate == null) ? 0 : endDate.hashCode());
		result = (prime * result) + ((inst_id == null) ? 0 : inst_id.hashCode());
		result = (prime * result) + ((shareResourceAbsPath == null) ? 0 : shareResourceAbsPath.hashCode());
		result = (prime * result) + ((shareResourceId == null) ? 0 : shareResourceId.hashCode());
		result = (prime * result) + ((shareResourceType == null) ? 0 : shareResourceType.hashCode());
		result = (prime * result) + ((shareWithGid == null) ? 0 : shareWithGid.hashCode());
		result = (prime * result) + ((shareWithRoleid == null) ? 0 : shareWithRoleid.hashCode());
		result = (prime * result) + ((shareWithType == null) ? 0 : shareWithType.hashCode());
		result = (prime * result) + ((shareWithUid == null) ? 0 : shareWithUid.hashCode());
		result = (prime * result) + ((sharedBy == null) ? 0 : sharedBy.hashCode());
		result = (prime * result) + ((startDate == null) ? 0 : startDate.hashCode());
		return result;
	}

	/**
	 * Compares the same eleven fields that hashCode mixes, so instances that match here also
	 * produce the same added hash terms. Two nulls count as a match, and Dates are compared with
	 * Date.equals, which means to the millisecond.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// BasePojo's equality is checked first, so a mismatch in its state ends the comparison
		// before any field here is read.
		if (!super.equals(obj))
			return false;
		// Requires the exact same runtime class rather than instanceof, so an instance of a
		// subclass never equals a plain FileSharePojo.
		if (getClass() != obj.getClass())
			return false;
		FileSharePojo other = (FileSharePojo) obj;
		if (endDate == null) {
			if (other.endDate != null)
				return false;
		} else if (!endDate.equals(other.endDate))
			return false;
		if (inst_id == null) {
			if (other.inst_id != null)
				return false;
		} else if (!inst_id.equals(other.inst_id))
			return false;
		if (shareResourceAbsPath == null) {
			if (other.shareResourceAbsPath != null)
				return false;
		} else if (!shareResourceAbsPath.equals(other.shareResourceAbsPath))
			return false;
		if (shareResourceId == null) {
			if (other.shareResourceId != null)
				return false;
		} else if (!shareResourceId.equals(other.shareResourceId))
			return false;
		if (shareResourceType == null) {
			if (other.shareResourceType != null)
				return false;
		} else if (!shareResourceType.equals(other.shareResourceType))
			return false;
		if (shareWithGid == null) {
			if (other.shareWithGid != null)
				return false;
		} else if (!shareWithGid.equals(other.shareWithGid))
			return false;
		if (shareWithRoleid == null) {
			if (other.shareWithRoleid != null)
				return false;
		} else if (!shareWithRoleid.equals(other.shareWithRoleid))
			return false;
		if (shareWithType == null) {
			if (other.shareWithType != null)
				return false;
		} else if (!shareWithType.equals(other.shareWithType))
			return false;
		if (shareWithUid == null) {
			if (other.shareWithUid != null)
				return false;
		} else if (!shareWithUid.equals(other.shareWithUid))
			return false;
		if (sharedBy == null) {
			if (other.sharedBy != null)
				return false;
		} else if (!sharedBy.equals(other.sharedBy))
			return false;
		if (startDate == null) {
			if (other.startDate != null)
				return false;
		} else if (!startDate.equals(other.startDate))
			return false;
		return true;
	}

	/**
	 * Overrides the BasePojo accessor pair, but keeps the value in this class's own inst_id field,
	 * which is one of the eleven fields compared by equals and hashCode.
	 */
	@Override
	public String getInst_id() {
		return this.inst_id;
	}

	@Override
	public void setInst_id(String inst_id) {
		this.inst_id = inst_id;
	}

	public String getShareResourceId() {
		return this.shareResourceId;
	}

	public void setShareResourceId(String shareResourceId) {
		this.shareResourceId = shareResourceId;
	}

	public String getShareResourceType() {
		return this.shareResourceType;
	}

	public void setShareResourceType(String shareResourceType) {
		this.shareResourceType = shareResourceType;
	}

	public Date getStartDate() {
		return this.startDate;
	}

	/**
	 * Stores the caller's Date object itself. Calling setTime on it later changes this object's
	 * equals and hashCode results, which matters while the object sits in a hash-based collection.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getShareWithUid() {
		return this.shareWithUid;
	}

	public void setShareWithUid(String shareWithUid) {
		this.shareWithUid = shareWithUid;
	}

	public String getShareWithGid() {
		return this.shareWithGid;
	}

	public void setShareWithGid(String shareWithGid) {
		this.shareWithGid = shareWithGid;
	}

	public String getShareWithRoleid() {
		return this.shareWithRoleid;
	}

	public void setShareWithRoleid(String shareWithRoleid) {
		this.shareWithRoleid = shareWithRoleid;
	}

	private String shareResourceName;

	public String getShareResourceName() {
		return this.shareResourceName;
	}

	public void setShareResourceName(String shareResourceName) {
		this.shareResourceName = shareResourceName;
	}

	public String getShareResourceAbsPath() {
		return this.shareResourceAbsPath;
	}

	public void setShareResourceAbsPath(String shareResourceAbsPath) {
		this.shareResourceAbsPath = shareResourceAbsPath;
	}

	private String shareResourceParentPath;

	public String getShareResourceParentPath() {
		return this.shareResourceParentPath;
	}

	public void setShareResourceParentPath(String shareResourceParentPath) {
		this.shareResourceParentPath = shareResourceParentPath;
	}

	public String getSharedBy() {
		return this.sharedBy;
	}

	public void setSharedBy(String sharedBy) {
		this.sharedBy = sharedBy;
	}

	public Boolean getShareWithType() {
		return this.shareWithType;
	}

	public void setShareWithType(Boolean shareWithType) {
		this.shareWithType = shareWithType;
	}

	/**
	 * This set and the single shareWithGid value are separate fields, and nothing in this class
	 * keeps them in step. Only shareWithGid takes part in equality.
	 */
	private Set<String> shareWithGidList;

	public Set<String> getShareWithGidList() {
		return this.shareWithGidList;
	}

	public void setShareWithGidList(Set<String> shareWithGidList) {
		this.shareWithGidList = shareWithGidList;
	}

	/**
	 * Held apart from shareWithRoleid in the same way: only the single value is compared, and
	 * setting one does not fill the other.
	 */
	private Set<String> shareWithRoleidList;

	public Set<String> getShareWithRoleidList() {
		return this.shareWithRoleidList;
	}

	public void setShareWithRoleidList(Set<String> shareWithRoleidList) {
		this.shareWithRoleidList = shareWithRoleidList;
	}

	private String shareWithRoleidName;

	public String getShareWithRoleidName() {
		return this.shareWithRoleidName;
	}

	public void setShareWithRoleidName(String shareWithRoleidName) {
		this.shareWithRoleidName = shareWithRoleidName;
	}

	/**
	 * These Boolean flags start as null, not false, so callers that unbox them into boolean get a
	 * NullPointerException when a flag was never set.
	 */
	private Boolean shared_previously;

	public Boolean getShared_previously() {
		return this.shared_previously;
	}

	public void setShared_previously(Boolean shared_previously) {
		this.shared_previously = shared_previously;
	}

	private Boolean sharedMaterial;

	public Boolean getSharedMaterial() {
		return this.sharedMaterial;
	}

	public void setSharedMaterial(Boolean sharedMaterial) {
		this.sharedMaterial = sharedMaterial;
	}

	private Boolean shareWithOther;

	public Boolean getShareWithOther() {
		return this.shareWithOther;
	}

	public void setShareWithOther(Boolean shareWithOther) {
		this.shareWithOther = shareWithOther;
	}

	private Boolean flagShareWithInst;

	public Boolean getFlagShareWithInst() {
		return this.flagShareWithInst;
	}

	public void setFlagShareWithInst(Boolean flagShareWithInst) {
		this.flagShareWithInst = flagShareWithInst;
	}

	private Boolean active;

	public Boolean getActive() {
		return this.active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
	/**
	 * The loaded user object is independent of shareWithUid; setting either one leaves the other
	 * unchanged.
	 */
	private UserPojo shareWithUser;
	public UserPojo getShareWithUser() {
		return this.shareWithUser;
	}

	public void setShareWithUser(UserPojo shareWithUser) {
		this.shareWithUser = shareWithUser;
	}

	private UserFolderGroup shareWithBatch;

	public UserFolderGroup getShareWithBatch() {
		return this.shareWithBatch;
	}

	public void setShareWithBatch(UserFolderGroup shareWithBatch) {
		this.shareWithBatch = shareWithBatch;
	}

	public InstitutePojo getResourceInst() {
		return resourceInst;
	}

	public void setResourceInst(InstitutePojo resourceInst) {
		this.resourceInst = resourceInst;
	}

	private InstitutePojo resourceInst;

	public Set<String> getShareWithUidList() {
		return shareWithUidList;
	}

	public void setShareWithUidList(Set<String> shareWithUidList) {
		this.shareWithUidList = shareWithUidList;
	}

	/**
	 * Like the other id sets, this set is excluded from equality, so two shares that differ only
	 * in shareWithUidList compare equal.
	 */
	private Set<String> shareWithUidList;
	
	private Set<String> shareWithInstList;

	public Set<String> getShareWithInstList() {
		return this.shareWithInstList;
	}

	public void setShareWithInstList(Set<String> shareWithInstList) {
		this.shareWithInstList = shareWithInstList;
	}
	
	/**
	 * The single institute id, the shareWithInstList set and the loaded shareWithInst object are
	 * three independent fields.
	 */
	private String shareWithInstId;

	public String getShareWithInstId() {
		return shareWithInstId;
	}

	public void setShareWithInstId(String shareWithInstId) {
		this.shareWithInstId = shareWithInstId;
	}
	
	private InstitutePojo shareWithInst;

	public InstitutePojo getShareWithInst() {
		return shareWithInst;
	}

	public void setShareWithInst(InstitutePojo shareWithInst) {
		this.shareWithInst = shareWithInst;
	}
	
	/**
	 * Because the getter is named getIsCrossInstitute, JavaBeans-style introspection reports the
	 * property as isCrossInstitute.
	 */
	private Boolean isCrossInstitute;

	public Boolean getIsCrossInstitute() {
		return this.isCrossInstitute;
	}

	public void setIsCrossInstitute(Boolean isCrossInstitute) {
		this.isCrossInstitute = isCrossInstitute;
	}
}
