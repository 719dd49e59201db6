package com.raldebex.apptivelearnplus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.bean.DashboardBean;
import com.raldebex.apptivelearnplus.customView.CustomVideoLayout;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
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

/** J11–J15, J25–J27: a chapter loaded, its dashboard, its videos, the audio book and the menu pages. */
@RunWith(RobolectricTestRunner.class)
public class ChapterJobsTest {

    private static final String IP = System.getProperty("standin.ip", "127.0.0.1");
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private Gate gate;

    @After
    public void tearDown() throws Exception {
        if (gate != null) {
            gate.close();
        }
    }

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void chapterTapLoadsTheChapterAndTheDashboardShowsItsTiles() throws Exception {
        DashBoardActivity dash = dashboard(null);
        DataBaseHelper db = new DataBaseHelper(dash);
        assertEquals("ch1", new PreferenceHelper(dash).getString(ResponseString.PH_FILE_FOLDER_NAME, ""));
        assertEquals(2, db.getAnimationList("Animation").size());
        List<String> names = new ArrayList<>();
        for (DashboardBean bean : db.getDashBoardList()) {
            names.add(bean.getName());
        }
        assertEquals(Arrays.asList("Animations", "Around the World", "Bio Scope", "Diagram", "Exercises", "Experiment",
                "Explainer Video", "Infographic", "Let Us Colour", "PDF", "Picture Fun", "Pronunciation", "Quick Maths",
                "Slide Show", "Spell O Fun", "We Say Videos"), names);
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
        assertEquals(names.size(), grid.getAdapter().getItemCount());
        for (DashboardBean bean : db.getDashBoardList()) {
            View tile = tile(grid, bean.getName());
            TextView label = tile.findViewById(R.id.mTextViewDashboard);
            assertEquals(bean.getName(), label.getText().toString());
            assertEquals(dash.getResources().getColor(bean.getShadowColor()), label.getCurrentTextColor());
            assertEquals(bean.getBackGround(), shadowOf(tile.findViewById(R.id.mLinearLayoutDashboard).getBackground()).getCreatedFromResId());
        }
        assertEquals(R.mipmap.ic_dashboard_exercise, icon(tile(grid, "Exercises")));
        assertEquals(R.drawable.downlaod_button_experiment, icon(tile(grid, "Experiment")));
        List<String> shown = Host.texts(dash);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Chapter 1: Every tile", "The Wheel O Value", "Parents Corner")));

        dash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.run(300);
        assertTrue(Host.dialogTexts().contains("Do you want to go back?"));
        assertFalse("Back closed the screen before the answer", dash.isFinishing());
        assertTrue("Back took the footer away", Host.texts(dash).contains("Parents Corner"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(Host.awaitStart(ChapterListActivity.class, 2000));
        assertTrue(dash.isFinishing());
    }

    /** Rule: which screen each dashboard tile opens, with the tile's colour and the subject. */
    @Test
    public void eachDashboardTileOpensItsScreen() throws Exception {
        DashBoardActivity dash = dashboard(null);
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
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
            View tile = tile(grid, entry.getKey());
            tile.findViewById(R.id.mCardView).performClick();
            Intent started = Host.nextStarted();
            if (entry.getValue() == null) {
                assertNull(entry.getKey() + " is played from its icon", started);
                continue;
            }
            assertEquals(entry.getKey(), entry.getValue().getName(), started.getComponent().getClassName());
            assertEquals(((TextView) tile.findViewById(R.id.mTextViewDashboard)).getCurrentTextColor(), started.getIntExtra(ResponseString.COLOR, 0));
            assertEquals("English", started.getStringExtra(ResponseString.SUBJECT));
        }
    }

    @Test
    public void singleVideoTileDownloadsFromTheStandInThenPlays() throws Exception {
        DashBoardActivity dash = dashboard(null);
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
        tile(grid, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        File video = new File(dash.getFilesDir(), "Download/experiment1.mp4");
        assertTrue("the video never arrived", until(video::isFile));
        until(() -> icon(tile(grid, "Experiment")) == R.drawable.play_button_experiment);
        assertEquals(R.drawable.play_button_experiment, icon(tile(grid, "Experiment")));
        assertArrayEquals(Files.readAllBytes(media("experiment1.mp4").toPath()), Files.readAllBytes(video.toPath()));
        assertEquals("experiment1.mp4", new DataBaseHelper(dash).getAllVideos().get(0).getFileName());

        tile(grid, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        Intent play = Host.nextStarted();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("VideoPath"));
        assertPlays(play, video.getAbsolutePath());
    }

    @Test
    public void videoListDownloadsOneVideoWithItsRowProgressAndPlaysIt() throws Exception {
        DashBoardActivity dash = dashboard(null);
        tile(dash.findViewById(R.id.mRecyclerView), "Animations").findViewById(R.id.mCardView).performClick();
        AnimationListActivity list = Host.open(Host.nextStarted());
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        assertEquals(Arrays.asList("Animation one", "Animation two"), Arrays.asList(rowName(rows, 0), rowName(rows, 1)));
        assertEquals(R.drawable.downlaod_button_animation, icon(row(rows, 1), R.id.btnDownload_animation));
        row(rows, 1).findViewById(R.id.btnDownload_animation).performClick();
        File video = new File(list.getFilesDir(), "Download/anim2.mp4");
        assertTrue(until(() -> video.isFile() && icon(row(rows, 1), R.id.btnDownload_animation) == R.drawable.play_button_animation));
        assertFalse(new File(list.getFilesDir(), "Download/anim1.mp4").exists());
        row(rows, 1).findViewById(R.id.btnDownload_animation).performClick();
        Intent play = Host.nextStarted();
        assertEquals(video.getAbsolutePath(), play.getStringExtra("VideoPath"));
        assertPlays(play, video.getAbsolutePath());
    }

    @Test
    public void audioBookPlaysTheChapterTracksWithPauseSkipsAndSeekBar() throws Exception {
        ChapterListActivity chapters = Host.open(Books.open("cie2"));
        chapter(chapters, 0);
        Intent started = Host.awaitStart(AudioPlayer.class, 20000);
        assertNotNull("a type-2 chapter opens the audio player", started);
        AudioPlayer player = Host.open(started);
        ListView tracks = player.findViewById(R.id.list);
        assertEquals(2, tracks.getAdapter().getCount());
        View second = tracks.getAdapter().getView(1, null, tracks);
        assertEquals("Track 2: a placeholder tone", ((TextView) second.findViewById(R.id.txt3)).getText().toString());
        second.findViewById(R.id.play_icon).performClick();
        assertTrue(AudioPlayer.mediaPlayer.isPlaying());
        assertEquals("Track 2: a placeholder tone", ((TextView) player.findViewById(R.id.txt3)).getText().toString());
        File track = new File(player.getFilesDir(), "cie2/audio/track2.mp3");
        assertTrue(track.isFile());
        assertEquals(DataSource.toDataSource(player, Uri.fromFile(track)), shadowOf(AudioPlayer.mediaPlayer).getDataSource());

        player.findViewById(R.id.Button1).performClick();
        assertFalse(AudioPlayer.mediaPlayer.isPlaying());
        player.findViewById(R.id.Button1).performClick();
        assertTrue(AudioPlayer.mediaPlayer.isPlaying());
        // the looper is not run here: the screen's time ticker reposts itself at once; each seek is completed as the player would
        player.findViewById(R.id.Button3).performClick();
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

        menu(player, "Chapters");
        assertEquals(ChapterListActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void menuOpensTheBookPagesAndChaptersLeavesTheDashboard() throws Exception {
        DashBoardActivity dash = dashboard(null);
        String[][] pages = {{"Help", "help.html", "Help"}, {"About Us", "about.html", dash.getString(R.string.about)},
                {"Privacy Policy", "pp.html", dash.getString(R.string.terms)}, {"Credits", "credits.html", dash.getString(R.string.credits)}};
        for (String[] page : pages) {
            menu(dash, page[0]);
            MenuActivity shown = Host.open(Host.nextStarted());
            String url = shadowOf((WebView) shown.findViewById(R.id.mWebViewHelp)).getLastLoadedUrl();
            assertTrue(url, url.endsWith("/cie1/web/" + page[1]));
            assertTrue(new File(url.replaceFirst("^file:/+", "/")).isFile());
            assertTrue(Host.texts(shown).contains(page[2]));
            shown.findViewById(R.id.mButtonClose).performClick();
            assertTrue(shown.isFinishing());
        }
        menu(dash, "Chapters");
        Host.run(1000);
        assertEquals(ChapterListActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(dash.isFinishing());
    }

    @Test
    public void downloadedVideosAreListedAndDeleteRemovesFileAndRow() throws Exception {
        DashBoardActivity dash = dashboard(null);
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
        tile(grid, "Quick Maths").findViewById(R.id.mImageViewDashBoard).performClick();
        File video = new File(dash.getFilesDir(), "Download/maths1.mp4");
        assertTrue(until(video::isFile));
        menu(dash, "Downloads");
        MenuActivity downloads = Host.open(Host.nextStarted());
        RecyclerView list = downloads.findViewById(R.id.mRecyclerView);
        View row = row(list, 0);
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
        DashBoardActivity dash = dashboard(gate.url("experiment1.mp4"));
        RecyclerView grid = dash.findViewById(R.id.mRecyclerView);
        File dir = new File(dash.getFilesDir(), "Download");
        // the partial file is named after the video and the tile's slot among the video tiles (Around the World is 0)
        File partial = new File(dir, "tempexperiment1.mp41.mp4");
        tile(grid, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        assertTrue(until(() -> ((ProgressBar) tile(grid, "Experiment").findViewById(R.id.mDashBoardProgressBarAnimation)).getProgress() == 75));
        tile(grid, "Around the World").findViewById(R.id.mImageViewDashBoard).performClick();
        assertTrue(until(() -> new File(dir, "world1.mp4").isFile()));
        Host.run(500);
        pump();
        tile(grid, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        pump();
        gate.release(false);
        Host.run(1500);
        pump();
        assertEquals("the paused download went on", 3000, partial.length());
        assertFalse(new File(dir, "experiment1.mp4").exists());

        menu(dash, "Chapters");
        until(() -> dash.isFinishing());
        pump();
        assertTrue(services.isEmpty());
        ChapterListActivity chapters = Host.open(Host.awaitStart(ChapterListActivity.class, 5000));
        chapter(chapters, 0);
        DashBoardActivity again = Host.open(Host.awaitStart(DashBoardActivity.class, 20000));
        RecyclerView grid2 = again.findViewById(R.id.mRecyclerView);
        tile(grid2, "Experiment").findViewById(R.id.mImageViewDashBoard).performClick();
        assertTrue("the resumed download never finished", until(() -> new File(dir, "experiment1.mp4").isFile()));
        assertTrue(gate.ranges.contains(3000L));
        assertArrayEquals(gate.body, Files.readAllBytes(new File(dir, "experiment1.mp4").toPath()));
        assertTrue(until(() -> icon(tile(grid2, "Experiment")) == R.drawable.play_button_experiment));
    }

    /** An interrupted list download returns its row to "download", and a later tap resumes it from the partial file. */
    @Test
    public void interruptedListDownloadIsOfferedAgainAndResumesFromItsPartialFile() throws Exception {
        gate = new Gate();
        DashBoardActivity dash = dashboard(gate.url("anim1.mp4"));
        tile(dash.findViewById(R.id.mRecyclerView), "Animations").findViewById(R.id.mCardView).performClick();
        AnimationListActivity list = Host.open(Host.nextStarted());
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        File dir = new File(list.getFilesDir(), "Download");
        row(rows, 0).findViewById(R.id.btnDownload_animation).performClick();
        assertTrue(until(() -> ((ProgressBar) row(rows, 0).findViewById(R.id.progressBar_animation)).getProgress() == 75));
        gate.release(true);
        assertTrue(until(() -> icon(row(rows, 0), R.id.btnDownload_animation) == R.drawable.downlaod_button_animation));
        assertEquals(3000, new File(dir, "tempanim1.mp40.mp4").length());

        row(rows, 0).findViewById(R.id.btnDownload_animation).performClick();
        assertTrue("the resumed download never finished", until(() -> new File(dir, "anim1.mp4").isFile()));
        assertArrayEquals(gate.body, Files.readAllBytes(new File(dir, "anim1.mp4").toPath()));
        assertTrue(until(() -> icon(row(rows, 0), R.id.btnDownload_animation) == R.drawable.play_button_animation));
    }

    // ------------------------------------------------------------------------------------ helpers

    /** cie1 opened, chapter 1 tapped, the dashboard it opens; videoLink, if given, replaces the first link of that video. */
    private DashBoardActivity dashboard(String videoLink) throws Exception {
        ChapterListActivity chapters = Host.open(Books.open("cie1"));
        if (videoLink != null) {
            File json = new File(chapters.getFilesDir(), "cie1/chapters/ch1.json");
            String name = videoLink.substring(videoLink.lastIndexOf('/') + 1);
            String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
            Files.write(json.toPath(), text.replace("https://userdetails.example/media/" + name, videoLink).getBytes(StandardCharsets.UTF_8));
        }
        chapter(chapters, 0);
        Intent started = Host.awaitStart(DashBoardActivity.class, 20000);
        assertNotNull("the chapter did not open its dashboard", started);
        return Host.open(started);
    }

    private static void chapter(ChapterListActivity chapters, int index) {
        RecyclerView list = chapters.findViewById(R.id.mRecyclerView);
        row(list, index).findViewById(R.id.mCardView).performClick();
    }

    /** The laid-out view of the tile with this label (scrolled into view). */
    private static View tile(RecyclerView grid, String label) {
        List<DashboardBean> beans = new DataBaseHelper(grid.getContext()).getDashBoardList();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getName().equals(label)) {
                return row(grid, i);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    private static String rowName(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tvName_animation)).getText().toString();
    }

    private static int icon(View tile) {
        return icon(tile, R.id.mImageViewDashBoard);
    }

    private static int icon(View row, int id) {
        ImageView image = row.findViewById(id);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Opens the action-bar menu of the screen and picks the item with this label. */
    private static void menu(Activity screen, String label) {
        screen.findViewById(R.id.mImageViewMenu).performClick();
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + label + " in " + ResponseString.NOTIFICATION_LIST);
    }

    /** The player opened for this intent shows the file and starts once the media is prepared. */
    private static void assertPlays(Intent play, String path) throws Exception {
        VideoPlayer player = Host.open(play);
        CustomVideoLayout layout = player.findViewById(R.id.mCustomVideoLayout);
        VideoView video = (VideoView) layout.getChildAt(0);
        assertEquals(path, shadowOf(video).getVideoPath());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
    }

    private static File media(String name) throws Exception {
        return new File(standin.StandinServer.start().booksDir(), "cie1/media/" + name);
    }

    /** Runs the looper, delivering service starts and stops, until the condition holds (20 s at most). */
    private boolean until(Callable<Boolean> condition) throws Exception {
        return Host.until(() -> {
            pump();
            return condition.call();
        }, 20000);
    }

    /**
     * What the system does with the services the app starts and stops: one live instance per
     * class, created on the first start, each start delivered to it, destroyed when stopped (by
     * the app or by itself), and listed among the device's running services while it lives.
     */
    private void pump() {
        ShadowApplication app = shadowOf(Host.app());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> live = services.get(name);
            try {
                if (live == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    live = Robolectric.buildService(type, intent).create();
                    services.put(name, live);
                }
                live.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> live = services.remove(intent.getComponent().getClassName());
            if (live != null) {
                live.destroy();
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(Host.app(), name);
            running.add(info);
        }
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * A media host the test controls: a 4000-byte video with "Range: bytes=N-" answers. A request
     * from byte 0 stops after 3000 bytes until released, then sends the rest or resets the connection.
     */
    private static final class Gate implements Runnable {
        final byte[] body = new byte[4000];
        final List<Long> ranges = Collections.synchronizedList(new ArrayList<Long>());
        private final ServerSocket server;
        private final CountDownLatch released = new CountDownLatch(1);
        private volatile boolean reset;

        Gate() throws Exception {
            new Random(7).nextBytes(body);
            server = new ServerSocket(0, 50, InetAddress.getByName(IP));
            Thread thread = new Thread(this, "media-gate");
            thread.setDaemon(true);
            thread.start();
        }

        String url(String name) {
            return "http://" + IP + ":" + server.getLocalPort() + "/media/" + name;
        }

        void release(boolean resetConnection) {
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
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    if (line.toLowerCase().startsWith("range: bytes=")) {
                        from = Long.parseLong(line.substring(13, line.indexOf('-')));
                    }
                }
                int start = from == null ? 0 : from.intValue();
                String head = from == null ? "HTTP/1.1 200 OK\r\n"
                        : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + (body.length - 1) + "/" + body.length + "\r\n";
                OutputStream out = socket.getOutputStream();
                out.write((head + "Content-Length: " + (body.length - start) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (from != null) {
                    ranges.add(from);
                }
                if (from != null && start == 0) {
                    out.write(body, 0, 3000);
                    out.flush();
                    released.await(30, TimeUnit.SECONDS);
                    if (reset) {
                        socket.setSoLinger(true, 0);
                        socket.close();
                        return;
                    }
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
