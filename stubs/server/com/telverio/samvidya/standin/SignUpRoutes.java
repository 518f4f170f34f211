package com.telverio.samvidya.standin;

import com.telverio.samvidya.rest.pojo.FileMeta;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.OtpPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Part of the backend stand-in: sign-up, login-id recovery, invitations and institute registration.
 *
 * Tables: "invites" holds the invitations an institute sent (UserPojo: _id, email or mobile, inst_id,
 * roleid, the ids of the branches, courses, subjects and batches to join, parentOfUId for a parent,
 * registrationStatus INVITED / ACCEPTED / REJECTED and, once answered, uid of the account that did);
 * "otps" the passwords and OTPs sent to an e-mail address or mobile number and not yet used
 * (OtpPojo: email + emailOtp or mobile + mobileOtp); "verified" the addresses proven with one, which a
 * new account may then use; "birthDates" the birth dates on record of seeded accounts ({_id,
 * birthDate}), which the seed's users lack.
 */
public class SignUpRoutes {

    private static final String INVITED = "INVITED";

    private final StandInServer server;
    private final Store store;
    private final Random random = new Random();

    SignUpRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
        store.define("invites", UserPojo.class);
        store.define("otps", OtpPojo.class);
        store.define("verified", String.class);
        store.define("birthDates", UserPojo.class);

        // sign-up (SignUpStepOne..Three, UserAlreadyRegistered, CreateNewUsername, RegistrationPasswordChange)
        server.route("samweb/rest/registration/signup/sendpassword", this::sendPassword);
        server.route("samweb/rest/registration/signup/verifypassword", this::verifyPassword);
        server.route("samweb/rest/registration/signup/registerNMigrate", call -> register(call.rb(), false));
        server.route("samweb/rest/registration/registerNMigrate/action/invite", call -> register(call.rb(), true));
        server.route("samweb/rest/registration/signup/{input}/availability", call ->
                store.find("users", (UserPojo u) -> call.pathParams.get("input").equalsIgnoreCase(u.getLoginId())) == null
                        ? StandInServer.ok() : failWith("USER_ALREADY_REGISTERED", "This login ID is taken, please choose another."));
        server.route("samweb/rest/registration/signup/changepassword", this::changePassword);
        // login-id recovery
        server.route("samweb/pub/rest/pubrest/recoverloginid/step1", this::recoverStepOne);
        server.route("samweb/pub/rest/pubrest/recoverloginid/step2", this::recoverStepTwo);
        // institutes
        server.route("samweb/rest/registration/institute", call -> newInstitute(call, call.rb().getUser().getLoginId()));
        server.route("samweb/rest/pubrest/inst/register_new", call -> newInstitute(call, call.header("uid")));
        server.route("samweb/rest/file/uploadThumbnail", this::uploadThumbnail);
        server.route("samweb/rest/inst/update", this::updateInstitute);
        // OTPs of the invitation screens
        server.route("samweb/pub/rest/pubrest/getotp/email", call -> getOtp(call.rb(), call.rb().getUser().getEmail()));
        server.route("samweb/pub/rest/pubrest/getotp/mobile", call -> getOtp(call.rb(), call.rb().getUser().getMobile()));
        server.route("samweb/pub/rest/pubrest/email/otp/verify", this::verifyEmailOtp);
        server.route("samweb/pub/rest/pubrest/mobile/otp/verify", this::verifyMobileOtp);
        server.route("samweb/pub/rest/pubrest/registerInstOrUser", this::registerInstOrUser);
        server.route("samweb/pub/rest/pubrest/mobile/reg/registerNAcceptInvite", this::registerNAcceptInvite);
        server.route("samweb/pub/rest/pubrest/checkUserSubscription", this::checkUserSubscription);
        // answering invitations
        server.route("samweb/rest/registration/signup/getInvite", this::getInvite);
        server.route("samweb/rest/user/getInviteHistory", this::getInviteHistory);
        server.route("samweb/pub/rest/pubrest/invite/accept", this::acceptInvite);
        server.route("samweb/pub/rest/pubrest/mobile/invite/reject", this::rejectMobileInvite);
        server.route("samweb/rest/registration/action/invite", this::directInvite);
        server.route("samweb/rest/registration/signup/verify/action/invite", this::verifyAndAnswer);
        server.route("samweb/rest/registration/reset/invitepassword", this::resendInvitePassword);
    }

    // ---------------------------------------------------------------- sign-up

    /**
     * A new address gets a password to prove it (user.loginId set: step two follows). An address
     * that has accounts gets them listed instead (loginId null), unless the user asked for a new
     * username (query NEW_USERNAME), which needs the password too.
     */
    private Object sendPassword(StandInServer.Call call) throws Exception {
        RequestBase rq = call.rb();
        String address = address(rq.getUser());
        if (address == null) {
            return StandInServer.fail("Please enter an e-mail ID or mobile number.");
        }
        List<UserPojo> accounts = accounts(address);
        RequestBase rb = StandInServer.ok();
        UserPojo user = new UserPojo();
        user.setEmail(rq.getUser().getEmail());
        user.setMobile(rq.getUser().getMobile());
        if (!accounts.isEmpty() && !"NEW_USERNAME".equals(rq.getQuery())) {
            List<UserPojo> list = new ArrayList<>();
            for (UserPojo a : accounts) {
                list.add(accountEntry(a));
            }
            rb.setUser(user);
            rb.setUserList(list);
            return rb;
        }
        sendCode(address, "password");
        user.setLoginId(address);
        rb.setUser(user);
        rb.setMessage("Password sent to " + address);
        return rb;
    }

    /** The password sent to the address, which proves it for a new account. */
    private Object verifyPassword(StandInServer.Call call) throws Exception {
        UserPojo u = call.rb().getUser();
        String address = address(u);
        if (address == null || !useCode(address, decode(u.getPassword()))) {
            return StandInServer.fail("Invalid password.");
        }
        verified(address);
        return StandInServer.ok();
    }

    /**
     * A new account for a proven address (SignUpStepThree; CreateNewUsername chose its login id).
     * Its password is the one sent, until RegistrationPasswordChange replaces it. With an
     * invitation (query INTERNAL_REG_FLOW) the invitation is answered by the new account, the
     * password sent to the invited address proving it.
     */
    private Object register(RequestBase rq, boolean invite) {
        UserPojo u = rq.getUser();
        String address = address(u);
        List<UserPojo> answers = rq.getUserList() == null ? new ArrayList<>() : rq.getUserList();
        if (invite) {
            for (UserPojo a : answers) {
                String invited = address(a);
                if (invited == null || !useCode(invited, decode(a.getPassword()))) {
                    return StandInServer.fail("Invalid password.");
                }
                verified(invited);
            }
        }
        if (address == null || !store.table("verified").contains(address.toLowerCase())) {
            return StandInServer.fail("Please verify your e-mail ID or mobile number first.");
        }
        String loginId = u.getLoginId() == null ? address : u.getLoginId();
        if (store.find("users", (UserPojo a) -> loginId.equalsIgnoreCase(a.getLoginId())) != null) {
            return failWith("USER_ALREADY_REGISTERED", "This login ID is already registered.");
        }
        UserPojo account = newAccount(u, loginId, decode(u.getPassword()));
        for (UserPojo a : answers) {
            UserPojo inv = invite(a.get_id());
            if (inv != null && INVITED.equals(String.valueOf(inv.getRegistrationStatus()))) {
                answer(inv, account, a.getRegistrationStatus());
            }
        }
        RequestBase rb = StandInServer.ok();
        rb.setUser(AuthRoutes.loginView(store, account, u.getAppCode()));
        return rb;
    }

    private Object changePassword(StandInServer.Call call) throws Exception {
        UserPojo u = call.rb().getUser();
        UserPojo account = call.caller();
        if (account == null || (u.get_id() != null && !u.get_id().equals(account.get_id()))) {
            return StandInServer.fail("No such account.");
        }
        account.setPassword(decode(u.getPassword()));
        RequestBase rb = StandInServer.ok();
        rb.setMessage("Password changed.");
        return rb;
    }

    // ---------------------------------------------------------------- login-id recovery

    /** The accounts of an e-mail ID or mobile number, by name only. */
    private Object recoverStepOne(StandInServer.Call call) throws Exception {
        String address = address(call.rb().getUser());
        List<UserPojo> accounts = address == null ? new ArrayList<>() : accounts(address);
        if (accounts.isEmpty()) {
            return failWith("NO_CONTENT", "No account is registered with this e-mail ID or mobile number.");
        }
        List<UserPojo> list = new ArrayList<>();
        for (UserPojo a : accounts) {
            UserPojo e = accountEntry(a);
            e.setLoginId(null);
            list.add(e);
        }
        RequestBase rb = StandInServer.ok();
        rb.setUser(new UserPojo());
        rb.setUserList(list);
        return rb;
    }

    /** With the right birth date the login id goes to the account's e-mail and mobile. */
    private Object recoverStepTwo(StandInServer.Call call) throws Exception {
        UserPojo u = call.rb().getUser();
        UserPojo account = store.find("users", (UserPojo a) -> a.get_id().equals(u.get_id()));
        if (account == null) {
            return StandInServer.fail("No such account.");
        }
        Date born = account.getBirthDate();
        if (born == null) {
            UserPojo rec = store.find("birthDates", (UserPojo b) -> b.get_id().equals(account.get_id()));
            born = rec == null ? null : rec.getBirthDate();
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        if (born == null || u.getBirthDate() == null || !day.format(born).equals(day.format(u.getBirthDate()))) {
            return failWith("INVALID_BIRTH_DATE", "The birth date does not match our records.");
        }
        for (String to : new String[]{account.getEmail(), account.getMobile()}) {
            if (to != null) {
                server.log("login ID for " + to + ": " + account.getLoginId());
            }
        }
        RequestBase rb = StandInServer.ok();
        rb.setMessage("Your login ID has been sent to your registered e-mail ID and mobile number.");
        return rb;
    }

    // ---------------------------------------------------------------- institutes

    /** A new institute whose admin is the account; the institute gets an app code of its own. */
    private Object newInstitute(StandInServer.Call call, String loginId) throws Exception {
        RequestBase rq = call.rb();
        UserPojo account = store.user(loginId);
        InstitutePojo in = rq.getInst();
        if (account == null) {
            return StandInServer.fail("No such account.");
        }
        if (in == null || in.getIname() == null || in.getIname().trim().isEmpty()) {
            return StandInServer.fail("Please enter the institute name.");
        }
        InstitutePojo inst = createInstitute(in, account);
        RequestBase rb = StandInServer.ok();
        // the creator's role in the new institute is listed whatever app (app code) asked
        String appCode = rq.getUser().getAppCode();
        rb.setUser(AuthRoutes.loginView(store, account, "0".equals(appCode) ? appCode : inst.getAppCode()));
        rb.setInst(store.copy(inst));
        return rb;
    }

    private InstitutePojo createInstitute(InstitutePojo in, UserPojo admin) {
        InstitutePojo inst = new InstitutePojo();
        inst.set_id(store.newId());
        inst.setIname(in.getIname().trim());
        inst.setInst_phone(in.getInst_phone());
        inst.setInstEmail(in.getInstEmail() == null ? admin.getEmail() : in.getInstEmail());
        inst.setMailToOrg(in.getMailToOrg());
        inst.setAppCode(newAppCode());
        inst.setCtime(new Date());
        store.table("institutes").add(inst);
        MappingUserInfo m = new MappingUserInfo();
        m.setUid(admin.get_id());
        m.setInst_id(inst.get_id());
        m.setRoleid(role("Admin").get_id());
        m.setDefaultrole(store.find("members", (MappingUserInfo x) -> admin.get_id().equals(x.getUid())) == null);
        store.table("members").add(m);
        server.log("institute " + inst.getIname() + " registered, app code " + inst.getAppCode() + ", admin " + admin.getLoginId());
        return inst;
    }

    /** The logo of an institute the caller administers; its code goes into the institute on update. */
    private Object uploadThumbnail(StandInServer.Call call) {
        UserPojo account = call.caller();
        String instId = call.partText("inst_id");
        Multipart.Part file = call.part("fileData");
        if (account == null || file == null || !isAdmin(account, instId)) {
            return StandInServer.fail("Unable to upload the image.");
        }
        FileMeta meta = new FileMeta();
        meta.setCode("thumbnail/" + instId + "/" + file.filename);
        server.log("institute logo " + meta.getCode() + " (" + file.data.length + " bytes)");
        RequestBase rb = StandInServer.ok();
        rb.setFileMeta(meta);
        return rb;
    }

    private Object updateInstitute(StandInServer.Call call) throws Exception {
        RequestBase rq = call.rb();
        UserPojo account = call.caller();
        InstitutePojo in = rq.getInst();
        InstitutePojo inst = in == null ? null : AuthRoutes.institute(store, in.get_id());
        if (account == null || inst == null || !isAdmin(account, inst.get_id())) {
            return StandInServer.fail("Unable to update the institute.");
        }
        if (in.getIname() != null) {
            inst.setIname(in.getIname());
        }
        if (in.getInst_phone() != null) {
            inst.setInst_phone(in.getInst_phone());
        }
        if (in.getInstEmail() != null) {
            inst.setInstEmail(in.getInstEmail());
        }
        if (in.getCoverPhoto() != null) {
            inst.setCoverPhoto(in.getCoverPhoto());
        }
        RequestBase rb = StandInServer.ok();
        rb.setUser(AuthRoutes.loginView(store, account, rq.getUser() == null ? null : rq.getUser().getAppCode()));
        rb.setInst(store.copy(inst));
        return rb;
    }

    // ---------------------------------------------------------------- OTPs and registration by invitation

    /**
     * An OTP to an address. An institute's e-mail, or the e-mail given for a mobile invitation
     * (userList), must not have an account yet; otherwise the address must have an invitation.
     */
    private Object getOtp(RequestBase rq, String address) {
        if (address == null || address.trim().isEmpty()) {
            return StandInServer.fail("Please enter an e-mail ID or mobile number.");
        }
        boolean newAccount = Boolean.TRUE.equals(rq.getUser().getInstitute()) || rq.getUserList() != null;
        if (newAccount) {
            if (!accounts(address).isEmpty()) {
                return failWith("USER_ALREADY_REGISTERED", address + " is already registered. Please log in with it.");
            }
        } else if (pendingInvites(isEmail(address) ? address : null, isEmail(address) ? null : address, rq.getUser().getAppCode()).isEmpty()) {
            return failWith("NO_INVITE", "There is no invitation for " + address + ".");
        }
        sendCode(address, "OTP");
        RequestBase rb = StandInServer.ok();
        rb.setMessage("OTP sent to " + address);
        return rb;
    }

    private Object verifyEmailOtp(StandInServer.Call call) throws Exception {
        RequestBase rq = call.rb();
        OtpPojo otp = rq.getOtp();
        String address = otp == null ? null : (otp.getEmail() != null ? otp.getEmail() : otp.getMobile());
        String code = otp == null ? null : (otp.getEmail() != null ? otp.getEmailOtp() : otp.getMobileOtp());
        if (address == null || !useCode(address, code)) {
            return failWith("OTP_VERIFICATION_FAILED", "Invalid OTP, please try again.");
        }
        verified(address);
        UserPojo user = new UserPojo();
        user.setEmail(otp.getEmail());
        user.setEmailVerified(otp.getEmail() != null);
        user.setMobile(otp.getMobile());
        user.setMobileVerified(otp.getEmail() == null);
        user.setInstitute(rq.getUser() == null ? null : rq.getUser().getInstitute());
        RequestBase rb = StandInServer.ok();
        rb.setUser(user);
        return rb;
    }

    /** A proven mobile number gets its invitations listed. */
    private Object verifyMobileOtp(StandInServer.Call call) throws Exception {
        RequestBase rq = call.rb();
        OtpPojo otp = rq.getOtp();
        if (otp == null || otp.getMobile() == null || !useCode(otp.getMobile(), otp.getMobileOtp())) {
            return failWith("OTP_VERIFICATION_FAILED", "Invalid OTP, please try again.");
        }
        verified(otp.getMobile());
        List<UserPojo> invites = pendingInvites(null, otp.getMobile(), rq.getUser().getAppCode());
        if (invites.isEmpty()) {
            return failWith("NO_INVITE", "There is no invitation for " + otp.getMobile() + ".");
        }
        RequestBase rb = StandInServer.ok();
        rb.setUserList(views(invites));
        return rb;
    }

    /**
     * The basic-info form after an OTP: a new account for the proven e-mail ID, with a new institute
     * it administers (user.institute) or with the invitations of its addresses to answer.
     */
    private Object registerInstOrUser(StandInServer.Call call) throws Exception {
        RequestBase rq = call.rb();
        UserPojo u = rq.getUser();
        if (u.getEmail() == null || !store.table("verified").contains(u.getEmail().toLowerCase())) {
            return StandInServer.fail("Please verify your e-mail ID first.");
        }
        if (!accounts(u.getEmail()).isEmpty()) {
            return failWith("USER_ALREADY_REGISTERED", u.getEmail() + " is already registered. Please log in with it.");
        }
        if (u.getMobile() != null && u.getMobile().isEmpty()) {
            u.setMobile(null);
        }
        boolean institute = Boolean.TRUE.equals(u.getInstitute());
        if (institute && (rq.getInst() == null || rq.getInst().getIname() == null || rq.getInst().getIname().trim().isEmpty())) {
            return StandInServer.fail("Please enter the institute name.");
        }
        UserPojo account = newAccount(u, u.getEmail(), decode(u.getPassword()));
        RequestBase rb = StandInServer.ok();
        if (institute) {
            rb.setInst(store.copy(createInstitute(rq.getInst(), account)));
        } else {
            rb.setUserList(views(pendingInvites(account.getEmail(), account.getMobile(), u.getAppCode())));
        }
        rb.setUser(AuthRoutes.loginView(store, account, u.getAppCode()));
        return rb;
    }

    /**
     * A mobile invitation accepted with an e-mail ID: by a new account for that proven e-mail, or by
     * its account when the password is right. The other invitations of the mobile follow.
     */
    private Object registerNAcceptInvite(StandInServer.Call call) throws Exception {
        RequestBase rq = call.rb();
        UserPojo u = rq.getUser();
        if (u.getEmail() == null) {
            return StandInServer.fail("Please enter your e-mail ID.");
        }
        UserPojo account = store.find("users", (UserPojo a) -> u.getEmail().equalsIgnoreCase(a.getEmail()));
        if (account != null) {
            if (!account.getPassword().equals(decode(u.getPassword()))) {
                return failWith("INVALID_PASSWORD", "Invalid Email & Password.");
            }
        } else {
            if (!store.table("verified").contains(u.getEmail().toLowerCase())) {
                return StandInServer.fail("Please verify your e-mail ID first.");
            }
            if (u.getMobile() != null && u.getMobile().isEmpty()) {
                u.setMobile(null);
            }
            account = newAccount(u, u.getEmail(), decode(u.getPassword()));
        }
        if (u.getMobile() != null && account.getMobile() == null && store.table("verified").contains(u.getMobile())) {
            account.setMobile(u.getMobile());
            account.setMobileVerified(true);
        }
        if (rq.getUserList() != null) {
            for (UserPojo a : rq.getUserList()) {
                UserPojo inv = invite(a.get_id());
                if (inv != null && INVITED.equals(String.valueOf(inv.getRegistrationStatus()))) {
                    answer(inv, account, a.getRegistrationStatus());
                }
            }
        }
        RequestBase rb = StandInServer.ok();
        rb.setUser(AuthRoutes.loginView(store, account, u.getAppCode()));
        rb.setUserList(views(pendingInvites(null, u.getMobile(), u.getAppCode())));
        return rb;
    }

    /**
     * Whether the account of an e-mail ID / mobile (or login id) may enter the app: with roles it
     * may (status true); with invitations still open it must accept one (ACCEPT_INVITE); without
     * either it has nothing to enter (NO_CONTENT).
     */
    private Object checkUserSubscription(StandInServer.Call call) throws Exception {
        UserPojo u = call.rb().getUser();
        UserPojo account = store.user(u.getLoginId());
        if (account == null && u.getEmail() != null) {
            account = store.find("users", (UserPojo a) -> u.getEmail().equalsIgnoreCase(a.getEmail()));
        }
        if (account == null && u.getMobile() != null) {
            account = store.find("users", (UserPojo a) -> u.getMobile().equals(a.getMobile()));
        }
        if (account == null) {
            return StandInServer.fail("No such account.");
        }
        UserPojo view = AuthRoutes.loginView(store, account, u.getAppCode());
        if (view.getUserRoleList() != null && !view.getUserRoleList().isEmpty()) {
            RequestBase rb = StandInServer.ok();
            rb.setUser(view);
            return rb;
        }
        RequestBase rb = pendingInvites(account.getEmail(), account.getMobile(), u.getAppCode()).isEmpty()
                ? failWith("NO_CONTENT", "You are not part of any institute yet. You can register a new institute.")
                : failWith("ACCEPT_INVITE", "Please accept at least one invite to proceed.");
        rb.setUser(view);
        return rb;
    }

    // ---------------------------------------------------------------- answering invitations

    /** The open invitations of the verified addresses the request names. */
    private Object getInvite(StandInServer.Call call) throws Exception {
        UserPojo u = call.rb().getUser();
        List<UserPojo> invites = pendingInvites(u.getEmail(), u.getMobile(), u.getAppCode());
        if (invites.isEmpty()) {
            return failWith("NO_INVITE", "You have no pending invitation.");
        }
        RequestBase rb = StandInServer.ok();
        if (call.caller() != null) {
            rb.setUser(AuthRoutes.loginView(store, call.caller(), u.getAppCode()));
        }
        rb.setUserList(views(invites));
        return rb;
    }

    /**
     * The first login of an invited address that has no account: with the password its invitation
     * sent and invitations still open, they are listed (PENDING_INVITE) for the app to answer them
     * with a new account; the password stays valid for that registration. Null otherwise.
     */
    RequestBase invitedLogin(String address, String password, String appCode) {
        List<UserPojo> invites = pendingInvites(address, address, appCode);
        if (invites.isEmpty() || code(address, password) == null) {
            return null;
        }
        RequestBase rb = failWith("PENDING_INVITE", "You have invitations to answer.");
        rb.setUserList(views(invites));
        return rb;
    }

    /** The invitations the caller has answered. */
    private Object getInviteHistory(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        List<UserPojo> answered = account == null ? new ArrayList<>()
                : store.all("invites", (UserPojo i) -> account.get_id().equals(i.getUid()));
        if (answered.isEmpty()) {
            return failWith("NO_INVITE", "No invitation answered yet.");
        }
        RequestBase rb = StandInServer.ok();
        rb.setUserList(views(answered));
        return rb;
    }

    /** InviteListAdapter: the account (uid) answers invitations sent to its own addresses. */
    private Object acceptInvite(StandInServer.Call call) throws Exception {
        RequestBase rq = call.rb();
        UserPojo account = call.caller();
        if (account == null || rq.getUserList() == null) {
            return StandInServer.fail("No such account.");
        }
        for (UserPojo a : rq.getUserList()) {
            UserPojo inv = invite(a.get_id());
            if (inv == null || !INVITED.equals(String.valueOf(inv.getRegistrationStatus())) || !sentTo(inv, account, false)) {
                return StandInServer.fail("This invitation is not open for you.");
            }
            answer(inv, account, a.getRegistrationStatus());
        }
        RequestBase rb = StandInServer.ok();
        rb.setUser(AuthRoutes.loginView(store, account, rq.getUser() == null ? null : rq.getUser().getAppCode()));
        return rb;
    }

    /** InviteMobileListAdapter: a mobile invitation turned down; the other open ones of that mobile follow. */
    private Object rejectMobileInvite(StandInServer.Call call) throws Exception {
        UserPojo u = call.rb().getUser();
        UserPojo inv = invite(u.get_id());
        if (inv == null || !INVITED.equals(String.valueOf(inv.getRegistrationStatus()))) {
            return StandInServer.fail("This invitation is not open.");
        }
        inv.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.REJECTED);
        inv.setUtime(new Date());
        RequestBase rb = StandInServer.ok();
        rb.setUserList(views(pendingInvites(null, inv.getMobile(), u.getAppCode())));
        return rb;
    }

    /**
     * MobileEmailInviteAdapter: the logged-in account answers an invitation. One sent to a verified
     * address of the account is answered at once; for another address a password is sent there
     * first (OTP_REQUIRED), which VerifyAcceptActivity passes on to signup/verify/action/invite.
     */
    private Object directInvite(StandInServer.Call call) throws Exception {
        RequestBase rq = call.rb();
        UserPojo account = call.caller();
        if (account == null || rq.getUserList() == null) {
            return StandInServer.fail("No such account.");
        }
        for (UserPojo a : rq.getUserList()) {
            UserPojo inv = invite(a.get_id());
            if (inv == null || !INVITED.equals(String.valueOf(inv.getRegistrationStatus()))) {
                return StandInServer.fail("This invitation has already been answered.");
            }
            if (!sentTo(inv, account, true)) {
                sendCode(address(inv), "password");
                return failWith("OTP_REQUIRED", "A password has been sent to " + address(inv) + ".");
            }
            answer(inv, account, a.getRegistrationStatus());
        }
        RequestBase rb = StandInServer.ok();
        rb.setUser(AuthRoutes.loginView(store, account, rq.getUser().getAppCode()));
        return rb;
    }

    /** VerifyAcceptActivity: the password sent to the invited address proves it; the invitation is answered. */
    private Object verifyAndAnswer(StandInServer.Call call) throws Exception {
        RequestBase rq = call.rb();
        UserPojo account = call.caller();
        if (account == null || rq.getUserList() == null) {
            return StandInServer.fail("No such account.");
        }
        for (UserPojo a : rq.getUserList()) {
            UserPojo inv = invite(a.get_id());
            if (inv == null || !INVITED.equals(String.valueOf(inv.getRegistrationStatus()))) {
                return StandInServer.fail("This invitation has already been answered.");
            }
            if (!useCode(address(inv), decode(a.getPassword()))) {
                return failWith("INVALID_PASSWORD", "Invalid password.");
            }
            answer(inv, account, a.getRegistrationStatus());
        }
        RequestBase rb = StandInServer.ok();
        rb.setUser(AuthRoutes.loginView(store, account, rq.getUser().getAppCode()));
        return rb;
    }

    /** A new password to the invited address of each invitation named. */
    private Object resendInvitePassword(StandInServer.Call call) throws Exception {
        List<UserPojo> sent = new ArrayList<>();
        for (UserPojo a : call.rb().getUserList() == null ? new ArrayList<UserPojo>() : call.rb().getUserList()) {
            UserPojo inv = a.get_id() == null ? null : invite(a.get_id());
            String to = address(inv != null ? inv : a);
            if (to != null) {
                sendCode(to, "password");
                sent.add(inv != null ? view(inv) : a);
            }
        }
        if (sent.isEmpty()) {
            return StandInServer.fail("No address to send the password to.");
        }
        RequestBase rb = StandInServer.ok();
        rb.setUserList(sent);
        return rb;
    }

    // ---------------------------------------------------------------- helpers

    private static RequestBase failWith(String errorCode, String message) {
        RequestBase rb = StandInServer.fail(message);
        rb.setErrorCode(errorCode);
        return rb;
    }

    private static String decode(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The e-mail ID of a request's user, else its mobile number, else its login id. */
    private static String address(UserPojo u) {
        if (u == null) {
            return null;
        }
        String a = u.getEmail() != null && !u.getEmail().isEmpty() ? u.getEmail()
                : u.getMobile() != null && !u.getMobile().isEmpty() ? u.getMobile() : u.getLoginId();
        return a == null || a.trim().isEmpty() ? null : a.trim();
    }

    private static boolean isEmail(String address) {
        return address.contains("@");
    }

    private List<UserPojo> accounts(String address) {
        return store.all("users", (UserPojo a) -> address.equalsIgnoreCase(a.getEmail()) || address.equals(a.getMobile()));
    }

    /** An account as the pickers list it: no password. */
    private UserPojo accountEntry(UserPojo a) {
        UserPojo e = new UserPojo();
        e.set_id(a.get_id());
        e.setLoginId(a.getLoginId());
        e.setFullname(a.getFullname());
        e.setEmail(a.getEmail());
        e.setMobile(a.getMobile());
        return e;
    }

    /** A new password or OTP for an address, in place of any earlier one, "sent" to the log. */
    void sendCode(String address, String what) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        store.<OtpPojo>table("otps").removeIf(o -> address.equalsIgnoreCase(isEmail(address) ? o.getEmail() : o.getMobile()));
        OtpPojo o = new OtpPojo();
        if (isEmail(address)) {
            o.setEmail(address);
            o.setEmailOtp(code);
        } else {
            o.setMobile(address);
            o.setMobileOtp(code);
        }
        o.setOtpDate(new Date());
        store.table("otps").add(o);
        server.log(what + " for " + address + ": " + code);
    }

    /** Whether the code is the one sent to the address; a right code is used up. */
    private boolean useCode(String address, String code) {
        OtpPojo o = code(address, code);
        return o != null && store.table("otps").remove(o);
    }

    /** The code sent to the address, if it is this one; null otherwise. */
    private OtpPojo code(String address, String code) {
        if (address == null || code == null) {
            return null;
        }
        return store.find("otps", (OtpPojo x) -> isEmail(address)
                ? address.equalsIgnoreCase(x.getEmail()) && code.equals(x.getEmailOtp())
                : address.equals(x.getMobile()) && code.equals(x.getMobileOtp()));
    }

    private void verified(String address) {
        if (!store.table("verified").contains(address.toLowerCase())) {
            store.table("verified").add(address.toLowerCase());
        }
    }

    private UserPojo newAccount(UserPojo u, String loginId, String password) {
        UserPojo a = new UserPojo();
        a.set_id(store.newId());
        a.setLoginId(loginId);
        a.setPassword(password);
        a.setFirstname(u.getFirstname());
        a.setLastname(u.getLastname());
        a.setFullname(((u.getFirstname() == null ? "" : u.getFirstname()) + " "
                + (u.getLastname() == null ? "" : u.getLastname())).trim());
        a.setGender(u.getGender());
        a.setBirthDate(u.getBirthDate());
        if (u.getEmail() != null) {
            a.setEmail(u.getEmail());
            a.setEmailVerified(store.table("verified").contains(u.getEmail().toLowerCase()));
        }
        if (u.getMobile() != null) {
            a.setMobile(u.getMobile());
            a.setMobileVerified(store.table("verified").contains(u.getMobile()));
        }
        a.setCtime(new Date());
        store.table("users").add(a);
        server.log("account " + loginId + " registered");
        return a;
    }

    /** An app code no institute has yet. */
    private String newAppCode() {
        while (true) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            if (store.find("institutes", (InstitutePojo i) -> code.equals(i.getAppCode())) == null) {
                return code;
            }
        }
    }

    private RolePojo role(String name) {
        return store.find("roles", (RolePojo r) -> name.equalsIgnoreCase(r.getRolename()));
    }

    private boolean isAdmin(UserPojo account, String instId) {
        RolePojo admin = role("Admin");
        return store.find("members", (MappingUserInfo m) -> account.get_id().equals(m.getUid())
                && m.getInst_id().equals(instId) && admin.get_id().equals(m.getRoleid())) != null;
    }

    private UserPojo invite(String id) {
        return id == null ? null : store.find("invites", (UserPojo i) -> id.equals(i.get_id()));
    }

    /**
     * The open invitations sent to the e-mail ID or mobile number, in the institutes of the app
     * code (all with "0").
     */
    private List<UserPojo> pendingInvites(String email, String mobile, String appCode) {
        return store.all("invites", (UserPojo i) -> INVITED.equals(String.valueOf(i.getRegistrationStatus()))
                && ((email != null && email.equalsIgnoreCase(i.getEmail())) || (mobile != null && mobile.equals(i.getMobile())))
                && (appCode == null || "0".equals(appCode) || appCode.equals(AuthRoutes.institute(store, i.getInst_id()).getAppCode())));
    }

    /** Whether the invitation went to an address of the account (a verified one, if asked). */
    private static boolean sentTo(UserPojo inv, UserPojo account, boolean verifiedOnly) {
        boolean email = inv.getEmail() != null && inv.getEmail().equalsIgnoreCase(account.getEmail())
                && (!verifiedOnly || Boolean.TRUE.equals(account.getEmailVerified()));
        boolean mobile = inv.getMobile() != null && inv.getMobile().equals(account.getMobile())
                && (!verifiedOnly || Boolean.TRUE.equals(account.getMobileVerified()));
        return email || mobile;
    }

    /** Accepting makes the account a member in the invitation's role, batches and the rest. */
    private void answer(UserPojo inv, UserPojo account, UserPojo.REGISTRATION_STATUS status) {
        inv.setRegistrationStatus(status == null ? UserPojo.REGISTRATION_STATUS.ACCEPTED : status);
        inv.setUid(account.get_id());
        inv.setUtime(new Date());
        if (inv.getRegistrationStatus() != UserPojo.REGISTRATION_STATUS.ACCEPTED
                || store.find("members", (MappingUserInfo m) -> account.get_id().equals(m.getUid())
                && inv.getInst_id().equals(m.getInst_id()) && inv.getRoleid().equals(m.getRoleid())) != null) {
            return;
        }
        MappingUserInfo m = new MappingUserInfo();
        m.setUid(account.get_id());
        m.setInst_id(inv.getInst_id());
        m.setRoleid(inv.getRoleid());
        m.setDefaultrole(store.find("members", (MappingUserInfo x) -> account.get_id().equals(x.getUid())) == null);
        m.setBranchidList(copy(inv.getBranchidList()));
        m.setCourseidList(copy(inv.getCourseidList()));
        m.setGroupidList(copy(inv.getGroupidList()));
        m.setSubjectidList(copy(inv.getSubjectidList()));
        m.setParentOfUId(inv.getParentOfUId());
        store.table("members").add(m);
        server.log(account.getLoginId() + " joined " + AuthRoutes.institute(store, inv.getInst_id()).getIname()
                + " as " + store.find("roles", (RolePojo r) -> r.get_id().equals(inv.getRoleid())).getRolename());
    }

    private static List<String> copy(List<String> ids) {
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    private List<UserPojo> views(List<UserPojo> invites) {
        List<UserPojo> out = new ArrayList<>();
        for (UserPojo i : invites) {
            out.add(view(i));
        }
        return out;
    }

    /** An invitation as the lists show it: with the institute, role, batch and child named. */
    private UserPojo view(UserPojo inv) {
        UserPojo v = store.copy(inv);
        v.setInst_name(AuthRoutes.institute(store, inv.getInst_id()).getIname());
        RolePojo r = store.find("roles", (RolePojo x) -> x.get_id().equals(inv.getRoleid()));
        v.setRolename(r == null ? null : r.getRolename());
        List<UserFolderGroup> groups = new ArrayList<>();
        for (String g : copy(inv.getGroupidList())) {
            UserFolderGroup b = store.find("batches", (UserFolderGroup x) -> x.get_id().equals(g));
            if (b != null) {
                groups.add(store.copy(b));
            }
        }
        v.setGroupList(groups);
        if (inv.getParentOfUId() != null) {
            UserPojo child = store.find("users", (UserPojo x) -> x.get_id().equals(inv.getParentOfUId()));
            if (child != null) {
                v.setParentOfUser(accountEntry(child));
            }
        }
        return v;
    }
}
