/*
 * Holds one qualification entry as nine plain strings, the year fields included. Values go in and
 * come out exactly as set, with no parsing, trimming or checks. Every field is null until its
 * setter runs, and a setter given null stores null. The class implements Serializable, so an
 * instance can be passed whole through Java serialization.
 */
package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;

/**
 * One past or current qualification of a student, as entered on the education form.
 */
public class AcademicDetails implements Serializable {

    /**
     * Fixed by hand so Java serialization does not derive a version from the class shape. A stream
     * written before a field was added still reads, with the new field left null.
     */
    private static final long serialVersionUID = 1L;

    private String instName;
    private String specialization;
    private String courseName;
    private String academicLevel;
    /**
     * A String like passingYear, so any text is accepted and nothing ties the two years together.
     */
    private String yearOfAcademicLevel;
    private String passingYear;
    private String grade;
    private String country;
    private String academicLanguage;

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getSpecialization() {
        return specialization;
    }

    public void setSpecialization(String specialization) {
        this.specialization = specialization;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getAcademicLevel() {
        return academicLevel;
    }

    public void setAcademicLevel(String academicLevel) {
        this.academicLevel = academicLevel;
    }

    public String getYearOfAcademicLevel() {
        return yearOfAcademicLevel;
    }

    public void setYearOfAcademicLevel(String yearOfAcademicLevel) {
        this.yearOfAcademicLevel = yearOfAcademicLevel;
    }

    public String getPassingYear() {
        return passingYear;
    }

    public void setPassingYear(String passingYear) {
        this.passingYear = passingYear;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAcademicLanguage() {
        return academicLanguage;
    }

    public void setAcademicLanguage(String academicLanguage) {
        this.academicLanguage = academicLanguage;
    }
}
