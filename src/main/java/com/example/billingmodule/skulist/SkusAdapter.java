/*
 * Feeds a RecyclerView from a list of SkuRowData. Each row's type selects the view type, while
 * creating and binding holders is delegated to the UiManager, which must be set before rows are
 * shown. updateData replaces the whole list and redraws every row.
 */
package com.example.billingmodule.skulist;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.billingmodule.skulist.row.RowDataProvider;
import com.example.billingmodule.skulist.row.RowViewHolder;
import com.example.billingmodule.skulist.row.SkuRowData;
import com.example.billingmodule.skulist.row.UiManager;

import java.util.List;

/**
 * Adapter for the purchase list: headers and product rows, built and bound by the {@link UiManager}.
 */
public class SkusAdapter extends RecyclerView.Adapter<RowViewHolder> implements RowDataProvider {
    private UiManager mUiManager;
    private List<SkuRowData> mListData;

    void setUiManager(UiManager uiManager) {
        mUiManager = uiManager;
    }

    void updateData(List<SkuRowData> data) {
        mListData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getData(position).getRowType();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mUiManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        mUiManager.onBindViewHolder(getData(position), holder);
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first updateData, counts as empty, so no holders are
        // requested yet.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public SkuRowData getData(int position) {
        // Returns the stored row; the position must be below getItemCount or List.get throws.
        return mListData.get(position);
    }
}
