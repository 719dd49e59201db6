/*
 * Lists NotificationDetails in a RecyclerView with title, date, HTML message and a marker shown
 * only for unread items. Each row's close icon carries its position as a tag. Tapping the icon
 * passes that position and the whole list to ShowDialog.mDeleteNotification, which decides what
 * happens next. The adapter keeps the list it was given, not a copy, so changes made to that list
 * are what later binds and counts see.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.NotificationDetails;
import com.raldebex.apptivelearnplus.dialog.ShowDialog;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.DataListViewHolder> {
    private Activity mActivity;
    private ShowDialog mShowDialog;
    private List<NotificationDetails> mNotificationDetails;
    /**
     * Static, so every instance of this adapter shares it; it holds the last tapped position just
     * before the dialog call.
     */
    private static int mClickPositions;

    public NotificationListAdapter(Activity mActivity, List<NotificationDetails> notificationDetails, ShowDialog showDialog) {
        this.mNotificationDetails = notificationDetails;
        this.mShowDialog = showDialog;
        this.mActivity = mActivity;
    }

    @Override
    public int getItemCount() {
        return mNotificationDetails.size();
    }

    @NonNull
    @Override
    public DataListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification_data, parent, false);
        return new DataListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataListViewHolder holder, int position) {

        // The click handler reads the position from this tag, so it gets the position from the
        // row's last bind.
        holder.imgClose.setTag(position);
        holder.txtTitle.setText(mNotificationDetails.get(position).getTitle());
        holder.txtDate.setText(mNotificationDetails.get(position).getDate());
        holder.txtMessage.setText(Html.fromHtml(mNotificationDetails.get(position).getMessage()));
        // Only the exact string "no" counts as unread; any other value hides the marker, and a
        // null status throws.
        if (mNotificationDetails.get(position).getReadStatus().equals("no")) {
            holder.imgNew.setVisibility(View.VISIBLE);
        } else {
            holder.imgNew.setVisibility(View.GONE);
        }
        holder.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickPositions = (int) v.getTag();
                mShowDialog.mDeleteNotification(mClickPositions, mNotificationDetails);
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    public static class DataListViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layoutDetail;
        public ImageView imgClose;
        public TextView imgNew, txtTitle, txtDate, txtMessage;

        DataListViewHolder(View itemView) {
            super(itemView);
            layoutDetail = itemView.findViewById(R.id.layoutDetail);
            imgClose = itemView.findViewById(R.id.imgClose);
            imgNew = itemView.findViewById(R.id.imgNew);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtMessage = itemView.findViewById(R.id.txtMessage);
        }
    }
}
