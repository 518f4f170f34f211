package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.activity.ExamInfoActivityNew;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.bottomsheet.ContentInfoBottomSheetFragment;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.FileFragment;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.app.util.DownloadedFileListener;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.squareup.picasso.Picasso;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;
import com.veer.exvidplayer.VideoPlayer.ExVidPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The resource list of LatestFileTab and AllFileTab: folders, files, quizzes, meetings and
 * institutes as FileDetailView rows, in one section per kind, each opened by a header row. The rows
 * are a list, or cells of a grid when MainActivity.isGrid is set. A row opens its entry and its info
 * icon opens ContentInfoBottomSheetFragment. In the move/copy picker (isMoveActivity) only folders
 * open and the rows have no info icon.
 */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** LatestFileTab lets rows of this type span the whole grid row. */
    public static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 0;
    /** Section order; LatestFileTab already lists the kinds in this order. */
    private static final List<String> KINDS = Arrays.asList(CoreEnum.FILE_TYPE.DIRECTORY.toString(),
            CoreEnum.FILE_TYPE.FILE.toString(), CoreEnum.FILE_TYPE.QUIZ.toString(), CoreEnum.FILE_TYPE.MEETING.toString(),
            CoreEnum.FILE_TYPE.INSTITUTE.toString(), CoreEnum.FILE_TYPE.FEATURED.toString());
    private static final String[] TITLES = {"Folders", "Files", "Exams", "Meetings", "Institutes", "Featured"};

    private final ArrayList<LineItem> mItems = new ArrayList<>();
    private final Activity mContext;
    private final boolean isMoveActivity;
    private int mHeaderDisplay;
    private boolean mMarginsFixed;

    public FileAdapter(List<FileDetailView> fileDetailViews, int headerDisplay, Activity ctx, boolean isMoveActivity) {
        this.mContext = ctx;
        this.mHeaderDisplay = headerDisplay;
        this.isMoveActivity = isMoveActivity;

        // A stable sort on a copy groups the entries by kind and keeps their order within a kind.
        List<FileDetailView> sorted = new ArrayList<>(fileDetailViews);
        Collections.sort(sorted, new Comparator<FileDetailView>() {
            @Override
            public int compare(FileDetailView f1, FileDetailView f2) {
                return kind(f1) - kind(f2);
            }
        });

        // A header's position is the entry's index plus the headers before it, so kinds A, A, B
        // give header A at 0, its rows at 1 and 2, header B at 3 and its row at 4.
        int currentKind = -1;
        int headerCount = 0;
        int sectionFirstPosition = 0;
        for (int i = 0; i < sorted.size(); i++) {
            int kind = kind(sorted.get(i));
            if (kind != currentKind) {
                sectionFirstPosition = i + headerCount;
                headerCount++;
                mItems.add(new LineItem(sorted.get(i), true, sectionFirstPosition));
                currentKind = kind;
            }
            mItems.add(new LineItem(sorted.get(i), false, sectionFirstPosition));
        }
    }

    /** Index of the entry's kind in KINDS; unknown kinds go last. */
    private static int kind(FileDetailView f) {
        int index = KINDS.indexOf(f.getTvcftype());
        return index < 0 ? KINDS.size() : index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_file_header, parent, false));
        }
        int layout = MainActivity.isGrid ? R.layout.item_file_grid : R.layout.item_file;
        return new FileHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineItem item = mItems.get(position);
        View itemView = holder.itemView;

        GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        if (item.isHeader) {
            int kind = kind(item.model);
            ((HeaderHolder) holder).tv_Title.setText(kind < TITLES.length ? TITLES[kind] : "Others");
            lp.headerDisplay = mHeaderDisplay;
            // Inline headers, and non-overlay headers with fixed margins, take the full width.
            if (lp.isHeaderInline() || (mMarginsFixed && !lp.isHeaderOverlay())) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lp.headerEndMarginIsAuto = !mMarginsFixed;
            lp.headerStartMarginIsAuto = !mMarginsFixed;
        } else {
            bindFile((FileHolder) holder, item.model);
        }
        lp.setSlm(MainActivity.isGrid ? GridSLM.ID : LinearSLM.ID);
        lp.setColumnWidth(mContext.getResources().getDimensionPixelSize(R.dimen.grid_column_width));
        lp.setFirstPosition(item.sectionFirstPosition);
        itemView.setLayoutParams(lp);
    }

    private void bindFile(FileHolder holder, FileDetailView f) {
        holder.tv_FileName.setText(f.getTvcname());
        holder.tv_FileInfo.setText(infoLine(f));
        setIcon(mContext, holder.iv_FileIcon, f);
        holder.iv_Menu.setVisibility(isMoveActivity ? View.GONE : View.VISIBLE);
        // Rows are recycled, so the picker greys out what it cannot open on every bind.
        holder.itemView.setAlpha(isMoveActivity && !isFolder(f) ? 0.5f : 1f);
    }

    /** "uploaded by · date · size", leaving out what the entry lacks. */
    static String infoLine(FileDetailView f) {
        StringBuilder info = new StringBuilder();
        if (f.getTvcuploadedby() != null) {
            info.append(f.getTvcuploadedby());
        }
        String date = DateUtil.dateToStr(f.getTvcdate(), DateUtil.DATE_FORMATS.DD_MMM_YYYY);
        if (date != null) {
            info.append(info.length() > 0 ? " · " : "").append(date);
        }
        if (f.getTvcsize() != null) {
            info.append(info.length() > 0 ? " · " : "").append(sizeText(f.getTvcsize()));
        }
        return info.toString();
    }

    /** Uploads send the size in whole kilobytes (see FileUploadStudyMaterialActivity). */
    static String sizeText(long kiloBytes) {
        return Constant.formatFileSize(kiloBytes * 1024);
    }

    /**
     * Folders get the tinted folder icon, videos and links their own, stored PDFs their thumbnail
     * from the server; every other entry the icon it carries.
     */
    public static void setIcon(Activity activity, ImageView imageView, FileDetailView f) {
        imageView.clearColorFilter();
        Picasso.get().cancelRequest(imageView);
        if (isFolder(f)) {
            imageView.setImageResource(R.drawable.ic_folder_black_24dp);
            imageView.setColorFilter(ContextCompat.getColor(activity, R.color.fed));
        } else if (f.getFilePojo() != null && f.getFilePojo().getFileContentType() != null) {
            String contentType = f.getFilePojo().getFileContentType().toLowerCase();
            if (contentType.startsWith("video")) {
                imageView.setImageResource(R.drawable.ic_video);
            } else if (contentType.startsWith("link")) {
                imageView.setImageResource(R.drawable.ic_link_black_24dp);
            } else if (contentType.equals("application/pdf") && f.getFilePojo().getFileGridRefId() != null) {
                String thumbnailUrl = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/file/thumbnail/" + f.getFilePojo().getFileGridRefId();
                Picasso.get().load(thumbnailUrl).error(R.drawable.ic_pdf).placeholder(R.drawable.ic_pdf).into(imageView);
            } else {
                imageView.setImageResource(f.getImageRes());
            }
        } else {
            imageView.setImageResource(f.getImageRes());
        }
    }

    private static boolean isFolder(FileDetailView f) {
        return CoreEnum.FILE_TYPE.DIRECTORY.toString().equals(f.getTvcftype());
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setHeaderDisplay(int headerDisplay) {
        mHeaderDisplay = headerDisplay;
        notifyHeaderChanges();
    }

    public void setMarginsFixed(boolean marginsFixed) {
        mMarginsFixed = marginsFixed;
        notifyHeaderChanges();
    }

    /** Only header rows read the header display and margins. */
    private void notifyHeaderChanges() {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isHeader) {
                notifyItemChanged(i);
            }
        }
    }

    private void onRowClick(View row, FileDetailView f) {
        String type = f.getTvcftype();
        if (isFolder(f)) {
            LatestFileTab tab = fileTab(row);
            if (tab != null) {
                tab.showDirectoryList(f, isMoveActivity ? "" : Constant.sharedInstId);
            }
        } else if (isMoveActivity) {
            // the picker only walks through folders
        } else if (CoreEnum.FILE_TYPE.INSTITUTE.toString().equals(type) || CoreEnum.FILE_TYPE.FEATURED.toString().equals(type)) {
            // The institute's shared material is synced into its own cache; the page is shown
            // again when the sync broadcasts its completion.
            Constant.isInsideSharedInst = true;
            Constant.sharedInstId = f.get_id();
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).showProgressbar("Please Wait...");
            }
            Constant.getInstituteWiseFilesFromServer2(mContext, f);
        } else {
            openContent(mContext, f);
        }
    }

    /**
     * The LatestFileTab a folder opens in: the one holding this list, or, for AllFileTab's list, the
     * Latest Files tab of the same pager, which is brought to the front.
     */
    private LatestFileTab fileTab(View row) {
        Fragment host = FragmentManager.findFragment(row);
        if (host instanceof LatestFileTab) {
            return (LatestFileTab) host;
        }
        if (host.getParentFragment() != null) {
            for (Fragment fragment : host.getParentFragment().getChildFragmentManager().getFragments()) {
                if (fragment instanceof LatestFileTab) {
                    FileFragment.viewPager.setCurrentItem(0);
                    return (LatestFileTab) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Opens a file, quiz or meeting: a link in the browser, a video in the player, any other file
     * in the PDF viewer once it is on the device (downloading it first), a quiz on its exam screen
     * and a meeting by its start (admins) or join URL.
     */
    public static void openContent(Activity activity, FileDetailView f) {
        String type = f.getTvcftype();
        if (CoreEnum.FILE_TYPE.FILE.toString().equals(type)) {
            openFile(activity, f.getFilePojo());
        } else if (CoreEnum.FILE_TYPE.QUIZ.toString().equals(type)) {
            openQuiz(activity, f.getQuizPojo());
        } else if (CoreEnum.FILE_TYPE.MEETING.toString().equals(type)) {
            String url = CommonUtil.isAdminRole() ? f.getStart_url() : f.getJoin_url();
            if (url != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    private static void openFile(final Activity activity, final FilePojo file) {
        String contentType = file.getFileContentType() == null ? "" : file.getFileContentType().toLowerCase();
        if (contentType.startsWith("link")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file.getLink())));
        } else if (contentType.startsWith("video")) {
            playVideo(activity, file);
        } else {
            // Downloads are kept where Constant.downloadFile puts them, so the next tap opens the
            // stored copy.
            final String path = Constant.BASE_PATH + Constant.folderType.toString() + file.getAbsPath();
            if (new File(path).exists()) {
                openDocument(activity, file.getFileName(), path);
            } else {
                new File(path).getParentFile().mkdirs();
                Constant.downloadFile(file, Constant.folderType, new DownloadedFileListener() {
                    @Override
                    public void openDownloadedFile() {
                        openDocument(activity, file.getFileName(), path);
                    }

                    @Override
                    public void downloadFailed(Object error) {
                        Toast.makeText(activity, "Download failed, please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }, activity);
            }
        }
    }

    /** A .docx is renamed to .pdf for the viewer, which gets the key stored with the download. */
    private static void openDocument(Activity activity, String name, String filePath) {
        File file = Constant.openFile(filePath, "File not exist.", activity);
        if (filePath.contains(".docx")) {
            filePath = filePath.replace(".docx", ".pdf");
            file.renameTo(new File(filePath));
        }
        Intent intent = new Intent(activity, CustomPDFTronActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("filePath", filePath);
        intent.putExtra("passward", CommonUtil.getPdfPassword(file));
        activity.startActivity(intent);
    }

    /**
     * Asks the server for the video's stream URL (file/getVideoLink answers it in the file's
     * uploadId) and plays it. Its size and id are kept for VideoBandwidthService, which LatestFileTab
     * starts when the user comes back ("isTrue").
     */
    private static void playVideo(final Activity activity, final FilePojo file) {
        RequestBase request = CommonUtil.getApiBasicReq();
        FilePojo filePojo = new FilePojo();
        filePojo.set_id(file.get_id());
        request.setFile(filePojo);
        RestApi.instituteApi.getVideo(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                RequestBase body = response.body();
                if (body == null || !CommonUtil.isTrue(body.getStatus()) || body.getFile() == null || body.getFile().getUploadId() == null) {
                    Toast.makeText(activity, "Cannot play video, please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }
                long size = file.getFileSize() == null ? 0 : file.getFileSize() * 1024;
                activity.getSharedPreferences("SP_MBL1", Activity.MODE_PRIVATE).edit()
                        .putLong("VideoSize", size).putString("VidId", file.get_id()).apply();
                activity.getSharedPreferences("SP_MBL", Activity.MODE_PRIVATE).edit().putBoolean("isTrue", true).apply();

                Intent intent = new Intent(activity, ExVidPlayerActivity.class);
                intent.putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList(body.getFile().getUploadId())));
                intent.putStringArrayListExtra("types", new ArrayList<>(Collections.singletonList("others")));
                intent.putExtra("size", file.getFileSize());
                intent.putExtra("id", file.get_id());
                intent.putExtra("currentIndex", 0);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Toast.makeText(activity, "Cannot play video, " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** As DashBoardQuizAdapter opens a quiz: ExamInfoActivityNew, with the quiz in DataHolder. */
    private static void openQuiz(Activity activity, QuizPojo quiz) {
        Intent intent = new Intent(activity, ExamInfoActivityNew.class);
        intent.putExtra("examId", quiz.get_id());
        if (CoreEnum.EXAM_TYPE.BASIC.equals(quiz.getExamType())) {
            intent.putExtra("examType", "eOMR");
        } else if (CoreEnum.EXAM_TYPE.PROFESSIONAL.equals(quiz.getExamType())) {
            intent.putExtra("examType", "Professional");
        } else if (CoreEnum.EXAM_TYPE.SUBJECTIVE.equals(quiz.getExamType())) {
            intent.putExtra("examType", "Subjective");
        }
        DataHolder.setData("quizPojo", quiz);
        activity.startActivity(intent);
    }

    /** The action sheet of one entry. */
    static void showContentInfo(Activity activity, FileDetailView f) {
        ContentInfoBottomSheetFragment sheet = new ContentInfoBottomSheetFragment();
        Bundle args = new Bundle();
        args.putSerializable("fileDetailView", f);
        sheet.setArguments(args);
        sheet.show(((FragmentActivity) activity).getSupportFragmentManager(), sheet.getTag());
    }

    /** A row of the list: a header, or an entry with the position of its section's header. */
    private static class LineItem {
        final FileDetailView model;
        final boolean isHeader;
        final int sectionFirstPosition;

        LineItem(FileDetailView model, boolean isHeader, int sectionFirstPosition) {
            this.model = model;
            this.isHeader = isHeader;
            this.sectionFirstPosition = sectionFirstPosition;
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextView tv_Title;

        HeaderHolder(View itemView) {
            super(itemView);
            tv_Title = itemView.findViewById(R.id.tv_Title);
        }
    }

    private class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iv_FileIcon, iv_Menu;
        private final TextView tv_FileName, tv_FileInfo;

        FileHolder(View itemView) {
            super(itemView);
            iv_FileIcon = itemView.findViewById(R.id.iv_FileIcon);
            iv_Menu = itemView.findViewById(R.id.iv_Menu);
            tv_FileName = itemView.findViewById(R.id.tv_FileName);
            tv_FileInfo = itemView.findViewById(R.id.tv_FileInfo);
            itemView.setOnClickListener(this);
            iv_Menu.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            FileDetailView f = mItems.get(getAdapterPosition()).model;
            if (view == iv_Menu) {
                showContentInfo(mContext, f);
            } else {
                onRowClick(itemView, f);
            }
        }
    }
}
