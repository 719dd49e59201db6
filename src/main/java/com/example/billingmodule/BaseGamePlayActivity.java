/*
 * Hosts the purchase fragment for one product id and acts as its BillingProvider. onCreate adds
 * the fragment, then builds the view controller and a BillingManager wired to the controller's
 * update listener, so the billing connection starts as the screen opens.
 * onBillingManagerSetupFinished and showRefreshedUi forward to that same fragment instance.
 * isPurchased answers from flags held by the controller, and onDestroy closes the billing
 * connection.
 */
package com.example.billingmodule;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.billingmodule.billing.BillingManager;
import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.AcquireFragment;

import java.util.ArrayList;

/**
 * Purchase screen for one book (extra "BOOK_NAME", the product id). Product ids of the purchases
 * the billing client delivers are collected in {@link #purchasedBooks}, which AcquireFragment
 * returns to the caller.
 */
public class BaseGamePlayActivity extends AppCompatActivity implements BillingProvider {
    /**
     * addPurchasedBook keeps entries distinct by checking contains first; direct writes to this
     * public list bypass that check.
     */
    public ArrayList<String> purchasedBooks = new ArrayList<>();

    /**
     * Created in onCreate; its update listener feeds the billing manager and its flags answer
     * isPurchased.
     */
    private MainViewController mViewController;
    /**
     * Null until onCreate runs, so getBillingManager returns null before then; released in
     * onDestroy.
     */
    private BillingManager mBillingManager;
    /**
     * Kept so setup and refresh calls reach the exact fragment that was placed in the container.
     */
    private AcquireFragment mAcquireFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_game_play);
        // The fragment brings its own toolbar.
        getSupportActionBar().hide();
        // The fragment exists before the manager, whose setup callback hands it the provider.
        mAcquireFragment = AcquireFragment.newInstance(getIntent().getStringExtra("BOOK_NAME"));
        // replace swaps out any fragment already in acquire_container, such as one restored after
        // re-creation, instead of adding a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.acquire_container, mAcquireFragment).commit();
        // The controller must exist before the manager, because its update listener is passed in
        // and the manager's constructor starts connecting at once.
        mViewController = new MainViewController(this);
        mBillingManager = new BillingManager(this, mViewController.getUpdateListener());
    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection before the activity itself is torn down.
        mBillingManager.destroy();
        super.onDestroy();
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * Hands this activity to the fragment as the provider, giving it the manager, the owned-state
     * lookup and the alert dialog.
     */
    public void onBillingManagerSetupFinished() {
        mAcquireFragment.onManagerReady(this);
    }

    /**
     * Asks the fragment to redraw so its rows reflect any owned state that changed.
     */
    public void showRefreshedUi() {
        mAcquireFragment.refreshUI();
    }

    /** Called for every delivered purchase; each product id is kept once. */
    public void addPurchasedBook(String sku) {
        // Example: delivering "cie1" twice leaves a single entry; contains is a linear scan of the
        // list.
        if (!purchasedBooks.contains(sku)) {
            purchasedBooks.add(sku);
        }
    }

    @Override
    public void alert(@StringRes int messageId, Object... args) {
        // The message is a string resource formatted with args; the OK button has no listener, so
        // it only closes the dialog.
        new AlertDialog.Builder(this).setMessage(getString(messageId, args))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public boolean isPurchased(String sku) {
        // Each known product id maps to one controller flag, for example "pearlslkg" to
        // isPearlsLKGPurchased. A null sku throws NullPointerException in the string switch.
        MainViewController c = mViewController;
        switch (sku) {
            case "gas": return c.isTankFull();
            case "premium": return c.isPremiumPurchased();
            case "gold_monthly": return c.isGoldMonthlySubscribed();
            case "gold_yearly": return c.isGoldYearlySubscribed();
            case "cie1": return c.isCIEOnePurchased();
            case "cie2": return c.isCIETwoPurchased();
            case "cie3": return c.isCIEThreePurchased();
            case "cie4": return c.isCIEFourPurchased();
            case "cie5": return c.isCIEFivePurchased();
            case "cie6": return c.isCIESixPurchased();
            case "cie7": return c.isCIESevenPurchased();
            case "cie8": return c.isCIEEightPurchased();
            case "rd1": return c.isRDOnePurchased();
            case "rd2": return c.isRDTwoPurchased();
            case "rd3": return c.isRDThreePurchased();
            case "rd4": return c.isRDFourPurchased();
            case "rd5": return c.isRDFivePurchased();
            case "rd6": return c.isRDSixPurchased();
            case "rd7": return c.isRDSevenPurchased();
            case "rd8": return c.isRDEightPurchased();
            case "pearls1": return c.isPearlsOnePurchased();
            case "pearls2": return c.isPearlsTwoPurchased();
            case "pearls3": return c.isPearlsThreePurchased();
            case "pearls4": return c.isPearlsFourPurchased();
            case "pearls5": return c.isPearlsFivePurchased();
            case "pearlslkg": return c.isPearlsLKGPurchased();
            case "pearlsukg": return c.isPearlsUKGPurchased();
            case "mbbss1": return c.isMBBSSOnePurchased();
            case "mbbss2": return c.isMBBSSTwoPurchased();
            case "mbbss3": return c.isMBBSSThreePurchased();
            case "mbbss4": return c.isMBBSSFourPurchased();
            case "mbbss5": return c.isMBBSSFivePurchased();
            case "nger1": return c.isNGEROnePurchased();
            case "nger2": return c.isNGERTwoPurchased();
            case "nger3": return c.isNGERThreePurchased();
            case "nger4": return c.isNGERFourPurchased();
            case "nger5": return c.isNGERFivePurchased();
            case "nger6": return c.isNGERSixPurchased();
            case "nger7": return c.isNGERSevenPurchased();
            case "nger8": return c.isNGEREightPurchased();
            case "lscience1": return c.isLivingScienceOnePurchased();
            case "lscience2": return c.isLivingScienceTwoPurchased();
            case "lscience3": return c.isLivingScienceThreePurchased();
            case "lscience4": return c.isLivingScienceFourPurchased();
            case "lscience5": return c.isLivingScienceFivePurchased();
            case "lscience6": return c.isLivingScienceSixPurchased();
            case "lscience7": return c.isLivingScienceSevenPurchased();
            case "lscience8": return c.isLivingScienceEightPurchased();
            // Any other id, such as "cie9", counts as not purchased.
            default: return false;
        }
    }
}
