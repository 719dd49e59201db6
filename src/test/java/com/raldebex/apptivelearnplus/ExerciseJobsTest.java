package com.raldebex.apptivelearnplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseListActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMcqTimingActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMultipleTypeActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseTypingActivity;
import com.raldebex.apptivelearnplus.ui.wheelView.WheelViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exercise list, an MCQ set, the type chooser, the timed MCQ and typing, reached from
 * the sample book cie1 (ch1: two plain MCQ sets; ch2: MCQ and typing; ch3: typing only, plus a paid
 * typing set that is stored but never shown).
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseJobsTest {

    /**
     * The list shows both sets, a tap opens the tapped set; answers are marked (also in an
     * option list scrolled down), all right ends it.
     */
    @Test
    public void exerciseListOpensTheTappedSetAndAllRightAnswersFinishIt() throws Exception {
        Activity chapters = Host.open(Books.open("cie1"));
        moreOptions(chapters, "ch1.json", "Six");
        Activity dashboard = chapter(chapters, "Chapter 1: Every tile");
        Intent listIntent = Books.tap(dashboard, "Exercises", ExerciseListActivity.class);
        Activity list = Host.open(listIntent);
        Host.idle(500);
        assertTrue(Host.texts(list).containsAll(Arrays.asList("Exercise 1", "Exercise 2")));
        tap(list, "Exercise 2");
        Intent setIntent = started(ExerciseActivity.class);
        assertEquals(1, setIntent.getIntExtra(ResponseString.CLICK_POSITION, -1));
        assertTrue(list.isFinishing());

        // leaving the set at once, with no sound played: its player is released
        ActivityController<ExerciseActivity> left = Robolectric.buildActivity(ExerciseActivity.class, setIntent).setup();
        MediaPlayer unused = BaseActivity.mPlayer;
        left.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(started(ExerciseListActivity.class));
        left.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unused).getState());

        ExerciseActivity set = Host.open(setIntent);
        Host.idle(500);
        ViewPager pager = set.findViewById(R.id.mLockableViewPager);
        assertTrue(Host.texts(set).contains("Exercise 2"));
        View page = page(pager, "1. How many legs does a cat have?");
        ViewGroup content = set.findViewById(android.R.id.content);

        // a wrong answer: wrong box and the wrong sound, the set stays on the question
        pick(page, 0);
        assertEquals(R.drawable.wrong_box, box(page, 0));
        assertEquals(R.raw.wrong_sound2, shadowOf(BaseActivity.mPlayer).getSourceResId());
        assertEquals(R.drawable.wrong_box, result(pickLast(page)));
        options(page).setSelection(0);
        Host.idle(100);
        // the right answer: right box (the wrong one cleared), a right sound, a burst of ten stars
        int before = content.getChildCount();
        pick(page, 1);
        assertEquals(R.drawable.right_box, box(page, 1));
        assertEquals(R.drawable.default_box, box(page, 0));
        assertTrue(set.getResources().getResourceEntryName(shadowOf(BaseActivity.mPlayer).getSourceResId()).startsWith("right_sound"));
        assertEquals(before + 10, content.getChildCount());
        assertTrue(Host.dialogTexts().isEmpty());
        Host.idle(3000);
        assertEquals(1, pager.getCurrentItem());

        // the next answer's sound releases the one that finished playing
        MediaPlayer finished = BaseActivity.mPlayer;
        pick(page(pager, "2. Which is a colour?"), 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        Host.idle(3000);
        assertTrue(Host.dialogTexts().contains("You have completed the exercise."));
        press(R.id.mButtonDialogYes);
        assertNotNull(started(ExerciseListActivity.class));
    }

    /**
     * One tile per type side by side (the chooser's chapter hook with no sound played yet);
     * MCQ → start dialog → timed set: a wrong answer and a timeout move on, only right answers score.
     */
    @Test
    public void typeChooserAndTimedMcqScoreRightAnswersOnly() throws Exception {
        Activity chapters = Host.open(Books.open("cie1"));
        moreOptions(chapters, "ch2.json", "Shoe");
        Activity dashboard = chapter(chapters, "Chapter 2: MCQ and typing");
        // as in a fresh process: no screen has played a sound yet
        BaseActivity.mPlayer = null;
        Intent chooserIntent = Books.tap(dashboard, "Exercises", ExerciseMultipleTypeActivity.class);
        Activity chooser = Host.open(chooserIntent);
        Host.idle(500);
        assertEquals(1, count(Host.texts(chooser), "MCQ"));
        assertEquals(1, count(Host.texts(chooser), "Typing"));
        // the two tiles side by side (the stored paid set makes no column)
        RecyclerView grid = chooser.findViewById(R.id.mRecyclerView);
        assertTrue(grid.getChildAt(1).getLeft() >= grid.getChildAt(0).getRight());
        // the menu's chapter item leaves for the chapter list
        Books.menu(chooser, ResponseString.APP_NOTIFICATION_CHAPTER);
        assertNotNull(started(ChapterListActivity.class));
        assertTrue(chooser.isFinishing());

        chooser = Host.open(chooserIntent);
        Host.idle(500);
        tap(chooser, "MCQ");
        assertTrue(Host.dialogTexts().contains("This exercise is timed. The timer starts now."));
        press(R.id.mButtonDialogOk);

        Intent timedIntent = started(ExerciseMcqTimingActivity.class);
        ExerciseMcqTimingActivity timed = Host.open(timedIntent);
        Host.idle(500);
        ViewPager pager = timed.findViewById(R.id.pager);
        TextView timer = timed.findViewById(R.id.mTextViewTimeUp);
        Host.idle(10000);
        assertEquals("20", timer.getText().toString());
        // a wrong answer (picked from the options scrolled down) stops the clock and moves on 3 s later
        View page = page(pager, "1. Which is a fruit?");
        assertEquals(R.drawable.wrong_box, result(pickLast(page)));
        Host.idle(3000);
        assertEquals(1, pager.getCurrentItem());
        // no answer: the new countdown runs out and moves on
        Host.idle(30500);
        assertEquals(1, pager.getCurrentItem());
        Host.idle(1000);
        assertEquals(2, pager.getCurrentItem());
        // the right answer scores
        pick(page(pager, "3. Which one is round?"), 0);
        Host.idle(3000);
        List<String> result = Host.dialogTexts();
        assertTrue(result.toString(), result.get(0).endsWith("Result: 1/3"));
        press(R.id.mButtonDialogOk);
        assertNotNull(started(ExerciseMultipleTypeActivity.class));

        // leaving a question through the menu's chapter item: its countdown ends with the screen
        ActivityController<ExerciseMcqTimingActivity> left = Robolectric.buildActivity(ExerciseMcqTimingActivity.class, timedIntent).setup();
        Books.menu(left.get(), ResponseString.APP_NOTIFICATION_CHAPTER);
        assertNotNull(started(ChapterListActivity.class));
        left.pause().stop().destroy();
        Host.idle(32000);
        assertEquals(0, ((ViewPager) left.get().findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * Typing: answers are checked without regard to case, an empty answer is wrong, the dialog
     * lists the answers and "More" the corrections; a typing-only chapter gets one Typing tile, its
     * answer is checked trimmed, and its paid set is not shown.
     */
    @Test
    public void typingChecksAnswersAndListsCorrections() throws Exception {
        Activity chapters = Host.open(Books.open("cie1"));
        ExerciseTypingActivity typing = typing(chapter(chapters, "Chapter 2: MCQ and typing"), 2);
        answer(typing, "1. The opposite of hot is ...", "COLD");
        answer(typing, "2. The colour of grass is ...", "");
        List<String> answers = Host.dialogTexts();
        assertTrue(answers.toString(), answers.containsAll(Arrays.asList("You have completed the exercise.",
                "1. The opposite of hot is ...", "cold", "2. The colour of grass is ...", "More")));
        assertFalse(answers.contains("OK"));
        press(R.id.mButtonDialogMore);
        List<String> corrections = Host.dialogTexts();
        assertTrue(corrections.toString(), corrections.containsAll(Arrays.asList("Correct Answers", "2. green")));
        assertFalse(corrections.contains("1. cold"));
        press(R.id.mButtonDialogOk);
        assertNotNull(started(ExerciseMultipleTypeActivity.class));

        Activity typingOnly = chapter(chapters, "Chapter 3: Typing only");
        typing = typing(typingOnly, 1);
        assertFalse(Host.texts(typing).contains("1. A paid question"));
        answer(typing, "1. The sky on a clear day is ...", " Blue ");
        List<String> done = Host.dialogTexts();
        assertTrue(done.toString(), done.contains("blue") && done.contains("OK") && !done.contains("More"));

        // the wheel's exercise theme, opened with the extras the wheel gives: the wheel's types
        tap(typingOnly, "The Wheel O Value");
        assertNotNull(Host.awaitStart(WheelViewActivity.class, 20000));
        Intent fromWheel = new Intent(Host.app(), ExerciseMultipleTypeActivity.class)
                .putExtra(ResponseString.COLOR, 0).putExtra(ResponseString.FROM_ACTIVITY, ResponseString.WHEEL_ACTIVITY);
        Activity chooser = Host.open(fromWheel);
        Host.idle(500);
        assertEquals(1, count(Host.texts(chooser), "MCQ"));
        tap(chooser, "Typing");
        typing = Host.open(started(ExerciseTypingActivity.class));
        Host.idle(500);
        page(typing.findViewById(R.id.pager), "1. Two plus two is ...");
    }

    // --- steps as the user takes them ---

    /** Taps a chapter on the chapter list and opens the dashboard the app starts. */
    private static Activity chapter(Activity chapters, String name) throws Exception {
        tap(chapters, name);
        Activity dashboard = Books.dashboard();
        Host.idle(500);
        return dashboard;
    }

    /** Exercise tile → type chooser with one tile per type → Typing → the typing screen. */
    private static ExerciseTypingActivity typing(Activity dashboard, int tiles) throws Exception {
        Activity chooser = Host.open(Books.tap(dashboard, "Exercises", ExerciseMultipleTypeActivity.class));
        Host.idle(500);
        RecyclerView grid = chooser.findViewById(R.id.mRecyclerView);
        assertEquals(tiles, grid.getAdapter().getItemCount());
        tap(chooser, "Typing");
        ExerciseTypingActivity typing = Host.open(started(ExerciseTypingActivity.class));
        Host.idle(500);
        return typing;
    }

    private static void answer(Activity typing, String question, String text) {
        View page = page(typing.findViewById(R.id.pager), question);
        ((EditText) page.findViewById(R.id.mEditTextTyping)).setText(text);
        page.findViewById(R.id.mButtonCorrectAnswer).performClick();
        Host.idle(500);
    }

    private static Intent started(Class<? extends Activity> type) throws Exception {
        Intent intent = Host.awaitStart(type, 5000);
        assertNotNull(type.getSimpleName() + " not started", intent);
        return intent;
    }

    /** The pager page showing the question. */
    private static View page(ViewPager pager, String question) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Host.find(pager.getChildAt(i), question) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + question + " in " + Host.texts(pager));
    }

    private static ListView options(View page) {
        return page.findViewById(R.id.mListViewOption);
    }

    private static void pick(View page, int option) {
        ListView list = options(page);
        list.performItemClick(list.getChildAt(option), option, 0);
    }

    private static int box(View page, int option) {
        return result(options(page).getChildAt(option));
    }

    private static int result(View row) {
        ImageView box = row.findViewById(R.id.mImageViewResultBox);
        return shadowOf(box.getBackground()).getCreatedFromResId();
    }

    /** Scrolls the options to the end and picks the last one; returns its row. */
    private static View pickLast(View page) {
        ListView list = options(page);
        list.setSelection(list.getCount() - 1);
        Host.idle(100);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertTrue("the options fit the screen", list.getFirstVisiblePosition() > 0);
        list.performItemClick(row, list.getCount() - 1, 0);
        return row;
    }

    /** More options after this one, in the installed chapter file (before the chapter is tapped). */
    private static void moreOptions(Activity chapters, String chapter, String last) throws Exception {
        File json = new File(chapters.getFilesDir(), "cie1/chapters/" + chapter);
        String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
        String more = "\"" + last + "\", \"One\", \"Three\", \"Five\", \"Seven\", \"Eight\", \"Nine\", \"Ten\", \"Eleven\", \"Twelve\"";
        Files.write(json.toPath(), text.replace("\"" + last + "\"", more).getBytes(StandardCharsets.UTF_8));
    }

    /** Presses a button of the dialog in front. */
    private static void press(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        Host.idle(500);
    }

    private static void tap(Activity activity, String text) {
        Host.tap(activity, text);
        Host.idle(100);
    }

    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }
}
