/*
 * Adds nothing to UiManagingDelegate; the constructor only passes the billing provider up to the
 * base.
 */
package com.example.billingmodule.skulist.row.NGER;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class NGERThree extends UiManagingDelegate {
    public NGERThree(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
