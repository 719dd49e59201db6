package com.raldebex.apptivelearnplus.inAppBilling;

import com.raldebex.apptivelearnplus.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One book code with its paid flag. The static list mirrors the list that PreferenceHelper stores,
 * and that store is the source of truth.
 */
public class BookBilling {

    static ArrayList<BookBilling> bookBillingArrayList = new ArrayList<>();
    static LinkedHashMap<String, ArrayList<BookBilling>> stringListHashMap = new LinkedHashMap<>();

    boolean paidstatus;
    String bookname;

    public BookBilling(boolean paidstatus, String bookname) {
        this.paidstatus = paidstatus;
        this.bookname = bookname;
    }

    public BookBilling() {
    }

    public boolean isPaidstatus() {
        return paidstatus;
    }

    public String getBookname() {
        return bookname;
    }

    public void setPaidstatus(boolean paidstatus) {
        this.paidstatus = paidstatus;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    /**
     * Reloads the stored list on each call. Returns the paid flag of the first entry whose name
     * equals bookname, or false when no entry matches.
     */
    public static boolean returnbookBillingstatus(String bookname) {
        bookBillingArrayList.clear();
        bookBillingArrayList = PreferenceHelper.getbookbillinglist();
        for (int i = 0; i < bookBillingArrayList.size(); i++) {
            BookBilling bb = bookBillingArrayList.get(i);
            if (bb.getBookname().equals(bookname)) {
                return bb.isPaidstatus();
            }
        }
        return false;
    }

    /**
     * True when the code appears in the stored list at all, whatever its paid flag.
     */
    public static boolean returnbookFoundOrNot(String book_code) {
        bookBillingArrayList.clear();
        bookBillingArrayList = PreferenceHelper.getbookbillinglist();
        for (int i = 0; i < bookBillingArrayList.size(); i++) {
            if (bookBillingArrayList.get(i).getBookname().equals(book_code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists every known book code as unpaid, then persists the whole list. Appending order sets
     * each entry's index, and that index is what setBookBillingstatus later passes to
     * PreferenceHelper.
     */
    public void setBookBillingArrayList() {

        bookBillingArrayList = new ArrayList<>();
        bookBillingArrayList.add(new BookBilling(false, "s1_bk1"));
        bookBillingArrayList.add(new BookBilling(false, "cie1"));
        bookBillingArrayList.add(new BookBilling(false, "cie2"));
        bookBillingArrayList.add(new BookBilling(false, "cie3"));
        bookBillingArrayList.add(new BookBilling(false, "cie4"));
        bookBillingArrayList.add(new BookBilling(false, "cie5"));
        bookBillingArrayList.add(new BookBilling(false, "cie6"));
        bookBillingArrayList.add(new BookBilling(false, "cie7"));
        bookBillingArrayList.add(new BookBilling(false, "cie8"));
        bookBillingArrayList.add(new BookBilling(false, "rd1"));
        bookBillingArrayList.add(new BookBilling(false, "rd2"));
        bookBillingArrayList.add(new BookBilling(false, "rd3"));
        bookBillingArrayList.add(new BookBilling(false, "rd4"));
        bookBillingArrayList.add(new BookBilling(false, "rd5"));
        bookBillingArrayList.add(new BookBilling(false, "rd6"));
        bookBillingArrayList.add(new BookBilling(false, "rd7"));
        bookBillingArrayList.add(new BookBilling(false, "rd8"));
        bookBillingArrayList.add(new BookBilling(false, "pearls1"));
        bookBillingArrayList.add(new BookBilling(false, "pearls2"));
        bookBillingArrayList.add(new BookBilling(false, "pearls3"));
        bookBillingArrayList.add(new BookBilling(false, "pearls4"));
        bookBillingArrayList.add(new BookBilling(false, "pearls5"));
        bookBillingArrayList.add(new BookBilling(false, "pearlslkg"));
        bookBillingArrayList.add(new BookBilling(false, "pearlsukg"));
        bookBillingArrayList.add(new BookBilling(false, "mbbss1"));
        bookBillingArrayList.add(new BookBilling(false, "mbbss2"));
        bookBillingArrayList.add(new BookBilling(false, "mbbss3"));
        bookBillingArrayList.add(new BookBilling(false, "mbbss4"));
        bookBillingArrayList.add(new BookBilling(false, "mbbss5"));
        bookBillingArrayList.add(new BookBilling(false, "nger1"));
        bookBillingArrayList.add(new BookBilling(false, "nger2"));
        bookBillingArrayList.add(new BookBilling(false, "nger3"));
        bookBillingArrayList.add(new BookBilling(false, "nger4"));
        bookBillingArrayList.add(new BookBilling(false, "nger5"));
        bookBillingArrayList.add(new BookBilling(false, "nger6"));
        bookBillingArrayList.add(new BookBilling(false, "nger7"));
        bookBillingArrayList.add(new BookBilling(false, "nger8"));
        bookBillingArrayList.add(new BookBilling(false, "lscience1"));
        bookBillingArrayList.add(new BookBilling(false, "lscience2"));
        bookBillingArrayList.add(new BookBilling(false, "lscience3"));
        bookBillingArrayList.add(new BookBilling(false, "lscience4"));
        bookBillingArrayList.add(new BookBilling(false, "lscience5"));
        bookBillingArrayList.add(new BookBilling(false, "lscience6"));
        bookBillingArrayList.add(new BookBilling(false, "lscience7"));
        bookBillingArrayList.add(new BookBilling(false, "lscience8"));
        PreferenceHelper.setbookbillinglist(bookBillingArrayList);
    }

    /**
     * Updates every stored entry named bookname and hands PreferenceHelper its position in the
     * loaded list. If no entry matches, nothing is written.
     */
    public static void setBookBillingstatus(boolean bookpaidstatus, String bookname) {
        bookBillingArrayList.clear();
        bookBillingArrayList = PreferenceHelper.getbookbillinglist();
        for (int i = 0; i < bookBillingArrayList.size(); i++) {
            BookBilling bb = bookBillingArrayList.get(i);
            if (bb.getBookname().equals(bookname)) {
                bb.setPaidstatus(bookpaidstatus);
                PreferenceHelper.setBookBillingstatus(i, bb);
            }
        }
    }
}
