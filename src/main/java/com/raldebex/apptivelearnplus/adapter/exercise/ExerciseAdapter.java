/*
 * Renders the answer options of one multiple-choice question as list rows and marks the row the
 * learner picked. getView reuses rows through a view holder kept in each view's tag. It fills the
 * option text with the asset font and, for options that carry an asset path, also shows a tappable
 * picture that opens enlarged in the shared dialog. The right or wrong highlight comes from the
 * static ParseContent.optionSelectBeanMap, keyed by parentPagerIndex, so code that records a
 * selection must put its entry there before the list is redrawn.
 */
package com.raldebex.apptivelearnplus.adapter.exercise;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.OptionSelectBean;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.parse.ParseContent;
import com.raldebex.apptivelearnplus.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ExerciseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> myList = new ArrayList<String>();
    private Drawable imageDrawable;
    private String correctAnswer;
    /**
     * Key into ParseContent.optionSelectBeanMap that ties this option list to its question page.
     */
    private int parentPagerIndex;
    private ViewPager mLockableViewPager;

    /**
     * Assigned only by the six-argument constructor, and reused by every image tap in the list.
     */
    public Dialog dialog;

    public ExerciseAdapter(Context mContext, List<String> myList, String correctAnswer, int parentPagerIndex, ViewPager mLockableViewPager) {
        // The list is kept by reference, so later changes to the caller's list show up on the next
        // redraw.
        this.myList = myList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(this.mContext);
        this.correctAnswer = correctAnswer;
        this.parentPagerIndex=parentPagerIndex;
        this.mLockableViewPager=mLockableViewPager;

    }

    /**
     * Same as the five-argument constructor, plus the dialog that the image preview needs.
     */
    public ExerciseAdapter(Context mContext, List<String> myList, String correctAnswer, int parentPagerIndex, ViewPager mLockableViewPager, Dialog dialog) {
        this.myList = myList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(this.mContext);
        this.correctAnswer = correctAnswer;
        this.parentPagerIndex=parentPagerIndex;
        this.mLockableViewPager=mLockableViewPager;
        this.dialog=dialog;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public String getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids do not tell options apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder mViewHolder;
        // A view is inflated only when nothing is recycled. A recycled row brings its holder
        // through the tag, so each branch below must reset every view state it touches, or values
        // left from another position remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exercise_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

      // Options with an image are "<text> <asset path>"
      if(myList.get(position).contains("rawdata/"))
       {
           // The option is split on spaces and only the first two tokens are read. For example, "A
           // rawdata/x.png" gives optionText "A" and imageName "rawdata/x.png".
           StringTokenizer st = new StringTokenizer(myList.get(position), " ");

           // At least two tokens are required, and anything after the second is dropped, so the
           // text part of an image option cannot contain spaces.
           final String optionText = st.nextToken();
           final String imageName = st.nextToken();

           // The image view is made visible again because a recycled row may have been hidden by
           // the text-only branch.
           mViewHolder.mImageViewRightAnswerOption.setVisibility(View.VISIBLE);
           Typeface pearky = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
           mViewHolder.mTextViewRightAnswerOption.setTypeface(pearky);
           mViewHolder.mTextViewRightAnswerOption.setText(Html.fromHtml(optionText));
           // The asset path is the folder prefix followed by imageName, for example the prefix
           // plus "rawdata/x.png".
           imageDrawable= Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER+imageName,mContext);
           mViewHolder.mImageViewRightAnswerOption.setImageDrawable(imageDrawable);
           // The tap reloads the picture from assets instead of reusing imageDrawable, because
           // each later bind overwrites that field with another row's image.
           mViewHolder.mImageViewRightAnswerOption.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The content view is set again on each tap, which replaces whatever the shared
                   // dialog showed before.
                   dialog.setContentView(R.layout.exercise_pager_item_imagedialoge);
                   ImageView dialogImageView = (ImageView) dialog.findViewById(R.id.dialog_imgview);
                   dialogImageView.setImageDrawable(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER+imageName,mContext));
                   dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                   // The preview uses the full display width and one third of the display height.
                   dialog.getWindow().setLayout(BaseActivity.DisplayWidth, (BaseActivity.DisplayHeight ) / 3);
                   dialog.setCanceledOnTouchOutside(true);
                   dialog.show();

               }
           });

       }
else
       {
           // GONE takes the image out of the layout, so text-only rows get no empty image space.
           mViewHolder.mImageViewRightAnswerOption.setVisibility(View.GONE);
           Typeface pearky = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
           mViewHolder.mTextViewRightAnswerOption.setTypeface(pearky);
           mViewHolder.mTextViewRightAnswerOption.setText(Html.fromHtml(myList.get(position)));
       }


        if (ParseContent.optionSelectBeanMap.containsKey(parentPagerIndex)) {
            OptionSelectBean mOptionSelectBean = ParseContent.optionSelectBeanMap.get(parentPagerIndex);
            // Only the selected row gets the right or wrong box. Every other row, and every row
            // when no entry exists for this page, gets default_box, which also clears highlights
            // left on recycled rows.
            if (position == mOptionSelectBean.getIndex()) {
                if (mOptionSelectBean.isCorrectAnswer()) {

                    mViewHolder.mImageViewResultBox.setBackgroundResource(R.drawable.right_box);
                }
                if (!mOptionSelectBean.isCorrectAnswer()) {
                    mViewHolder.mImageViewResultBox.setBackgroundResource(R.drawable.wrong_box);
                }
            } else {
                mViewHolder.mImageViewResultBox.setBackgroundResource(R.drawable.default_box);
            }

        } else {
            mViewHolder.mImageViewResultBox.setBackgroundResource(R.drawable.default_box);
        }
        return convertView;
    }

    /**
     * Holds the findViewById results, which are looked up once per inflated row and not on each
     * bind.
     */
    private class MyViewHolder {
        TextView mTextViewRightAnswerOption;
        ImageView mImageViewResultBox, mImageViewRightAnswerOption;
        LinearLayout mLinearLayoutOption;


        public MyViewHolder(View item) {
            mTextViewRightAnswerOption = (TextView) item.findViewById(R.id.mTextViewRightAnswerOption);
            mImageViewResultBox = (ImageView) item.findViewById(R.id.mImageViewResultBox);
            mImageViewRightAnswerOption = (ImageView) item.findViewById(R.id.mImageViewRightAnswerOption);
            mLinearLayoutOption = (LinearLayout) item.findViewById(R.id.mLinearLayoutOption);

        }
    }
}
