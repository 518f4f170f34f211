/*
 * Holds one folder's name, absolute and parent paths, parent id, show-path variants, cover photo,
 * and nullable Boolean flags such as shared, cut-paste, parent status, and read and write access.
 * Accessors read and write their fields directly, with two exceptions: setName also copies the
 * name into the deprecated rawname field, and uiFileType starts as the DIRECTORY value of
 * CoreEnum.FILE_TYPE rather than as null.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.util.CoreEnum;

public class FolderPojo extends BasePojo {
	private static final long serialVersionUID = 1L;

	/**
	 * This field is written only by setName and setRawname. Calling setRawname directly does not
	 * change name, so after that the two can differ.
	 */
	@Deprecated
	private String rawname;

	public String getName() {
		return name;
	}

	/**
	 * Setting the name also overwrites rawname, so code that still reads getRawname sees the most
	 * recent name.
	 */
	public void setName(String name) {
		this.name = name;
		setRawname(name);
	}

	private String name;

	public String getAbsParentPath() {
		return absParentPath;
	}

	public void setAbsParentPath(String absParentPath) {
		this.absParentPath = absParentPath;
	}

	private String absParentPath;

	public String getAbsPath() {
		return absPath;
	}

	public void setAbsPath(String absPath) {
		this.absPath = absPath;
	}

	private String absPath;

	public Boolean getShared() {
		return shared;
	}

	public void setShared(Boolean shared) {
		this.shared = shared;
	}

	private Boolean shared;


	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	private String parentid;

	public Boolean getIsCutPaste() {
		return isCutPaste;
	}

	public void setIsCutPaste(Boolean isCutPaste) {
		this.isCutPaste = isCutPaste;
	}

	private Boolean isCutPaste;

	/**
	 * Despite the is prefix, these accessors return a Boolean that stays null until it is set, so
	 * unboxing an unset value throws a NullPointerException.
	 */
	public Boolean isReadAccess() {
		return this.readAccess;
	}

	public void setReadAccess(Boolean readAccess) {
		this.readAccess = readAccess;
	}

	private Boolean readAccess;

	public Boolean isWriteAccess() {
		return this.writeAccess;
	}

	public void setWriteAccess(Boolean writeAccess) {
		this.writeAccess = writeAccess;
	}

	private Boolean writeAccess;

	/**
	 * Every new FolderPojo starts with the DIRECTORY string from CoreEnum.FILE_TYPE; the setter
	 * replaces it with any string, including null.
	 */
	private String uiFileType = CoreEnum.FILE_TYPE.DIRECTORY.toString();

	public String getUiFileType() {
		return this.uiFileType;
	}

	public void setUiFileType(String uiFileType) {
		this.uiFileType = uiFileType;
	}

	
	@Deprecated
	public String getRawname() {
		return rawname;
	}
	
	@Deprecated
	public void setRawname(String rawname) {
		this.rawname = rawname;
	}

	
	private String showAbsParentPath;

	public String getShowAbsParentPath() {
		return showAbsParentPath;
	}

	public void setShowAbsParentPath(String showAbsParentPath) {
		this.showAbsParentPath = showAbsParentPath;
	}
	private String showAbsPath;

	public String getShowAbsPath() {
		return showAbsPath;
	}

	public void setShowAbsPath(String showAbsPath) {
		this.showAbsPath = showAbsPath;
	}
	private Boolean isParent;

	public Boolean getIsParent() {
		return this.isParent;
	}

	public void setIsParent(Boolean isParent) {
		this.isParent = isParent;
	}
	private String coverPhoto;

	public String getCoverPhoto() {
		return this.coverPhoto;
	}

	public void setCoverPhoto(String coverPhoto) {
		this.coverPhoto = coverPhoto;
	}
}
