/*
 * Shows a list of image file names as swipeable, zoomable pages. Each page is a
 * CustomTouchImageView that fills the pager and scales its image to fit. Images are read from the
 * app's internal files directory under the FILE_ANDROID_ASSETS_FOLDER prefix, not from packaged
 * assets.
 */
package com.raldebex.apptivelearnplus.adapter.pagerAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.raldebex.apptivelearnplus.customView.CustomTouchImageView;
import com.raldebex.apptivelearnplus.model.ResponseString;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class ImageZoomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    private List<String> imageList;

    public ImageZoomPagerAdapter(Context context, List<String> imageList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        CustomTouchImageView imageView = new CustomTouchImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        try {
            // If the file cannot be opened or decoded, the error is printed. The view is then
            // returned without being added to the container.
            File file = new File(mContext.getFilesDir(), ResponseString.FILE_ANDROID_ASSETS_FOLDER + imageList.get(position));
            Drawable drawable = Drawable.createFromStream(new FileInputStream(file), null);
            imageView.setImageDrawable(drawable);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the image view as the page key.
        return view == object;
    }
}
