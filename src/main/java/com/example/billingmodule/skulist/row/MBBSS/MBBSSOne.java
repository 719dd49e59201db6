/*
 * Adds nothing to UiManagingDelegate; the constructor only passes the billing provider up to the
 * base.
 */
package com.example.billingmodule.skulist.row.MBBSS;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class MBBSSOne extends UiManagingDelegate {
    public MBBSSOne(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
