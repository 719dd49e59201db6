/*
 * Fills a list of audio rows, each showing the track name, its duration and a play or not-play
 * icon. The icon is chosen by comparing the row's position with the static
 * AudioPlayer.OnItemClickedPosition. Tapping the icon reads the row position back from the icon's
 * tag and hands that row to the hosting AudioPlayer through mOnButtonClick. It then refreshes the
 * whole list so every row redraws its icon. The context passed in must be an AudioPlayer activity
 * for that hand-off to work.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.Audio;
import com.raldebex.apptivelearnplus.ui.audioPlayer.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends BaseAdapter {

    public List<Audio> AUDIO_LIST = new ArrayList<>();
    Context context;
    /**
     * Shared by all rows: each getView call reassigns it, and the click listeners read it only
     * when they run.
     */
    ViewHolder holder;
    Audio audio = null;
    LayoutInflater inflater;

    // Constructor of this class
    public AudioListAdapter(Context context, List<Audio> list) {
        this.AUDIO_LIST = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return AUDIO_LIST.size();
    }

    @Override
    public Object getItem(int position) {
        return AUDIO_LIST.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This will convert xml layout in  program readable form...
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.audio_list_view, null);
            holder = new ViewHolder();
            holder.ivAudioIcon = (ImageView) convertView.findViewById(R.id.audio_icon);
            holder.ivPlaying = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.tvAudioName = (TextView) convertView.findViewById(R.id.txt3);
            holder.tvAudioduration = (TextView) convertView.findViewById(R.id.duration);
            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // play Image Button Click Listener...
        holder.ivPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position comes from the tag set at the end of getView.
                int pos = (int) v.getTag();

                if (AUDIO_LIST.get(pos) != null) {
                    audio = AUDIO_LIST.get(pos);
                    holder.tvAudioName.setText(audio.getAudioName());
                    holder.tvAudioduration.setText(audio.getAudioDuration());
                    ((AudioPlayer) context).mOnButtonClick(pos, audio);
                    if (AudioPlayer.OnItemClickedPosition == pos)
                        holder.ivPlaying.setImageResource(R.drawable.play);
                    else
                        holder.ivPlaying.setImageResource(R.drawable.not_play);
                    // Rebinding every visible row makes each icon reflect the new
                    // OnItemClickedPosition.
                    notifyDataSetChanged();
                }
            }
        });

        if (AUDIO_LIST.get(position) != null) {
            audio = AUDIO_LIST.get(position);
            holder.tvAudioName.setText(audio.getAudioName());
            holder.tvAudioduration.setText(audio.getAudioDuration());
            if (AudioPlayer.OnItemClickedPosition == position)
                holder.ivPlaying.setImageResource(R.drawable.play);
            else
                holder.ivPlaying.setImageResource(R.drawable.not_play);
        }
        // Set on every bind so a recycled icon reports the row it currently shows.
        holder.ivPlaying.setTag(position);

        return convertView;
    }

    // class for hold xml element .......
    public static class ViewHolder {
        public ImageView ivAudioIcon;
        public ImageView ivPlaying;
        public TextView tvAudioduration;
        public TextView tvAudioName;
        public TextView tvAudioSize;
    }
}
