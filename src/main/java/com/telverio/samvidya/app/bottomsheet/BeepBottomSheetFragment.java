/*
 * Shows a bottom sheet of actions for the beep passed in the arguments under "beep". The "mode"
 * argument chooses between a management view (preview, edit and delete rows, depending on status)
 * and a save view (send now, schedule, draft and discard, plus delivery checkboxes). Save-view
 * actions change the status, schedule time and flags on one shared BeepPojo instance, then go
 * through showConfirmationDialog, which either broadcasts FINISH_BEEP_CREATION or calls saveBeep.
 * Scheduling chains a date picker into a time picker before that confirmation. Deletes and saves
 * go asynchronously through the Retrofit marketing API, and a successful delete broadcasts
 * ITEM_DELETED with the beep id.
 */
package com.telverio.samvidya.app.bottomsheet;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.BeepCreateActivity;
import com.telverio.samvidya.app.marketing.BeepPreviewActivity;
import com.telverio.samvidya.app.marketing.pojo.BeepPojo;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DatePickerFragment;
import com.telverio.samvidya.app.util.MyDialogCloseListener;
import com.telverio.samvidya.app.util.TimePickerFragment;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeepBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Read from the layout params of the content view's parent once the content is attached in
     * setupDialog, and stays null until then.
     */
    BottomSheetBehavior behavior;
    private BeepPojo beepPojo;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("beep")) {
            final String screen = arguments.getString("mode");
            final BeepPojo beepPojo = (BeepPojo) arguments.getSerializable("beep");
            View contentView = View.inflate(getContext(), R.layout.layout_bottom_sheet_beep, null);
            // Status rows and the preview, edit and delete listeners are wired only when a status
            // is present. A beep whose status is null gets none of them.
            if (beepPojo.getBeepStatus() != null) {
                // Drafts show the edit row only when mode is absent or is anything other than
                // "save" (case-insensitive). In save mode the save-view rows below are shown
                // instead.
                if (beepPojo.getBeepStatus() == CoreEnum.BeepStatus.DRAFT && (screen == null ||
                        !screen.equalsIgnoreCase("save"))) {
                    contentView.findViewById(R.id.ll_preview).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                }
                if (beepPojo.getBeepStatus() == CoreEnum.BeepStatus.SCHEDULED) {
                    contentView.findViewById(R.id.ll_preview).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                }
                if (beepPojo.getBeepStatus() == CoreEnum.BeepStatus.SENT || beepPojo
                        .getBeepStatus() == CoreEnum.BeepStatus.SEND_NOW) {
                    contentView.findViewById(R.id.ll_preview).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                }
                contentView.findViewById(R.id.ll_preview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The screen extra is always "SENT", whatever the beep's actual status.
                        Intent intent = new Intent(getContext(), BeepPreviewActivity.class);
                        intent.putExtra("beep", beepPojo);
                        intent.putExtra("screen", "SENT");
                        getActivity().startActivity(intent);
                        dismiss();
                    }
                });
                contentView.findViewById(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Null bodies and bodies that contain HTML tags are refused with a toast.
                        // The sheet is dismissed in both branches.
                        if (beepPojo.getBody() == null || CommonUtil.hasHTMLTags(beepPojo.getBody())) {
                            Toast.makeText(getContext(), "Sorry, this message can be edited from Web.", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(getContext(), BeepCreateActivity.class);
                            intent.putExtra("beep", beepPojo);
                            intent.putExtra("screen", "SENT");
                            getActivity().startActivity(intent);
                        }
                        dismiss();
                    }
                });

                contentView.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The application context is taken before the call because the callback
                        // can run after this fragment is dismissed and detached, when getContext()
                        // would return null.
                        final Context appContext = getContext().getApplicationContext();
                        RequestBase request = CommonUtil.getApiBasicReq();
                        // A fresh BeepPojo carries only the id, so no other field of the beep goes
                        // into the delete request.
                        BeepPojo beep = new BeepPojo();
                        beep.set_id(beepPojo.get_id());
                        request.setBeep(beep);
                        Call<RequestBase> apiCall = RestApi.marketingApi.deleteBeep(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, request);
                        apiCall.enqueue(new Callback<RequestBase>() {
                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                Log.d("OXL :", response.message());
                                // On a non-2xx response the sheet just closes, with no toast and
                                // no broadcast.
                                if (!response.isSuccessful()) {
                                    dismiss();
                                    return;
                                }
                                Toast.makeText(appContext, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                                // Announces the deletion app-wide as action ITEM_DELETED, with the
                                // deleted id under BEEP_ID, so any registered receiver can react.
                                Intent deleteIntent = new Intent();
                                deleteIntent.setAction("ITEM_DELETED");
                                deleteIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                deleteIntent.putExtra("BEEP_ID", beepPojo.get_id());
                                appContext.sendBroadcast(deleteIntent);
                                dismiss();
                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                dismiss();
                            }
                        });
                    }
                });
            }


            // Save mode is matched case-insensitively. It adds to any rows the status block made
            // visible and does not hide them.
            if (screen != null && screen.equalsIgnoreCase("save")) {

                // The ll_send and ll_send_parent rows appear only when the beep type is not
                // PUBLIC.
                if (beepPojo.getBeepType() != CoreEnum.BeepType.PUBLIC) {
                    contentView.findViewById(R.id.ll_send).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.ll_send_parent).setVisibility(View.VISIBLE);
                }
                contentView.findViewById(R.id.ll_send_now).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_schedule).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_draft).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                // Without an id, the delete row reads DISCARD, and the listener set further down
                // only confirms and closes creation rather than calling the server.
                if (beepPojo.get_id() == null) {
                    ((TextView) contentView.findViewById(R.id.tv_delete)).setText("DISCARD");
                }

                // Notification is switched on each time the sheet is set up, before the user picks
                // any action.
                beepPojo.setSendNotification(true);

                // The checkbox listeners write straight into the shared beepPojo, so their values
                // are carried into whichever action is confirmed next. The boxes' initial checked
                // state is not read from the beep.
                contentView.findViewById(R.id.cb_send_email).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        beepPojo.setSendMail(((CheckBox) v).isChecked());
                    }
                });

                contentView.findViewById(R.id.cb_send_sms).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        beepPojo.setSendSMS(((CheckBox) v).isChecked());
                    }
                });

                contentView.findViewById(R.id.cb_send_to_parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        beepPojo.setSendToParent(((CheckBox) v).isChecked());
                    }
                });

                contentView.findViewById(R.id.ll_send_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Send now stamps the current time as the schedule time, so the saved beep
                        // carries both the SEND_NOW status and a time.
                        beepPojo.setBeepStatus(CoreEnum.BeepStatus.SEND_NOW);
                        beepPojo.setScheduleDateTime(new Date());
                        showConfirmationDialog(beepPojo, "send");
                    }
                });

                contentView.findViewById(R.id.ll_schedule).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is set before the pickers open, so it stays SCHEDULED on this
                        // object even if no date or time is picked.
                        beepPojo.setBeepStatus(CoreEnum.BeepStatus.SCHEDULED);
                        showDateTimePicker(beepPojo);
                    }
                });

                contentView.findViewById(R.id.ll_draft).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        beepPojo.setSendNotification(true);
                        beepPojo.setBeepStatus(CoreEnum.BeepStatus.DRAFT);
                        showConfirmationDialog(beepPojo, "draft");
                    }
                });

                // Only unsaved beeps get the discard listener. A saved beep in save mode keeps the
                // server delete listener set above when its status is non-null.
                if (beepPojo.get_id() == null) {
                    contentView.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmationDialog(beepPojo, "discard");
                        }
                    });
                }
            }
            // setContentView must run first, because the sheet's parent and its layout params
            // exist only after the content is attached.
            dialog.setContentView(contentView);
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
            behavior = (BottomSheetBehavior) layoutParams.getBehavior();
            if (behavior != null && behavior instanceof BottomSheetBehavior) {
                // Dragging the sheet fully hidden then dismisses the fragment through
                // mBottomSheetBehaviorCallback.
                behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
            }
        }
    }

    /**
     * Opens the date picker with fromDate set to the current time in epoch milliseconds. A null
     * selection ends the chain, and a chosen day is passed on to the time picker.
     */
    private void showDateTimePicker(final BeepPojo beepPojo) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putLong("fromDate", (new Date()).getTime());
        newFragment.setArguments(args);
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
        MyDialogCloseListener ocl = new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar selectedDate) {
                if (selectedDate != null) {
                    showTimePickerDialog(beepPojo, selectedDate);
                }
            }
        };

        ((DatePickerFragment) newFragment).dismissListener(ocl);
    }

    /**
     * Opens the time picker and, once a time is chosen, merges it with the earlier date into the
     * schedule time before asking for confirmation. A null time ends the chain without saving.
     */
    private void showTimePickerDialog(final BeepPojo beepPojo, final Calendar selectedDate) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getActivity().getFragmentManager(), "timePicker");
        MyDialogCloseListener ocl = new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar selectedDateTime) {
                if (selectedDateTime != null) {
                    // Only the day of selectedDate and only the hour, minute and AM/PM of the time
                    // pick are kept. Any time of day from the date picker and any day from the
                    // time picker are discarded, and seconds are dropped, so schedule times fall
                    // on whole minutes.
                    String selectedDateStr = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(selectedDate.getTime().getTime());
                    String selectedTimeStr = new SimpleDateFormat("hh:mm a", Locale.US).format(selectedDateTime.getTime().getTime());
                    // Combines "dd/MM/yyyy" with a 12-hour time such as "03:05 PM" to match the
                    // parse pattern "dd/MM/yyyy hh:mm a". A parse failure is swallowed, so no
                    // confirmation appears.
                    String finalDateTime = selectedDateStr + " " + selectedTimeStr;
                    try {
                        beepPojo.setScheduleDateTime(new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).parse(finalDateTime));
                        showConfirmationDialog(beepPojo, "schedule");
                    } catch (ParseException e) {
                    }

                }
            }
        };

        ((TimePickerFragment) newFragment).dismissListener(ocl);
    }

    /**
     * The title is the status name with underscores turned to spaces, so SEND_NOW reads "SEND
     * NOW". The upper-cased action, such as "discard" becoming "DISCARD", is used only when the
     * status is null. The dialog cannot be cancelled by back or an outside tap, so Yes or No must
     * be chosen.
     */
    private void showConfirmationDialog(final BeepPojo beepPojo, final String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(beepPojo.getBeepStatus() != null ? beepPojo.getBeepStatus().name().replace("_", " ") : action.toUpperCase());
        builder.setMessage("Are you sure?").setCancelable(false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // "discard" closes creation without any request. Every other action saves
                        // the beep with whatever status, time and flags it holds at that moment.
                        if (action.equalsIgnoreCase("discard")) {
                            closeBeepCreation();
                        } else {
                            saveBeep(beepPojo);
                        }
                        // The dialog is touched only while the host activity exists and is not
                        // finishing, so a late tap does not act on a window that is being torn
                        // down.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialog.dismiss(); //dismiss the dialog
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.cancel();
                }
            }
        });
        AlertDialog alert11 = builder.create();
        // The dialog is shown only while the activity is present and not finishing, because
        // showing a dialog over a finishing activity can fail.
        if (getActivity() != null && !getActivity().isFinishing()) {
            alert11.show();
        }
    }

    /**
     * Only the hidden state matters here. Other states and slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Broadcasts FINISH_BEEP_CREATION through the activity. Any exception is printed and ignored,
     * including the one raised when getActivity() returns null because the fragment was detached
     * before a save response arrived.
     */
    private void closeBeepCreation() {
        try {
            Intent deleteIntent = new Intent();
            deleteIntent.setAction("FINISH_BEEP_CREATION");
            deleteIntent.addCategory(Intent.CATEGORY_DEFAULT);
            getActivity().sendBroadcast(deleteIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the whole beep under a cancelable progress dialog, so the user can close the spinner
     * while the request continues. On success, creation is closed by broadcast. On a non-2xx
     * response or a network failure the outcome is only logged: creation stays open and the sheet
     * is not dismissed.
     */
    private void saveBeep(BeepPojo bp) {

        final ProgressDialog progDia = new ProgressDialog(getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase request = CommonUtil.getApiBasicReq();
        request.setBeep(bp);
        Call<RequestBase> apiCall = RestApi.marketingApi.saveBeep(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, request);
        apiCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                progDia.dismiss();
                if (response.isSuccessful()) {
                    closeBeepCreation();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                progDia.dismiss();
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
