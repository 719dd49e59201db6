/*
 * Adds nothing to UiManagingDelegate; the constructor only passes the billing provider up to the
 * base.
 */
package com.example.billingmodule.skulist.row.Pearls;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class PearlsFour extends UiManagingDelegate {
    public PearlsFour(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
