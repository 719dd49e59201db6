/*
 * Lists ClassListData entries by class name. Tapping one saves that entry's class name, mobile,
 * user id and code to preferences, then opens BookSelectionActivity and finishes the current
 * screen. Rows come from filterList, a copy of the constructor's list taken once, so later changes
 * to the caller's list are not shown. The context must be an Activity, because the tap casts it in
 * order to finish it.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.ClassListData;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectClassAdapter extends RecyclerView.Adapter<SelectClassAdapter.ViewHolder> {
    Context mContext;
    List<ClassListData> filterList, listItems;
    private PreferenceHelper pHelper;


    public SelectClassAdapter(List<ClassListData> bookList, Context context) {

        this.listItems = bookList;
        this.mContext = context;

        filterList = new ArrayList<>();
        // The references are copied into a new list, and getItemCount and binding read only this
        // copy.
        filterList.addAll(listItems);
        pHelper = new PreferenceHelper(mContext);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_class_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ClassListData list_model = filterList.get(position);
        // Only the class name is shown; the entry's other fields are used only on tap.
        holder.tv.setText(list_model.getClass_name());
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All four values are saved before the new activity is started, so they are
                // already stored when it opens.
                pHelper.setString("sclass", list_model.getClass_name());
                pHelper.setString(ResponseString.USER_MOBILE, list_model.getMobile());
                pHelper.setString(ResponseString.USER_ID, String.valueOf(list_model.getUser_id()));
                pHelper.setString(ResponseString.MCM_CODE, list_model.getMcm_code());

                Intent mainActivityIntent = new Intent(mContext, BookSelectionActivity.class);
                // CLEAR_TOP removes any activities above an existing BookSelectionActivity in the
                // task, and NEW_TASK lets the start work from a context that is not an Activity.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mainActivityIntent);
                ((Activity) mContext).finish();
            }
        });
    }


    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        CardView mCardView;

        public ViewHolder(View itemView) {
            super(itemView);

            mCardView = itemView.findViewById(R.id.mCardView);
            tv = itemView.findViewById(R.id.tvItemName);
        }
    }
}
