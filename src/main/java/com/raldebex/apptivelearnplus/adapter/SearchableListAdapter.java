package com.raldebex.apptivelearnplus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.raldebex.apptivelearnplus.interfaces.SpinnerSelectionListener;

import java.util.ArrayList;

/**
 * The filterable string list of StateRecyclerViewAdapter, bound to a pick dialog: tapping a row
 * writes it into the target field, closes the dialog and, when the activity implements
 * SpinnerSelectionListener, reports the value with its index in the full list.
 */
public class SearchableListAdapter extends StateRecyclerViewAdapter {

    public SearchableListAdapter(final Activity activity, final EditText target, final ArrayList<String> items, final Dialog dialog) {
        super(items);
        setonItemclicklistener(new onRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerviewItemclick(View view, String itemText) {
                target.setText(itemText);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (activity instanceof SpinnerSelectionListener) {
                    ((SpinnerSelectionListener) activity).onSectionChanged(target, itemText, items.indexOf(itemText));
                }
            }
        });
    }
}
