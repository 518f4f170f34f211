/*
 * Carries data to and from the service as one serializable bag of optional fields, each reached
 * through a plain getter and setter with no logic of its own. A caller fills only the fields one
 * exchange needs, and every other field stays null because nothing here sets a default. Accessors
 * hand out and store the very references they are given, so a list, map, stream or date passed in
 * stays shared with whoever passed it. The rblist field holds further instances of this same
 * class, so several requests can travel inside one object.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.marketing.pojo.AboutUsPojo;
import com.telverio.samvidya.app.marketing.pojo.BeepPojo;
import com.telverio.samvidya.app.marketing.pojo.ContactUsPojo;
import com.telverio.samvidya.app.marketing.pojo.IntroContent;
import com.telverio.samvidya.app.marketing.pojo.LogoInfoPojo;
import com.telverio.samvidya.app.marketing.pojo.MarketingFile;
import com.telverio.samvidya.app.marketing.pojo.MarketingFolder;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.model.BoardPojo;
import com.telverio.samvidya.app.model.CartPojo;
import com.telverio.samvidya.app.model.CloudUploadPojo;
import com.telverio.samvidya.app.model.ContentPojo;
import com.telverio.samvidya.app.model.InstituteBandwidthModel;
import com.telverio.samvidya.app.model.InstituteSettingsModel;
import com.telverio.samvidya.app.model.OrderDetail;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductCategory;
import com.telverio.samvidya.app.model.ProductItems;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.UserProductInfo;
import com.telverio.samvidya.app.model.VimeoClientDetailsModel;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.chat.ChatMessage;
import com.telverio.samvidya.rest.pojo.chat.ChatSetting;
import com.telverio.samvidya.rest.pojo.chat.GroupChatBookmark;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.ExamReviewPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.quiz.SubjectiveCheckerPojo;
import com.telverio.samvidya.rest.pojo.report.ExamSummaryPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * No constructor is declared, so Java supplies the public no-argument one and each instance field
 * begins as null. Neither equals, hashCode nor toString is overridden, so two instances with
 * identical contents still compare unequal and print in the default Object form. Code that needs
 * value comparison has to compare the fields it cares about itself.
 */
public class RequestBase implements Serializable {
	/**
	 * Fixed at 1L so Java serialization accepts streams written by earlier builds whose field
	 * layout still matches. Adding or removing fields without changing this value lets old data
	 * load with the new fields left null. Old data can also load with removed ones silently
	 * dropped.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field below is independent: setting one never clears, copies into or checks any other.
	 * So a caller must not assume that filling user, for example, also fills userInfo or auth.
	 */
	private AuthPojo auth;
	private String message;
	/**
	 * A Boolean wrapper rather than a primitive, so it has three states: null when never set, true
	 * and false. Unboxing it in a condition such as if (getStatus()) throws NullPointerException
	 * while it is still null, so callers test for null first or compare with Boolean.TRUE.
	 */
	private Boolean status;
	private UserPojo user;
	/**
	 * Shares the UserPojo type with user and toUser, yet all three are separate slots. Only the
	 * field chosen, not the type, tells them apart. Setting one of them never copies into the
	 * others.
	 */
	private UserPojo userInfo;
	private List<UserPojo> userList;
	private FilePojo file;
	/**
	 * Only the reference is held. No method here opens, reads, resets or closes the stream, so its
	 * lifetime stays with the code that supplied it.
	 */
	private InputStream is;
	private FolderPojo folder;
	private List<FolderPojo> folderList;
	private List<FilePojo> fileList;
	/**
	 * A java.io.File is only a path; holding it here creates, reads or deletes nothing on disk.
	 */
	private File outfile;
	private FileSharePojo fileshare;
	private List<FileSharePojo> fileshareList;
	private UserActivityPojo uactivity;
	private List<UserActivityPojo> uactivityList;
	/**
	 * self and shared are both ShareFact, and the matching complete lists are both List of
	 * ShareFact. As with user and userInfo, only the field name separates the two sets of values.
	 */
	private ShareFact self;
	private ShareFact shared;
	private List<ShareFact> selfCompleteList;
	private List<ShareFact> sharedCompleteList;
	private MasterPojo master;
	/**
	 * states and cities hold the same element type, MasterPojo. A value placed in the wrong one is
	 * not caught here, because neither setter inspects its elements.
	 */
	private List<MasterPojo> states;
	private List<MasterPojo> cities;
	private InstitutePojo inst;
	private BranchPojo branch;
	private List<InstitutePojo> instList;
	private List<BranchPojo> branchList;
	private CoursePojo course;
	private List<CoursePojo> courseList;
	private List<CoursePojo> selCourseList;
	private SubjectPojo subject;
	private List<SubjectPojo> subjectList;
	private List<SubjectPojo> selSubjectList;
	private MappingICSPojo mics;
	private List<MappingICSPojo> micsList;
	private OperationPojo opr;
	private List<OperationPojo> oprlist;
	private RolePojo role;
	private List<RolePojo> roleList;
	private MappingRoleOperationPojo mropr;
	private List<MappingRoleOperationPojo> mroprList;
	private UserFolderGroup ufg;
	private List<UserFolderGroup> ufgList;
	/**
	 * Same type as branch, with its own list in branchPList. The two pairs never sync: setBranch
	 * leaves branchP untouched and the reverse.
	 */
	private BranchPojo branchP;
	private List<BranchPojo> branchPList;
	private String query;
	private List<String> queryList;
	/**
	 * Nesting is open-ended: each element is itself a full instance with its own rblist.
	 * Serializing the outer object therefore walks every nested level. A list that contains its
	 * own parent is handled by Java serialization through back-references rather than endless
	 * recursion.
	 */
	private List<RequestBase> rblist;
	/**
	 * Integer wrapper, so null means no count was set and is distinct from zero. Unboxing to int
	 * while it is null throws NullPointerException.
	 */
	private Integer count;
	private MappingUserInfo mappingUserInfo;
	private List<QuestionPojo> solutionList;
	private List<String> listString;
	private List<UserFolderGroup> userSelectedBatchList;
	private UserDeviceInfoPojo userDeviceInfo;
	private SchedulePojo schedule;
	private List<SchedulePojo> scheduleList;
	private String errorCode;
	/**
	 * Being a Set, adding the same id string twice keeps one copy, decided by String.equals.
	 * Iteration order depends on the Set implementation the caller supplies, since the setter
	 * stores whatever Set it receives.
	 */
	private Set<String> userGroupIds;
	/**
	 * Holds one constant of the CoreEnum.QUIZ_SET enum, or null when unset. Enum constants
	 * serialize by name, so renaming a constant breaks reading older serialized data.
	 */
	private CoreEnum.QUIZ_SET quizSet;
	private List<FolderPojo> breadcrumbList;
	private QuizPojo quiz;
	private QuizSectionPojo quizSection;
	private List<QuizPojo> quizList;
	private List<QuizSectionPojo> quizSectionList;
	private QuizQuestionPojo quizQuestion;
	private List<QuizQuestionPojo> questions;
	private List<QuizQuestionOptionPojo> quizQuestionOptionList;
	private QuizQuestionOptionPojo quizQuestionOption;
	private List<ExamSummaryPojo> examTakenSummaryList;
	private List<ExamUserSummaryPojo> examUserSummaryList;
	private QuizTakenPojo quizTaken;
	private List<QuizTakenPojo> quizTakenList;
	private QuizTakenAnswer quizAnswer;
	private List<QuizTakenAnswer> quizAnswerList;
	private ExamSummaryPojo examSummary;
	private ExamUserSummaryPojo examUserSummary;
	/**
	 * A Double with no range check; any value, including NaN or a negative number, is stored as
	 * given.
	 */
	private Double avgPercent;
	private ContentMetaInfo contentMetaInfo;
	/**
	 * startDate and endDate are plain strings, unlike date, fromDate and toDate, which are
	 * java.util.Date. No method here parses or validates the text, so its format is whatever the
	 * caller puts in.
	 */
	private String startDate;
	private String endDate;
	private Date date;
	private DashBoardPojo dashUsers;
	private List<ContentPojo> baseList;
	/**
	 * Another nullable Boolean, with the same three-state and unboxing rule as status.
	 */
	private Boolean flag;
	private ChatMessage chatMessage;
	private List<ChatMessage> chatMessageList;
	private ChatSetting chatSetting;
	private GroupChatBookmark groupChatBookmark;
	/**
	 * Keys are strings and each value is a list of courses. The setter keeps the caller's map
	 * itself, so entries added to that map later appear here too.
	 */
	private Map<String, List<CoursePojo>> selCourseMap;
	private OtpPojo otp;
	private DevicePojo deviceInfo;
	private AssessmentPojo assessment;
	private List<AssessmentPojo> assessmentList;
	private SubjectiveCheckerPojo subjectiveChecker;
	private List<SubjectiveCheckerPojo> subjectiveCheckerList;
	private List<NotificationHolder> notificationHolderList;
	private NotificationHolder notificationHolder;
    /**
     * Unlike the other fields this one has no private modifier, so code in the same package can
     * read or replace it directly without the accessors. Keys are constants of
     * CoreEnum.ACADEMIC_INFO_TYPE.
     */
    Map<CoreEnum.ACADEMIC_INFO_TYPE, List<MasterAcademicInfo>> masterAcademicInfo;
    private AppVersionInfo appVersionInfo;
    private LogoInfoPojo logoInfo;
    private IntroContent introContent;
    private List<IntroContent> introContentList;
    private MarketingFolder marketingFolder;
    private List<MarketingFolder> marketingFolderList;
    private MarketingFile marketingFile;
    private List<MarketingFile> marketingFileList;
    private AboutUsPojo aboutUs;
    private ContactUsPojo contactUs;
    private ExamReviewPojo examReview;
    private List<ExamReviewPojo> examReviewList;
    private List<AttendanceListModel>attendanceList;
    private AttendanceListModel attendance;
    /**
     * java.util.Date is mutable, and the setters keep the caller's instance. Calling setTime on
     * that Date afterwards changes the value this object reports. Passing a fresh copy avoids
     * that.
     */
    private Date fromDate;
    private Date toDate;
    private BeepPojo beep;
    private List<BeepPojo> beepList;
    private FileMeta fileMeta;
    private InstituteSettingsModel instituteSettings;
    private InstituteBandwidthModel instBandwidth;
    /**
	 * @return the instBandwidth
	 */
	public InstituteBandwidthModel getInstBandwidth() {
		// Returns the stored reference, or null if never set. No lazy creation or default object
		// is made here.
		return instBandwidth;
	}

	/**
	 * @param instBandwidth the instBandwidth to set
	 */
	public void setInstBandwidth(InstituteBandwidthModel instBandwidth) {
		this.instBandwidth = instBandwidth;
	}

	/**
	 * @return the instituteSettings
	 */
	public InstituteSettingsModel getInstituteSettings() {
		return instituteSettings;
	}

	/**
	 * @param instituteSettings the instituteSettings to set
	 */
	public void setInstituteSettings(InstituteSettingsModel instituteSettings) {
		this.instituteSettings = instituteSettings;
	}

	/**
	 * Declared between methods; Java lets methods refer to fields declared anywhere in the class,
	 * so placement has no effect on behaviour or on serialized form. The same holds for the later
	 * field declarations scattered below.
	 */
	private String queryKey;
    /**
	 * @return the fileMeta
	 */
	public FileMeta getFileMeta() {
		return fileMeta;
	}

	/**
	 * @param fileMeta the fileMeta to set
	 */
	public void setFileMeta(FileMeta fileMeta) {
		this.fileMeta = fileMeta;
	}

	/**
	 * @return the beep
	 */
	public BeepPojo getBeep() {
		return beep;
	}

	/**
	 * @param beep the beep to set
	 */
	public void setBeep(BeepPojo beep) {
		this.beep = beep;
	}

	/**
	 * @return the beepList
	 */
	public List<BeepPojo> getBeepList() {
		return beepList;
	}

	/**
	 * @param beepList the beepList to set
	 */
	public void setBeepList(List<BeepPojo> beepList) {
		this.beepList = beepList;
	}

	/**
	 * @return the fromDate
	 */
	public Date getFromDate() {
		return fromDate;
	}

	/**
	 * @param fromDate the fromDate to set
	 */
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	/**
	 * @return the toDate
	 */
	public Date getToDate() {
		return toDate;
	}

	/**
	 * @param toDate the toDate to set
	 */
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	/**
	 * @return the attendance
	 */
	public AttendanceListModel getAttendance() {
		return attendance;
	}

	/**
	 * @param attendance the attendance to set
	 */
	public void setAttendance(AttendanceListModel attendance) {
		this.attendance = attendance;
	}

    /**
     * The single item and userProductInfoList below are separate slots; adding this item does not
     * append it to that list.
     */
    private UserProductInfo userProductInfo;

    /**
	 * @return the userProductInfoList
	 */
	public List<UserProductInfo> getUserProductInfoList() {
		return userProductInfoList;
	}

	/**
	 * @param userProductInfoList the userProductInfoList to set
	 */
	public void setUserProductInfoList(List<UserProductInfo> userProductInfoList) {
		// The caller's list becomes this object's list, so later adds or removes on either side
		// are seen by both.
		this.userProductInfoList = userProductInfoList;
	}

	/**
	 * @return the attendanceList
	 */
	public List<AttendanceListModel> getAttendanceList() {
		return attendanceList;
	}

	/**
	 * @param attendanceList the attendanceList to set
	 */
	public void setAttendanceList(List<AttendanceListModel> attendanceList) {
		this.attendanceList = attendanceList;
	}

	/**
	 * @return the productItemsList
	 */
	public List<ProductItems> getProductItemsList() {
		return productItemsList;
	}

	/**
	 * @param productItemsList the productItemsList to set
	 */
	public void setProductItemsList(List<ProductItems> productItemsList) {
		this.productItemsList = productItemsList;
	}

	/**
	 * Shares its element type with subscriberList but is a distinct field. Filling one leaves the
	 * other null.
	 */
	private List<UserProductInfo> userProductInfoList;
	/**
	 * @return the userProductInfo
	 */
	public UserProductInfo getUserProductInfo() {
		return userProductInfo;
	}

	/**
	 * @param userProductInfo the userProductInfo to set
	 */
	public void setUserProductInfo(UserProductInfo userProductInfo) {
		this.userProductInfo = userProductInfo;
	}

	/**
	 * The product group below pairs most single objects with a matching list, such as
	 * productBundle with productBundleList and board with boardList. The accessors never keep a
	 * single object and its list in agreement.
	 */
	private List<ProductItems> productItemsList;
	private List<ProductBundle> productBundleList;
	private ProductBundle productBundle;

	private ProductItems productItems;
	private ProductPojo product;
	private List<ProductPojo> productList;
	private BoardPojo board;
	private List<BoardPojo> boardList;
	/**
	 * @return the product
	 */
	public ProductPojo getProduct() {
		return product;
	}

	/**
	 * @param product the product to set
	 */
	public void setProduct(ProductPojo product) {
		this.product = product;
	}

	/**
	 * @return the productList
	 */
	public List<ProductPojo> getProductList() {
		return productList;
	}

	/**
	 * @param productList the productList to set
	 */
	public void setProductList(List<ProductPojo> productList) {
		this.productList = productList;
	}

	/**
	 * @return the productBundle
	 */
	public ProductBundle getProductBundle() {
		return productBundle;
	}

	/**
	 * @param productBundle the productBundle to set
	 */
	public void setProductBundle(ProductBundle productBundle) {
		this.productBundle = productBundle;
	}

	/**
	 * @return the productBundleList
	 */
	public List<ProductBundle> getProductBundleList() {
		return productBundleList;
	}

	/**
	 * @param productBundleList the productBundleList to set
	 */
	public void setProductBundleList(List<ProductBundle> productBundleList) {
		this.productBundleList = productBundleList;
	}

	/**
	 * @return the productItems
	 */
	public ProductItems getProductItems() {
		return productItems;
	}

	/**
	 * @param productItems the productItems to set
	 */
	public void setProductItems(ProductItems productItems) {
		this.productItems = productItems;
	}

	private ProductCategory productCategory;
	private List<ProductCategory> productCategoryList;
	/**
	 * A List, not a Set, so repeated ids are kept in the order given, with no deduplication.
	 */
	private List<String> productIdList;
	/**
	 * A third UserPojo slot next to user and userInfo, read and written only through its own
	 * accessor pair.
	 */
	private UserPojo toUser;

	/**
	 * @return the toUser
	 */
	public UserPojo getToUser() {
		return toUser;
	}

	/**
	 * @param toUser the toUser to set
	 */
	public void setToUser(UserPojo toUser) {
		this.toUser = toUser;
	}

	/**
	 * @return the productIdList
	 */
	public List<String> getProductIdList() {
		return productIdList;
	}

	/**
	 * @param productIdList the productIdList to set
	 */
	public void setProductIdList(List<String> productIdList) {
		this.productIdList = productIdList;
	}

	/**
	 * @return the boardList
	 */
	public List<BoardPojo> getBoardList() {
		return boardList;
	}

	/**
	 * @param boardList the boardList to set
	 */
	public void setBoardList(List<BoardPojo> boardList) {
		this.boardList = boardList;
	}

	/**
	 * @return the board
	 */
	public BoardPojo getBoard() {
		return board;
	}

	/**
	 * @param board the board to set
	 */
	public void setBoard(BoardPojo board) {
		this.board = board;
	}

	/**
	 * @return the productCategory
	 */
	public ProductCategory getProductCategory() {
		return productCategory;
	}

	/**
	 * @param productCategory the productCategory to set
	 */
	public void setProductCategory(ProductCategory productCategory) {
		this.productCategory = productCategory;
	}

	/**
	 * @return the productCategoryList
	 */
	public List<ProductCategory> getProductCategoryList() {
		return productCategoryList;
	}

	/**
	 * @param productCategoryList the productCategoryList to set
	 */
	public void setProductCategoryList(List<ProductCategory> productCategoryList) {
		this.productCategoryList = productCategoryList;
	}

	/**
	 * @return the logoInfo
	 */
	public LogoInfoPojo getLogoInfo() {
		return logoInfo;
	}

	/**
	 * @param logoInfo the logoInfo to set
	 */
	public void setLogoInfo(LogoInfoPojo logoInfo) {
		this.logoInfo = logoInfo;
	}

	/**
	 * Same element type as userProductInfoList; the two lists never share contents unless a caller
	 * passes the same list to both setters.
	 */
	private List<UserProductInfo> subscriberList;
	/**
	 * @return the subscriberList
	 */
	public List<UserProductInfo> getSubscriberList() {
		return subscriberList;
	}

	/**
	 * @param subscriberList the subscriberList to set
	 */
	public void setSubscriberList(List<UserProductInfo> subscriberList) {
		this.subscriberList = subscriberList;
	}

	/**
	 * @return the queryKey
	 */
	public String getQueryKey() {
		return queryKey;
	}

	/**
	 * @param queryKey the queryKey to set
	 */
	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	/**
	 * @return the userInfo
	 */
	public UserPojo getUserInfo() {
		return userInfo;
	}

	/**
	 * @param userInfo the userInfo to set
	 */
	public void setUserInfo(UserPojo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Unlike many accessors here this pair carries no Javadoc, but it behaves the same way: a
	 * straight return and a straight assignment.
	 */
	public List<BranchPojo> getBranchPList() {
		return branchPList;
	}

	public void setBranchPList(List<BranchPojo> branchPList) {
		this.branchPList = branchPList;
	}

	public BranchPojo getBranchP() {
		return branchP;
	}

	public void setBranchP(BranchPojo branchP) {
		this.branchP = branchP;
	}

	private CartPojo cart;
	/**
	 * @return the cart
	 */
	public CartPojo getCart() {
		return cart;
	}

	/**
	 * @param cart the cart to set
	 */
	public void setCart(CartPojo cart) {
		this.cart = cart;
	}

	/**
	 * Elements are typed as BasePojo, so any subtype of it can be placed in the list, and readers
	 * must cast to reach subtype members.
	 */
	private List<BasePojo> subscriptionProductList;
	/**
	 * @return the subscriptionProductList
	 */
	public List<BasePojo> getSubscriptionProductList() {
		return subscriptionProductList;
	}

	/**
	 * @param subscriptionProductList the subscriptionProductList to set
	 */
	public void setSubscriptionProductList(List<BasePojo> subscriptionProductList) {
		this.subscriptionProductList = subscriptionProductList;
	}

	/**
	 * orderDetail, vimeoClntDtls and cloudUploadPojo are declared last yet read and written like
	 * every other field, through their own getter and setter pairs near the end of the class.
	 */
	private OrderDetail orderDetail;

	private VimeoClientDetailsModel vimeoClntDtls;

	private CloudUploadPojo cloudUploadPojo;

	/**
	 * The quiz accessors that follow hold a quiz, a section, a question and an option alongside
	 * their lists. Nothing links a question to its section or options here; any such relation
	 * lives inside those objects.
	 */
	public QuizPojo getQuiz() {
		return quiz;
	}

	public void setQuiz(QuizPojo quiz) {
		this.quiz = quiz;
	}

	public QuizSectionPojo getQuizSection() {
		return quizSection;
	}

	public void setQuizSection(QuizSectionPojo quizSection) {
		this.quizSection = quizSection;
	}

	public QuizQuestionPojo getQuizQuestion() {
		return quizQuestion;
	}

	public void setQuizQuestion(QuizQuestionPojo quizQuestion) {
		this.quizQuestion = quizQuestion;
	}

	public QuizQuestionOptionPojo getQuizQuestionOption() {
		return quizQuestionOption;
	}

	public void setQuizQuestionOption(QuizQuestionOptionPojo quizQuestionOption) {
		this.quizQuestionOption = quizQuestionOption;
	}

	public List<QuizPojo> getQuizList() {
		return quizList;
	}

	public void setQuizList(List<QuizPojo> quizList) {
		this.quizList = quizList;
	}

	public List<QuizSectionPojo> getQuizSectionList() {
		return quizSectionList;
	}

	public void setQuizSectionList(List<QuizSectionPojo> quizSectionList) {
		this.quizSectionList = quizSectionList;
	}

	public List<QuizQuestionOptionPojo> getQuizQuestionOptionList() {
		return quizQuestionOptionList;
	}

	public void setQuizQuestionOptionList(List<QuizQuestionOptionPojo> quizQuestionOptionList) {
		this.quizQuestionOptionList = quizQuestionOptionList;
	}

	public AuthPojo getAuth() {
		return auth;
	}

	public void setAuth(AuthPojo auth) {
		this.auth = auth;
	}

	public File getOutfile() {
		return outfile;
	}

	public void setOutfile(File outfile) {
		this.outfile = outfile;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the wrapper unchanged, so null reaches the caller when status was never set.
	 */
	public Boolean getStatus() {
		return status;
	}

	/**
	 * Accepts null, which resets status to the unset state rather than false.
	 */
	public void setStatus(Boolean status) {
		this.status = status;
	}

	public UserPojo getUser() {
		return user;
	}

	public void setUser(UserPojo user) {
		this.user = user;
	}

	public List<UserPojo> getUserList() {
		return userList;
	}

	public void setUserList(List<UserPojo> userList) {
		this.userList = userList;
	}

	public FilePojo getFile() {
		return file;
	}

	public void setFile(FilePojo file) {
		this.file = file;
	}

	public List<FilePojo> getFileList() {
		return fileList;
	}

	public void setFileList(List<FilePojo> fileList) {
		this.fileList = fileList;
	}

	public InputStream getIs() {
		// Hands back the same stream object. Any bytes a caller reads from it are consumed for
		// every other holder too, so a second reader starts where the first stopped.
		return is;
	}

	public void setIs(InputStream is) {
		// Replacing the stream drops this object's reference to the old one without closing it.
		this.is = is;
	}

	public FolderPojo getFolder() {
		return folder;
	}

	public void setFolder(FolderPojo folder) {
		this.folder = folder;
	}

	public List<FolderPojo> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<FolderPojo> folderList) {
		this.folderList = folderList;
	}

	public FileSharePojo getFileshare() {
		return fileshare;
	}

	public void setFileshare(FileSharePojo fileshare) {
		this.fileshare = fileshare;
	}

	public List<FileSharePojo> getFileshareList() {
		return fileshareList;
	}

	public void setFileshareList(List<FileSharePojo> fileshareList) {
		this.fileshareList = fileshareList;
	}

	public UserActivityPojo getUactivity() {
		return uactivity;
	}

	public void setUactivity(UserActivityPojo uactivity) {
		this.uactivity = uactivity;
	}

	public List<UserActivityPojo> getUactivityList() {
		return uactivityList;
	}

	public void setUactivityList(List<UserActivityPojo> uactivityList) {
		this.uactivityList = uactivityList;
	}

	public ShareFact getSelf() {
		return self;
	}

	public void setSelf(ShareFact self) {
		this.self = self;
	}

	public ShareFact getShared() {
		return shared;
	}

	public void setShared(ShareFact shared) {
		this.shared = shared;
	}

	public List<ShareFact> getSelfCompleteList() {
		return selfCompleteList;
	}

	public void setSelfCompleteList(List<ShareFact> selfCompleteList) {
		this.selfCompleteList = selfCompleteList;
	}

	public List<ShareFact> getSharedCompleteList() {
		return sharedCompleteList;
	}

	public void setSharedCompleteList(List<ShareFact> sharedCompleteList) {
		this.sharedCompleteList = sharedCompleteList;
	}

	public MasterPojo getMaster() {
		return master;
	}

	public void setMaster(MasterPojo master) {
		this.master = master;
	}

	public List<MasterPojo> getStates() {
		return states;
	}

	public void setStates(List<MasterPojo> states) {
		this.states = states;
	}

	public List<MasterPojo> getCities() {
		return cities;
	}

	public void setCities(List<MasterPojo> cities) {
		this.cities = cities;
	}

	public InstitutePojo getInst() {
		return inst;
	}

	public void setInst(InstitutePojo inst) {
		this.inst = inst;
	}

	public BranchPojo getBranch() {
		return branch;
	}

	public void setBranch(BranchPojo branch) {
		this.branch = branch;
	}

	public List<InstitutePojo> getInstList() {
		return instList;
	}

	public void setInstList(List<InstitutePojo> instList) {
		this.instList = instList;
	}

	public List<BranchPojo> getBranchList() {
		return branchList;
	}

	public void setBranchList(List<BranchPojo> branchList) {
		this.branchList = branchList;
	}

	public CoursePojo getCourse() {
		return course;
	}

	public void setCourse(CoursePojo course) {
		this.course = course;
	}

	public List<CoursePojo> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<CoursePojo> courseList) {
		this.courseList = courseList;
	}

	public List<CoursePojo> getSelCourseList() {
		return selCourseList;
	}

	public void setSelCourseList(List<CoursePojo> selCourseList) {
		this.selCourseList = selCourseList;
	}

	public SubjectPojo getSubject() {
		return subject;
	}

	public void setSubject(SubjectPojo subject) {
		this.subject = subject;
	}

	public List<SubjectPojo> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SubjectPojo> subjectList) {
		this.subjectList = subjectList;
	}

	public List<SubjectPojo> getSelSubjectList() {
		return selSubjectList;
	}

	public void setSelSubjectList(List<SubjectPojo> selSubjectList) {
		this.selSubjectList = selSubjectList;
	}

	public MappingICSPojo getMics() {
		return mics;
	}

	public void setMics(MappingICSPojo mics) {
		this.mics = mics;
	}

	public List<MappingICSPojo> getMicsList() {
		return micsList;
	}

	public void setMicsList(List<MappingICSPojo> micsList) {
		this.micsList = micsList;
	}

	public OperationPojo getOpr() {
		return opr;
	}

	public void setOpr(OperationPojo opr) {
		this.opr = opr;
	}

	public RolePojo getRole() {
		return role;
	}

	public void setRole(RolePojo role) {
		this.role = role;
	}

	public MappingRoleOperationPojo getMropr() {
		return mropr;
	}

	public void setMropr(MappingRoleOperationPojo mropr) {
		this.mropr = mropr;
	}

	public List<OperationPojo> getOprlist() {
		return oprlist;
	}

	public void setOprlist(List<OperationPojo> oprlist) {
		this.oprlist = oprlist;
	}

	public List<RolePojo> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<RolePojo> roleList) {
		this.roleList = roleList;
	}

	public List<MappingRoleOperationPojo> getMroprList() {
		return mroprList;
	}

	public void setMroprList(List<MappingRoleOperationPojo> mroprList) {
		this.mroprList = mroprList;
	}

	public UserFolderGroup getUfg() {
		return ufg;
	}

	public void setUfg(UserFolderGroup ufg) {
		this.ufg = ufg;
	}

	public List<UserFolderGroup> getUfgList() {
		return ufgList;
	}

	public void setUfgList(List<UserFolderGroup> ufgList) {
		this.ufgList = ufgList;
	}

	/**
	 * @return the query
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * @param query
	 *            the query to set
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * @return the queryList
	 */
	public List<String> getQueryList() {
		return queryList;
	}

	/**
	 * @param queryList
	 *            the queryList to set
	 */
	public void setQueryList(List<String> queryList) {
		this.queryList = queryList;
	}

	/**
	 * @return the rblist
	 */
	public List<RequestBase> getRblist() {
		// Returns the live list of nested instances. Adding to it through the getter changes this
		// object, because no copy is made.
		return rblist;
	}

	/**
	 * @param rblist
	 *            the rblist to set
	 */
	public void setRblist(List<RequestBase> rblist) {
		this.rblist = rblist;
	}

	public Integer getCount() {
		// May return null; code that does arithmetic on the result must check first.
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * @return the mappingUserInfo
	 */
	public MappingUserInfo getMappingUserInfo() {
		return mappingUserInfo;
	}

	/**
	 * @param mappingUserInfo
	 *            the mappingUserInfo to set
	 */
	public void setMappingUserInfo(MappingUserInfo mappingUserInfo) {
		this.mappingUserInfo = mappingUserInfo;
	}

	/**
	 * @return the solutionList
	 */
	public List<QuestionPojo> getSolutionList() {
		return solutionList;
	}

	/**
	 * @param solutionList
	 *            the solutionList to set
	 */
	public void setSolutionList(List<QuestionPojo> solutionList) {
		this.solutionList = solutionList;
	}

	/**
	 * @return the listString
	 */
	public List<String> getListString() {
		return listString;
	}

	/**
	 * @param listString
	 *            the listString to set
	 */
	public void setListString(List<String> listString) {
		this.listString = listString;
	}

	/**
	 * @return the userSelectedBatchList
	 */
	public List<UserFolderGroup> getUserSelectedBatchList() {
		return userSelectedBatchList;
	}

	/**
	 * @param userSelectedBatchList
	 *            the userSelectedBatchList to set
	 */
	public void setUserSelectedBatchList(List<UserFolderGroup> userSelectedBatchList) {
		this.userSelectedBatchList = userSelectedBatchList;
	}

	/**
	 * @return the userDeviceInfo
	 */
	public UserDeviceInfoPojo getUserDeviceInfo() {
		return userDeviceInfo;
	}

	/**
	 * @param userDeviceInfo
	 *            the userDeviceInfo to set
	 */
	public void setUserDeviceInfo(UserDeviceInfoPojo userDeviceInfo) {
		this.userDeviceInfo = userDeviceInfo;
	}

	public SchedulePojo getSchedule() {
		return schedule;
	}

	public void setSchedule(SchedulePojo schedule) {
		this.schedule = schedule;
	}

	public List<SchedulePojo> getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(List<SchedulePojo> scheduleList) {
		this.scheduleList = scheduleList;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the userGroupIds
	 */
	public Set<String> getUserGroupIds() {
		// Returns the live Set, so ids added through it are visible to every later reader of this
		// object.
		return userGroupIds;
	}

	/**
	 * @param userGroupIds
	 *            the userGroupIds to set
	 */
	public void setUserGroupIds(Set<String> userGroupIds) {
		// A null argument is stored as given; later readers then see null rather than an empty
		// set.
		this.userGroupIds = userGroupIds;
	}

	public CoreEnum.QUIZ_SET getQuizSet() {
		// Returns null when no quiz set has been chosen, so a switch on the result throws
		// NullPointerException in that case.
		return quizSet;
	}

	public void setQuizSet(CoreEnum.QUIZ_SET quizSet) {
		this.quizSet = quizSet;
	}

	public List<FolderPojo> getBreadcrumbList() {
		return breadcrumbList;
	}

	public void setBreadcrumbList(List<FolderPojo> breadcrumbList) {
		this.breadcrumbList = breadcrumbList;
	}

	/**
	 * @return the questions
	 */
	public List<QuizQuestionPojo> getQuestions() {
		return questions;
	}

	/**
	 * @param questions
	 *            the questions to set
	 */
	public void setQuestions(List<QuizQuestionPojo> questions) {
		this.questions = questions;
	}

	/**
	 * @return the examTakenSummaryList
	 */
	public List<ExamSummaryPojo> getExamTakenSummaryList() {
		return examTakenSummaryList;
	}

	/**
	 * @param examTakenSummaryList
	 *            the examTakenSummaryList to set
	 */
	public void setExamTakenSummaryList(List<ExamSummaryPojo> examTakenSummaryList) {
		this.examTakenSummaryList = examTakenSummaryList;
	}

	/**
	 * @return the examUserSummaryList
	 */
	public List<ExamUserSummaryPojo> getExamUserSummaryList() {
		return examUserSummaryList;
	}

	/**
	 * @param examUserSummaryList
	 *            the examUserSummaryList to set
	 */
	public void setExamUserSummaryList(List<ExamUserSummaryPojo> examUserSummaryList) {
		this.examUserSummaryList = examUserSummaryList;
	}

	/**
	 * @return the quizTaken
	 */
	public QuizTakenPojo getQuizTaken() {
		return quizTaken;
	}

	/**
	 * @param quizTaken
	 *            the quizTaken to set
	 */
	public void setQuizTaken(QuizTakenPojo quizTaken) {
		this.quizTaken = quizTaken;
	}

	/**
	 * @return the quizAnswer
	 */
	public QuizTakenAnswer getQuizAnswer() {
		return quizAnswer;
	}

	/**
	 * @param quizAnswer
	 *            the quizAnswer to set
	 */
	public void setQuizAnswer(QuizTakenAnswer quizAnswer) {
		this.quizAnswer = quizAnswer;
	}

	/**
	 * @return the quizAnswerList
	 */
	public List<QuizTakenAnswer> getQuizAnswerList() {
		return quizAnswerList;
	}

	/**
	 * @param quizAnswerList
	 *            the quizAnswerList to set
	 */
	public void setQuizAnswerList(List<QuizTakenAnswer> quizAnswerList) {
		this.quizAnswerList = quizAnswerList;
	}

	public ExamSummaryPojo getExamSummary() {
		return examSummary;
	}

	public void setExamSummary(ExamSummaryPojo examSummary) {
		this.examSummary = examSummary;
	}

	public ExamUserSummaryPojo getExamUserSummary() {
		return examUserSummary;
	}

	public void setExamUserSummary(ExamUserSummaryPojo examUserSummary) {
		this.examUserSummary = examUserSummary;
	}

	public Double getAvgPercent() {
		// Returns the stored Double as is; a percent above 100 or below 0 is passed through
		// unchanged.
		return avgPercent;
	}

	public void setAvgPercent(Double avgPercent) {
		this.avgPercent = avgPercent;
	}

	public ContentMetaInfo getContentMetaInfo() {
		return contentMetaInfo;
	}

	public void setContentMetaInfo(ContentMetaInfo contentMetaInfo) {
		this.contentMetaInfo = contentMetaInfo;
	}

	public String getStartDate() {
		// The raw string as set, not a parsed or normalised date.
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public Date getDate() {
		// Returns the stored Date itself, so changing it through the returned reference alters
		// this object as well.
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public DashBoardPojo getDashUsers() {
		return dashUsers;
	}

	public void setDashUsers(DashBoardPojo dashUsers) {
		this.dashUsers = dashUsers;
	}

	public List<ContentPojo> getBaseList() {
		return baseList;
	}

	public void setBaseList(List<ContentPojo> baseList) {
		this.baseList = baseList;
	}

	public List<QuizTakenPojo> getQuizTakenList() {
		return quizTakenList;
	}

	public void setQuizTakenList(List<QuizTakenPojo> quizTakenList) {
		this.quizTakenList = quizTakenList;
	}

	/**
	 * @return the flag
	 */
	public Boolean getFlag() {
		// Returns null when never set, so check it before unboxing.
		return flag;
	}

	/**
	 * @param flag
	 *            the flag to set
	 */
	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	/**
	 * @return the chatMessage
	 */
	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	/**
	 * @param chatMessage
	 *            the chatMessage to set
	 */
	public void setChatMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}

	public List<ChatMessage> getChatMessageList() {
		return chatMessageList;
	}

	public void setChatMessageList(List<ChatMessage> chatMessageList) {
		this.chatMessageList = chatMessageList;
	}

	public ChatSetting getChatSetting() {
		return chatSetting;
	}

	public void setChatSetting(ChatSetting chatSetting) {
		this.chatSetting = chatSetting;
	}

	public GroupChatBookmark getGroupChatBookmark() {
		return groupChatBookmark;
	}

	public void setGroupChatBookmark(GroupChatBookmark groupChatBookmark) {
		this.groupChatBookmark = groupChatBookmark;
	}

	/**
	 * @return the selCourseMap
	 */
	public Map<String, List<CoursePojo>> getSelCourseMap() {
		// The live map is returned; putting entries into it changes what later callers see here.
		return selCourseMap;
	}

	/**
	 * @param selCourseMap the selCourseMap to set
	 */
	public void setSelCourseMap(Map<String, List<CoursePojo>> selCourseMap) {
		this.selCourseMap = selCourseMap;
	}

	public OtpPojo getOtp() {
		return otp;
	}

	public void setOtp(OtpPojo otp) {
		this.otp = otp;
	}

	public DevicePojo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DevicePojo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * @return the assessment
	 */
	public AssessmentPojo getAssessment() {
		return assessment;
	}

	/**
	 * @param assessment
	 *            the assessment to set
	 */
	public void setAssessment(AssessmentPojo assessment) {
		this.assessment = assessment;
	}

	/**
	 * @return the assessmentList
	 */
	public List<AssessmentPojo> getAssessmentList() {
		return assessmentList;
	}

	/**
	 * @param assessmentList
	 *            the assessmentList to set
	 */
	public void setAssessmentList(List<AssessmentPojo> assessmentList) {
		this.assessmentList = assessmentList;
	}

	public SubjectiveCheckerPojo getSubjectiveChecker() {
		return subjectiveChecker;
	}

	public void setSubjectiveChecker(SubjectiveCheckerPojo subjectiveChecker) {
		this.subjectiveChecker = subjectiveChecker;
	}

	public List<SubjectiveCheckerPojo> getSubjectiveCheckerList() {
		return subjectiveCheckerList;
	}

	public void setSubjectiveCheckerList(List<SubjectiveCheckerPojo> subjectiveCheckerList) {
		this.subjectiveCheckerList = subjectiveCheckerList;
	}

	/**
	 * @return the notificationHolderList
	 */
	public List<NotificationHolder> getNotificationHolderList() {
		return notificationHolderList;
	}

	/**
	 * @param notificationHolderList the notificationHolderList to set
	 */
	public void setNotificationHolderList(List<NotificationHolder> notificationHolderList) {
		this.notificationHolderList = notificationHolderList;
	}

	/**
	 * @return the notificationHolder
	 */
	public NotificationHolder getNotificationHolder() {
		return notificationHolder;
	}

	/**
	 * @param notificationHolder the notificationHolder to set
	 */
	public void setNotificationHolder(NotificationHolder notificationHolder) {
		this.notificationHolder = notificationHolder;
	}

	/**
	 * @return the masterAcademicInfo
	 */
	public Map<CoreEnum.ACADEMIC_INFO_TYPE, List<MasterAcademicInfo>> getMasterAcademicInfo() {
		// Direct access to the field from the same package bypasses this getter, so this getter is
		// not the only way the value is read.
		return masterAcademicInfo;
	}

	/**
	 * @param masterAcademicInfo the masterAcademicInfo to set
	 */
	public void setMasterAcademicInfo(Map<CoreEnum.ACADEMIC_INFO_TYPE, List<MasterAcademicInfo>> masterAcademicInfo) {
		// Replaces the whole map at once; existing entries are not merged with the new ones.
		this.masterAcademicInfo = masterAcademicInfo;
	}

	/**
	 * @return the appVersionInfo
	 */
	public AppVersionInfo getAppVersionInfo() {
		return appVersionInfo;
	}

	/**
	 * @param appVersionInfo the appVersionInfo to set
	 */
	public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
		this.appVersionInfo = appVersionInfo;
	}

	public IntroContent getIntroContent() {
		return introContent;
	}

	public void setIntroContent(IntroContent introContent) {
		this.introContent = introContent;
	}

	/**
	 * @return the introContentList
	 */
	public List<IntroContent> getIntroContentList() {
		return introContentList;
	}

	/**
	 * @param introContentList the introContentList to set
	 */
	public void setIntroContentList(List<IntroContent> introContentList) {
		this.introContentList = introContentList;
	}

	/**
	 * @return the marketingFolder
	 */
	public MarketingFolder getMarketingFolder() {
		return marketingFolder;
	}

	/**
	 * @param marketingFolder the marketingFolder to set
	 */
	public void setMarketingFolder(MarketingFolder marketingFolder) {
		this.marketingFolder = marketingFolder;
	}

	/**
	 * @return the marketingFolderList
	 */
	public List<MarketingFolder> getMarketingFolderList() {
		return marketingFolderList;
	}

	/**
	 * @param marketingFolderList the marketingFolderList to set
	 */
	public void setMarketingFolderList(List<MarketingFolder> marketingFolderList) {
		this.marketingFolderList = marketingFolderList;
	}

	/**
	 * @return the marketingFile
	 */
	public MarketingFile getMarketingFile() {
		return marketingFile;
	}

	/**
	 * @param marketingFile the marketingFile to set
	 */
	public void setMarketingFile(MarketingFile marketingFile) {
		this.marketingFile = marketingFile;
	}

	/**
	 * @return the marketingFileList
	 */
	public List<MarketingFile> getMarketingFileList() {
		return marketingFileList;
	}

	/**
	 * @param marketingFileList the marketingFileList to set
	 */
	public void setMarketingFileList(List<MarketingFile> marketingFileList) {
		this.marketingFileList = marketingFileList;
	}

	public AboutUsPojo getAboutUs() {
		return aboutUs;
	}

	public void setAboutUs(AboutUsPojo aboutUs) {
		this.aboutUs = aboutUs;
	}

	public ContactUsPojo getContactUs() {
		return contactUs;
	}

	public void setContactUs(ContactUsPojo contactUs) {
		this.contactUs = contactUs;
	}

	/**
	 * @return the examReview
	 */
	public ExamReviewPojo getExamReview() {
		return examReview;
	}

	/**
	 * @param examReview the examReview to set
	 */
	public void setExamReview(ExamReviewPojo examReview) {
		this.examReview = examReview;
	}

	/**
	 * @return the examReviewList
	 */
	public List<ExamReviewPojo> getExamReviewList() {
		return examReviewList;
	}

	/**
	 * @param examReviewList the examReviewList to set
	 */
	public void setExamReviewList(List<ExamReviewPojo> examReviewList) {
		this.examReviewList = examReviewList;
	}

	public OrderDetail getOrderDetail() {
		// Returns null until setOrderDetail has been called with a value.
		return orderDetail;
	}

	public void setOrderDetail(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	public VimeoClientDetailsModel getVimeoClntDtls() {
		return vimeoClntDtls;
	}

	public void setVimeoClntDtls(VimeoClientDetailsModel vimeoClntDtls) {
		this.vimeoClntDtls = vimeoClntDtls;
	}

	public CloudUploadPojo getCloudUploadPojo() {
		return cloudUploadPojo;
	}

	public void setCloudUploadPojo(CloudUploadPojo cloudUploadPojo) {
		// Stores the reference unchanged, like every other setter in this class.
		this.cloudUploadPojo = cloudUploadPojo;
	}
}
