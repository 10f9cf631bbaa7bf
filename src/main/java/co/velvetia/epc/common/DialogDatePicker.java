package co.velvetia.epc.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that writes the picked date into the given TextView as dd-MM-yyyy, e.g.
 * "05-03-2019". The picker opens on today's date.
 */
public class DialogDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private TextView dateview;

    /**
     * mindate and tag are taken as the callers pass them (null and "fromnc") but change nothing.
     */
    public DialogDatePicker(TextView dateview, String mindate, String tag) {
        this.dateview = dateview;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month starts at 0.
        dateview.setText(String.format(Locale.ENGLISH, "%02d-%02d-%04d", dayOfMonth, month + 1, year));
    }
}
