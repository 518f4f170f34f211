/*
 * Read-only id, data and type strings; with no setters or constructor, only reflection, as
 * deserializers use, can fill them.
 */
package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;

public class SchoolUniversityPojo implements Serializable {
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
