/*
 * The constructor defines four tables and registers the routes, and the handlers share the private
 * helpers below it. Visibility goes through member, which picks the caller's membership row (the
 * exact role first, else any row in that institute). visibleFacts then gives the whole tree to a
 * role with UPLOAD_CONTENT, and otherwise only what sharedFacts collects; facts groups the result
 * into one ShareFact per folder path. Paths are the tree's keys: child builds them, so child("/",
 * "A") is "/A" and child("/A", "B") is "/A/B". under tests for the folder itself or a "/" after
 * it, so "/AB" is not under "/A", and rename, move and copy rewrite every path below by swapping
 * that prefix. Deleting a file or folder, or moving one, drops the share rows of the items
 * involved through unshare.
 */
package com.telverio.samvidya.standin;

import com.telverio.samvidya.app.model.InstituteBandwidthModel;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.FolderPojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.OperationPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.ShareFact;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: study material (folders, files and links, and what is shared with
 * whom). An institute has one tree of folders; files, links and videos sit in it by their parent
 * path ("/" is the root, "/Physics notes" a folder under it). Users whose role may upload content
 * see the whole tree as their own; everyone else sees what is shared with them, by user or by
 * batch, until the share's end date: a shared folder with everything below it. Uploaded bytes stay
 * in the server's storage (put there by the Firebase Storage stand-in) and are found by the file's
 * fileUrl.
 */
public class ContentRoutes {

    private static final String ROOT = "/";

    private final StandInServer server;
    private final Store store;

    ContentRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
        store.define("folders", FolderPojo.class);
        store.define("files", FilePojo.class);
        store.define("shares", FileSharePojo.class);
        store.define("videoBandwidth", InstituteBandwidthModel.class);

        // the content of a role's institute, as SyncInstituteService stores it
        server.route("samweb/rest/sf/syncContent", call -> {
            RequestBase in = call.rb();
            String instId = in.getInst().get_id();
            boolean otherInst = in.getFileshare() != null && in.getFileshare().getInst_id() != null
                    && !instId.equals(in.getFileshare().getInst_id());
            List<ShareFact> self = new ArrayList<>();
            List<ShareFact> shared = new ArrayList<>();
            MappingUserInfo member = member(in.getUser().get_id(), instId, in.getUser().getRoleid());
            if (member != null && !otherInst) {
                if (educator(member)) {
                    self = facts(instId, store.all("folders", (FolderPojo f) -> instId.equals(f.getInst_id())),
                            store.all("files", (FilePojo f) -> instId.equals(f.getInst_id())), false);
                } else {
                    shared = sharedFacts(member);
                }
            }
            RequestBase role = new RequestBase();
            role.setUser(in.getUser());
            role.setSelfCompleteList(self);
            role.setSharedCompleteList(shared);
            if (member != null && member.getGroupidList() != null) {
                role.setUserGroupIds(new HashSet<>(member.getGroupidList()));
            }
            RequestBase rb = StandInServer.ok();
            rb.setUser(in.getUser());
            rb.setInst(store.copy(AuthRoutes.institute(store, instId)));
            rb.setFileshare(in.getFileshare());
            rb.setSelfCompleteList(self);
            rb.setSharedCompleteList(shared);
            rb.setRblist(Collections.singletonList(role));
            return rb;
        });
        // the home page's resources: what the user sees at the root of the resource page
        server.route("samweb/rest/sf/sharedWithMe", call -> {
            RequestBase in = call.rb();
            MappingUserInfo member = member(in.getUser().get_id(), in.getInst().get_id(), in.getUser().getRoleid());
            RequestBase rb = StandInServer.ok();
            rb.setSelfCompleteList(member == null ? new ArrayList<>() : visibleFacts(member));
            return rb;
        });
        // the newest files the user can open, newest first
        server.route("samweb/rest/sf/viewrecent", call -> {
            RequestBase in = call.rb();
            MappingUserInfo member = member(in.getUser().get_id(), in.getInst().get_id(), in.getUser().getRoleid());
            List<FilePojo> files = new ArrayList<>();
            if (member != null) {
                for (ShareFact fact : visibleFacts(member)) {
                    files.addAll(fact.getFiles());
                }
            }
            files.sort(Comparator.comparing(FilePojo::getCtime, Comparator.nullsFirst(Comparator.<Date>naturalOrder())).reversed());
            RequestBase rb = StandInServer.ok();
            rb.setFileList(files.subList(0, Math.min(10, files.size())));
            return rb;
        });

        server.route("samweb/rest/folder/insert", call -> {
            RequestBase in = call.rb();
            FolderPojo folder = in.getFolder();
            String instId = in.getInst().get_id();
            String parent = folder.getAbsParentPath() == null ? ROOT : folder.getAbsParentPath();
            if (folder.getName() == null || folder.getName().trim().isEmpty() || folder.getName().contains("/")) {
                return StandInServer.fail("Invalid folder name.");
            }
            if (!ROOT.equals(parent) && folderAt(instId, parent) == null) {
                return StandInServer.fail("The parent folder does not exist.");
            }
            String path = child(parent, folder.getName().trim());
            if (taken(instId, path)) {
                return StandInServer.fail("A folder or file with this name already exists.");
            }
            FolderPojo stored = new FolderPojo();
            stored.set_id(store.newId());
            stored.setInst_id(instId);
            stored.setName(folder.getName().trim());
            stored.setAbsParentPath(parent);
            stored.setAbsPath(path);
            stamp(stored, call);
            store.table("folders").add(stored);
            RequestBase rb = StandInServer.ok();
            rb.setFolder(store.copy(stored));
            return rb;
        });
        server.route("samweb/rest/folder/rename", call -> {
            RequestBase in = call.rb();
            FolderPojo folder = store.find("folders", (FolderPojo f) -> f.get_id().equals(in.getFolder().get_id()));
            String name = in.getFolder().getName() == null ? "" : in.getFolder().getName().trim();
            if (folder == null || name.isEmpty() || name.contains("/")) {
                return StandInServer.fail("Unable to rename the folder.");
            }
            String path = child(folder.getAbsParentPath(), name);
            if (!path.equals(folder.getAbsPath()) && taken(folder.getInst_id(), path)) {
                return StandInServer.fail("A folder or file with this name already exists.");
            }
            folder.setName(name);
            repath(folder.getInst_id(), folder.getAbsPath(), path);
            return StandInServer.ok();
        });
        server.route("samweb/rest/folder/delete", call -> {
            String id = call.rb().getFolder().get_id();
            FolderPojo folder = store.find("folders", (FolderPojo f) -> f.get_id().equals(id));
            if (folder == null) {
                return StandInServer.fail("No such folder.");
            }
            for (FilePojo f : store.all("files", (FilePojo f) -> folder.getInst_id().equals(f.getInst_id()) && under(f.getAbsPath(), folder.getAbsPath()))) {
                delete(f);
            }
            for (FolderPojo f : store.all("folders", (FolderPojo f) -> folder.getInst_id().equals(f.getInst_id()) && under(f.getAbsPath(), folder.getAbsPath()))) {
                unshare(f.get_id());
                store.table("folders").remove(f);
            }
            return StandInServer.ok();
        });

        // a document or video already put into storage, registered in a folder
        server.route("samweb/rest/file/umpdmultifiles", call -> {
            RequestBase in = call.rb();
            String instId = in.getInst().get_id();
            List<FilePojo> files = in.getCloudUploadPojo() == null ? null : in.getCloudUploadPojo().getFileList();
            if (files == null || files.isEmpty()) {
                return StandInServer.fail("No file given.");
            }
            List<FilePojo> added = new ArrayList<>();
            for (FilePojo file : files) {
                if (file.getFileUrl() == null || server.storage(storagePath(file.getFileUrl())) == null) {
                    return StandInServer.fail("The file was not received.");
                }
                RequestBase refused = checkNew(instId, file);
                if (refused != null) {
                    return refused;
                }
                FilePojo present = store.find("files", (FilePojo f) -> instId.equals(f.getInst_id()) && f.getAbsPath().equals(child(parentOf(file), file.getFileName())));
                if (present != null && !Boolean.TRUE.equals(file.getFileOveride())) {
                    RequestBase rb = StandInServer.fail("File is already present in this folder.");
                    rb.setErrorCode("FILE_ALREADY_PRESENT");
                    return rb;
                }
                if (present != null) {
                    delete(present);
                }
                added.add(addFile(instId, file, call));
            }
            RequestBase rb = StandInServer.ok();
            rb.setFileList(added);
            return rb;
        });
        server.route("samweb/rest/file/link/upload", call -> {
            RequestBase in = call.rb();
            FilePojo file = in.getFile();
            String instId = in.getInst().get_id();
            if (file.getLink() == null || file.getLink().trim().isEmpty()) {
                return StandInServer.fail("No link given.");
            }
            RequestBase refused = checkNew(instId, file);
            if (refused != null) {
                return refused;
            }
            if (taken(instId, child(parentOf(file), file.getFileName()))) {
                return StandInServer.fail("A folder or file with this name already exists.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setFile(addFile(instId, file, call));
            return rb;
        });
        // a new name and/or the content's topics
        server.route("samweb/rest/file/editfile", call -> {
            FilePojo edit = call.rb().getFile();
            FilePojo file = edit == null ? null : fileById(edit.get_id());
            if (file == null) {
                return StandInServer.fail("No such file.");
            }
            if (edit.getFileName() != null) {
                String name = edit.getFileName().trim();
                String path = child(file.getAbsParentPath(), name);
                if (name.isEmpty() || name.contains("/") || (!path.equals(file.getAbsPath()) && taken(file.getInst_id(), path))) {
                    return StandInServer.fail("Unable to rename the file.");
                }
                file.setFileName(name);
                file.setAbsPath(path);
                for (FileSharePojo s : sharesOf(file.get_id())) {
                    s.setShareResourceName(name);
                    s.setShareResourceAbsPath(path);
                }
            }
            if (edit.getContentMetaInfoList() != null) {
                file.setContentMetaInfoList(edit.getContentMetaInfoList());
                file.setContentMetaInfoSize(edit.getContentMetaInfoList().size());
            }
            file.setUtime(new Date());
            return StandInServer.ok();
        });
        server.route("samweb/rest/file/delete", call -> {
            FilePojo file = fileById(call.rb().getFile().get_id());
            if (file == null) {
                return StandInServer.fail("No such file.");
            }
            delete(file);
            return StandInServer.ok();
        });
        // copy (isCutPaste false) or move (true) files and folders into the folder "query"
        server.route("samweb/rest/file/copy", call -> {
            RequestBase in = call.rb();
            String instId = in.getInst().get_id();
            String target = in.getQuery() == null ? ROOT : in.getQuery();
            boolean move = Boolean.TRUE.equals(in.getFolder().getIsCutPaste());
            if (in.getQuizList() != null && !in.getQuizList().isEmpty()) {
                return StandInServer.fail("Exams are not kept here.");
            }
            if (!ROOT.equals(target) && folderAt(instId, target) == null) {
                return StandInServer.fail("The destination folder does not exist.");
            }
            List<FolderPojo> folders = new ArrayList<>();
            List<FilePojo> files = new ArrayList<>();
            for (FolderPojo f : in.getFolderList() == null ? new ArrayList<FolderPojo>() : in.getFolderList()) {
                FolderPojo folder = store.find("folders", (FolderPojo x) -> x.get_id().equals(f.get_id()));
                if (folder == null || under(target, folder.getAbsPath())) {
                    return StandInServer.fail("A folder cannot go into itself.");
                }
                folders.add(folder);
            }
            for (FilePojo f : in.getFileList() == null ? new ArrayList<FilePojo>() : in.getFileList()) {
                FilePojo file = fileById(f.get_id());
                if (file == null) {
                    return StandInServer.fail("No such file.");
                }
                files.add(file);
            }
            for (FolderPojo folder : folders) {
                if (!(move && target.equals(folder.getAbsParentPath())) && taken(instId, child(target, folder.getName()))) {
                    return StandInServer.fail("The destination already has " + folder.getName() + ".");
                }
            }
            for (FilePojo file : files) {
                if (!(move && target.equals(file.getAbsParentPath())) && taken(instId, child(target, file.getFileName()))) {
                    return StandInServer.fail("The destination already has " + file.getFileName() + ".");
                }
            }
            for (FolderPojo folder : folders) {
                String path = child(target, folder.getName());
                if (move) {
                    // those it was shared with lose it, as the app warns before a move
                    for (FolderPojo f : store.all("folders", (FolderPojo f) -> instId.equals(f.getInst_id()) && under(f.getAbsPath(), folder.getAbsPath()))) {
                        unshare(f.get_id());
                    }
                    for (FilePojo f : store.all("files", (FilePojo f) -> instId.equals(f.getInst_id()) && under(f.getAbsPath(), folder.getAbsPath()))) {
                        unshare(f.get_id());
                    }
                    folder.setAbsParentPath(target);
                    repath(instId, folder.getAbsPath(), path);
                } else {
                    copyTree(instId, folder.getAbsPath(), target, path, call);
                }
            }
            for (FilePojo file : files) {
                if (move) {
                    unshare(file.get_id());
                    file.setAbsParentPath(target);
                    file.setAbsPath(child(target, file.getFileName()));
                } else {
                    copyFile(file, target, call);
                }
            }
            return StandInServer.ok();
        });
        // the bytes of a stored file, for a user who may open it
        server.route("samweb/rest/file/dmpd", call -> {
            FilePojo file = visibleFile(call.rb());
            byte[] data = file == null || file.getFileUrl() == null ? null : server.storage(storagePath(file.getFileUrl()));
            return data == null ? StandInServer.fail("No such file.") : data;
        });
        // where a video streams from: its storage URL
        server.route("samweb/rest/file/getVideoLink", call -> {
            FilePojo file = visibleFile(call.rb());
            if (file == null || file.getFileUrl() == null) {
                return StandInServer.fail("No such video.");
            }
            FilePojo answer = store.copy(file);
            answer.setUploadId(file.getFileUrl());
            RequestBase rb = StandInServer.ok();
            rb.setFile(answer);
            return rb;
        });
        server.route("samweb/rest/inst/bandwidth/video", call -> {
            InstituteBandwidthModel used = call.rb().getInstBandwidth();
            if (used == null || used.getFileId() == null || fileById(used.getFileId()) == null) {
                return StandInServer.fail("No such video.");
            }
            store.table("videoBandwidth").add(used);
            return StandInServer.ok();
        });

        server.route("samweb/rest/share/shresource", call -> {
            RequestBase in = call.rb();
            UserPojo caller = call.caller();
            List<FileSharePojo> asked = in.getFileshareList();
            if (asked == null || asked.isEmpty()) {
                return StandInServer.fail("Nothing to share.");
            }
            for (FileSharePojo s : asked) {
                if (resourceName(s.getShareResourceId()) == null
                        || (s.getShareWithGid() == null && s.getShareWithUid() == null)) {
                    return StandInServer.fail("Unable to share content.");
                }
            }
            for (FileSharePojo s : asked) {
                FileSharePojo share = store.find("shares", (FileSharePojo x) -> x.getShareResourceId().equals(s.getShareResourceId())
                        && same(x.getShareWithGid(), s.getShareWithGid()) && same(x.getShareWithUid(), s.getShareWithUid())
                        && same(x.getShareWithRoleid(), s.getShareWithRoleid()));
                if (share == null) {
                    share = store.copy(s);
                    share.set_id(store.newId());
                    share.setStartDate(new Date());
                    share.setSharedBy(caller == null ? null : caller.get_id());
                    share.setActive(true);
                    store.table("shares").add(share);
                }
                share.setEndDate(s.getEndDate());
            }
            return StandInServer.ok();
        });
        server.route("samweb/rest/share/whohasaccess", call -> {
            FileSharePojo asked = call.rb().getFileshare();
            List<FileSharePojo> list = new ArrayList<>();
            for (FileSharePojo s : sharesOf(asked.getShareResourceId())) {
                FileSharePojo row = store.copy(s);
                if (s.getShareWithGid() != null) {
                    row.setShareWithBatch(store.copy(store.find("batches", (UserFolderGroup b) -> b.get_id().equals(s.getShareWithGid()))));
                } else {
                    MappingUserInfo m = store.find("members", (MappingUserInfo x) -> x.getUid().equals(s.getShareWithUid()) && x.getInst_id().equals(s.getInst_id()));
                    row.setShareWithUser(m == null ? null : person(m));
                }
                RolePojo role = s.getShareWithRoleid() == null ? null : store.find("roles", (RolePojo r) -> r.get_id().equals(s.getShareWithRoleid()));
                row.setShareWithRoleidName(role == null ? null : role.getRolename());
                list.add(row);
            }
            RequestBase rb = StandInServer.ok();
            rb.setFileshareList(list);
            return rb;
        });
        server.route("samweb/rest/share/unshareres", call -> {
            FileSharePojo asked = call.rb().getFileshare();
            boolean removed = store.<FileSharePojo>table("shares").removeIf(s -> s.get_id().equals(asked.get_id()));
            return removed ? StandInServer.ok() : StandInServer.fail("Unable to remove access.");
        });

    }

    // ---- who sees what

    private MappingUserInfo member(String uid, String instId, String roleid) {
        MappingUserInfo exact = store.find("members", (MappingUserInfo m) -> m.getUid().equals(uid)
                && m.getInst_id().equals(instId) && m.getRoleid().equals(roleid));
        return exact != null ? exact : store.find("members", (MappingUserInfo m) -> m.getUid().equals(uid) && m.getInst_id().equals(instId));
    }

    /** A role that may upload content manages the institute's whole tree. */
    private boolean educator(MappingUserInfo m) {
        RolePojo role = store.find("roles", (RolePojo r) -> r.get_id().equals(m.getRoleid()));
        if (role != null && role.getRoleOperations() != null) {
            for (OperationPojo o : role.getRoleOperations()) {
                if ("UPLOAD_CONTENT".equals(o.getOprname())) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<ShareFact> visibleFacts(MappingUserInfo m) {
        if (educator(m)) {
            return facts(m.getInst_id(), store.all("folders", (FolderPojo f) -> m.getInst_id().equals(f.getInst_id())),
                    store.all("files", (FilePojo f) -> m.getInst_id().equals(f.getInst_id())), false);
        }
        return sharedFacts(m);
    }

    /** The shares that reach the member today: to the member, or to one of its batches. */
    private boolean reaches(FileSharePojo s, MappingUserInfo m) {
        if (!m.getInst_id().equals(s.getInst_id()) || s.getEndDate() != null && s.getEndDate().before(today())) {
            return false;
        }
        if (s.getShareWithUid() != null) {
            return s.getShareWithUid().equals(m.getUid());
        }
        return s.getShareWithGid() != null && m.getGroupidList() != null && m.getGroupidList().contains(s.getShareWithGid())
                && (s.getShareWithRoleid() == null || s.getShareWithRoleid().equals(m.getRoleid()));
    }

    /** What is shared with the member: each shared folder with all below it, and shared files. */
    private List<ShareFact> sharedFacts(MappingUserInfo m) {
        Set<String> ids = new HashSet<>();
        for (FileSharePojo s : store.all("shares", (FileSharePojo s) -> reaches(s, m))) {
            ids.add(s.getShareResourceId());
        }
        String instId = m.getInst_id();
        List<FolderPojo> sharedFolders = store.all("folders", (FolderPojo f) -> ids.contains(f.get_id()));
        List<FolderPojo> folders = store.all("folders", (FolderPojo f) -> instId.equals(f.getInst_id()) && below(f.getAbsPath(), sharedFolders));
        List<FilePojo> files = store.all("files", (FilePojo f) -> instId.equals(f.getInst_id())
                && (ids.contains(f.get_id()) || below(f.getAbsPath(), sharedFolders)));
        return facts(instId, folders, files, true);
    }

    private static boolean below(String path, List<FolderPojo> folders) {
        for (FolderPojo f : folders) {
            if (under(path, f.getAbsPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The listing of each folder, as the app walks it: one ShareFact for the root and one per
     * folder, holding the folders and files directly in it. An item whose parent is not among the
     * given folders is listed at the root.
     */
    private List<ShareFact> facts(String instId, List<FolderPojo> folders, List<FilePojo> files, boolean shared) {
        Map<String, ShareFact> byPath = new LinkedHashMap<>();
        FolderPojo root = new FolderPojo();
        root.setName(ROOT);
        root.setAbsPath(ROOT);
        root.setInst_id(instId);
        byPath.put(ROOT, fact(root));
        folders.sort(Comparator.comparing(FolderPojo::getAbsPath));
        for (FolderPojo f : folders) {
            FolderPojo out = store.copy(f);
            out.setShared(shared);
            out.setShowAbsPath(f.getAbsPath().substring(1));
            out.setShowAbsParentPath(f.getAbsParentPath());
            byPath.put(f.getAbsPath(), fact(out));
        }
        for (FolderPojo f : folders) {
            ShareFact parent = byPath.getOrDefault(f.getAbsParentPath(), byPath.get(ROOT));
            parent.getFolders().add(byPath.get(f.getAbsPath()).getCurrent());
        }
        files.sort(Comparator.comparing(FilePojo::getCtime, Comparator.nullsFirst(Comparator.<Date>naturalOrder())));
        for (FilePojo f : files) {
            FilePojo out = store.copy(f);
            out.setShared(shared);
            out.setShowAbsPath(f.getAbsPath().substring(1));
            out.setShowAbsParentPath(f.getAbsParentPath());
            byPath.getOrDefault(f.getAbsParentPath(), byPath.get(ROOT)).getFiles().add(out);
        }
        return new ArrayList<>(byPath.values());
    }

    private static ShareFact fact(FolderPojo current) {
        ShareFact fact = new ShareFact();
        fact.setCurrent(current);
        fact.setFolders(new ArrayList<>());
        fact.setFiles(new ArrayList<>());
        return fact;
    }

    /** The file the request names, if the caller (the request's user and role) may open it. */
    private FilePojo visibleFile(RequestBase in) {
        if (in.getFile() == null || in.getUser() == null) {
            return null;
        }
        FilePojo file = fileById(in.getFile().get_id());
        if (file == null) {
            return null;
        }
        MappingUserInfo m = member(in.getUser().get_id(), file.getInst_id(), in.getUser().getRoleid());
        if (m == null) {
            return null;
        }
        for (ShareFact fact : visibleFacts(m)) {
            for (FilePojo f : fact.getFiles()) {
                if (f.get_id().equals(file.get_id())) {
                    return file;
                }
            }
        }
        return null;
    }

    // ---- the tree

    private static String child(String parent, String name) {
        return (ROOT.equals(parent) ? "" : parent) + "/" + name;
    }

    private static String parentOf(FilePojo file) {
        return file.getAbsParentPath() == null ? ROOT : file.getAbsParentPath();
    }

    /** path is base or lies below it. */
    private static boolean under(String path, String base) {
        return path.equals(base) || path.startsWith(base + "/");
    }

    private FolderPojo folderAt(String instId, String path) {
        return store.find("folders", (FolderPojo f) -> instId.equals(f.getInst_id()) && f.getAbsPath().equals(path));
    }

    private boolean taken(String instId, String path) {
        return folderAt(instId, path) != null
                || store.find("files", (FilePojo f) -> instId.equals(f.getInst_id()) && f.getAbsPath().equals(path)) != null;
    }

    private FilePojo fileById(String id) {
        return id == null ? null : store.find("files", (FilePojo f) -> f.get_id().equals(id));
    }

    /** A name and an existing parent folder, or the answer that refuses the new file. */
    private RequestBase checkNew(String instId, FilePojo file) {
        if (file.getFileName() == null || file.getFileName().trim().isEmpty() || file.getFileName().contains("/")) {
            return StandInServer.fail("A name is required.");
        }
        String parent = parentOf(file);
        if (!ROOT.equals(parent) && folderAt(instId, parent) == null) {
            return StandInServer.fail("The folder does not exist.");
        }
        return null;
    }

    private FilePojo addFile(String instId, FilePojo file, StandInServer.Call call) {
        FilePojo stored = store.copy(file);
        stored.set_id(store.newId());
        stored.setInst_id(instId);
        stored.setFileName(file.getFileName().trim());
        stored.setAbsParentPath(parentOf(file));
        stored.setAbsPath(child(parentOf(file), stored.getFileName()));
        stored.setFileOveride(null);
        stamp(stored, call);
        UserPojo caller = call.caller();
        stored.setUid(caller == null ? null : caller.get_id());
        store.table("files").add(stored);
        return store.copy(stored);
    }

    private void copyFile(FilePojo file, String target, StandInServer.Call call) {
        FilePojo copy = store.copy(file);
        copy.set_id(store.newId());
        copy.setAbsParentPath(target);
        copy.setAbsPath(child(target, file.getFileName()));
        stamp(copy, call);
        store.table("files").add(copy);
    }

    /** Copies the folder at from, with all below it, into the folder target as to. */
    private void copyTree(String instId, String from, String target, String to, StandInServer.Call call) {
        for (FolderPojo f : store.all("folders", (FolderPojo f) -> instId.equals(f.getInst_id()) && under(f.getAbsPath(), from))) {
            FolderPojo copy = store.copy(f);
            copy.set_id(store.newId());
            copy.setAbsPath(to + f.getAbsPath().substring(from.length()));
            copy.setAbsParentPath(f.getAbsPath().equals(from) ? target : to + f.getAbsParentPath().substring(from.length()));
            stamp(copy, call);
            store.table("folders").add(copy);
        }
        for (FilePojo f : store.all("files", (FilePojo f) -> instId.equals(f.getInst_id()) && under(f.getAbsPath(), from))) {
            copyFile(f, to + f.getAbsParentPath().substring(from.length()), call);
        }
    }

    /** Gives the folder or file at from, and everything below it, the path to instead. */
    private void repath(String instId, String from, String to) {
        for (FolderPojo f : store.all("folders", (FolderPojo f) -> instId.equals(f.getInst_id()) && under(f.getAbsPath(), from))) {
            if (!f.getAbsPath().equals(from)) {
                f.setAbsParentPath(to + f.getAbsParentPath().substring(from.length()));
            }
            f.setAbsPath(to + f.getAbsPath().substring(from.length()));
        }
        for (FilePojo f : store.all("files", (FilePojo f) -> instId.equals(f.getInst_id()) && under(f.getAbsPath(), from))) {
            f.setAbsParentPath(to + f.getAbsParentPath().substring(from.length()));
            f.setAbsPath(to + f.getAbsPath().substring(from.length()));
        }
    }

    private void delete(FilePojo file) {
        unshare(file.get_id());
        store.table("files").remove(file);
    }

    private void unshare(String resourceId) {
        store.<FileSharePojo>table("shares").removeIf(s -> s.getShareResourceId().equals(resourceId));
    }

    private List<FileSharePojo> sharesOf(String resourceId) {
        return store.all("shares", (FileSharePojo s) -> s.getShareResourceId().equals(resourceId));
    }

    private String resourceName(String id) {
        FilePojo file = fileById(id);
        if (file != null) {
            return file.getFileName();
        }
        FolderPojo folder = id == null ? null : store.find("folders", (FolderPojo f) -> f.get_id().equals(id));
        return folder == null ? null : folder.getName();
    }

    /** Who made it and when, as the lists show it. */
    private static void stamp(com.telverio.samvidya.rest.pojo.BasePojo item, StandInServer.Call call) {
        UserPojo caller = call.caller();
        item.setCname(caller == null ? null : caller.getFullname());
        item.setCtime(new Date());
    }

    private UserPojo person(MappingUserInfo m) {
        UserPojo account = store.find("users", (UserPojo u) -> u.get_id().equals(m.getUid()));
        UserPojo p = AuthRoutes.roleView(store, m);
        p.setFullname(account.getFullname());
        p.setFirstname(account.getFirstname());
        p.setLastname(account.getLastname());
        p.setLoginId(account.getLoginId());
        p.setEmail(account.getEmail());
        p.setMobile(account.getMobile());
        p.setOperations(null);
        return p;
    }

    /** The storage key of a download URL the Firebase Storage stand-in gave. */
    private static String storagePath(String url) {
        String path = URI.create(url).getPath();
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Date today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
