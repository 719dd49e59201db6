/*
 * Shows downloaded videos as animated cards and lets each one be deleted. A delete tap looks in
 * the app's download folder for the file named by the row, removes that file, and removes its row
 * from the videos table when that table exists. It then drops the entry from the list and redraws.
 * Each position slides in the first time it is bound, with the direction alternating by row, and
 * the adapter tracks this through the highest position animated so far.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.ItemBean;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.model.ResponseString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideolistAdapter extends RecyclerView.Adapter<VideolistAdapter.VideoViewHolder> {

    DataBaseHelper dataBaseHelper;
    List<ItemBean> mVideoBeanList = new ArrayList<>();
    private Context mContext;

    private Animation animation;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public VideolistAdapter(List<ItemBean> videoBeanList, Context context) {
        mContext = context;
        mVideoBeanList = videoBeanList;
        dataBaseHelper =new DataBaseHelper(context);
    }

    @Override
    public int getItemCount() {
        return mVideoBeanList.size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder contactViewHolder, final int position) {

        // The typeface is loaded from assets again on every bind.
        Typeface tf = Typeface.createFromAsset(
                mContext.getAssets(),
                ResponseString.FONT_TYPE);

        contactViewHolder.mTextViewVideoName.setTypeface(tf);
        contactViewHolder.mTextViewVideoName.setText(mVideoBeanList.get(position).getItemName());
        contactViewHolder.mTextViewFileName.setText(mVideoBeanList.get(position).getFileName());
        contactViewHolder.mTextViewVideoName.setTextColor(mContext.getResources().getColor(R.color.colorAnimation));

        // The delete button carries the row position as its tag, and the click handler reads it
        // back to know which list entry to remove.
        contactViewHolder.mButtonDelete.setTag(position);
        contactViewHolder.mCardView.setTag(position);
        setAnimation(contactViewHolder.mCardView, position);
        contactViewHolder.mButtonDelete.setOnClickListener(new View.OnClickListener() {
            int pos;
            @Override
            public void onClick(View v) {
                pos = (int) v.getTag();
                // Downloads live under the app's private files directory, in the subfolder named
                // by DOWNLOAD_DIR.
                final String path = mContext.getFilesDir() + File.separator + ResponseString.DOWNLOAD_DIR;
                File directory = new File(path);

                if (directory.isDirectory()) {
                    String[] children = directory.list();
                    for (int i = 0; i < children.length; i++) {
                        File child =
                                new File(directory, children[i]); //directory has the path of the parent of a child
                        // File(directory, name).toString() joins the parent and the name with the
                        // platform separator, which is "/" on Android, so this matches the child
                        // whose name equals the row's file name text.
                        if (child.toString().equals(path+"/"+contactViewHolder.mTextViewFileName.getText().toString())) {
                            child.delete();

                            try {
                                // The database row is removed only when the "tableVideos" table
                                // exists, and any exception here is caught, so the toast and the
                                // list update still happen.
                                if (dataBaseHelper.tableExists(dataBaseHelper.getReadableDatabase(), "tableVideos")) {
                                    Log.d("table_msg", "Video table exists");
                                    dataBaseHelper.deleteVideo(contactViewHolder.mTextViewFileName.getText().toString());
                                    Log.d("table_msg", "Video deleted: "+contactViewHolder.mTextViewFileName.getText().toString());
                                }
                                else {
                                    Log.d("table_msg", "Video table not exists");
                                }

                            } catch (Exception e) {
                                e.getMessage();
                            }

                            Toast.makeText(mContext, ""+contactViewHolder.mTextViewVideoName.getText().toString()+" deleted.", Toast.LENGTH_SHORT).show();

                        }
                    }


                    // This runs whenever the directory exists, whether or not a file with a
                    // matching name was found, so the row leaves the list either way.
                    mVideoBeanList.remove(pos);
                    notifyDataSetChanged();
                }

            }

        });

    }


    private void setAnimation(View viewToAnimate, int position)
    {
        // Only positions beyond the highest one already animated play the slide, so rows scrolled
        // back into view do not animate again. With binds at 0, 1, 2 and then 1, only the first
        // three animate.
        if (position > lastPosition)
        {
            // Even rows slide in from the left, odd rows from the right
            if (position % 2 == 0) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);

            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);

            }


            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.downloaded_videos_list_item, parent, false);
        // The view type is stored as the row's tag; getItemViewType is not overridden here, so the
        // tag is always the default 0.
        itemView.setTag(viewType);
        return new VideoViewHolder(itemView);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        protected TextView mTextViewVideoName, mTextViewFileName;
        protected ImageView mButtonDelete;
        protected CardView mCardView;

        public VideoViewHolder(View v) {
            super(v);
            mTextViewVideoName = (TextView)  v.findViewById(R.id.mTextViewVideoName);
            mTextViewFileName = (TextView)  v.findViewById(R.id.mTextViewFileName);
            mButtonDelete =  (ImageView)  v.findViewById(R.id.mButtonDelete);
            mCardView =  (CardView) v.findViewById(R.id.list_mCardView_animation);

        }
    }
}
