/*
 * Holds a student's preferred discipline, course and location plus a free-text comment, all as
 * plain strings. It implements Serializable without a serialVersionUID, so Java derives one from
 * the class shape and any field change alters it.
 */
package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;

public class PreferredAcademicDetails implements Serializable {

	private String futureDiscipline;
	private String preferredCourse;
	private String preferredLocation;
	private String comment;

	public String getFutureDiscipline() {
		return futureDiscipline;
	}

	public void setFutureDiscipline(String futureDiscipline) {
		this.futureDiscipline = futureDiscipline;
	}

	public String getPreferredCourse() {
		return preferredCourse;
	}

	public void setPreferredCourse(String preferredCourse) {
		this.preferredCourse = preferredCourse;
	}

	public String getPreferredLocation() {
		return preferredLocation;
	}

	public void setPreferredLocation(String preferredLocation) {
		this.preferredLocation = preferredLocation;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
