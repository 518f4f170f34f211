package com.telverio.samvidya.standin;

import com.telverio.samvidya.app.marketing.pojo.BeepPojo;
import com.telverio.samvidya.app.marketing.pojo.MarketingFile;
import com.telverio.samvidya.app.marketing.pojo.MarketingFolder;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FileMeta;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.NotificationHolder;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.StorageMeta;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the backend stand-in: the institute's public home (intro, published content, about us,
 * contact) and the communication centre (beeps, notifications).
 *
 * publicHome holds, per institute (inst._id), what its admin saved for the public home: logoInfo,
 * introContentList, aboutUs, contactUs and the published folders and files (marketingFolderList,
 * marketingFileList, each placed by its absParentPath); publishedFiles the PDFs of the published
 * files, by their fileGridRefId. beeps holds the messages written in the
 * communication centre, attachments the files uploaded for them; a beep that is sent gives each
 * recipient a notification.
 */
public class PublicRoutes {

    private static final String PUB = "samweb/pub/rest/pubrest/";

    private final Store store;

    PublicRoutes(StandInServer server) {
        this.store = server.store;
        store.define("publicHome", RequestBase.class);
        store.define("beeps", BeepPojo.class);
        store.define("notifications", NotificationHolder.class);
        store.define("attachments", Attachment.class);
        store.define("publishedFiles", SeedFile.class);

        // the public home, asked for by app code, before any login
        server.route(PUB + "logoInfo/{appCode}", call -> {
            RequestBase home = home(call.pathParams.get("appCode"));
            if (home == null || home.getLogoInfo() == null) {
                return StandInServer.fail("No public home for this app.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setLogoInfo(store.copy(home.getLogoInfo()));
            return rb;
        });
        server.route(PUB + "marketing/intro/get", call -> {
            RequestBase home = home(call.rb().getInst().getAppCode());
            if (home == null) {
                return StandInServer.fail("No public home for this app.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setIntroContentList(store.copy(home).getIntroContentList());
            return rb;
        });
        // the published folders and files directly inside the asked folder ("/" is the top)
        server.route(PUB + "marketing/content/list", call -> {
            RequestBase in = call.rb();
            RequestBase home = home(in.getInst().getAppCode());
            if (home == null) {
                return StandInServer.fail("No public home for this app.");
            }
            String path = in.getMarketingFolder() == null || in.getMarketingFolder().getAbsPath() == null
                    ? "/" : in.getMarketingFolder().getAbsPath();
            home = store.copy(home);
            List<MarketingFolder> folders = new ArrayList<>();
            if (home.getMarketingFolderList() != null) {
                for (MarketingFolder f : home.getMarketingFolderList()) {
                    if (path.equals(f.getAbsParentPath())) {
                        folders.add(f);
                    }
                }
            }
            List<MarketingFile> files = new ArrayList<>();
            if (home.getMarketingFileList() != null) {
                for (MarketingFile f : home.getMarketingFileList()) {
                    if (path.equals(f.getAbsParentPath()) && !Boolean.FALSE.equals(f.getPublished())) {
                        files.add(f);
                    }
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setMarketingFolderList(folders);
            rb.setMarketingFileList(files);
            return rb;
        });
        // a published file's PDF, by its fileGridRefId. The path serves images too (Picasso shows
        // its placeholder for any answer that is not one). What it does not hold gets the fail
        // answer, which the PDF callers save and the viewer cannot open; a 404 has no body, and
        // they would fail on reading it.
        server.route(PUB + "getImage/{id}", call -> {
            String id = call.pathParams.get("id");
            MarketingFile published = null;
            for (RequestBase home : store.<RequestBase>table("publicHome")) {
                if (home.getMarketingFileList() != null) {
                    for (MarketingFile f : home.getMarketingFileList()) {
                        if (id.equals(f.getFileGridRefId()) && !Boolean.FALSE.equals(f.getPublished())) {
                            published = f;
                        }
                    }
                }
            }
            SeedFile file = published == null ? null : store.find("publishedFiles", (SeedFile f) -> f.get_id().equals(id));
            byte[] data = file == null ? null : file.pdf(published.getFileName());
            return data == null ? StandInServer.fail("No such file.") : data;
        });
        server.route(PUB + "aboutUs/{appCode}", call -> {
            RequestBase home = home(call.pathParams.get("appCode"));
            if (home == null || home.getAboutUs() == null) {
                return StandInServer.fail("No about-us page for this app.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setAboutUs(store.copy(home.getAboutUs()));
            return rb;
        });
        server.route(PUB + "contactUs/{appCode}", call -> {
            RequestBase home = home(call.pathParams.get("appCode"));
            if (home == null || home.getContactUs() == null) {
                return StandInServer.fail("No contact page for this app.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setContactUs(store.copy(home.getContactUs()));
            return rb;
        });
        // the public beeps the institute has sent, newest first
        server.route(PUB + "beep/received/publicbeeplist/{appCode}", call -> {
            InstitutePojo inst = instituteByAppCode(call.pathParams.get("appCode"));
            List<BeepPojo> list = new ArrayList<>();
            for (BeepPojo b : store.<BeepPojo>table("beeps")) {
                if (inst != null && inst.get_id().equals(b.getInst_id()) && b.getBeepType() == CoreEnum.BeepType.PUBLIC
                        && b.getBeepStatus() == CoreEnum.BeepStatus.SENT) {
                    list.add(0, store.copy(b));
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setBeepList(list);
            return rb;
        });

        // recipients of a beep: the institute's roles, batches and users
        server.route("samweb/rest/inst/getrolelist", call -> {
            RequestBase rb = StandInServer.ok();
            rb.setRoleList(new ArrayList<>(store.<RolePojo>table("roles")));
            return rb;
        });
        server.route("samweb/rest/share/getBatchList", call -> {
            RequestBase in = call.rb();
            String query = in.getQuery() == null ? "" : in.getQuery().toLowerCase();
            List<UserFolderGroup> list = new ArrayList<>();
            for (UserFolderGroup g : store.<UserFolderGroup>table("batches")) {
                if (g.getInst_id().equals(in.getInst().get_id()) && g.getUserGroupName().toLowerCase().contains(query)) {
                    list.add(store.copy(g));
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setUfgList(list);
            return rb;
        });
        // the institute's members, of the asked roles (all when none are asked), the caller aside
        server.route("samweb/rest/share/getUserList", call -> {
            RequestBase in = call.rb();
            Set<String> roles = new HashSet<>();
            if (in.getRoleList() != null) {
                for (RolePojo r : in.getRoleList()) {
                    roles.add(r.get_id());
                }
            }
            List<UserPojo> list = new ArrayList<>();
            for (MappingUserInfo m : store.<MappingUserInfo>table("members")) {
                if (m.getInst_id().equals(in.getInst().get_id()) && !m.getUid().equals(in.getUser().get_id())
                        && (roles.isEmpty() || roles.contains(m.getRoleid()))) {
                    list.add(member(m));
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setUserList(list);
            return rb;
        });

        // a beep saved as a draft, scheduled or sent now (then it counts as sent)
        server.route("samweb/rest/beep/save", call -> {
            RequestBase in = call.rb();
            BeepPojo beep = store.copy(in.getBeep());
            if (beep.getBody() == null || beep.getBody().trim().isEmpty()) {
                return StandInServer.fail("The message has no text.");
            }
            BeepPojo old = beep.get_id() == null ? null : beep(beep.get_id());
            if (old != null) {
                store.table("beeps").remove(old);
                beep.setCtime(old.getCtime());
            } else {
                beep.set_id(store.newId());
                beep.setCtime(new Date());
            }
            beep.setInst_id(in.getInst().get_id());
            beep.setCname(in.getUser().get_id());
            beep.setUtime(new Date());
            if (beep.getBeepStatus() == CoreEnum.BeepStatus.SEND_NOW) {
                beep.setBeepStatus(CoreEnum.BeepStatus.SENT);
            }
            store.table("beeps").add(beep);
            if (beep.getBeepStatus() == CoreEnum.BeepStatus.SENT && Boolean.TRUE.equals(beep.getSendNotification())) {
                for (String uid : recipients(beep)) {
                    UserPojo user = store.find("users", (UserPojo u) -> u.get_id().equals(uid));
                    NotificationHolder n = new NotificationHolder();
                    n.set_id(store.newId());
                    n.setInst_id(beep.getInst_id());
                    n.setLoginId(user.getLoginId());
                    n.setTitle(beep.getSubject());
                    n.setText(beep.getBody());
                    n.setCtime(beep.getUtime());
                    store.table("notifications").add(n);
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setBeep(store.copy(beep));
            return rb;
        });
        // a beep's attachment: kept under a new code, which the beep then names
        server.route("samweb/rest/file/binary/upload", call -> {
            Multipart.Part file = call.part("fileData");
            if (file == null || file.data.length == 0) {
                return StandInServer.fail("No file.");
            }
            Attachment a = new Attachment();
            a.setCode(store.newId());
            a.setInst_id(call.partText("inst_id"));
            a.setFileName(file.filename);
            a.setContentType(call.partText("contentType"));
            a.setData(file.data);
            store.table("attachments").add(a);
            StorageMeta meta = new StorageMeta();
            meta.setFileName(a.getFileName());
            meta.setContentType(a.getContentType());
            FileMeta fileMeta = new FileMeta();
            fileMeta.setCode(a.getCode());
            fileMeta.setStorageMeta(meta);
            RequestBase rb = StandInServer.ok();
            rb.setFileMeta(fileMeta);
            return rb;
        });
        server.route("samweb/rest/file/binary/delete", call -> {
            String code = call.rb().getFileMeta().getCode();
            if (!store.<Attachment>table("attachments").removeIf(a -> a.getCode().equals(code))) {
                return StandInServer.fail("No such file.");
            }
            return StandInServer.ok();
        });
        server.route("samweb/rest/beep/delete", call -> {
            RequestBase in = call.rb();
            BeepPojo beep = beep(in.getBeep().get_id());
            if (beep == null || !beep.getCname().equals(in.getUser().get_id())) {
                return StandInServer.fail("No such message.");
            }
            store.table("beeps").remove(beep);
            return StandInServer.ok();
        });
        // the beeps sent to the user, newest first
        server.route("samweb/rest/beep/received/list", call -> {
            RequestBase in = call.rb();
            List<BeepPojo> list = new ArrayList<>();
            for (BeepPojo b : store.<BeepPojo>table("beeps")) {
                if (b.getBeepStatus() == CoreEnum.BeepStatus.SENT && b.getInst_id().equals(in.getInst().get_id())
                        && recipients(b).contains(in.getUser().get_id())) {
                    list.add(0, store.copy(b));
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setBeepList(list);
            return rb;
        });
        // the beeps the user wrote, whatever their status, newest first
        server.route("samweb/rest/beep/draft/list", call -> {
            RequestBase in = call.rb();
            List<BeepPojo> list = new ArrayList<>();
            for (BeepPojo b : store.<BeepPojo>table("beeps")) {
                if (in.getUser().get_id().equals(b.getCname()) && b.getInst_id().equals(in.getInst().get_id())) {
                    list.add(0, store.copy(b));
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setBeepList(list);
            return rb;
        });
        server.route("samweb/rest/beep/getSentToList", call -> {
            BeepPojo beep = beep(call.rb().getBeep().get_id());
            if (beep == null) {
                return StandInServer.fail("No such message.");
            }
            BeepPojo to = new BeepPojo();
            to.set_id(beep.get_id());
            to.setBatchList(store.copy(beep).getBatchList());
            to.setUserList(store.copy(beep).getUserList());
            RequestBase rb = StandInServer.ok();
            rb.setBeep(to);
            return rb;
        });
        server.route("samweb/rest/user/notificationlist", call -> {
            NotificationHolder in = call.rb().getNotificationHolder();
            List<NotificationHolder> list = new ArrayList<>();
            for (NotificationHolder n : store.<NotificationHolder>table("notifications")) {
                if (n.getLoginId().equalsIgnoreCase(in.getLoginId()) && n.getInst_id().equals(in.getInst_id())) {
                    list.add(0, store.copy(n));
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setNotificationHolderList(list);
            return rb;
        });
    }

    /** A file uploaded for a beep. */
    public static class Attachment {
        private String code;
        private String inst_id;
        private String fileName;
        private String contentType;
        private byte[] data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getInst_id() {
            return inst_id;
        }

        public void setInst_id(String inst_id) {
            this.inst_id = inst_id;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }
    }

    private InstitutePojo instituteByAppCode(String appCode) {
        return store.find("institutes", (InstitutePojo i) -> appCode != null && appCode.equals(i.getAppCode()));
    }

    /** The public home of the institute with this app code, or null. */
    private RequestBase home(String appCode) {
        InstitutePojo inst = instituteByAppCode(appCode);
        return inst == null ? null : store.find("publicHome", (RequestBase h) -> inst.get_id().equals(h.getInst().get_id()));
    }

    private BeepPojo beep(String id) {
        return store.find("beeps", (BeepPojo b) -> b.get_id().equals(id));
    }

    /** The ids of the users a beep reaches: its users and the members of its batches. */
    private Set<String> recipients(BeepPojo beep) {
        Set<String> uids = new HashSet<>();
        if (beep.getUserList() != null) {
            for (UserPojo u : beep.getUserList()) {
                uids.add(u.get_id());
            }
        }
        if (beep.getBatchList() != null) {
            for (UserFolderGroup g : beep.getBatchList()) {
                for (MappingUserInfo m : store.<MappingUserInfo>table("members")) {
                    if (m.getInst_id().equals(beep.getInst_id()) && m.getGroupidList() != null
                            && m.getGroupidList().contains(g.get_id())) {
                        uids.add(m.getUid());
                    }
                }
            }
        }
        return uids;
    }

    /** A member as the recipient list shows it: name, login id and role. */
    private UserPojo member(MappingUserInfo m) {
        UserPojo account = store.find("users", (UserPojo u) -> u.get_id().equals(m.getUid()));
        UserPojo u = AuthRoutes.roleView(store, m);
        u.setFullname(account.getFullname());
        u.setFirstname(account.getFirstname());
        u.setLastname(account.getLastname());
        u.setLoginId(account.getLoginId());
        u.setEmail(account.getEmail());
        u.setMobile(account.getMobile());
        u.setGender(account.getGender());
        u.setOperations(null);
        return u;
    }
}
