package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.rest.pojo.BasePojo;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One question of a quiz with its options, section link, scoring and attempt state. Boolean,
 * Integer and Double fields are wrappers, so null means "not set" and must be checked before
 * unboxing.
 */
public class QuizQuestionPojo extends BasePojo {

	private static final long serialVersionUID = 1L;

	private Boolean answered;
	private Integer timespent;
	private String state;
	private Boolean required;
	private Boolean aeditor;

	private String title;
	/**
	 * The getters and setters keep points and negpoints rounded to two decimals. marksObtained and
	 * the partialMark values are stored exactly as given.
	 */
	private Double points;
	private Double negpoints;
	private String quizId;
	
	//Some question is assigned to some section. If exam is with section, questions are associated with section.
	private String sectionId;
	private String sectionName;
	private QuizQuestionAdvance adv;
	private QuizSectionPojo sectionObj;
	/**
	 * This field is untyped, so callers must cast it back to whatever type they stored.
	 */
	private Object qtype;
	private String difficultyLevel;
	private List<QuizQuestionOptionPojo> options;
	private Boolean markedForReview;
	private Integer position;
	private String cardType; 			//long discriptive,short, multichoice singlecorrect etc.
	private String compParentRef; 	//The composite parent ans card reference- For cards like comprehension
	private List<String> compChildRef; 	//The composite child ans card references- For cards like comprehension
	private String cardbg;
	private String explanation;
	private List<QuizQuestionOptionPojo> userOptions; // Not to be saved. To be used only on UI
	private Boolean uiIsRight; // Not to be saved. To be used only on UI
	/**
	 * This is a primitive int, so an unset index reads as 0 and can never be null, unlike
	 * position.
	 */
	private int index;
	private Map<Integer, Double> partialMark;
	private Double marksObtained;	//To be used on for storing student's marks of this question.
	private String queType; 
	
	/**
	 * @return the answered
	 */
	public Boolean getAnswered() {
		return answered;
	}
	/**
	 * @param answered the answered to set
	 */
	public void setAnswered(Boolean answered) {
		this.answered = answered;
	}
	
	/**
	 * @return the timespent
	 */
	public Integer getTimespent() {
		return timespent;
	}

	/**
	 * @param timespent the timespent to set
	 */
	public void setTimespent(Integer timespent) {
		this.timespent = timespent;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the required
	 */
	public Boolean getRequired() {
		return required;
	}

	/**
	 * @param required the required to set
	 */
	public void setRequired(Boolean required) {
		this.required = required;
	}

	/**
	 * @return the aeditor
	 */
	public Boolean getAeditor() {
		return aeditor;
	}

	/**
	 * @param aeditor the aeditor to set
	 */
	public void setAeditor(Boolean aeditor) {
		this.aeditor = aeditor;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * @return the points
	 */
	public Double getPoints() {
		// The getter rounds again and writes the result back to the field. A value that reached
		// the field without going through the setter is therefore normalized on first read, and
		// later reads return the same value. Null is returned unchanged.
		if(points!=null) {
			this.points = Double.parseDouble(String.format(Locale.US, "%.2f", points));
		}
 
		return points;
	}
	
	/**
	 * @param points the points to set
	 */
	public void setPoints(Double points) {
		// The value round-trips through "%.2f", so 1.666 becomes "1.67" and then 1.67, and 0.5
		// becomes "0.50" and then 0.5. The format uses Locale.US, so it writes the '.' that
		// Double.parseDouble expects.
		this.points = (points != null) ? Double.valueOf(Double.parseDouble(String.format(Locale.US, "%.2f", points))) : points;
 
	}

	/**
	 * @return the negpoints
	 */
	public Double getNegpoints() {
		if(negpoints!=null) {
			this.negpoints = Double.parseDouble(String.format(Locale.US, "%.2f", negpoints));
		}
 
		return negpoints;
	}

	/**
	 * @param negpoints the negpoints to set
	 */
	public void setNegpoints(Double negpoints) {
		// This applies the same two-decimal rounding as setPoints, so 0.333 becomes 0.33. The sign
		// is kept, so a negative input stays negative. Null is stored as null.
		this.negpoints = (negpoints != null) ? Double.valueOf(Double.parseDouble(String.format(Locale.US, "%.2f", negpoints))) : negpoints;
	}	

	/**
	 * @return the quizId
	 */
	public String getQuizId() {
		return quizId;
	}

	/**
	 * @param quizId the quizId to set
	 */
	public void setQuizId(String quizId) {
		this.quizId = quizId;
	}

	/**
	 * @return the sectionId
	 */
	public String getSectionId() {
		return sectionId;
	}

	/**
	 * @param sectionId the sectionId to set
	 */
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
	
	
	public QuizQuestionAdvance getAdv() {
		return adv;
	}

	public void setAdv(QuizQuestionAdvance adv) {
		this.adv = adv;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public QuizSectionPojo getSectionObj() {
		return sectionObj;
	}

	public void setSectionObj(QuizSectionPojo sectionObj) {
		this.sectionObj = sectionObj;
	}

	public Object getQtype() {
		return qtype;
	}

	public void setQtype(Object qtype) {
		this.qtype = qtype;
	}

	public String getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(String difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	
	public List<QuizQuestionOptionPojo> getOptions() {
		return options;
	}

	public void setOptions(List<QuizQuestionOptionPojo> options) {
		this.options = options;
	}

	/**
	 * @return the markedForReview
	 */
	public Boolean getMarkedForReview() {
		return markedForReview;
	}

	/**
	 * @param markedForReview the markedForReview to set
	 */
	public void setMarkedForReview(Boolean markedForReview) {
		this.markedForReview = markedForReview;
	}

	

	/**
	 * @return the position
	 */
	public Integer getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(Integer position) {
		this.position = position;
	}

	/**
	 * @return the cardType
	 */
	public String getCardType() {
		return cardType;
	}

	/**
	 * @param cardType the cardType to set
	 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	
	/**
	 * @return the compParentRef
	 */
	public String getCompParentRef() {
		return compParentRef;
	}

	/**
	 * @param compParentRef the compParentRef to set
	 */
	public void setCompParentRef(String compParentRef) {
		this.compParentRef = compParentRef;
	}

	/**
	 * @return the compChildRef
	 */
	public List<String> getCompChildRef() {
		return compChildRef;
	}

	/**
	 * @param compChildRef the compChildRef to set
	 */
	public void setCompChildRef(List<String> compChildRef) {
		this.compChildRef = compChildRef;
	}
	
	/**
	 * @return the cardbg
	 */
	public String getCardbg() {
		return cardbg;
	}

	/**
	 * @param cardbg the cardbg to set
	 */
	public void setCardbg(String cardbg) {
		this.cardbg = cardbg;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public List<QuizQuestionOptionPojo> getUserOptions() {
		return userOptions;
	}

	public void setUserOptions(List<QuizQuestionOptionPojo> userOptions) {
		this.userOptions = userOptions;
	}

	public Boolean getUiIsRight() {
		return uiIsRight;
	}

	public void setUiIsRight(Boolean uiIsRight) {
		this.uiIsRight = uiIsRight;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Map<Integer, Double> getPartialMark() {
		return partialMark;
	}

	public void setPartialMark(Map<Integer, Double> partialMark) {
		this.partialMark = partialMark;
	}

	public Double getMarksObtained() {
		return marksObtained;
	}

	public void setMarksObtained(Double marksObtained) {
		this.marksObtained = marksObtained;
	}

	public String getQueType() {
		return queType;
	}

	public void setQueType(String queType) {
		this.queType = queType;
	}
	
	
	
}
