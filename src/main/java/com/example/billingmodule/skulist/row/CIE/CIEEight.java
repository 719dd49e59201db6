/*
 * Adds nothing to UiManagingDelegate; the constructor only passes the billing provider up to the
 * base.
 */
package com.example.billingmodule.skulist.row.CIE;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class CIEEight extends UiManagingDelegate {
    public CIEEight(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
