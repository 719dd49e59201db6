/*
 * Adds nothing to UiManagingDelegate; the constructor only passes the billing provider to the
 * base.
 */
package com.example.billingmodule.skulist.row.CIE;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class CIEFour extends UiManagingDelegate {
    public CIEFour(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
