/*
 * Shows one card per RegisteredClassBeen with user name, school name and class. Two taps are
 * handled separately: the submit text sends the row's class name to the hosting
 * RegisteredClassActivity's mGetBooksLIst, and the card reports its view and adapter position to
 * an optional listener set through setOnItemClickListener. On submit the activity is cast to
 * RegisteredClassActivity, so it must be one or the tap throws ClassCastException.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.RegisteredClassBeen;
import com.raldebex.apptivelearnplus.ui.RegisteredClassActivity;

import java.util.List;

public class RegisteredClassAdapter extends RecyclerView.Adapter<RegisteredClassAdapter.MyRecyclerViewHolder> {
    private List<RegisteredClassBeen> mRegisteredClassDetails;
    private OnRecyclerViewItemClickPosition mItemClickListener;
    private Activity mActivity;

    public RegisteredClassAdapter(Activity activity, List<RegisteredClassBeen> registeredClassDetails) {
        this.mRegisteredClassDetails = registeredClassDetails;
        this.mActivity = activity;
    }

    @Override
    public int getItemCount() {
        return mRegisteredClassDetails.size();
    }

    @NonNull
    @Override
    public MyRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity)
                .inflate(R.layout.list_item_reg_class, viewGroup, false);
        return new MyRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerViewHolder myRecyclerViewHolder, final int i) {

        myRecyclerViewHolder.textUserName.setText(mRegisteredClassDetails.get(i).getUserName());
        myRecyclerViewHolder.txtSchoolName.setText(mRegisteredClassDetails.get(i).getSchoolName());
        myRecyclerViewHolder.textClass.setText(mRegisteredClassDetails.get(i).getUser_class());
        // The position travels in the view's tag and is read back in the listener, so the class
        // name comes from the position at the last bind.
        myRecyclerViewHolder.textSubmit.setTag(i);
        myRecyclerViewHolder.textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mPositions = (int) v.getTag();
                String className = mRegisteredClassDetails.get(mPositions).getUser_class();
                ((RegisteredClassActivity) mActivity).mGetBooksLIst(className);
            }
        });

    }

    /**
     * Can be set or replaced at any time, even to null, because the card handler checks for null
     * before each call.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickPosition clickListener) {
        this.mItemClickListener = clickListener;
    }

    public interface OnRecyclerViewItemClickPosition {
        void onItemClickListener(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    /**
     * An inner, non-static class so its click handler can reach the adapter's listener field.
     */
    public class MyRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public CardView mCardView;
        public TextView textUserName, txtSchoolName, textClass, textSubmit;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            mCardView = itemView.findViewById(R.id.mCardView);
            textUserName = itemView.findViewById(R.id.textUserName);
            txtSchoolName = itemView.findViewById(R.id.txtSchoolName);
            textClass = itemView.findViewById(R.id.textClass);
            textSubmit = itemView.findViewById(R.id.textSubmit);
            // Only the card goes to this holder's handler; the submit text gets its own listener
            // in onBindViewHolder.
            mCardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition gives the position at tap time, and that can be
                // RecyclerView.NO_POSITION while the adapter has pending changes.
                mItemClickListener.onItemClickListener(v, getAdapterPosition());
            }
        }
    }

}
