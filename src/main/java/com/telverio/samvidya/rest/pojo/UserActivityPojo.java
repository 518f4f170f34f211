/*
 * Records one user activity as a flat set of independent strings, sets and flags: ras, inst, br,
 * mc, ms, uadd, mrole and mopr id/name pairs, the acting user, the activity itself, sharing target
 * and sharer, the resource, a course name and a group. Fields are declared in several blocks
 * between the accessors, so the full state is spread through the file. Two accessor pairs override
 * BasePojo's, routing those values into fields declared here. No setter touches more than its own
 * field, so keeping each id beside its name is the caller's job.
 */
package com.telverio.samvidya.rest.pojo;

import java.util.Set;

public class UserActivityPojo extends BasePojo {
	private static final long serialVersionUID = 1L;
	/**
	 * ras fields come as two id/name pairs, ras_id/ras_name and ras_bid/ras_bname.
	 */
	private String ras_id;
	private String ras_name;
	private String ras_bid;
	private String ras_bname;
	/**
	 * inst_id is stored here; its accessors further down override BasePojo's.
	 */
	private String inst_id;

	private String inst_name;
	private String uid;
	private String uidname;

	private String br_id;
	private String br_name;
	private String mc_id;
	private String mc_name;
	/**
	 * A Set, so repeated ids collapse to one; it is null until set, so check before iterating.
	 * sselids below works the same way.
	 */
	private Set<String> cselids;

	private String ms_id;
	private String ms_name;

	private Set<String> sselids;
	/**
	 * Boxed Boolean; null, false and true are three distinct states, and unboxing null throws
	 * NullPointerException. notificationRead and unShare below behave alike.
	 */
	private Boolean queryfornotifcation;

	private Boolean notificationRead;

	private Boolean unShare;

	/**
	 * Target user pair; the target group, target role and sharer pairs are declared further down
	 * beside their accessors.
	 */
	private String sharedToUid;
	private String sharedToUidname;

	public Boolean getUnShare() {
		return unShare;
	}

	public void setUnShare(Boolean unShare) {
		this.unShare = unShare;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Overrides BasePojo's accessor to read the macid field declared below; Java lets methods use
	 * fields declared later in the class.
	 */
	@Override
	public String getMacid() {
		return macid;
	}

	@Override
	public void setMacid(String macid) {
		this.macid = macid;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	/**
	 * macid, activityname and activityid sit after their accessors but are ordinary instance
	 * fields, null until set like the rest.
	 */
	private String macid;
	private String activityname;
	private String activityid;

	/**
	 * Four uadd id/name pairs, plain and with c, r and g in the key; each is set independently.
	 */
	private String uadd_id;
	private String uadd_name;
	private String uadd_cid;
	private String uadd_cname;
	private String uadd_rid;
	private String uadd_rname;
	private String uadd_gid;
	private String uadd_gname;
	/**
	 * mrole and mopr pairs are plain strings with no reference to RolePojo or OperationPojo
	 * objects.
	 */
	private String mrole_id;
	private String mrole_name;

	private String mopr_id;
	private String mopr_name;

	public String getUadd_id() {
		return uadd_id;
	}

	public void setUadd_id(String uadd_id) {
		this.uadd_id = uadd_id;
	}

	public String getUadd_name() {
		return uadd_name;
	}

	public void setUadd_name(String uadd_name) {
		this.uadd_name = uadd_name;
	}

	public String getUadd_cid() {
		return uadd_cid;
	}

	public void setUadd_cid(String uadd_cid) {
		this.uadd_cid = uadd_cid;
	}

	public String getUadd_cname() {
		return uadd_cname;
	}

	public void setUadd_cname(String uadd_cname) {
		this.uadd_cname = uadd_cname;
	}

	public String getUadd_gid() {
		return uadd_gid;
	}

	public void setUadd_gid(String uadd_gid) {
		this.uadd_gid = uadd_gid;
	}

	public String getUadd_gname() {
		return uadd_gname;
	}

	public void setUadd_gname(String uadd_gname) {
		this.uadd_gname = uadd_gname;
	}

	public String getUadd_rid() {
		return uadd_rid;
	}

	public void setUadd_rid(String uadd_rid) {
		this.uadd_rid = uadd_rid;
	}

	public String getUadd_rname() {
		return uadd_rname;
	}

	public void setUadd_rname(String uadd_rname) {
		this.uadd_rname = uadd_rname;
	}

	public String getMrole_id() {
		return mrole_id;
	}

	public void setMrole_id(String mrole_id) {
		this.mrole_id = mrole_id;
	}

	public String getMrole_name() {
		return mrole_name;
	}

	public void setMrole_name(String mrole_name) {
		this.mrole_name = mrole_name;
	}

	public String getMopr_id() {
		return mopr_id;
	}

	public void setMopr_id(String mopr_id) {
		this.mopr_id = mopr_id;
	}

	public String getMopr_name() {
		return mopr_name;
	}

	public void setMopr_name(String mopr_name) {
		this.mopr_name = mopr_name;
	}

	public String getRas_id() {
		return ras_id;
	}

	public void setRas_id(String ras_id) {
		this.ras_id = ras_id;
	}

	public String getRas_name() {
		return ras_name;
	}

	public void setRas_name(String ras_name) {
		this.ras_name = ras_name;
	}

	public String getRas_bid() {
		return ras_bid;
	}

	public void setRas_bid(String ras_bid) {
		this.ras_bid = ras_bid;
	}

	public String getRas_bname() {
		return ras_bname;
	}

	public void setRas_bname(String ras_bname) {
		this.ras_bname = ras_bname;
	}

	/**
	 * Override of BasePojo's getter that returns this class's own inst_id field; the setter below
	 * writes the same field.
	 */
	@Override
	public String getInst_id() {
		return inst_id;
	}

	@Override
	public void setInst_id(String inst_id) {
		this.inst_id = inst_id;
	}

	public String getInst_name() {
		return inst_name;
	}

	public void setInst_name(String inst_name) {
		this.inst_name = inst_name;
	}

	public String getBr_id() {
		return br_id;
	}

	public void setBr_id(String br_id) {
		this.br_id = br_id;
	}

	public String getBr_name() {
		return br_name;
	}

	public void setBr_name(String br_name) {
		this.br_name = br_name;
	}

	public String getMc_id() {
		return mc_id;
	}

	public void setMc_id(String mc_id) {
		this.mc_id = mc_id;
	}

	public String getMc_name() {
		return mc_name;
	}

	public void setMc_name(String mc_name) {
		this.mc_name = mc_name;
	}

	public Set<String> getCselids() {
		return cselids;
	}

	public void setCselids(Set<String> cselids) {
		this.cselids = cselids;
	}

	public String getMs_id() {
		return ms_id;
	}

	public void setMs_id(String ms_id) {
		this.ms_id = ms_id;
	}

	public String getMs_name() {
		return ms_name;
	}

	public void setMs_name(String ms_name) {
		this.ms_name = ms_name;
	}

	public Set<String> getSselids() {
		return sselids;
	}

	public void setSselids(Set<String> sselids) {
		this.sselids = sselids;
	}

	public String getUidname() {
		return uidname;
	}

	public void setUidname(String uidname) {
		this.uidname = uidname;
	}

	public Boolean getNotificationRead() {
		return notificationRead;
	}

	public void setNotificationRead(Boolean notificationRead) {
		this.notificationRead = notificationRead;
	}

	public String getSharedToUid() {
		return sharedToUid;
	}

	public void setSharedToUid(String sharedToUid) {
		this.sharedToUid = sharedToUid;
	}

	public String getSharedToUidname() {
		return sharedToUidname;
	}

	public void setSharedToUidname(String sharedToUidname) {
		this.sharedToUidname = sharedToUidname;
	}

	/**
	 * These accessors use fields declared below this block.
	 */
	public String getSharedToGid() {
		return sharedToGid;
	}

	public void setSharedToGid(String sharedToGid) {
		this.sharedToGid = sharedToGid;
	}

	public String getSharedToGidName() {
		return sharedToGidName;
	}

	public void setSharedToGidName(String sharedToGidName) {
		this.sharedToGidName = sharedToGidName;
	}

	public String getSharedByUid() {
		return sharedByUid;
	}

	public void setSharedByUid(String sharedByUid) {
		this.sharedByUid = sharedByUid;
	}

	public String getSharedByUidName() {
		return sharedByUidName;
	}

	public void setSharedByUidName(String sharedByUidName) {
		this.sharedByUidName = sharedByUidName;
	}

	public String getSharedToRoleidname() {
		return sharedToRoleidname;
	}

	public void setSharedToRoleidname(String sharedToRoleidname) {
		this.sharedToRoleidname = sharedToRoleidname;
	}

	public String getSharedToRoleid() {
		return sharedToRoleid;
	}

	public void setSharedToRoleid(String sharedToRoleid) {
		this.sharedToRoleid = sharedToRoleid;
	}

	// Group
	private String sharedToGid;
	/**
	 * Name kept beside sharedToGid; nothing checks that the two refer to the same group.
	 */
	private String sharedToGidName;
	// User who shared
	private String sharedByUid;
	private String sharedByUidName;

	/**
	 * Role target pair, each half set separately like the other pairs.
	 */
	private String sharedToRoleidname;
	private String sharedToRoleid;

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getResname() {
		return resname;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getRespath() {
		return respath;
	}

	public void setRespath(String respath) {
		this.respath = respath;
	}

	/**
	 * resid, resname and respath describe the resource; respath is a free string whose format is
	 * up to whoever fills it.
	 */
	private String resid;
	private String resname;
	private String respath;
	/**
	 * coursename has no id field paired with it here.
	 */
	private String coursename;

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	/**
	 * A second group pair, separate from sharedToGid and sharedToGidName; setting one pair leaves
	 * the other as it was.
	 */
	private String gid;
	private String gidname;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGidname() {
		return gidname;
	}

	public void setGidname(String gidname) {
		this.gidname = gidname;
	}

	/**
	 * Accessors match the field name queryfornotifcation, so bean tools and JSON mappers see the
	 * property under that exact name.
	 */
	public Boolean getQueryfornotifcation() {
		return queryfornotifcation;
	}

	public void setQueryfornotifcation(Boolean queryfornotifcation) {
		this.queryfornotifcation = queryfornotifcation;
	}
}
