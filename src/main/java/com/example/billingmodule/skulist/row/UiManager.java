/*
 * Turns list positions into row views and sends product rows to a UiDelegatesFactory, which is
 * built around the BillingProvider. A RecyclerView adapter calls onCreateViewHolder and
 * onBindViewHolder, and each RowViewHolder reports taps back through onButtonClicked. That method
 * looks the row up again in the RowDataProvider and passes only non-header rows on to the factory.
 */
package com.example.billingmodule.skulist.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.billingmodule.R;
import com.example.billingmodule.billing.BillingProvider;

/**
 * Creates the row views and hands product rows and their button clicks to the delegates.
 */
public class UiManager implements RowViewHolder.OnButtonClickListener {
    private final RowDataProvider mRowDataProvider;
    private final UiDelegatesFactory mDelegatesFactory;

    public UiManager(RowDataProvider rowDataProvider, BillingProvider billingProvider) {
        mRowDataProvider = rowDataProvider;
        mDelegatesFactory = new UiDelegatesFactory(billingProvider);
    }

    public UiDelegatesFactory getDelegatesFactory() {
        return mDelegatesFactory;
    }

    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row type 0 is a header, anything else a product row.
        View item = LayoutInflater.from(parent.getContext()).inflate(
                viewType == 0 ? R.layout.sku_header_row : R.layout.sku_row, parent, false);
        return new RowViewHolder(item, this);
    }

    public void onBindViewHolder(SkuRowData data, RowViewHolder holder) {
        if (data.getRowType() == 0) {
            holder.title.setText(data.getTitle());
        } else {
            mDelegatesFactory.onBindViewHolder(data, holder);
        }
    }

    @Override
    public void onButtonClicked(int position) {
        // NO_POSITION means the holder is not bound to any row at tap time, so there is no row to
        // look up.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        SkuRowData data = mRowDataProvider.getData(position);
        // Header rows (type 0) carry no product, so their clicks are dropped rather than sent to a
        // delegate.
        if (data.getRowType() != 0) {
            mDelegatesFactory.onButtonClicked(data);
        }
    }
}
