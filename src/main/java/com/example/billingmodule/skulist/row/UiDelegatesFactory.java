/*
 * Keeps one UiManagingDelegate per SKU, each built with the same BillingProvider, and routes list
 * work through that map. getSkuList selects the SKUs whose delegate reports a given billing type.
 * onBindViewHolder and onButtonClicked hand a row to the delegate registered under the row's SKU.
 * The map is filled only in the constructor, so the 48 keys set there are all the SKUs this class
 * can list or dispatch.
 */
package com.example.billingmodule.skulist.row;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.CIE.CIEEight;
import com.example.billingmodule.skulist.row.CIE.CIEFive;
import com.example.billingmodule.skulist.row.CIE.CIEFour;
import com.example.billingmodule.skulist.row.CIE.CIEOne;
import com.example.billingmodule.skulist.row.CIE.CIESeven;
import com.example.billingmodule.skulist.row.CIE.CIESix;
import com.example.billingmodule.skulist.row.CIE.CIEThree;
import com.example.billingmodule.skulist.row.CIE.CIETwo;
import com.example.billingmodule.skulist.row.LivingScience.LivingScienceEight;
import com.example.billingmodule.skulist.row.LivingScience.LivingScienceFive;
import com.example.billingmodule.skulist.row.LivingScience.LivingScienceFour;
import com.example.billingmodule.skulist.row.LivingScience.LivingScienceOne;
import com.example.billingmodule.skulist.row.LivingScience.LivingScienceSeven;
import com.example.billingmodule.skulist.row.LivingScience.LivingScienceSix;
import com.example.billingmodule.skulist.row.LivingScience.LivingScienceThree;
import com.example.billingmodule.skulist.row.LivingScience.LivingScienceTwo;
import com.example.billingmodule.skulist.row.MBBSS.MBBSSFive;
import com.example.billingmodule.skulist.row.MBBSS.MBBSSFour;
import com.example.billingmodule.skulist.row.MBBSS.MBBSSOne;
import com.example.billingmodule.skulist.row.MBBSS.MBBSSThree;
import com.example.billingmodule.skulist.row.MBBSS.MBBSSTwo;
import com.example.billingmodule.skulist.row.NGER.NGEREight;
import com.example.billingmodule.skulist.row.NGER.NGERFive;
import com.example.billingmodule.skulist.row.NGER.NGERFour;
import com.example.billingmodule.skulist.row.NGER.NGEROne;
import com.example.billingmodule.skulist.row.NGER.NGERSeven;
import com.example.billingmodule.skulist.row.NGER.NGERSix;
import com.example.billingmodule.skulist.row.NGER.NGERThree;
import com.example.billingmodule.skulist.row.NGER.NGERTwo;
import com.example.billingmodule.skulist.row.Pearls.PearlsFive;
import com.example.billingmodule.skulist.row.Pearls.PearlsFour;
import com.example.billingmodule.skulist.row.Pearls.PearlsLKG;
import com.example.billingmodule.skulist.row.Pearls.PearlsOne;
import com.example.billingmodule.skulist.row.Pearls.PearlsThree;
import com.example.billingmodule.skulist.row.Pearls.PearlsTwo;
import com.example.billingmodule.skulist.row.Pearls.PearlsUKG;
import com.example.billingmodule.skulist.row.Raindrops.RDEight;
import com.example.billingmodule.skulist.row.Raindrops.RDFive;
import com.example.billingmodule.skulist.row.Raindrops.RDFour;
import com.example.billingmodule.skulist.row.Raindrops.RDOne;
import com.example.billingmodule.skulist.row.Raindrops.RDSeven;
import com.example.billingmodule.skulist.row.Raindrops.RDSix;
import com.example.billingmodule.skulist.row.Raindrops.RDThree;
import com.example.billingmodule.skulist.row.Raindrops.RDTwo;
import com.example.billingmodule.skulist.row.googleSample.GasDelegate;
import com.example.billingmodule.skulist.row.googleSample.GoldMonthlyDelegate;
import com.example.billingmodule.skulist.row.googleSample.GoldYearlyDelegate;
import com.example.billingmodule.skulist.row.googleSample.PremiumDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class adds UI specific logic to the SKUs.
 */
public class UiDelegatesFactory {
    /**
     * Keys are SKU IDs matched by exact string; being a HashMap, it keeps no insertion order, and
     * putting an existing key again would replace the earlier delegate.
     */
    private final Map<String, UiManagingDelegate> uiDelegates = new HashMap<>();

    /**
     * Every delegate receives the same provider. A product can only be listed and dispatched if
     * its SKU is added here, since both the SKU lists and the row dispatch read this map.
     */
    public UiDelegatesFactory(BillingProvider billingProvider) {
        // The key must equal the SKU that a row later reports through getSku(), or dispatch for
        // that row finds no delegate.
        uiDelegates.put("gas", new GasDelegate(billingProvider));

        uiDelegates.put("gold_monthly", new GoldMonthlyDelegate(billingProvider));

        uiDelegates.put("gold_yearly", new GoldYearlyDelegate(billingProvider));

        uiDelegates.put("premium", new PremiumDelegate(billingProvider));

        // Each series registers one delegate class per key, cie1 to cie8 here; the series below
        // follow the same key pattern with their own prefixes.
        uiDelegates.put("cie1", new CIEOne(billingProvider));

        uiDelegates.put("cie2", new CIETwo(billingProvider));

        uiDelegates.put("cie3", new CIEThree(billingProvider));

        uiDelegates.put("cie4", new CIEFour(billingProvider));

        uiDelegates.put("cie5", new CIEFive(billingProvider));

        uiDelegates.put("cie6", new CIESix(billingProvider));

        uiDelegates.put("cie7", new CIESeven(billingProvider));

        uiDelegates.put("cie8", new CIEEight(billingProvider));

        //Raindrops

        uiDelegates.put("rd1", new RDOne(billingProvider));

        uiDelegates.put("rd2", new RDTwo(billingProvider));

        uiDelegates.put("rd3", new RDThree(billingProvider));

        uiDelegates.put("rd4", new RDFour(billingProvider));

        uiDelegates.put("rd5", new RDFive(billingProvider));

        uiDelegates.put("rd6", new RDSix(billingProvider));

        uiDelegates.put("rd7", new RDSeven(billingProvider));

        uiDelegates.put("rd8", new RDEight(billingProvider));


        //PEARLS
        uiDelegates.put("pearls1", new PearlsOne(billingProvider));

        uiDelegates.put("pearls2", new PearlsTwo(billingProvider));

        uiDelegates.put("pearls3", new PearlsThree(billingProvider));

        uiDelegates.put("pearls4", new PearlsFour(billingProvider));

        uiDelegates.put("pearls5", new PearlsFive(billingProvider));

        // The pearls series has seven keys: pearls1 to pearls5 plus pearlslkg and pearlsukg.
        uiDelegates.put("pearlslkg", new PearlsLKG(billingProvider));

        uiDelegates.put("pearlsukg", new PearlsUKG(billingProvider));

        //MBBSS
        uiDelegates.put("mbbss1", new MBBSSOne(billingProvider));

        uiDelegates.put("mbbss2", new MBBSSTwo(billingProvider));

        uiDelegates.put("mbbss3", new MBBSSThree(billingProvider));

        uiDelegates.put("mbbss4", new MBBSSFour(billingProvider));

        // The mbbss series stops at 5, unlike the eight-key series around it.
        uiDelegates.put("mbbss5", new MBBSSFive(billingProvider));

        //NGER

        uiDelegates.put("nger1", new NGEROne(billingProvider));

        uiDelegates.put("nger2", new NGERTwo(billingProvider));

        uiDelegates.put("nger3", new NGERThree(billingProvider));

        uiDelegates.put("nger4", new NGERFour(billingProvider));

        uiDelegates.put("nger5", new NGERFive(billingProvider));

        uiDelegates.put("nger6", new NGERSix(billingProvider));

        uiDelegates.put("nger7", new NGERSeven(billingProvider));

        uiDelegates.put("nger8", new NGEREight(billingProvider));


        //Living Science

        uiDelegates.put("lscience1", new LivingScienceOne(billingProvider));

        uiDelegates.put("lscience2", new LivingScienceTwo(billingProvider));

        uiDelegates.put("lscience3", new LivingScienceThree(billingProvider));

        uiDelegates.put("lscience4", new LivingScienceFour(billingProvider));

        uiDelegates.put("lscience5", new LivingScienceFive(billingProvider));

        uiDelegates.put("lscience6", new LivingScienceSix(billingProvider));

        uiDelegates.put("lscience7", new LivingScienceSeven(billingProvider));

        uiDelegates.put("lscience8", new LivingScienceEight(billingProvider));

    }

    /**
     * Get related skus of a given type.
     *
     * @param billingType Can be inApp or subscription.
     * @return List of skus of a given billing type.
     */
    public final List<String> getSkuList(String billingType) {
        // Scans every entry and compares each delegate's getType() with equals, so a match needs
        // exact case and getType() must not return null. The result follows HashMap iteration
        // order, not the constructor's order, is empty when no delegate has the type, and is a
        // fresh list on each call.
        List<String> result = new ArrayList<>();
        for (String sku : uiDelegates.keySet()) {
            // The key comes from keySet, so get cannot return null here.
            if (uiDelegates.get(sku).getType().equals(billingType)) {
                result.add(sku);
            }
        }
        return result;
    }

    /**
     * Update the ViewHolder based on the given data row.
     *  @param data Data row.
     * @param holder ViewHolder to be updated.
     */
    public void onBindViewHolder(SkuRowData data, RowViewHolder holder) {
        // Precondition: data.getSku() must be a key registered in the constructor; otherwise get
        // returns null and this call throws NullPointerException.
        uiDelegates.get(data.getSku()).onBindViewHolder(data, holder);
    }

    public void onButtonClicked(SkuRowData data) {
        // Same lookup rule as onBindViewHolder; the delegate receives the row data rather than a
        // position, so the caller must already have resolved the position to its row.
        uiDelegates.get(data.getSku()).onButtonClicked(data);
    }
}
