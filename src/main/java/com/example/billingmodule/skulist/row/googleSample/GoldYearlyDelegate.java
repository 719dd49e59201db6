/*
 * Delegate for the yearly gold row. It binds and buys exactly like the base class but reports the
 * billing type "subs" instead of "inapp".
 */
package com.example.billingmodule.skulist.row.googleSample;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class GoldYearlyDelegate extends UiManagingDelegate {
    public GoldYearlyDelegate(BillingProvider billingProvider) {
        super(billingProvider);
    }

    @Override
    public String getType() {
        return "subs";
    }
}
