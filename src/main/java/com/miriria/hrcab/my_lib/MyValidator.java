package com.miriria.hrcab.my_lib;

import android.widget.EditText;
import android.widget.Spinner;

public class MyValidator {
    /**
     * False, with an error on the field, when it is empty.
     */
    public static boolean isValidField(EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError("Required");
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * False while the first row, which only asks for a choice, is selected.
     */
    public static boolean isValidSpinner(Spinner spinner) {
        return spinner.getSelectedItemPosition() > 0;
    }
}
