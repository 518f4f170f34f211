/*
 * Shows a list of product resources in a RecyclerView and opens the one the user taps. Each row
 * shows a cover image or a two-letter tile, the name, size and type, and an access badge. A tap is
 * routed first by access level ("nosignup", "signup", or "purchase"/null) and then by resource
 * type ("pdf", "mp4", "link"/"MEETING"). A pdf opens in the PDF viewer, and is downloaded first if
 * it is not on disk. A video is looked up on the server before the player starts, and a link opens
 * in a Custom Tab. The adapter passes itself to the download code as the listener, so the download
 * callbacks read the filePath field that the last pdf tap stored.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.ProductItems;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DownloadedFileListener;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;
import com.veer.exvidplayer.VideoPlayer.ExVidPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DownloadedFileListener so that Constant.downloadMarketingFile can report back here.
 * openDownloadedFile and downloadFailed are the two outcomes of a download started from onClick.
 */
public class ProductSectionItemsAdapter extends RecyclerView.Adapter<ProductSectionItemsAdapter.ViewHolder> implements DownloadedFileListener {

    /**
     * Serves as the context for inflating, dialogs, toasts and starting activities. It is also
     * finished when the user chooses to log in.
     */
    private Activity activity;
    private List<ProductItems> productItemsList;
    /**
     * Opened from the "SP_MBL" file in the constructor. The nosignup pdf branch of onClick writes
     * "basePath" here with commit(), which saves synchronously before the download or viewer
     * starts.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Set once at construction and shared by every row. It is only consulted for purchase-level
     * items (access "purchase" or null).
     */
    private boolean isProductBought;
    /**
     * Holds the local path of the most recent pdf tap. onClick sets it before starting a download,
     * and openDownloadedFile reads it when the download completes, so the callback acts on
     * whichever pdf was tapped last.
     */
    private String filePath;
    /**
     * Rewritten on each bind and only read within the same onBindViewHolder call.
     */
    private String letter;
    /**
     * getRandomColor is called on every bind, so a row's tile colour can differ each time the row
     * is rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;

    /**
     * The list is kept as the caller's reference, not copied. getItemCount, binding and clicks
     * therefore all read the caller's current contents.
     */
    public ProductSectionItemsAdapter(Activity activity, List<ProductItems> productItemsList, boolean isProductBought) {
        this.activity = activity;
        this.productItemsList = productItemsList;
        this.isProductBought = isProductBought;
        sharedPreferences = activity.getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_section_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ProductItems items = productItemsList.get(position);

        // Takes the first two characters of the name, or the whole name if it is shorter. For
        // example, "Algebra" gives "Al", which is then shown as "AL", and "X" stays "X".
        // getResourceName must not be null here.
        letter = String.valueOf(items.getResourceName().length() < 2 ? items.getResourceName() : items.getResourceName().substring(0, 2));
        TextDrawable drawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());

        // Builds the cover URL from the service base, the item's institute id and the cover photo
        // id. When there is no cover photo the URL stays null.
        String coverUrl = items.getCoverPhoto() != null
                ? AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/" + items.getInst_id() + "/public/binary/" + items.getCoverPhoto()
                : null;
        // The letter tile is both the placeholder and the error image. It shows while loading,
        // when loading fails, and when the URL is null, because Picasso then makes no request and
        // keeps the placeholder.
        Picasso.get().load(coverUrl).error(drawable).placeholder(drawable).into(holder.iv_ProductSectionItemsImage);

        holder.tv_ProductSectionItemsTitle.setText(items.getResourceName());
        holder.tv_ProductSectionItemsSubtitle.setText(items.getConvertedSize());
        holder.tv_ProductSectionItemsType.setText(items.getResourceType());

        // Access strings are matched ignoring case. "nosignup" shows the text badge. "signup"
        // shows an icon, and "purchase" or null hides both badges. Any other access value leaves
        // both views as they were.
        if (items.getAccess() != null && items.getAccess().equalsIgnoreCase("nosignup")) {
            holder.iv_AccessType.setVisibility(View.GONE);
            holder.tv_AccessType.setVisibility(View.VISIBLE);
        } else if (items.getAccess() != null && items.getAccess().equalsIgnoreCase("signup")) {
            holder.tv_AccessType.setVisibility(View.GONE);
            holder.iv_AccessType.setVisibility(View.VISIBLE);
            // pdf, link and MEETING items get the eye icon, and every other type gets the play
            // icon. getResourceType must be non-null for signup items.
            if (items.getResourceType().equalsIgnoreCase("pdf") || items.getResourceType().equalsIgnoreCase("link") || items.getResourceType().equalsIgnoreCase("MEETING")) {
                holder.iv_AccessType.setImageResource(R.drawable.ic_marketing_eye_icon);
            } else {
                holder.iv_AccessType.setImageResource(R.drawable.ic_marketing_play_icon);
            }
        } else if (items.getAccess() == null || items.getAccess().equalsIgnoreCase("purchase")) {
            holder.tv_AccessType.setVisibility(View.GONE);
            holder.iv_AccessType.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Row count tracks the caller's list, since the list is not copied.
        return productItemsList.size();
    }

    /**
     * Opens the file named by filePath once a download finishes. When the path contains "docx",
     * the file at the original path is located through Constant.openFile and renamed to the ".pdf"
     * path, and that new path goes to the viewer. For example, ".../42.docx" becomes ".../42.pdf".
     * The "name" extra comes from the File object taken before the rename, so it keeps the
     * original name.
     */
    @Override
    public void openDownloadedFile() {
        File file;
        String passw;
        File fname;
        String filePatha = filePath;
        if (filePatha.contains("docx")) {
            filePatha = filePatha.replace(".docx", ".pdf");
            file = Constant.openFile(filePath, "File not exist.", activity);
            fname = file;
            file.renameTo(new File(filePatha));
        } else {
            fname = Constant.openFile(filePath, "File not exist.", activity);
        }
        // The password is read from the File resolved above and passed to the viewer along with
        // the name and path. The extra keys "name", "filePath" and "passward" are the same ones
        // onClick uses when the file already exists.
        passw = CommonUtil.getPdfPassword(fname);
        Intent intent = new Intent(activity, CustomPDFTronActivity.class);
        intent.putExtra("name", fname.getName());
        intent.putExtra("filePath", filePatha);

        intent.putExtra("passward", passw);
        activity.startActivity(intent);
    }

    @Override
    public void downloadFailed(Object show_error_on_download_message) {
        final MaterialDialog materialDialog = new MaterialDialog(activity);
        materialDialog.setTitle("Download failed");
        materialDialog.setMessage("Please try again later.");
        materialDialog.setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    /**
     * Asks the server for the playable file behind fileId, then starts the video player. A
     * logged-in user who is not new sends the basic API request carrying the file id. Everyone
     * else, including a logged-in new user, sends a fresh request carrying the app's institute id
     * and the file id to the before-login endpoint. Both calls send the same OX_AUTH header.
     */
    public void getVideoAndPlay(String fileId) {
        final ProgressDialog progDia = new ProgressDialog(activity);
        progDia.setMessage("Please Wait...");
        // Because the dialog can be cancelled, the user can dismiss it while the request keeps
        // running. The player can still open afterwards.
        progDia.setCancelable(true);
        progDia.show();

        Call<RequestBase> getLDVideo2;

        if (Constant.isUserLogedIn && !Constant.isNewUser) {
            RequestBase req1 = CommonUtil.getApiBasicReq();
            FilePojo file = new FilePojo();
            file.set_id(fileId);
            req1.setFile(file);

            Log.d("GetVideo1", JsonUtil.objectToJson(req1));
            getLDVideo2 = RestApi.marketingApi.getMarketingVideo(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, req1);


        } else {
            RequestBase req2 = new RequestBase();
            InstitutePojo instObj = new InstitutePojo();
            instObj.set_id(AppConfig.APP_CODE);
            req2.setInst(instObj);
            FilePojo file = new FilePojo();
            file.set_id(fileId);
            req2.setFile(file);
            Log.d("GetVideo2", JsonUtil.objectToJson(req2));
            getLDVideo2 = RestApi.marketingApi.getMarketingVideoBeforeLogin(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, req2);
        }
        // Retrofit delivers these callbacks on the main thread on Android, so starting an activity
        // and dismissing the dialog here is done on the UI thread.
        getLDVideo2.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The player only starts when the body exists, its status is true and it carries a
                // file. Any other response just dismisses the dialog without a message.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()) && response.body().getFile() != null) {
                    Intent intent = new Intent(activity, ExVidPlayerActivity.class);
                    ArrayList<String> urls = new ArrayList<>();
                    // The player receives a one-entry list holding the upload id, a matching
                    // one-entry type list of "others", and currentIndex 0 pointing at that entry.
                    urls.add(response.body().getFile().getUploadId());
                    intent.putStringArrayListExtra("urls", urls);
                    intent.putStringArrayListExtra("types", new ArrayList<>(Arrays.asList("others")));
                    intent.putExtra("size", response.body().getFile().getFileSize());
                    intent.putExtra("id", response.body().getFile().get_id());
                    intent.putExtra("currentIndex", 0);
                    // The user identity is added under the same condition that chose the logged-in
                    // request above.
                    if (Constant.isUserLogedIn && !Constant.isNewUser) {
                        intent.putExtra("loginId", Constant.selUserPojo.getLoginId());
                        intent.putExtra("fullName", Constant.selUserPojo.getFullname());
                    }
                    activity.startActivity(intent);

                }
                // Dismissing a dialog whose activity is finishing can throw because its window is
                // going away, so dismissal is skipped in that case.
                if (activity instanceof Activity && !activity.isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // A network failure is only logged, and the user sees the progress dialog close.
                if (activity instanceof Activity && !activity.isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Declared as an inner class so that the click handler can reach the adapter's list, activity,
     * preferences and filePath.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_ProductSectionItemsImage, iv_AccessType;
        private TextView tv_ProductSectionItemsTitle, tv_ProductSectionItemsSubtitle, tv_ProductSectionItemsType, tv_AccessType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_ProductSectionItemsImage = itemView.findViewById(R.id.iv_ProductSectionItemsImage);
            iv_AccessType = itemView.findViewById(R.id.iv_AccessType);
            tv_ProductSectionItemsTitle = itemView.findViewById(R.id.tv_ProductSectionItemsTitle);
            tv_ProductSectionItemsSubtitle = itemView.findViewById(R.id.tv_ProductSectionItemsSubtitle);
            tv_ProductSectionItemsType = itemView.findViewById(R.id.tv_ProductSectionItemsType);
            tv_AccessType = itemView.findViewById(R.id.tv_AccessType);
            // The whole row is clickable, and this holder handles the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Routes by access level, then by resource type. The position is read again from
            // getAdapterPosition at each use. Types other than pdf, mp4, link and MEETING do
            // nothing.
            if (productItemsList.get(getAdapterPosition()).getAccess() != null && productItemsList.get(getAdapterPosition()).getAccess().equalsIgnoreCase("nosignup")) {/* nosignup*/
                if (productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("pdf")) {
                    // Only the nosignup branch sets the base path. A logged-in user gets a
                    // per-user folder under dataDir/samfxx/<APP_CODE>/<user id>/, and a guest gets
                    // dataDir/samfxx/<APP_CODE>/. The signup and purchase branches use whatever
                    // base path is already set.
                    if (Constant.isUserLogedIn) {
                        Constant.BASE_PATH = activity.getApplicationInfo().dataDir + "/samfxx/" + AppConfig.APP_CODE + "/" + Constant.selUserPojo.get_id() + "/";
                        sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();
                    } else if (!Constant.isUserLogedIn) {
                        Constant.BASE_PATH = activity.getApplicationInfo().dataDir + "/samfxx/" + AppConfig.APP_CODE + "/";
                        sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();
                    }
                    filePath = Constant.getMarketingFilePath(productItemsList.get(getAdapterPosition()).getResourceId());

                    // Swapping ".docx" for ".pdf" makes the existence check and the viewer use the
                    // pdf name. For example, "/x/42.docx" becomes "/x/42.pdf".
                    if (filePath.contains(".docx")) {
                        filePath = filePath.replace(".docx", ".pdf");
                    }

                    // If the file is missing, the download starts with this adapter as the
                    // listener, and the result arrives in openDownloadedFile or downloadFailed. If
                    // the file exists, it opens directly without a download.
                    if (!(new File(filePath).exists())) {
                        Constant.downloadMarketingFile(productItemsList.get(getAdapterPosition()), Constant.ENUM_FOLDER_TYPE.SELF, ProductSectionItemsAdapter.this, activity);
                    } else {
                        String pwd, name;
                        String filePath1 = filePath;
                        if (filePath1.contains(".docx")) {
                            filePath1 = filePath1.replace(".docx", ".pdf");
                        }
                        name = filePath1;

                        File fname1 = Constant.openFile(name, "File not exist.", activity);
                        pwd = CommonUtil.getPdfPassword(fname1);
                        Intent intent = new Intent(activity, CustomPDFTronActivity.class);
                        // On this direct path the "name" extra is always the resource id plus
                        // ".pdf", unlike openDownloadedFile, which uses the file's own name.
                        intent.putExtra("name", productItemsList.get(getAdapterPosition()).getResourceId() + ".pdf");
                        intent.putExtra("filePath", name);
                        intent.putExtra("passward", pwd);
                        activity.startActivity(intent);
                    }

                } else if (productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("mp4")) {
                    // Videos are not stored on disk here. Each tap makes a new server lookup.
                    getVideoAndPlay(productItemsList.get(getAdapterPosition()).getResourceId());
                } else if (productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("link") || productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("MEETING")) {
                    // Opens the item's join URL in a Custom Tab with a title, the primary toolbar
                    // colour and a back-arrow close icon. Any exception, such as a join URL that
                    // cannot be opened, is caught and shown as a toast.
                    try {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setShowTitle(true);
                        builder.setToolbarColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorPrimary, null));
                        builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.abc_ic_ab_back_material));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(activity, Uri.parse(productItemsList.get(getAdapterPosition()).getjoin_url()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Please enter valid link!", Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (productItemsList.get(getAdapterPosition()).getAccess() != null && productItemsList.get(getAdapterPosition()).getAccess().equalsIgnoreCase("signup")) {/* signup*/
                // For signup items, a logged-in user gets the same pdf, video and link handling as
                // nosignup items, without resetting the base path. A guest gets the login prompt
                // instead.
                if (Constant.isUserLogedIn) {
                    if (productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("pdf")) {
                        filePath = Constant.getMarketingFilePath(productItemsList.get(getAdapterPosition()).getResourceId());

                        if (filePath.contains(".docx")) {
                            filePath = filePath.replace(".docx", ".pdf");
                        }

                        if (!(new File(filePath).exists())) {
                            Constant.downloadMarketingFile(productItemsList.get(getAdapterPosition()), Constant.ENUM_FOLDER_TYPE.SELF, ProductSectionItemsAdapter.this, activity);
                        } else {
                            String pwd, name;
                            String filePath1 = filePath;
                            if (filePath1.contains(".docx")) {
                                filePath1 = filePath1.replace(".docx", ".pdf");
                            }
                            name = filePath1;

                            File fname1 = Constant.openFile(name, "File not exist.", activity);
                            pwd = CommonUtil.getPdfPassword(fname1);
                            Intent intent = new Intent(activity, CustomPDFTronActivity.class);
                            intent.putExtra("name", productItemsList.get(getAdapterPosition()).getResourceId() + ".pdf");
                            intent.putExtra("filePath", name);
                            intent.putExtra("passward", pwd);
                            activity.startActivity(intent);
                        }

                    } else if (productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("mp4")) {
                        getVideoAndPlay(productItemsList.get(getAdapterPosition()).getResourceId());
                    } else if (productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("link") || productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("MEETING")) {
                        try {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setShowTitle(true);
                            builder.setToolbarColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorPrimary, null));
                            builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.abc_ic_ab_back_material));
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(activity, Uri.parse(productItemsList.get(getAdapterPosition()).getjoin_url()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Please enter valid link!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (!Constant.isUserLogedIn) {
                    // The Login button clears the current task, starts LoginActivity and finishes
                    // this activity. Cancel only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Login");
                    builder.setMessage("Please Login to access.");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent login = new Intent(activity, LoginActivity.class);
                            // NEW_TASK combined with CLEAR_TASK removes every existing activity in
                            // the task, so LoginActivity starts as the only one.
                            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(login);
                            activity.finish();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            } else if (productItemsList.get(getAdapterPosition()).getAccess() == null || productItemsList.get(getAdapterPosition()).getAccess().equalsIgnoreCase("purchase")) {/* purchase*/
                if (Constant.isUserLogedIn) {
                    // The purchase flag comes from the constructor, so one value covers every
                    // purchase-level row in this list.
                    if (isProductBought) {
                        // Once bought, the pdf, video and link handling is the same as for the
                        // other access levels.
                        if (productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("pdf")) {
                            filePath = Constant.getMarketingFilePath(productItemsList.get(getAdapterPosition()).getResourceId());

                            if (filePath.contains(".docx")) {
                                filePath = filePath.replace(".docx", ".pdf");
                            }

                            if (!(new File(filePath).exists())) {
                                Constant.downloadMarketingFile(productItemsList.get(getAdapterPosition()), Constant.ENUM_FOLDER_TYPE.SELF, ProductSectionItemsAdapter.this, activity);
                            } else {
                                String pwd, name;
                                String filePath1 = filePath;
                                if (filePath1.contains(".docx")) {
                                    filePath1 = filePath1.replace(".docx", ".pdf");
                                }
                                name = filePath1;

                                File fname1 = Constant.openFile(name, "File not exist.", activity);
                                pwd = CommonUtil.getPdfPassword(fname1);
                                Intent intent = new Intent(activity, CustomPDFTronActivity.class);
                                intent.putExtra("name", productItemsList.get(getAdapterPosition()).getResourceId() + ".pdf");
                                intent.putExtra("filePath", name);
                                intent.putExtra("passward", pwd);
                                activity.startActivity(intent);
                            }
                        } else if (productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("mp4")) {
                            getVideoAndPlay(productItemsList.get(getAdapterPosition()).getResourceId());
                        } else if (productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("link") || productItemsList.get(getAdapterPosition()).getResourceType().equalsIgnoreCase("MEETING")) {
                            try {
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setShowTitle(true);
                                builder.setToolbarColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorPrimary, null));
                                builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.abc_ic_ab_back_material));
                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(activity, Uri.parse(productItemsList.get(getAdapterPosition()).getjoin_url()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "Please enter valid link!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A logged-in user who has not bought the product only sees this toast,
                        // and nothing is downloaded or opened.
                        Toast.makeText(activity, "Product needs to be purchased before accessing this file.", Toast.LENGTH_SHORT).show();
                    }
                } else if (!Constant.isUserLogedIn) {
                    // Same login prompt as the signup branch. Choosing Login finishes this
                    // activity and starts a fresh task.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Login");
                    builder.setMessage("Please Login to access.");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent login = new Intent(activity, LoginActivity.class);
                            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(login);
                            activity.finish();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

}
