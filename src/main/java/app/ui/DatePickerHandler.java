/*
 * Receives the date chosen in a date picker. It stores the date at midnight in the shared
 * Calendar, writes the formatted date into the target field and closes the owner's picker dialog.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import app.util.AppUtils;

public class DatePickerHandler implements DatePickerDialog.OnDateSetListener {
    private final NewUserFragment owner;
    private final Calendar calendar;
    private final EditText dateField;

    public DatePickerHandler(NewUserFragment owner, Calendar newDate, EditText dateField) {
        this.owner = owner;
        calendar =newDate;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Hours, minutes and seconds are zeroed and monthOfYear is zero-based as Calendar expects.
        // Milliseconds are not reset, so they keep whatever the Calendar held.
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        dateField.setText(AppUtils.formatDate(calendar.getTime()));
        owner.datePickerDialog.dismiss();
    }
}
