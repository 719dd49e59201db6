/*
 * Drives the app under Robolectric from an opened book's chapter to its dashboard, the screens its
 * tiles open, video downloads, the audio player and the menu pages, checking stored preferences,
 * database rows, files on disk and started intents. Each test builds its state through
 * dashboard(...) or Books, which sign in, install and open a book, then advances the looper
 * through Host.until or Host.run; until also pumps service starts and stops. The two rule tests
 * point one video link in the chapter JSON at a Gate, a local socket server that can hold a
 * download at 3000 of 4000 bytes, so that pause, interruption and ranged resumption can be
 * observed. tearDown closes any Gate a test opened.
 */
package com.raldebex.apptivelearnplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.bean.DashboardBean;
import com.raldebex.apptivelearnplus.fragment.FooterFragment;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.pdf.PdfListActivity;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.animation.AnimationListActivity;
import com.raldebex.apptivelearnplus.ui.audioPlayer.AudioPlayer;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseListActivity;
import com.raldebex.apptivelearnplus.ui.menuHome.MenuActivity;
import com.raldebex.apptivelearnplus.ui.parentCorner.Dashboard;
import com.raldebex.apptivelearnplus.ui.pronunciation.PronunciationActivity;
import com.raldebex.apptivelearnplus.ui.replica.GifViewActivity;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaActivity;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaListActivity;
import com.raldebex.apptivelearnplus.ui.spellofun.SpellOFunMainActivity;
import com.raldebex.apptivelearnplus.ui.videoPlayer.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chapter loaded, its dashboard, its videos, the audio book and the menu pages. */
@RunWith(RobolectricTestRunner.class)
public class ChapterJobsTest {

    /**
     * Address the Gate binds to and writes into its URLs; the system property standin.ip overrides
     * the loopback default.
     */
    private static final String IP = System.getProperty("standin.ip", "127.0.0.1");
    /**
     * One per test instance: until pumps it on every poll, and the resume test also pumps it
     * directly and checks running() after leaving the dashboard.
     */
    private final Host.Services services = new Host.Services();
    /**
     * Set only by tests that need a controllable media host; it stays null otherwise, so tearDown
     * skips it.
     */
    private Gate gate;

    @After
    public void tearDown() throws Exception {
        // Releasing the latch before closing lets a serve thread blocked in await finish, and
        // closing the server socket makes accept throw, which ends the accept loop in run.
        if (gate != null) {
            gate.close();
        }
    }

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void chapterTapLoadsTheChapterAndTheDashboardShowsItsTiles() throws Exception {
        // A null link leaves the chapter JSON as installed.
        DashBoardActivity dash = dashboard(null);
        DataBaseHelper db = new DataBaseHelper(dash);
        // The chapter folder name stored in preferences shows which chapter the tap loaded.
        assertEquals("ch1", new PreferenceHelper(dash).getString(ResponseString.PH_FILE_FOLDER_NAME, ""));
        assertEquals(2, db.getAnimationList("Animation").size());
        List<String> names = new ArrayList<>();
        for (DashboardBean bean : db.getDashBoardList()) {
            names.add(bean.getName());
        }
        // Expected labels in the order getDashBoardList returns them; the grid adapter must show
        // exactly this many tiles.
        assertEquals(Arrays.asList("Animations", "Around the World", "Bio Scope", "Diagram", "Exercises", "Experiment",
                "Explainer Video", "Infographic", "Let Us Colour", "PDF", "Picture Fun", "Pronunciation", "Quick Maths",
                "Slide Show", "Spell O Fun", "We Say Videos"), names);
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
        assertEquals(names.size(), grid.getAdapter().getItemCount());
        for (DashboardBean bean : db.getDashBoardList()) {
            View tile = Books.tile(grid, bean.getName());
            TextView label = tile.findViewById(R.id.mTextViewDashboard);
            assertEquals(bean.getName(), label.getText().toString());
            // Each tile's label colour is the resource colour named by its bean's shadow colour,
            // and its background is created from the bean's background resource id.
            assertEquals(dash.getResources().getColor(bean.getShadowColor()), label.getCurrentTextColor());
            assertEquals(bean.getBackGround(), shadowOf(tile.findViewById(R.id.mLinearLayoutDashboard).getBackground()).getCreatedFromResId());
        }
        assertEquals(R.mipmap.ic_dashboard_exercise, icon(Books.tile(grid, "Exercises")));
        // Experiment shows the download icon here because its video is not on disk yet; after a
        // download it switches to the play icon.
        assertEquals(R.drawable.downlaod_button_experiment, icon(Books.tile(grid, "Experiment")));
        List<String> shown = Host.texts(dash);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Chapter 1: Every tile", "The Wheel O Value", "Parents Corner")));
        // restored in a new process: the system rebuilds the footer through its empty constructor
        Bundle saved = new Bundle();
        // A second dashboard is built and its state saved into the bundle, as the system does
        // before a process is killed.
        Robolectric.buildActivity(DashBoardActivity.class, dash.getIntent()).setup().saveInstanceState(saved);
        // Clearing these static fields of FooterFragment imitates a fresh process in which statics
        // set by the earlier screen are gone; the restored footer must still show its text.
        for (String name : new String[]{"mContext", "pHelper"}) {
            Field field = FooterFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        DashBoardActivity restored = Robolectric.buildActivity(DashBoardActivity.class, dash.getIntent()).setup(saved).get();
        assertTrue(Host.texts(restored).contains("Parents Corner"));

        // Back must ask first: the dialog appears while the screen and its footer stay, and only
        // the positive button starts the chapter list and finishes the dashboard.
        Host.pressBack(dash);
        Host.run(300);
        assertTrue(Host.dialogTexts().contains("Do you want to go back?"));
        assertFalse("Back closed the screen before the answer", dash.isFinishing());
        assertTrue("Back took the footer away", Host.texts(dash).contains("Parents Corner"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(Host.awaitStart(ChapterListActivity.class, 2000));
        assertTrue(dash.isFinishing());
    }

    /**
     * Rule: which screen each dashboard tile opens, with the tile's colour and the subject; a tap on
     * the image of a tile that is not a single video opens it too (the grid reuses tile views).
     */
    @Test
    public void eachDashboardTileOpensItsScreen() throws Exception {
        DashBoardActivity dash = dashboard(null);
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
        // LinkedHashMap keeps the tap order; a null value marks a tile whose card tap starts
        // nothing, because its video is handled from its icon.
        Map<String, Class<?>> opens = new LinkedHashMap<>();
        opens.put("Animations", AnimationListActivity.class);
        opens.put("Exercises", ExerciseListActivity.class);
        opens.put("Pronunciation", PronunciationActivity.class);
        opens.put("Slide Show", ReplicaListActivity.class);
        opens.put("Diagram", ReplicaActivity.class);
        opens.put("Bio Scope", ReplicaActivity.class);
        opens.put("Infographic", ReplicaActivity.class);
        opens.put("Picture Fun", GifViewActivity.class);
        opens.put("Let Us Colour", Dashboard.class);
        opens.put("Spell O Fun", SpellOFunMainActivity.class);
        opens.put("PDF", PdfListActivity.class);
        opens.put("Experiment", null);
        opens.put("Quick Maths", null);
        for (Map.Entry<String, Class<?>> entry : opens.entrySet()) {
            View tile = Books.tile(grid, entry.getKey());
            tile.findViewById(R.id.mCardView).performClick();
            // nextStarted gives null when no new start is pending, which is what the null branch
            // below asserts.
            Intent started = Host.nextStarted();
            if (entry.getValue() == null) {
                assertNull(entry.getKey() + " is played from its icon", started);
                continue;
            }
            assertEquals(entry.getKey(), entry.getValue().getName(), started.getComponent().getClassName());
            // The started screen gets the tile's label colour in the COLOR extra, where 0 would
            // mean it was missing, and English as its subject.
            assertEquals(((TextView) tile.findViewById(R.id.mTextViewDashboard)).getCurrentTextColor(), started.getIntExtra(ResponseString.COLOR, 0));
            assertEquals("English", started.getStringExtra(ResponseString.SUBJECT));
            // A real touch on the tile's image, dispatched through the grid, checks that the
            // image's own click handler also opens the screen on a view the grid may have reused.
            touch(grid, tile, R.id.mImageViewDashBoard);
            started = Host.nextStarted();
            assertNotNull(entry.getKey() + " image tap", started);
            assertEquals(entry.getKey(), entry.getValue().getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void singleVideoTileDownloadsFromTheStandInThenPlays() throws Exception {
        DashBoardActivity dash = dashboard(null);
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
        // A tap on the Experiment icon starts a download; until waits up to 20 s for the file to
        // appear.
        Books.tile(grid, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        File video = new File(dash.getFilesDir(), "Download/experiment1.mp4");
        assertTrue("the video never arrived", until(video::isFile));
        // The icon changes shortly after the file appears, so the test waits once more before
        // asserting it.
        until(() -> icon(Books.tile(grid, "Experiment")) == R.drawable.play_button_experiment);
        assertEquals(R.drawable.play_button_experiment, icon(Books.tile(grid, "Experiment")));
        // The downloaded bytes must equal the file the local server serves from its books folder,
        // and the download must be recorded in the videos table by file name.
        assertArrayEquals(Files.readAllBytes(media("experiment1.mp4").toPath()), Files.readAllBytes(video.toPath()));
        assertEquals("experiment1.mp4", new DataBaseHelper(dash).getAllVideos().get(0).getFileName());

        // A second tap on the same icon now plays instead of downloading, passing the file path in
        // the VideoPath extra.
        Books.tile(grid, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        Intent play = Host.nextStarted();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("VideoPath"));
        Books.assertPlays(play, video.getAbsolutePath());
    }

    @Test
    public void videoListDownloadsOneVideoWithItsRowProgressAndPlaysIt() throws Exception {
        DashBoardActivity dash = dashboard(null);
        AnimationListActivity list = Host.open(Books.tap(dash, "Animations", AnimationListActivity.class));
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        assertEquals(Arrays.asList("Animation one", "Animation two"), Arrays.asList(rowName(rows, 0), rowName(rows, 1)));
        // Row 1 starts out showing the download icon.
        assertEquals(R.drawable.downlaod_button_animation, icon(Host.row(rows, 1), R.id.btnDownload_animation));
        Host.row(rows, 1).findViewById(R.id.btnDownload_animation).performClick();
        File video = new File(list.getFilesDir(), "Download/anim2.mp4");
        // Waits for both the file and the icon change, since either may come first.
        assertTrue(until(() -> video.isFile() && icon(Host.row(rows, 1), R.id.btnDownload_animation) == R.drawable.play_button_animation));
        // Only the tapped row's video is fetched; row 0's file must not exist.
        assertFalse(new File(list.getFilesDir(), "Download/anim1.mp4").exists());
        Host.row(rows, 1).findViewById(R.id.btnDownload_animation).performClick();
        Intent play = Host.nextStarted();
        assertEquals(video.getAbsolutePath(), play.getStringExtra("VideoPath"));
        Books.assertPlays(play, video.getAbsolutePath());
    }

    @Test
    public void audioBookPlaysTheChapterTracksWithPauseSkipsAndSeekBar() throws Exception {
        // The first chapter of cie2 leads to AudioPlayer instead of a dashboard.
        ChapterListActivity chapters = Host.open(Books.open("cie2"));
        Books.chapter(chapters, 0);
        Intent started = Host.awaitStart(AudioPlayer.class, 20000);
        assertNotNull("a type-2 chapter opens the audio player", started);
        AudioPlayer player = Host.open(started);
        ListView tracks = player.findViewById(R.id.list);
        assertEquals(2, tracks.getAdapter().getCount());
        // The row view is built straight from the adapter, so its play handler runs without the
        // list being laid out or scrolled.
        View second = tracks.getAdapter().getView(1, null, tracks);
        assertEquals("Track 2: a placeholder tone", ((TextView) second.findViewById(R.id.txt3)).getText().toString());
        second.findViewById(R.id.play_icon).performClick();
        // AudioPlayer.mediaPlayer is static, so every check reads whichever player the screen
        // created last.
        assertTrue(AudioPlayer.mediaPlayer.isPlaying());
        assertEquals("Track 2: a placeholder tone", ((TextView) player.findViewById(R.id.txt3)).getText().toString());
        File track = new File(player.getFilesDir(), "cie2/audio/track2.mp3");
        assertTrue(track.isFile());
        // The data source must be the track file unpacked under cie2/audio.
        assertEquals(DataSource.toDataSource(player, Uri.fromFile(track)), shadowOf(AudioPlayer.mediaPlayer).getDataSource());

        // Button1 toggles between pause and play.
        player.findViewById(R.id.Button1).performClick();
        assertFalse(AudioPlayer.mediaPlayer.isPlaying());
        player.findViewById(R.id.Button1).performClick();
        assertTrue(AudioPlayer.mediaPlayer.isPlaying());
        // the looper is not run here: the screen's time ticker reposts itself at once; each seek is completed as the player would
        player.findViewById(R.id.Button3).performClick();
        // Completing the pending seek lets getCurrentPosition report the target: from 0, Button3
        // lands at 2000 ms, Button2 returns to 0, and releasing the seek bar at progress 50 gives
        // 1000 ms.
        shadowOf(AudioPlayer.mediaPlayer).invokeSeekCompleteListener();
        assertEquals(2000, AudioPlayer.mediaPlayer.getCurrentPosition());
        player.findViewById(R.id.Button2).performClick();
        shadowOf(AudioPlayer.mediaPlayer).invokeSeekCompleteListener();
        assertEquals(0, AudioPlayer.mediaPlayer.getCurrentPosition());
        SeekBar seek = player.findViewById(R.id.seekBar);
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(AudioPlayer.mediaPlayer).invokeSeekCompleteListener();
        assertEquals(1000, AudioPlayer.mediaPlayer.getCurrentPosition());
        // track 1's file missing: the last track's player is released, nothing plays, the screen stays
        MediaPlayer previous = AudioPlayer.mediaPlayer;
        File first = new File(player.getFilesDir(), "cie2/audio/track1.mp3");
        assertTrue(first.delete());
        // Deleting the file alone does not make the shadow player fail; addException makes setting
        // this data source throw FileNotFoundException as a real player would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(player, Uri.fromFile(first)), new FileNotFoundException(first.getPath()));
        tracks.getAdapter().getView(0, null, tracks).findViewById(R.id.play_icon).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
        assertFalse(AudioPlayer.mediaPlayer.isPlaying());

        // The Chapters menu item starts the chapter list and finishes the player.
        Books.menu(player, "Chapters");
        assertEquals(ChapterListActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void menuOpensTheBookPagesAndChaptersLeavesTheDashboard() throws Exception {
        DashBoardActivity dash = dashboard(null);
        // Each row holds the menu label, the HTML file expected under cie1/web, and a text the
        // page must show.
        String[][] pages = {{"Help", "help.html", "Help"}, {"About Us", "about.html", dash.getString(R.string.about)},
                {"Privacy Policy", "pp.html", dash.getString(R.string.terms)}, {"Credits", "credits.html", dash.getString(R.string.credits)}};
        for (String[] page : pages) {
            Books.menu(dash, page[0]);
            MenuActivity shown = Host.open(Host.nextStarted());
            String url = shadowOf((WebView) shown.findViewById(R.id.mWebViewHelp)).getLastLoadedUrl();
            assertTrue(url, url.endsWith("/cie1/web/" + page[1]));
            assertTrue(new File(url.replaceFirst("^file:/+", "/")).isFile());
            assertTrue(Host.texts(shown).contains(page[2]));
            // Close finishes the menu page before the next item is picked.
            shown.findViewById(R.id.mButtonClose).performClick();
            assertTrue(shown.isFinishing());
        }
        Books.menu(dash, "Chapters");
        // Running the looper lets the dashboard act on the Chapters item before the started intent
        // is read.
        Host.run(1000);
        assertEquals(ChapterListActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(dash.isFinishing());
    }

    @Test
    public void downloadedVideosAreListedAndDeleteRemovesFileAndRow() throws Exception {
        DashBoardActivity dash = dashboard(null);
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
        // Quick Maths downloads maths1.mp4 from its icon, which the Downloads page then lists.
        Books.tile(grid, "Quick Maths").findViewById(R.id.mImageViewDashBoard).performClick();
        File video = new File(dash.getFilesDir(), "Download/maths1.mp4");
        assertTrue(until(video::isFile));
        Books.menu(dash, "Downloads");
        MenuActivity downloads = Host.open(Host.nextStarted());
        RecyclerView list = downloads.findViewById(R.id.mRecyclerView);
        View row = Host.row(list, 0);
        // The row shows the video's title and file name; delete removes the file and its database
        // row at once, and the adapter is empty after the looper runs.
        assertEquals("Quick maths", ((TextView) row.findViewById(R.id.mTextViewVideoName)).getText().toString());
        assertEquals("maths1.mp4", ((TextView) row.findViewById(R.id.mTextViewFileName)).getText().toString());
        row.findViewById(R.id.mButtonDelete).performClick();
        assertFalse(video.exists());
        assertTrue(new DataBaseHelper(dash).getAllVideos().isEmpty());
        Host.run(300);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------------------------ rules

    /**
     * A paused dashboard download stays paused while another one finishes, and after leaving the
     * dashboard a later tap resumes it from its partial file in a new service instance.
     */
    @Test
    public void pausedTileDownloadResumesFromItsPartialFileAfterLeaving() throws Exception {
        gate = new Gate();
        // Experiment's link points at the Gate, so its download is held at 3000 of 4000 bytes.
        DashBoardActivity dash = dashboard(gate.url("experiment1.mp4"));
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
        File dir = new File(dash.getFilesDir(), "Download");
        // the partial file is named after the video and the tile's slot among the video tiles (Around the World is 0)
        File partial = new File(dir, "tempexperiment1.mp41.mp4");
        Books.tile(grid, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        // 3000 of 4000 bytes is 75 percent, so the bar at 75 means the Gate is holding the
        // connection.
        assertTrue(until(() -> ((ProgressBar) Books.tile(grid, "Experiment").findViewById(R.id.mDashBoardProgressBarAnimation)).getProgress() == 75));
        // A second download on another tile, served normally, must finish while Experiment is
        // held.
        Books.tile(grid, "Around the World").findViewById(R.id.mImageViewDashBoard).performClick();
        assertTrue(until(() -> new File(dir, "world1.mp4").isFile()));
        Host.run(500);
        services.pump();
        // Tapping the downloading tile again pauses it; pumping delivers the service command the
        // tap sends.
        Books.tile(grid, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        services.pump();
        // Releasing without a reset lets the Gate send the last 1000 bytes; a download that went
        // on would grow the partial file past 3000 or produce experiment1.mp4.
        gate.release(false);
        Host.run(1500);
        services.pump();
        assertEquals("the paused download went on", 3000, partial.length());
        assertFalse(new File(dir, "experiment1.mp4").exists());

        // Leaving through the Chapters menu must leave no service running, so the later resume
        // runs in a new service instance.
        Books.menu(dash, "Chapters");
        until(() -> dash.isFinishing());
        services.pump();
        assertTrue(services.running().isEmpty());
        ChapterListActivity chapters = Host.open(Host.awaitStart(ChapterListActivity.class, 5000));
        Books.chapter(chapters, 0);
        DashBoardActivity again = Books.dashboard();
        RecyclerView grid2 = again.findViewById(R.id.mRecyclerView);
        // A tap on the fresh dashboard resumes: the Gate must record a Range starting at 3000, and
        // the joined file must equal the whole body.
        Books.tile(grid2, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        assertTrue("the resumed download never finished", until(() -> new File(dir, "experiment1.mp4").isFile()));
        assertTrue(gate.ranges.contains(3000L));
        assertArrayEquals(gate.body, Files.readAllBytes(new File(dir, "experiment1.mp4").toPath()));
        assertTrue(until(() -> icon(Books.tile(grid2, "Experiment")) == R.drawable.play_button_experiment));
    }

    /** An interrupted list download returns its row to "download", and a later tap resumes it from the partial file. */
    @Test
    public void interruptedListDownloadIsOfferedAgainAndResumesFromItsPartialFile() throws Exception {
        gate = new Gate();
        DashBoardActivity dash = dashboard(gate.url("anim1.mp4"));
        AnimationListActivity list = Host.open(Books.tap(dash, "Animations", AnimationListActivity.class));
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        File dir = new File(list.getFilesDir(), "Download");
        Host.row(rows, 0).findViewById(R.id.btnDownload_animation).performClick();
        // The bar at 75 means the Gate holds the request after 3000 bytes.
        assertTrue(until(() -> ((ProgressBar) Host.row(rows, 0).findViewById(R.id.progressBar_animation)).getProgress() == 75));
        // Releasing with a reset breaks the connection mid-download, which must return the row to
        // the download icon and keep the 3000-byte partial file named after the video and row 0.
        gate.release(true);
        assertTrue(until(() -> icon(Host.row(rows, 0), R.id.btnDownload_animation) == R.drawable.downlaod_button_animation));
        assertEquals(3000, new File(dir, "tempanim1.mp40.mp4").length());

        // The second tap resumes from the partial file, ending with the full body and the play
        // icon.
        Host.row(rows, 0).findViewById(R.id.btnDownload_animation).performClick();
        assertTrue("the resumed download never finished", until(() -> new File(dir, "anim1.mp4").isFile()));
        assertArrayEquals(gate.body, Files.readAllBytes(new File(dir, "anim1.mp4").toPath()));
        assertTrue(until(() -> icon(Host.row(rows, 0), R.id.btnDownload_animation) == R.drawable.play_button_animation));
    }

    // ------------------------------------------------------------------------------------ helpers

    /** cie1 opened, chapter 1 tapped, the dashboard it opens; videoLink, if given, replaces the first link of that video. */
    private DashBoardActivity dashboard(String videoLink) throws Exception {
        ChapterListActivity chapters = Host.open(Books.open("cie1"));
        // The video's name is the last path segment, so ".../media/experiment1.mp4" gives
        // "experiment1.mp4"; every occurrence of that media URL in ch1.json is swapped for the
        // given link before the chapter is tapped, so the app reads the new link when it loads the
        // chapter.
        if (videoLink != null) {
            File json = new File(chapters.getFilesDir(), "cie1/chapters/ch1.json");
            String name = videoLink.substring(videoLink.lastIndexOf('/') + 1);
            String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
            Files.write(json.toPath(), text.replace("https://userdetails.example/media/" + name, videoLink).getBytes(StandardCharsets.UTF_8));
        }
        Books.chapter(chapters, 0);
        return Books.dashboard();
    }

    /** A finger's tap on the middle of the tile's view, on the grid as the screen lays it out. */
    private static void touch(RecyclerView grid, View tile, int id) {
        // The tile's position is taken first because scrolling and idling may bind it to a
        // different view; the view is then fetched again from the holder at that position.
        int position = grid.getChildAdapterPosition(tile);
        grid.scrollToPosition(position);
        Host.idle(100);
        View view = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // The view's bounds are moved into the grid's coordinates, and a down and an up 50 ms
        // apart at the same centre point form a click.
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        grid.offsetDescendantRectToMyCoords(view, at);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        Host.idle(100);
    }

    private static String rowName(RecyclerView rows, int position) {
        // Reads the video title shown in the laid-out row at this position.
        return ((TextView) Host.row(rows, position).findViewById(R.id.tvName_animation)).getText().toString();
    }

    /**
     * Resource id of the dashboard tile's icon, which tells the download icon from the play icon.
     */
    private static int icon(View tile) {
        return icon(tile, R.id.mImageViewDashBoard);
    }

    /**
     * The resource id the drawable was created from, as Robolectric records it.
     */
    private static int icon(View row, int id) {
        ImageView image = row.findViewById(id);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static File media(String name) throws Exception {
        // The file the local server serves for cie1's media, used to compare downloaded bytes.
        return new File(standin.StandinServer.start().booksDir(), "cie1/media/" + name);
    }

    /** Runs the looper, delivering service starts and stops, until the condition holds (20 s at most). */
    private boolean until(Callable<Boolean> condition) throws Exception {
        // Pumping before each check lets service work the app started take effect; the result is
        // false if 20 s pass without the condition holding.
        return Host.until(() -> {
            services.pump();
            return condition.call();
        }, 20000);
    }

    /**
     * A media host the test controls: a 4000-byte video with "Range: bytes=N-" answers. A request
     * from byte 0 stops after 3000 bytes until released, then sends the rest or resets the connection.
     */
    private static final class Gate implements Runnable {
        /**
         * Filled from a fixed seed, so every run serves the same 4000 bytes.
         */
        final byte[] body = new byte[4000];
        /**
         * Synchronized because serve threads add to it while the test thread reads it.
         */
        final List<Long> ranges = Collections.synchronizedList(new ArrayList<Long>());
        private final ServerSocket server;
        /**
         * One-shot: release and close both count it down, after which any later held request is no
         * longer held.
         */
        private final CountDownLatch released = new CountDownLatch(1);
        /**
         * Written by the test thread and read by the serve thread after the latch opens.
         */
        private volatile boolean reset;

        Gate() throws Exception {
            new Random(7).nextBytes(body);
            // Port 0 asks the system for a free port, which url reads back; the backlog is 50.
            server = new ServerSocket(0, 50, InetAddress.getByName(IP));
            Thread thread = new Thread(this, "media-gate");
            // A daemon thread does not keep the JVM alive after the tests.
            thread.setDaemon(true);
            thread.start();
        }

        String url(String name) {
            return "http://" + IP + ":" + server.getLocalPort() + "/media/" + name;
        }

        void release(boolean resetConnection) {
            // reset is set before the countdown so the serve thread sees the chosen outcome when
            // await returns.
            reset = resetConnection;
            released.countDown();
        }

        void close() throws Exception {
            released.countDown();
            server.close();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Each connection gets its own daemon thread, so a held request does not block
                    // the resumed request that arrives after it.
                    final Socket socket = server.accept();
                    Thread serve = new Thread(() -> serve(socket));
                    serve.setDaemon(true);
                    serve.start();
                }
            } catch (Exception closed) {
                // the test is over
            }
        }

        private void serve(Socket socket) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String line;
                Long from = null;
                // Header lines are read up to the blank line that ends them.
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    if (line.toLowerCase().startsWith("range: bytes=")) {
                        // Thirteen characters skip "range: bytes=", and the number runs to the
                        // dash: "Range: bytes=3000-" gives 3000.
                        from = Long.parseLong(line.substring(13, line.indexOf('-')));
                    }
                }
                int start = from == null ? 0 : from.intValue();
                // Without Range the answer is 200 with the whole body; with Range from 3000 it is
                // 206 with "bytes 3000-3999/4000" and a Content-Length of 1000.
                String head = from == null ? "HTTP/1.1 200 OK\r\n"
                        : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + (body.length - 1) + "/" + body.length + "\r\n";
                OutputStream out = socket.getOutputStream();
                out.write((head + "Content-Length: " + (body.length - start) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (from != null) {
                    ranges.add(from);
                }
                // Only a ranged request from byte 0 is held: 3000 bytes are flushed, then the
                // thread waits up to 30 s for release; a request without Range is served whole at
                // once.
                if (from != null && start == 0) {
                    out.write(body, 0, 3000);
                    out.flush();
                    released.await(30, TimeUnit.SECONDS);
                    if (reset) {
                        // A zero linger timeout makes close reset the connection instead of ending
                        // it normally, so the client sees a broken transfer.
                        socket.setSoLinger(true, 0);
                        socket.close();
                        return;
                    }
                    // Reached after release without a reset, or after the 30 s wait runs out,
                    // sending the last 1000 bytes.
                    out.write(body, 3000, body.length - 3000);
                } else {
                    out.write(body, start, body.length - start);
                }
                out.flush();
                socket.close();
            } catch (Exception ignored) {
                // the app closed the connection
            }
        }
    }
}
