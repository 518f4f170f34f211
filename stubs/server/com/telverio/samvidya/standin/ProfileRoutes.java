package com.telverio.samvidya.standin;

import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.MasterAcademicInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Part of the backend stand-in: the user's profile, password, education and address details,
 * e-mail / mobile verification, profile photos, parent invitations and the activity log.
 */
public class ProfileRoutes {

    /** One line of a user's activity log; without inst_id and roleid it belongs to every role. */
    public static class ActivityLog {
        public String uid;
        public String inst_id;
        public String roleid;
        public Date date;
        public String text;
    }

    /** A profile photo of a user in an institute, as uploaded. */
    public static class Photo {
        public String uid;
        public String inst_id;
        public byte[] data;
    }

    /** An OTP sent to an e-mail address or mobile number of an account. */
    public static class Otp {
        public String uid;
        public String target;
        public String code;
    }

    private final StandInServer server;
    private final Store store;

    ProfileRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
        store.define("activityLogs", ActivityLog.class);
        store.define("photos", Photo.class);
        store.define("verifyOtps", Otp.class);
        // parents invited by students, with parentOfUId and inst_id of the student
        store.define("parentInvites", UserPojo.class);
        // the choices of the education form, each with its type
        store.define("academicInfoMaster", MasterAcademicInfo.class);

        server.route("samweb/rest/user/getprofile", this::getProfile);
        server.route("samweb/rest/user/editprofile", this::editProfile);
        server.route("samweb/rest/user/chpasswd", this::changePassword);
        server.route("samweb/pub/rest/pubrest/getAcademicInfoMaster", this::academicInfoMaster);
        server.route("samweb/rest/user/getaddresseducationdetails", this::getAddressEducation);
        server.route("samweb/rest/user/addresseducationdetails", this::setAddressEducation);
        server.route("samweb/rest/parent/invite", this::parentInvite);
        server.route("samweb/rest/user/verifyNow/generateOtp", this::generateOtp);
        server.route("samweb/rest/user/verify", this::verify);
        server.route("samweb/rest/user/changeEmailOrMobile", this::changeEmailOrMobile);
        server.route("samweb/rest/file/upropic", this::uploadPhoto);
        server.route("samweb/rest/file/delete/upropic", this::deletePhoto);
        server.route("samweb/pub/rest/pubrest/dpropic/{uid}/{instId}/{sex}", this::photo);
        server.route("samweb/rest/activity/logs", this::activityLog);
    }

    /** The account, its institutes and, per role, the institute, the role and the membership. */
    private Object getProfile(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        if (account == null) {
            return StandInServer.fail("No account with this login ID.");
        }
        RequestBase rb = StandInServer.ok();
        rb.setUser(profileView(account));
        List<InstitutePojo> insts = new ArrayList<>();
        List<RequestBase> roles = new ArrayList<>();
        for (MappingUserInfo m : store.all("members", (MappingUserInfo m) -> account.get_id().equals(m.getUid()))) {
            InstitutePojo inst = store.copy(AuthRoutes.institute(store, m.getInst_id()));
            if (insts.stream().noneMatch(i -> i.get_id().equals(inst.get_id()))) {
                insts.add(inst);
            }
            RequestBase role = new RequestBase();
            role.setInst(inst);
            role.setRole(store.copy(store.find("roles", (RolePojo r) -> r.get_id().equals(m.getRoleid()))));
            role.setMappingUserInfo(membershipView(m, role));
            roles.add(role);
        }
        rb.setInstList(insts);
        rb.setRblist(roles);
        return rb;
    }

    private UserPojo profileView(UserPojo account) {
        UserPojo user = store.copy(account);
        user.setPassword(null);
        user.setUid(account.get_id());
        return user;
    }

    /** The membership with the names of its role and institute and its batches, courses, branches, subjects. */
    private MappingUserInfo membershipView(MappingUserInfo m, RequestBase role) {
        MappingUserInfo info = store.copy(m);
        info.setRolename(role.getRole().getRolename());
        info.setInst_name(role.getInst().getIname());
        info.setGroupList(byIds("batches", m.getGroupidList(), UserFolderGroup::get_id));
        info.setCourseList(byIds("courses", m.getCourseidList(), CoursePojo::get_id));
        info.setBranchList(byIds("branches", m.getBranchidList(), BranchPojo::get_id));
        info.setSubjectList(byIds("subjects", m.getSubjectidList(), SubjectPojo::get_id));
        return info;
    }

    private <T> List<T> byIds(String table, List<String> ids, java.util.function.Function<T, String> id) {
        List<T> out = new ArrayList<>();
        if (ids != null) {
            for (T t : store.<T>table(table)) {
                if (ids.contains(id.apply(t))) {
                    out.add(store.copy(t));
                }
            }
        }
        return out;
    }

    /**
     * The name (first and last name together, as the profile's name dialog sends them), gender and
     * birth date; what the request leaves out stays.
     */
    private Object editProfile(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        UserPojo edit = call.rb().getUser();
        if (account == null || edit == null) {
            return StandInServer.fail("No account with this login ID.");
        }
        if (edit.getFirstname() != null) {
            account.setFirstname(edit.getFirstname());
            account.setLastname(edit.getLastname());
            account.setFullname(edit.getLastname() == null ? edit.getFirstname()
                    : edit.getFirstname() + " " + edit.getLastname());
            log(account, null, null, "Changed the name to " + account.getFullname());
        }
        if (edit.getGender() != null || edit.getBirthDate() != null) {
            if (edit.getGender() != null) {
                account.setGender(edit.getGender());
            }
            if (edit.getBirthDate() != null) {
                account.setBirthDate(edit.getBirthDate());
            }
            log(account, null, null, "Updated the personal information");
        }
        RequestBase rb = StandInServer.ok();
        rb.setUser(profileView(account));
        return rb;
    }

    /** The old password (Base64, as the app sends it) must be the account's. */
    private Object changePassword(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        UserPojo user = call.rb().getUser();
        if (account == null || user == null || user.getPassword() == null) {
            return StandInServer.fail("No account with this login ID.");
        }
        if (user.getOldpassword() == null || !account.getPassword().equals(decode(user.getOldpassword()))) {
            RequestBase rb = StandInServer.fail("Old password does not match.");
            rb.setErrorCode("PASSWD_NOT_MATCHING");
            return rb;
        }
        account.setPassword(decode(user.getPassword()));
        log(account, null, null, "Changed the password");
        return StandInServer.ok();
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    /** Every choice of the education form, by its type. */
    private Object academicInfoMaster(StandInServer.Call call) {
        Map<CoreEnum.ACADEMIC_INFO_TYPE, List<MasterAcademicInfo>> map = new EnumMap<>(CoreEnum.ACADEMIC_INFO_TYPE.class);
        for (MasterAcademicInfo info : store.<MasterAcademicInfo>table("academicInfoMaster")) {
            map.computeIfAbsent(info.getType(), t -> new ArrayList<>()).add(store.copy(info));
        }
        RequestBase rb = StandInServer.ok();
        rb.setMasterAcademicInfo(map);
        return rb;
    }

    private Object getAddressEducation(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        if (account == null) {
            return StandInServer.fail("No account with this login ID.");
        }
        UserPojo user = new UserPojo();
        user.set_id(account.get_id());
        user.setAddress(store.copy(account.getAddress()));
        user.setEducationDetails(store.copy(account.getEducationDetails()));
        RequestBase rb = StandInServer.ok();
        rb.setUser(user);
        return rb;
    }

    /** The address or the education details, whichever the request carries, replace the stored ones. */
    private Object setAddressEducation(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        UserPojo user = call.rb().getUser();
        if (account == null || user == null) {
            return StandInServer.fail("No account with this login ID.");
        }
        if (user.getAddress() != null) {
            account.setAddress(store.copy(user.getAddress()));
            log(account, null, null, "Updated the address");
        }
        if (user.getEducationDetails() != null) {
            account.setEducationDetails(store.copy(user.getEducationDetails()));
            log(account, null, null, "Updated the education details");
        }
        return getAddressEducation(call);
    }

    /** The parent's invitation goes to the e-mail address or mobile number given: here, into the log. */
    private Object parentInvite(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        UserPojo user = call.rb().getUser();
        UserPojo parent = user == null ? null : user.getParent1() != null ? user.getParent1() : user.getParent2();
        if (account == null || parent == null) {
            return StandInServer.fail("No parent to invite.");
        }
        UserPojo invite = store.copy(parent);
        invite.set_id(store.newId());
        invite.setParentOfUId(account.get_id());
        invite.setInst_id(user.getInst_id());
        store.table("parentInvites").add(invite);
        String to = invite.getEmail() != null ? invite.getEmail() : invite.getMobile();
        server.log("parent invitation for " + invite.getFirstname() + " " + invite.getLastname() + " sent to " + to);
        log(account, user.getInst_id(), user.getRoleid(), "Invited " + invite.getFirstname() + " as parent");
        RequestBase rb = StandInServer.ok();
        rb.setUser(profileView(account));
        return rb;
    }

    /** Sends an OTP to the e-mail address or mobile number of the request (the account's own). */
    private Object generateOtp(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        UserPojo user = call.rb().getUser();
        if (account == null || user == null) {
            return StandInServer.fail("No account with this login ID.");
        }
        return sendOtp(account, user.getEmail() != null ? account.getEmail() : account.getMobile());
    }

    private RequestBase sendOtp(UserPojo account, String target) {
        store.<Otp>table("verifyOtps").removeIf(o -> o.uid.equals(account.get_id()) && o.target.equals(target));
        Otp otp = new Otp();
        otp.uid = account.get_id();
        otp.target = target;
        otp.code = String.valueOf(1000 + new Random().nextInt(9000));
        store.table("verifyOtps").add(otp);
        server.log("OTP for " + target + ": " + otp.code);
        RequestBase rb = StandInServer.ok();
        rb.setQuery("VERIFY");
        UserPojo user = new UserPojo();
        user.set_id(account.get_id());
        if (target.equals(account.getEmail())) {
            user.setEmail(target);
        } else {
            user.setMobile(target);
        }
        rb.setUser(user);
        return rb;
    }

    /** Checks the OTP (Base64 in the password field) and marks the e-mail address or mobile number verified. */
    private Object verify(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        UserPojo user = call.rb().getUser();
        if (account == null || user == null || user.getPassword() == null) {
            return StandInServer.fail("No account with this login ID.");
        }
        boolean email = user.getEmail() != null;
        String target = email ? account.getEmail() : account.getMobile();
        String code = decode(user.getPassword());
        Otp otp = store.find("verifyOtps", (Otp o) -> o.uid.equals(account.get_id()) && o.target.equals(target));
        if (otp == null || !otp.code.equals(code)) {
            RequestBase rb = StandInServer.fail("Invalid OTP.");
            rb.setErrorCode("INVALID_OTP");
            return rb;
        }
        store.table("verifyOtps").remove(otp);
        if (email) {
            account.setEmailVerified(true);
        } else {
            account.setMobileVerified(true);
        }
        log(account, null, null, "Verified " + target);
        RequestBase rb = StandInServer.ok();
        rb.setUser(profileView(account));
        return rb;
    }

    /** A new (or first) e-mail address or mobile number, unverified until its OTP comes back. */
    private Object changeEmailOrMobile(StandInServer.Call call) throws Exception {
        UserPojo account = call.caller();
        UserPojo user = call.rb().getUser();
        if (account == null || user == null) {
            return StandInServer.fail("No account with this login ID.");
        }
        boolean email = user.getEmail() != null;
        String value = email ? user.getEmail().trim() : user.getMobile();
        if (value == null || value.isEmpty()) {
            return StandInServer.fail(email ? "Please enter an e-mail address." : "Please enter a mobile number.");
        }
        UserPojo other = store.user(value);
        if (other != null && other != account) {
            RequestBase rb = StandInServer.fail((email ? "This e-mail address" : "This mobile number") + " is already registered.");
            rb.setErrorCode("ALREADY_REGISTERED");
            return rb;
        }
        if (email) {
            account.setEmail(value);
            account.setEmailVerified(false);
        } else {
            account.setMobile(value);
            account.setMobileVerified(false);
        }
        log(account, null, null, "Changed the " + (email ? "e-mail address" : "mobile number") + " to " + value);
        return sendOtp(account, value);
    }

    /** The photo of the user (uid) in the institute (inst_id) that the parts name. */
    private Object uploadPhoto(StandInServer.Call call) {
        Multipart.Part file = call.part("fileData");
        String uid = call.partText("uid");
        String instId = call.partText("inst_id");
        if (file == null || uid == null) {
            return StandInServer.fail("No photo.");
        }
        store.<Photo>table("photos").removeIf(p -> p.uid.equals(uid) && String.valueOf(p.inst_id).equals(instId));
        Photo photo = new Photo();
        photo.uid = uid;
        photo.inst_id = instId;
        photo.data = file.data;
        store.table("photos").add(photo);
        UserPojo account = store.find("users", (UserPojo u) -> u.get_id().equals(uid));
        if (account != null) {
            log(account, instId, call.partText("roleid"), "Changed the profile photo");
        }
        return StandInServer.ok();
    }

    private Object deletePhoto(StandInServer.Call call) throws Exception {
        RequestBase req = call.rb();
        String uid = req.getUser() == null ? null : req.getUser().get_id();
        String instId = req.getInst() != null ? req.getInst().get_id() : req.getUser() == null ? null : req.getUser().getInst_id();
        if (uid == null) {
            return StandInServer.fail("No photo.");
        }
        store.<Photo>table("photos").removeIf(p -> p.uid.equals(uid) && String.valueOf(p.inst_id).equals(instId));
        return StandInServer.ok();
    }

    /** The photo's bytes; without a photo none, and the app keeps its placeholder. */
    private Object photo(StandInServer.Call call) {
        Photo photo = store.find("photos", (Photo p) -> p.uid.equals(call.pathParams.get("uid"))
                && String.valueOf(p.inst_id).equals(call.pathParams.get("instId")));
        return photo == null ? new byte[0] : photo.data;
    }

    /** The role's lines and the user's own, newest first, as HTML the app renders. */
    private Object activityLog(StandInServer.Call call) throws Exception {
        UserPojo user = call.rb().getUser();
        if (user == null || user.get_id() == null) {
            return StandInServer.fail("No role given.");
        }
        String instId = call.rb().getInst() != null ? call.rb().getInst().get_id() : user.getInst_id();
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
        List<ActivityLog> lines = store.all("activityLogs", (ActivityLog l) -> l.uid.equals(user.get_id())
                && (l.inst_id == null || l.inst_id.equals(instId))
                && (l.roleid == null || l.roleid.equals(user.getRoleid())));
        lines.sort((a, b) -> b.date.compareTo(a.date));
        List<String> out = new ArrayList<>();
        for (ActivityLog l : lines) {
            out.add("<b>" + format.format(l.date) + "</b><br/>" + l.text);
        }
        RequestBase rb = StandInServer.ok();
        rb.setListString(out);
        return rb;
    }

    private void log(UserPojo account, String instId, String roleId, String text) {
        ActivityLog l = new ActivityLog();
        l.uid = account.get_id();
        l.inst_id = instId;
        l.roleid = roleId;
        l.date = new Date();
        l.text = text;
        store.table("activityLogs").add(l);
    }
}
