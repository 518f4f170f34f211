/*
 * Describes one question as set and as answered: type, section, mark and negative mark, the chosen
 * and solution answer options, marks obtained, time taken and a reviewed flag. Values are stored
 * as given; no scoring or comparison happens here.
 */
package com.telverio.samvidya.rest.pojo;

public class QuestionPojo {
  private String qtype;
  /**
   * mark, negmark and marksObtained are boxed Doubles, null until set; arithmetic on a null one
   * throws NullPointerException.
   */
  private Double mark;
  private String section;
  private String ansopt;
  private Double negmark;
  private Integer qid;
  private String solutionAnsOpt;
  private Double marksObtained;
  private String timeTaken;
  /**
   * Primitive boolean, so it defaults to false; its getter is getReviewed rather than isReviewed.
   */
  private boolean reviewed;
  
  
  public String getQtype() {
	return qtype;
}

public void setQtype(String qtype) {
	this.qtype = qtype;
}

public Double getMark() {
	return mark;
}

public void setMark(Double mark) {
	this.mark = mark;
}

public String getSection() {
	return section;
}

public void setSection(String section) {
	this.section = section;
}

public String getAnsopt() {
	return ansopt;
}

public void setAnsopt(String ansopt) {
	this.ansopt = ansopt;
}

public Double getNegmark() {
	return negmark;
}

public void setNegmark(Double negmark) {
	this.negmark = negmark;
}

public Integer getQid() {
	return qid;
}

public void setQid(Integer qid) {
	this.qid = qid;
}

public String getSolutionAnsOpt() {
	return solutionAnsOpt;
}

public void setSolutionAnsOpt(String solutionAnsOpt) {
	this.solutionAnsOpt = solutionAnsOpt;
}

public Double getMarksObtained() {
	return marksObtained;
}

public void setMarksObtained(Double marksObtained) {
	this.marksObtained = marksObtained;
}

public String getTimeTaken() {
	return timeTaken;
}

public void setTimeTaken(String timeTaken) {
	this.timeTaken = timeTaken;
}

public boolean getReviewed() {
	return reviewed;
}

public void setReviewed(boolean reviewed) {
	this.reviewed = reviewed;
}

}
