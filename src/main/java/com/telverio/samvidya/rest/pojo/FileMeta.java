/*
 * Pairs a code string with a StorageMeta reference on top of BasePojo; both start null and setters
 * store values without checks.
 */
package com.telverio.samvidya.rest.pojo;

public class FileMeta extends BasePojo{
   private String code;
   private StorageMeta storageMeta;

    public StorageMeta getStorageMeta() {
        return storageMeta;
    }

    public void setStorageMeta(StorageMeta storageMeta) {
        this.storageMeta = storageMeta;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
