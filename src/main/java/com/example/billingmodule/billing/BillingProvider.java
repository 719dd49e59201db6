package com.example.billingmodule.billing;

import androidx.annotation.StringRes;

/**
 * Gives the purchase screen access to the {@link BillingManager}, to the owned state of a product
 * and to a message dialog.
 */
public interface BillingProvider {
    BillingManager getBillingManager();

    /** True only when a purchase in the PURCHASED state was delivered for this SKU. */
    boolean isPurchased(String sku);

    void alert(@StringRes int messageId, Object... args);
}
