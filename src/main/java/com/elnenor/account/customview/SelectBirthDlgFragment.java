/*
 * create stores the date both in fields and in the argument Bundle. The Bundle copy survives the
 * fragment being recreated, when the fields fall back to 0. onCreateDialog rebuilds the date from
 * the arguments and converts between the 1-12 months here and the DatePicker's 0-11. The listener
 * comes from setListener or, failing that, from the hosting activity when the date is set.
 */
package com.elnenor.account.customview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Picks the birthday: a date dialog opened on the given date (month 1-12), which hands the chosen
 * date (month 1-12) to the listener.
 */
public class SelectBirthDlgFragment extends DialogFragment {
    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);
    }

    private int year;
    private int month;
    private int day;
    private DateSelectListener listener;

    public static SelectBirthDlgFragment create(int year, int month, int day) {
        SelectBirthDlgFragment fragment = new SelectBirthDlgFragment();
        fragment.year = year;
        fragment.month = month;
        fragment.day = day;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Arguments win, and the fields serve only as defaults when a key is absent.
            year = args.getInt("year", year);
            month = args.getInt("month", month);
            day = args.getInt("day", day);
        }
        // Opened at month - 1, so month 12 becomes 11, which DatePickerDialog reads as December.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // Looked up at selection time, because a listener from setListener is not kept
                // when the fragment is recreated.
                if (listener == null && getActivity() instanceof DateSelectListener) {
                    listener = (DateSelectListener) getActivity();
                }
                if (listener != null) {
                    // Picking March gives m = 2, which is reported as 3.
                    listener.onDateSelected(y, m + 1, d);
                }
            }
        }, year, month - 1, day);
        return dialog;
    }
}
