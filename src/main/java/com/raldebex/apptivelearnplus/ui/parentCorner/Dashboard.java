/*
 * Displays one image for coloring in a paging view, lets the user choose colors from two fixed
 * palettes, and saves the displayed bitmap as a JPEG on external storage. onCreate reads the
 * launch extras and sets the layout, then setPalette builds the page list from those extras and
 * wires the pager, the buttons, the shared Paint and the palettes. The pager adapter decodes the
 * chosen image into two mutable bitmaps: one is displayed and kept for SaveImage, the other goes
 * to the drawing view along with the shared Paint. Palette taps and the picker callback only
 * change that Paint's color.
 */
package com.raldebex.apptivelearnplus.ui.parentCorner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.colorBook.ColorGfxData;
import com.raldebex.apptivelearnplus.colorBook.ColorPalette;
import com.raldebex.apptivelearnplus.colorBook.ColorPickerDialog;
import com.raldebex.apptivelearnplus.colorBook.ExtendedViewPager;
import com.raldebex.apptivelearnplus.colorBook.TouchImageView;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Class to enable image coloring related operations
 */

public class Dashboard extends BaseActivity implements View.OnTouchListener, ColorPickerDialog.OnColorChangedListener {

    private ImageButton mImageButtonSave;
    private ImageButton mImageButtonGallery;

    /**
     * Each instantiateItem call overwrites this with the newest page view.
     */
    private TouchImageView myView;
    /**
     * The same Paint object is handed to every page's TouchImageView, and both OnColorTap and
     * colorChanged recolor it.
     */
    private Paint paint;
    /**
     * Bitmap of the most recently instantiated page. It is null until a page exists, and SaveImage
     * checks for that.
     */
    private Bitmap mBitmapSave;

    

    private ViewPager.OnPageChangeListener listener;

    public TouchImageAdapter touchImageAdapter;

    private ExtendedViewPager mViewPager;

    /**
     * Comes from the "image_name" extra, and setPalette may replace it with a path built from
     * stored user data.
     */
    private String imageName;
    /**
     * itemPosition is zero-based and image_no is one-based for the title, so item_position 2 gives
     * the title "Image 3".
     */
    private int itemPosition, image_no;

    /**
     * Request code that onActivityResult matches against.
     */
    public static final int RESULT_GALLERY = 1;
    protected Uri imageUri;

    /**
     * Keys are exactly "Palette1" and "Palette2". loadColorPalettes writes them and
     * loadPaletteButtons looks them up by those names.
     */
    public HashMap<String, ColorPalette> hmPalette = new HashMap<String, ColorPalette>();
    private LinearLayout mLinearLayoutColorPaletteOne;
    private LinearLayout mLinearLayoutColorPaletteTwo;

    private int currentBackgroundColor = 0xFFFFFFFF;

    private int marker;
    /**
     * Image paths with one pager page per entry; getCount returns its size.
     */
    private List<String> list_drawable;


    /**
     * When isSavedState is true, both palettes are built with savedData.selectedColor, so
     * savedData must be non-null in that case.
     */
    private boolean isSavedState = false;
    private ColorGfxData savedData = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shows a confirmation dialog and consumes Back, so only the dialog decides whether to
        // leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mShowDialog.customAlertMessage("Alert", "Are you sure you want to go back?");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        // On selection it shows the position, logs, and calls setCurrentItem with smooth
        // scrolling.
        listener = new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {

                Toast.makeText(Dashboard.this, "Position" + " onPageSelected:" + position, Toast.LENGTH_LONG).show();
                System.out.println("On page scrolled method called");
                mViewPager.setCurrentItem(position, true);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        };
        Intent intent = getIntent();
        // Missing int extras default to 0, so a missing item_position gives image_no 1.
        marker = intent.getIntExtra("marker", 0);
        imageName = intent.getStringExtra("image_name");
        itemPosition = intent.getIntExtra("item_position", 0);
        image_no = itemPosition + 1;

        // The layout must be set before setPalette, because setPalette looks up its views with
        // findViewById.
        setContentView(R.layout.content_main_portrait);
        setPalette(marker);
    }

    /**
     * The page list depends on FROM_ACTIVITY. From the dashboard with HAVE_PICTURE_FUN equal to
     * "Y" it holds "images/<stored user data>.png", and from the parent screen it holds imageName
     * only when marker equals IMAGE_CODE. In any other case the list stays empty, the pager shows
     * no page, and mBitmapSave stays null. The parameter shadows the marker field.
     */
    public void setPalette(int marker) {
        list_drawable = new ArrayList<>(1);

        if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
            if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.DASHBOARD_ACTIVITY)) {
                if (ResponseString.HAVE_PICTURE_FUN.equalsIgnoreCase("Y")) {
                    setActionBar(this, getResources().getString(R.string.let_us_colour));
                    // If the string stored under USER_DATA is "abc", the path becomes
                    // "images/abc.png". When nothing is stored, the BLANK default is used.
                    imageName = "images/" + pHelper.getString(ResponseString.USER_DATA, ResponseString.BLANK) + ".png";
                    list_drawable.add(imageName);
                }
            }
            if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.PARENT_ACTIVITY)) {
                setActionBar(this, "Image " + image_no);

                if (marker == ResponseCode.IMAGE_CODE) {
                    list_drawable.add(imageName);
                }
            }
        }

        mImageButtonSave = findViewById(R.id.mImageButtonSave);
        mImageButtonGallery = findViewById(R.id.mImageButtonGallery);

        mViewPager = findViewById(R.id.pager);
        touchImageAdapter = new TouchImageAdapter(this);

        // Both the listener and the adapter are attached here, after list_drawable is filled,
        // because getCount reads its size.
        mViewPager.setOnPageChangeListener(listener);
        mViewPager.setAdapter(touchImageAdapter);

        mLinearLayoutColorPaletteOne = findViewById(R.id.mLinearLayoutColorPaletteOne);
        mLinearLayoutColorPaletteTwo = findViewById(R.id.mLinearLayoutColorPaletteTwo);


        mImageButtonSave.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                System.out.println("Calling Save Image");
                SaveImage();
            }
        });


        mImageButtonGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(Dashboard.this, "Gallery", Toast.LENGTH_SHORT).show();
                // On Android M and later the picker returns a result to onActivityResult. On older
                // versions a viewer opens with NO_HISTORY, so it leaves the back stack and no
                // result comes back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, RESULT_GALLERY);
                } else {
                    Intent galleryIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("content://media/internal/images/media"));
                    galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(galleryIntent);
                }
            }
        });
        // The Paint is an antialiased, round-joined stroke 5 px wide, and it stays white until a
        // color is chosen.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);

        // loadColorPalettes must run first, because loadPaletteButtons reads the map it fills.
        loadColorPalettes();
        loadPaletteButtons();

    }


    /**
     * Writes mBitmapSave as a JPEG at quality 90. mBitmapSave is assigned only in instantiateItem,
     * so with no page there is nothing to save. The scan broadcast makes the new file show up in
     * the media gallery, and only a written file is reported as saved.
     */
    public void SaveImage() {
        if (mBitmapSave == null) {
            return;
        }
        // getOutputMediaFile returns null only when the target directory cannot be created.
        File pictureFile = getOutputMediaFile();

        if (pictureFile == null) {
            Toast.makeText(this, "Unable to save! Please check storage.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            boolean written = mBitmapSave.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            // The stream is closed before the scan broadcast, and the broadcast is sent even when
            // compress returns false.
            fos.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
            if (written) {
                Toast.makeText(Dashboard.this, "Image saved in Gallery", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            System.out.println("File not found:" + e.getMessage());
        } catch (IOException e) {
            System.out.println("Error accessing file: " + e.getMessage());
        }

    }

    /**
     * Builds the path <external root>/<APP>/RD_ddMMyyyy_HHmm.jpg. The name has minute resolution,
     * so two saves in the same minute get the same name and the later write replaces the earlier
     * file.
     */
    private File getOutputMediaFile() {
        Boolean isSDPresent = isExternalStorageWritable();
        String root = Environment.getExternalStorageDirectory().toString();
        // Missing storage is only logged, and the method still tries to create the directory.
        if (!isSDPresent) {
            System.out.println("Please insert sd card");
        }
        File myDir = new File(root + "/" + ResponseString.APP + "/");


        if (!myDir.exists()) {
            if (!myDir.mkdirs()) {
                return null;
            }
        }
        File mediaFile;
        String mImageName = "RD_" + new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date()) + ".jpg";
        mediaFile = new File(myDir.getPath() + File.separator + mImageName);
        System.out.println("mediaFile :" + mediaFile);
        return mediaFile;
    }

    @Override
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return (false);
    }


    /**
     * Builds two palettes of five named RGB colors each and stores them under their fixed keys.
     */
    private void loadColorPalettes() {

        HashMap<String, Integer> hmTmpColorPaletteOne = new HashMap<String, Integer>();
        hmTmpColorPaletteOne.put("blue", Color.rgb(25, 118, 210));
        hmTmpColorPaletteOne.put("cyan", Color.rgb(0, 151, 167));
        hmTmpColorPaletteOne.put("pink", Color.rgb(194, 24, 91));
        hmTmpColorPaletteOne.put("purple", Color.rgb(123, 31, 162));
        hmTmpColorPaletteOne.put("red", Color.rgb(211, 47, 47));
        ColorPalette colorPaletteOne;

        if (isSavedState) {
            colorPaletteOne = new ColorPalette(this, hmTmpColorPaletteOne, isSavedState, savedData.selectedColor);
        } else {
            colorPaletteOne = new ColorPalette(this, hmTmpColorPaletteOne);
        }
        hmPalette.put("Palette1", colorPaletteOne);

        HashMap<String, Integer> hmTmpColorPaletteTwo = new HashMap<String, Integer>();
        hmTmpColorPaletteTwo.put("brown", Color.rgb(93, 64, 55));
        hmTmpColorPaletteTwo.put("green", Color.rgb(56, 142, 60));
        hmTmpColorPaletteTwo.put("grey", Color.rgb(97, 97, 97));
        hmTmpColorPaletteTwo.put("orange", Color.rgb(245, 124, 0));
        hmTmpColorPaletteTwo.put("yellow", Color.rgb(251, 192, 45));
        ColorPalette colorPaletteTwo;

        if (isSavedState) {
            colorPaletteTwo = new ColorPalette(this, hmTmpColorPaletteTwo, isSavedState, savedData.selectedColor);
        } else {
            colorPaletteTwo = new ColorPalette(this, hmTmpColorPaletteTwo);
        }
        hmPalette.put("Palette2", colorPaletteTwo);
    }

    /**
     * Each palette is sized with factor 1 and gets its buttons, and then each one is added to its
     * own layout.
     */
    private void loadPaletteButtons() {
        for (String paletteName : hmPalette.keySet()) {
            hmPalette.get(paletteName).calculateButtonSize(1);
            hmPalette.get(paletteName).createButtons();
        }

        hmPalette.get("Palette1").addToView(mLinearLayoutColorPaletteOne);
        hmPalette.get("Palette2").addToView(mLinearLayoutColorPaletteTwo);
    }

    /**
     * Only the shared Paint changes, so drawing that has already been done keeps its colors.
     */
    public void OnColorTap(int color) {
        paint.setColor(color);
    }

    

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_GALLERY && data != null) {
            imageUri = data.getData();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageUri.toString()));
            startActivity(intent);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Builds one page per list_drawable entry.
     */
    public class TouchImageAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public TouchImageAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list_drawable.size();
        }

        /**
         * Reads the file under the app's files directory at FILE_ANDROID_ASSETS_FOLDER plus the
         * name. It then copies the decoded image to a mutable ARGB_8888 bitmap so that it can be
         * drawn on.
         */
        public Bitmap getImageByName(String imageName, Activity activity) {
            Bitmap bitmap;
            File file = new File(getFilesDir(), ResponseString.FILE_ANDROID_ASSETS_FOLDER + imageName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            bitmap = BitmapFactory.decodeFile(file.toString());
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            return bitmap;
        }

        /**
         * Returns 0 until a page has been instantiated.
         */
        public int getBitmapWidth() {
            if (mBitmapSave != null) {
                return mBitmapSave.getWidth();
            } else {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // 1. Create bitmap
            Bitmap pressBmp = getImageByName(list_drawable.get(position), Dashboard.this);
            // Decoding a second time gives the drawing view its own bitmap, separate from the one
            // that is displayed and saved.
            Bitmap releaseBmp = getImageByName(list_drawable.get(position), Dashboard.this);
            mBitmapSave = pressBmp;
            myView = new TouchImageView(Dashboard.this, releaseBmp, paint);
            myView.setPaintColor(paint);

            try {
                myView.setImageBitmap(pressBmp);
                myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The returned view is the same one added here, so the identity check in
                // isViewFromObject matches it.
                container.addView(myView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return myView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void colorChanged(int color) {
        paint.setColor(color);
    }

    private void changeBackgroundColor(int clr) {
        currentBackgroundColor = clr;
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Finishes after opening the chapter list, so this screen leaves the back stack.
     */
    public void mParentParentStop() {
        this.startActivity(new Intent(this, ChapterListActivity.class));
        finish();
    }
}
