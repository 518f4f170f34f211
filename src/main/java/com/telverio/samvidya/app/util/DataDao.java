/*
 * Reads quizzes, subjects, user groups, folders, files and taken quizzes for the selected user
 * from the cached folder-detail object returned by CommonUtil.getObjectFromFolderDetailJson. Most
 * lookups walk that object's rblist and use the first entry whose user role id and institution id
 * both equal Constant.selUserPojo's; the taken-quiz lookup checks the top-level object's own user
 * instead. Title and name searches build a case-insensitive "(.*)term(.*)" pattern that must match
 * the whole string. File and folder results are turned into FileDetailView rows whose parent paths
 * are prefixed with Constant.BASE_PATH and the current Constant.folderType.
 */
package com.telverio.samvidya.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FolderPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.ShareFact;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.materialdialog.MaterialDialog;

public class DataDao {


    /**
     * Returns the matched entry's quiz list with no filtering. With a null term it is returned as
     * is, and the result is null if that entry has no list; otherwise the list goes to
     * searchQuizs.
     */
    public static List<QuizPojo> getQuizList(String implnameOrId) {
        List<QuizPojo> quizList = new ArrayList<>();
        RequestBase rb = CommonUtil.getObjectFromFolderDetailJson("");
        if (rb != null) {
            List<RequestBase> rblist = rb.getRblist();
            if (rblist != null) {
                for (RequestBase rb1 : rblist) {
                    // Only the first entry with the same role id and institution id is used,
                    // because of the break below; if none matches, quizList stays the empty list
                    // created above.
                    if (Constant.selUserPojo.getRoleid().equals(rb1.getUser().getRoleid()) &&
                            Constant.selUserPojo.getInst_id().equals(rb1.getUser().getInst_id())) {
                        quizList = rb1.getQuizList();
                        break;
                    }
                }
            }
            if (implnameOrId == null) {
                return quizList;
            }
        }
        // Reached with a non-null term, or when rb is null; in the latter case the search runs
        // over the empty list and returns an empty list.
        return searchQuizs(implnameOrId, quizList);
    }

    /**
     * Same lookup as the single-argument overload, but it filters the matched list in place
     * through its iterator. A null isPracticeMode removes every quiz, since the keep branch needs
     * it to be non-null. isComplete and isScheduled are applied only when they are non-null.
     */
    public static List<QuizPojo> getQuizList(RequestBase rb, Boolean isPracticeMode, Boolean isScheduled, Boolean isComplete, String implnameOrId, boolean showWarnDialog, Context context) {
        List<QuizPojo> quizList = new ArrayList<>();

        if (rb != null) {
            List<RequestBase> rblist = rb.getRblist();
            RequestBase rbgot = null;

            if (rblist != null) {
                for (RequestBase rb1 : rblist) {

                    if (Constant.selUserPojo.getRoleid().equals(rb1.getUser().getRoleid()) &&
                            Constant.selUserPojo.getInst_id().equals(rb1.getUser().getInst_id())) {
                        rbgot = rb1;
                        quizList = rb1.getQuizList();
                        break;
                    }
                }
                if (quizList != null) {
                    for (Iterator<QuizPojo> iter = quizList.iterator(); iter.hasNext(); ) {
                        QuizPojo qp = iter.next();


                        // A quiz is kept only when its practice mode equals isPracticeMode; all
                        // others fall to the else branch and are removed.
                        if (isPracticeMode != null && qp.getPracticeMode() == isPracticeMode) {
                            if (isComplete != null && qp.getCompleted() != isComplete) {
                                iter.remove();
                                continue;
                            }

                            if (isScheduled != null) {
                                // isPracticeMode is non-null here, so the scheduled filter applies
                                // only to non-practice requests. A quiz with no
                                // shared-and-scheduled value is removed whenever isScheduled is
                                // given.
                                if (isPracticeMode == null || !isPracticeMode) {
                                    if (qp.getSharedNscheduled() == null || (qp.getSharedNscheduled() != null && qp.getSharedNscheduled() != isScheduled)) {
                                        iter.remove();
                                    }

                                }

                            }
                        } else {
                            iter.remove();
                        }

                    }
                } else if (rbgot != null && !CommonUtil.isTrue(rbgot.getStatus()) && showWarnDialog) {
                    // The dialog is shown only when an entry matched, it has no quiz list and its
                    // status is not true. When no entry matched, quizList is the empty list, not
                    // null, so no dialog appears.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

                    dialogBuilder.setTitle("ACCESS ERROR");
                    dialogBuilder.setMessage(rbgot.getMessage());
                    dialogBuilder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialogBuilder.show();
                }
            }

            // With a null term the filtered list is returned directly; this can be null when the
            // matched entry had no quiz list.
            if (implnameOrId == null) {
                return quizList;
            }
        }
        return searchQuizs(implnameOrId, quizList);

    }

    /**
     * Case-insensitive match against the HTML-stripped title. The term is quoted in the regex,
     * so characters such as '.' or '(' match literally. matches() must cover the
     * whole title and '.' does not cross line breaks, so a title with a line break never matches.
     * Example: "ALG" matches "Algebra Test".
     */
    public static List<QuizPojo> searchQuizs(String implnameOrId, List<QuizPojo> quizList) {
        List<QuizPojo> filteredQuizPojos = new ArrayList<>();
        Pattern pattern = Pattern.compile("(.*)" + Pattern.quote(String.valueOf(implnameOrId)) + "(.*)", Pattern.CASE_INSENSITIVE);
        for (QuizPojo qp : quizList) {
            Matcher m1 = pattern.matcher(CommonUtil.htmlToPlainText(qp.getTitle()));
            if (m1.matches()) {
                filteredQuizPojos.add(qp);
            }
        }
        return filteredQuizPojos;
    }

    /**
     * Builds the rows for one folder of the SELF view. When the matched entry's status is false,
     * an access-error dialog is shown and the result stays empty. Any exception thrown along the
     * way is logged and recorded in Crashlytics, and the rows collected so far are returned.
     */
    public static List<FileDetailView> getFileDetailList(Context context, String reqpath) {
        List<FileDetailView> fileDetailViews = new ArrayList<>();
        try {
            RequestBase rb = CommonUtil.getObjectFromFolderDetailJson("");
            List<RequestBase> rblist = rb.getRblist();
            RequestBase rbgot = null;


            if (rblist != null) {
                for (RequestBase rb1 : rblist) {
                    if (Constant.selUserPojo.getRoleid().equals(rb1.getUser().getRoleid()) &&
                            Constant.selUserPojo.getInst_id().equals(rb1.getUser().getInst_id())) {
                        rbgot = rb1;
                        break;
                    }
                }
            }

            // rbgot is null when no entry matches; the listing branch then still runs, but
            // fileList stays null and nothing is added.
            if (rbgot != null && !rbgot.getStatus()) {

                final MaterialDialog materialDialog = new MaterialDialog(context);
                materialDialog.setTitle("ACCESS ERROR")
                        .setMessage(rbgot.getMessage())
                        .setPositiveButton("CLOSE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });
                materialDialog.show();
            } else {
                // A null reqpath means the root of the current folder type.
                String curPath = Constant.BASE_PATH + Constant.folderType.toString() + "/";
                if (reqpath != null) {
                    curPath = reqpath;
                }

                // The base path and folder-type prefix is removed to get the server-side absolute
                // path. For example, BASE_PATH + folderType + "/notes" becomes "/notes", and the
                // default BASE_PATH + folderType + "/" becomes "/". If nothing is left, the path
                // is set to "/".
                curPath = curPath.replace(Constant.BASE_PATH + Constant.folderType.toString(), "");
                if (curPath.isEmpty()) {
                    curPath = "/";
                }

                List<ShareFact> fileList = null;


                if (rblist != null) {
                    for (RequestBase rb1 : rblist) {
                        if (Constant.selUserPojo.getRoleid().equals(rb1.getUser().getRoleid()) &&
                                Constant.selUserPojo.getInst_id().equals(rb1.getUser().getInst_id())) {
                            // Only the SELF folder type fills fileList; any other type yields an
                            // empty result. Self and shared entries are copied into a new list.
                            if (Constant.ENUM_FOLDER_TYPE.SELF.equals(Constant.folderType)) {
                                fileList = new ArrayList<>();
                                if (rb1.getSelfCompleteList() != null) {
                                    fileList.addAll(rb1.getSelfCompleteList());
                                }
                                if (rb1.getSharedCompleteList() != null) {
                                    fileList.addAll(rb1.getSharedCompleteList());
                                }

                            }
                            break;
                        }
                    }
                }

                if (fileList != null && curPath != null) {
                    for (ShareFact sf : fileList) {
                        // Every ShareFact whose current folder path equals curPath adds its rows,
                        // with its folders listed before its files.
                        if (curPath.equals(sf.getCurrent().getAbsPath())) {
                            fileDetailViews.addAll(getFileDetailViewForFolder(sf.getFolders()));
                            fileDetailViews.addAll(getFileDetailViewForFiles(sf.getFiles()));
                        }

                    }
                }
            }
        } catch (Exception ex) {
            Log.e("INVALID_PATH ", ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }


        return fileDetailViews;
    }

    /**
     * Maps each folder to a directory row. A null list gives an empty result.
     */
    public static List<FileDetailView> getFileDetailViewForFolder(List<FolderPojo> folderPojoList) {
        List<FileDetailView> fileDetailViews = new ArrayList<>();
        if (folderPojoList != null) {
            for (FolderPojo fp : folderPojoList) {
                FileDetailView fv = new FileDetailView();
                fv.setTvcftype(CoreEnum.FILE_TYPE.DIRECTORY.toString());
                fv.setImageRes(R.drawable.ic_folder_black_24dp);
                fv.setTvcname(fp.getName());
                fv.setTvcuploadedby(fp.getCname());
                fv.setTvcdate(fp.getCtime());
                fv.setFolderPojo(fp);

                // A folder whose parent is the root gets the bare base-plus-type path with no
                // trailing slash. Any other parent path, which starts with "/", is appended to it.
                if ("/".equals(fp.getAbsParentPath())) {
                    fv.setParentpath(Constant.BASE_PATH + Constant.folderType.toString());
                } else {
                    fv.setParentpath(Constant.BASE_PATH + Constant.folderType.toString() + fp.getAbsParentPath());
                }

                // A null shared flag counts as not shared, so the row is typed SELF.
                if (fp.getShared() != null && fp.getShared()) {
                    fv.setType(Constant.ENUM_FOLDER_TYPE.SHARED.toString());
                } else {
                    fv.setType(Constant.ENUM_FOLDER_TYPE.SELF.toString());
                }
                fv.setRestabspath(fp.getAbsPath());

                fileDetailViews.add(fv);
            }
        }


        return fileDetailViews;
    }

    /**
     * Maps each file to a FILE row, using the same parent-path and shared-flag rules as
     * getFileDetailViewForFolder. It also copies the file's id and its size as a long.
     */
    public static List<FileDetailView> getFileDetailViewForFiles(List<FilePojo> filePojoList) {
        List<FileDetailView> fileDetailViews = new ArrayList<>();
        if (filePojoList != null) {
            for (FilePojo fp : filePojoList) {
                FileDetailView fv = new FileDetailView();
                fv.set_id(fp.get_id());
                fv.setTvcftype(CoreEnum.FILE_TYPE.FILE.toString());
                fv.setImageRes(R.drawable.ic_pdf);
                fv.setTvcname(fp.getFileName());
                fv.setTvcuploadedby(fp.getCname());
                fv.setTvcdate(fp.getCtime());
                fv.setTvcsize(fp.getFileSize().longValue());
                fv.setFilePojo(fp);
                if ("/".equals(fp.getAbsParentPath())) {
                    fv.setParentpath(Constant.BASE_PATH + Constant.folderType.toString());
                } else {
                    fv.setParentpath(Constant.BASE_PATH + Constant.folderType.toString() + fp.getAbsParentPath());
                }
                if (fp.getShared() != null && fp.getShared()) {
                    fv.setType(Constant.ENUM_FOLDER_TYPE.SHARED.toString());
                } else {
                    fv.setType(Constant.ENUM_FOLDER_TYPE.SELF.toString());
                }

                fv.setRestabspath(fp.getAbsPath());

                fileDetailViews.add(fv);
            }
        }

        return fileDetailViews;
    }

    /**
     * Looks the id up in the unfiltered quiz list, ignoring case. The first match is returned.
     * When nothing matches, a new, empty QuizPojo is returned rather than null.
     */
    public static QuizPojo getQuizById(String id) {
        List<QuizPojo> quizPojos = getQuizList(null);
        for (QuizPojo quizPojo : quizPojos != null ? quizPojos : new ArrayList<QuizPojo>()) {

            if (id.equalsIgnoreCase(quizPojo.get_id())) {
                return quizPojo;
            }
        }

        return new QuizPojo();
    }

    /**
     * Passing null ids makes getSubjectList return all of the selected user's subjects.
     */
    public List<SubjectPojo> getInstSubjectList() {
        return getSubjectList(null);
    }

    /**
     * Returns the matched entry's subjects whose ids appear in ids. A non-null but empty ids list
     * gives an empty result, and so does a missing rb.
     */
    public List<SubjectPojo> getSubjectList(List<String> ids) {
        List<SubjectPojo> subjectPojos = new ArrayList<>();
        RequestBase rb = CommonUtil.getObjectFromFolderDetailJson("");
        if (rb != null) {
            List<RequestBase> rblist = rb.getRblist();
            List<SubjectPojo> validQuizPojosByUser = new ArrayList<>();

            if (rblist != null) {
                for (RequestBase rb1 : rblist) {
                    if (Constant.selUserPojo.getRoleid().equals(rb1.getUser().getRoleid()) &&
                            Constant.selUserPojo.getInst_id().equals(rb1.getUser().getInst_id())) {
                        if (rb1.getSubjectList() != null) {
                            // When the matched entry has no subject list, the empty list created
                            // above is kept, so callers never get null from here.
                            validQuizPojosByUser = rb1.getSubjectList();
                        }
                        break;
                    }
                }
            }

            // With null ids, all subjects are returned and none are matched.
            if (ids == null) {
                return validQuizPojosByUser;
            }

            for (SubjectPojo qp : validQuizPojosByUser) {
                if (ids.contains(qp.get_id())) {
                    subjectPojos.add(qp);
                }
            }


        }
        return subjectPojos;
    }

    /**
     * Returns the matched entry's user group ids. When there is no cached object, no matching
     * entry or no id set, an empty set is returned.
     */
    public Set<String> getUserGroups() {
        Set<String> ids = new HashSet<>();
        RequestBase rb = CommonUtil.getObjectFromFolderDetailJson("");
        if (rb != null) {
            List<RequestBase> rblist = rb.getRblist();


            if (rblist != null) {
                for (RequestBase rb1 : rblist) {
                    if (Constant.selUserPojo.getRoleid().equals(rb1.getUser().getRoleid()) &&
                            Constant.selUserPojo.getInst_id().equals(rb1.getUser().getInst_id())) {
                        if (rb1.getUserGroupIds() != null) {
                            ids = rb1.getUserGroupIds();
                        }
                        break;
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Takes the current folder of each ShareFact from getFileList; entries with a null current
     * folder are left out.
     */
    public List<FolderPojo> getFolderList() {
        List<FolderPojo> folderList = new ArrayList<>();
        for (ShareFact sf : getFileList()) {
            if (sf.getCurrent() != null) {
                folderList.add(sf.getCurrent());
            }
        }
        return folderList;
    }

    /**
     * A null or empty name returns the unfiltered list from getFileList, even though the pattern
     * is compiled first. Otherwise the result has one new ShareFact per source entry, holding only
     * the folders and files whose names match.
     */
    public List<ShareFact> getFileList(String fileOrFolderName) {
        Pattern pattern = Pattern.compile("(.*)" + Pattern.quote(String.valueOf(fileOrFolderName)) + "(.*)", Pattern.CASE_INSENSITIVE);
        List<ShareFact> filteredShareFact = new ArrayList<>();
        List<ShareFact> allShareFact = getFileList();

        if (fileOrFolderName == null || fileOrFolderName.isEmpty()) {
            return allShareFact;
        }
        for (ShareFact sf : allShareFact) {
            ShareFact newsf = new ShareFact();
            newsf.setCurrent(sf.getCurrent());
            newsf.setFolders(new ArrayList<>());
            newsf.setFiles(new ArrayList<>());
            // Shared folders and files are merged with the source ShareFact's own lists into
            // local copies before matching, so that both kinds are searched.
            List<FolderPojo> folders = new ArrayList<>();
            List<FilePojo> files = new ArrayList<>();
            if (sf.getFolders() != null) {
                folders.addAll(sf.getFolders());
            }
            if (sf.getShfolders() != null) {
                folders.addAll(sf.getShfolders());
            }
            if (sf.getFiles() != null) {
                files.addAll(sf.getFiles());
            }
            if (sf.getShfiles() != null) {
                files.addAll(sf.getShfiles());
            }
            if (!folders.isEmpty()) {
                for (FolderPojo fp : folders) {
                    Matcher m1 = pattern.matcher(fp.getName());
                    if (m1.matches()) {
                        newsf.getFolders().add(fp);
                    }
                }
            }
            if (!files.isEmpty()) {
                for (FilePojo fp1 : files) {
                    Matcher m2 = pattern.matcher(fp1.getFileName());
                    if (m2.matches()) {
                        newsf.getFiles().add(fp1);
                    }
                }
            }
            // Every source entry is added, even when nothing in it matched, so the result has the
            // same size and order as getFileList's output.
            filteredShareFact.add(newsf);
        }
        return filteredShareFact;
    }


    /**
     * Joins the matched entry's self entries and then its shared entries into a new list. The
     * result is empty when there is no cached object or no matching entry.
     */
    public List<ShareFact> getFileList() {
        List<ShareFact> fileList = new ArrayList<>();
        final long startMillis = System.currentTimeMillis();
        RequestBase rb = CommonUtil.getObjectFromFolderDetailJson("");
        if (rb != null) {
            List<RequestBase> rblist = rb.getRblist();


            if (rblist != null) {
                for (RequestBase rb1 : rblist) {
                    if (Constant.selUserPojo.getRoleid().equals(rb1.getUser().getRoleid()) &&
                            Constant.selUserPojo.getInst_id().equals(rb1.getUser().getInst_id())) {
                        if (rb1.getSelfCompleteList() != null) {
                            fileList.addAll(rb1.getSelfCompleteList());
                        }
                        if (rb1.getSharedCompleteList() != null) {
                            fileList.addAll(rb1.getSharedCompleteList());
                        }
                        break;
                    }
                }
            }
        }

        return fileList;
    }

    /**
     * Returns the whole matched rblist entry, or null when there is no cached object or no match.
     */
    public RequestBase getValidityDetails() {
        RequestBase rb = CommonUtil.getObjectFromFolderDetailJson("");
        if (rb != null) {
            List<RequestBase> rblist = rb.getRblist();


            if (rblist != null) {
                for (RequestBase rb1 : rblist) {
                    if (Constant.selUserPojo.getRoleid().equals(rb1.getUser().getRoleid()) &&
                            Constant.selUserPojo.getInst_id().equals(rb1.getUser().getInst_id())) {
                        return rb1;
                    }
                }
            }
        }
        return null;

    }


    public static List<QuizTakenPojo> getQuizTakenList(final Context context) {
        return getQuizTakenList(null, context);
    }

    /**
     * Unlike the other lookups, this checks the top-level object's own user rather than its
     * rblist. It requires the same role id and institution id. When the selected user has a
     * parent-of id, that id must match too.
     */
    public static List<QuizTakenPojo> getQuizTakenList(String implnameOrId, final Context context) {
        final long startMillis = System.currentTimeMillis();
        List<QuizTakenPojo> quizTakenList = new ArrayList<>();
        RequestBase rb = CommonUtil.getObjectFromFolderDetailJson("");
        if (rb != null) {
            // A null role id on the selected user leaves the list empty.
            if (Constant.selUserPojo.getRoleid() != null && Constant.selUserPojo.getRoleid().equals(rb.getUser().getRoleid()) &&
                    Constant.selUserPojo.getInst_id().equals(rb.getUser().getInst_id()) &&
                    (Constant.selUserPojo.getParentOfUId() == null || Constant.selUserPojo.getParentOfUId().equals(rb.getUser().getParentOfUId()))) {
                quizTakenList = rb.getQuizTakenList();
            }
            if (quizTakenList != null) {
                for (QuizTakenPojo qp : quizTakenList) {
                    // Each taken entry gets its quiz from the exam-taken cache. When it is not
                    // cached and a context is given, a review download is started and the entry's
                    // quiz is set to null, so searchTakenQuizs skips it.
                    QuizPojo quizPojo = CommonUtil.getObjectFromExamTakenJson(qp.get_id());
                    if (quizPojo == null && context != null) {
                        Constant.downloadQuizReview(qp.get_id(), context, null);
                    }
                    qp.setQuiz(quizPojo);

                }
            }

            if (implnameOrId == null) {
                return quizTakenList;
            }
        }

        return searchTakenQuizs(implnameOrId, quizTakenList);
    }


    /**
     * Calls the static single-argument getQuizList, because null here selects the String overload.
     */
    public List<QuizPojo> getQuizList() {
        return getQuizList(null);
    }


    /**
     * Entries without an attached quiz are skipped.
     */
    private static List<QuizTakenPojo> searchTakenQuizs(String implnameOrId, List<QuizTakenPojo> quizTakenList) {
        List<QuizTakenPojo> filteredQuizTakenPojos = new ArrayList<>();
        Pattern pattern = Pattern.compile("(.*)" + Pattern.quote(String.valueOf(implnameOrId)) + "(.*)", Pattern.CASE_INSENSITIVE);
        if (quizTakenList != null) {
            for (QuizTakenPojo qtp : quizTakenList) {
                if (qtp.getQuiz() == null) {
                    continue;
                }
                Matcher m1 = pattern.matcher(CommonUtil.htmlToPlainText(qtp.getQuiz().getTitle()));
                if (m1.matches()) {
                    filteredQuizTakenPojos.add(qtp);
                }
            }

        }
        return filteredQuizTakenPojos;
    }


    /**
     * With one null argument, getQuizTakenList resolves to the Context overload, so no review
     * downloads are started. Ids are compared ignoring case. The loop does not stop on a match, so
     * the last matching entry is returned, or null if none matches.
     */
    public QuizTakenPojo getQuizTakenById(String id) {
        final long startMillis = System.currentTimeMillis();
        QuizTakenPojo returningQuizPojo = null;
        List<QuizTakenPojo> quizPojos = getQuizTakenList(null);
        for (QuizTakenPojo quizPojo : quizPojos != null ? quizPojos : new ArrayList<QuizTakenPojo>()) {
            if (id.equalsIgnoreCase(quizPojo.get_id())) {
                returningQuizPojo = quizPojo;
            }
        }
        return returningQuizPojo;
    }
}
