/*
 * Holds the immutable fields of one list row. It is built either from a header title alone or from
 * the library's SkuDetails plus a caller-chosen row type and billing type. Both public
 * constructors funnel into one private constructor.
 */
package com.example.billingmodule.skulist.row;

import com.android.billingclient.api.SkuDetails;

/**
 * One row of the purchase list: a section header (row type 0) or a product (row type 1).
 */
public class SkuRowData {
    private final String mSku, mTitle, mPrice, mDescription, mSkuType;
    private final int mRowType;

    public SkuRowData(String title) {
        // A header keeps only its title; every other getter except getRowType returns null for it.
        this(null, title, null, null, 0, null);
    }

    /**
     * details must not be null, and rowType is stored exactly as passed rather than forced to 1.
     */
    public SkuRowData(SkuDetails details, int rowType, String billingType) {
        this(details.getSku(), details.getTitle(), details.getPrice(), details.getDescription(),
                rowType, billingType);
    }

    private SkuRowData(String sku, String title, String price, String description, int rowType,
            String skuType) {
        mSku = sku;
        mTitle = title;
        mPrice = price;
        mDescription = description;
        mRowType = rowType;
        mSkuType = skuType;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getRowType() {
        return mRowType;
    }

    public String getSkuType() {
        return mSkuType;
    }
}
