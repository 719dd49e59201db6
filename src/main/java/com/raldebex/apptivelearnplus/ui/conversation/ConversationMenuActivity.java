/*
 * Shows the three activity choices for one chosen conversation set (listen, practise and speak),
 * each with a fixed label and drawable. They appear in a vertical RecyclerView backed by
 * ConversationSetsAdapter with the tag "Menu". The incoming "title" extra names the set. It
 * becomes the action bar title and is passed to the adapter along with the colour extra.
 */
package com.raldebex.apptivelearnplus.ui.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.conversation.ConversationSetsAdapter;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

public class ConversationMenuActivity extends BaseActivity {

	private String[] SETS;
	private int[] SETS_IMAGE;
	private RecyclerView mRecyclerView;
	private ConversationSetsAdapter mConversationSetsAdapter;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens ConversationMainActivity with the colour and title extras its onCreate
		// reads, using the practice shadow colour rather than the colour this screen received.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ConversationMainActivity.class);
			intent.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorPracticeShadow));
			intent.putExtra("title", "Set's");
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_conversation_practice_set);

		setActionBar(this, getIntent().getExtras().getString("title"));

		setFragment(ResponseString.BLANK);

		// Index order fixes the entries: 0 is listen, 1 practise and 2 speak. The two arrays are
		// filled in step, so index i of each describes the same entry.
		SETS = new String[3];
		SETS_IMAGE = new int[3];

		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				SETS[i] = getString(R.string.listens);
				SETS_IMAGE[i] = R.drawable.speaker_on;
			} else if (i == 1) {
				SETS[i] = getString(R.string.practise);
				SETS_IMAGE[i] = R.drawable.playlist_check;
			} else if (i == 2) {
				SETS[i] = getString(R.string.speak);
				SETS_IMAGE[i] = R.drawable.text_to_speech;
			}
		}
		mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
		mRecyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layout = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layout);
		mConversationSetsAdapter = new ConversationSetsAdapter(getIntent().getExtras().getInt(ResponseString.COLOR), getIntent().getExtras().getString("title"), SETS, SETS_IMAGE,
				ConversationMenuActivity.this, "Menu");
		mRecyclerView.setAdapter(mConversationSetsAdapter);
	}

	/**
	 * Opens ChapterListActivity and finishes this screen.
	 */
	public void mStopConversationActivity() {
		Intent chapter = new Intent(this, ChapterListActivity.class);
		startActivity(chapter);
		finish();
	}
}
