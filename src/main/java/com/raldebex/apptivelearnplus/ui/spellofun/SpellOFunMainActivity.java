/*
 * Hosts the three spelling levels as tabs, with each tab running its own SpellOFunLevelActivity
 * inside a LocalActivityManager and "LEVEL" set to 1, 2 or 3. Before the tabs are built it resets
 * the shared pager index to zero, so the embedded level screens start on their first page. Resume
 * and pause are passed on to the manager so the embedded activities get these lifecycle calls too.
 */
package com.raldebex.apptivelearnplus.ui.spellofun;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

public class SpellOFunMainActivity extends BaseActivity {
    Intent intent;
    LocalActivityManager mLocalActivityManager;
    /**
     * Tab labels, indexed in the same order as the levels.
     */
    private String[] tabs = {"LEVEL1", "LEVEL2", "LEVEL3"};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)

    {
        // Back only finishes this host, unlike the level screen, which opens the dashboard.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_spell_o_fun);
            //Prevent screenshot of the activity.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

            // The title keeps the first character and lowercases the rest; for example "ABC"
            // becomes "Abc".
            setActionBar(SpellOFunMainActivity.this, getString(R.string.spellOFun).substring(0, 1) + getString(R.string.spellOFun).substring(1).toLowerCase());

            //TabHost
            TabHost mTabHost = findViewById(R.id.mTabHost);
            // dispatchCreate must run before mTabHost.setup, because setup needs a manager that
            // already holds the saved state.
            mLocalActivityManager = new LocalActivityManager(this, false);
            mLocalActivityManager.dispatchCreate(savedInstanceState);
            mTabHost.setup(mLocalActivityManager);
            mTabHost.setBackgroundColor(getResources().getColor(R.color.white));
            mTabHost.getTabWidget().setDividerDrawable(android.R.drawable.divider_horizontal_bright);
            // Set before any level tab is created, since each level screen restores this index in
            // onResume.
            pHelper.setInt(ResponseString.PH_SPELL_O_FUN_PAGER_INDEX, ResponseCode.ZERO);
            //Add first tab activity
            Intent tab1Intent = new Intent().setClass(SpellOFunMainActivity.this, SpellOFunLevelActivity.class);
            tab1Intent.putExtra("LEVEL", 1);
            TabHost.TabSpec tab1Spec = mTabHost.newTabSpec("Tab One");
            tab1Spec.setContent(R.id.tab1);
            tab1Spec.setIndicator(tabs[0]);
            // This call overrides the earlier setContent(R.id.tab1), so the tab shows the level
            // activity.
            tab1Spec.setContent(tab1Intent);
            mTabHost.addTab(tab1Spec);

            //Add second tab activity
            Intent tab2Intent = new Intent().setClass(SpellOFunMainActivity.this, SpellOFunLevelActivity.class);
            tab2Intent.putExtra("LEVEL", 2);
            TabHost.TabSpec tab2Spec = mTabHost.newTabSpec("Tab Two");
            tab2Spec.setContent(R.id.tab2);
            tab2Spec.setIndicator(tabs[1]);
            tab2Spec.setContent(tab2Intent);
            mTabHost.addTab(tab2Spec);

            Intent tab3Intent = new Intent().setClass(SpellOFunMainActivity.this, SpellOFunLevelActivity.class);
            tab3Intent.putExtra("LEVEL", 3);
            TabHost.TabSpec tab3Spec = mTabHost.newTabSpec("Tab Three");
            tab3Spec.setContent(R.id.tab3);
            tab3Spec.setIndicator(tabs[2]);
            tab3Spec.setContent(tab3Intent);
            mTabHost.addTab(tab3Spec);

            // Index 2 is zero-based, so the third tab, LEVEL3, opens first.
            mTabHost.setCurrentTab(2);
            for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                // The cast relies on the default tab indicator layout, which holds a TextView
                // titled android.R.id.title.
                TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                tv.setTextColor(getResources().getColor(R.color.colorSpellOFunShadow));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without this the embedded level activities would not get their own onResume.
        mLocalActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing() tells the manager whether to finish the embedded activities as well.
        mLocalActivityManager.dispatchPause(isFinishing());
    }

    /**
     * Opens the chapter list and finishes this host.
     */
    public void mStopSpellOFunActivity() {
        Intent intent = new Intent(this, ChapterListActivity.class);
        startActivity(intent);
        finish();
    }
}
