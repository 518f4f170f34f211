/*
 * Same getter-only trio of strings, without Serializable; each reads null unless something fills
 * the fields reflectively.
 */
package com.telverio.samvidya.rest.pojo;

public class EdictionSubDetailPojo {

    private String _id;
    private String data;
    private String type;
    
	public String get_id() {
		return _id;
	}
	public String getData() {
		return data;
	}
	public String getType() {
		return type;
	}
    
}
