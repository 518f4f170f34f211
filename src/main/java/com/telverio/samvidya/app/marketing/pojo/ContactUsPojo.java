/*
 * Holds contact details as one main-office AddressPojo and a list of branch AddressPojo entries;
 * the accessors perform no checks, so either value may be null.
 */
package com.telverio.samvidya.app.marketing.pojo;

import com.telverio.samvidya.rest.pojo.AddressPojo;
import com.telverio.samvidya.rest.pojo.BasePojo;

import java.util.List;

public class ContactUsPojo extends BasePojo {
    private AddressPojo mainOffice;
    private List<AddressPojo> branchList;

    public AddressPojo getMainOffice() {
        return mainOffice;
    }

    public void setMainOffice(AddressPojo mainOffice) {
        this.mainOffice = mainOffice;
    }

    public List<AddressPojo> getBranchList() {
        return branchList;
    }

    public void setBranchList(List<AddressPojo> branchList) {
        this.branchList = branchList;
    }
}
