/*
 * Checks the stored data the book shelf is built from, using the app's own helpers under
 * Robolectric. One test drives the static paid-flag calls of BookBilling across two sign-ins. The
 * other writes book rows through DataBaseHelper and reads back one class's list.
 */
package com.raldebex.apptivelearnplus;

import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stored data the shelf is built from: paid flags and the book list. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void paidFlagsAsPreferencesStoreThem() {
        new PreferenceHelper(Host.app());
        // After this sign-in, cie1 is expected to be listed but not yet paid.
        signIn();
        assertTrue(BookBilling.returnbookFoundOrNot("cie1"));
        assertFalse(BookBilling.returnbookBillingstatus("cie1"));
        // Marking one code paid leaves the others alone: cie1 turns true while cie2 stays false.
        BookBilling.setBookBillingstatus(true, "cie1");
        assertTrue(BookBilling.returnbookBillingstatus("cie1"));
        assertFalse(BookBilling.returnbookBillingstatus("cie2"));

        // an unknown code is neither listed nor paid, and cannot be marked paid
        BookBilling.setBookBillingstatus(true, "zz9");
        assertFalse(BookBilling.returnbookFoundOrNot("zz9"));
        assertFalse(BookBilling.returnbookBillingstatus("zz9"));

        // the next sign-in starts every book unpaid again
        signIn();
        assertFalse(BookBilling.returnbookBillingstatus("cie1"));
    }

    @Test
    public void bookListRowsOfTheClassThatAreValid() {
        DataBaseHelper db = new DataBaseHelper(Host.app());
        row(db, "1", "Class 1", "Zeta", "z1", 1, 1);
        row(db, "2", "Class 1", "Alpha", "a1", 0, 1);
        row(db, "3", "Class 2", "Beta", "b2", 0, 1);
        row(db, "4", "Class 1", "Gamma", "g1", 0, 0);
        row(db, "5", "Class 1", "Delta", "d1", 0, 2);
        // Of the five rows, only ids 1 and 2 are Class 1 with valid equal to 1. Beta belongs to
        // another class, and Gamma (valid 0) and Delta (valid 2) show that valid must be exactly
        // 1, so the list holds two books.
        List<BookSelectionDetails> books = db.getBookSelectionDetails("Class 1");
        assertEquals(2, books.size());
        // downloaded books first, then by title
        assertEquals("z1", books.get(0).getBook_code());
        assertEquals("a1", books.get(1).getBook_code());
    }

    private static void signIn() {
        // This helper runs twice in the first test, and the second run is what returns cie1's paid
        // flag to false.
        PreferenceHelper.setbookbillinglistBlank();
        new BookBilling().setBookBillingArrayList();
    }

    private static void row(DataBaseHelper db, String id, String sClass, String title, String code, int downloaded, int valid) {
        // Only id, class, title, code and the downloaded and valid flags vary between rows; every
        // other column takes a fixed or code-derived value.
        db.InsertBookSelectionData(id, sClass, title, code, "3", "https://h/covers/" + code + ".png", "https://h/files/" + code + ".zip",
                code + ".zip", 1234, 1234, "2024-03-01 10:00:00", "2024-03-01 10:00:00", downloaded, valid,
                "https://h/web/" + code + ".html", "[{\"semester\":\"Term 1\"}]");
    }
}
