// Stand-in for the SearchableSpinner library (com.toptoche.searchablespinner), which the registry
// does not serve: a plain Spinner, enough for the layouts that name it; the members the app calls
// (setAdapter, setOnItemSelectedListener, getSelectedItemPosition) are Spinner's own.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
