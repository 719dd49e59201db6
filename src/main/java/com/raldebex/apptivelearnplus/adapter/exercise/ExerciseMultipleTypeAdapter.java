/*
 * Shows exercise types as a grid of icon cards sized from the screen and passes taps to a
 * listener. onCreateViewHolder reads the display size into fields, and onBindViewHolder uses those
 * to size each card, set its label and icon, and play an entry animation. Each holder reports its
 * adapter position to the listener registered through setOnRecyclerViewclicklistener. The label
 * and icon arrays are static, so building another instance replaces them for every existing one,
 * and both arrays need at least getItemCount entries.
 */
package com.raldebex.apptivelearnplus.adapter.exercise;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.model.ResponseString;

public class ExerciseMultipleTypeAdapter extends RecyclerView.Adapter<ExerciseMultipleTypeAdapter.ExerciseMultipleTypeView> {

    /**
     * Static, so these arrays are shared by every instance of the adapter.
     */
    private static String[] itemlist;
    private static int[] ic_itemlist;
    private Animation animation;
    /**
     * Must be set before the first tap, because the holder's onClick calls it directly.
     */
    OnRecyclerviewClicklistener onRecyclerviewClicklistener;
    private int width, height;
    /**
     * Taken from itemlist.length in the constructor and used to find the last card in an odd-sized
     * list.
     */
    private int listSize;
    private Context mContext;

    public ExerciseMultipleTypeAdapter(String[] itemlist, int[] iconoflist, Context mContext) {
        ExerciseMultipleTypeAdapter.itemlist = itemlist;
        ExerciseMultipleTypeAdapter.ic_itemlist = iconoflist;
        this.mContext = mContext;
        this.listSize = itemlist.length;
    }

    @Override
    public ExerciseMultipleTypeView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_multi_exercise_list, viewGroup, false);
        // The display size is read each time a holder is created, and the width and height fields
        // are shared by every later bind.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        return new ExerciseMultipleTypeView(itemView);
    }

    @Override
    public void onBindViewHolder(ExerciseMultipleTypeView holder, int position) {
        Typeface pearky_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        // With an odd count the last card spans the full row
        if (isOdd(listSize)) {
            // On a 1080 by 1920 screen, a normal card is 540 - 67 = 473 wide and 640 tall. The
            // last card of an odd-sized list is (int)(1028.57 - 67) = 961 wide and (int)(548.57) =
            // 548 tall.
            if (listSize == position + 1)
                holder.mView.setLayoutParams(new FrameLayout.LayoutParams(((int) (width / 1.05 - (width / 16))), (int) (height / 3.5))
                );
            else {
                holder.mView.setLayoutParams(new FrameLayout.LayoutParams(((width / 2) - (width / 16)), height / 3));
            }
        } else {
            holder.mView.setLayoutParams(new FrameLayout.LayoutParams(((width / 2) - (width / 16)), height / 3));
        }
        holder.mTextViewExerciseType.setTypeface(pearky_font);
        // The same position indexes both the label array and the icon array.
        holder.mTextViewExerciseType.setText(itemlist[position]);

        holder.mImageViewExerciseType.setImageResource(ic_itemlist[position]);
        setAnimation(holder.mView, position);
    }

    @Override
    public int getItemCount() {
        return itemlist.length;
    }

    public class ExerciseMultipleTypeView extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        View mView;

        TextView mTextViewExerciseType;

        ImageView mImageViewExerciseType;

        public ExerciseMultipleTypeView(View itemView) {
            super(itemView);
            this.mView = itemView;
            mView.setOnClickListener(this);
            mImageViewExerciseType = (ImageView) mView.findViewById(R.id.mImageViewExerciseType);
            mTextViewExerciseType = (TextView) mView.findViewById(R.id.mTextViewExerciseType);
        }

        @Override
        public void onClick(View v) {
            // Sends the holder's current adapter position, which RecyclerView reports as
            // NO_POSITION while the item is being removed.
            onRecyclerviewClicklistener.onClickRecyclerview(getAdapterPosition());
        }
    }

    public interface OnRecyclerviewClicklistener {
        void onClickRecyclerview(int position);
    }

    public void setOnRecyclerViewclicklistener(OnRecyclerviewClicklistener listener) {
        this.onRecyclerviewClicklistener = listener;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // The first card pushes up and all others push down. This runs on every bind, including
        // rebinds after scrolling.
        if (position == 0) {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
        } else {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.push_down_in);
        }
        viewToAnimate.startAnimation(animation);
    }

    /**
     * Tests the lowest bit: 5 & 1 is 1, so 5 is odd, and 4 & 1 is 0, so 4 is even.
     */
    boolean isOdd(int i) {
        return (i & 1) != 0;
    }
}
