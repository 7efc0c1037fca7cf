package com.ixvofen.FakeTextMessage.helpers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * Asks for a date and then a time, starting from the given date, and reports the combined result.
 */
public class DateTimePicker {
    private final Context context;
    private final Date initial;
    private final OnDateTimeSetListener listener;

    public DateTimePicker(Context context, Date initial, OnDateTimeSetListener listener) {
        this.context = context;
        this.initial = initial;
        this.listener = listener;
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(initial);
        new DatePickerDialog(context, (view, year, month, day) -> {
            calendar.set(year, month, day);
            new TimePickerDialog(context, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                listener.onSet(calendar.getTime(), !calendar.getTime().equals(initial));
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public interface OnDateTimeSetListener {
        /**
         * @param changed whether the picked date and time differ from the initial one
         */
        void onSet(Date date, boolean changed);
    }
}
