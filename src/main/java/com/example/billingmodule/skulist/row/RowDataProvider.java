package com.example.billingmodule.skulist.row;

/**
 * Interface to provide data rows for RecyclerView
 */
public interface RowDataProvider {

    /**
     * Returns the row at an adapter position. The decoration calls this for every laid-out child,
     * so it must answer for 0 to itemCount - 1.
     */
    SkuRowData getData(int position);
}
