/*
 * Displays semesters as a list of cards, each with a select button. Pressing the button stores
 * that semester's subjects in the static subjectListData field and then opens SubjectListActivity.
 * The Intent carries no extras, so the static field is the only data passed on, and it holds
 * whichever semester was selected last.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.SemesterData;
import com.raldebex.apptivelearnplus.bean.SubjectList;
import com.raldebex.apptivelearnplus.ui.SubjectListActivity;

import java.util.ArrayList;
import java.util.List;

public class SemTermListAdapter extends RecyclerView.Adapter<SemTermListAdapter.ViewHolder>{

    /**
     * Shared by all instances and written only when a select button is pressed, so it stays null
     * until the first press.
     */
    public static List<SubjectList> subjectListData;
    ArrayList<SemesterData> semesterListData;
    Activity mContext;

    public SemTermListAdapter(Activity mContext, ArrayList<SemesterData> semesterListData) {
        this.mContext = mContext;
        this.semesterListData = semesterListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sem_term_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // The semester text is parsed as HTML, so any markup in it shows as styled text rather
        // than raw tags.
        holder.mBookItem.setText(Html.fromHtml(semesterListData.get(position).getSemester()));
        holder.mButtonSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when the row was bound, so the subjects come from
                // the entry at that index at bind time.
                subjectListData = semesterListData.get(position).getSubjectList();
                Intent intent = new Intent(mContext, SubjectListActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return semesterListData.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        TextView mBookItem;
        Button mButtonSelect;
        CardView mCardView;

        public ViewHolder(View itemView) {
            super(itemView);

            mBookItem = (TextView) itemView.findViewById(R.id.tvBookItem);
            mButtonSelect = (Button) itemView.findViewById(R.id.mButtonSelect);
            mCardView = (CardView) itemView.findViewById(R.id.mCardView);
        }
    }
}
