/*
 * Shows the speaking part of one conversation set: the set index from the fromTitle extra selects
 * data from pContent.jsonConversationSpeak, whose first entry supplies the heading text and the
 * situation list. setContent builds the layout, styles the heading with the asset font and fills a
 * RecyclerView through SpeakListAdapter, which also receives the colour, subject, this activity
 * and the set index. Back returns to ConversationMenuActivity, while mStopConversationActivity and
 * onDestroy handle the shared player.
 */
package com.raldebex.apptivelearnplus.ui.conversation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.conversation.SpeakListAdapter;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.util.ArrayList;

public class SetsSpeakActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView mTextViewSpeak;
    private SpeakListAdapter mSpeakListAdapter;

    /**
     * 0, 1 or 2 for "Set 1", "Set 2" or "Set 3" with case ignored; other titles keep the default
     * 0.
     */
    private int jsonGetIndex;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back hands the colour and fromTitle to the conversation menu and finishes this screen;
        // super.onKeyDown still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, ConversationMenuActivity.class);
            intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
            intent.putExtra("title", getIntent().getExtras().getString("fromTitle"));
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        if (getIntent().getExtras().getString("fromTitle").equalsIgnoreCase("Set 1")) {
            jsonGetIndex = 0;
        } else if (getIntent().getExtras().getString("fromTitle").equalsIgnoreCase("Set 2")) {
            jsonGetIndex = 1;
        } else if (getIntent().getExtras().getString("fromTitle").equalsIgnoreCase("Set 3")) {
            jsonGetIndex = 2;
        }

        SPEAK_LIST = new ArrayList<>();
        SPEAK_LIST.clear();
        // Replaces the inherited SPEAK_LIST with this set's data, which setContent reads next.
        SPEAK_LIST = pContent.jsonConversationSpeak(this, jsonGetIndex);
        setActionBar(this, getIntent().getExtras().getString("title"));
        setContent();
    }

    private void setContent() {
        setContentView(R.layout.activity_conversation_practice_speak);
        setFragment(ResponseString.BLANK);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        mTextViewSpeak = (TextView) findViewById(R.id.mTextViewSpeak);
        mTextViewSpeak.setTypeface(typeface);
        // Only the first entry is used, so an empty list throws here; its text is parsed as HTML
        // before display.
        mTextViewSpeak.setText(Html.fromHtml(SPEAK_LIST.get(0).getSpeakText()));
        mTextViewSpeak.setTextColor(Color.BLACK);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the first entry's situations along with the colour and subject extras
        // and the set index.
        mSpeakListAdapter = new SpeakListAdapter(getIntent().getExtras().getInt(ResponseString.COLOR), SPEAK_LIST.get(0).getSituationList(), getIntent().getExtras().getString(ResponseString.SUBJECT), this, jsonGetIndex);
        mRecyclerView.setAdapter(mSpeakListAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop and release happen only while the player is still playing; otherwise it is left as
        // is.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /*
       * Stop conversation activity
       */
    public void mStopConversationActivity() {

        // A play-back stopped by the user has already released and cleared the player.
        if (mPlayer != null) {
            mPlayer.stop();
        }

        // Opens the chapter list and finishes this screen.
        startActivity(new Intent(this, ChapterListActivity.class));
        finish();
    }
}
