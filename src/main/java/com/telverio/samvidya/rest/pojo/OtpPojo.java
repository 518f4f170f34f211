/*
 * Holds one-time-password codes for a mobile number and an email address, each beside its own
 * target, plus one shared date; it extends nothing and implements no interface.
 */
package com.telverio.samvidya.rest.pojo;

import java.util.Date;

public class OtpPojo {

	private String mobile;
	private String mobileOtp;
	/**
	 * One date serves both codes, so setting it for one channel moves it for the other.
	 */
	private Date otpDate;
	private String email;
	private String emailOtp;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Date getOtpDate() {
		return otpDate;
	}

	public void setOtpDate(Date otpDate) {
		this.otpDate = otpDate;
	}

	public String getMobileOtp() {
		return mobileOtp;
	}

	public void setMobileOtp(String mobileOtp) {
		this.mobileOtp = mobileOtp;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailOtp() {
		return emailOtp;
	}

	public void setEmailOtp(String emailOtp) {
		this.emailOtp = emailOtp;
	}

}
