/*
 * Shows exercise titles as animated cards and, on a tap, opens the exercise screen for that item.
 * Each bind styles the title with the asset font and the colour passed in, tags the card with its
 * position, and plays a slide-in only the first time that position comes into view. A click picks
 * ExerciseMultipleTypeActivity or ExerciseActivity by comparing the stored book name with
 * ResponseCode.BOOK_NAME. It then saves the item name to preferences, passes the position, colour
 * and subject as extras, and finishes the hosting activity.
 */
package com.raldebex.apptivelearnplus.adapter.exercise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.ExercisesDataBean;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMultipleTypeActivity;

import java.util.ArrayList;
import java.util.List;

public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseListAdapter.ExerciseListViewHolder> {
    private Activity mContext;
    private List<ExercisesDataBean> EXERCISE_BEAN_LIST = new ArrayList<ExercisesDataBean>();
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private Animation animation;
    private int mColor;
    private GradientDrawable shape;
    private String SUBJECT;
    private float mRadiusSize;
    private PreferenceHelper pHelper;

    public ExerciseListAdapter(int color, List<ExercisesDataBean> EXERCISE_BEAN_LIST, String SUBJECT, Activity mContext, PreferenceHelper pHelper) {
        this.mContext = mContext;
        this.SUBJECT = SUBJECT;
        this.EXERCISE_BEAN_LIST = EXERCISE_BEAN_LIST;
        this.mColor = color;
        // Rounded shape in the list colour, with its radius read from R.dimen.corner_radius.
        shape = new GradientDrawable();
        mRadiusSize = this.mContext.getResources().getDimension(R.dimen.corner_radius);
        this.pHelper = pHelper;
        shape.setCornerRadius(mRadiusSize);
        shape.setColor(this.mColor);
    }

    @Override
    public int getItemCount() {
        return EXERCISE_BEAN_LIST.size();
    }

    @Override
    public void onBindViewHolder(final ExerciseListViewHolder contactViewHolder, final int position) {

        // The typeface is created from assets again on every bind.
        Typeface pearky = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.mTextViewExerciseListItem.setTypeface(pearky);
        contactViewHolder.mTextViewExerciseListItem.setText(EXERCISE_BEAN_LIST.get(position).getItemName());

        contactViewHolder.mTextViewExerciseListItem.setTextColor(mColor);
        // The card's layout params are replaced on each bind, giving full width and content
        // height.
        contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        contactViewHolder.mTextViewExerciseListItem.setBackgroundResource(R.drawable.rounded_exercise_dialog);

        // The position tag is read back in the click handler to fill the CLICK_POSITION extra.
        contactViewHolder.mCardView.setTag(position);
        contactViewHolder.mTextViewExerciseListItem.setTag(position);
        setAnimation(contactViewHolder.mCardView, position);
        contactViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any running slide-in before the screen is left.
                contactViewHolder.mCardView.clearAnimation();
                // The tag holds an Integer, so toString followed by parseInt returns the bound
                // position.
                int clickPosition = Integer.parseInt(view.getTag().toString());
                Intent intent;
                // The stored book name defaults to BLANK when unset. Only an exact match with
                // ResponseCode.BOOK_NAME selects the multiple-type screen.
                if (pHelper.getString(ResponseString.BOOK_NAME, ResponseString.BLANK).equals(ResponseCode.BOOK_NAME)) {
                    intent = new Intent(mContext, ExerciseMultipleTypeActivity.class);
                    // Both branches save the same SELECTED_LIST_ITEM value; only the target
                    // activity differs.
                    pHelper.setString(ResponseString.SELECTED_LIST_ITEM,
                            EXERCISE_BEAN_LIST.get(position).getItemName());
                } else {
                    intent = new Intent(mContext, ExerciseActivity.class);
                    pHelper.setString(ResponseString.SELECTED_LIST_ITEM,
                            EXERCISE_BEAN_LIST.get(position).getItemName());
                }

                intent.putExtra(ResponseString.CLICK_POSITION, clickPosition);
                intent.putExtra(ResponseString.COLOR, mColor);
                intent.putExtra(ResponseString.SUBJECT, SUBJECT);
                mContext.startActivity(intent);
                // Finishing the host means this list is not left on the back stack beneath the
                // exercise screen.
                mContext.finish();
            }
        });
    }

    /**
     * lastPosition only ever grows, so scrolling back to rows already seen does not replay the
     * animation. For example, after binding 0, 1 and 2, a rebind of 1 is skipped because 1 is not
     * greater than 2.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            // Even rows slide in from the left, odd rows from the right
            if (position % 2 == 0) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
            }
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public ExerciseListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.exercise_list_item, viewGroup, false);

        return new ExerciseListViewHolder(itemView);
    }


    /**
     * Holds the title view and the card that the click listener is attached to.
     */
    public static class ExerciseListViewHolder extends RecyclerView.ViewHolder {


        protected TextView mTextViewExerciseListItem;
        protected CardView mCardView;


        public ExerciseListViewHolder(final View itemView) {
            super(itemView);

            mTextViewExerciseListItem = (TextView) itemView.findViewById(R.id.mTextViewExerciseListItem);
            mCardView = (CardView) itemView.findViewById(R.id.list_mCardView);

        }


    }
}
