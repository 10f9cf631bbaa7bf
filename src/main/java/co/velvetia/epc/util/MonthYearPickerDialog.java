/*
 * Builds a dialog with two number pickers, month and year, that start at the current month and
 * year, and on OK passes the chosen pair to a listener set beforehand through setListener.
 * setListener has to run before OK is pressed, because the button calls the listener directly.
 */
package co.velvetia.epc.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Month and year picker. OK calls the listener's onDateSet with a null DatePicker, the year, the
 * month counted from 0 (as DatePicker does) and day 1.
 */
public class MonthYearPickerDialog extends DialogFragment {
    /**
     * Lowest year offered; the highest is the current year, so no future year can be picked.
     */
    private static final int MIN_YEAR = 1970;
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        // Shown as 1 to 12.
        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months run 0 to 11, so one is added to show the current month as 1 to 12, for
        // example 2 shown as 3.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        int year = calendar.get(Calendar.YEAR);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(year);
        // Starts on the current year, the top of the range, so the user can only scroll back.
        yearPicker.setValue(year);

        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Select month and year")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Subtracts one to return to Calendar's 0-based month: picking 12 sends
                        // 11, and picking 1 sends 0.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
