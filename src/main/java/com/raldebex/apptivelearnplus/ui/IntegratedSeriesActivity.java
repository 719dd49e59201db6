/*
 * Parses a JSON array of semesters, read from preferences under "app_description", into
 * SemesterData objects that each hold their subject entries. The result is listed in a
 * RecyclerView through SemTermListAdapter. Parsing runs once in onCreate, and every onResume
 * builds a new adapter over the same semesterListData. Back starts BookSelectionActivity as the
 * only activity in a new task.
 */
package com.raldebex.apptivelearnplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.IntegratedExpandableListAdapter;
import com.raldebex.apptivelearnplus.adapter.SemTermListAdapter;
import com.raldebex.apptivelearnplus.bean.SemesterData;
import com.raldebex.apptivelearnplus.bean.SubjectList;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegratedSeriesActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    String app_description = "";
    /**
     * Filled in JSON order by onCreate and read by callAdapter on each resume.
     */
    ArrayList<SemesterData> semesterListData = new ArrayList<>();
    ArrayList<String> title = new ArrayList<>();
    /**
     * LinkedHashMap keeps the semesters in JSON order. A repeated semester name replaces the
     * earlier subject list but keeps the first position.
     */
    Map<String, List<String>> expandableListData = new LinkedHashMap<>();
    private IntegratedExpandableListAdapter mExpandableListAdapter;
    int lastExpandedGroupPosition = 0; // 第一个分组的位置
    private PreferenceHelper pHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_integrated_series);

        pHelper = new PreferenceHelper(this);
        SemesterData semData = null;
        getSupportActionBar().setTitle("Semester – Term List");
        // With the "" default, new JSONArray("") throws, so a missing preference shows the "File
        // not found" toast and an empty list.
        app_description = pHelper.getString("app_description", "");

        mRecyclerView = findViewById(R.id.mRecyclerView);

        try {
            JSONArray jsonArray = new JSONArray(app_description);
            for (int i = 0; i < jsonArray.length(); i++) {
                // The inner catch skips a semester whose SubjectList doesn't parse and goes on to
                // the next one.
                try {
                    semData = new SemesterData();
                    JSONObject fileobjSemester = jsonArray.optJSONObject(i);
                    // optString returns the value as text, so SubjectList parses whether it is
                    // stored as an array or as a string holding one.
                    JSONArray subListArray = new JSONArray(fileobjSemester.optString("SubjectList"));
                    String semester = fileobjSemester.optString("semester");
                    semData.setSemester(semester);
                    title.add(semester);
                    Log.i("tag", semester);
                    List<String> addSubjectList = new ArrayList<String>();
                    ArrayList<SubjectList> subAllListData = new ArrayList<>();
                    for (int k = 0; k < subListArray.length(); k++) {
                        SubjectList subListData = new SubjectList();
                        JSONObject subListobj = subListArray.optJSONObject(k);
                        String subject_name = subListobj.optString("subject_name");
                        String link = subListobj.optString("link");
                        // The key is spelled "chpaterList" and must match the JSON exactly.
                        String chpaterList = subListobj.optString("chpaterList");
                        subListData.setSubjectName(subject_name);
                        subListData.setLink(link);
                        subListData.setChpaterList(chpaterList);
                        addSubjectList.add(subject_name);
                        subAllListData.add(subListData);
                        // Setting the list on each pass leaves semData holding all subjects after
                        // the loop. With an empty SubjectList this is never called, and semData
                        // keeps its default list.
                        semData.setSubjectList(subAllListData);
                        Log.i("tag", subject_name + "\n" + link + "\n" + chpaterList);
                    }
                    expandableListData.put(semester, addSubjectList);

                    semesterListData.add(semData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            Toast.makeText(IntegratedSeriesActivity.this, "File not found", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        callAdapter();
    }

    /**
     * Builds a new adapter over the already-parsed data, so resuming never parses the JSON again.
     */
    private void callAdapter(){
        SemTermListAdapter adapter = new SemTermListAdapter(IntegratedSeriesActivity.this, semesterListData);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(IntegratedSeriesActivity.this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, BookSelectionActivity.class);
        // CLEAR_TASK together with NEW_TASK clears the task, so BookSelectionActivity becomes its
        // only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
