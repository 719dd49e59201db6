/*
 * Builds a footer whose background, icons, titles and visibility come from flags in ResponseString
 * compared with "Y" and "N", loading each image from assets through Utils with a context kept in a
 * static field. newInstance or onAttach must run before onViewCreated so that the static context
 * and preference helper are set. onAttach also requires the host to implement
 * OnFragmentInteractionListener, which gets a message when the custom footer layout is clicked.
 * The footer type argument, read in onCreate, decides with the left and right titles, the selected
 * book type and a saved subject preference whether the default or the custom footer layout is
 * shown.
 */
package com.raldebex.apptivelearnplus.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.interfaces.OnFragmentInteractionListener;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.util.Utils;

public class FooterFragment extends Fragment {
    /**
     * Footer type from the arguments bundle; onViewCreated calls equalsIgnoreCase on it, so it
     * must be supplied through newInstance.
     */
    private String mParamType;
    private String mSubject;
    /**
     * Static, so shared by every FooterFragment instance; the last newInstance or onAttach call
     * decides which context and helper all of them use.
     */
    private static PreferenceHelper pHelper;
    private static final String ARG_PARAM_TYPE = "footer_type";
    private static Context mContext;
    /**
     * Drawables drawn beside the two title texts; each stays null unless its flag is "Y".
     */
    private Drawable mTextImageLeft, mTextImageRight;
    /**
     * Flag values that the ResponseString settings are compared against.
     */
    private String YES = "Y";
    private String NO = "N";

    /**
     * Stores the context and preference helper in static fields; onAttach sets them again, so a
     * fragment the system recreates through the empty constructor has them too.
     */
    public static FooterFragment newInstance(Context context, String footerType) {
        FooterFragment fragment = new FooterFragment();
        mContext = context;
        pHelper = new PreferenceHelper(context);
        // The footer type travels in the arguments bundle, which the fragment framework keeps
        // across recreation, and onCreate reads it back.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_TYPE, footerType);
        fragment.setArguments(args);
        return fragment;
    }

    public FooterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParamType stays null.
        if (getArguments() != null) {
            mParamType = getArguments().getString(ARG_PARAM_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.footer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Font for the two footer titles, loaded from assets through the static context set in
        // newInstance and onAttach.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(),ResponseString.FONT_TYPE);
        RelativeLayout mIncludeViewFooter ,mRelativeLayoutRight;

        // footerView is the outer container that gets the background image; the ids
        // mIncludeViewFooter and mIncludeViewFooter1 are the default and custom footers whose
        // visibility is swapped below.
        mIncludeViewFooter = view.findViewById(R.id.footerView);
        RelativeLayout footerLayoutDefault = view.findViewById(R.id.mIncludeViewFooter);
        RelativeLayout footerLayoutCustom = view.findViewById(R.id.mIncludeViewFooter1);


        ImageView mImageViewLeftIcon = view.findViewById(R.id.mImageLeftIcon);
        ImageView mImageViewCenterIcon = view.findViewById(R.id.mImageCenterIcon);
        ImageView mImageViewRightIcon = view.findViewById(R.id.mImageRightIcon);
        TextView mTextViewLeft = view.findViewById(R.id.mTextViewLeft);
        TextView mTextViewRight = view.findViewById(R.id.mTextViewRight);
        mRelativeLayoutRight = view.findViewById(R.id.mRelativeLayoutRight);

        mTextViewLeft.setTypeface(tf);
        mTextViewRight.setTypeface(tf);
        //image set to footer
        if (ResponseString.FOOTER_BACKGROUND.equals(YES)) {
            // View.setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                mIncludeViewFooter.setBackgroundDrawable(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_FOOTER_BACKGROUND, mContext));
            } else {
                mIncludeViewFooter.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_FOOTER_BACKGROUND, mContext));
            }
        }
        // Each icon is shown as the ImageView background, and only when its flag is exactly "Y";
        // otherwise the layout's own appearance stays.
        if (ResponseString.FOOTER_LEFT_IMAGE.equals(YES)) {
            mImageViewLeftIcon.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_FOOTER_LEFT_IMAGE, mContext));
        }

        if (ResponseString.FOOTER_CENTER_IMAGE.equals(YES)) {
            mImageViewCenterIcon.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_FOOTER_CENTER_IMAGE, mContext));
        }

        if (ResponseString.FOOTER_RIGHT_IMAGE.equals(YES)) {
            mImageViewRightIcon.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_FOOTER_RIGHT_IMAGE, mContext));
        }

        //textImage
        if (ResponseString.FOOTER_LEFT_IMAGE1.equals(YES)) {
            mTextImageLeft = Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_FOOTER_LEFT_IMAGE1, mContext);
        }

        if (ResponseString.FOOTER_RIGHT_IMAGE1.equals(YES)) {
            mTextImageRight = Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_FOOTER_RIGHT_IMAGE1, mContext);
        }

        //text set image

        if (ResponseString.FOOTER_TITLE_LEFT.equals(YES)) {
            Utils.mSetTextImage(mTextViewLeft, mTextImageLeft);
            mTextViewLeft.setText(ResponseString.APP_FOOTER_TITLE_LEFT);
        }

        if (ResponseString.FOOTER_TITLE_RIGHT.equals(YES)) {
            Utils.mSetTextImage(mTextViewRight, mTextImageRight);
            mTextViewRight.setText(ResponseString.APP_FOOTER_TITLE_RIGHT);
        }
        // "N" hides the right block with INVISIBLE, so it keeps its space in the layout; a value
        // that is neither "Y" nor "N" leaves it visible with its layout text.
        if (ResponseString.FOOTER_TITLE_RIGHT.equals(NO)) {
            mRelativeLayoutRight.setVisibility(View.INVISIBLE);
        }


        // Choice of footer: type "footer_default" always gives the default layout; otherwise both
        // titles equal to BLANK give the default; otherwise, for book type 3, the custom layout is
        // shown for an English or poem subject, or when the left title is BLANK and the right
        // equals the parents_corner string, and the default in every other case; any other book
        // type gives the custom layout.
        if (mParamType.equalsIgnoreCase("footer_default")) {
            footerLayoutCustom.setVisibility(View.GONE);
            footerLayoutDefault.setVisibility(View.VISIBLE);
        } else if (ResponseString.APP_FOOTER_TITLE_LEFT.equals(ResponseString.BLANK) && ResponseString.APP_FOOTER_TITLE_RIGHT.equals(ResponseString.BLANK)) {
            footerLayoutCustom.setVisibility(View.GONE);
            footerLayoutDefault.setVisibility(View.VISIBLE);
        } else {
            if (ResponseString.SELECTED_BOOK_TYPE.equals(ResponseString.SELECTED_BOOK_TYPE3)) {

                // The subject comes from shared preferences with BLANK as default, so a missing
                // subject falls through to the title check.
                mSubject = pHelper.getString(ResponseString.SUBJECT, ResponseString.BLANK);
                if (mSubject.equalsIgnoreCase(ResponseString.ENGLISH) || mSubject.equalsIgnoreCase(ResponseString.POEM)) {

                    footerLayoutCustom.setVisibility(View.VISIBLE);
                    footerLayoutDefault.setVisibility(View.GONE);

                } else {
                    if (ResponseString.APP_FOOTER_TITLE_LEFT.equals(ResponseString.BLANK) && ResponseString.APP_FOOTER_TITLE_RIGHT.equals(getString(R.string.parents_corner))) {
                        footerLayoutCustom.setVisibility(View.VISIBLE);
                        footerLayoutDefault.setVisibility(View.GONE);
                    } else {
                        footerLayoutCustom.setVisibility(View.GONE);
                        footerLayoutDefault.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                footerLayoutCustom.setVisibility(View.VISIBLE);
                footerLayoutDefault.setVisibility(View.GONE);
            }
        }
        // Only the custom layout forwards clicks; when it is GONE it receives none.
        footerLayoutCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDataToActivity("data from fragment");
            }
        });
    }

    /**
     * Forwards the message to the host only while attached; after onDetach the call is dropped.
     */
    public void sendDataToActivity(String from) {
        if (mListener != null) {
            mListener.onFragmentInteraction(from);
        }
    }

    /**
     * Set in onAttach, cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Refreshes the static context and helper, so a fragment recreated through the empty
        // constructor has them before onViewCreated.
        mContext = context;
        pHelper = new PreferenceHelper(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host activity without the interface fails at attach time instead of on the first
            // click.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment no longer calls into the activity.
        mListener = null;
    }
}
