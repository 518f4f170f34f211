/*
 * Shows a date-picker dialog that can be preset with a starting date and bounded by minimum and
 * maximum dates. The picked date is stored as local midnight and, when the dialog is dismissed,
 * passed to a registered close listener.
 */
package com.telverio.samvidya.app.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds the date picked by the user. It stays null if the dialog is dismissed without a pick,
     * and the listener then receives null.
     */
    private Calendar selectedDate;
    private MyDialogCloseListener closeListener;

    /**
     * Must be called before the dialog is dismissed for the listener to be told of the result.
     */
    public void dismissListener(MyDialogCloseListener listener){
        this.closeListener = listener;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (closeListener != null){
            this.closeListener.handleDialogClose(dialog, this.selectedDate);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker

        Bundle b = getArguments();
        boolean isBithday = b.getBoolean("birthday");
        Long fromDate =b.getLong("fromDate");

        int year = 0;
        int month = 0;
        int day = 0;

        // The "year", "month" and "day" arguments preset the picker; month is zero-based, as in
        // Calendar. Without "year", the picker starts on today's date.
        if(getArguments()!=null &&  getArguments().containsKey("year")){
            year = getArguments().getInt("year");
            month = getArguments().getInt("month");
            day = getArguments().getInt("day");

            final Calendar c = Calendar.getInstance();

            c.set(year, month, day);

        }else {

            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
        if(getArguments()!=null){
            // When the "birthday" flag is set, the latest selectable date is a fixed number of
            // milliseconds before now.
            if(isBithday) datePickerDialog.getDatePicker().setMaxDate(new Date().getTime()-118719488L);

            // fromDate is read with getLong, which returns 0 when the key is absent; that value is
            // then used as the earliest selectable date.
            if(fromDate!=null){
                datePickerDialog.getDatePicker().setMinDate(fromDate);
            }else {
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime()-10000);
            }

        }
        datePickerDialog.setTitle("");

        // Back presses and taps outside the dialog do not close it, so it closes only through its
        // buttons.
        datePickerDialog.setCancelable(false);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return datePickerDialog;
    }

    /**
     * Stores the picked year, month and day in a new Calendar, with the time of day cleared.
     * onDismiss then hands this value to the listener.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user

        selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);



        // The time of day is reset to midnight.
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);


    }
}
