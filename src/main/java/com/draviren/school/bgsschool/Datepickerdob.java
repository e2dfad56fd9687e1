/*
 * Shows a date picker that opens on today's date and reports the chosen day to the hosting
 * activity as dd-MM-yyyy text. The host activity must implement OnDateChangeListenerInterface,
 * because onDateSet casts it and would throw ClassCastException otherwise.
 */
package com.draviren.school.bgsschool;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks a date, today at first, and hands it to the activity as dd-MM-yyyy.
 */
public class Datepickerdob extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateChangeListenerInterface {
        void onDateChangeListenerr(String dates);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * DatePicker gives the month from zero, hence month + 1. Day 7 with month 0 becomes "07-01-"
     * followed by the four-digit year.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ((OnDateChangeListenerInterface) getActivity()).onDateChangeListenerr(
                String.format("%02d-%02d-%04d", day, month + 1, year));
    }
}
