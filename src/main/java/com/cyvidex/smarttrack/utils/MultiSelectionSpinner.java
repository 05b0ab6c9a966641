/*
 * Shows route choices in a multi-choice dialog instead of the usual dropdown, while the spinner
 * itself displays one string joining the chosen route names. setItems has to run before the other
 * methods, because performClick, onClick and the selection methods all read items and selection,
 * which stay null until then. Row 0 is treated as "select all" and is kept in step with the other
 * rows through checkedCount and totalItems. Tapping OK calls the OkEventListener passed to
 * setListener.
 */
package com.cyvidex.smarttrack.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.cyvidex.smarttrack.R;
import com.cyvidex.smarttrack.pojo.admin.RouteSpinnerItem;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiSelectionSpinner extends AppCompatSpinner implements
        DialogInterface.OnMultiChoiceClickListener {

    /**
     * Rows shown in the dialog, in order; the summary string and getSelectedItems index into this
     * list alongside selection.
     */
    ArrayList<RouteSpinnerItem> items = null;
    /**
     * One flag per row of items, handed to the dialog builder as the rows' initial checked state.
     */
    boolean[] selection = null;
    /**
     * Holds no route items: it carries only the single summary string shown while the spinner is
     * closed.
     */
    ArrayAdapter adapter;
    private OkEventListener okEventListener;
    private boolean allselected = false;
    public AlertDialog.Builder builder;

    /**
     * checkedCount counts checked items other than index 0; it reaches totalItems - 1 when every real
     * item is checked, which is what turns index 0 on.
     */
    int checkedCount;
    /**
     * Size of items, row 0 included; only setItems assigns it.
     */
    int totalItems;

    public MultiSelectionSpinner(Context context) {
        super(context);
        adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item);
        // Goes through super because this class's own setAdapter override throws.
        super.setAdapter(adapter);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter(context, R.layout.spinner_textview);
        super.setAdapter(adapter);
    }

    public void setListener(OkEventListener listener) {
        this.okEventListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

        // Also thrown if onClick runs before setItems, since selection is still null then.
        if (selection == null || which >= selection.length) {
            throw new IllegalArgumentException(
                    "Argument 'which' is out of bounds.");
        }

        // Item 0 acts as "select all"
        if (which == 0) {
            if (isChecked) {

                for (int i = 0; i < selection.length; i++) {
                    selection[i] = true;
                    // Every row except 0 is now counted, and the list view is updated by hand so
                    // that rows the user did not tap also show the change.
                    checkedCount = totalItems - 1;
                    ((AlertDialog) dialog).getListView().setItemChecked(i, true);
                }

            } else {
                for (int i = 0; i < selection.length; i++) {
                    selection[i] = false;
                    checkedCount = 0;
                    ((AlertDialog) dialog).getListView().setItemChecked(i, false);
                }
            }

        } else if (isChecked) {
            selection[which] = true;
            // A single row moves the counter by one; row 0 is then recomputed below from the new
            // count.
            checkedCount++;
        } else {
            selection[which] = false;
            checkedCount--;
        }

        // Index 0 follows the other rows: with 4 items it turns on only when checkedCount is 3, and
        // any uncheck turns it off.
        if (checkedCount == totalItems - 1) {
            selection[0] = true;
            ((AlertDialog) dialog).getListView().setItemChecked(0, true);
        } else {
            selection[0] = false;
            ((AlertDialog) dialog).getListView().setItemChecked(0, false);
        }
        selection[which] = isChecked;
        // The closed spinner's text is refreshed on every tap, not only when OK is pressed.
        adapter.clear();
        adapter.add(buildSelectedItemString());

    }

    @Override
    public boolean performClick() {

        // A new builder on each click, so labels and checked states come from the current items
        // and selection.
        builder = new AlertDialog.Builder(getContext(), R.style.DialogStyleLight);
        String[] stringItems = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {

            stringItems[i] = items.get(i).getRoute().getRouteName();
        }

        builder.setMultiChoiceItems(stringItems, selection, this);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onOkClick carries no data; the choices are already in selection and can be read
                // through getSelectedItems.
                okEventListener.onOkClick();
            }
        });

        builder.show();
        // super.performClick is never called, so the standard dropdown does not open; returning
        // true reports the click as handled.
        return true;
    }


    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Replacing the adapter would drop the summary string that this view keeps in its own
        // adapter.
        throw new RuntimeException(
                "setAdapter is not supported by MultiSelectSpinner.");
    }


    public void setItems(ArrayList<RouteSpinnerItem> items) {
        this.items = items;
        checkedCount = 0;
        totalItems = items.size();
        selection = new boolean[this.items.size()];
        adapter.clear();
        // An empty entry keeps the closed spinner blank until something is chosen.
        adapter.add("");
        Arrays.fill(selection, false);
    }

    /**
     * Matches routes by getValue, not by object identity; checkedCount is recounted from the checked
     * items other than index 0, so later dialog clicks count from the new selection.
     */
    public void setSelection(ArrayList<RouteSpinnerItem> selection) {
        checkedCount = 0;
        for (int i = 0; i < this.selection.length; i++) {
            this.selection[i] = false;
        }
        for (RouteSpinnerItem sel : selection) {
            for (int j = 0; j < items.size(); ++j) {
                if (items.get(j).getValue().equals(sel.getValue())) {
                    // Row 0 is left out of the count, and the already-set check stops a route
                    // listed twice in the argument from being counted twice.
                    if (j > 0 && !this.selection[j]) checkedCount++;
                    this.selection[j] = true;
                }
            }
        }
        adapter.clear();
        adapter.add(buildSelectedItemString());
    }

    /**
     * Joins the route names of checked rows in list order with ", ", and includes row 0's name
     * when row 0 is checked. With rows 1 and 3 checked the result is those two names separated by
     * a comma; with none checked it is empty.
     */
    private String buildSelectedItemString() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        for (int i = 0; i < items.size(); ++i) {
            if (selection[i]) {
                if (foundOne) {
                    sb.append(", ");
                }
                foundOne = true;

                sb.append(items.get(i).getRoute().getRouteName());
            }
        }
        return sb.toString();
    }

    public ArrayList<RouteSpinnerItem> getSelectedItems() {
        ArrayList<RouteSpinnerItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            if (selection[i]) {
                selectedItems.add(items.get(i));
            }
        }
        return selectedItems;
    }

    /**
     * Clears the array and the counter, and shows an empty summary.
     */
    public void deSelectAll() {
        checkedCount = 0;
        for (int i = 0; i < selection.length; ++i) {
            selection[i] = false;
        }
        adapter.clear();
        adapter.add(buildSelectedItemString());
    }
}
