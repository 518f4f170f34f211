/*
 * Shows a list of exam review entries in a RecyclerView, each as a comment, a PDF attachment or an
 * audio attachment, and lets the user open, play, edit or delete them. getItemViewType picks a
 * layout from the entry's file content type, onCreateViewHolder inflates it, and onBindViewHolder
 * wires click handlers that open the PDF viewer, a player, an edit dialog or a delete
 * confirmation. Edits and deletes go to the server through RestApi.attachmentApi, and only a true
 * status changes the shared dataSet and notifies the adapter. In report mode delete icons are
 * hidden and the comment dialog opens with a disabled field and no Update button. A PDF not yet on
 * disk is downloaded first and then opened from openDownloadedFile, which reads the path that the
 * last tap stored in mFilePath.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DownloadedFileListener;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.ExamReviewPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veer.exvidplayer.VideoPlayer.ExVidPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own download listener, so a checker file downloaded from a PDF row comes back
 * through openDownloadedFile.
 */
public class MultiViewTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DownloadedFileListener {
    /**
     * When true, delete icons are hidden and the comment dialog offers no Update button.
     */
    private boolean isReport;
    /**
     * Used for the M4A prompt dialog and for launching the PDF viewer; the other dialogs and the
     * toasts use mContext.
     */
    private Activity activity;
    Context mContext;
    private List<ExamReviewPojo> dataSet;
    /**
     * Entry count taken once in the constructor; later removals do not change it.
     */
    int total_types;
    /**
     * View type ids returned by getItemViewType; IMAGE_TYPE is the layout used for PDF entries.
     */
    final static public int TEXT_TYPE = 0;
    final static public int IMAGE_TYPE = 1;
    final static public int AUDIO_TYPE = 2;
    /**
     * Path of the last tapped PDF, set before any download starts so openDownloadedFile can open
     * it afterwards; a second tap before a download finishes replaces it.
     */
    private String mFilePath;
    /**
     * Holds DialogFlag, which lets M4A taps skip the player prompt once its checkbox has been
     * ticked.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Called back when a download started from a PDF row finishes; opens whatever path mFilePath
     * holds at that moment.
     */
    @Override
    public void openDownloadedFile() {
        openPdfDocument(mFilePath);
    }

    /**
     * Holder for comment entries; txtType shows the comment and is the tap target for the edit
     * dialog.
     */
    public static class TextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtType;
        CardView cardView;
        ImageView iv_delete;

        public TextTypeViewHolder(View itemView) {
            super(itemView);
            this.txtType = (TextView) itemView.findViewById(R.id.type);
            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Holder for PDF entries; ll_image is the tap target that opens or downloads the file.
     */
    public static class ImageTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtType;
        LinearLayout ll_image;
        ImageView iv_delete;

        public ImageTypeViewHolder(View itemView) {
            super(itemView);
            this.txtType = (TextView) itemView.findViewById(R.id.type);
            this.ll_image = (LinearLayout) itemView.findViewById(R.id.ll_image);
            this.iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Holder for audio entries; ll_play is the tap target and tv_size shows the formatted file
     * size.
     */
    public static class AudioTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtType;
        TextView tv_size;
        ImageView fab;
        LinearLayout ll_play;
        ImageView iv_delete;

        public AudioTypeViewHolder(View itemView) {
            super(itemView);
            this.txtType = (TextView) itemView.findViewById(R.id.type);
            this.tv_size = (TextView) itemView.findViewById(R.id.tv_size);
            this.fab = (ImageView) itemView.findViewById(R.id.fab);
            this.iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            this.ll_play = (LinearLayout) itemView.findViewById(R.id.ll_play);
        }
    }

    /**
     * The list is held, not copied, so removals made in removeItem also change the caller's list.
     */
    public MultiViewTypeAdapter(ArrayList<ExamReviewPojo> data, Context context, boolean isReport,Activity activity) {
        this.dataSet = data;
        this.mContext = context;
        this.isReport = isReport;
        this.activity = activity;
        total_types = dataSet.size();
        // Private preference file that keeps DialogFlag across launches.
        sharedPreferences = mContext.getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TEXT_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_type, parent, false);
                return new TextTypeViewHolder(view);
            case IMAGE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_type, parent, false);
                return new ImageTypeViewHolder(view);
            case AUDIO_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_type, parent, false);
                return new AudioTypeViewHolder(view);
        }
        // Reached only for a view type other than the three ids, which getItemViewType never
        // returns.
        return null;
    }

    /**
     * Tests run in order: a null type gives TEXT_TYPE, any type containing application/pdf gives
     * IMAGE_TYPE, any type containing audio gives AUDIO_TYPE (the final audio clause covers every
     * listed audio type), and anything else gives TEXT_TYPE. For example audio/ogg maps to
     * AUDIO_TYPE and image/png to TEXT_TYPE, which onBindViewHolder then shows as a comment.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataSet.get(position).getFileContentType() == null)
            return TEXT_TYPE;
        else if (dataSet.get(position).getFileContentType() != null && dataSet.get(position).getFileContentType().contains("application/pdf"))
            return IMAGE_TYPE;
        else if (dataSet.get(position).getFileContentType() != null && (dataSet.get(position).getFileContentType().contains("audio/mpeg") || dataSet.get(position).getFileContentType().contains("audio/mp4a-latm") || dataSet.get(position).getFileContentType().contains("audio/M4A") || dataSet.get(position).getFileContentType().contains("audio/aac") || dataSet.get(position).getFileContentType().contains("audio/oga") || dataSet.get(position).getFileContentType().contains("audio/wav") || dataSet.get(position).getFileContentType().contains("audio/x-ogg") || dataSet.get(position).getFileContentType().contains("audio/mid") || dataSet.get(position).getFileContentType().contains("audio/midi") || dataSet.get(position).getFileContentType().contains("audio/AMR") || dataSet.get(position).getFileContentType().contains("audio/x-aac") || dataSet.get(position).getFileContentType().contains("audio/x-mpegurl") || dataSet.get(position).getFileContentType().contains("audio/x-pn-realaudio") || dataSet.get(position).getFileContentType().contains("audio/x-aiff") || dataSet.get(position).getFileContentType().contains("audio")))
            return AUDIO_TYPE;
        else
            return TEXT_TYPE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        // The click handlers below capture this entry object, so they act on the same entry even
        // after the list shifts.
        final ExamReviewPojo object = dataSet.get(listPosition);
        if (object != null) {
            // The text branch follows the holder class, which was picked from
            // getFileContentType(), as do the casts in the other branches. A
            // null entry leaves the recycled view as it was.
            if (holder instanceof TextTypeViewHolder) {
                ((TextTypeViewHolder) holder).txtType.setText(object.getComment());
                // Only the delete icon depends on report mode here; setOnClickListener below makes
                // the text clickable again, and editComment then shows the comment read-only.
                if (isReport) {
                    ((TextTypeViewHolder) holder).iv_delete.setVisibility(View.GONE);
                    ((TextTypeViewHolder) holder).txtType.setClickable(false);
                } else {
                    ((TextTypeViewHolder) holder).iv_delete.setVisibility(View.VISIBLE);
                    ((TextTypeViewHolder) holder).txtType.setClickable(true);
                }
                ((TextTypeViewHolder) holder).iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // listPosition is the adapter position at bind time; after a successful
                        // delete the entry's current index is removed.
                        deleteFIle(object, listPosition);
                    }
                });
                ((TextTypeViewHolder) holder).txtType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The edit dialog opens in both modes; isReport inside editComment decides
                        // whether it can be changed.
                        editComment(object, listPosition);
                    }
                });
            } else if (object.getFileContentType().contains("application/pdf")) {
                if (isReport) {
                    ((ImageTypeViewHolder) holder).iv_delete.setVisibility(View.GONE);
                } else
                    ((ImageTypeViewHolder) holder).iv_delete.setVisibility(View.VISIBLE);
                ((ImageTypeViewHolder) holder).txtType.setText(object.getFileName());
                ((ImageTypeViewHolder) holder).ll_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The local path is derived from the attachment id; whether that file
                        // exists decides between downloading and opening directly.
                        mFilePath = Constant.getSubjectiveCheckerFilePath(object.getAttachment());
                        File pdfFile = new File(mFilePath);
                        // Not on disk yet: download it, the listener opens it when done
                        if (!pdfFile.exists())
                            com.telverio.samvidya.app.util.Constant.downloadCheckerFile(object.getAttachment(), mContext, MultiViewTypeAdapter.this);
                        // Checked again rather than with else; when the file was missing it opens
                        // here only if it exists by this point.
                        if (pdfFile.exists())
                            openPdfDocument(mFilePath);
                    }
                });
                ((ImageTypeViewHolder) holder).iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteFIle(object, listPosition);
                    }
                });
            } else if (object.getFileContentType().contains("audio/mpeg") || object.getFileContentType().contains("audio/mp4a-latm") || object.getFileContentType().contains("audio/M4A") || object.getFileContentType().contains("audio/aac") || object.getFileContentType().contains("audio/oga") || object.getFileContentType().contains("audio/wav") || object.getFileContentType().contains("audio/x-ogg") || object.getFileContentType().contains("audio/mid") || object.getFileContentType().contains("audio/midi") || object.getFileContentType().contains("audio/AMR") || object.getFileContentType().contains("audio/x-aac") || object.getFileContentType().contains("audio/x-mpegurl") || object.getFileContentType().contains("audio/x-pn-realaudio") || object.getFileContentType().contains("audio/x-aiff") || object.getFileContentType().contains("audio")) {
                if (isReport)
                    ((AudioTypeViewHolder) holder).iv_delete.setVisibility(View.GONE);
                else
                    ((AudioTypeViewHolder) holder).iv_delete.setVisibility(View.VISIBLE);
                // When the size is null tv_size is not set, so it keeps whatever the recycled view
                // last showed.
                if (object.getFileSize() != null) {
                    // A null result from formatFileSize is shown as a dash.
                    String str_size = com.telverio.samvidya.app.util.Constant.formatFileSize(object.getFileSize());
                    if (str_size == null)
                        ((AudioTypeViewHolder) holder).tv_size.setText("-");
                    else
                        ((AudioTypeViewHolder) holder).tv_size.setText(str_size);
                }
                ((AudioTypeViewHolder) holder).txtType.setText(object.getFileName());
                ((AudioTypeViewHolder) holder).ll_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Audio is streamed from the server's getImage endpoint by attachment id,
                        // not read from a local file.
                        String dpPath = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/getImage/" +
                                object.getAttachment();
                        // M4A files go to an external player, others to the built-in one
                        if (object.getContentType().contains("m4a")) {
                            if (sharedPreferences.getBoolean("DialogFlag", false)) {
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(dpPath), "audio/*");
                                mContext.startActivity(intent);
                            } else {
                                openAlertDialog(dpPath);
                            }
                        } else {
                            // The built-in player takes parallel lists of URLs and types; here
                            // each holds one entry, played from index 0.
                            Intent intent = new Intent(mContext, ExVidPlayerActivity.class);
                            ArrayList<String> videoList = new ArrayList<>();
                            videoList.add(dpPath);
                            intent.putStringArrayListExtra("urls", videoList);
                            ArrayList<String> types = new ArrayList<>(Arrays.asList("others"));
                            intent.putStringArrayListExtra("types", types);
                            intent.putExtra("size", object.getFileSize());
                            intent.putExtra("id", object.get_id());
                            intent.putExtra("currentIndex", 0);
                            mContext.startActivity(intent);
                        }
                    }
                });
                ((AudioTypeViewHolder) holder).iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteFIle(object, listPosition);
                    }
                });
            }
        }
    }

    private void openAlertDialog(String dpPath) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(convertView);

        TextView tv_msg = (TextView) convertView.findViewById(R.id.tv_Msg);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        TextView tv_Close = (TextView) convertView.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = (TextView) convertView.findViewById(R.id.tv_Ok);
        String msg = "Please select appropriate audio player to play this file " +
                "(M4A format). \nIf unable to play then install appropriate player " +
                "from play store (VLC, MX Player, etc).";
        tv_msg.setText(msg);
        tv_Close.setVisibility(View.INVISIBLE);
        tv_Ok.setText(Html.fromHtml("<B>Ok</B>"));
        tv_Ok.setTextSize(16);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (checkBox.isChecked())
                    editor.putBoolean("DialogFlag", true);
                else
                    editor.putBoolean("DialogFlag", false);
                // apply writes in the background, but the same SharedPreferences object returns
                // the new flag on the next tap.
                editor.apply();
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(dpPath),
                        "audio/*");
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the entry's comment in a dialog. In report mode the field is disabled and only Cancel
     * is offered; otherwise Update sends the edited text to the server and, on success, stores it
     * in the entry.
     */
    private void editComment(final ExamReviewPojo object, final int listPosition) {
        AlertDialog.Builder alertDialogBuilder;
        // The Material dialog theme needs Lollipop; older devices get the app's own style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText input = new EditText(mContext);
        if (isReport) {
            alertDialogBuilder.setTitle("Comment");
            input.setEnabled(false);
        } else {
            alertDialogBuilder.setTitle("Edit Comment");
            input.setSelection(input.getText().length());
            input.setEnabled(true);
        }
        input.setSingleLine(false);
        input.setTextColor(Color.BLACK);
        layout.setPadding(50, 30, 50, 0);
        layout.addView(input);
        input.setText(object.getComment());
        alertDialogBuilder.setView(layout);
        // Update is added only outside report mode; its default handler is replaced after show()
        // below.
        if (!isReport) {
            alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // getButton returns the buttons only after show(), so the colour and listener changes must
        // follow it.
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        // Replaces the default positive handler so the dialog stays open until the update succeeds
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows a toast and leaves the dialog open.
                if (input.getText().length() > 0) {
                    final String comment = input.getText().toString();
                    // Each value goes as a text/plain multipart part; the file part is passed as
                    // null since only the comment changes, and the content type is fixed as .text,
                    // passed just before the review id.
                    RequestBody pdfHeader = RequestBody.create(MediaType.parse("text/plain"), object.getCuid());
                    RequestBody commnt = RequestBody.create(MediaType.parse("text/plain"), comment);
                    RequestBody str_quiz_policy = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getInst_id());
                    RequestBody quizId = RequestBody.create(MediaType.parse("text/plain"), object.getQuizId());
                    RequestBody quizTakenId = RequestBody.create(MediaType.parse("text/plain"), object.getQuizTakenId());
                    RequestBody examReviewId = RequestBody.create(MediaType.parse("text/plain"), object.get_id());
                    RequestBody contentType = RequestBody.create(MediaType.parse("text/plain"), ".text");

                    final ProgressDialog progress = new ProgressDialog(mContext);
                    progress.setMessage("Please Wait...");
                    progress.setCancelable(true);
                    progress.show();

                    // Runs asynchronously; the callbacks below close the progress dialog in every
                    // outcome.
                    RestApi.attachmentApi.attachment(Constant.getAuth(), Constant.selUserPojo.getLoginId(),
                            null, pdfHeader, commnt, str_quiz_policy, quizId, quizTakenId, contentType, examReviewId)
                            .enqueue(new Callback<RequestBase>() {
                                @Override
                                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                    // Only a true status updates the entry and closes the edit
                                    // dialog; any other response leaves the dialog open with the
                                    // typed text so the user can retry.
                                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                        Toast.makeText(mContext, "Comment updated successfully", Toast.LENGTH_SHORT).show();
                                        object.setComment(comment);
                                        // Redraws every row, so the changed comment shows wherever
                                        // the entry now sits.
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                        Toast.makeText(mContext, R.string.unable_process, Toast.LENGTH_SHORT).show();
                                    } else if (response.body() != null) {
                                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    // Runs for every response, including a null body, which shows
                                    // no message at all.
                                    progress.dismiss();
                                }

                                @Override
                                public void onFailure(Call<RequestBase> call, Throwable t) {
                                    // A network failure or unreadable response is only logged; the
                                    // edit dialog stays open.
                                    Log.e("OXL : ", "Failure:" + t.getMessage());
                                    progress.dismiss();
                                }
                            });
                } else {
                    Toast.makeText(mContext, "Please enter Comment", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Asks for confirmation, then sends a delete request carrying only the entry's _id; on a true
     * status the entry is removed from the list at its current index.
     */
    private void deleteFIle(final ExamReviewPojo object, final int listPosition) {
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
        }
        alertDialogBuilder.setMessage("Are you sure to delete ");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Starts from the common request fields and attaches a fresh ExamReviewPojo
                // holding just the id.
                RequestBase requestBase = CommonUtil.getApiBasicReq();
                ExamReviewPojo examReviewPojo = new ExamReviewPojo();
                examReviewPojo.set_id(object.get_id());
                requestBase.setExamReview(examReviewPojo);
                final ProgressDialog progress = new ProgressDialog(mContext);
                progress.setMessage("Please Wait...");
                progress.setCancelable(true);
                progress.show();

                RestApi.attachmentApi.deleteFile(Constant.getAuth(), Constant.selUserPojo.getLoginId(),
                        requestBase).enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            // indexOf gives -1 if the entry is no longer in the list; removeItem's
                            // catch then records the exception instead of crashing.
                            removeItem(dataSet.indexOf(object));
                            Toast.makeText(mContext, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(mContext, "Unable to delete", Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        progress.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progress.dismiss();
                    }
                });
                // Closes the confirmation as soon as the request is queued; the progress dialog
                // covers the wait.
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Removes the entry and tells the RecyclerView. notifyItemChanged with the new size as payload
     * rebinds the row that moved into the freed position, so its click handlers get a fresh
     * listPosition. For example, with 3 entries, removing index 1 rebinds the former index 2 at
     * position 1 with payload 2.
     */
    private void removeItem(int listPosition) {
        try {
            dataSet.remove(listPosition);
            notifyItemRemoved(listPosition);
            notifyItemChanged(listPosition, dataSet.size());
        } catch (Exception e) {
            // An index of -1 fails in remove, leaving the list unchanged, and the exception is
            // reported to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Resolves the file through Constant.openFile and starts CustomPDFTronActivity with its name,
     * its path and the password from CommonUtil.getPdfPassword.
     */
    private void openPdfDocument(String filePath) {
        File mPdfFile = new File(filePath);
        File pdfFile;
        // A .docx path is renamed to .pdf before handing it to the viewer
        if (filePath.contains("docx")) {
            // Only the path string changes here; the file itself is renamed after openFile
            // returns. For example, notes.docx becomes notes.pdf, while the name extra below still
            // says notes.docx.
            filePath = filePath.replace(".docx", ".pdf");
            pdfFile = com.telverio.samvidya.app.util.Constant.openFile(mPdfFile.getAbsolutePath(), "File not exist.", activity);
            pdfFile.renameTo(new File(filePath));
        } else {
            pdfFile = com.telverio.samvidya.app.util.Constant.openFile(mPdfFile.getAbsolutePath(), "File not exist.", activity);
        }
        String pass = CommonUtil.getPdfPassword(pdfFile);
        Intent intent = new Intent(activity, CustomPDFTronActivity.class);
        // name comes from the path as given, so it keeps any .docx extension, while filePath
        // carries the renamed path.
        intent.putExtra("name", mPdfFile.getName());
        intent.putExtra("filePath", filePath);
        intent.putExtra("passward", pass);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so removals show up immediately.
        return dataSet.size();
    }

    @Override
    public void downloadFailed(Object object) {

    }
}
