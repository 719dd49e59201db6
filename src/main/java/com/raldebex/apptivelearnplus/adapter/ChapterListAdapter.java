/*
 * Shows one card per chapter in a ChapterList, with each chapter name rendered from HTML. Tapping
 * a card saves that chapter's id and two boolean flags through PreferenceHelper, then calls
 * ParseContent's mDataComputation with the same activity. The item count and every bound row read
 * chapterList.getData() directly, so that list must be non-null.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.ChapterList;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.parse.ParseContent;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {

    /**
     * Kept as an Activity because a PreferenceHelper and a ParseContent are both built from it on
     * each tap.
     */
    Activity mContext;
    ChapterList chapterList;

    public ChapterListAdapter(Activity mContext, ChapterList chapterList) {
        this.mContext = mContext;
        this.chapterList = chapterList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Chapter names are parsed as HTML, so markup in a name is rendered rather than shown as
        // literal tags.
        holder.mBookItem.setText(Html.fromHtml(chapterList.getData().get(position).getChapterName()));
        // The listener uses the position captured at bind time, not the holder's current position,
        // so it reads whatever item sits at that index when the tap happens.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper mPrefHelper = new PreferenceHelper(mContext);
                ParseContent mParseContent = new ParseContent(mContext);
                // The preferences are written before mDataComputation is called, so the chapter id
                // and both flags are already stored when that call begins.
                mPrefHelper.setString(ResponseString.USER_DATA, chapterList.getData().get(position).getChapterId());
                mPrefHelper.setBoolean("FromTarget", true);
                mPrefHelper.setBoolean("FromTargetE", true);
                mParseContent.mDataComputation();
            }

        });
    }

    @Override
    public int getItemCount() {
        return chapterList.getData().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mBookItem;
        CardView mCardView;

        public ViewHolder(View itemView) {
            super(itemView);

            mBookItem = itemView.findViewById(R.id.tvBookItem);
            mCardView = itemView.findViewById(R.id.mCardView);
        }
    }
}
