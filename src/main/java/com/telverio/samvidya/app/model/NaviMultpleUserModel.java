/*
 * Pairs a role string with an institute string, both set at construction and changeable through
 * setters; there is no other state or logic.
 */
package com.telverio.samvidya.app.model;

public class NaviMultpleUserModel {
    String roleUsser;
    String institueUser;


    /**
     * Either argument may be null; each is stored as given.
     */
    public NaviMultpleUserModel(String roleUsser, String institueUser){
        this.roleUsser = roleUsser;
        this.institueUser = institueUser;
    }
    public String getRoleUsser() {
        return roleUsser;
    }

    public void setRoleUsser(String roleUsser) {
        this.roleUsser = roleUsser;
    }

    public String getInstitueUser() {
        return institueUser;
    }

    public void setInstitueUser(String institueUser) {
        this.institueUser = institueUser;
    }
}
