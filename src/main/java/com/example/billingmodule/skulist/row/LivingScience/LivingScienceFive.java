/*
 * Adds nothing to UiManagingDelegate; the constructor only passes the given billing provider up to
 * the base.
 */
package com.example.billingmodule.skulist.row.LivingScience;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class LivingScienceFive extends UiManagingDelegate {
    public LivingScienceFive(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
