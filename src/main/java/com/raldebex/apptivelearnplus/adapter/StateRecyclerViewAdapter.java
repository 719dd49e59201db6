/*
 * Shows a list of strings that a search query can narrow, and reports a tapped row to a listener
 * the caller supplies. The constructor keeps the caller's list for display and copies it into a
 * second list, which every filter pass searches, so narrowing never loses entries. The Filter
 * finds matches off the UI thread, then swaps the displayed list and redraws. A tapped row passes
 * its shown text, not its position, to the listener, so the listener must be set through
 * setonItemclicklistener before any row is tapped.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;

import java.util.ArrayList;
import java.util.List;

public class StateRecyclerViewAdapter extends RecyclerView.Adapter<StateRecyclerViewAdapter.StateHolder> implements Filterable {

    private List<String> statelist;
    /**
     * Full copy taken at construction, so later changes to the caller's list never reach
     * filtering.
     */
    private List<String> statelistclone;
    StateRecyclerViewAdapter.onRecyclerViewItemClickListener onRecyclerViewItemClickListener;


    public StateRecyclerViewAdapter(List<String> strings){
        statelist = strings;
        statelistclone=new ArrayList<>();
        statelistclone.addAll(strings);
    }
    @Override
    public StateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_recyclerview_list_item,parent,false);
        return new StateHolder(view);
    }

    @Override
    public void onBindViewHolder(StateHolder holder,  int position) {

        String state = statelist.get(position);
        holder.bindtext(state);
    }

    @Override
    public int getItemCount() {
        return statelist.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results= new FilterResults();
                // Matching is a case-insensitive substring test on the trimmed query: " ker"
                // becomes "ker", which matches "Kerala". A null or empty query returns the whole
                // copy.
                if(charSequence!=null && charSequence.length()>0) {
                    ArrayList<String> filterlist = new ArrayList<>();
                    for (String states : statelistclone) {
                        if (states.toLowerCase().contains(charSequence.toString().toLowerCase().trim()))
                            filterlist.add(states);
                    }
                    results.count=filterlist.size();
                    results.values=filterlist;
                } else{
                    results.count=statelistclone.size();
                    results.values=statelistclone;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if(filterResults.values!=null){
                    // After an empty query this points at the copy itself rather than at the
                    // caller's list.
                    statelist=(List<String>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    class StateHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public StateHolder(View itemView) {
            super(itemView);
            // The cast requires the root of the inflated row layout to be a TextView.
            textView = ((TextView)itemView);
        }

        public void bindtext(String text){
            textView.setText(text);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerViewItemClickListener.onRecyclerviewItemclick(view,textView.getText().toString());
                }
            });
        }
    }



    public void setonItemclicklistener(onRecyclerViewItemClickListener listener ){
        this.onRecyclerViewItemClickListener = listener ;
    }
    public interface onRecyclerViewItemClickListener{
        void onRecyclerviewItemclick(View view,String itemText);
    }
}
