/*
 * Lists local files in a RecyclerView in one of two modes chosen by flag. With
 * "CameraUploadActivity" each row shows a page image with a drag handle, which hands the row to
 * the OnStartDragListener, and a popup menu to delete it; onItemMove keeps fileList in the dragged
 * order. With "SelectQuizFileActivity" or "SelectEOMRQuizFileActivity" a row shows either the
 * image or a PDF icon with the name, depending on fileFlag, plus remove and open actions; open is
 * passed to ClickListener. Both delete paths confirm with a dialog and go through removeItem,
 * which shrinks fileList in place and resets the host activity's static views when the last file
 * goes.
 */
package com.telverio.samvidya.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CameraUploadActivity;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.activity.SelectEOMRQuizFileActivity;
import com.telverio.samvidya.app.activity.SelectQuizFileActivity;
import com.telverio.samvidya.app.helper.ItemTouchHelperAdapter;
import com.telverio.samvidya.app.helper.OnStartDragListener;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class CameraUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private Activity activity;
    /**
     * The caller's list itself: removeItem and onItemMove change it in place, so the activity
     * holding it sees the new order and the removals.
     */
    private List<File> fileList;
    private String flag;
    private String fileFlag;
    private ClickListener listener;
    // Start drag listerner variable
    private OnStartDragListener mDragStartListener;

    /**
     * Constructor for drag mode: it sets the drag listener but leaves fileFlag and listener null,
     * which the VContentInfoHolder rows never read.
     */
    public CameraUploadAdapter(Activity activity, List<File> fileList, String flag, OnStartDragListener onStartDragListener) {
        mDragStartListener = onStartDragListener;
        this.activity = activity;
        this.fileList = fileList;
        this.flag = flag;
    }

    /**
     * Constructor for the file-picking screens: it supplies fileFlag, read in the file branch of
     * onBindViewHolder, and the listener for Open, but no drag listener.
     */
    public CameraUploadAdapter(Activity activity, ArrayList<File> fileList, String flag, String fileFlag, ClickListener listener) {
        this.activity = activity;
        this.fileList = fileList;
        this.flag = flag;
        this.fileFlag = fileFlag;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // flag picks the holder type; both quiz screens share item_exam_camera_upload and
        // FileViewHolder.
        if (flag.equals("CameraUploadActivity")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_upload, parent, false);
            return new VContentInfoHolder(view);
        } else if (flag.equals("SelectQuizFileActivity")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_camera_upload, parent, false);
            return new FileViewHolder(view);
        } else if (flag.equals("SelectEOMRQuizFileActivity")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_camera_upload, parent, false);
            return new FileViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The branch follows the holder's class, not flag, so the else part assumes a
        // FileViewHolder.
        if (holder != null && holder instanceof VContentInfoHolder) {
            VContentInfoHolder imageViewHolder = (VContentInfoHolder) holder;
            // Positions are shown 1-based, e.g. the row at index 0 reads "1".
            imageViewHolder.tv_postion.setText("" + (position + 1));
            imageViewHolder.iv_drag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts a drag, so dragging begins as soon as the handle is
                    // touched; returning false leaves the event unconsumed.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            if (fileList.get(position) != null) {
                // fit() scales the file to the ImageView's measured size, and the placeholder
                // shows until the image is ready.
                Picasso.get()
                        .load(fileList.get(position))
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.filses)
                        .into(imageViewHolder.iv_file);
            }

            // The file is tagged on the row so that the click listener, set once in the holder's
            // constructor, opens whichever file the row shows now.
            imageViewHolder.ll_file.setTag(fileList.get(position));

            imageViewHolder.iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(CameraUploadAdapter.this.activity, ((VContentInfoHolder) holder).iv_menu);
                    popup.getMenuInflater().inflate(R.menu.menu_delete, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // The menu item is matched by its title text, case-insensitively, not
                            // by its id.
                            if (item.getTitle().toString().equalsIgnoreCase("delete")) {
                                AlertDialog.Builder builder;
                                // Lollipop and newer use the platform Material alert theme; older
                                // releases use the app's MyAlertDialogStyle.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(CameraUploadAdapter.this.activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                                } else {
                                    builder = new AlertDialog.Builder(CameraUploadAdapter.this.activity, R.style.MyAlertDialogStyle);
                                }
                                builder.setMessage("Are you sure to remove this page?");
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Items may have moved or been removed since binding
                                        int adapterPosition = holder.getAdapterPosition();
                                        if (adapterPosition != RecyclerView.NO_POSITION) {
                                            removeItem(adapterPosition);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                // getButton only returns the buttons once the dialog has been
                                // shown, so the colours are set after show().
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(CameraUploadAdapter.this.activity.getResources().getColor(R.color.colorPrimary));
                                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(CameraUploadAdapter.this.activity.getResources().getColor(R.color.colorPrimary));
                            }
                            return true;
                        }
                    });

                    popup.show();
                }
            });
        } else {
            // For File Type
            FileViewHolder fileImageViewHolder = (FileViewHolder) holder;
            fileImageViewHolder.tv_Postion.setText("" + (position + 1));
            if (fileList.get(position) != null) {
                // fileFlag "camera" means image pages: the open row and name are hidden and the
                // file itself is drawn; any other value shows the file's name with the PDF icon.
                if (fileFlag.equals("camera")) {
                    fileImageViewHolder.ll_Open.setVisibility(View.GONE);
                    fileImageViewHolder.tv_Name.setVisibility(View.GONE);
                    Picasso.get()
                            .load(fileList.get(position))
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .fit()
                            .centerInside()
                            .placeholder(R.drawable.filses)
                            .into(fileImageViewHolder.iv_file);
                } else {
                    fileImageViewHolder.tv_Name.setVisibility(View.VISIBLE);
                    fileImageViewHolder.tv_Name.setText(fileList.get(position).getName());
                    Picasso.get()
                            .load(R.drawable.ic_pdf_icon)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .fit()
                            .centerInside()
                            .placeholder(R.drawable.ic_pdf_icon)
                            .into(fileImageViewHolder.iv_file);
                }
            }
        }
    }

    private void removeItem(int position) {
        // The guard skips removal on an empty list; the check for emptiness below still runs.
        if (fileList.size() > 0) {
            fileList.remove(position);
            // notifyItemRemoved animates the row away, and notifyItemChanged then rebinds the row
            // now at that index, with the new size as payload; e.g. removing index 1 of 3 leaves 2
            // rows and relabels the file that moved into index 1.
            notifyItemRemoved(position);
            notifyItemChanged(position, fileList.size());
        }

        // When the last file goes, the screen named by flag is reset through its static views; the
        // quiz screens also clear their fileFlag to "" and show "Select" on the select button
        // again.
        if (fileList.size() == 0) {
            if (flag.equals("CameraUploadActivity")) {
                CameraUploadActivity.tv_EmptyText.setVisibility(View.VISIBLE);
            } else if (flag.equals("SelectQuizFileActivity")) {
                SelectQuizFileActivity.btn_SelectFile.setVisibility(View.VISIBLE);
                SelectQuizFileActivity.tv_EmptyText.setVisibility(View.VISIBLE);
                SelectQuizFileActivity.ll_Bottom.setVisibility(View.GONE);
                SelectQuizFileActivity.btn_Upload.setVisibility(View.GONE);
                SelectQuizFileActivity.fileFlag = "";
                SelectQuizFileActivity.btn_SelectFile.setText("Select");
            } else if (flag.equals("SelectEOMRQuizFileActivity")) {
                SelectEOMRQuizFileActivity.btn_SelectFile.setVisibility(View.VISIBLE);
                SelectEOMRQuizFileActivity.tv_EmptyText.setVisibility(View.VISIBLE);
                SelectEOMRQuizFileActivity.ll_Bottom.setVisibility(View.GONE);
                SelectEOMRQuizFileActivity.btn_Upload.setVisibility(View.GONE);
                SelectEOMRQuizFileActivity.fileFlag = "";
                SelectEOMRQuizFileActivity.btn_SelectFile.setText("Select");
            }
        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges only the two entries at these positions, and notifyItemMoved
        // animates the row without rebinding it.
        Collections.swap(fileList, fromPosition, toPosition);
        //notify changes
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swipe dismissal leaves the list unchanged; files leave only through the delete dialogs.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Row holder for the quiz screens; it handles its own remove and open views and finds its row
     * with getAdapterPosition at click time.
     */
    private class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_file;
        private ImageView iv_Remove;
        private TextView tv_Postion;
        private TextView tv_Name;
        private TextView tv_Open;
        private LinearLayout ll_Open;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_file = itemView.findViewById(R.id.iv_file);
            iv_Remove = itemView.findViewById(R.id.iv_Remove);
            tv_Postion = itemView.findViewById(R.id.tv_Postion);
            tv_Name = itemView.findViewById(R.id.tv_Name);
            tv_Open = itemView.findViewById(R.id.tv_Open);
            ll_Open = itemView.findViewById(R.id.ll_Open);

            iv_Remove.setOnClickListener(this);
            tv_Open.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == iv_Remove) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(CameraUploadAdapter.this.activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(CameraUploadAdapter.this.activity, R.style.MyAlertDialogStyle);
                }
                builder.setMessage("Are you sure to remove this page?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is read when "Yes" is pressed, not at bind time, so earlier
                        // removals are taken into account; a row already removed has none.
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            removeItem(adapterPosition);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(CameraUploadAdapter.this.activity.getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(CameraUploadAdapter.this.activity.getResources().getColor(R.color.colorPrimary));
            }

            if (v == tv_Open) {
                // The file is looked up by the holder's current position; listener is set only by
                // the five-argument constructor.
                listener.onItemOpenClick(fileList.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Receives the file whose Open text was tapped; the host decides how to open it.
     */
    public interface ClickListener {
        void onItemOpenClick(File file);
    }

    /**
     * Row holder for drag mode; its click listener is set once here and reads the file from the
     * row's tag, which onBindViewHolder updates on each bind.
     */
    private class VContentInfoHolder extends RecyclerView.ViewHolder {

        private ImageView iv_file, iv_drag;
        private LinearLayout ll_file;
        private TextView tv_postion;
        private ImageView iv_menu;

        public VContentInfoHolder(View itemView) {
            super(itemView);

            iv_file = itemView.findViewById(R.id.iv_file);
            tv_postion = itemView.findViewById(R.id.tv_postion);
            // drag handler
            iv_drag = itemView.findViewById(R.id.iv_drag);

            iv_menu = itemView.findViewById(R.id.iv_menu);

            ll_file = itemView.findViewById(R.id.ll_file);
            ll_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = (File) ll_file.getTag();

                    // The tapped file goes through Constant.imageToPad, and the path of the File
                    // it returns is the one that is opened.
                    File newFile = Constant.imageToPad(file, activity);

                    String path = newFile.getAbsolutePath();
                    // replace swaps every ".docx" in the path, e.g. /x/a.docx becomes /x/a.pdf.
                    if (path.contains(".docx")) {
                        path = path.replace(".docx", ".pdf");
                    }

                    // The path goes through Constant.openFile, with "File not exist." as its
                    // message, and that result goes through CommonUtil.getPdfPassword; the value
                    // is passed to the viewer as the "passward" extra.
                    String TEST = CommonUtil.getPdfPassword(Constant.openFile(path, "File not exist.", activity));

                    // The viewer gets the tapped file's own name as its title but the converted
                    // path as the file to show.
                    Intent in = new Intent(activity, CustomPDFTronActivity.class);
                    // Set the title
                    in.putExtra("name", file.getName());
                    // Set the file path
                    in.putExtra("filePath", path);
                    in.putExtra("passward", TEST);
                    activity.startActivity(in);
                }
            });
        }
    }
}
