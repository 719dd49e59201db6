package com.example.billingmodule.skulist.row;

import com.example.billingmodule.R;
import com.example.billingmodule.billing.BillingProvider;

/**
 * Binds a product row and handles its button. Products differ only in SKU (carried by the row)
 * and billing type: in-app unless a subclass says "subs".
 */
public abstract class UiManagingDelegate {
    protected final BillingProvider mBillingProvider;

    public UiManagingDelegate(BillingProvider billingProvider) {
        mBillingProvider = billingProvider;
    }

    public String getType() {
        return "inapp";
    }

    public void onBindViewHolder(SkuRowData data, RowViewHolder holder) {
        holder.title.setText(data.getTitle());
        holder.price.setText(data.getPrice());
        holder.description.setText(data.getDescription());
        holder.button.setText(mBillingProvider.isPurchased(data.getSku())
                ? R.string.button_own : R.string.button_buy);
    }

    public void onButtonClicked(SkuRowData data) {
        if (mBillingProvider.isPurchased(data.getSku())) {
            mBillingProvider.alert(R.string.alert_already_owned);
        } else {
            mBillingProvider.getBillingManager().initiatePurchaseFlow(data.getSku(), data.getSkuType());
        }
    }
}
