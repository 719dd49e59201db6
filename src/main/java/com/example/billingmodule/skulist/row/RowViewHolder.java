/*
 * Looks up a row's title, price, description, icon and button views once when the row view is
 * created, and forwards button clicks to the OnButtonClickListener given to the constructor.
 */
package com.example.billingmodule.skulist.row;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.billingmodule.R;

/**
 * Simple ViewHolder pattern to boost performance
 */
public final class RowViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public TextView price;

    public TextView description;

    public ImageView skuIcon;

    public Button button;

    public RowViewHolder(View itemView, final OnButtonClickListener clickListener) {
        super(itemView);
        title =  itemView.findViewById(R.id.title);
        price =  itemView.findViewById(R.id.price);
        description  =  itemView.findViewById(R.id.description);
        skuIcon  =  itemView.findViewById(R.id.sku_icon);
        button =  itemView.findViewById(R.id.state_button);
        // A layout without a state_button view gets no click listener.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects the row's current place
                    // in the adapter; RecyclerView reports NO_POSITION (-1) while the row has no
                    // position.
                    clickListener.onButtonClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     *  An interface to capture {@link android.widget.Button} click events.
     */
    public interface OnButtonClickListener {
        /**
         * Called when the button is clicked
         *
         * @param position position of the row
         */
        void onButtonClicked(int position);
    }
}
