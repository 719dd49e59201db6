/*
 * Adds nothing to UiManagingDelegate; the constructor only passes the billing provider up to the
 * base.
 */
package com.example.billingmodule.skulist.row.CIE;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class CIEThree extends UiManagingDelegate {
    public CIEThree(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
