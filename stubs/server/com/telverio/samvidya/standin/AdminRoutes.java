/*
 * Serves the institute-administration and enrolment endpoints from the in-memory Store it shares
 * with StandInServer. The constructor defines its own tables and then registers each route. Each
 * route handler reads the posted RequestBase and answers with StandInServer.ok() or
 * StandInServer.fail(message). Most handlers first find the institute through institute(), which
 * tries the inst id, then the user's institute id, then either app code. Edits change the stored
 * rows in place, while most lists are returned as copies. memberView and requestView turn
 * memberships, invitations and requests into the UserPojo rows the app lists, with their branch,
 * course and batch ids resolved to copies of those rows.
 */
package com.telverio.samvidya.standin;

import com.telverio.samvidya.app.model.AttendanceSettingsModel;
import com.telverio.samvidya.app.model.InstituteSettingsModel;
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: institute administration. The institute's branches, courses,
 * subjects and batches (the shared tables of AuthRoutes); its users: members, invitations sent by
 * the admin ("invites"), join requests of users ("enrolRequests") and visits ("visits"); device
 * reset requests ("resetRequests") and the institute's settings ("instSettings").
 */
public class AdminRoutes {

    private final StandInServer server;
    private final Store store;

    AdminRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
        store.define("invites", UserPojo.class);
        store.define("enrolRequests", UserPojo.class);
        store.define("visits", UserPojo.class);
        store.define("resetRequests", UserPojo.class);
        store.define("instSettings", InstituteSettingsModel.class);

        branchRoutes();
        courseAndSubjectRoutes();
        batchRoutes();
        userRoutes();
        enrolmentRoutes();
        deviceRoutes();
        settingsRoutes();
    }

    // ---------------------------------------------------------------- branches

    private void branchRoutes() {
        server.route("samweb/rest/branch/getall", call -> {
            InstitutePojo inst = institute(call.rb());
            RequestBase rb = StandInServer.ok();
            rb.setBranchList(copies(ofInst("branches", inst)));
            return rb;
        });
        server.route("samweb/rest/branch/insert", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            BranchPojo branch = in.getBranch();
            if (inst == null || branch == null || blank(branch.getBname())) {
                return StandInServer.fail("Please enter branch name");
            }
            branch.set_id(store.newId());
            branch.setInst_id(inst.get_id());
            stamp(branch, call);
            store.table("branches").add(branch);
            RequestBase rb = StandInServer.ok();
            rb.setBranch(store.copy(branch));
            return rb;
        });
        server.route("samweb/rest/branch/update", call -> {
            BranchPojo sent = call.rb().getBranch();
            BranchPojo branch = sent == null ? null : byId("branches", sent.get_id());
            if (branch == null || blank(sent.getBname())) {
                return StandInServer.fail("No such branch.");
            }
            branch.setBname(sent.getBname().trim());
            branch.setUtime(new Date());
            RequestBase rb = StandInServer.ok();
            rb.setBranch(store.copy(branch));
            return rb;
        });
        server.route("samweb/rest/branch/delete", call -> {
            for (BranchPojo b : listOf(call.rb().getBranchList())) {
                store.table("branches").remove(byId("branches", b.get_id()));
                forgetId(b.get_id());
            }
            return StandInServer.ok();
        });
    }

    // ---------------------------------------------------------------- courses and subjects

    private void courseAndSubjectRoutes() {
        // the course tree: the courses under each parent id, "0" for the top level
        server.route("samweb/rest/inst/getselcrslist", call -> {
            Map<String, List<CoursePojo>> tree = new LinkedHashMap<>();
            for (CoursePojo c : this.<CoursePojo>ofInst("courses", institute(call.rb()))) {
                tree.computeIfAbsent(c.getParentId() == null ? "0" : c.getParentId(), k -> new ArrayList<>()).add(store.copy(c));
            }
            RequestBase rb = StandInServer.ok();
            rb.setSelCourseMap(tree);
            return rb;
        });
        server.route("samweb/rest/inst/addNewCourseCustom", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            CoursePojo course = in.getCourse();
            if (inst == null || course == null || blank(course.getName())) {
                return StandInServer.fail("Please enter course name");
            }
            course.set_id(store.newId());
            course.setInst_id(inst.get_id());
            course.setName(course.getName().trim());
            stamp(course, call);
            store.table("courses").add(course);
            RequestBase rb = StandInServer.ok();
            rb.setCourse(store.copy(course));
            return rb;
        });
        server.route("samweb/rest/course/rename", call -> {
            CoursePojo sent = call.rb().getCourse();
            CoursePojo course = sent == null ? null : byId("courses", sent.get_id());
            if (course == null || blank(sent.getName())) {
                return StandInServer.fail("Please enter course name");
            }
            course.setName(sent.getName().trim());
            course.setUtime(new Date());
            RequestBase rb = StandInServer.ok();
            rb.setCourse(store.copy(course));
            return rb;
        });
        // a course goes with the courses below it
        server.route("samweb/rest/inst/deleteCourse", call -> {
            List<String> gone = new ArrayList<>();
            for (CoursePojo c : listOf(call.rb().getSelCourseList())) {
                gone.add(c.get_id());
            }
            for (int i = 0; i < gone.size(); i++) {
                String id = gone.get(i);
                for (CoursePojo child : store.all("courses", (CoursePojo x) -> id.equals(x.getParentId()))) {
                    gone.add(child.get_id());
                }
            }
            for (String id : gone) {
                store.table("courses").remove(byId("courses", id));
                forgetId(id);
            }
            return StandInServer.ok();
        });
        server.route("samweb/rest/inst/addNewSubjectCustom", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            SubjectPojo subject = in.getSubject();
            if (inst == null || subject == null || blank(subject.getName())) {
                return StandInServer.fail("Please enter subject name");
            }
            subject.set_id(store.newId());
            subject.setInst_id(inst.get_id());
            subject.setName(subject.getName().trim());
            stamp(subject, call);
            store.table("subjects").add(subject);
            RequestBase rb = StandInServer.ok();
            rb.setSubject(store.copy(subject));
            return rb;
        });
        server.route("samweb/rest/inst/deleteSubject", call -> {
            for (SubjectPojo s : listOf(call.rb().getSubjectList())) {
                store.table("subjects").remove(byId("subjects", s.get_id()));
                forgetId(s.get_id());
            }
            return StandInServer.ok();
        });
        // everything an institute is made of, for the pickers of many screens
        server.route("samweb/rest/user/getCrsBrch", call -> {
            InstitutePojo inst = institute(call.rb());
            RequestBase rb = StandInServer.ok();
            rb.setUfgList(copies(ofInst("batches", inst)));
            rb.setBranchList(copies(ofInst("branches", inst)));
            rb.setCourseList(copies(ofInst("courses", inst)));
            rb.setSelCourseList(copies(ofInst("courses", inst)));
            rb.setSubjectList(copies(ofInst("subjects", inst)));
            rb.setRoleList(copies(store.<RolePojo>table("roles")));
            // the professors, whom the schedule screens offer
            List<UserPojo> professors = new ArrayList<>();
            for (MappingUserInfo m : this.<MappingUserInfo>ofInst("members", inst)) {
                if ("professor".equalsIgnoreCase(roleName(m.getRoleid()))) {
                    UserPojo a = account(m.getUid());
                    UserPojo p = new UserPojo();
                    p.set_id(a.get_id());
                    p.setFullname(a.getFullname());
                    p.setLoginId(a.getLoginId());
                    p.setRoleid(m.getRoleid());
                    p.setRolename(roleName(m.getRoleid()));
                    professors.add(p);
                }
            }
            rb.setUserList(professors);
            return rb;
        });
    }

    // ---------------------------------------------------------------- batches

    private void batchRoutes() {
        server.route("samweb/rest/user/userFolderGroupInsert", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            UserFolderGroup ufg = in.getUfg();
            if (inst == null || ufg == null || blank(ufg.getUserGroupName())) {
                return StandInServer.fail("Please enter batch name");
            }
            ufg.set_id(store.newId());
            ufg.setInst_id(inst.get_id());
            ufg.setUserGroupName(ufg.getUserGroupName().trim());
            stamp(ufg, call);
            store.table("batches").add(ufg);
            RequestBase rb = StandInServer.ok();
            rb.setUfg(store.copy(ufg));
            return rb;
        });
        // the edit screen sends the name, the exam month and the search flag
        server.route("samweb/rest/user/userFolderGroupUpdate", call -> {
            UserFolderGroup sent = call.rb().getUfg();
            UserFolderGroup ufg = sent == null ? null : byId("batches", sent.get_id());
            if (ufg == null) {
                return StandInServer.fail("No such batch.");
            }
            if (blank(sent.getUserGroupName())) {
                return StandInServer.fail("Please enter batch name");
            }
            ufg.setUserGroupName(sent.getUserGroupName().trim());
            ufg.setAppearExamDate(sent.getAppearExamDate());
            ufg.setAppearExamDateObj(sent.getAppearExamDateObj());
            ufg.setSearchEnable(sent.getSearchEnable());
            ufg.setUtime(new Date());
            RequestBase rb = StandInServer.ok();
            rb.setUfg(store.copy(ufg));
            return rb;
        });
        server.route("samweb/rest/user/userFolderGroupDelete", call -> {
            List<UserFolderGroup> gone = new ArrayList<>();
            for (UserFolderGroup g : listOf(call.rb().getUfgList())) {
                UserFolderGroup ufg = byId("batches", g.get_id());
                if (ufg != null) {
                    store.table("batches").remove(ufg);
                    forgetId(ufg.get_id());
                    gone.add(ufg);
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setUfgList(gone);
            return rb;
        });
        // the members of a batch, branch or course; with flag, also the batches they are in
        server.route("samweb/rest/user/userlisting", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            UserPojo filter = in.getUser() == null ? new UserPojo() : in.getUser();
            List<UserPojo> users = new ArrayList<>();
            List<String> batchIds = new ArrayList<>();
            for (MappingUserInfo m : members(inst)) {
                UserPojo v = memberView(m);
                if (matches(v, filter)) {
                    users.add(v);
                    for (String g : listOf(m.getGroupidList())) {
                        if (!batchIds.contains(g)) {
                            batchIds.add(g);
                        }
                    }
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setUserList(users);
            if (Boolean.TRUE.equals(in.getFlag())) {
                List<UserFolderGroup> batches = new ArrayList<>();
                for (String id : batchIds) {
                    UserFolderGroup g = byId("batches", id);
                    if (g != null) {
                        batches.add(store.copy(g));
                    }
                }
                rb.setUfgList(batches);
            }
            return rb;
        });
    }

    // ---------------------------------------------------------------- users

    private void userRoutes() {
        // the user tabs: REGISTERED members, INVITED invitations, USER_TO_INST pending join
        // requests, ISPUBLIC members who joined by request, VISITED_LOG visits; filtered and paged
        server.route("samweb/rest/user/filter/userlist/{flag}", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            UserPojo filter = in.getUser() == null ? new UserPojo() : in.getUser();
            List<UserPojo> all = new ArrayList<>();
            for (UserPojo v : userList(call.pathParams.get("flag"), inst)) {
                if (matches(v, filter) && matchesQuery(v, in.getQuery(), in.getQueryKey())) {
                    all.add(v);
                }
            }
            int size = filter.getPageSize() == null ? all.size() : filter.getPageSize();
            int page = filter.getPageNumber() == null ? 1 : filter.getPageNumber();
            int from = Math.min(all.size(), (page - 1) * size);
            RequestBase rb = StandInServer.ok();
            rb.setUserList(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
            UserPojo total = new UserPojo();
            total.setCount(all.size());
            rb.setUser(total);
            return rb;
        });
        // what the detail screen lists for one user: a member's roles in the institute, or the
        // invitation or request itself
        server.route("samweb/rest/user/userInfo/{flag}", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            UserPojo who = in.getUserInfo();
            List<UserPojo> out = new ArrayList<>();
            if (who != null) {
                String flag = call.pathParams.get("flag");
                if ("INVITED".equalsIgnoreCase(flag) || "USER_TO_INST".equalsIgnoreCase(flag)) {
                    UserPojo row = byId("INVITED".equalsIgnoreCase(flag) ? "invites" : "enrolRequests", who.get_id());
                    if (row != null) {
                        out.add(requestView(row));
                    }
                } else {
                    String uid = who.getUid() != null ? who.getUid() : who.get_id();
                    for (MappingUserInfo m : members(inst)) {
                        if (m.getUid().equals(uid)) {
                            out.add(memberView(m));
                        }
                    }
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setUserList(out);
            return rb;
        });
        // the admin's edit of one member (or invitation): role, branch, course, batch, subjects,
        // devices, exam date
        server.route("samweb/rest/user/updateMUInfo", call -> {
            RequestBase in = call.rb();
            List<UserPojo> updated = new ArrayList<>();
            for (UserPojo u : listOf(in.getUserList())) {
                UserPojo invite = byId("invites", u.get_id());
                if (invite != null && u.getUid() == null) {
                    invite.setRoleid(u.getRoleid());
                    invite.setBranchidList(u.getBranchidList());
                    invite.setCourseidList(u.getCourseidList());
                    invite.setGroupidList(u.getGroupidList());
                    invite.setSubjectidList(u.getSubjectidList());
                    invite.setAllowedDevices(u.getAllowedDevices());
                    invite.setAppearExamDate(u.getAppearExamDate());
                    invite.setAppearExamDateObj(u.getAppearExamDateObj());
                    invite.setUtime(new Date());
                    updated.add(requestView(invite));
                    continue;
                }
                MappingUserInfo m = member(u, institute(in));
                if (m == null) {
                    return StandInServer.fail("No such user in the institute.");
                }
                if (u.getRoleid() != null && byId("roles", u.getRoleid()) != null) {
                    m.setRoleid(u.getRoleid());
                }
                m.setBranchidList(u.getBranchidList());
                m.setCourseidList(u.getCourseidList());
                m.setGroupidList(u.getGroupidList());
                m.setSubjectidList(u.getSubjectidList());
                m.setAppearExamDate(u.getAppearExamDate());
                m.setAppearExamDateObj(u.getAppearExamDateObj());
                m.setRollNo(u.getRollNo());
                m.setUniversityCode(u.getUniversityCode());
                m.setUniversityName(u.getUniversityName());
                m.setUtime(new Date());
                UserPojo account = account(m.getUid());
                if (u.getAllowedDevices() != null) {
                    account.setAllowedDevices(u.getAllowedDevices());
                }
                updated.add(memberView(m));
            }
            RequestBase rb = StandInServer.ok();
            rb.setUserList(updated);
            return rb;
        });
        // from the user tabs: a list of users to take out of the institute; from the detail
        // screen: one user to take out of the batches it names
        server.route("samweb/rest/user/deletefrominstitute", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            if (in.getUserList() == null && in.getUser() != null) {
                UserPojo u = in.getUser();
                if (store.table("invites").remove(byId("invites", u.get_id()))) {
                    return StandInServer.ok();
                }
                MappingUserInfo m = member(u, inst);
                if (m == null) {
                    return StandInServer.fail("No such user in the institute.");
                }
                if (u.getGroupidList() != null && m.getGroupidList() != null) {
                    m.getGroupidList().removeAll(u.getGroupidList());
                } else {
                    store.table("members").remove(m);
                }
                return StandInServer.ok();
            }
            for (UserPojo u : listOf(in.getUserList())) {
                if (store.table("invites").remove(byId("invites", u.get_id()))
                        || store.table("visits").remove(byId("visits", u.get_id()))) {
                    continue;
                }
                String uid = u.getUid() != null ? u.getUid() : u.get_id();
                store.table("members").removeIf(x -> {
                    MappingUserInfo m = (MappingUserInfo) x;
                    return m.getUid().equals(uid) && inst != null && inst.get_id().equals(m.getInst_id());
                });
            }
            return StandInServer.ok();
        });
        // invitations: the e-mail or SMS the backend would send goes into the log
        server.route("samweb/rest/user/inviteUser", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            List<UserPojo> sent = new ArrayList<>();
            for (UserPojo u : listOf(in.getUserList())) {
                if (blank(u.getEmail()) && blank(u.getMobile())) {
                    return StandInServer.fail("Please add e-mail or mobile number of " + u.getFullname());
                }
                UserPojo invite = store.find("invites", (UserPojo x) -> x.getInst_id().equals(inst.get_id())
                        && (same(x.getEmail(), u.getEmail()) || same(x.getMobile(), u.getMobile())));
                if (invite == null) {
                    invite = u;
                    invite.set_id(store.newId());
                    store.table("invites").add(invite);
                } else {
                    invite.setRoleid(u.getRoleid());
                    invite.setBranchidList(u.getBranchidList());
                    invite.setCourseidList(u.getCourseidList());
                    invite.setGroupidList(u.getGroupidList());
                    invite.setSubjectidList(u.getSubjectidList());
                }
                invite.setInst_id(inst.get_id());
                invite.setInst_name(inst.getIname());
                invite.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
                stamp(invite, call);
                String to = blank(invite.getEmail()) ? invite.getMobile() : invite.getEmail();
                server.log("invitation to " + to + ": join " + inst.getIname() + " as " + roleName(invite.getRoleid()));
                // with it, the password of the invited person's first login
                server.signUp.sendCode(to, "password");
                sent.add(requestView(invite));
            }
            RequestBase rb = StandInServer.ok();
            rb.setUserList(sent);
            return rb;
        });
    }

    private List<UserPojo> userList(String flag, InstitutePojo inst) {
        List<UserPojo> out = new ArrayList<>();
        if (inst == null) {
            return out;
        }
        switch (flag.toUpperCase()) {
            case "INVITED":
                for (UserPojo i : store.all("invites", (UserPojo x) -> inst.get_id().equals(x.getInst_id())
                        && x.getRegistrationStatus() == UserPojo.REGISTRATION_STATUS.INVITED)) {
                    UserPojo v = requestView(i);
                    v.setRegistrationId(i.get_id());
                    out.add(v);
                }
                break;
            case "USER_TO_INST":
                for (UserPojo r : pendingRequests(inst)) {
                    out.add(requestView(r));
                }
                break;
            case "VISITED_LOG":
                for (UserPojo v : store.all("visits", (UserPojo x) -> inst.get_id().equals(x.getInst_id()))) {
                    out.add(store.copy(v));
                }
                break;
            case "ISPUBLIC":
                for (MappingUserInfo m : members(inst)) {
                    String uid = m.getUid();
                    if (store.find("enrolRequests", (UserPojo r) -> uid.equals(r.getUid()) && inst.get_id().equals(r.getInst_id())
                            && r.getRegistrationStatus() == UserPojo.REGISTRATION_STATUS.ACCEPTED) != null) {
                        out.add(memberView(m));
                    }
                }
                break;
            default:
                for (MappingUserInfo m : members(inst)) {
                    out.add(memberView(m));
                }
        }
        return out;
    }

    // ---------------------------------------------------------------- enrolment

    private void enrolmentRoutes() {
        // with a query: the institutes whose name holds it; without: the batches of the institute
        // (named by id, by app code, or the user's own) open to search, each marked with where the
        // user stands
        server.route("samweb/rest/registration/self/signup", call -> {
            RequestBase in = call.rb();
            RequestBase rb = StandInServer.ok();
            if (in.getQuery() != null) {
                String query = in.getQuery() == null ? "" : in.getQuery().toLowerCase();
                String appCode = in.getInst() == null ? null : in.getInst().getAppCode();
                List<InstitutePojo> found = new ArrayList<>();
                for (InstitutePojo i : store.<InstitutePojo>table("institutes")) {
                    if (i.getIname().toLowerCase().contains(query) && Boolean.TRUE.equals(settings(i).getInstSearchEnabled())
                            && (appCode == null || "0".equals(appCode) || appCode.equals(i.getAppCode()))) {
                        found.add(store.copy(i));
                    }
                }
                rb.setQuery(in.getQuery());
                rb.setInstList(found);
                return rb;
            }
            InstitutePojo inst = institute(in);
            if (inst == null) {
                return StandInServer.fail("No such institute.");
            }
            String uid = in.getUser() != null && in.getUser().get_id() != null ? in.getUser().get_id()
                    : call.caller() == null ? null : call.caller().get_id();
            List<UserFolderGroup> batches = new ArrayList<>();
            for (UserFolderGroup g : this.<UserFolderGroup>ofInst("batches", inst)) {
                if (Boolean.TRUE.equals(g.getSearchEnable())) {
                    UserFolderGroup v = store.copy(g);
                    v.setInviteStatus(batchStatus(uid, inst, g.get_id()));
                    batches.add(v);
                }
            }
            rb.setInst(store.copy(inst));
            rb.setUfgList(batches);
            return rb;
        });
        server.route("samweb/rest/registration/self/request/userToinst", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            if (inst == null) {
                return StandInServer.fail("No such institute.");
            }
            if (!Boolean.TRUE.equals(settings(inst).getUserEnrollmentRequest())) {
                return StandInServer.fail(inst.getIname() + " does not take enrolment requests.");
            }
            List<UserPojo> added = new ArrayList<>();
            for (UserPojo u : listOf(in.getUserList())) {
                String uid = u.getUid() != null ? u.getUid() : call.caller().get_id();
                for (String g : listOf(u.getGroupidList())) {
                    String status = batchStatus(uid, inst, g);
                    if (status != null) {
                        return StandInServer.fail("ACCEPTED".equals(status) ? "You are already in this batch."
                                : "You have already asked to join this batch.");
                    }
                }
                u.set_id(store.newId());
                u.setUid(uid);
                u.setInst_id(inst.get_id());
                u.setInst_name(inst.getIname());
                u.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
                stamp(u, call);
                store.table("enrolRequests").add(u);
                added.add(requestView(u));
            }
            RequestBase rb = StandInServer.ok();
            rb.setUserList(added);
            return rb;
        });
        // IN: the institute's pending requests, the custom ones first, then one group per batch;
        // the sign-ups (visits) as the user list. OUT: the caller's own requests.
        server.route("samweb/rest/registration/self/signup/getRequest", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            RequestBase rb = StandInServer.ok();
            rb.setInst(store.copy(inst));
            if ("OUT".equalsIgnoreCase(in.getQuery())) {
                String uid = call.caller().get_id();
                List<UserPojo> mine = new ArrayList<>();
                for (UserPojo r : store.all("enrolRequests", (UserPojo x) -> uid.equals(x.getUid()))) {
                    mine.add(0, requestView(r));
                }
                rb.setUserList(mine);
                return rb;
            }
            List<UserFolderGroup> groups = new ArrayList<>();
            Map<String, UserFolderGroup> byBatch = new LinkedHashMap<>();
            UserFolderGroup custom = null;
            for (UserPojo r : pendingRequests(inst)) {
                UserPojo v = requestView(r);
                if (r.getGroupidList() == null || r.getGroupidList().isEmpty()) {
                    if (custom == null) {
                        custom = new UserFolderGroup();
                        custom.setUserGroupName("Custom Requests");
                        custom.setUserList(new ArrayList<>());
                    }
                    custom.getUserList().add(v);
                } else {
                    String g = r.getGroupidList().get(0);
                    UserFolderGroup group = byBatch.get(g);
                    if (group == null) {
                        UserFolderGroup batch = byId("batches", g);
                        group = batch == null ? new UserFolderGroup() : store.copy(batch);
                        group.setUserList(new ArrayList<>());
                        byBatch.put(g, group);
                    }
                    group.getUserList().add(v);
                }
            }
            if (custom != null) {
                groups.add(custom);
            }
            groups.addAll(byBatch.values());
            rb.setUfgList(groups);
            rb.setUserList(userList("VISITED_LOG", inst));
            return rb;
        });
        // the admin's answer to requests; a user that names no request is enrolled at once
        server.route("samweb/rest/registration/self/signup/action", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            for (UserPojo u : listOf(in.getUserList())) {
                UserPojo r = byId("enrolRequests", u.get_id());
                UserPojo.REGISTRATION_STATUS answer = u.getRegistrationStatus();
                if (r == null) {
                    if (answer == UserPojo.REGISTRATION_STATUS.ACCEPTED && u.getUid() != null && inst != null) {
                        enrol(u.getUid(), inst, u.getRoleid(), u.getGroupidList());
                        continue;
                    }
                    return StandInServer.fail("No such request.");
                }
                if (r.getRegistrationStatus() != UserPojo.REGISTRATION_STATUS.INVITED) {
                    return StandInServer.fail("This request has already been answered.");
                }
                r.setRegistrationStatus(answer);
                r.setUtime(new Date());
                r.setUname(call.caller().getFullname());
                if (answer == UserPojo.REGISTRATION_STATUS.ACCEPTED) {
                    enrol(r.getUid(), AuthRoutes.institute(store, r.getInst_id()), r.getRoleid(), r.getGroupidList());
                }
            }
            return StandInServer.ok();
        });
        // the institute's answered requests
        server.route("samweb/rest/registration/self/signup/history", call -> {
            InstitutePojo inst = institute(call.rb());
            List<UserPojo> done = new ArrayList<>();
            for (UserPojo r : store.all("enrolRequests", (UserPojo x) -> inst != null && inst.get_id().equals(x.getInst_id())
                    && x.getRegistrationStatus() != UserPojo.REGISTRATION_STATUS.INVITED)) {
                done.add(0, requestView(r));
            }
            RequestBase rb = StandInServer.ok();
            rb.setUserList(done);
            return rb;
        });
        server.route("samweb/rest/registration/self/signup/withdraw", call -> {
            for (UserPojo u : listOf(call.rb().getUserList())) {
                UserPojo r = byId("enrolRequests", u.get_id());
                if (r == null || r.getRegistrationStatus() != UserPojo.REGISTRATION_STATUS.INVITED) {
                    return StandInServer.fail("This request has already been answered.");
                }
                store.table("enrolRequests").remove(r);
            }
            return StandInServer.ok();
        });
        server.route("samweb/rest/registration/self/visit", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            UserPojo caller = call.caller();
            if (inst != null && caller != null && Boolean.TRUE.equals(settings(inst).getUserVisitSignUp())) {
                UserPojo visit = new UserPojo();
                visit.set_id(store.newId());
                visit.setUid(caller.get_id());
                visit.setInst_id(inst.get_id());
                visit.setFullname(caller.getFullname());
                visit.setEmail(caller.getEmail());
                visit.setMobile(caller.getMobile());
                visit.setCtime(new Date());
                store.table("visits").add(visit);
            }
            return StandInServer.ok();
        });
        server.route("samweb/rest/registration/self/visit/delete", call -> {
            for (UserPojo u : listOf(call.rb().getUserList())) {
                store.table("visits").remove(byId("visits", u.get_id()));
            }
            return StandInServer.ok();
        });
    }

    /** Where the user stands with a batch: ACCEPTED (in it), INVITED (asked to join) or null. */
    private String batchStatus(String uid, InstitutePojo inst, String batchId) {
        if (uid == null) {
            return null;
        }
        for (MappingUserInfo m : members(inst)) {
            if (uid.equals(m.getUid()) && listOf(m.getGroupidList()).contains(batchId)) {
                return UserPojo.REGISTRATION_STATUS.ACCEPTED.name();
            }
        }
        UserPojo pending = store.find("enrolRequests", (UserPojo r) -> uid.equals(r.getUid())
                && r.getRegistrationStatus() == UserPojo.REGISTRATION_STATUS.INVITED && listOf(r.getGroupidList()).contains(batchId));
        return pending == null ? null : pending.getRegistrationStatus().name();
    }

    private List<UserPojo> pendingRequests(InstitutePojo inst) {
        return store.all("enrolRequests", (UserPojo x) -> inst != null && inst.get_id().equals(x.getInst_id())
                && x.getRegistrationStatus() == UserPojo.REGISTRATION_STATUS.INVITED);
    }

    /** Makes the user a member (a student unless the role is named) and adds the batches. */
    private void enrol(String uid, InstitutePojo inst, String roleid, List<String> batches) {
        String role = roleid == null ? "9" : roleid;
        MappingUserInfo m = store.find("members", (MappingUserInfo x) -> uid.equals(x.getUid())
                && inst.get_id().equals(x.getInst_id()) && role.equals(x.getRoleid()));
        if (m == null) {
            m = new MappingUserInfo(uid, role, inst.get_id());
            m.setDefaultrole(store.find("members", (MappingUserInfo x) -> uid.equals(x.getUid())) == null);
            m.setBatchJoinedDate(new Date());
            store.table("members").add(m);
        }
        if (m.getGroupidList() == null) {
            m.setGroupidList(new ArrayList<>());
        }
        for (String g : listOf(batches)) {
            if (!m.getGroupidList().contains(g)) {
                m.getGroupidList().add(g);
            }
        }
        server.log(account(uid).getLoginId() + " enrolled in " + inst.getIname());
    }

    // ---------------------------------------------------------------- devices

    private void deviceRoutes() {
        server.route("samweb/rest/user/userresetrequest", call -> {
            RequestBase in = call.rb();
            UserPojo caller = call.caller();
            InstitutePojo inst = institute(in);
            if (caller == null || inst == null) {
                return StandInServer.fail("No such user.");
            }
            UserPojo r = new UserPojo();
            r.set_id(store.newId());
            r.setUid(caller.get_id());
            r.setLoginId(caller.getLoginId());
            r.setFullname(caller.getFullname());
            r.setInst_id(inst.get_id());
            r.setComment(in.getUser() == null ? null : in.getUser().getComment());
            r.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
            r.setCtime(new Date());
            store.table("resetRequests").add(r);
            return StandInServer.ok();
        });
        server.route("samweb/rest/user/getuserresetrequest", call -> {
            InstitutePojo inst = institute(call.rb());
            List<UserPojo> pending = new ArrayList<>();
            for (UserPojo r : store.all("resetRequests", (UserPojo x) -> inst != null && inst.get_id().equals(x.getInst_id())
                    && x.getRegistrationStatus() == UserPojo.REGISTRATION_STATUS.INVITED)) {
                pending.add(store.copy(r));
            }
            RequestBase rb = StandInServer.ok();
            rb.setUserList(pending);
            return rb;
        });
        // ACCEPTED frees the user's devices: the sessions of the devices it used end
        server.route("samweb/rest/user/userresetdeviceaction", call -> {
            RequestBase in = call.rb();
            UserPojo.REGISTRATION_STATUS answer;
            try {
                answer = UserPojo.REGISTRATION_STATUS.valueOf(in.getQuery());
            } catch (RuntimeException e) {
                return StandInServer.fail("Unknown answer.");
            }
            for (UserPojo u : listOf(in.getUserList())) {
                UserPojo r = byId("resetRequests", u.get_id());
                if (r == null || r.getRegistrationStatus() != UserPojo.REGISTRATION_STATUS.INVITED) {
                    return StandInServer.fail("This request has already been answered.");
                }
                r.setRegistrationStatus(answer);
                r.setUtime(new Date());
                if (answer == UserPojo.REGISTRATION_STATUS.ACCEPTED) {
                    UserPojo account = account(r.getUid());
                    store.<AuthPojo>table("sessions").removeIf(s -> s.getLoginId().equals(account.get_id()));
                    server.log("devices of " + account.getLoginId() + " reset");
                }
            }
            return StandInServer.ok();
        });
    }

    // ---------------------------------------------------------------- settings

    private void settingsRoutes() {
        server.route("samweb/rest/inst/get/settings", this::getSettings);
        server.route("samweb/rest/attendance/get/settings", this::getSettings);
        // the institute-wide switches and the notification groups; the attendance part stays
        server.route("samweb/rest/inst/edit/settings", call -> {
            RequestBase in = call.rb();
            InstitutePojo inst = institute(in);
            InstituteSettingsModel sent = in.getInstituteSettings();
            if (inst == null || sent == null) {
                return StandInServer.fail("No settings sent.");
            }
            InstituteSettingsModel s = settings(inst);
            s.setInstSearchEnabled(sent.getInstSearchEnabled());
            s.setUserVisitSignUp(sent.getUserVisitSignUp());
            s.setUserEnrollmentRequest(sent.getUserEnrollmentRequest());
            s.setExamsResultSettings(sent.getExamsResultSettings());
            s.setExamScheduleSettings(sent.getExamScheduleSettings());
            s.setLectureScheduleSettings(sent.getLectureScheduleSettings());
            s.setUtime(new Date());
            return StandInServer.ok();
        });
        // the attendance part only
        server.route("samweb/rest/inst/settings", call -> {
            RequestBase in = call.rb();
            InstituteSettingsModel sent = in.getInstituteSettings();
            AttendanceSettingsModel a = sent == null ? null : sent.getAttendanceSettings();
            InstitutePojo inst = institute(in);
            if (inst == null || a == null) {
                return StandInServer.fail("No settings sent.");
            }
            InstituteSettingsModel s = settings(inst);
            s.setAttendanceSettings(a);
            s.setUtime(new Date());
            return StandInServer.ok();
        });
    }

    private Object getSettings(StandInServer.Call call) throws Exception {
        InstitutePojo inst = institute(call.rb());
        if (inst == null) {
            return StandInServer.fail("No such institute.");
        }
        RequestBase rb = StandInServer.ok();
        rb.setInstituteSettings(store.copy(settings(inst)));
        return rb;
    }

    /** The institute's settings; an institute without its own starts from those of the seed's first. */
    private InstituteSettingsModel settings(InstitutePojo inst) {
        InstituteSettingsModel s = store.find("instSettings", (InstituteSettingsModel x) -> inst.get_id().equals(x.getInst_id()));
        if (s == null) {
            s = store.copy(store.<InstituteSettingsModel>table("instSettings").get(0));
            s.setInst_id(inst.get_id());
            store.table("instSettings").add(s);
        }
        return s;
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The institute a request is about: inst._id, which some screens fill with the app code, or
     * else the institute of the request's user.
     */
    private InstitutePojo institute(RequestBase rb) {
        String id = rb.getInst() != null ? rb.getInst().get_id() : null;
        if (id == null && rb.getUser() != null) {
            id = rb.getUser().getInst_id();
        }
        if (id == null && rb.getInst() != null) {
            id = rb.getInst().getAppCode();
        }
        if (id == null && rb.getUser() != null) {
            id = rb.getUser().getAppCode();
        }
        if (id == null) {
            return null;
        }
        String key = id;
        InstitutePojo inst = AuthRoutes.institute(store, key);
        return inst != null ? inst : store.find("institutes", (InstitutePojo i) -> key.equals(i.getAppCode()));
    }

    private <T extends BasePojo> List<T> ofInst(String table, InstitutePojo inst) {
        return store.all(table, (T x) -> inst != null && inst.get_id().equals(x.getInst_id()));
    }

    private List<MappingUserInfo> members(InstitutePojo inst) {
        return ofInst("members", inst);
    }

    /** The membership a user row of the app names: its uid (or _id) and, through muid, its role. */
    private MappingUserInfo member(UserPojo u, InstitutePojo inst) {
        String uid = u.getUid() != null ? u.getUid() : u.get_id();
        String role = u.getMuid() != null ? u.getMuid().substring(u.getMuid().indexOf('/') + 1) : null;
        return store.find("members", (MappingUserInfo m) -> m.getUid().equals(uid) && inst != null
                && inst.get_id().equals(m.getInst_id()) && (role == null || role.equals(m.getRoleid())));
    }

    @SuppressWarnings("unchecked")
    private <T extends BasePojo> T byId(String table, String id) {
        return id == null ? null : store.find(table, (T x) -> id.equals(x.get_id()));
    }

    private UserPojo account(String id) {
        return byId("users", id);
    }

    private String roleName(String roleid) {
        RolePojo role = byId("roles", roleid);
        return role == null ? null : role.getRolename();
    }

    /** A member as the user lists show it: the account, its role and its resolved structure. */
    private UserPojo memberView(MappingUserInfo m) {
        UserPojo a = account(m.getUid());
        UserPojo v = new UserPojo();
        v.set_id(a.get_id());
        v.setUid(a.get_id());
        v.setMuid(m.getUid() + "/" + m.getRoleid());
        v.setLoginId(a.getLoginId());
        v.setFirstname(a.getFirstname());
        v.setLastname(a.getLastname());
        v.setFullname(a.getFullname());
        v.setEmail(a.getEmail());
        v.setMobile(a.getMobile());
        v.setGender(a.getGender());
        v.setAllowedDevices(a.getAllowedDevices());
        v.setInst_id(m.getInst_id());
        v.setInst_name(AuthRoutes.institute(store, m.getInst_id()).getIname());
        v.setRoleid(m.getRoleid());
        v.setRolename(roleName(m.getRoleid()));
        v.setRollNo(m.getRollNo());
        v.setUniversityCode(m.getUniversityCode());
        v.setUniversityName(m.getUniversityName());
        v.setAppearExamDate(m.getAppearExamDate());
        v.setAppearExamDateObj(m.getAppearExamDateObj());
        v.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.ACCEPTED);
        v.setUtime(m.getUtime() != null ? m.getUtime() : m.getBatchJoinedDate());
        v.setBranchidList(copyOf(m.getBranchidList()));
        v.setCourseidList(copyOf(m.getCourseidList()));
        v.setGroupidList(copyOf(m.getGroupidList()));
        v.setSubjectidList(copyOf(m.getSubjectidList()));
        resolve(v);
        return v;
    }

    /** An invitation or a request as the lists show it. */
    private UserPojo requestView(UserPojo r) {
        UserPojo v = store.copy(r);
        v.setRolename(roleName(r.getRoleid()));
        InstitutePojo inst = AuthRoutes.institute(store, r.getInst_id());
        v.setInst_name(inst == null ? null : inst.getIname());
        resolve(v);
        return v;
    }

    private void resolve(UserPojo v) {
        v.setBranchList(resolved("branches", v.getBranchidList()));
        v.setCourseList(resolved("courses", v.getCourseidList()));
        v.setGroupList(resolved("batches", v.getGroupidList()));
    }

    private <T extends BasePojo> List<T> resolved(String table, List<String> ids) {
        List<T> out = new ArrayList<>();
        for (String id : listOf(ids)) {
            T t = byId(table, id);
            if (t != null) {
                out.add(store.copy(t));
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** Whether a user row has what the filter's id lists ask for: one of the ids of each list. */
    private static boolean matches(UserPojo v, UserPojo filter) {
        return anyOf(filter.getGroupidList(), v.getGroupidList()) && anyOf(filter.getBranchidList(), v.getBranchidList())
                && anyOf(filter.getCourseidList(), v.getCourseidList()) && anyOf(filter.getSubjectidList(), v.getSubjectidList())
                && (filter.getRoleIdList() == null || filter.getRoleIdList().isEmpty() || filter.getRoleIdList().contains(v.getRoleid()));
    }

    private static boolean anyOf(List<String> wanted, List<String> has) {
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        for (String id : listOf(has)) {
            if (wanted.contains(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesQuery(UserPojo v, String query, String key) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        String q = query.toLowerCase();
        String field = "SEARCH_BY_MOBILE".equals(key) ? v.getMobile() : "SEARCH_BY_EMAIL".equals(key) ? v.getEmail() : v.getFullname();
        return field != null && field.toLowerCase().contains(q);
    }

    /** Takes a deleted branch, course, subject or batch id out of the members and invitations. */
    private void forgetId(String id) {
        for (MappingUserInfo m : store.<MappingUserInfo>table("members")) {
            for (List<String> ids : new List[]{m.getBranchidList(), m.getCourseidList(), m.getSubjectidList(), m.getGroupidList()}) {
                if (ids != null) {
                    ids.remove(id);
                }
            }
        }
        for (UserPojo i : store.<UserPojo>table("invites")) {
            for (List<String> ids : new List[]{i.getBranchidList(), i.getCourseidList(), i.getSubjectidList(), i.getGroupidList()}) {
                if (ids != null) {
                    ids.remove(id);
                }
            }
        }
    }

    private static void stamp(BasePojo p, StandInServer.Call call) {
        p.setCtime(new Date());
        p.setUtime(p.getCtime());
        UserPojo caller = call.caller();
        p.setCname(caller == null ? null : caller.getFullname());
    }

    private <T> List<T> copies(List<T> list) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            out.add(store.copy(t));
        }
        return out;
    }

    private static <T> List<T> listOf(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private static List<String> copyOf(List<String> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }
}
