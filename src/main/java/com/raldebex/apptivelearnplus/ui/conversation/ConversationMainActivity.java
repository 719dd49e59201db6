/*
 * Builds the screen listing conversation practice sets. It reads conversation.json and creates one
 * labelled entry with an icon for each element of its sets array. Both arrays go to
 * ConversationSetsAdapter, shown in a vertical RecyclerView. The adapter also receives the colour
 * and title extras from the launching intent and the tag "Main". Back returns to
 * DashBoardActivity, while mStopConversationActivity leads to ChapterListActivity.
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
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import org.json.JSONObject;

public class ConversationMainActivity extends BaseActivity {

	/**
	 * Labels and icon resource ids for the sets, filled in step and sized from the JSON array
	 * length, so index i of each describes the same set.
	 */
	private String[] SETS;
	private int[] SETS_IMAGE;
	private RecyclerView mRecyclerView;
	private ConversationSetsAdapter mConversationSetsAdapter;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the dashboard and finishes this activity before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent dashboard = new Intent(this, DashBoardActivity.class);
			startActivity(dashboard);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_conversation_practice_set);

		setActionBar(this, getString(R.string.practice));

		setFragment(ResponseString.BLANK);

		String conversationPath = ResponseString.FILE_ANDROID_ASSETS_FOLDER_CHAPTERS + "conversation.json";
		String json = Utils.loadJSONFromStorage(conversationPath, this);
		JSONObject conversation;
		try {
			conversation = new JSONObject(json);

			SETS = new String[conversation.getJSONArray(ResponseString.CONVERSATION_SETS).length()];
			SETS_IMAGE = new int[conversation.getJSONArray(ResponseString.CONVERSATION_SETS).length()];

			for (int i = 0; i < conversation.getJSONArray(ResponseString.CONVERSATION_SETS).length(); i++) {
				// Labels count from 1, so three sets give the set string followed by " 1", " 2"
				// and " 3". Only the first two indices get their own icons, and every later set
				// shares ic_conversation_set6.
				SETS[i] = getString(R.string.set) + " " + (i + 1);
				if (i == 0) {
					SETS_IMAGE[i] = R.mipmap.ic_conversation_set4;
				} else if (i == 1) {
					SETS_IMAGE[i] = R.mipmap.ic_conversation_set5;
				} else {
					SETS_IMAGE[i] = R.mipmap.ic_conversation_set6;
				}
			}
			mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
			mRecyclerView.setHasFixedSize(true);
			RecyclerView.LayoutManager layout = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(layout);
			mConversationSetsAdapter = new ConversationSetsAdapter(getIntent().getExtras().getInt(ResponseString.COLOR), getIntent().getExtras().getString("title"), SETS, SETS_IMAGE,
					ConversationMainActivity.this, "Main");
			mRecyclerView.setAdapter(mConversationSetsAdapter);

		} catch (Exception e) {
			// A JSON parse failure or absent intent extras end up here and are only logged,
			// leaving the list without an adapter.
			e.printStackTrace();
		}
	}

	public void mStopConversationActivity() {
		Intent chapter = new Intent(this, ChapterListActivity.class);
		startActivity(chapter);
		finish();
	}
}
