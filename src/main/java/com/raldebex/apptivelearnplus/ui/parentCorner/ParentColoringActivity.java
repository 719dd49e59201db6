/*
 * Shows the coloring images bundled in the app's assets as a vertical list and hands a tapped
 * image to the Dashboard screen. onCreate tries a fixed range of asset names and keeps the ones
 * that load. It gives that list to the inner adapter, which draws each image as a row background
 * and starts Dashboard with the marker, the row position and the asset path. The back key returns
 * to ParentCornerView with the click position, color and subject extras this screen was started
 * with, so those values survive the round trip.
 */
package com.raldebex.apptivelearnplus.ui.parentCorner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.customView.SimpleDividerItemDecoration;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ParentColoringActivity for showing list of images for coloring
 */
public class ParentColoringActivity extends BaseActivity {
    private int width;
    private int height;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: a fresh ParentCornerView intent carries the same three extras, and finish()
        // removes this screen so back does not return to it; super.onKeyDown still runs
        // afterwards. COLOR is read through getExtras(), so the launching intent is expected to
        // carry extras.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, ParentCornerView.class);
            intent.putExtra(ResponseString.CLICK_POSITION, getIntent().getStringExtra(ResponseString.CLICK_POSITION));
            intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
            intent.putExtra(ResponseString.SUBJECT, getIntent().getStringExtra(ResponseString.SUBJECT));
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        setContentView(R.layout.list_contains_image);
        // The list is built only when IMAGE_CODE is 1, otherwise the layout stays empty.
        if (ResponseCode.IMAGE_CODE == 1) {
            setActionBar(ParentColoringActivity.this, "Activity");
            setFragment(ResponseString.BLANK);
            List<String> mListAssets = new ArrayList<String>();
            // Collect the coloring images that exist in the assets
            for (int k = 0; k <= 49; k++) {
                // The range 0 to 49 inclusive tries 50 names. Each kept entry is the path relative
                // to the assets folder, and the folder prefix is added only when loading.
                String images = "images/coloring" + k + ".png";
                // Keeping a name only when its bitmap loads means a missing file leaves no gap. If
                // coloring3.png is absent, coloring4.png takes list position 3, so the position
                // later sent to Dashboard need not match the number in the file name.
                if (Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + images, ParentColoringActivity.this) != null) {
                    mListAssets.add(images);
                }
            }
            RecyclerView recyclerView = findViewById(R.id.mListViewImage);
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
            // The IMAGE_CODE marker is passed through unchanged to Dashboard as the "marker" extra.
            ColoringListAdapter coloringListAdapter = new ColoringListAdapter(mListAssets, ParentColoringActivity.this, ResponseCode.IMAGE_CODE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ParentColoringActivity.this,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(coloringListAdapter);
        }
    }


    /**
     * Opens the chapter list and closes this screen.
     */
    public void mParentParentStop() {
        startActivity(new Intent(ParentColoringActivity.this, ChapterListActivity.class));
        finish();
    }

    /**
     * Adapter over asset paths. Its marker is fixed at construction and sent unchanged with every
     * click.
     */
    public class ColoringListAdapter extends RecyclerView.Adapter<ColoringListAdapter.ViewHolderColoring> {
        private final Context context;
        private List<String> items;
        private int marker;

        public ColoringListAdapter(List<String> items, Context context, int marker) {
            this.items = items;
            this.context = context;
            this.marker = marker;
        }

        @Override
        public ViewHolderColoring onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listlayout_contains_image, parent, false);
            return new ViewHolderColoring(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolderColoring holder, final int position) {
            // Each bind loads the bitmap again from assets for that row. The listener captures
            // this bind's position and path, so a tap sends exactly the row that was bound.
            final String item = items.get(position);
            holder.item.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + item, context));
            holder.mRelativeLayoutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dashboard is started on top of this screen without finishing it, with
                    // FROM_ACTIVITY set to the parent-activity value.
                    Intent intent = new Intent(ParentColoringActivity.this, Dashboard.class);
                    intent.putExtra("marker", marker);
                    intent.putExtra("item_position", position);
                    intent.putExtra("image_name", item);
                    intent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.PARENT_ACTIVITY);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of failing.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        /**
         * Holds the image view and the clickable parent layout from listlayout_contains_image; the
         * layout receives the click and the image view receives the background.
         */
        public class ViewHolderColoring extends RecyclerView.ViewHolder {
            private ImageView item;
            private LinearLayout mLinearLayout;
            private RelativeLayout mRelativeLayoutParent;

            public ViewHolderColoring(View view) {
                super(view);
                item = view.findViewById(R.id.item);
                mRelativeLayoutParent = view.findViewById(R.id.mRelativeLayoutParent);
            }
        }
    }
}
