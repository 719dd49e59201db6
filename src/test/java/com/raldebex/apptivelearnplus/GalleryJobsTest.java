/*
 * Walks a user's path from the dashboard into the chapter's screens and checks what each one shows
 * and opens. Each tap's started intent is taken from Host.nextStarted or Host.awaitStart and
 * turned into a live activity with Host.open, so every step depends on the screen before it.
 * Touches are sent as timed MotionEvent pairs. The wheel is read by drawing it onto a recording
 * Canvas, which keeps its arcs and labels so the slice under the top pointer can be worked out
 * after a spin. The download part pumps started services through Host.Services and collects
 * progress from local broadcasts.
 */
package com.raldebex.apptivelearnplus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.colorBook.TouchImageView;
import com.raldebex.apptivelearnplus.customView.CustomGifView;
import com.raldebex.apptivelearnplus.customView.CustomTouchImageView;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.pdf.PdfListActivity;
import com.raldebex.apptivelearnplus.services.ParentAnimationService;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.animation.AnimationListActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMultipleTypeActivity;
import com.raldebex.apptivelearnplus.ui.parentCorner.Dashboard;
import com.raldebex.apptivelearnplus.ui.parentCorner.ParentAnimationActivity;
import com.raldebex.apptivelearnplus.ui.parentCorner.ParentColoringActivity;
import com.raldebex.apptivelearnplus.ui.parentCorner.ParentCornerView;
import com.raldebex.apptivelearnplus.ui.replica.GifViewActivity;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaActivity;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaListActivity;
import com.raldebex.apptivelearnplus.ui.videoPlayer.VideoPlayer;
import com.raldebex.apptivelearnplus.ui.wheelView.WheelViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chapter ch1 of the sample book cie1: galleries, picture fun, the lucky wheel, the parents'
 * corner (videos, colouring) and the PDF list, reached from the dashboard as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    @Test
    public void galleryListOpensTheTappedEntryInAZoomablePager() throws Exception {
        // Books.tap gives the intent the "Slide Show" tap started. Both entries must be listed
        // before one is opened.
        ReplicaListActivity list = Host.open(Books.tap(Books.dashboard("cie1"), "Slide Show", ReplicaListActivity.class));
        assertTrue(Host.texts(list).containsAll(Arrays.asList("Slides one", "Slides two")));

        ReplicaActivity slides = Host.open(tapRow(list, "Slides one"));
        assertTrue(Host.texts(slides).contains("Slides one"));
        ViewPager pager = slides.findViewById(R.id.mLockableViewPager);
        View left = slides.findViewById(R.id.mImageViewLeftSwipe), right = slides.findViewById(R.id.mImageViewRightSwipe);
        // The first entry has two pages (the second entry, checked at the end, has one). On page 0
        // the left arrow is hidden.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, left.getVisibility());
        // The pager's first child is page 0. A drawable with an intrinsic width of 40 shows that
        // the slide image was decoded into it.
        CustomTouchImageView page = (CustomTouchImageView) pager.getChildAt(0);
        assertEquals(40, page.getDrawable().getIntrinsicWidth());
        // doubleTap sends two down/up pairs 100 ms apart at the view's centre. That is inside the
        // double-tap timeout, so the view's gesture handling treats them as one double tap.
        doubleTap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        assertTrue("double tap zooms in", page.isZoomed());
        // With two pages, index 1 is the last. The right arrow must then hide and the left one
        // show.
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals(View.VISIBLE, left.getVisibility());

        // back reopens the list; the second entry opens on its own
        slides.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // awaitStart drains every started intent until one names the list activity, running the
        // looper for up to 2000 ms. It returns null if none comes.
        list = Host.open(Host.awaitStart(ReplicaListActivity.class, 2000));
        slides = Host.open(tapRow(list, "Slides two"));
        assertTrue(Host.texts(slides).contains("Slides two"));
        // The second entry's pager has a single page, so the screen reloads its pages per entry.
        assertEquals(1, ((ViewPager) slides.findViewById(R.id.mLockableViewPager)).getAdapter().getCount());
    }

    @Test
    public void pictureFunShowsTheChaptersGif() throws Exception {
        Intent intent = Books.tap(Books.dashboard("cie1"), "Picture Fun", GifViewActivity.class);
        // The intent must name the GIF screen itself, not another screen on the way there.
        assertEquals(GifViewActivity.class.getName(), intent.getComponent().getClassName());
        GifViewActivity gif = Host.open(intent);
        assertTrue(Host.texts(gif).contains("Picture fun"));
        CustomGifView view = gif.findViewById(R.id.gifView);
        // An intrinsic width of 16 on the GIF view's drawable shows that the chapter's GIF was
        // loaded.
        assertEquals(16, view.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void wheelSpinOpensTheItemItStopsOn() throws Exception {
        // The click goes to the parent of mTextViewLeft, the dashboard's left footer, which for
        // this book starts the wheel.
        DashBoardActivity dash = Books.dashboard("cie1");
        ((View) dash.findViewById(R.id.mTextViewLeft).getParent()).performClick();
        WheelViewActivity wheel = Host.open(Host.awaitStart(WheelViewActivity.class, 10000));
        assertTrue(Host.texts(wheel).contains("The Wheel O Value"));
        View luckyWheel = wheel.findViewById(R.id.mLuckyWheel);
        // drawnWheel keeps drawText calls in draw order, so this checks both the five slice labels
        // and their order.
        assertEquals(Arrays.asList("Kindness", "Honesty", "Sharing", "Courage", "Respect"), drawnWheel(luckyWheel).labels);

        // Each slice label maps to "activity class|text the opened screen must show". The value is
        // split on the bar below.
        Map<String, String> opens = new HashMap<>();
        opens.put("Kindness", AnimationListActivity.class.getName() + "|Wheel video");
        opens.put("Honesty", ExerciseMultipleTypeActivity.class.getName() + "|Wheel quiz");
        opens.put("Sharing", ReplicaActivity.class.getName() + "|Sharing slides");
        opens.put("Courage", ReplicaActivity.class.getName() + "|Courage diagram");
        opens.put("Respect", ReplicaActivity.class.getName() + "|Respect infographic");
        // spin first drains older started intents, so the intent it returns is the one the spin
        // itself caused.
        Intent target = spin(wheel);
        // The wheel is drawn again after it stops. underPointer gives the label of the slice
        // covering the top, which picks the expected class and text.
        String[] expected = opens.get(drawnWheel(luckyWheel).underPointer()).split("\\|");
        assertEquals(expected[0], target.getComponent().getClassName());
        assertTrue(Host.texts(Host.open(target)).contains(expected[1]));
    }

    @Test
    public void parentCornerVideosDownloadAndPlayAndPicturesAreColouredAndSaved() throws Exception {
        // parentCorner clicks the dashboard's right tile and opens whatever screen that starts.
        ParentCornerView corner = parentCorner(Books.dashboard("cie1"));
        ParentAnimationActivity videos = Host.open(tapRow(corner, "VIDEOS"));
        assertTrue(Host.texts(videos).containsAll(Arrays.asList("Videos", "Parents video one", "Parents video two")));

        RecyclerView rows = videos.findViewById(R.id.mRecyclerView);
        List<Long> progress = new ArrayList<>();
        // The receiver is registered before the download tap so that no progress broadcast is
        // missed. A value of -1 marks a broadcast without the percentage extra.
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getLongExtra("ParentAnimationPercentage", -1));
            }
        }, new IntentFilter("com.raldebex.rsapptivelearn.multiDownloader.demo:action_download_broad_cast"));
        // Rows can be looked up straight away because Host.open's setup has already laid the list
        // out.
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.btnDownload_animation).performClick();
        // The progress bar shows as soon as the button is tapped, before the service has run.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressBar_animation).getVisibility());
        // pump turns each recorded startService into a created service with onStartCommand
        // delivered. Without it, the start would only be recorded and no download would run.
        Host.Services services = new Host.Services();
        services.pump();
        assertTrue("no download started", services.running().contains(ParentAnimationService.class.getName()));
        // The download is expected in the app's files directory under DOWNLOAD_DIR.
        File file = new File(new File(Host.app().getFilesDir(), ResponseString.DOWNLOAD_DIR), "parent1.mp4");
        // until steps the main looper 100 ms at a time until the latest toast reads "download
        // complete", for up to 20 s of wall time.
        assertTrue("download finished", Host.until(() -> "download complete".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(1712, file.length());
        // There must be more than one progress broadcast, and the last must be 100. The list is
        // printed if this fails.
        assertTrue(progress.toString(), progress.size() > 1 && progress.get(progress.size() - 1) == 100);

        // The row is read again from the list so the check uses the view as it is bound after the
        // download.
        row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.progressBar_animation).getVisibility());
        // With the file present, the same button now starts the player, not a second download.
        row.findViewById(R.id.btnDownload_animation).performClick();
        Intent play = Host.nextStarted();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        // The player gets the downloaded file's absolute path in the "VideoPath" extra.
        assertEquals(file.getAbsolutePath(), play.getStringExtra("VideoPath"));
        Books.assertPlays(play, file.getAbsolutePath());

        ParentColoringActivity pictures = Host.open(tapRow(corner, "ACTIVITY"));
        RecyclerView list = pictures.findViewById(R.id.mListViewImage);
        // The colouring list holds two pictures. Tapping the first passes its asset path as
        // "image_name".
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = Host.nextStarted();
        assertEquals("images/coloring0.png", open.getStringExtra("image_name"));
        Dashboard colouring = Host.open(open);
        assertTrue(Host.texts(colouring).contains("Image 1"));

        // The red swatch is found by its content description. If none matches, red stays null and
        // the click below throws.
        LinearLayout palette = colouring.findViewById(R.id.mLinearLayoutColorPaletteOne);
        View red = null;
        for (int i = 0; i < palette.getChildCount(); i++) {
            if ("red".contentEquals(palette.getChildAt(i).getContentDescription())) {
                red = palette.getChildAt(i);
            }
        }
        red.performClick();
        ViewPager pager = colouring.findViewById(R.id.pager);
        // The pager's first child is the page being coloured. Its BitmapDrawable's bitmap is the
        // one the fill changes in place.
        TouchImageView page = (TouchImageView) pager.getChildAt(0);
        Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        // (24.5, 12.5) is the centre of bitmap pixel (24, 12). mapPoints moves it through the
        // image matrix into view coordinates, because the view scales and offsets the bitmap.
        float[] topHalf = {24.5f, 12.5f};
        page.getImageMatrix().mapPoints(topHalf);
        tap(page, topHalf[0], topHalf[1]);
        // The tapped top region turns the red swatch's colour. Pixel (24, 36) below stays white,
        // so the fill stopped at the region's edge.
        assertEquals(Color.rgb(211, 47, 47), shown.getPixel(24, 12));
        assertEquals(Color.WHITE, shown.getPixel(24, 36));

        // the picture can't be written (a file has the folder's name): not reported as saved
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), ResponseString.APP);
        // A plain file now stands where the app's folder would go, so the app cannot create the
        // folder and the save must fail.
        assertTrue(folder.createNewFile());
        colouring.findViewById(R.id.mImageButtonSave).performClick();
        assertNotEquals("Image saved in Gallery", ShadowToast.getTextOfLatestToast());
        // Removing the file lets the next save create the folder.
        assertTrue(folder.delete());

        colouring.findViewById(R.id.mImageButtonSave).performClick();
        assertEquals("Image saved in Gallery", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        // Only one file exists, so the failed attempt left nothing behind.
        assertEquals(1, saved.length);
        // The name is "RD_", eight digits, an underscore, four digits and ".jpg".
        assertTrue(saved[0].getName().matches("RD_\\d{8}_\\d{4}\\.jpg"));
        int savedPixel = BitmapFactory.decodeFile(saved[0].getPath()).getPixel(24, 12);
        // JPEG compression shifts colours slightly, so the saved pixel is checked as a range (red
        // above 160, green below 100) rather than as an exact colour.
        assertTrue(Integer.toHexString(savedPixel), Color.red(savedPixel) > 160 && Color.green(savedPixel) < 100);

        // The gallery button starts ACTION_PICK. receiveResult hands back a content Uri as if a
        // picture were chosen, and the app must then start ACTION_VIEW on that same Uri.
        colouring.findViewById(R.id.mImageButtonGallery).performClick();
        Intent pick = Host.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://gallery.example/images/7");
        shadowOf(colouring).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent view = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(picked, view.getData());
    }

    @Test
    public void pdfListOpensTheChaptersPdf() throws Exception {
        Intent intent = Books.tap(Books.dashboard("cie1"), "PDF", PdfListActivity.class);
        assertEquals(PdfListActivity.class.getName(), intent.getComponent().getClassName());
        PdfListActivity pdfs = Host.open(intent);
        // The PDF row starts ACTION_VIEW on the document's web address, not an in-app screen.
        Intent view = tapRow(pdfs, "Sample PDF");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://userdetails.example/media/sample.pdf", view.getDataString());
    }

    // ---------------------------------------------------------------------------------------------

    private static ParentCornerView parentCorner(DashBoardActivity dash) throws Exception {
        dash.findViewById(R.id.mRelativeLayoutRight).performClick();
        return Host.open(Host.nextStarted());
    }

    /** Clicks the row showing the label; returns the screen it starts. */
    private static Intent tapRow(Activity activity, String label) throws Exception {
        // Host.tap clicks the nearest ancestor with a click listener. The 200 ms run lets posted
        // work start the next screen.
        Host.tap(activity, label);
        Host.run(200);
        return Host.nextStarted();
    }

    /** Taps the wheel's start button and lets it spin; returns the screen it opens, or null. */
    private static Intent spin(WheelViewActivity wheel) throws Exception {
        // The empty loop only drains the queue of started intents left from earlier steps.
        while (Host.nextStarted() != null) {
        }
        wheel.findViewById(R.id.mStartCircleView).performClick();
        // A one-element array lets the lambda store the intent. After 8000 ms without a start,
        // null is returned.
        final Intent[] opened = new Intent[1];
        Host.until(() -> (opened[0] = Host.nextStarted()) != null, 8000);
        return opened[0];
    }

    private static void tap(View view, float x, float y) throws Exception {
        // Both events share the same down time. The up comes 50 ms later, which the view reads as
        // a single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.run(500);
    }

    /**
     * The second press comes 100 ms after the first. That is within the platform's double-tap
     * timeout, so the two taps count as one double tap.
     */
    private static void doubleTap(View view, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 130, MotionEvent.ACTION_UP, x, y, 0));
        Host.run(500);
    }

    /** What the wheel draws: its slice labels in order, and the slice the pointer (at the top) is over. */
    private static DrawnWheel drawnWheel(View wheel) {
        // The wheel draws onto a Canvas with no bitmap. Only drawArc and drawText are recorded.
        DrawnWheel drawn = new DrawnWheel();
        wheel.draw(drawn);
        return drawn;
    }

    /**
     * slices[i] is paired with labels[i]. This holds only while the wheel draws one arc and one
     * label per slice, in the same order.
     */
    private static final class DrawnWheel extends Canvas {
        final List<String> labels = new ArrayList<>();
        final List<float[]> slices = new ArrayList<>();

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            // Stores the start angle and sweep in degrees. Canvas angles run clockwise from the 3
            // o'clock position.
            slices.add(new float[]{start, sweep});
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            labels.add(text);
        }

        String underPointer() {
            for (int i = 0; i < slices.size(); i++) {
                // This is the clockwise distance from the slice start to -90°, the top, normalised
                // into 0..360. For example, start 250 gives (-340 % 360 + 360) % 360 = 20. With a
                // sweep of 72, the top lies in that slice.
                float offset = ((-90 - slices.get(i)[0]) % 360 + 360) % 360;
                if (offset < slices.get(i)[1]) return labels.get(i);
            }
            // Returns null when no recorded slice covers the top.
            return null;
        }
    }
}
