/*
 * Adds nothing to UiManagingDelegate; the constructor only passes the billing provider to the
 * base.
 */
package com.example.billingmodule.skulist.row.NGER;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class NGERTwo extends UiManagingDelegate {
    public NGERTwo(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
