/*
 * Holds one uid's mapping to a roleid at an inst_id, together with display names, university and
 * roll-number details, parent links, an address, education details, and id lists with their loaded
 * objects for branches, courses, groups and subjects. Equality and hashing build on BasePojo's and
 * add uid, roleid and inst_id, but only when uid is set. Each id-list getter drops duplicates on
 * every read and stores the de-duplicated copy back, while the object lists pass through
 * unchanged. toString joins an optional parent name, the rolename and the inst_name into one
 * label.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.util.CoreEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MappingUserInfo extends BasePojo {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Fills only the three fields that equals and hashCode use; every other field stays null, just
	 * as with the no-argument constructor.
	 */
	public MappingUserInfo(String uid,String roleid,String inst_id) {
		this.uid = uid;
		this.roleid = roleid;
		this.inst_id=inst_id;
	}
	
	public MappingUserInfo() {
		
	}

	/**
	 * When uid is null, the result is just BasePojo's hash. Otherwise inst_id, roleid and uid are
	 * folded in that order as 31 * result + fieldHash, with null counting as 0. For example, a
	 * base hash h with inst_id null, roleid "r" (hash 114) and uid "u" (hash 117) gives ((31h) *
	 * 31 + 114) * 31 + 117 = 29791h + 3651, in wrapping int arithmetic.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		if (uid != null) {
			result = prime * result + ((inst_id == null) ? 0 : inst_id.hashCode());
			result = prime * result + ((roleid == null) ? 0 : roleid.hashCode());
			result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		}
		return result;
	}

	/**
	 * Requires BasePojo's equals to agree and the exact same class, and then compares the three
	 * mapping fields only if both sides have a uid. If either uid is null, the three fields are
	 * never looked at. For example, two instances from the no-argument constructor, each given a
	 * different roleid, pass this method whenever the base check and the class check pass.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		MappingUserInfo other = (MappingUserInfo) obj;
		if (uid != null && other.uid != null) {
			if (inst_id == null) {
				if (other.inst_id != null)
					return false;
			} else if (!inst_id.equals(other.inst_id))
				return false;
			if (roleid == null) {
				if (other.roleid != null)
					return false;
			} else if (!roleid.equals(other.roleid))
				return false;
			if (uid == null) {
				if (other.uid != null)
					return false;
			} else if (!uid.equals(other.uid))
				return false;
		}
		return true;
	}
	/**
	 * Overrides the BasePojo accessor pair, keeping the value in this class's own inst_id field,
	 * one of the three fields that equality uses.
	 */
	@Override
	public String getInst_id() {
		return this.inst_id;
	}
	@Override
	public void setInst_id(String inst_id) {
		this.inst_id = inst_id;
	}
	private String inst_id;
	
	public String getUid() {
		return this.uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	private String uid;
	/**
	 * Overrides the BasePojo accessor pair in the same way; the value lives in this class's roleid
	 * field.
	 */
	@Override
	public String getRoleid() {
		return this.roleid;
	}
	@Override
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}
	private String roleid;
	
	public Boolean getDefaultrole() {
		return this.defaultrole;
	}
	public void setDefaultrole(Boolean defaultrole) {
		this.defaultrole = defaultrole;
	}
	private Boolean defaultrole;
	public String getRolename() {
		return this.rolename;
	}
	public void setRolename(String roleName) {
		this.rolename = roleName;
	}
	private String rolename;
	
	public String getInst_name() {
		return this.inst_name;
	}
	public void setInst_name(String inst_name) {
		this.inst_name = inst_name;
	}
	private String inst_name;


	/**
	 * Adds the parent's full name and "'s " in front only when parentOfUser is set, and a null
	 * rolename or inst_name prints as the text null. For example, rolename "Student" with
	 * inst_name "Central" gives "Student at Central", and with a parent whose getFullname returns
	 * "P" it gives "P's Student at Central".
	 */
	@Override
	public String toString() {
		return (parentOfUser==null?"":parentOfUser.getFullname()+"'s ")+rolename+" at "+inst_name;
	}


	public String getUniversityName() {
		return universityName;
	}


	public void setUniversityName(String universityName) {
		this.universityName = universityName;
	}


	public String getUniversityCode() {
		return universityCode;
	}


	public void setUniversityCode(String universityCode) {
		this.universityCode = universityCode;
	}


	public String getRollNo() {
		return rollNo;
	}


	public void setRollNo(String rollNo) {
		this.rollNo = rollNo;
	}


	private String universityName;
	private String universityCode;
	private String rollNo;

	public UserPojo getParent1() {
		return this.parent1;
	}
	public void setParent1(UserPojo parent1) {
		this.parent1 = parent1;
	}
	private UserPojo parent1;
	public UserPojo getParent2() {
		return this.parent2;
	}
	public void setParent2(UserPojo parent2) {
		this.parent2 = parent2;
	}
	private UserPojo parent2;
	private UserPojo instParent;

	public UserPojo getInstParent() {
		return this.instParent;
	}
	public void setInstParent(UserPojo instParent) {
		this.instParent = instParent;
	}
	
	/**
	 * This id is independent of parentOfUser; setting one leaves the other unchanged.
	 */
	private String parentOfUId;
	public String getParentOfUId() {
		return this.parentOfUId;
	}
	public void setParentOfUId(String parentOfUId) {
		this.parentOfUId = parentOfUId;
	}
	
	private CoreEnum.PARENT_RELATION parentRelationWithStudent;
	public CoreEnum.PARENT_RELATION getParentRelationWithStudent() {
		return this.parentRelationWithStudent;
	}
	public void setParentRelationWithStudent(CoreEnum.PARENT_RELATION parentRelationWithStudent) {
		this.parentRelationWithStudent = parentRelationWithStudent;
	}
	private CoreEnum.PARENT_TYPE parentType;
	public CoreEnum.PARENT_TYPE getParentType() {
		return this.parentType;
	}
	public void setParentType(CoreEnum.PARENT_TYPE parentType) {
		this.parentType = parentType;
	}

	/**
	 * This is the only parent field that toString reads.
	 */
	private UserPojo parentOfUser;

	
	public UserPojo getParentOfUser() {
		return this.parentOfUser;
	}
	public void setParentOfUser(UserPojo parentOfUser) {
		this.parentOfUser = parentOfUser;
	}
	
	private Date batchJoinedDate;
	public Date getBatchJoinedDate() {
		return this.batchJoinedDate;
	}
	public void setBatchJoinedDate(Date batchJoinedDate) {
		this.batchJoinedDate = batchJoinedDate;
	}
	
	private String muid;
	public String getMuid() {
		return this.muid;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}
	
	private String studentName;
	public String getStudentName() {
		return this.studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	private List<String> branchidList;
	private List<String> courseidList;
	private List<String> groupidList;
	private List<UserFolderGroup> groupList;
	private List<CoursePojo> courseList;
	private List<BranchPojo> branchList;
	
	/**
	 * Each call rebuilds the list through a HashSet, so duplicates disappear but the order becomes
	 * whatever the HashSet iterates. The rebuilt list also replaces the stored one, so a list
	 * passed to setBranchidList is no longer held after the first read. For example, ["b2", "b1",
	 * "b2"] becomes a two-element list; a null list stays null.
	 */
	public List<String> getBranchidList() {
		if(branchidList!=null){
			branchidList = new ArrayList<>(new HashSet<>(branchidList));
		}
		return this.branchidList;
	}
	public void setBranchidList(List<String> branchidList) {
		this.branchidList = branchidList;
	}
	/**
	 * Uses the same de-duplicating, replace-on-read step as getBranchidList.
	 */
	public List<String> getCourseidList() {
		if(courseidList!=null){
			courseidList = new ArrayList<>(new HashSet<>(courseidList));
		}
		return this.courseidList;
	}
	public void setCourseidList(List<String> courseidList) {
		this.courseidList = courseidList;
	}
	/**
	 * Uses the same de-duplicating, replace-on-read step as getBranchidList.
	 */
	public List<String> getGroupidList() {
		if(groupidList!=null){
			groupidList = new ArrayList<>(new HashSet<>(groupidList));
		}
		return this.groupidList;
	}
	public void setGroupidList(List<String> groupidList) {
		this.groupidList = groupidList;
	}
	/**
	 * Uses the same de-duplicating, replace-on-read step as getBranchidList.
	 */
	public List<String> getSubjectidList() {
		if(subjectidList!=null){
			subjectidList = new ArrayList<>(new HashSet<>(subjectidList));
		}
		return this.subjectidList;
	}
	public void setSubjectidList(List<String> subjectidList) {
		this.subjectidList = subjectidList;
	}
	private List<String> subjectidList;
	
	/**
	 * Wraps one id in a new mutable list, or returns an empty list when entity_id is null, so the
	 * result is never null.
	 */
	public static List<String> getList(String entity_id){
		List<String> entities = new ArrayList<>();
		if(entity_id!=null){
			entities.add(entity_id);
		}
		return entities;
	}
	/**
	 * Unlike the id lists, the loaded object lists are returned exactly as stored, with no
	 * de-duplication.
	 */
	public List<UserFolderGroup> getGroupList() {
		return this.groupList;
	}
	public void setGroupList(List<UserFolderGroup> groupList) {
		this.groupList = groupList;
	}
	public List<CoursePojo> getCourseList() {
		return this.courseList;
	}
	public void setCourseList(List<CoursePojo> courseList) {
		this.courseList = courseList;
	}
	public List<BranchPojo> getBranchList() {
		return this.branchList;
	}
	public void setBranchList(List<BranchPojo> branchList) {
		this.branchList = branchList;
	}
	public List<SubjectPojo> getSubjectList() {
		return this.subjectList;
	}
	public void setSubjectList(List<SubjectPojo> subjectList) {
		this.subjectList = subjectList;
	}
	private List<SubjectPojo> subjectList;
	
	private AddressPojo address;
	public AddressPojo getAddress() {
		return this.address;
	}
	public void setAddress(AddressPojo address) {
		this.address = address;
	}
	public EducationDetailsPojo getEducationDetails() {
		return this.educationDetails;
	}
	public void setEducationDetails(EducationDetailsPojo educationDetails) {
		this.educationDetails = educationDetails;
	}
	private EducationDetailsPojo educationDetails;
}
