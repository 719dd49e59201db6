package com.raldebex.apptivelearnplus;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the shelf: the install reports, the device's network, a book's card, the dialog in front. */
final class Shelf {
    private Shelf() {
    }

    /** The install (0) / delete (1) report the stand-in holds for this device and book, or null. */
    static Integer report(String bookId) throws Exception {
        return standin.StandinServer.start().installReports().get(Host.DEVICE_ID + "|" + bookId);
    }

    /** Mobile data on or off (Wi-Fi off), as the connectivity service reports it. */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
    }

    /** The card of a book on the shelf (found by its title). */
    static View card(BookSelectionActivity shelf, String code) throws Exception {
        final String title = Books.details(code).getBook_title();
        final RecyclerView list = shelf.findViewById(R.id.mRecyclerView);
        final View[] found = new View[1];
        Host.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.mTextViewBookSelection);
                if (title.contentEquals(name.getText())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 5000);
        assertNotNull("no card for " + code, found[0]);
        return found[0];
    }

    static Button button(BookSelectionActivity shelf, String code) throws Exception {
        return card(shelf, code).findViewById(R.id.mButtonDownload);
    }

    static String label(BookSelectionActivity shelf, String code) throws Exception {
        return button(shelf, code).getText().toString();
    }

    /** Taps the card's button, then the chooser's E-Books (true) or Learning Assets (false) entry. */
    static void choose(BookSelectionActivity shelf, String code, boolean eBooks) throws Exception {
        button(shelf, code).performClick();
        Host.run(200);
        front().findViewById(eBooks ? R.id.tvEBooks : R.id.tvAssest).performClick();
        Host.run(200);
    }

    /** The dialog in front. */
    static Dialog front() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Taps the first child of the list whose view of the given id exists. */
    static void tapRow(android.app.Activity screen, int listId, int viewId) throws Exception {
        final ViewGroup list = screen.findViewById(listId);
        Host.until(() -> list.getChildCount() > 0, 5000);
        list.getChildAt(0).findViewById(viewId).performClick();
    }

    static File root() {
        return Host.app().getFilesDir();
    }
}
