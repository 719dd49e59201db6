/*
 * Lets the user choose between the MCQ timer exercise and the typing exercise for the current
 * chapter or wheel selection. onCreate loads a combined exercise list plus separate MCQ and typing
 * lists from dbHelper, picking queries by the origin extra and the saved book name. It then shows
 * one grid tile per type that has data. A tile click saves its position under exerciseTypeClicked,
 * which ExerciseMcqTimingActivity reads to decide whether its timer text shows, then opens the
 * timer start dialog or ExerciseTypingActivity. Back routes to the wheel, the exercise list or the
 * dashboard by the same origin and book checks.
 */
package com.raldebex.apptivelearnplus.ui.exercises;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.exercise.ExerciseMultipleTypeAdapter;
import com.raldebex.apptivelearnplus.bean.ExercisesDataBean;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.wheelView.WheelViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ExerciseMultipleTypeActivity extends BaseActivity implements ExerciseMultipleTypeAdapter.OnRecyclerviewClicklistener {

    private RecyclerView recyclerView;
    private ExerciseMultipleTypeAdapter mExerciseMultipleTypeAdapter;
    /**
     * These three lists start empty and stay empty unless the matching query runs, so the tile
     * choice below sees size 0 for any origin the branches skip.
     */
    private List<ExercisesDataBean> EXERCISE_BEAN_LIST;
    private List<ExercisesDataBean> EXERCISE_BEAN_MCQ;
    private List<ExercisesDataBean> EXERCISE_BEAN_TYPING;
    private String chapterName;
    private Intent intent;
    /**
     * Size of the combined list. The per-type lists and the chapter name are loaded only when it
     * is above zero.
     */
    private int combineListSize;
    private String itemName;

    /**
     * Each type array is paired by index with the icon array of the same suffix. The adapter takes
     * matching pairs, so their lengths and order must agree.
     */
    private String[] exerciseTypesBoth = {ResponseString.MCQ_EXERCISE, ResponseString.TYPING_EXERCISE};
    private String[] exerciseTypesMcq = {ResponseString.MCQ_EXERCISE};
    private String[] exerciseTypesTyping = {ResponseString.TYPING_EXERCISE};
    // Exercise types currently shown by the adapter, indexed by click position
    private String[] shownExerciseTypes = exerciseTypesBoth;

    private int[] ic_exerciseTypesBoth = {R.mipmap.ic_exercise_timer, R.mipmap.ic_exercise_typing};
    private int[] ic_exerciseTypesMcq = {R.mipmap.ic_exercise_timer};
    private int[] ic_exerciseTypesTyping = {R.mipmap.ic_exercise_typing};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fromDialogBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void fromDialogBack() {
        // Needs extras on the launching intent. An origin extra other than the wheel matches
        // neither branch, so this method then starts and finishes nothing.
        if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
            if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                intent = new Intent(ExerciseMultipleTypeActivity.this, WheelViewActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // The saved book name picks the return target, matching the query choice in onCreate.
            if (pHelper.getString(ResponseString.BOOK_NAME, ResponseString.BLANK).equals(ResponseCode.BOOK_NAME)) {
                intent = new Intent(ExerciseMultipleTypeActivity.this, ExerciseListActivity.class);
            } else {
                intent = new Intent(ExerciseMultipleTypeActivity.this, DashBoardActivity.class);
            }
            intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
            intent.putExtra(ResponseString.SUBJECT, getIntent().getExtras().getString(ResponseString.SUBJECT));
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_exercise_multiple_type);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        EXERCISE_BEAN_LIST = new ArrayList<>();
        EXERCISE_BEAN_MCQ = new ArrayList<>();
        EXERCISE_BEAN_TYPING = new ArrayList<>();
        EXERCISE_BEAN_LIST.clear();
        EXERCISE_BEAN_MCQ.clear();
        EXERCISE_BEAN_TYPING.clear();

        // Read once and reused for both name-based queries below.
        itemName = pHelper.getString(ResponseString.SELECTED_LIST_ITEM, ResponseString.BLANK);

        // The wheel origin queries the wheel lists. With no origin, the query uses the selected
        // item name when the saved book name equals ResponseCode.BOOK_NAME, and the general lists
        // otherwise.
        if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
            if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                EXERCISE_BEAN_LIST = dbHelper.getWheelMultiExerciseDataList(ResponseString.QUESTIONS_ARRAY);
                combineListSize = EXERCISE_BEAN_LIST.size();
                // With an empty combined list chapterName stays null, and that null goes to
                // setActionBar.
                if (combineListSize > 0) {
                    EXERCISE_BEAN_MCQ = dbHelper.getWheelExerciseDataList(ResponseString.MCQ_QUESTIONS_ARRAY);
                    EXERCISE_BEAN_TYPING = dbHelper.getWheelExerciseDataList(ResponseString.TYPING_QUESTIONS_ARRAY);
                    chapterName = EXERCISE_BEAN_LIST.get(ResponseCode.ZERO).getItemName();
                }
            }
        } else {

            if (pHelper.getString(ResponseString.BOOK_NAME, ResponseString.BLANK).equals(ResponseCode.BOOK_NAME)) {
                EXERCISE_BEAN_LIST = dbHelper.getMultiExerciseDataListWithName(itemName);
            } else {
                EXERCISE_BEAN_LIST = dbHelper.getMultiExerciseDataList(ResponseString.QUESTIONS_ARRAY);
            }
            combineListSize = EXERCISE_BEAN_LIST.size();
            if (combineListSize > 0) {

                if (pHelper.getString(ResponseString.BOOK_NAME, ResponseString.BLANK).equals(ResponseCode.BOOK_NAME)) {
                    EXERCISE_BEAN_MCQ = dbHelper.getExerciseDataListWithName(ResponseString.MCQ_QUESTIONS_ARRAY, itemName);
                    EXERCISE_BEAN_TYPING = dbHelper.getExerciseDataListWithName(ResponseString.TYPING_QUESTIONS_ARRAY, itemName);
                    chapterName = EXERCISE_BEAN_LIST.get(ResponseCode.ZERO).getItemName();
                } else {
                    EXERCISE_BEAN_MCQ = dbHelper.getExerciseDataList(ResponseString.MCQ_QUESTIONS_ARRAY);
                    EXERCISE_BEAN_TYPING = dbHelper.getExerciseDataList(ResponseString.TYPING_QUESTIONS_ARRAY);
                    chapterName = EXERCISE_BEAN_LIST.get(ResponseCode.ZERO).getItemName();
                }
            }
        }
        setActionBar(this, chapterName);
        setFragment(ResponseString.BLANK);

        // Example: an MCQ list with entries and an empty typing list give the MCQ-only arrays and
        // a one-column grid. When both lists are empty the last branch still shows the typing
        // tile.
        if (EXERCISE_BEAN_MCQ.size() > 0 && EXERCISE_BEAN_TYPING.size() > 0) {
            shownExerciseTypes = exerciseTypesBoth;
            mExerciseMultipleTypeAdapter = new ExerciseMultipleTypeAdapter(exerciseTypesBoth, ic_exerciseTypesBoth, getBaseContext());
        } else if (EXERCISE_BEAN_MCQ.size() > 0) {
            shownExerciseTypes = exerciseTypesMcq;
            mExerciseMultipleTypeAdapter = new ExerciseMultipleTypeAdapter(exerciseTypesMcq, ic_exerciseTypesMcq, getBaseContext());
        } else {
            shownExerciseTypes = exerciseTypesTyping;
            mExerciseMultipleTypeAdapter = new ExerciseMultipleTypeAdapter(exerciseTypesTyping, ic_exerciseTypesTyping, getBaseContext());
        }
        // One column per tile shown (stored paid sets make no tile).
        recyclerView.setLayoutManager(new GridLayoutManager(ExerciseMultipleTypeActivity.this, shownExerciseTypes.length));

        mExerciseMultipleTypeAdapter.setOnRecyclerViewclicklistener(this);
        recyclerView.setAdapter(mExerciseMultipleTypeAdapter);

    }

    @Override
    public void onClickRecyclerview(int position) {

        // Stored for ExerciseMcqTimingActivity, where position 0 shows the timer text. In the
        // typing-only layout position 0 is the typing tile.
        pHelper.setInt("exerciseTypeClicked", position);

        // shownExerciseTypes maps the click position back to the tile's type, because the adapter
        // may show one or two tiles.
        if (shownExerciseTypes[position].equals(ResponseString.MCQ_EXERCISE)) {

            if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
                if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                    // The start dialog gets the wheel marker only for the wheel origin. An origin
                    // extra other than the wheel shows no dialog at all.
                    mShowDialog.showDialogStartTimerExercise((Activity) mContext, getResources().getString(R.string.on_start_timer_exercise), true, mContext.getString(R.string.exercise), ResponseString.WHEEL_ACTIVITY);
                }
            } else {
                mShowDialog.showDialogStartTimerExercise((Activity) mContext, getResources().getString(R.string.on_start_timer_exercise), true, mContext.getString(R.string.exercise), "");
            }

        } else if (shownExerciseTypes[position].equals(ResponseString.TYPING_EXERCISE)) {

            // Unlike the MCQ branch, any origin extra is passed on as WHEEL_ACTIVITY.
            if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
                Intent intent = new Intent(mContext, ExerciseTypingActivity.class);
                intent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.WHEEL_ACTIVITY);
                intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
                intent.putExtra(ResponseString.SUBJECT, getIntent().getStringExtra(ResponseString.SUBJECT));
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(mContext, ExerciseTypingActivity.class);
                intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
                intent.putExtra(ResponseString.SUBJECT, getIntent().getStringExtra(ResponseString.SUBJECT));
                startActivity(intent);
                finish();
            }
        }
    }

    public void mExercisetStop() {
        // No sound may have played yet: this screen makes no player of its own.
        if (mPlayer != null) {
            mPlayer.stop();
        }
        // Opens ChapterListActivity and closes this chooser.
        startActivity(new Intent(ExerciseMultipleTypeActivity.this, ChapterListActivity.class));
        finish();
    }


}
