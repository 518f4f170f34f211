package com.telverio.samvidya.app.util;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * Told by the date and time pickers when they close; the Calendar is null when nothing was picked.
 */
public interface MyDialogCloseListener {
    void handleDialogClose(DialogInterface dialog, Calendar selected);
}
