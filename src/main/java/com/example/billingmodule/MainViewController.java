/*
 * Keeps a gas-tank level that is saved between runs, plus in-memory flags for owned products, and
 * updates both from billing callbacks. The constructor reads the tank level from the activity's
 * private preferences. Both useGas and a successful consumption change the level and write it
 * back. The inner listener implements the billing manager's update interface and is exposed
 * through getUpdateListener. Its purchase callback maps each product ID to a flag, starts
 * consumption for the gas item and reports every product ID to the activity, and its consume
 * callback raises the tank by one up to the cap.
 */
package com.example.billingmodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.DrawableRes;

import com.android.billingclient.api.Purchase;
import com.example.billingmodule.billing.BillingManager;

import java.util.List;

/**
 * Keeps the gas tank level and the purchase state of all products, and updates them from
 * the {@link BillingManager} callbacks.
 */
public class MainViewController {
    private static final String TAG = "MainViewController";

    /**
     * Upper bound on the tank level; the consume callback never raises the level past it, and
     * isTankFull compares against it. TANK_RES_IDS holds TANK_MAX + 1 images, so levels 0 through
     * 4 each get their own gauge drawable.
     */
    private static final int TANK_MAX = 4;

    // Listener that's called when we finish querying the items and subscriptions we own
    private final UpdateListener mUpdateListener = new UpdateListener();

    /**
     * Becomes true when a purchase with the product ID "premium" appears, and nothing in this
     * class sets it back to false.
     */
    private boolean mIsPremium;

    /**
     * Subscription flags are cleared at the start of every purchase update and then rebuilt, so a
     * subscription that is missing from the latest list reads as not subscribed.
     */
    private boolean mGoldMonthly;
    private boolean mGoldYearly;

    /**
     * Per-product flags for the IDs "cie1" to "cie8". They start false for each new controller,
     * are not saved to preferences, and once set true they stay true for the life of this object.
     */
    private boolean mIsCIEOne;
    private boolean mIsCIETwo;
    private boolean mIsCIEThree;
    private boolean mIsCIEFour;
    private boolean mIsCIEFive;
    private boolean mIsCIESix;
    private boolean mIsCIESeven;
    private boolean mIsCIEEight;

    /**
     * Set from the product IDs "rd1" to "rd8", with the same lifetime as the flags above.
     */
    private boolean mIsRDOne;
    private boolean mIsRDTwo;
    private boolean mIsRDThree;
    private boolean mIsRDFour;
    private boolean mIsRDFive;
    private boolean mIsRDSix;
    private boolean mIsRDSeven;
    private boolean mIsRDEight;

    /**
     * Set from "pearls1" to "pearls5", "pearlslkg" and "pearlsukg".
     */
    private boolean mIsPearlsOne;
    private boolean mIsPearlsTwo;
    private boolean mIsPearlsThree;
    private boolean mIsPearlsFour;
    private boolean mIsPearlsFive;
    private boolean mIsPearlsLKG;
    private boolean mIsPearlsUKG;

    /**
     * Set from "mbbss1" to "mbbss5".
     */
    private boolean mIsMBBSSOne;
    private boolean mIsMBBSSTwo;
    private boolean mIsMBBSSThree;
    private boolean mIsMBBSSFour;
    private boolean mIsMBBSSFive;

    /**
     * Set from "nger1" to "nger8".
     */
    private boolean mIsNGEROne;
    private boolean mIsNGERTwo;
    private boolean mIsNGERThree;
    private boolean mIsNGERFour;
    private boolean mIsNGERFive;
    private boolean mIsNGERSix;
    private boolean mIsNGERSeven;
    private boolean mIsNGEREight;

    /**
     * Set from "lscience1" to "lscience8".
     */
    private boolean mIsLivingScienceOne;
    private boolean mIsLivingScienceTwo;
    private boolean mIsLivingScienceThree;
    private boolean mIsLivingScienceFour;
    private boolean mIsLivingScienceFive;
    private boolean mIsLivingScienceSix;
    private boolean mIsLivingScienceSeven;
    private boolean mIsLivingScienceEight;
    /**
     * Activity that supplies the preferences store, the billing manager, the alert dialogs, the
     * purchased-item callback and the UI refresh.
     */
    private BaseGamePlayActivity mActivity;

    /**
     * Current tank level, saved under the preference key "tank".
     */
    private int mTank;
    /**
     * Gauge images indexed by tank level: index 0 is the empty gauge and index 4 is the full one.
     */
    private static int[] TANK_RES_IDS = {R.drawable.gas0, R.drawable.gas1, R.drawable.gas2,
            R.drawable.gas3, R.drawable.gas4};

    /**
     * The tank level is loaded here, so the tank getters are valid as soon as the constructor
     * returns. Every purchase flag reads false until the first onPurchasesUpdated call arrives.
     */
    public MainViewController(BaseGamePlayActivity activity) {
        mActivity = activity;
        // Load game data
        loadData();
    }

    /**
     * The level drops and is saved on every call, with no check here; isTankEmpty tests <= 0, so
     * it still reports empty for any level at or below zero.
     */
    public void useGas() {
        mTank--;
        saveData();
        Log.d(TAG, "Tank is now: " + mTank);
    }

    /**
     * Returns the same listener instance every time, so the state it updates is this controller's
     * state.
     */
    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    public boolean isTankEmpty() {
        return mTank <= 0;
    }

    /**
     * Uses >= rather than ==, so any stored level at or above TANK_MAX counts as full.
     */
    public boolean isTankFull() {
        return mTank >= TANK_MAX;
    }

    public boolean isPremiumPurchased() {
        return mIsPremium;
    }

    public boolean isGoldMonthlySubscribed() {
        return mGoldMonthly;
    }

    public boolean isGoldYearlySubscribed() {
        return mGoldYearly;
    }

    /**
     * The ownership getters only read flags written by onPurchasesUpdated, so they reflect the
     * most recent purchase list this controller has seen.
     */
    public boolean isCIEOnePurchased() {
        return mIsCIEOne;
    }

    public boolean isCIETwoPurchased() {
        return mIsCIETwo;
    }

    public boolean isCIEThreePurchased() {
        return mIsCIEThree;
    }

    public boolean isCIEFourPurchased() {
        return mIsCIEFour;
    }

    public boolean isCIEFivePurchased() {
        return mIsCIEFive;
    }

    public boolean isCIESixPurchased() {
        return mIsCIESix;
    }

    public boolean isCIESevenPurchased() {
        return mIsCIESeven;
    }

    public boolean isCIEEightPurchased() {
        return mIsCIEEight;
    }

    public boolean isRDOnePurchased() {
        return mIsRDOne;
    }

    public boolean isRDTwoPurchased() {
        return mIsRDTwo;
    }

    public boolean isRDThreePurchased() {
        return mIsRDThree;
    }

    public boolean isRDFourPurchased() {
        return mIsRDFour;
    }

    public boolean isRDFivePurchased() {
        return mIsRDFive;
    }

    public boolean isRDSixPurchased() {
        return mIsRDSix;
    }

    public boolean isRDSevenPurchased() {
        return mIsRDSeven;
    }

    public boolean isRDEightPurchased() {
        return mIsRDEight;
    }

    public boolean isPearlsOnePurchased() {
        return mIsPearlsOne;
    }

    public boolean isPearlsTwoPurchased() {
        return mIsPearlsTwo;
    }

    public boolean isPearlsThreePurchased() {
        return mIsPearlsThree;
    }

    public boolean isPearlsFourPurchased() {
        return mIsPearlsFour;
    }

    public boolean isPearlsFivePurchased() {
        return mIsPearlsFive;
    }

    public boolean isPearlsLKGPurchased() {
        return mIsPearlsLKG;
    }

    public boolean isPearlsUKGPurchased() {
        return mIsPearlsUKG;
    }

    public boolean isMBBSSOnePurchased() {
        return mIsMBBSSOne;
    }

    public boolean isMBBSSTwoPurchased() {
        return mIsMBBSSTwo;
    }

    public boolean isMBBSSThreePurchased() {
        return mIsMBBSSThree;
    }

    public boolean isMBBSSFourPurchased() {
        return mIsMBBSSFour;
    }

    public boolean isMBBSSFivePurchased() {
        return mIsMBBSSFive;
    }

    public boolean isNGEROnePurchased() {
        return mIsNGEROne;
    }

    public boolean isNGERTwoPurchased() {
        return mIsNGERTwo;
    }

    public boolean isNGERThreePurchased() {
        return mIsNGERThree;
    }

    public boolean isNGERFourPurchased() {
        return mIsNGERFour;
    }

    public boolean isNGERFivePurchased() {
        return mIsNGERFive;
    }

    public boolean isNGERSixPurchased() {
        return mIsNGERSix;
    }

    public boolean isNGERSevenPurchased() {
        return mIsNGERSeven;
    }

    public boolean isNGEREightPurchased() {
        return mIsNGEREight;
    }

    public boolean isLivingScienceOnePurchased() {
        return mIsLivingScienceOne;
    }

    public boolean isLivingScienceTwoPurchased() {
        return mIsLivingScienceTwo;
    }

    public boolean isLivingScienceThreePurchased() {
        return mIsLivingScienceThree;
    }

    public boolean isLivingScienceFourPurchased() {
        return mIsLivingScienceFour;
    }

    public boolean isLivingScienceFivePurchased() {
        return mIsLivingScienceFive;
    }

    public boolean isLivingScienceSixPurchased() {
        return mIsLivingScienceSix;
    }

    public boolean isLivingScienceSevenPurchased() {
        return mIsLivingScienceSeven;
    }

    public boolean isLivingScienceEightPurchased() {
        return mIsLivingScienceEight;
    }

    /** Gets the resource ID to use for drawing the gas gauge based on how many gallons of gas
     * we have in our "tank".
     * @return The resource ID.
     */
    @DrawableRes public int getTankResId() {
        // Levels above the last index are clamped to the full gauge. For example, mTank 3 gives
        // index 3 (gas3), and mTank 6 gives index 4 (gas4).
        int index = mTank >= TANK_RES_IDS.length ? TANK_RES_IDS.length - 1 : mTank;
        return TANK_RES_IDS[index];
    }

    private void saveData() {

        /*
         * WARNING: on a real application, we recommend you save data in a secure way to
         * prevent tampering. For simplicity in this sample, we simply store the data using a
         * SharedPreferences.
         */

        SharedPreferences.Editor spe = mActivity.getPreferences(Context.MODE_PRIVATE).edit();
        spe.putInt("tank", mTank);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later loadData in the same process sees the new value.
        spe.apply();
        Log.d(TAG, "Saved data: tank = " + String.valueOf(mTank));
    }

    private void loadData() {
        SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
        // With no saved value, such as on a first run, the tank starts at 2 of 4.
        mTank = sp.getInt("tank", 2);
        Log.d(TAG, "Loaded data: tank = " + String.valueOf(mTank));
    }

    /**
     * Non-static inner class, so the callbacks read and write the controller's fields directly.
     * The private constructor leaves the field initializer as the only place that creates it.
     */
    class UpdateListener implements BillingManager.BillingUpdatesListener {
        private UpdateListener() {}

        @Override
        public void onBillingClientSetupFinished() {
            // Tells the activity that billing setup has finished; this listener keeps no state of
            // its own for setup.
            mActivity.onBillingManagerSetupFinished();
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

            // Note: We know this is the SKU_GAS, because it's the only one we consume, so we don't
            // check if token corresponding to the expected sku was consumed.
            // If you have more than one sku, you probably need to validate that the token matches
            // the SKU you expect.
            // It could be done by maintaining a map (updating it every time you call consumeAsync)
            // of all tokens into SKUs which were scheduled to be consumed and then looking through
            // it here to check which SKU corresponds to a consumed token.
            // A result of 0 means the consumption succeeded
            if (result == 0) {
                // Successfully consumed, so we apply the effects of the item in our
                // game world's logic, which in our case means filling the gas tank a bit
                Log.d(TAG, "Consumption successful. Provisioning.");
                // Adds one unless the tank is already at the cap. For example, 3 becomes 4, and 4
                // stays 4.
                mTank = mTank == TANK_MAX ? TANK_MAX : mTank + 1;
                saveData();
                // Saves before alerting, so the new level is stored even if the dialog is never
                // shown; the alert receives the new level as its argument.
                mActivity.alert(R.string.alert_fill_gas, mTank);
            }
            else {
                // On a non-zero result the tank is left unchanged and nothing is saved; the raw
                // result code is passed to the error alert.
                mActivity.alert(R.string.alert_error_consuming, result);
            }
            // Runs on both the success path and the failure path, so the screen is redrawn after
            // every consumption attempt.
            mActivity.showRefreshedUi();
            Log.d(TAG, "End consumption flow.");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Only the subscription flags are reset before the loop. An empty purchase list
            // therefore clears them, leaves every other flag as it was, and still triggers the UI
            // refresh.
            mGoldMonthly = false;
            mGoldYearly = false;
            for (Purchase purchase : purchases) {
                // SKUs not listed here match no case and set no flag, but they still reach
                // addPurchasedBook below.
                switch (purchase.getSkus().get(0)) {
                    // Only the first product ID of each purchase is examined, both here and in the
                    // addPurchasedBook call below.
                    case "gold_monthly":
                        mGoldMonthly = true;
                        break;
                    case "gold_yearly":
                        mGoldYearly = true;
                        break;
                    case "cie1":
                        mIsCIEOne = true;
                        break;
                    case "cie2":
                        mIsCIETwo = true;
                        break;
                    case "cie3":
                        mIsCIEThree = true;
                        break;
                    case "cie4":
                        mIsCIEFour = true;
                        break;
                    case "cie5":
                        mIsCIEFive = true;
                        break;
                    case "cie6":
                        mIsCIESix = true;
                        break;
                    case "cie7":
                        mIsCIESeven = true;
                        break;
                    case "cie8":
                        mIsCIEEight = true;
                        break;
                    case "rd1":
                        mIsRDOne = true;
                        break;
                    case "rd2":
                        mIsRDTwo = true;
                        break;
                    case "rd3":
                        mIsRDThree = true;
                        break;
                    case "rd4":
                        mIsRDFour = true;
                        break;
                    case "rd5":
                        mIsRDFive = true;
                        break;
                    case "rd6":
                        mIsRDSix = true;
                        break;
                    case "rd7":
                        mIsRDSeven = true;
                        break;
                    case "rd8":
                        mIsRDEight = true;
                        break;
                    case "pearls1":
                        mIsPearlsOne = true;
                        break;
                    case "pearls2":
                        mIsPearlsTwo = true;
                        break;
                    case "pearls3":
                        mIsPearlsThree = true;
                        break;
                    case "pearls4":
                        mIsPearlsFour = true;
                        break;
                    case "pearls5":
                        mIsPearlsFive = true;
                        break;
                    case "pearlslkg":
                        mIsPearlsLKG = true;
                        break;
                    case "pearlsukg":
                        mIsPearlsUKG = true;
                        break;
                    case "mbbss1":
                        mIsMBBSSOne = true;
                        break;
                    case "mbbss2":
                        mIsMBBSSTwo = true;
                        break;
                    case "mbbss3":
                        mIsMBBSSThree = true;
                        break;
                    case "mbbss4":
                        mIsMBBSSFour = true;
                        break;
                    case "mbbss5":
                        mIsMBBSSFive = true;
                        break;
                    case "nger1":
                        mIsNGEROne = true;
                        break;
                    case "nger2":
                        mIsNGERTwo = true;
                        break;
                    case "nger3":
                        mIsNGERThree = true;
                        break;
                    case "nger4":
                        mIsNGERFour = true;
                        break;
                    case "nger5":
                        mIsNGERFive = true;
                        break;
                    case "nger6":
                        mIsNGERSix = true;
                        break;
                    case "nger7":
                        mIsNGERSeven = true;
                        break;
                    case "nger8":
                        mIsNGEREight = true;
                        break;
                    case "lscience1":
                        mIsLivingScienceOne = true;
                        break;
                    case "lscience2":
                        mIsLivingScienceTwo = true;
                        break;
                    case "lscience3":
                        mIsLivingScienceThree = true;
                        break;
                    case "lscience4":
                        mIsLivingScienceFour = true;
                        break;
                    case "lscience5":
                        mIsLivingScienceFive = true;
                        break;
                    case "lscience6":
                        mIsLivingScienceSix = true;
                        break;
                    case "lscience7":
                        mIsLivingScienceSeven = true;
                        break;
                    case "lscience8":
                        mIsLivingScienceEight = true;
                        break;
                    case "gas":
                        // We should consume the purchase and fill up the tank once consumed
                        Log.d(TAG, "We have gas. Consuming it.");
                        // Consumption is only started here. The tank is filled later, in
                        // onConsumeFinished, and only if that call reports result 0.
                        mActivity.getBillingManager()
                                .consumeAsync(purchase.getPurchaseToken());
                        break;
                    case "premium":
                        // User bought the premium upgrade!
                        Log.d(TAG, "You are Premium! Congratulations!!!");
                        // Unlike the subscription flags, this flag is never reset at the top of
                        // the method, so it stays true after later updates.
                        mIsPremium = true;
                        break;
                }
                // Runs for every purchase after the switch, including gas, premium and
                // subscription purchases.
                mActivity.addPurchasedBook(purchase.getSkus().get(0));

            }
            // The UI is refreshed once, after all purchases have been processed.
            mActivity.showRefreshedUi();
        }
    }
}
