/*
 * Lists ReplicaDataBean item names as full-width cards. The text takes the given colour, and the
 * background drawable is chosen by matching mReplicaType against string resources. Cards slide in
 * from the left or the right depending on whether their position is even or odd. Tapping a card
 * opens ReplicaActivity with the tapped position, colour, type and subject, then finishes the
 * hosting Activity.
 */
package com.raldebex.apptivelearnplus.adapter.replica;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.ReplicaDataBean;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaActivity;

import java.util.ArrayList;
import java.util.List;

public class ReplicaListAdapter extends RecyclerView.Adapter<ReplicaListAdapter.SlideShowListViewHolder> {
    private int width, height;
    private Animation animation;
    /**
     * The constructor replaces this with the caller's list itself, so getItemCount and binding
     * read whatever that list holds at the time.
     */
    private List<ReplicaDataBean> REPLICA_BEAN_LIST = new ArrayList<>();
    /**
     * This must be an Activity, because the click handler calls finish() on it after starting the
     * next screen.
     */
    private Activity mContext;
    private String mReplicaType;
    private String SUBJECT;
    /**
     * A rounded rectangle filled with mColor, whose corner radius comes from the corner_radius
     * dimension resource.
     */
    private GradientDrawable shape;
    private float mRadiusSize;
    private int mColor;

    public ReplicaListAdapter(int pColor, List<ReplicaDataBean> pSlideShowBeanList, String pSubject,
                              Activity pContext, String pReplicaType) {
        this.mContext = pContext;
        this.REPLICA_BEAN_LIST = pSlideShowBeanList;
        this.SUBJECT = pSubject;
        this.mColor = pColor;
        this.mReplicaType = pReplicaType;
        this.shape = new GradientDrawable();
        // getDimension returns the resource already converted to pixels for this device.
        this.mRadiusSize = this.mContext.getResources().getDimension(R.dimen.corner_radius);
        this.shape.setCornerRadius(mRadiusSize);
        this.shape.setColor(this.mColor);

    }

    /**
     * setAnimation only animates positions greater than this. With its starting value of -1, every
     * position of 0 or more passes.
     */
    private int lastPosition = -1;

    @Override
    public int getItemCount() {
        return REPLICA_BEAN_LIST.size();
    }

    @Override
    public void onBindViewHolder(final SlideShowListViewHolder contactViewHolder, int i) {
        // The font is loaded from assets again on every bind.
        Typeface tfMontRegular = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.mTextViewExerciseListItem.setTypeface(tfMontRegular);
        contactViewHolder.mTextViewExerciseListItem.setText(REPLICA_BEAN_LIST.get(i).getItemName());
        contactViewHolder.mTextViewExerciseListItem.setTextColor(mColor);
        // The card's layout params are replaced on each bind: full parent width, height wrapped to
        // content.
        contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Each check compares without regard to case against a localised string resource and runs
        // on its own. Slide show and bio scope share one drawable, and a type that matches none
        // keeps the layout's own background; mReplicaType must not be null.
        if (mReplicaType.equalsIgnoreCase(mContext.getResources().getString(R.string.infographic))) {
            contactViewHolder.mTextViewExerciseListItem.setBackgroundResource(R.drawable.rounded_infographic_dialog);
        }
        if (mReplicaType.equalsIgnoreCase(mContext.getResources().getString(R.string.slide_show))) {
            contactViewHolder.mTextViewExerciseListItem.setBackgroundResource(R.drawable.rounded_slide_show_dialog);
        }
        if (mReplicaType.equalsIgnoreCase(mContext.getResources().getString(R.string.bio_scope))) {
            contactViewHolder.mTextViewExerciseListItem.setBackgroundResource(R.drawable.rounded_slide_show_dialog);
        }
        if (mReplicaType.equalsIgnoreCase(mContext.getResources().getString(R.string.diagram))) {
            contactViewHolder.mTextViewExerciseListItem.setBackgroundResource(R.drawable.rounded_diagram_dialog);
        }
        // The tag is reset on every bind, so a recycled view always carries the position it
        // currently shows, and the click listener reads it from there.
        contactViewHolder.mTextViewExerciseListItem.setTag(i);
        setAnimation(contactViewHolder.mCardView, i);

        contactViewHolder.mTextViewExerciseListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any entry animation still running on the card before leaving the screen.
                contactViewHolder.mCardView.clearAnimation();
                int position = (int) v.getTag();
                try {
                    // ReplicaActivity receives the position, colour, type and subject. Finishing
                    // this Activity afterwards means it is not left on the back stack.
                    Intent mIntentSlideShow = new Intent(mContext, ReplicaActivity.class);
                    mIntentSlideShow.putExtra(ResponseString.CLICK_POSITION, position);
                    mIntentSlideShow.putExtra(ResponseString.COLOR, mColor);
                    mIntentSlideShow.putExtra(ResponseString.REPLICA, mReplicaType);
                    mIntentSlideShow.putExtra(ResponseString.SUBJECT, SUBJECT);
                    mContext.startActivity(mIntentSlideShow);
                    mContext.finish();
                } catch (Exception mE) {
                    mE.printStackTrace();
                }

            }
        });

    }

    /**
     * Even positions slide in from the left and odd ones from the right; for example, position 3
     * uses push_right_in.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            if (position % 2 == 0) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
            }
            viewToAnimate.startAnimation(animation);
        }
    }

    @Override
    public SlideShowListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.exercise_list_item, viewGroup, false);
        // The screen size is stored in the width and height fields each time a holder is created.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        return new SlideShowListViewHolder(itemView);
    }

    /**
     * Being a static class, the holder only keeps the text view and card found by id in the
     * inflated row.
     */
    public static class SlideShowListViewHolder extends RecyclerView.ViewHolder {
        protected TextView mTextViewExerciseListItem;
        protected CardView mCardView;

        public SlideShowListViewHolder(View view) {
            super(view);
            mTextViewExerciseListItem = view.findViewById(R.id.mTextViewExerciseListItem);
            mCardView = view.findViewById(R.id.list_mCardView);

        }
    }
}
