// Stand-in for the material date range picker, which no registry here serves: a dialog fragment
// over the platform date picker that reports the picked day, at 00:00:00, to onDateSet.
package com.borax12.materialdaterangepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener listener;
    private int year, monthOfYear, dayOfMonth;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int hourOfDay, int minuteOfHour, int secondOfMinute);
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The platform picker chooses one day, so no range can be picked here, unlike the
        // library's range picker.
        return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                listener.onDateSet(DatePickerDialog.this, pickedYear, pickedMonth, pickedDay, 0, 0, 0);
            }
        }, year, monthOfYear, dayOfMonth);
    }
}
