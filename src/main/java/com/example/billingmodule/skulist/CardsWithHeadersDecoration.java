/*
 * Spaces the list rows by asking the RowDataProvider for each view's row: a header row (type 0)
 * gets the header gap above it, and every row gets the row gap below it except the last, which
 * gets the header gap.
 */
package com.example.billingmodule.skulist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.billingmodule.skulist.row.RowDataProvider;
import com.example.billingmodule.skulist.row.SkuRowData;

/**
 * Simple RecyclerView.ItemDecoration to add margins for the headings and rows to make them appear
 * separated.
 */
public class CardsWithHeadersDecoration extends RecyclerView.ItemDecoration {

    private final RowDataProvider mRowDataProvider;
    private final int mHeaderGap;
    private final int mRowGap;

    public CardsWithHeadersDecoration(RowDataProvider rowDataProvider, int headerGap, int rowGap) {
        this.mRowDataProvider = rowDataProvider;
        this.mHeaderGap = headerGap;
        this.mRowGap = rowGap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        SkuRowData rowData = mRowDataProvider.getData(position);
        // Row type 0 is a header row
        if (rowData.getRowType() == 0) {
            outRect.top = mHeaderGap;
        }
        // Example: with 5 items only position 4 takes the header gap at its bottom, so the list
        // ends with the same spacing that opens a section.
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mHeaderGap;
        } else {
            outRect.bottom = mRowGap;
        }
    }
}
