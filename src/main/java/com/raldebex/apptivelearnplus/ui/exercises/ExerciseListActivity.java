/*
 * Lists the exercise groups from dbHelper in a RecyclerView, choosing the typing-question data
 * when the stored book name equals ResponseCode.BOOK_NAME and the normal question data otherwise.
 * ExerciseListAdapter receives the groups together with the colour and subject extras, this
 * activity and pHelper. Back just finishes the screen.
 */
package com.raldebex.apptivelearnplus.ui.exercises;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.exercise.ExerciseListAdapter;
import com.raldebex.apptivelearnplus.bean.ExercisesDataBean;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.util.ArrayList;
import java.util.List;

public class ExerciseListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private ExerciseListAdapter mExerciseListAdapter;
    private List<ExercisesDataBean> EXERCISE_BEAN_LIST = new ArrayList<ExercisesDataBean>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.exercise_list_screen);
        // Keeps the exercise label's first character unchanged and lowercases the rest; e.g.
        // "EXERCISE" becomes "Exercise".
        setActionBar(this, getString(R.string.exercise).substring(0, 1) + getString(R.string.exercise).substring(1).toLowerCase());
        setFragment(ResponseString.BLANK);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        EXERCISE_BEAN_LIST.clear();

        // A missing book name reads as BLANK and so does not match ResponseCode.BOOK_NAME, which
        // selects QUESTIONS_ARRAY.
        if (pHelper.getString(ResponseString.BOOK_NAME, ResponseString.BLANK).equals(ResponseCode.BOOK_NAME)) {
            EXERCISE_BEAN_LIST = dbHelper.getExerciseDataList(ResponseString.TYPING_QUESTIONS_ARRAY);
        } else {
            EXERCISE_BEAN_LIST = dbHelper.getExerciseDataList(ResponseString.QUESTIONS_ARRAY);
        }
        // Needs the COLOR and SUBJECT extras, as getExtras() is dereferenced directly.
        mExerciseListAdapter = new ExerciseListAdapter(getIntent().getExtras().getInt(ResponseString.COLOR), EXERCISE_BEAN_LIST, getIntent().getExtras().getString(ResponseString.SUBJECT), ExerciseListActivity.this, pHelper);
        mRecyclerView.setAdapter(mExerciseListAdapter);
    }

    /*
    * Exercise Stop
    */
    public void mExercisetStop() {

        // Opens the chapter list and finishes without touching any player.
        startActivity(new Intent(this, ChapterListActivity.class));
        finish();
    }
}
