/*
 * Shows a list of conversation sets as cards, each with an icon and a title, and opens a new
 * screen when a card is tapped. The constructor takes parallel arrays of titles and image
 * resources plus a Name flag. onBindViewHolder fills each card from those arrays at the same
 * index. Its click handler picks the target activity from Name and the position, passes the title
 * and the from value along, then finishes the current activity. setAnimation keeps lastPosition
 * across binds, so each card slides in only the first time it appears while scrolling down.
 */
package com.raldebex.apptivelearnplus.adapter.conversation;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.conversation.ConversationMenuActivity;
import com.raldebex.apptivelearnplus.ui.conversation.SetsListenActivity;
import com.raldebex.apptivelearnplus.ui.conversation.SetsPracticeActivity;
import com.raldebex.apptivelearnplus.ui.conversation.SetsSpeakActivity;

public class ConversationSetsAdapter extends RecyclerView.Adapter<ConversationSetsAdapter.ConversationSetsViewHolder> {
    /**
     * Read at the same index as ImageId and rewritten in place during binding.
     */
    private final String[] titles;
    private final int[] ImageId;
    private LayoutInflater inflater;
    private Activity mContext;
    private Animation animation;
    private int lastPosition = -1;
    /**
     * Name decides navigation, with "Main" going to the conversation menu. from is forwarded
     * unchanged as the fromTitle extra.
     */
    private String Name,from;
    /**
     * Shared by every click; each tap overwrites it before starting the activity.
     */
    Intent mIntent;
    private int width, height;
    private int mColor;
    private float mRadiusSize;
    private GradientDrawable shape;

    public ConversationSetsAdapter(int pColor, String from, String[] titles, int[] ImageId, Activity mContext, String Name) {
        this.mContext = mContext;
        this.titles = titles;
        this.from = from;
        this.ImageId = ImageId;
        inflater = LayoutInflater.from(mContext);
        this.Name = Name;
        mColor = pColor;

        shape = new GradientDrawable();
        mRadiusSize = mContext.getResources().getDimension(R.dimen.corner_radius);
        shape.setCornerRadius(mRadiusSize);
        shape.setColor(mColor);
    }

    @Override
    public int getItemCount() {
        // The row count follows the image array, so titles needs at least as many entries as
        // ImageId.
        return ImageId.length;
    }

    @Override
    public void onBindViewHolder(final ConversationSetsViewHolder contactViewHolder, final int position) {
        // Keeps the first character and lowercases the rest, so "LISTEN" becomes "Listen".
        // Rebinding gives the same result because the stored value is already in that form. Each
        // title must have at least one character, or substring(1) throws.
        titles[position] = titles[position].substring(0, 1) + titles[position].substring(1).toLowerCase();
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.mTextViewSets.setTypeface(custom_font);
        contactViewHolder.mTextViewSets.setText(titles[position]);
        contactViewHolder.mTextViewSets.setTextColor(mColor);

        contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contactViewHolder.mImageViewSets.setImageResource(ImageId[position]);

        if (Name.equals("Main")) {
            contactViewHolder.mLinearLayoutSets.setBackgroundResource(R.drawable.rounded_pratice_dialog);
        } else {
            contactViewHolder.mLinearLayoutSets.setBackgroundResource(R.drawable.rounded_pratice_dialog);
        }

        // The tags carry the position, but the click listener uses the captured position parameter
        // instead.
        contactViewHolder.mCardView.setTag(position);
        contactViewHolder.mImageViewSets.setTag(position);

        // animation
        setAnimation(contactViewHolder.mCardView, position);

        contactViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stops any slide-in still running on this card before leaving.
                contactViewHolder.mCardView.clearAnimation();

                // Outside "Main", positions 0, 1 and 2 open the listen, practice and speak screens
                // respectively. Both paths pass the same colorPracticeShadow colour.
                if (Name.equals("Main")) {
                    mIntent = new Intent(mContext, ConversationMenuActivity.class);
                    mIntent.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorPracticeShadow));
                } else {
                    if (position == 0) {
                        mIntent = new Intent(mContext, SetsListenActivity.class);
                    } else if (position == 1) {
                        mIntent = new Intent(mContext, SetsPracticeActivity.class);
                    } else if (position == 2) {
                        mIntent = new Intent(mContext, SetsSpeakActivity.class);
                    }
                    mIntent.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorPracticeShadow));
                }

                mIntent.putExtra("title", titles[position]);
                mIntent.putExtra("fromTitle", from);
                mContext.startActivity(mIntent);
                // Finishing this activity means Back from the new screen does not return to this
                // list.
                mContext.finish();
            }
        });
    }

    /**
     * Animates a card only when its position is above every position animated so far. Binding 0, 1
     * and 2 animates all three, but scrolling back to 1 does nothing, since 1 is not above
     * lastPosition 2. Even positions use push_left_in and odd ones use push_right_in.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            if ((position % 2) == 0) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
            }
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public ConversationSetsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout params resolve against it.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.conversation_set_item, viewGroup, false);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        return new ConversationSetsViewHolder(itemView);
    }

    /**
     * Looks up the card's views once, so binding does not search the layout again.
     */
    public static class ConversationSetsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayoutSets;
        ImageView mImageViewSets;
        TextView mTextViewSets;
        protected CardView mCardView;

        public ConversationSetsViewHolder(View view) {
            super(view);
            mLinearLayoutSets = view.findViewById(R.id.mLinearLayoutSets);
            mCardView = view.findViewById(R.id.list_mCardView);
            mImageViewSets = view.findViewById(R.id.mImageViewSets);
            mTextViewSets = view.findViewById(R.id.mTextViewSets);
        }
    }
}
