/*
 * Shows a mixed list of marketing folders and files in a RecyclerView, keeps a filtered copy of
 * that list which drives what is shown, and opens an entry when it is tapped. onBindViewHolder
 * fills each row from the item at its filtered position and stores that item as the row's tag, so
 * the click handlers act on whatever the row currently shows. The two applyFilter overloads
 * rebuild the filtered list from the full list and then redraw; one matches on name text, the
 * other on selected course, subject and topic. A tapped folder opens another listing screen. A PDF
 * is downloaded once into app storage and opened in the viewer, a link goes to the system viewer,
 * and other files first fetch a playable video address from the server.
 */
package com.telverio.samvidya.app.marketing.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.ContentDetailActivity;
import com.telverio.samvidya.app.marketing.MarketingPublishActivity;
import com.telverio.samvidya.app.marketing.pojo.MarketingFile;
import com.telverio.samvidya.app.marketing.pojo.MarketingFolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;
import com.veer.exvidplayer.VideoPlayer.ExVidPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishedAdapter extends RecyclerView.Adapter<PublishedAdapter.VContentInfoHolder> {
    private final static String TAG = PublishedAdapter.class.getCanonicalName();

    /**
     * Full, unfiltered items as given to the constructor; both filters read from this list and
     * neither changes it.
     */
    public List<Object> contentList;
    /**
     * Items actually shown; row positions and the item count come from this list. It starts as a
     * separate copy, so clearing it in the text filter leaves contentList intact.
     */
    public List<Object> filterContentList;
    FragmentActivity activity;
    /**
     * Source of random tile colours for the letter placeholders. A colour is picked on every bind,
     * so a row's tile colour can change when the row is rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Scratch value for the first letter of the row being bound; every bind overwrites it and
     * reads it only within that bind.
     */
    private String letter;

    public PublishedAdapter(List<Object> contentList, FragmentActivity fragmentActivity) {
        this.contentList = contentList;
        this.filterContentList = new ArrayList<Object>(contentList);
        this.activity = fragmentActivity;
    }

    @NonNull
    @Override
    public VContentInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mkt_published_content, parent, false);
        return new VContentInfoHolder(v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull VContentInfoHolder holder, int position) {
        final Object item = filterContentList.get(position);
        // Every optional section is hidden first because holders are reused. Without this, a row
        // would keep the course, topic or description of an item it showed earlier. Each section
        // is then shown again only if the new item has a non-null value for it.
        holder.ll_course.setVisibility(View.GONE);
        holder.ll_subject.setVisibility(View.GONE);
        holder.ll_topic.setVisibility(View.GONE);
        holder.ll_sub_topic.setVisibility(View.GONE);
        holder.ll_description.setVisibility(View.GONE);
        holder.iv_folder.setVisibility(View.GONE);
        if (item instanceof MarketingFolder) {
            MarketingFolder marketingFolder = (MarketingFolder) item;
            // The tag lets the row click listener below get the bound item from the view, rather
            // than from a position captured at bind time.
            holder.itemView.setTag(marketingFolder);
            holder.iv_folder.setVisibility(View.VISIBLE);
            holder.iv_folder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_folder_24px));
            holder.tv_content_name.setText(marketingFolder.getName());
            if (marketingFolder.getCourse() != null) {
                holder.ll_course.setVisibility(View.VISIBLE);
                holder.tv_course.setText(marketingFolder.getCourse());
            }
            if (marketingFolder.getSubject() != null) {
                holder.ll_subject.setVisibility(View.VISIBLE);
                holder.tv_subject.setText(marketingFolder.getSubject());
            }
            if (marketingFolder.getDesc() != null) {
                holder.ll_description.setVisibility(View.VISIBLE);
                holder.tv_description.setText(marketingFolder.getDesc());
            }
            // The first character of the name becomes the placeholder tile text, so a folder named
            // "algebra notes" gets an "A" tile. charAt(0) needs a non-empty name.
            letter = String.valueOf(marketingFolder.getName().charAt(0));
            String url = "";
            TextDrawable drawable1 = TextDrawable.builder()
                    .buildRect(letter.toUpperCase(), generator.getRandomColor());
            // With an image id, the picture is loaded from the server's getImage endpoint, and the
            // letter tile shows while it loads and if loading fails. Without an image id, the tile
            // is shown directly.
            if (marketingFolder.getImage() != null) {
                url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/getImage/" + marketingFolder.getImage();
                Picasso.get().load(url)
                        .error(drawable1)
                        .placeholder(drawable1)
                        .into(holder.iv_content);
            } else {
                holder.iv_content.setImageDrawable(drawable1);
            }
        } else if (item instanceof MarketingFile) {
            MarketingFile marketingFile = (MarketingFile) item;
            holder.itemView.setTag(marketingFile);
            holder.iv_folder.setVisibility(View.VISIBLE);
            letter = String.valueOf(marketingFile.getFileName().charAt(0));
            TextDrawable drawable1 = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());
            String url = "";
            // The content type is uppercased and checked for "PDF" first, then for "LINK", so a
            // type containing both counts as PDF. Any other type falls to the last branch, which
            // shows a play icon.
            if (marketingFile.getContentType().toUpperCase().contains("PDF")) {

                holder.iv_folder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_insert_drive_file_24px));
                if (marketingFile.getCoverPhoto() != null) {
                    // File cover photos come from the public binary endpoint under the app code,
                    // not from the getImage endpoint used for folders.
                    url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/" + AppConfig.APP_CODE + "/public/binary/" + marketingFile.getCoverPhoto();
                    Picasso.get().load(url)
                            .error(drawable1)
                            .placeholder(drawable1)
                            .into(holder.iv_content);
                } else {
                    holder.iv_content.setImageDrawable(drawable1);
                }
            } else if (marketingFile.getContentType().toUpperCase().contains("LINK")) {
                holder.iv_folder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_link_black_24dp));
                // The link icon is set on the main image before loading starts. This branch gives
                // Picasso no placeholder, so the icon stays visible while the cover loads, and a
                // failed load falls back to the same icon.
                holder.iv_content.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_link_black_24dp));
                if (marketingFile.getCoverPhoto() != null) {
                    url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/" + AppConfig.APP_CODE + "/public/binary/" + marketingFile.getCoverPhoto();
                    Picasso.get().load(url)
                            .error(activity.getResources().getDrawable(R.drawable.ic_link_black_24dp))
                            .into(holder.iv_content);
                }
            } else {
                holder.iv_folder.setImageDrawable(activity.getResources().getDrawable(R.drawable.play_icon));
                if (marketingFile.getCoverPhoto() != null) {
                    url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/" + AppConfig.APP_CODE + "/public/binary/" + marketingFile.getCoverPhoto();
                    Picasso.get().load(url)
                            .error(drawable1)
                            .placeholder(drawable1)
                            .into(holder.iv_content);
                } else {
                    holder.iv_content.setImageDrawable(drawable1);
                }
            }
            holder.tv_content_name.setText(marketingFile.getFileName());
            // File metadata sits in the content meta info object, which is dereferenced for every
            // field, so each file is expected to carry one.
            if (marketingFile.getContentMetaInfo().getCourse() != null) {
                holder.ll_course.setVisibility(View.VISIBLE);
                holder.tv_course.setText(marketingFile.getContentMetaInfo().getCourse());
            }
            if (marketingFile.getContentMetaInfo().getSubject() != null) {
                holder.ll_subject.setVisibility(View.VISIBLE);
                holder.tv_subject.setText(marketingFile.getContentMetaInfo().getSubject());
            }
            if (marketingFile.getContentMetaInfo().getTopic() != null) {
                holder.ll_topic.setVisibility(View.VISIBLE);
                holder.tv_topic.setText(marketingFile.getContentMetaInfo().getTopic());
            }
            if (marketingFile.getContentMetaInfo().getSubtopic() != null) {
                holder.ll_sub_topic.setVisibility(View.VISIBLE);
                holder.tv_sub_topic.setText(marketingFile.getContentMetaInfo().getSubtopic());
            }
            if (marketingFile.getContentMetaInfo().getDesc() != null) {
                holder.ll_description.setVisibility(View.VISIBLE);
                holder.tv_description.setText(marketingFile.getContentMetaInfo().getDesc());
            }
        }
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, ContentDetailActivity.class);
                // The whole item is serialised to JSON in the "MKT" preferences, and only its
                // class name goes in the intent. commit writes synchronously, so the data is
                // stored before the detail screen starts.
                activity.getSharedPreferences("MKT", Context.MODE_PRIVATE).edit().putString("INTENT_content", JsonUtil.objectToJson(item)).commit();
                i.putExtra("contentType", item.getClass().getName());
                activity.startActivity(i);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The item is read from the tag set in onBindViewHolder, so a recycled row opens
                // whatever it is showing now.
                final Object file = view.getTag();
                if (file instanceof MarketingFolder) {
                    MarketingFolder folder = (MarketingFolder) file;
                    Intent intent = new Intent(activity, MarketingPublishActivity.class);
                    intent.putExtra("title", folder.getName());
                    intent.putExtra("absPath", folder.getAbsPath());
                    activity.startActivity(intent);
                } else {

                    // On Android 6 and later, both storage permissions are requested when neither
                    // is held. The tap then ends without opening anything; the file opens on a
                    // later tap once this check passes. Request code 1 identifies the request to
                    // the activity's permission callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        // Every item that is not a folder is treated as a file here.
                        final MarketingFile selectedFile = (MarketingFile) file;

                        // Opening is decided by the file's MIME type, while the row icons were
                        // chosen from the separate content type field.
                        if (selectedFile.getFileContentType().equalsIgnoreCase("application/pdf")) {
                            String path = activity.getFilesDir().toString();
                            // The local copy lives in app-private storage under the file name plus
                            // ".pdf". It also acts as a cache: an existing copy is opened without
                            // downloading again.
                            final File file1 = new File(path, selectedFile.getFileName() + ".pdf");
                            // The file name comes from item data, so the resolved path must stay
                            // inside the files directory. A name such as "../report" resolves to
                            // the parent directory and is refused with a toast.
                            if (!isInsideDirectory(new File(path), file1)) {
                                Toast.makeText(activity, "Cannot open file.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!file1.exists()) {
                                // A modal, non-cancellable progress dialog blocks further taps
                                // while the download runs. Both network callbacks dismiss it.
                                final ProgressDialog pDialog = new ProgressDialog(activity);
                                pDialog.setMessage("Downloading file. Please wait...");
                                pDialog.setIndeterminate(true);
                                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pDialog.setCancelable(false);
                                pDialog.show();

                                // The download is keyed by the file's grid reference id and runs
                                // asynchronously. The callbacks below write the file and then open
                                // it.
                                Call<ResponseBody> call = RestApi.marketingApi.downloadFile(selectedFile.getFileGridRefId());
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                                        try {
                                            if (!response.isSuccessful() || response.body() == null) {
                                                Toast.makeText(activity, "Cannot download file.", Toast.LENGTH_SHORT).show();
                                                pDialog.dismiss();
                                                return;
                                            }
                                            // The whole body is read into memory and written in
                                            // one step. The stream is closed in finally even if
                                            // the write fails.
                                            file1.createNewFile();
                                            FileOutputStream stream = new FileOutputStream(file1);
                                            try {
                                                stream.write(response.body().bytes());
                                            } finally {
                                                stream.close();
                                            }
                                            String path = file1.getAbsolutePath();
                                            if (path.endsWith(".docx")) {
                                                path = path.replace(".docx", ".pdf");
                                            }
                                            // The opened file goes to CommonUtil.getPdfPassword,
                                            // and the result is passed to the viewer under the
                                            // "passward" key. The context is cast to Activity, so
                                            // the row must be hosted in an Activity.
                                            String passward = CommonUtil.getPdfPassword(Constant.openFile(path, "File not exist.", (Activity) view.getContext()));
                                            Intent intent = new Intent(view.getContext(), CustomPDFTronActivity.class);
                                            intent.putExtra("name", file1.getName());
                                            intent.putExtra("filePath", path);
                                            intent.putExtra("passward", passward);
                                            view.getContext().startActivity(intent);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // A failed write deletes the partial file. Otherwise
                                            // its presence would make later taps skip the download
                                            // and open an incomplete PDF.
                                            file1.delete();
                                        }
                                        pDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        Log.e("--->", t.getMessage());
                                        pDialog.dismiss();
                                    }
                                });
                            } else {
                                // The same opening steps as after a download, applied to the copy
                                // already on disk.
                                String filePath = file1.getAbsolutePath();
                                if (filePath.endsWith(".docx")) {
                                    filePath = filePath.replace(".docx", ".pdf");
                                }
                                String passward = CommonUtil.getPdfPassword(Constant.openFile(filePath, "File not exist.", (Activity) view.getContext()));
                                Intent intent = new Intent(view.getContext(), CustomPDFTronActivity.class);
                                intent.putExtra("name", file1.getName());
                                intent.putExtra("filePath", filePath);
                                intent.putExtra("passward", passward);
                                view.getContext().startActivity(intent);
                            }
                        } else {
                            // Non-PDF files are split on content type. "link", in any case, opens
                            // the stored URL in whichever app handles it; everything else asks the
                            // server for a playable address.
                            if (selectedFile.getContentType().equalsIgnoreCase("link")) {
                                String url = selectedFile.getLink();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                view.getContext().startActivity(i);
                            } else {
                                // The request adds only the file id to the common base request.
                                // The auth value is built from OX_AUTH and sent together with that
                                // constant.
                                RequestBase requestBase = CommonUtil.getApiBasicReq();
                                FilePojo f1 = new FilePojo();
                                f1.set_id(selectedFile.get_id());
                                requestBase.setFile(f1);
                                String auth = Constant.getAuth(Constant.OX_AUTH);
                                Call<RequestBase> call1 = RestApi.marketingApi.getMarketingVideo(auth, Constant.OX_AUTH, requestBase);
                                call1.enqueue(new Callback<RequestBase>() {
                                    @Override
                                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                        try {
                                            // A missing body or file makes these lines throw, and
                                            // the catch turns that into a toast. A file without an
                                            // upload id does nothing and shows no message.
                                            MarketingFile ff1 = response.body().getMarketingFile();
                                            if (ff1.getUploadId() != null) {
                                                Intent i = new Intent(activity, ExVidPlayerActivity.class);
                                                // The player takes parallel lists; here it gets one
                                                // URL (the upload id) with type "others", and starts
                                                // at index 0.
                                                ArrayList<String> uris = new ArrayList<>();
                                                uris.add(ff1.getUploadId());
                                                i.putStringArrayListExtra("urls", uris);
                                                i.putStringArrayListExtra("types", new ArrayList<>(Arrays.asList("others")));
                                                i.putExtra("size", ff1.getFileSize());
                                                i.putExtra("id", ff1.get_id());
                                                int index = 0;
                                                i.putExtra("currentIndex", index);
                                                activity.startActivity(i);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(activity, "Cannot Play Video", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<RequestBase> call, Throwable t) {
                                        Log.e("--->", t.getMessage());
                                        // A network-level failure gives the user a message too.
                                        Toast.makeText(activity, "Cannot Play Video, " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

/**
 * Compares canonical paths, which resolve "..", "." and symbolic links, and requires the file path
 * to start with the base path plus a separator. The separator stops a sibling such as files2/x
 * from matching base files. For base /data/app/files, /data/app/files/a.pdf passes and
 * /data/app/a.pdf fails. Any IOException while resolving counts as outside.
 */
private static boolean isInsideDirectory(File baseDir, File file) {
    try {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    } catch (IOException e) {
        return false;
    }
}

@Override
public int getItemCount() {
    // Counts the filtered list, so applying a filter changes the number of rows shown.
    return filterContentList.size();
}


/**
 * Case-insensitive substring match on folder name or file name; for example, "alg" keeps "Linear
 * Algebra". An empty query keeps every folder and file. The filtered list is cleared and refilled
 * in place in the original order, and items of other types are dropped.
 */
public void applyFilter(String query) {
    if (null != filterContentList) {
        filterContentList.clear();

        for (Object obj : contentList) {
            if (obj instanceof MarketingFolder) {
                MarketingFolder f1 = (MarketingFolder) obj;
                if (f1.getName().toLowerCase().contains(query.toLowerCase()))
                    filterContentList.add(obj);
            } else if (obj instanceof MarketingFile) {
                MarketingFile f2 = (MarketingFile) obj;
                if (f2.getFileName().toLowerCase().contains(query.toLowerCase()))
                    filterContentList.add(obj);
            }
        }
        notifyDataSetChanged();
    }
}


/**
 * Keeps an item if any one of its fields is among the selected values. The field is uppercased
 * before the lookup, so selections must be uppercase: a course "Physics" matches only the entry
 * "PHYSICS". When all three selections are empty, the full list is restored.
 */
public void applyFilter(ArrayList<String> selCourse, ArrayList<String> selSubject, ArrayList<String> selTopic) {
    if (selCourse.size() > 0 || selSubject.size() > 0 || selTopic.size() > 0) {
        // The set collapses matches that are equal by the items' equals, but its iteration order
        // does not follow contentList, so filtered rows can appear in a different order.
        HashSet set = new HashSet();
        for (Object obj : contentList) {
            // Folders are matched on course and subject only. Files are matched on course name,
            // subject name and topic from their meta info. Every item that is not a folder is cast
            // to MarketingFile.
            if (obj instanceof MarketingFolder) {
                MarketingFolder f1 = (MarketingFolder) obj;
                if (f1.getCourse() != null && selCourse.contains(f1.getCourse().toUpperCase())) {
                    set.add(f1);
                } else if (f1.getSubject() != null && selSubject.contains(f1.getSubject().toUpperCase())) {
                    set.add(f1);
                }
            } else {
                MarketingFile f2 = (MarketingFile) obj;
                if (f2.getContentMetaInfo().getCourseName() != null && selCourse.contains(f2.getContentMetaInfo().getCourseName().toUpperCase())) {
                    set.add(f2);
                } else if (f2.getContentMetaInfo().getSubjectName() != null && selSubject.contains(f2.getContentMetaInfo().getSubjectName().toUpperCase())) {
                    set.add(f2);
                } else if (f2.getContentMetaInfo().getTopic() != null && selTopic.contains(f2.getContentMetaInfo().getTopic().toUpperCase())) {
                    set.add(f2);
                }
            }
        }
        // Unlike the text filter, this replaces the list object rather than clearing it.
        filterContentList = new ArrayList(set);
    } else {
        filterContentList=new ArrayList<>();
        filterContentList.addAll(contentList);
    }
    notifyDataSetChanged();
}

/**
 * Looks up the row's views once when the row is inflated, so binding only sets values and
 * visibility.
 */
public class VContentInfoHolder extends RecyclerView.ViewHolder {
    public TextView tv_content_name;
    public TextView tv_course;
    public LinearLayout ll_course;
    public TextView tv_subject;
    public LinearLayout ll_subject;
    public TextView tv_topic;
    public LinearLayout ll_topic;
    public TextView tv_sub_topic;
    public LinearLayout ll_sub_topic;
    public TextView tv_description;
    public TextView tv_more;
    public LinearLayout ll_description;
    public ImageView iv_folder;
    public ImageView iv_content;

    public VContentInfoHolder(View itemView) {

        super(itemView);
        tv_content_name = (TextView) itemView.findViewById(R.id.tv_content_name);
        tv_course = (TextView) itemView.findViewById(R.id.tv_course);
        ll_course = (LinearLayout) itemView.findViewById(R.id.ll_course);
        tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
        ll_subject = (LinearLayout) itemView.findViewById(R.id.ll_subject);
        tv_topic = (TextView) itemView.findViewById(R.id.tv_topic);
        ll_topic = (LinearLayout) itemView.findViewById(R.id.ll_topic);
        tv_sub_topic = (TextView) itemView.findViewById(R.id.tv_sub_topic);
        ll_sub_topic = (LinearLayout) itemView.findViewById(R.id.ll_sub_topic);
        tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        tv_more = (TextView) itemView.findViewById(R.id.tv_more);
        ll_description = (LinearLayout) itemView.findViewById(R.id.ll_description);
        iv_folder = (ImageView) itemView.findViewById(R.id.iv_folder);
        iv_content = (ImageView) itemView.findViewById(R.id.iv_content);

    }
}
}
