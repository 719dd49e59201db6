/*
 * Delegate for the gas product row; it keeps the base class's in-app billing type and its binding
 * and buying behaviour.
 */
package com.example.billingmodule.skulist.row.googleSample;

import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.UiManagingDelegate;

public class GasDelegate extends UiManagingDelegate {
    public GasDelegate(BillingProvider billingProvider) {
        super(billingProvider);
    }
}
