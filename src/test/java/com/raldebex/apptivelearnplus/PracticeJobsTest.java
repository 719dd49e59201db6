/*
 * Drives the practice screens the way a user would: pronunciation, spell-o-fun, and the
 * conversation sets' Listen, Practise and Speak. Media runs on Robolectric's MediaPlayer and
 * MediaRecorder shadows. Microphone writes a few bytes when a recording stops, so each take exists
 * as a file that can be played back. The screens' private players and recorders are read by
 * reflection through field to check data sources and states. The main looper is advanced with
 * Host.run or Host.idle to let playback finish, timers fire and screens start. Helpers at the end
 * find rows, pages and letter cells, and open the pearls1 book through its series and subject
 * screens.
 */
package com.raldebex.apptivelearnplus;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.IntegratedSeriesActivity;
import com.raldebex.apptivelearnplus.ui.SubjectListActivity;
import com.raldebex.apptivelearnplus.ui.conversation.ConversationMainActivity;
import com.raldebex.apptivelearnplus.ui.conversation.ConversationMenuActivity;
import com.raldebex.apptivelearnplus.ui.conversation.SetsListenActivity;
import com.raldebex.apptivelearnplus.ui.conversation.SetsPracticeActivity;
import com.raldebex.apptivelearnplus.ui.conversation.SetsSpeakActivity;
import com.raldebex.apptivelearnplus.ui.pronunciation.PronunciationActivity;
import com.raldebex.apptivelearnplus.ui.spellofun.SpellOFunMainActivity;
import com.raldebex.apptivelearnplus.ui.spellofun.SpellOFunLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Microphone shadow replaces the stock MediaRecorder shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PracticeJobsTest.Microphone.class)
public class PracticeJobsTest {

    /** The device's recorder: what it records lands in the output file when it stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Calls the stock shadow's stop first, so the recorder state changes as usual. It then
         * writes twelve fixed bytes to the output path, which gives later playback a real file. A
         * write failure becomes an IllegalStateException, which fails the test.
         */
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Pronunciation, a word at a time — its reference audio, the user's take recorded and played back, arrows. */
    @Test
    public void pronunciation() throws Exception {
        // Each word's page in the pager carries its position as a tag, so findViewWithTag(0) finds
        // the first word whatever the child order.
        PronunciationActivity screen = Host.open(Books.tap(dashboard("cie1"), "Pronunciation", PronunciationActivity.class));
        ViewPager pager = screen.findViewById(R.id.mLockableViewPager);
        View page = pager.findViewWithTag(0);
        assertEquals("sun", text(page, R.id.mTextViewPronunciationWords));
        assertEquals(View.GONE, screen.findViewById(R.id.mPagerLeftSwipe).getVisibility());
        // Playing back the user's take is disabled until something has been recorded.
        assertFalse(page.findViewById(R.id.mImageViewPlayUserAudio).isEnabled());

        page.findViewById(R.id.mImageViewPlayPreRecording).performClick();
        // mPlayer is the screen's private player, read by reflection. It is read again after each
        // tap, because a new player may be made.
        MediaPlayer player = field(screen, "mPlayer");
        // The reference audio is the word's file under the files directory, as a path data source.
        assertEquals(source(screen, "cie1/audio/sun.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals("Stop", text(page, R.id.mTextViewListen));
        // After 2.5 s of looper time the playback is over, and the label goes back to "Listen".
        Host.run(2500);
        assertEquals("Listen", text(page, R.id.mTextViewListen));

        page.findViewById(R.id.mImageViewStartRecordingUserAudio).performClick();
        assertEquals("Stop", text(page, R.id.mTextViewRecord));
        // The recorder sits in the pager adapter. It is read before stop, because stop releases
        // it.
        MediaRecorder take = field(field(screen, "customPagerAdapter"), "mRecorder");
        page.findViewById(R.id.mImageViewStopUserRecording).performClick();
        assertEquals("Record", text(page, R.id.mTextViewRecord));
        assertEquals("the recorder is let go", ShadowMediaRecorder.STATE_RELEASED, shadowOf(take).getState());
        assertTrue(page.findViewById(R.id.mImageViewPlayUserAudio).isEnabled());
        page.findViewById(R.id.mImageViewPlayUserAudio).performClick();
        player = field(screen, "mPlayer");
        // The take is played from "content0sun.3gpp" in the files directory.
        assertEquals(source(screen, "content0sun.3gpp"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        // Moving to the next page stops the player, and the new page shows "moon".
        screen.findViewById(R.id.mPagerRightSwipe).performClick();
        Host.run(500);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(player.isPlaying());
        assertEquals("moon", text(pager.findViewWithTag(1), R.id.mTextViewPronunciationWords));
        // The right arrow hides on page 1, so this chapter has two words.
        assertEquals(View.GONE, screen.findViewById(R.id.mPagerRightSwipe).getVisibility());
        screen.findViewById(R.id.mPagerLeftSwipe).performClick();
        Host.run(500);
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Spell-o-fun: three level tabs (opens on 3), letters filled in and checked (also across leaving the
     * word and coming back), word audio (played again), right sound and stars, answer, back.
     */
    @Test
    public void spellOFun() throws Exception {
        ChapterListActivity chapters = Host.open(Books.open("cie1"));
        // a third word after "cat", so that its page is built again after two words on and back
        File json = new File(chapters.getFilesDir(), "cie1/chapters/ch1.json");
        // Rewrites the chapter JSON on disk before the chapter is opened, inserting a "dog" entry
        // ahead of "sun". replace needs the exact text with its spacing; if it is not found the
        // file stays unchanged and the page checks later fail.
        String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
        Files.write(json.toPath(), text.replace("\"spellText\": \"sun\",", "\"spellText\": \"dog\", \"imageLink\": \"images/cat.png\", "
                + "\"audioLink\": \"audio/cat.mp3\", \"correctAnswer\": [\"d\", \"o\", \"g\"]}, {\"spellText\": \"sun\",").getBytes(StandardCharsets.UTF_8));
        // Books.chapter opens chapter 0 of the list. Books.dashboard then picks up the dashboard
        // it started.
        Books.chapter(chapters, 0);
        DashBoardActivity dashboard = Books.dashboard();
        SpellOFunMainActivity main = Host.open(Books.tap(dashboard, "Spell O Fun", SpellOFunMainActivity.class));
        // Robolectric's TabHost keeps the tab specs but starts no tab activity: the level screen
        // is opened here from the open tab's intent, as the TabHost's activity manager does.
        TabHost tabs = main.findViewById(R.id.mTabHost);
        // Index 2 is the third tab. The screen opens on level 3.
        assertEquals(2, tabs.getCurrentTab());
        TabHost.TabSpec spec = shadowOf(tabs).getCurrentTabSpec();
        assertEquals("LEVEL3", shadowOf(spec).getIndicatorLabel());
        // The tab's content intent names the level in its "LEVEL" extra.
        Intent third = shadowOf(spec).getContentAsIntent();
        assertEquals(3, third.getIntExtra("LEVEL", 0));
        // Switching to tab 0 makes its spec current, so level 1's intent can be read.
        tabs.setCurrentTab(0);
        spec = shadowOf(tabs).getCurrentTabSpec();
        assertEquals("LEVEL1", shadowOf(spec).getIndicatorLabel());
        // level 1 gives all but one letter of "cat"; level 3 none
        GridView given = ((ViewPager) Host.open(shadowOf(spec).getContentAsIntent()).findViewById(R.id.mLockableViewPager)).getChildAt(0).findViewById(R.id.mGridViewQuestion);
        assertEquals(1, editable(given));
        SpellOFunLevelActivity level = Host.open(third);
        ViewPager pager = level.findViewById(R.id.mLockableViewPager);
        View page = pager.getChildAt(0);
        assertEquals("cat", text(page, R.id.mTextViewQuestion));
        GridView grid = page.findViewById(R.id.mGridViewQuestion);
        // On level 3, all three cells are editable and empty.
        assertEquals(3, editable(grid));

        page.findViewById(R.id.mImageViewAudio).performClick();
        // The word player lives in the pager adapter, read by nested reflection.
        MediaPlayer word = field(field(level, "mSpellOFunPagerAdapter"), "mPlayer");
        assertEquals(source(level, "cie1/audio/cat.mp3"), shadowOf(word).getDataSource());
        assertTrue(word.isPlaying());
        Host.run(2500);
        page.findViewById(R.id.mImageViewAudio).performClick();
        // A second tap after playback ends releases the old player (State.END) and starts a new
        // one.
        assertEquals("the finished player is let go", ShadowMediaPlayer.State.END, shadowOf(word).getState());
        assertTrue(((MediaPlayer) field(field(level, "mSpellOFunPagerAdapter"), "mPlayer")).isPlaying());
        Host.run(2500);

        // a wrong letter is marked wrong; the right ones are marked right and the full word
        // brings a right sound and a burst of ten stars
        ViewGroup content = level.findViewById(android.R.id.content);
        // Each star is added as a child of the content view, so the child count before answering
        // is the baseline.
        int before = content.getChildCount();
        // type focuses the cell before setting its text, as typing would. The wrong letter gets
        // the wrong border.
        type(grid, 0, "x");
        assertEquals(R.drawable.tv_wrong_border, shadowOf(cell(grid, 0).getBackground()).getCreatedFromResId());
        // Upper-case "C" is accepted, shown as "c" and marked right.
        type(grid, 0, "C");
        assertEquals("c", cell(grid, 0).getText().toString());
        assertEquals(R.drawable.tv_right_border, shadowOf(cell(grid, 0).getBackground()).getCreatedFromResId());
        type(grid, 1, "a");
        // With two letters right, no sound is played yet, so the activity's own mPlayer is still
        // null.
        assertNull(field(level, "mPlayer"));
        // Right, right, left, left goes two pages away and back. The ViewPager keeps only
        // neighbouring pages by default, so the "cat" page is dropped and built again. The
        // inserted "dog" entry makes that distance possible.
        for (int id : new int[]{R.id.mPagerRightSwipe, R.id.mPagerRightSwipe, R.id.mPagerLeftSwipe, R.id.mPagerLeftSwipe}) {
            level.findViewById(id).performClick();
            Host.run(500);
        }
        assertTrue("the page was kept", page.getParent() == null);
        // The rebuilt page must still show the letter typed before leaving it.
        page = word(pager, "cat");
        grid = page.findViewById(R.id.mGridViewQuestion);
        assertEquals("a", cell(grid, 1).getText().toString());
        // The last letter completes the word. A right sound from a raw resource named
        // right_sound…, and ten stars, follow.
        type(grid, 2, "t");
        MediaPlayer sound = field(level, "mPlayer");
        assertTrue(level.getResources().getResourceEntryName(shadowOf(sound).getSourceResId()).startsWith("right_sound"));
        assertEquals(before + 10, content.getChildCount());
        // the sound plays to its end: its player is released
        Host.idle(2500);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());

        // The answer dialog shows the word, and its Yes button closes it.
        page.findViewById(R.id.mButtonAnswer).performClick();
        assertTrue(Host.dialogTexts().contains("cat"));
        ShadowDialog.getLatestDialog().findViewById(R.id.mButtonDialogYes).performClick();
        assertTrue(Host.dialogTexts().isEmpty());

        // Back starts the dashboard again and finishes the level screen.
        level.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(Host.awaitStart(DashBoardActivity.class, 2000));
        assertTrue(level.isFinishing());
    }

    /** Conversation practice: footer → sets → a set's menu → Listen, Practise and Speak, each on the chosen set. */
    @Test
    public void conversation() throws Exception {
        // pearls1 goes through the series and subject screens (see dashboard below).
        DashBoardActivity dashboard = dashboard("pearls1");
        assertEquals("Conversation Practice", text(dashboard.getWindow().getDecorView(), R.id.mTextViewLeft));
        ((View) dashboard.findViewById(R.id.mTextViewLeft).getParent()).performClick();
        ConversationMainActivity sets = Host.open(Host.awaitStart(ConversationMainActivity.class, 2000));
        assertTrue(Host.texts(sets).containsAll(Arrays.asList("Set 1", "Set 2", "Set 3")));
        // Row 1 of the set list is "Set 2". Its title travels to the menu in the "title" extra.
        row(sets, 1).findViewById(R.id.list_mCardView).performClick();
        Intent menuIntent = Host.awaitStart(ConversationMenuActivity.class, 2000);
        assertEquals("Set 2", menuIntent.getStringExtra("title"));

        // Listen: the set's page and audio (ten seconds here), play, ±2 s, seek, pause, back to the menu
        DataSource audio = source(sets, "pearls1/rawdata/conversation/audioListen2.mp3");
        // A ten-second length is registered for this one data source, so positions and times below
        // can be checked.
        ShadowMediaPlayer.addMediaInfo(audio, new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The controller is kept so the screen can be paused later.
        ActivityController<SetsListenActivity> listening = Robolectric.buildActivity(SetsListenActivity.class, menu(menuIntent, "Listen", SetsListenActivity.class)).setup();
        SetsListenActivity listen = listening.get();
        assertTrue(Host.texts(listen).contains("Listen"));
        // The set's page is loaded in a WebView from "pearls1/web/set2_listen.html".
        assertTrue(shadowOf((WebView) listen.findViewById(R.id.mWebViewListenConversation)).getLastLoadedUrl().endsWith("/pearls1/web/set2_listen.html"));
        MediaPlayer mp = field(listen, "mp");
        assertEquals(audio, shadowOf(mp).getDataSource());
        listen.findViewById(R.id.mImageViewAudioListenConversation).performClick();
        assertTrue(mp.isPlaying());
        // After 1 s of playback, forward adds 2 s (3000 ms) and backward takes 2 s off (1000 ms).
        // Each check allows 50 ms either way.
        Host.idle(1000);
        listen.findViewById(R.id.mImageViewForward).performClick();
        Host.idle(0);
        assertEquals(3000, mp.getCurrentPosition(), 50);
        listen.findViewById(R.id.mImageViewBackward).performClick();
        Host.idle(0);
        assertEquals(1000, mp.getCurrentPosition(), 50);
        SeekBar seek = listen.findViewById(R.id.mSeekBarListenConversation);
        // setProgress does not fire onStopTrackingTouch, so it is called directly, as a drag
        // release would. The checks below expect progress 50 to land at 0:05 of 0:10.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        Host.idle(200);
        assertEquals("0:05", text(listen.getWindow().getDecorView(), R.id.mTextViewCurrentTime));
        assertEquals("0:10", text(listen.getWindow().getDecorView(), R.id.mTextViewTotalTime));
        // A second tap on the play button pauses.
        listen.findViewById(R.id.mImageViewAudioListenConversation).performClick();
        assertFalse(mp.isPlaying());
        // Back returns to the menu, which still carries "Set 2".
        listen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menuIntent = Host.awaitStart(ConversationMenuActivity.class, 2000);
        assertEquals("Set 2", menuIntent.getStringExtra("title"));
        // the screen pauses as it closes, its audio paused: the player is released
        listening.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());

        // Practise: set 2's questions; wrong, then right (sound, stars), then the completion dialog
        SetsPracticeActivity practise = Host.open(menu(menuIntent, "Practise", SetsPracticeActivity.class));
        View page = ((ViewPager) practise.findViewById(R.id.mLockableViewPager)).getChildAt(0);
        assertEquals("1. Set 2: what do you say at the shop?", text(page, R.id.mTextViewQuestion));
        ListView options = page.findViewById(R.id.mListViewOption);
        // Option 1 is wrong and option 0 is right. box reads the resource id behind each result
        // box's background.
        options.performItemClick(options.getChildAt(1), 1, 0);
        assertEquals(R.drawable.wrong_box, box(options, 1));
        ViewGroup content = practise.findViewById(android.R.id.content);
        int before = content.getChildCount();
        options.performItemClick(options.getChildAt(0), 0, 0);
        assertEquals(R.drawable.right_box, box(options, 0));
        // The right answer adds ten star views to the content view.
        assertEquals(before + 10, content.getChildCount());
        // After 3.5 s of looper time, the completion dialog shows. Its Yes button returns to the
        // set's menu.
        Host.run(3500);
        assertTrue(Host.dialogTexts().contains("You have completed the exercise."));
        ShadowDialog.getLatestDialog().findViewById(R.id.mButtonDialogYes).performClick();
        menuIntent = Host.awaitStart(ConversationMenuActivity.class, 2000);
        assertEquals("Set 2", menuIntent.getStringExtra("title"));

        // Speak: set 2's line and situation; record, stop, play back, stop; then the menu's "Chapters"
        SetsSpeakActivity speak = Host.open(menu(menuIntent, "Speak", SetsSpeakActivity.class));
        assertTrue(Host.texts(speak).containsAll(Arrays.asList("May I have an apple, please?", "Situation 1", "At the shop. Say it aloud.")));
        View line = row(speak, 0);
        // listen before any take: nothing plays, and the row is free
        line.findViewById(R.id.mImageViewPlayPreRecording).performClick();
        // The first tap on the record button starts the recorder, which is kept in the list's
        // adapter.
        line.findViewById(R.id.mImageViewStartRecordingUserAudio).performClick();
        RecyclerView.Adapter<?> lines = ((RecyclerView) speak.findViewById(R.id.mRecyclerView)).getAdapter();
        MediaRecorder recorder = field(lines, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // A second tap stops it. Microphone then writes the take file, named from app_name plus
        // "_set11_speak_situation 1.3gpp".
        line.findViewById(R.id.mImageViewStartRecordingUserAudio).performClick();
        String take = speak.getString(R.string.app_name) + "_set11_speak_situation 1.3gpp";
        assertTrue(new File(speak.getFilesDir(), take).exists());
        // Once a take exists, the play button plays it through the static BaseActivity.mPlayer.
        line.findViewById(R.id.mImageViewPlayPreRecording).performClick();
        assertEquals(source(speak, take), shadowOf(BaseActivity.mPlayer).getDataSource());
        assertTrue(BaseActivity.mPlayer.isPlaying());
        // played to its end, the take plays again at the next tap; a tap while it plays stops it
        Host.run(2500);
        line.findViewById(R.id.mImageViewPlayPreRecording).performClick();
        assertTrue(BaseActivity.mPlayer.isPlaying());
        line.findViewById(R.id.mImageViewPlayPreRecording).performClick();
        // Tapping while the take plays stops it and clears the static player.
        assertNull(BaseActivity.mPlayer);
        // The menu's chapter item leads back to the chapter list.
        Books.menu(speak, ResponseString.APP_NOTIFICATION_CHAPTER);
        assertNotNull(Host.awaitStart(ChapterListActivity.class, 2000));
    }

    /** A word's audio file missing: nothing plays, and the screens stay usable. */
    @Test
    public void missingAudioFile() throws Exception {
        DashBoardActivity dashboard = dashboard("cie1");
        File sun = new File(dashboard.getFilesDir(), "cie1/audio/sun.mp3");
        // The word's audio file is deleted. The shadow then throws FileNotFoundException when the
        // player is pointed at that path.
        assertTrue(sun.delete());
        // as on a device, a file that is not there cannot be opened
        ShadowMediaPlayer.addException(source(dashboard, "cie1/audio/sun.mp3"), new FileNotFoundException(sun.getPath()));

        PronunciationActivity words = Host.open(Books.tap(dashboard, "Pronunciation", PronunciationActivity.class));
        View page = ((ViewPager) words.findViewById(R.id.mLockableViewPager)).findViewWithTag(0);
        // Play on a missing file leaves the button visible and the label on "Listen".
        page.findViewById(R.id.mImageViewPlayPreRecording).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.mImageViewPlayPreRecording).getVisibility());
        assertEquals("Listen", text(page, R.id.mTextViewListen));
        // Recording and playing back a take still work without the reference audio.
        page.findViewById(R.id.mImageViewStartRecordingUserAudio).performClick();
        assertEquals("Stop", text(page, R.id.mTextViewRecord));
        page.findViewById(R.id.mImageViewStopUserRecording).performClick();
        assertTrue(page.findViewById(R.id.mImageViewPlayUserAudio).isEnabled());

        SpellOFunMainActivity main = Host.open(Books.tap(dashboard, "Spell O Fun", SpellOFunMainActivity.class));
        // The level screen is opened from the current tab's intent, which is level 3.
        SpellOFunLevelActivity level = Host.open(shadowOf(shadowOf((TabHost) main.findViewById(R.id.mTabHost)).getCurrentTabSpec()).getContentAsIntent());
        level.findViewById(R.id.mPagerRightSwipe).performClick();
        // After one step right, child 1 of the pager is the "sun" page.
        View word = ((ViewPager) level.findViewById(R.id.mLockableViewPager)).getChildAt(1);
        assertEquals("sun", text(word, R.id.mTextViewQuestion));
        word.findViewById(R.id.mImageViewAudio).performClick();
        // With the file missing, the adapter's player is not playing.
        assertFalse(((MediaPlayer) field(field(level, "mSpellOFunPagerAdapter"), "mPlayer")).isPlaying());
    }

    /** Taps the set menu's row with this label; returns the intent of the screen it starts. */
    private static Intent menu(Intent menuIntent, String label, Class<? extends Activity> type) throws Exception {
        // Opens the menu, finds the row whose mTextViewSets matches the label, and taps its card.
        // Every row must already be laid out. The started screen must carry "Set 2" as
        // "fromTitle", so this helper only serves the Set 2 flow.
        ConversationMenuActivity menu = Host.open(menuIntent);
        RecyclerView rows = menu.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(text(row, R.id.mTextViewSets))) {
                row.findViewById(R.id.list_mCardView).performClick();
                Intent next = Host.awaitStart(type, 2000);
                assertNotNull(label + " did not open", next);
                assertEquals("Set 2", next.getStringExtra("fromTitle"));
                return next;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static int box(ListView options, int option) {
        return shadowOf(options.getChildAt(option).findViewById(R.id.mImageViewResultBox).getBackground()).getCreatedFromResId();
    }

    /** The pager's page showing this word. */
    private static View word(ViewPager pager, String word) {
        // Pager children are not kept in page order, so the page is found by its word.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (word.equals(text(pager.getChildAt(i), R.id.mTextViewQuestion))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + word);
    }

    private static EditText cell(GridView grid, int index) {
        return grid.getChildAt(index).findViewById(R.id.mEditTextQuestion);
    }

    /**
     * Counts cells that are enabled and still empty, which are the letters the user must type.
     */
    private static int editable(GridView grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            count += cell(grid, i).isEnabled() && cell(grid, i).getText().length() == 0 ? 1 : 0;
        }
        return count;
    }

    private static void type(GridView grid, int index, String letter) throws Exception {
        EditText box = cell(grid, index);
        box.requestFocus();
        box.setText(letter);
    }

    private static DataSource source(Activity screen, String file) {
        // The app sets media sources as absolute paths under its files directory, so the expected
        // DataSource is built the same way.
        return DataSource.toDataSource(new File(screen.getFilesDir(), file).getPath());
    }

    /** Opens the book, goes down to its first chapter and opens the dashboard the app starts. */
    private static DashBoardActivity dashboard(String code) throws Exception {
        // Only pearls1 is opened through its series and subject screens. Other books go through
        // Books.dashboard.
        if (!code.equals("pearls1")) {
            return Books.dashboard(code);
        }
        // The book opens on its series list. Row 0's select button leads to the subjects, then row
        // 0's card to the chapter list.
        Activity series = Host.open(assets(code));
        row(series, 0).findViewById(R.id.mButtonSelect).performClick();
        Activity subjects = Host.open(Host.awaitStart(SubjectListActivity.class, 5000));
        row(subjects, 0).findViewById(R.id.mCardView).performClick();
        Intent opened = Host.awaitStart(ChapterListActivity.class, 5000);
        assertEquals(ChapterListActivity.class.getName(), opened.getComponent().getClassName());
        Books.chapter(Host.open(opened), 0);
        return Books.dashboard();
    }

    /** Bought and installed, then opened from the shelf as the user does: the card, then "Assets". */
    private static Intent assets(String code) throws Exception {
        // The book is bought and installed on one shelf screen. A fresh shelf is then opened, and
        // the card is chosen with false, which must start the series screen within 10 s.
        BookSelectionActivity shelf = Books.shelf();
        Books.bought(shelf, code);
        Books.install(shelf, code);
        Shelf.choose(Host.open(BookSelectionActivity.class), code, false);
        Intent next = Host.awaitStart(IntegratedSeriesActivity.class, 10000);
        assertNotNull("the book did not open", next);
        return next;
    }

    private static View row(Activity screen, int position) {
        // Host.row scrolls to the position and lays the list out at 1080×1920, so the row's view
        // holder exists.
        return Host.row(screen.findViewById(R.id.mRecyclerView), position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
