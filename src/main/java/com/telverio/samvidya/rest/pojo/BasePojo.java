package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Fields shared by the server's records: id, institute, role, who created and updated the record
 * and when, and paging for list requests. Two pojos are equal when they are of the same class and
 * have the same _id.
 */
public class BasePojo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String inst_id;
    private String roleid;
    private String roleName;
    private String cname;
    private Date ctime;
    private String uname;
    private Date utime;
    private String macid;
    private CoreEnum.DEVICE_TYPE deviceType;
    private Integer pageNumber;
    private Integer pageSize;
    private String val;
    private String appearExamDate;
    private Date appearExamDateObj;
    private List<FileSharePojo> fileshareList;

    /**
     * A deep copy of the same class, made through the same JSON the server exchanges.
     */
    @Override
    public Object clone() {
        return clone(getClass());
    }

    /**
     * Copies this pojo into a new instance of cls through JSON: properties cls has are filled from
     * this one, the others are dropped. Null if cls cannot be built from this pojo's JSON.
     */
    public Object clone(Class<?> cls) {
        return JsonUtil.jsonToObject(JsonUtil.objectToJson(this), cls);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getInst_id() {
        return inst_id;
    }

    public void setInst_id(String inst_id) {
        this.inst_id = inst_id;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public Date getUtime() {
        return utime;
    }

    public void setUtime(Date utime) {
        this.utime = utime;
    }

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public CoreEnum.DEVICE_TYPE getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(CoreEnum.DEVICE_TYPE deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getAppearExamDate() {
        return appearExamDate;
    }

    public void setAppearExamDate(String appearExamDate) {
        this.appearExamDate = appearExamDate;
    }

    public Date getAppearExamDateObj() {
        return appearExamDateObj;
    }

    public void setAppearExamDateObj(Date appearExamDateObj) {
        this.appearExamDateObj = appearExamDateObj;
    }

    public List<FileSharePojo> getFileshareList() {
        return fileshareList;
    }

    public void setFileshareList(List<FileSharePojo> fileshareList) {
        this.fileshareList = fileshareList;
    }

    @Override
    public int hashCode() {
        return 31 + (get_id() == null ? 0 : get_id().hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        String id = get_id();
        String otherId = ((BasePojo) obj).get_id();
        return id == null ? otherId == null : id.equals(otherId);
    }
}
