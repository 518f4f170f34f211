/*
 * Sets up, in its constructor, the tables that this and the other route classes read from the
 * shared Store, then registers four routes on the StandInServer. Each route builds its answer from
 * StandInServer.ok or StandInServer.fail. Login decodes the Base64 password and, when no account
 * has the login id, first asks the sign-up part for an invited login. On success it stores a
 * session row and answers with loginView of the account. loginView and roleView are static so that
 * other route classes can build the same user views from a Store. Logout drops the session rows
 * whose login id and device id both match the request.
 */
package com.telverio.samvidya.standin;

import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.OperationPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

/**
 * Part of the backend stand-in: institutes, accounts, roles and memberships; the public-home flag,
 * login and logout.
 */
public class AuthRoutes {

    private final StandInServer server;
    private final Store store;

    AuthRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
        store.define("institutes", InstitutePojo.class);
        store.define("users", UserPojo.class);
        store.define("roles", RolePojo.class);
        store.define("members", MappingUserInfo.class);
        store.define("sessions", AuthPojo.class);
        // the institutes' structure, which most areas use: members name these ids in their lists
        store.define("branches", BranchPojo.class);
        store.define("courses", CoursePojo.class);
        store.define("subjects", SubjectPojo.class);
        store.define("batches", UserFolderGroup.class);
        // app codes of the institutes whose public home is on
        store.define("marketingOn", String.class);

        server.route("samweb/rest/inst/isMarketingEnabled/{appCode}", call -> {
            RequestBase rb = StandInServer.ok();
            rb.setStatus(store.table("marketingOn").contains(call.pathParams.get("appCode")));
            return rb;
        });
        server.route("samweb/rest/auth/", this::login);
        // a new password goes to the user's e-mail or mobile: here, into the server's log
        server.route("samweb/rest/user/forgotpassword", call -> {
            UserPojo account = store.user(call.rb().getUser().getLoginId());
            if (account == null) {
                return StandInServer.fail("No account with this login ID.");
            }
            account.setPassword("Pw" + (100000 + new Random().nextInt(900000)));
            server.log("new password for " + account.getLoginId() + ": " + account.getPassword());
            RequestBase rb = StandInServer.ok();
            rb.setMessage("A new password has been sent to your registered e-mail / mobile.");
            return rb;
        });
        server.route("samweb/rest/auth/logout", call -> {
            AuthPojo auth = call.rb().getAuth();
            store.<AuthPojo>table("sessions").removeIf(s -> s.getLoginId().equals(auth.getLoginId())
                    && String.valueOf(s.getMacid()).equals(String.valueOf(auth.getMacid())));
            return StandInServer.ok();
        });
    }

    private Object login(StandInServer.Call call) throws Exception {
        AuthPojo auth = call.rb().getAuth();
        UserPojo account = auth == null ? null : store.user(auth.getLoginId());
        String password = auth == null || auth.getPassword() == null ? null
                : new String(Base64.getDecoder().decode(auth.getPassword()), StandardCharsets.UTF_8);
        if (account == null && auth != null) {
            RequestBase invited = server.signUp.invitedLogin(auth.getLoginId(), password, auth.getAppCode());
            if (invited != null) {
                return invited;
            }
        }
        if (account == null || !account.getPassword().equals(password)) {
            return StandInServer.fail("Invalid login ID & Password.");
        }
        UserPojo user = loginView(store, account, auth.getAppCode());
        AuthPojo session = new AuthPojo();
        session.setLoginId(user.getUid());
        session.setMacid(auth.getMacid());
        session.setFcmtoken(auth.getFcmtoken());
        store.table("sessions").add(session);
        RequestBase rb = StandInServer.ok();
        rb.setUser(user);
        rb.setInst(store.copy(institute(store, user.getInst_id())));
        return rb;
    }

    public static InstitutePojo institute(Store store, String id) {
        return store.find("institutes", (InstitutePojo i) -> i.get_id().equals(id));
    }

    /**
     * The account as the app keeps it after login: no password, uid = its id, every role it has
     * (in the institutes of this app code, or all with app code "0") and the default one selected.
     */
    public static UserPojo loginView(Store store, UserPojo account, String appCode) {
        UserPojo user = store.copy(account);
        user.setPassword(null);
        user.setUid(account.get_id());
        List<UserPojo> roles = new ArrayList<>();
        UserPojo selected = null;
        for (MappingUserInfo m : store.all("members", (MappingUserInfo m) -> account.get_id().equals(m.getUid()))) {
            InstitutePojo inst = institute(store, m.getInst_id());
            if (appCode != null && !"0".equals(appCode) && !appCode.equals(inst.getAppCode())) {
                continue;
            }
            UserPojo role = roleView(store, m);
            roles.add(role);
            if (selected == null || Boolean.TRUE.equals(m.getDefaultrole())) {
                selected = role;
            }
        }
        user.setUserRoleList(roles);
        if (selected != null) {
            user.setInst_id(selected.getInst_id());
            user.setInst_name(selected.getInst_name());
            user.setRoleid(selected.getRoleid());
            user.setRolename(selected.getRolename());
            user.setOperations(selected.getOperations());
        }
        return user;
    }

    /** One role of a user in an institute, as an entry of the user's role list. */
    public static UserPojo roleView(Store store, MappingUserInfo m) {
        RolePojo role = store.find("roles", (RolePojo r) -> r.get_id().equals(m.getRoleid()));
        UserPojo r = new UserPojo();
        r.set_id(m.getUid());
        r.setInst_id(m.getInst_id());
        r.setInst_name(institute(store, m.getInst_id()).getIname());
        r.setRoleid(m.getRoleid());
        r.setRolename(role.getRolename());
        List<String> ops = new ArrayList<>();
        if (role.getRoleOperations() != null) {
            for (OperationPojo o : role.getRoleOperations()) {
                ops.add(o.getOprname());
            }
        }
        r.setOperations(ops);
        r.setParentOfUId(m.getParentOfUId());
        return r;
    }
}
