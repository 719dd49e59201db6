/*
 * Lists subjects as cards. Tapping a card stores that subject's chapter list in preferences under
 * the key "chapterList" and then opens ChapterListActivity. The preference is written before the
 * activity starts, so the value is in place when the new screen begins, and the Intent itself
 * carries no data.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.SubjectList;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.util.List;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder>{

    PreferenceHelper pHelper;
    List<SubjectList> subjectLists;
    Activity mContext;

    public SubjectListAdapter(Activity mContext, PreferenceHelper preferenceHelper,List<SubjectList> subjectLists) {
        this.mContext = mContext;
        this.subjectLists = subjectLists;
        this.pHelper = preferenceHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Subject names are parsed as HTML, so any markup shows as styled text.
        holder.mBookItem.setText(Html.fromHtml(subjectLists.get(position).getSubjectName()));
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(mContext, ChapterListActivity.class);
                // Each tap overwrites the same key, so only the chapters of the most recently
                // chosen subject are kept.
                pHelper.setString("chapterList", subjectLists.get(position).getChpaterList());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectLists.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        TextView mBookItem;
        CardView mCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both lookups depend on subject_list_item defining these ids; if an id is missing,
            // findViewById returns null and the field stays null.
            mBookItem = (TextView) itemView.findViewById(R.id.tvBookItem);
            mCardView = (CardView) itemView.findViewById(R.id.mCardView);
        }
    }
}
