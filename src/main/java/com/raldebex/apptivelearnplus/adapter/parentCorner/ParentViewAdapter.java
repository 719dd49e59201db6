/*
 * Shows one tile per string in itemlist. Each tile gets a label, text colour, image and background
 * chosen by matching the string against two ResponseString constants. Tile sizes come from the
 * screen width and height, which onCreateViewHolder reads into shared fields before any bind uses
 * them. A tap hands the tapped item's string to the registered OnRecyclerviewClicklistener. When
 * the list length is odd, the last tile is laid out wider than the rest.
 */
package com.raldebex.apptivelearnplus.adapter.parentCorner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.model.ResponseString;

public class ParentViewAdapter extends RecyclerView.Adapter<ParentViewAdapter.McqAndTimingView> {
    /**
     * Written in onCreateViewHolder and read in onBindViewHolder; RecyclerView creates a holder
     * before binding it, so both hold the screen size by the time a tile is sized.
     */
    private int width, height;
    private Animation animation;

    OnRecyclerviewClicklistener onRecyclerviewClicklistener;
    Context mContext;
    @SuppressWarnings("unused")
    private int color;
    /**
     * Set once from the constructor's array and used only to spot the last item of an odd-length
     * list.
     */
    private int listSize;
    String[] itemlist;
    int animattionload=0;



    /**
     * Has to be set before any tile can be tapped, because McqAndTimingView.onClick calls it
     * directly.
     */
    public void setOnRecyclerViewclicklistener(OnRecyclerviewClicklistener onRecyclerviewClicklistener) {
        this.onRecyclerviewClicklistener = onRecyclerviewClicklistener;
    }

    /**
     * itemlist must not be null, since its length is read here and it is indexed on every bind and
     * click.
     */
    public ParentViewAdapter(String[] itemlist, Context mContext) {
        this.itemlist = itemlist;
        this.mContext = mContext;
        listSize = itemlist.length;
    }

    @NonNull
    @Override
    public McqAndTimingView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_parent_corner, parent, false);
        // The screen size in pixels is re-read for every new holder, and all tiles share the
        // result.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        return new McqAndTimingView(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull McqAndTimingView mcqAndTimingView, int pos) {
        // Worked case with a 1080x1920 screen and five items: position 4 is the last odd slot, so
        // its width is 1080/1.05 − 67 = 961 and its height is 1920/3.5 = 548. Every other tile
        // gets 1080/2 − 67 = 473 by 640.
        if (isOdd(listSize) && (listSize == pos + 1)) {
            mcqAndTimingView.mView.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) ((width / 1.05) - ((width / 16))), (int) (height / 3.5)));
        } else {
            mcqAndTimingView.mView.setLayoutParams(new FrameLayout.LayoutParams(
                    (width / 2) - ((width / 16)), (height / 3)));
        }



        // The font is loaded from assets again on every bind.
        Typeface tfMontRegular = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        mcqAndTimingView.textview_exercisetype.setTypeface(tfMontRegular);

        // Only these two values are styled, so any other string leaves the label, image and
        // background the view already had.
        if (itemlist[pos].equals(ResponseString.PARENT_ANIMATION)) {
            mcqAndTimingView.textview_exercisetype.setText("VIDEOS");
            mcqAndTimingView.textview_exercisetype.setTextColor(Color.parseColor("#ED2D3A"));
            mcqAndTimingView.imageview_exercisetype.setImageResource(R.mipmap.video);
            mcqAndTimingView.linearLayout.setBackgroundResource(R.drawable.rounded_pcvideo_dialog);
        } else if (itemlist[pos].equals(ResponseString.COLORING)) {
            mcqAndTimingView.textview_exercisetype.setText("ACTIVITY");
            mcqAndTimingView.textview_exercisetype.setTextColor(Color.parseColor("#EBBC56"));
            mcqAndTimingView.imageview_exercisetype.setImageResource(R.mipmap.coloring);
            mcqAndTimingView.linearLayout.setBackgroundResource(R.drawable.rounded_slide_show_dialog);
        }

        // The entry animation runs on every bind, including when a scrolled-away tile is bound
        // again.
        setAnimation(mcqAndTimingView.mView, pos);
    }




    @Override
    public int getItemCount() {
        return itemlist.length;
    }

    public interface OnRecyclerviewClicklistener {
        void onClickRecyclerview(String category);
    }

    /**
     * The whole item view is the click target, and the holder keeps the three child views looked
     * up once.
     */
    public class McqAndTimingView extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageview_exercisetype;
        TextView textview_exercisetype;
        LinearLayout linearLayout;
        View mView;

        public McqAndTimingView(View itemView) {
            super(itemView);
            mView=itemView;
            mView.setOnClickListener(this);
            imageview_exercisetype = mView.findViewById(R.id.imageview_exercisetype);
            textview_exercisetype = mView.findViewById(R.id.textview_exercisetype);
            linearLayout=mView.findViewById(R.id.ll_exercisetype);
        }


        @Override
        public void onClick(View v) {
            // The position is read at click time, so the string passed is the one the holder is
            // currently bound to.
            onRecyclerviewClicklistener.onClickRecyclerview(itemlist[getAdapterPosition()]);
        }
    }

    /**
     * Position 0 slides in upward and every other position slides in downward; the loaded
     * Animation is kept in the shared field.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position == 0) {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
        } else {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.push_down_in);
        }
        viewToAnimate.startAnimation(animation);
    }

    /**
     * Tests the lowest bit, so 5 gives true and 4 gives false; negative odd values also give true
     * under two's complement.
     */
    boolean isOdd(int val) {
        return (val & 0x01) != 0;
    }


}
