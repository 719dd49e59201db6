/*
 * Delegate for the premium row; it adds nothing, so it binds, buys and reports "inapp" like the
 * base class.
 */
package com.example.billingmodule.skulist.row.googleSample;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class PremiumDelegate extends UiManagingDelegate {
    public PremiumDelegate(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
