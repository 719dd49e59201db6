/*
 * Adds nothing to UiManagingDelegate; the constructor only passes the billing provider up to the
 * base.
 */
package com.example.billingmodule.skulist.row.Raindrops;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class RDSeven extends UiManagingDelegate {
    public RDSeven(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
