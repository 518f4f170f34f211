/*
 * Registers lecture-schedule and attendance routes on the server, keeping lectures in the store's
 * "schedules" table and per-user "PR"/"AB" marks in "marks", both defined in the constructor
 * before any route runs. An add expands a daily or weekly repeat into one stored lecture per day
 * or week, and refuses overnight or clashing times unless the request confirms them. Deleting a
 * lecture, or moving it to another batch, clears its marks. Reports count a day present when any
 * lecture that day is marked PR, and absent only when it is marked AB with none marked PR; lecture
 * time sums the minutes of the lectures marked PR.
 */
package com.telverio.samvidya.standin;

import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SchedulePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: lecture schedules ("schedules", one SchedulePojo per lecture) and
 * attendance ("marks": a user's "PR" or "AB" at one lecture), and the attendance reports computed
 * from them. The people of a lecture are the members whose batches (groupidList) hold the
 * lecture's batch, and its professor. A report counts days: a day is present when the user was
 * marked present at one of that day's lectures, absent when marked absent only; lecture time is
 * the minutes of the lectures the user was present at.
 */
public class ScheduleRoutes {

    /** One attendance mark. */
    public static class Mark {
        public String scheduleId;
        public String uid;
        public String status;
    }

    private final Store store;

    ScheduleRoutes(StandInServer server) {
        this.store = server.store;
        store.define("schedules", SchedulePojo.class);
        store.define("marks", Mark.class);


        server.route("samweb/rest/schedule/add", call -> save(call, false));
        server.route("samweb/rest/schedule/edit", call -> save(call, true));
        server.route("samweb/rest/schedule/getSchedule", this::getSchedule);
        server.route("samweb/rest/schedule/delete", call -> {
            SchedulePojo lecture = lecture(call.rb());
            if (lecture == null) {
                return StandInServer.fail("This lecture does not exist.");
            }
            store.table("schedules").remove(lecture);
            clearMarks(lecture);
            return StandInServer.ok();
        });

        server.route("samweb/rest/attendance/attendanceExists", call -> {
            SchedulePojo lecture = lecture(call.rb());
            if (lecture == null) {
                return StandInServer.fail("This lecture does not exist.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setFlag(!marks(lecture).isEmpty());
            return rb;
        });
        server.route("samweb/rest/attendance/getAttendance", call -> {
            SchedulePojo lecture = lecture(call.rb());
            if (lecture == null) {
                return StandInServer.fail("This lecture does not exist.");
            }
            List<AttendanceListModel> rows = new ArrayList<>();
            for (String uid : people(lecture)) {
                rows.add(row(lecture, uid));
            }
            RequestBase rb = StandInServer.ok();
            rb.setAttendanceList(rows);
            return rb;
        });
        server.route("samweb/rest/attendance/submit", call -> saveMarks(call, false));
        server.route("samweb/rest/attendance/update", call -> saveMarks(call, true));
        server.route("samweb/rest/attendance/clearall", call -> {
            SchedulePojo lecture = lecture(call.rb());
            if (lecture == null) {
                return StandInServer.fail("This lecture does not exist.");
            }
            clearMarks(lecture);
            return StandInServer.ok();
        });

        server.route("samweb/rest/attendance/report", this::report);
        server.route("samweb/rest/attendance/report/month", this::monthReport);
        server.route("samweb/rest/attendance/report/group", this::groupReport);
    }

    // ---------------------------------------------------------------- lectures

    /**
     * Adds a lecture, or one per day (scheduleRepeat) or week (weeklyRepeat) from the start date to
     * the end's date, each from the start's time to the end's time; or edits one. A lecture that
     * ends before it starts runs into the next day, which the admin must confirm
     * (scheduleExtended); one that overlaps another lecture of its batch or professor must be
     * confirmed too (verified). An edit that moves the lecture to another batch drops its marks.
     */
    private Object save(StandInServer.Call call, boolean edit) throws Exception {
        RequestBase in = call.rb();
        SchedulePojo s = in.getSchedule();
        InstitutePojo inst = institute(in);
        if (inst == null || s == null || s.getStart() == null || s.getEnd() == null
                || byId("batches", s.getBatchid()) == null || byId("subjects", s.getSubjectid()) == null) {
            return StandInServer.fail("Please give the lecture's batch, subject, date and time.");
        }
        SchedulePojo old = edit ? byId("schedules", s.get_id()) : null;
        if (edit && old == null) {
            return StandInServer.fail("This lecture does not exist.");
        }
        boolean daily = Boolean.TRUE.equals(s.getScheduleRepeat());
        boolean weekly = Boolean.TRUE.equals(s.getWeeklyRepeat());
        List<Date[]> times = new ArrayList<>();
        if (!edit && (daily || weekly)) {
            Date last = startOfDay(s.getEnd());
            if (last.before(startOfDay(s.getStart()))) {
                return StandInServer.fail("The end date is before the start date.");
            }
            Calendar start = Calendar.getInstance();
            start.setTime(s.getStart());
            for (; !startOfDay(start.getTime()).after(last); start.add(Calendar.DATE, weekly ? 7 : 1)) {
                Calendar end = Calendar.getInstance();
                end.setTime(s.getEnd());
                end.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
                times.add(new Date[]{start.getTime(), end.getTime()});
            }
        } else {
            times.add(new Date[]{s.getStart(), s.getEnd()});
        }
        for (Date[] t : times) {
            if (!t[1].after(t[0])) {
                if (!Boolean.TRUE.equals(s.getScheduleExtended())) {
                    RequestBase rb = StandInServer.fail("The lecture ends before it starts, so it runs into the next day. Do you want to continue?");
                    rb.setErrorCode("SCHEDULE_EXTENDS_TO_NEXT_DAY");
                    return rb;
                }
                t[1] = nextDay(t[1]);
            }
        }
        if (!Boolean.TRUE.equals(s.getVerified())) {
            for (Date[] t : times) {
                for (SchedulePojo o : this.<SchedulePojo>ofInst("schedules", inst)) {
                    boolean shared = o.getBatchid().equals(s.getBatchid())
                            || (o.getProfessorId() != null && o.getProfessorId().equals(s.getProfessorId()));
                    if (o != old && shared && o.getStart().before(t[1]) && t[0].before(o.getEnd())) {
                        RequestBase rb = StandInServer.fail("The lecture clashes with \"" + o.getTitle() + "\" on "
                                + new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(o.getStart())
                                + ". Do you want to schedule it anyway?");
                        rb.setErrorCode("SCHEDULE_CONFLICT");
                        return rb;
                    }
                }
            }
        }
        if (edit) {
            if (!old.getBatchid().equals(s.getBatchid())) {
                clearMarks(old);
            }
            describe(old, s, times.get(0), inst);
            old.setUtime(new Date());
            return StandInServer.ok();
        }
        UserPojo caller = call.caller();
        for (Date[] t : times) {
            SchedulePojo lecture = new SchedulePojo();
            lecture.set_id(store.newId());
            lecture.setScheduleRepeat(s.getScheduleRepeat());
            lecture.setWeeklyRepeat(s.getWeeklyRepeat());
            lecture.setCtime(new Date());
            lecture.setCname(caller == null ? null : caller.getFullname());
            describe(lecture, s, t, inst);
            store.table("schedules").add(lecture);
        }
        return StandInServer.ok();
    }

    /** Sets what the app sent, and the names the lists show, on a stored lecture. */
    private void describe(SchedulePojo lecture, SchedulePojo s, Date[] time, InstitutePojo inst) {
        lecture.setInst_id(inst.get_id());
        lecture.setTitle(s.getTitle());
        lecture.setTopicdesc(s.getTopicdesc());
        lecture.setSallDay(s.isSallDay());
        lecture.setStart(time[0]);
        lecture.setEnd(time[1]);
        lecture.setBatchid(s.getBatchid());
        lecture.setBatchname(this.<UserFolderGroup>byId("batches", s.getBatchid()).getUserGroupName());
        lecture.setSubjectid(s.getSubjectid());
        lecture.setSubjectname(this.<SubjectPojo>byId("subjects", s.getSubjectid()).getName());
        UserPojo professor = account(s.getProfessorId());
        lecture.setProfessorId(professor == null ? null : professor.get_id());
        lecture.setUid(lecture.getProfessorId());
        lecture.setUname(professor == null ? null : professor.getFullname());
    }

    /**
     * The lectures between fromDate and toDate, of the batch, subject and professor the schedule
     * filter names: all of the institute for its admins, those of their batches or taught by them
     * for the others.
     */
    private Object getSchedule(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        InstitutePojo inst = institute(in);
        SchedulePojo f = in.getSchedule() == null ? new SchedulePojo() : in.getSchedule();
        UserPojo caller = call.caller();
        MappingUserInfo me = caller == null ? null : member(caller.get_id(), inst);
        if (me == null) {
            return StandInServer.fail("You are not a member of this institute.");
        }
        String role = roleName(me.getRoleid());
        boolean admin = "admin".equalsIgnoreCase(role) || "owner".equalsIgnoreCase(role);
        List<SchedulePojo> list = new ArrayList<>();
        for (SchedulePojo s : this.<SchedulePojo>ofInst("schedules", inst)) {
            if ((in.getToDate() == null || s.getStart().before(in.getToDate()))
                    && (in.getFromDate() == null || s.getEnd().after(in.getFromDate()))
                    && (f.getSubjectid() == null || f.getSubjectid().equals(s.getSubjectid()))
                    && (f.getBatchid() == null || f.getBatchid().equals(s.getBatchid()))
                    && (f.getProfessorId() == null || f.getProfessorId().equals(s.getProfessorId()))
                    && (admin || attends(me, s))) {
                list.add(store.copy(s));
            }
        }
        list.sort(Comparator.comparing(SchedulePojo::getStart));
        RequestBase rb = StandInServer.ok();
        rb.setScheduleList(list);
        return rb;
    }

    // ---------------------------------------------------------------- attendance

    /**
     * Keeps the marks of the list ("PR" or "AB"; a row without one is not marked) for the people of
     * the lecture. A first submit is refused when the lecture already has marks: those are changed
     * by an update.
     */
    private Object saveMarks(StandInServer.Call call, boolean update) throws Exception {
        RequestBase in = call.rb();
        SchedulePojo lecture = lecture(in);
        if (lecture == null) {
            return StandInServer.fail("This lecture does not exist.");
        }
        if (!update && !marks(lecture).isEmpty()) {
            return StandInServer.fail("Attendance of this lecture is already marked.");
        }
        clearMarks(lecture);
        Set<String> people = people(lecture);
        if (in.getAttendanceList() != null) {
            for (AttendanceListModel r : in.getAttendanceList()) {
                String uid = r.getUid() != null ? r.getUid() : r.get_id();
                String status = r.getAttendanceStatus() == null ? null : r.getAttendanceStatus().toUpperCase();
                if (people.contains(uid) && ("PR".equals(status) || "AB".equals(status))) {
                    Mark m = new Mark();
                    m.scheduleId = lecture.get_id();
                    m.uid = uid;
                    m.status = status;
                    store.table("marks").add(m);
                }
            }
        }
        return StandInServer.ok();
    }

    /** One person at a lecture, as the attendance lists show it. */
    private AttendanceListModel row(SchedulePojo lecture, String uid) {
        UserPojo a = account(uid);
        MappingUserInfo m = member(uid, AuthRoutes.institute(store, lecture.getInst_id()));
        AttendanceListModel r = new AttendanceListModel();
        r.set_id(uid);
        r.setUid(uid);
        r.setInst_id(lecture.getInst_id());
        r.setFullname(a.getFullname());
        r.setLoginId(a.getLoginId());
        r.setRoleid(m == null ? null : m.getRoleid());
        r.setRoleName(m == null ? null : roleName(m.getRoleid()));
        r.setGroupid(lecture.getBatchid());
        r.setGroupName(lecture.getBatchname());
        r.setSubjectname(lecture.getSubjectname());
        r.setAttendanceDate(lecture.getStart());
        r.setInTime(lecture.getStart());
        r.setOutTime(lecture.getEnd());
        r.setAttendanceStatus(status(lecture, uid));
        return r;
    }

    // ---------------------------------------------------------------- reports

    /**
     * query MONTH: every member of the role (attendance.roleid) with the counts of the month of
     * date; DAY: one user's counts of that month and a row per day with lectures; HOUR: one user's
     * lectures of that day.
     */
    private Object report(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        InstitutePojo inst = institute(in);
        AttendanceListModel ask = in.getAttendance() == null ? new AttendanceListModel() : in.getAttendance();
        Date date = in.getDate() == null ? new Date() : in.getDate();
        Date[] month = month(date);
        RequestBase rb = StandInServer.ok();
        List<AttendanceListModel> rows = new ArrayList<>();
        if ("MONTH".equals(in.getQuery())) {
            for (MappingUserInfo m : this.<MappingUserInfo>ofInst("members", inst)) {
                if (m.getRoleid().equals(ask.getRoleid())) {
                    AttendanceListModel r = summary(m.getUid(), inst, month[0], month[1]);
                    r.set_id(m.getUid());
                    r.setLoginId(account(m.getUid()).getLoginId());
                    r.setRoleid(m.getRoleid());
                    rows.add(r);
                }
            }
        } else if ("DAY".equals(in.getQuery())) {
            if (account(ask.getUid()) == null) {
                return StandInServer.fail("No such user.");
            }
            rb.setAttendance(summary(ask.getUid(), inst, month[0], month[1]));
            for (Date day = month[0]; day.before(month[1]); day = nextDay(day)) {
                List<SchedulePojo> lectures = lectures(ask.getUid(), inst, day, nextDay(day));
                if (!lectures.isEmpty()) {
                    AttendanceListModel r = new AttendanceListModel();
                    r.setUid(ask.getUid());
                    r.setAttendanceDate(day);
                    boolean absent = false;
                    long minutes = 0;
                    for (SchedulePojo s : lectures) {
                        String status = status(s, ask.getUid());
                        if ("PR".equals(status)) {
                            r.setAttendanceStatus("PR");
                            r.setInTime(r.getInTime() == null ? s.getStart() : r.getInTime());
                            r.setOutTime(s.getEnd());
                            minutes += minutes(s);
                        }
                        absent |= "AB".equals(status);
                    }
                    if (r.getAttendanceStatus() == null && absent) {
                        r.setAttendanceStatus("AB");
                    }
                    r.setLectureHrs(String.valueOf(minutes));
                    rows.add(r);
                }
            }
        } else if ("HOUR".equals(in.getQuery())) {
            Date day = startOfDay(date);
            for (SchedulePojo s : lectures(ask.getUid(), inst, day, nextDay(day))) {
                AttendanceListModel r = row(s, ask.getUid());
                if (r.getAttendanceStatus() == null) {
                    r.setAttendanceStatus("NOT_MARKED");
                }
                rows.add(r);
            }
        } else {
            return StandInServer.fail("Unknown report " + in.getQuery() + ".");
        }
        rb.setAttendanceList(rows);
        return rb;
    }

    /** One user's counts per month, from January of date's year to date's month (the months with lectures). */
    private Object monthReport(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        InstitutePojo inst = institute(in);
        AttendanceListModel ask = in.getAttendance() == null ? new AttendanceListModel() : in.getAttendance();
        if (account(ask.getUid()) == null) {
            return StandInServer.fail("No such user.");
        }
        List<AttendanceListModel> rows = new ArrayList<>();
        for (Date[] month : yearToDate(in.getDate() == null ? new Date() : in.getDate())) {
            if (!lectures(ask.getUid(), inst, month[0], month[1]).isEmpty()) {
                AttendanceListModel r = summary(ask.getUid(), inst, month[0], month[1]);
                r.setAttendanceDate(month[0]);
                rows.add(r);
            }
        }
        RequestBase rb = StandInServer.ok();
        rb.setAttendance(total(ask.getUid(), rows));
        rb.setAttendanceList(rows);
        return rb;
    }

    /**
     * query GROUP: one user's lecture time per batch, per month from January of date's year to
     * date's month (the months with lectures); SUBJECT: the user's lecture time per subject of one
     * batch (attendance.groupid) in date's month.
     */
    private Object groupReport(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        InstitutePojo inst = institute(in);
        AttendanceListModel ask = in.getAttendance() == null ? new AttendanceListModel() : in.getAttendance();
        Date date = in.getDate() == null ? new Date() : in.getDate();
        if (account(ask.getUid()) == null) {
            return StandInServer.fail("No such user.");
        }
        RequestBase rb = StandInServer.ok();
        List<AttendanceListModel> rows = new ArrayList<>();
        if ("GROUP".equals(in.getQuery())) {
            for (Date[] month : yearToDate(date)) {
                List<SchedulePojo> lectures = lectures(ask.getUid(), inst, month[0], month[1]);
                if (!lectures.isEmpty()) {
                    AttendanceListModel r = summary(ask.getUid(), inst, month[0], month[1]);
                    r.setAttendanceDate(month[0]);
                    Map<String, AttendanceListModel> batches = new LinkedHashMap<>();
                    for (SchedulePojo s : lectures) {
                        AttendanceListModel b = batches.computeIfAbsent(s.getBatchid(), id -> {
                            AttendanceListModel n = new AttendanceListModel();
                            n.setGroupid(id);
                            n.setGroupName(s.getBatchname());
                            n.setLectureHrs("0");
                            return n;
                        });
                        if ("PR".equals(status(s, ask.getUid()))) {
                            b.setLectureHrs(String.valueOf(Long.parseLong(b.getLectureHrs()) + minutes(s)));
                        }
                    }
                    r.setGroupAttendanceList(new ArrayList<>(batches.values()));
                    rows.add(r);
                }
            }
            rb.setAttendance(total(ask.getUid(), rows));
        } else if ("SUBJECT".equals(in.getQuery())) {
            Date[] month = month(date);
            Map<String, AttendanceListModel> subjects = new LinkedHashMap<>();
            for (SchedulePojo s : lectures(ask.getUid(), inst, month[0], month[1])) {
                if (s.getBatchid().equals(ask.getGroupid())) {
                    AttendanceListModel r = subjects.computeIfAbsent(s.getSubjectid(), id -> {
                        AttendanceListModel n = new AttendanceListModel();
                        n.setSubjectname(s.getSubjectname());
                        n.setLectureHrs("0");
                        return n;
                    });
                    if ("PR".equals(status(s, ask.getUid()))) {
                        r.setLectureHrs(String.valueOf(Long.parseLong(r.getLectureHrs()) + minutes(s)));
                    }
                }
            }
            rows.addAll(subjects.values());
        } else {
            return StandInServer.fail("Unknown report " + in.getQuery() + ".");
        }
        rb.setAttendanceList(rows);
        return rb;
    }

    /** A user's present and absent days and present minutes between from and to, with the subjects of those lectures. */
    private AttendanceListModel summary(String uid, InstitutePojo inst, Date from, Date to) {
        Map<Date, String> days = new LinkedHashMap<>();
        Set<String> subjects = new LinkedHashSet<>();
        long minutes = 0;
        for (SchedulePojo s : lectures(uid, inst, from, to)) {
            subjects.add(s.getSubjectname());
            String status = status(s, uid);
            Date day = startOfDay(s.getStart());
            if ("PR".equals(status)) {
                days.put(day, "PR");
                minutes += minutes(s);
            } else if ("AB".equals(status) && !days.containsKey(day)) {
                days.put(day, "AB");
            }
        }
        AttendanceListModel r = new AttendanceListModel();
        r.setUid(uid);
        r.setFullname(account(uid).getFullname());
        r.setPresentCount(String.valueOf(days.values().stream().filter("PR"::equals).count()));
        r.setAbsentCount(String.valueOf(days.values().stream().filter("AB"::equals).count()));
        r.setLectureHrs(String.valueOf(minutes));
        r.setSubjectList(new ArrayList<>(subjects));
        return r;
    }

    /** The sum of per-month rows. */
    private AttendanceListModel total(String uid, List<AttendanceListModel> rows) {
        AttendanceListModel t = new AttendanceListModel();
        Set<String> subjects = new LinkedHashSet<>();
        long present = 0, absent = 0, minutes = 0;
        for (AttendanceListModel r : rows) {
            present += Long.parseLong(r.getPresentCount());
            absent += Long.parseLong(r.getAbsentCount());
            minutes += Long.parseLong(r.getLectureHrs());
            subjects.addAll(r.getSubjectList());
        }
        t.setUid(uid);
        t.setFullname(account(uid).getFullname());
        t.setPresentCount(String.valueOf(present));
        t.setAbsentCount(String.valueOf(absent));
        t.setLectureHrs(String.valueOf(minutes));
        t.setSubjectList(new ArrayList<>(subjects));
        return t;
    }

    // ---------------------------------------------------------------- helpers

    /** The lectures of a user (of the user's batches, or taught by the user) starting between from and to. */
    private List<SchedulePojo> lectures(String uid, InstitutePojo inst, Date from, Date to) {
        MappingUserInfo m = member(uid, inst);
        List<SchedulePojo> out = new ArrayList<>();
        for (SchedulePojo s : this.<SchedulePojo>ofInst("schedules", inst)) {
            if (!s.getStart().before(from) && s.getStart().before(to)
                    && (uid.equals(s.getProfessorId()) || (m != null && attends(m, s)))) {
                out.add(s);
            }
        }
        out.sort(Comparator.comparing(SchedulePojo::getStart));
        return out;
    }

    private static boolean attends(MappingUserInfo m, SchedulePojo s) {
        return m.getUid().equals(s.getProfessorId()) || (m.getGroupidList() != null && m.getGroupidList().contains(s.getBatchid()));
    }

    /** The people of a lecture: the members of its batch (other than admins), and its professor. */
    private Set<String> people(SchedulePojo lecture) {
        Set<String> out = new LinkedHashSet<>();
        for (MappingUserInfo m : store.<MappingUserInfo>table("members")) {
            String role = roleName(m.getRoleid());
            if (m.getInst_id().equals(lecture.getInst_id()) && m.getGroupidList() != null
                    && m.getGroupidList().contains(lecture.getBatchid())
                    && !"admin".equalsIgnoreCase(role) && !"owner".equalsIgnoreCase(role)) {
                out.add(m.getUid());
            }
        }
        if (lecture.getProfessorId() != null) {
            out.add(lecture.getProfessorId());
        }
        return out;
    }

    private List<Mark> marks(SchedulePojo lecture) {
        return store.all("marks", (Mark m) -> m.scheduleId.equals(lecture.get_id()));
    }

    private void clearMarks(SchedulePojo lecture) {
        store.<Mark>table("marks").removeIf(m -> m.scheduleId.equals(lecture.get_id()));
    }

    private String status(SchedulePojo lecture, String uid) {
        Mark m = store.find("marks", (Mark k) -> k.scheduleId.equals(lecture.get_id()) && k.uid.equals(uid));
        return m == null ? null : m.status;
    }

    private static long minutes(SchedulePojo s) {
        return (s.getEnd().getTime() - s.getStart().getTime()) / 60000;
    }

    private SchedulePojo lecture(RequestBase rb) {
        return rb.getSchedule() == null ? null : byId("schedules", rb.getSchedule().get_id());
    }

    private static Date startOfDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date nextDay(Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }

    /** The first moment of date's month and of the next. */
    private static Date[] month(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay(date));
        c.set(Calendar.DAY_OF_MONTH, 1);
        Date from = c.getTime();
        c.add(Calendar.MONTH, 1);
        return new Date[]{from, c.getTime()};
    }

    private static List<Date[]> yearToDate(Date date) {
        List<Date[]> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(month(date)[0]);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        while (!c.getTime().after(date)) {
            out.add(month(c.getTime()));
            c.add(Calendar.MONTH, 1);
        }
        return out;
    }

    /**
     * The institute a request is about: inst._id, which some screens fill with the app code, or
     * else the institute of the request's user.
     */
    private InstitutePojo institute(RequestBase rb) {
        String id = rb.getInst() != null ? rb.getInst().get_id() : null;
        if (id == null && rb.getUser() != null) {
            id = rb.getUser().getInst_id();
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

    private MappingUserInfo member(String uid, InstitutePojo inst) {
        return store.find("members", (MappingUserInfo m) -> m.getUid().equals(uid) && inst != null
                && inst.get_id().equals(m.getInst_id()));
    }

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

}
