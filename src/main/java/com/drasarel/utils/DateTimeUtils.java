/*
 * Opens a date picker dialog on an activity and reports the chosen date back through the
 * SetDateTime callback, formatted with the caller's pattern in US locale. getCurrentDate formats
 * today with a pattern in the same way.
 */
package com.drasarel.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker that hands the picked date, in the requested format, to SetDateTime.setDate.
 */
public class DateTimeUtils {

    private Activity activity;
    private SetDateTime setDateTime;

    public DateTimeUtils(Context context, Activity activity, SetDateTime setDateTime) {
        this.activity = activity;
        this.setDateTime = setDateTime;
    }

    /**
     * Opens on initialDate (parsed with format; today if it does not parse). minDate, when not
     * null, is the earliest date the picker allows.
     */
    public void getDate(final String format, String initialDate, Date minDate) {
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        final Calendar calendar = Calendar.getInstance();
        try {
            // On a parse failure the exception is only printed, and the calendar keeps the current
            // moment, which the dialog then opens on.
            calendar.setTime(sdf.parse(initialDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day change; the time of day from initialDate or from now
                // stays, though a pattern without time fields drops it on format.
                calendar.set(year, month, dayOfMonth);
                setDateTime.setDate(sdf.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTime());
        }
        dialog.show();
    }

    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    public interface SetDateTime {
        void setDate(String date);

        void setTime(String time);
    }
}
