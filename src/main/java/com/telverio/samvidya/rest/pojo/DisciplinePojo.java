/*
 * Three strings exposed only by getters; no setter or constructor assigns them, so each stays null
 * unless filled reflectively.
 */
package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;

public class DisciplinePojo  implements Serializable {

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
