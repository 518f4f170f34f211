/*
 * Describes a role with the operations tied to it: rolename, rolenamelc, role and rolealias
 * strings, a master flag, three OperationPojo lists and a map from strings to Boolean. Nothing
 * here keeps the lists, the map or rolenamelc in step with each other or with rolename, so whoever
 * fills the object must do that.
 */
package com.telverio.samvidya.rest.pojo;

import java.util.List;
import java.util.Map;

public class RolePojo extends BasePojo{
	private static final long serialVersionUID = 1L;
	/**
	 * Map.get returns null both for a missing key and for a key mapped to null, so its results
	 * should not be unboxed directly.
	 */
	private Map<String, Boolean> oprtickCheck;
	 private String rolename;
    private String role;
    private String rolealias;
    private List<OperationPojo> roleOperations;
    /**
     * Boxed Boolean, null until set; null differs from false.
     */
    private Boolean master;
    private String rolenamelc;
    /**
     * The two selection lists are stored by reference, so later changes to a passed list show
     * through the getter.
     */
    private List<OperationPojo> selFileTestOprids;
    private List<OperationPojo> selUserOprids;
    

    public Map<String, Boolean> getOprtickCheck() {
		return oprtickCheck;
	}
	public void setOprtickCheck(Map<String, Boolean> oprtickCheck) {
		this.oprtickCheck = oprtickCheck;
	}
	public String getRolename() {
        return rolename;
    }
    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
    public List<OperationPojo> getSelFileTestOprids() {
        return selFileTestOprids;
    }
    public void setSelFileTestOprids(List<OperationPojo> selFileTestOprids) {
        this.selFileTestOprids = selFileTestOprids;
    }
    public List<OperationPojo> getSelUserOprids() {
        return selUserOprids;
    }
    public void setSelUserOprids(List<OperationPojo> selUserOprids) {
        this.selUserOprids = selUserOprids;
    }
    public String getRolenamelc() {
        return rolenamelc;
    }
    public void setRolenamelc(String rolenamelc) {
        this.rolenamelc = rolenamelc;
    }
    public Boolean getMaster() {
        return master;
    }
    public void setMaster(Boolean master) {
        this.master = master;
    }
    public List<OperationPojo> getRoleOperations() {
        return roleOperations;
    }
    public void setRoleOperations(List<OperationPojo> roleOperations) {
        this.roleOperations = roleOperations;
    }
    public String getRole() {
        return role;
    }
    public void setRole(String role) {
        this.role = role;
    }
    public String getRolealias() {
        return rolealias;
    }
    public void setRolealias(String rolealias) {
        this.rolealias = rolealias;
    }
}
