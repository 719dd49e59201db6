/*
 * Reads the user's classes from preferences, where they are stored as JSON. It shows them in a
 * RecyclerView, or shows an empty-state message when there is nothing to show.
 */
package com.raldebex.apptivelearnplus.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.SelectClassAdapter;
import com.raldebex.apptivelearnplus.bean.ClassListData;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the classes the user is registered in (pref "classlist", saved at sign-in). Tapping one
 * stores it and opens the book shelf (SelectClassAdapter).
 */
public class SelectClass extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_book_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.select_class_title));
        }

        PreferenceHelper pHelper = new PreferenceHelper(this);
        ArrayList<ClassListData> classList = null;
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ClassListData objects rather than maps.
            Type listType = new TypeToken<ArrayList<ClassListData>>() {
            }.getType();
            // A missing preference gives an empty string, which Gson turns into null. Malformed
            // JSON throws, is caught and also leaves null.
            classList = new Gson().fromJson(pHelper.getString("classlist", ""), listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        TextView mTextViewEmpty = findViewById(R.id.tvUnderDevelopment);
        // Both the null and the empty case land here, so the user sees the message instead of a
        // blank list.
        if (classList == null || classList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewEmpty.setVisibility(View.VISIBLE);
            mTextViewEmpty.setText(getString(R.string.select_class_empty));
        } else {
            mTextViewEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // setHasFixedSize tells the RecyclerView that adapter changes don't alter its own
            // size, so it can skip a full relayout.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(new SelectClassAdapter(classList, this));
        }
    }
}
