/*
 * Shows the purchase screen for the one product ID held in the fragment arguments. The SKU query
 * starts once the view exists and a BillingProvider has been handed over, started by whichever of
 * onCreateView and onManagerReady runs second. It then shows the wait screen and queries
 * subscription details, then, from that callback, in-app details. Each query adds a section header
 * and a row only for the SKU equal to the product ID, all into one shared list that feeds
 * SkusAdapter. When nothing matches or a query fails, a message picked from the billing client
 * response code replaces the spinner; the toolbar's up button finishes the host activity with a
 * result built from its purchasedBooks list.
 */
package com.example.billingmodule.skulist;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.SkuDetails;
import com.example.billingmodule.BaseGamePlayActivity;
import com.example.billingmodule.R;
import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.row.SkuRowData;
import com.example.billingmodule.skulist.row.UiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to support the purchase UI flow.
 */
public class AcquireFragment extends Fragment {

    private static final String TAG = "AcquireFragment";

    /**
     * Null until onManagerReady runs; together with mRecyclerView it forms the two-part readiness
     * check that decides when querySkuDetails may start.
     */
    private BillingProvider mBillingProvider;

    private RecyclerView mRecyclerView;

    private SkusAdapter mAdapter;

    private TextView mErrorTextView;

    private View mLoadingView;

    /**
     * Read from the arguments in onCreateView; only the SKU details whose getSku() equals this
     * value become list rows.
     */
    private String mProductID;

    private boolean mWasRetryServiceConnection;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The fragment must be built here so that getArguments() holds the productId key, which
     * onCreateView reads back without a null check.
     */
    public static AcquireFragment newInstance( String productId) {
        AcquireFragment fragment = new AcquireFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.acquire_fragment, container, false);
        mProductID = getArguments().getString("productId");
        mErrorTextView = view.findViewById(R.id.error_textview);
        mRecyclerView = view.findViewById(R.id.list);
        mLoadingView = view.findViewById(R.id.screen_wait);

        // Covers the case where the provider arrived before the view; onManagerReady covers the
        // opposite order, so whichever side comes second starts the query.
        if (mBillingProvider != null) {
            handleManagerAndUiReady();
        }

        Toolbar toolbar=view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The casts require the host to be a BaseGamePlayActivity. A non-empty
                // purchasedBooks list is returned under the extra "booklist" with result code 1;
                // an empty one gives result code 321 and an intent with no extras.
                if(((BaseGamePlayActivity)getActivity()).purchasedBooks.size() != 0)
                {
                    Intent returnIntent = new Intent();
                    returnIntent.putStringArrayListExtra("booklist", ((BaseGamePlayActivity)getActivity()).purchasedBooks);
                    getActivity().setResult(1, returnIntent);
                    getActivity().finish();
                }
                else
                {
                    Intent returnIntent = new Intent();
                    getActivity().setResult(321, returnIntent);
                    getActivity().finish();
                }
            }
        });



        toolbar.setTitle(R.string.button_purchase);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorApp));


        return view;
    }

    /**
     * Only rebinds the rows the adapter already holds and does not query again; before
     * querySkuDetails has created an adapter this does nothing.
     */
    public void refreshUI() {
        Log.d(TAG, "Looks like purchases list might have been updated - refreshing the UI");
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called when {@link BillingProvider} is ready.
     */
    public void onManagerReady(BillingProvider billingProvider) {
        mBillingProvider = billingProvider;
        // mRecyclerView is only set in onCreateView, so a non-null value means the views exist and
        // the query can start now; otherwise onCreateView starts it later.
        if (mRecyclerView != null) {
            handleManagerAndUiReady();
        }

    }

    /**
     * Swaps the list and the loading view and leaves the error text as it is; it needs the views
     * found in onCreateView.
     */
    private void setWaitScreen(boolean set) {
        mRecyclerView.setVisibility(set ? View.GONE : View.VISIBLE);
        mLoadingView.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    private void handleManagerAndUiReady() {
        setWaitScreen(true);
        querySkuDetails();
    }

    /**
     * Hides the spinner and picks the message from the code the billing manager holds for its
     * client, not from the failed query's own code. A code of OK reaches the no-SKUs text, which
     * is how a successful query that matched nothing is reported.
     */
    private void displayAnErrorIfNeeded() {
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.i(TAG, "No need to show an error - activity is finishing already");
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.VISIBLE);
        int responseCode = mBillingProvider.getBillingManager().getBillingClientResponseCode();
        switch (responseCode) {
            case BillingResponseCode.BILLING_UNAVAILABLE:
                mErrorTextView.setText(getText(R.string.error_billing_unavailable));
                break;
            case BillingResponseCode.OK:
                mErrorTextView.setText(getText(R.string.error_no_skus));
                break;
            default:
                mErrorTextView.setText(getText(R.string.error_billing_default));
        }
    }




    /**
     * Queries the SKU details for subscriptions and then for in-app products and fills the list
     * with them.
     */
    private void querySkuDetails() {
        long time = System.currentTimeMillis();
        Log.d(TAG, "querySkuDetails() got subscriptions and inApp SKU details lists for: " + (
                System.currentTimeMillis() - time) + "ms");
        // Shared by both queries and their callbacks, so in-app rows are appended after any
        // subscription rows and the adapter always receives the whole list.
        final List<SkuRowData> dataList = new ArrayList<>();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A new adapter is built on each call, but the RecyclerView only receives it once a
        // section yields a row.
        mAdapter = new SkusAdapter();
        final UiManager uiManager = createUiManager(mAdapter, mBillingProvider);
        mAdapter.setUiManager(uiManager);
        // Subscriptions first, then in-app products.
        addSkuRows(dataList, uiManager.getDelegatesFactory().getSkuList("subs"),
                "subs",
                () -> {
                    // Runs inside the subscription callback, so the in-app query starts only after
                    // the subscription answer; its null continuation marks it as the last query,
                    // which enables the empty-list error.
                    final List<String> inAppSkus = uiManager.getDelegatesFactory().getSkuList(
                            "inapp");
                    addSkuRows(dataList, inAppSkus, "inapp", null);
                }
        );
    }

    /**
     * Calls the billing client functions to query sku details for the given billing type and
     * shows the row of the current product.
     *
     * @param inList               List to add the SkuRowData to.
     * @param skusList             List of skus on Google Play.
     * @param billingType          Money type {subscription or inApp}
     * @param executeWhenFinished  Another query to chain.
     */
    private void addSkuRows(List<SkuRowData> inList, List<String> skusList,
            final String billingType, final Runnable executeWhenFinished) {
        // While the fragment is attached, the callback runs executeWhenFinished on every path,
        // including a failed or empty result. A subscription failure therefore still lets the
        // in-app query run.
        mBillingProvider.getBillingManager()
                .querySkuDetailsAsync(billingType, skusList,
                        result -> {
                            // The user may have left the screen before the answer arrived.
                            if (!isAdded()) {
                                return;
                            }
                            if (result.getResponseCode() != BillingResponseCode.OK) {
                                Log.w(TAG, "Unsuccessful query for type: " + billingType
                                        + ". Error code: " + result.getResponseCode());
                                displayAnErrorIfNeeded();
                            } else if (result.getSkuDetailsList() != null
                                    && result.getSkuDetailsList().size() > 0) {
                                // Add "billing type" (eg: in app products or subscriptions) heading
                                // at the beginning of that section.
                                int stringId = billingType == "inapp"
                                        ? R.string.header_inapp : R.string.header_subscriptions;
                                // A section header is added whenever the query returns any details
                                // at all, and taken off again below if none of them matches mProductID.
                                inList.add(new SkuRowData(getString(stringId)));
                                for (SkuDetails details : result.getSkuDetailsList()) {
                                    Log.i(TAG, "Adding sku: " + details);
                                    // Every other SKU in the result is only logged; a matching one
                                    // becomes a row of type 1 tagged with its billing type.
                                    if(details.getSku().equals(mProductID)) {
                                        inList.add(new SkuRowData(details,
                                                1, billingType));
                                    }
                                }
                                // Row type 0 marks the header just added. Example: with mProductID
                                // "cie3", a subscription result of gold_monthly and gold_yearly
                                // leaves [header], which is removed; an in-app result holding cie3
                                // then gives [in-app header, cie3 row], which is shown.
                                if(inList.get(inList.size() - 1).getRowType() == 0)
                                {
                                    inList.remove(inList.size() - 1);
                                }
                                else {
                                    // The adapter, decoration and layout manager are attached only
                                    // for the first section that yields a row, so a second
                                    // matching section does not stack another decoration.
                                    if (mRecyclerView.getAdapter() == null) {
                                        mRecyclerView.setAdapter(mAdapter);
                                        Resources resources = getContext().getResources();
                                        mRecyclerView.addItemDecoration(
                                                new CardsWithHeadersDecoration(mAdapter,
                                                        (int) resources.getDimension(R.dimen.header_gap),
                                                        (int) resources.getDimension(R.dimen.row_gap)
                                                ));

                                        mRecyclerView.setLayoutManager(
                                                new LinearLayoutManager(getContext())
                                        );
                                    }
                                    // Passes the whole shared list, so both sections show when
                                    // each has a match.
                                    mAdapter.updateData(inList);
                                    setWaitScreen(false);
                                }
                            }
                            if (executeWhenFinished != null) {
                                executeWhenFinished.run();
                            } else if (inList.size() == 0) {
                                // Neither query gave a row for the product.
                                displayAnErrorIfNeeded();
                            }
                        });
    }

    /**
     * Called once per querySkuDetails; being protected, a subclass can override it to supply a
     * different UiManager for the same adapter and provider.
     */
    protected UiManager createUiManager(SkusAdapter adapter, BillingProvider billingProvider) {
        return new UiManager(adapter, billingProvider);
    }
}
