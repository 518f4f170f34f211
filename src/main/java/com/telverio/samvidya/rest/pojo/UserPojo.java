/*
 * Models a user as one wide bean: profile fields, institute and role fields, id lists used for
 * filtering, and nested UserPojo references for roles and parents. A single type therefore carries
 * a login, a role entry and a user query. Jackson builds instances through fromJson, which leaves
 * the branch, course and group id lists null, while new UserPojo() gives them empty. Those three
 * lists are also dropped from JSON output while empty. toString turns a role entry into a label
 * built from rolename, inst_name and parentOfUser.
 */
package com.telverio.samvidya.rest.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.telverio.samvidya.app.util.CoreEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user, or one role of a user in an institute (userRoleList holds one UserPojo per role). Also
 * the request for users, filtered by the id lists and paged.
 */
public class UserPojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    /**
     * Where an invitation or an enrolment request stands.
     */
    public enum REGISTRATION_STATUS {
        /**
         * Jackson writes and reads these by constant name, so the JSON text must be exactly
         * INVITED, ACCEPTED or REJECTED. Any other text makes reading fail, and
         * JsonUtil.jsonToObject turns that failure into a null user. Renaming a constant changes
         * the text on the wire.
         */
        INVITED, ACCEPTED, REJECTED
    }

    private String uid;
    private String loginId;
    private String password;
    private String oldpassword;
    private String firstname;
    private String lastname;
    /**
     * Stored apart from firstname and lastname and not derived from them here. toString reads only
     * the parent's fullname.
     */
    private String fullname;
    private String email;
    /**
     * Boolean rather than boolean, so "not known" (null) differs from false; the same holds for
     * mobileVerified and institute.
     */
    private Boolean emailVerified;
    private String mobile;
    private Boolean mobileVerified;
    private String gender;
    /**
     * When read or written through JsonUtil, this date uses the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ
     * with a numeric zone offset. Date text in any other shape makes the whole read return null.
     * batchJoinedDate follows the same rule.
     */
    private Date birthDate;
    private String country;
    private String zipcode;
    private AddressPojo address;
    private EducationDetailsPojo educationDetails;
    private String appCode;
    private String fcmtoken;
    private Boolean institute;
    /**
     * An Integer, so a missing limit reads as null, not 0.
     */
    private Integer allowedDevices;
    /**
     * The JSON key stays inst_name through getInst_name and setInst_name; toString prints this
     * value after the word at.
     */
    private String inst_name;
    private String rolename;
    private String muid;
    private List<String> operations;
    /**
     * Each entry is a full UserPojo for one role, so an entry can itself carry parents, lists and
     * further roles. Jackson builds these through fromJson too, so their group, course and branch
     * id lists are also null when left out.
     */
    private List<UserPojo> userRoleList;
    private String rollNo;
    private String universityCode;
    private String universityName;
    private Date batchJoinedDate;
    /**
     * Left out of the JSON while empty, so a user without branch, course or group ids reads back
     * with null lists.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<String> branchidList = new ArrayList<>();
    /**
     * NON_EMPTY here overrides the mapper's NON_NULL for this field, omitting an empty list as
     * well as a null one.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<String> courseidList = new ArrayList<>();
    /**
     * On a user read from JSON, check this list for null before adding ids, since fromJson leaves
     * it null. On a user made with the constructor, it is ready to use.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<String> groupidList = new ArrayList<>();
    /**
     * Unlike the three lists above, this list and the role lists start null even in the
     * constructor. When empty they are still written, as an empty array.
     */
    private List<String> subjectidList;
    private List<String> roleIdList;
    private List<String> roleList;
    /**
     * These object lists sit beside the id lists, and nothing here keeps the two in step; setting
     * one leaves the other unchanged.
     */
    private List<BranchPojo> branchList;
    private List<CoursePojo> courseList;
    private List<UserFolderGroup> groupList;
    /**
     * A nested UserPojo with its own full set of fields; null when no parent is attached. parent2
     * is the same.
     */
    private UserPojo parent1;
    private UserPojo parent2;
    /**
     * Read and written by the constant name from CoreEnum.PARENT_RELATION; any other text fails
     * the read.
     */
    private CoreEnum.PARENT_RELATION parentRelationWithStudent;
    private String parentOfUId;
    /**
     * When set, toString puts this user's fullname first, which marks the entry as a parent's
     * role. parentOfUId keeps the id alone, and toString never reads it.
     */
    private UserPojo parentOfUser;
    private String registrationId;
    private REGISTRATION_STATUS registrationStatus;
    private String requestType;
    private String comment;
    /**
     * An Integer, so a missing count is null, not 0.
     */
    private Integer count;
    /**
     * A primitive, so it is false until set. It always appears in output, even though the mapper
     * omits nulls.
     */
    private boolean isSelected;

    /**
     * The branch, course and group id lists of a user made here start empty, ready for ids to be
     * added.
     */
    public UserPojo() {
    }

    /**
     * Jackson builds users through here, so an id list that the JSON leaves out stays null: a
     * user read without group ids has getGroupidList() == null, which the enrolment screens take
     * as "not in a batch".
     */
    @JsonCreator
    static UserPojo fromJson() {
        // Starts from the public constructor so every other field gets its normal default, then
        // clears only the three lists the constructor filled.
        UserPojo user = new UserPojo();
        // Set to null rather than left empty: Jackson calls setBranchidList only when the key is
        // present, so an absent key leaves this null, while an empty default would hide that the
        // key was absent.
        user.branchidList = null;
        user.courseidList = null;
        user.groupidList = null;
        return user;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldpassword() {
        return oldpassword;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Boolean getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(Boolean mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public AddressPojo getAddress() {
        return address;
    }

    public void setAddress(AddressPojo address) {
        this.address = address;
    }

    public EducationDetailsPojo getEducationDetails() {
        return educationDetails;
    }

    public void setEducationDetails(EducationDetailsPojo educationDetails) {
        this.educationDetails = educationDetails;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getFcmtoken() {
        return fcmtoken;
    }

    public void setFcmtoken(String fcmtoken) {
        this.fcmtoken = fcmtoken;
    }

    public Boolean getInstitute() {
        return institute;
    }

    public void setInstitute(Boolean institute) {
        this.institute = institute;
    }

    public Integer getAllowedDevices() {
        return allowedDevices;
    }

    public void setAllowedDevices(Integer allowedDevices) {
        this.allowedDevices = allowedDevices;
    }

    public String getInst_name() {
        return inst_name;
    }

    public void setInst_name(String inst_name) {
        this.inst_name = inst_name;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public List<String> getOperations() {
        return operations;
    }

    public void setOperations(List<String> operations) {
        this.operations = operations;
    }

    public List<UserPojo> getUserRoleList() {
        return userRoleList;
    }

    public void setUserRoleList(List<UserPojo> userRoleList) {
        this.userRoleList = userRoleList;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getUniversityCode() {
        return universityCode;
    }

    public void setUniversityCode(String universityCode) {
        this.universityCode = universityCode;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    public Date getBatchJoinedDate() {
        return batchJoinedDate;
    }

    public void setBatchJoinedDate(Date batchJoinedDate) {
        this.batchJoinedDate = batchJoinedDate;
    }

    /**
     * Returns the stored list itself, which may be null after reading; adding ids to it changes
     * this user directly.
     */
    public List<String> getBranchidList() {
        return branchidList;
    }

    /**
     * Stores the given reference; passing an empty list means the key is left out when this user
     * is written.
     */
    public void setBranchidList(List<String> branchidList) {
        this.branchidList = branchidList;
    }

    public List<String> getCourseidList() {
        return courseidList;
    }

    public void setCourseidList(List<String> courseidList) {
        this.courseidList = courseidList;
    }

    public List<String> getGroupidList() {
        return groupidList;
    }

    public void setGroupidList(List<String> groupidList) {
        this.groupidList = groupidList;
    }

    public List<String> getSubjectidList() {
        return subjectidList;
    }

    public void setSubjectidList(List<String> subjectidList) {
        this.subjectidList = subjectidList;
    }

    public List<String> getRoleIdList() {
        return roleIdList;
    }

    public void setRoleIdList(List<String> roleIdList) {
        this.roleIdList = roleIdList;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }

    public List<BranchPojo> getBranchList() {
        return branchList;
    }

    public void setBranchList(List<BranchPojo> branchList) {
        this.branchList = branchList;
    }

    public List<CoursePojo> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CoursePojo> courseList) {
        this.courseList = courseList;
    }

    public List<UserFolderGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<UserFolderGroup> groupList) {
        this.groupList = groupList;
    }

    public UserPojo getParent1() {
        return parent1;
    }

    public void setParent1(UserPojo parent1) {
        this.parent1 = parent1;
    }

    public UserPojo getParent2() {
        return parent2;
    }

    public void setParent2(UserPojo parent2) {
        this.parent2 = parent2;
    }

    public CoreEnum.PARENT_RELATION getParentRelationWithStudent() {
        return parentRelationWithStudent;
    }

    public void setParentRelationWithStudent(CoreEnum.PARENT_RELATION parentRelationWithStudent) {
        this.parentRelationWithStudent = parentRelationWithStudent;
    }

    public String getParentOfUId() {
        return parentOfUId;
    }

    public void setParentOfUId(String parentOfUId) {
        this.parentOfUId = parentOfUId;
    }

    public UserPojo getParentOfUser() {
        return parentOfUser;
    }

    public void setParentOfUser(UserPojo parentOfUser) {
        this.parentOfUser = parentOfUser;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public REGISTRATION_STATUS getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(REGISTRATION_STATUS registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * Jackson derives the property name selected from the is prefix, so output uses the key
     * selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Jackson uses this setter for the JSON key selected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * A second setter on the same field, for the JSON key isSelected, so input with either key
     * sets the flag. If both keys are present, the one read later wins.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * The role in words, such as "Student at Some School", led by the parent's name for a
     * parent's role ("P's Parent at Some School").
     */
    @Override
    public String toString() {
        // Each part is taken straight from the fields with no checks. A parent with a null
        // fullname gives null's, and a null rolename or inst_name prints as the word null:
        // rolename Teacher with inst_name null gives "Teacher at null".
        return (parentOfUser == null ? "" : parentOfUser.getFullname() + "'s ") + rolename + " at " + inst_name;
    }
}
