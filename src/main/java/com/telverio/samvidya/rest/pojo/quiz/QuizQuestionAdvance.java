/*
 * Holds thirteen text descriptors of a quiz question, such as its chapter, concepts, keywords,
 * level and solving effort, each with a plain getter and setter that stores and returns the value
 * unchanged, so null or empty input passes straight through.
 */
package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.rest.pojo.BasePojo;

public class QuizQuestionAdvance extends BasePojo {
	
	private static final long serialVersionUID = 1L;
	private String chapterName;
	private String conceptUsed;		
	/**
	 * Keywords are kept as one string; nothing here splits or trims them.
	 */
	private String keywords;
	private String level;
	/**
	 * The number of concepts is held as text, so "3" stays a String and any caller needing a
	 * number must parse it and handle non-numeric input.
	 */
	private String noOfConcept;
	private String difficultyOfConcept;
	private String memoryBased;
	private String lateralThinking;
	private String calculation;
	/**
	 * Like noOfConcept, the step count is text and is not parsed or checked.
	 */
	private String noStepInvolve;
	private String langTrickines;
	/**
	 * Solving time is free text; no unit or format is enforced here.
	 */
	private String solvingTime;
	private String feelofQue;
	
		
	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getConceptUsed() {
		return conceptUsed;
	}

	public void setConceptUsed(String conceptUsed) {
		this.conceptUsed = conceptUsed;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNoOfConcept() {
		return noOfConcept;
	}

	public void setNoOfConcept(String noOfConcept) {
		this.noOfConcept = noOfConcept;
	}

	public String getDifficultyOfConcept() {
		return difficultyOfConcept;
	}

	public void setDifficultyOfConcept(String difficultyOfConcept) {
		this.difficultyOfConcept = difficultyOfConcept;
	}

	public String getMemoryBased() {
		return memoryBased;
	}

	public void setMemoryBased(String memoryBased) {
		this.memoryBased = memoryBased;
	}

	public String getLateralThinking() {
		return lateralThinking;
	}

	public void setLateralThinking(String lateralThinking) {
		this.lateralThinking = lateralThinking;
	}

	public String getCalculation() {
		return calculation;
	}

	public void setCalculation(String calculation) {
		this.calculation = calculation;
	}

	public String getNoStepInvolve() {
		return noStepInvolve;
	}

	public void setNoStepInvolve(String noStepInvolve) {
		this.noStepInvolve = noStepInvolve;
	}

	public String getLangTrickines() {
		return langTrickines;
	}

	public void setLangTrickines(String langTrickines) {
		this.langTrickines = langTrickines;
	}

	public String getSolvingTime() {
		return solvingTime;
	}

	public void setSolvingTime(String solvingTime) {
		this.solvingTime = solvingTime;
	}

	public String getFeelofQue() {
		return feelofQue;
	}

	/**
	 * Setters keep no link between fields, so setting one never clears or changes another.
	 */
	public void setFeelofQue(String feelofQue) {
		this.feelofQue = feelofQue;
	}

}
