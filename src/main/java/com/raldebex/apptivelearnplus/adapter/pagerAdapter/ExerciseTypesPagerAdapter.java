/*
 * Builds one page per question for an untimed multiple-choice exercise in a ViewPager. Each page
 * shows the heading, the numbered question, an optional image with an enlarged preview in a shared
 * dialog, and an option list backed by ExerciseAdapter. Each tap on an option is checked against
 * the right answer and recorded by page position in ParseContent's static maps. The BaseActivity
 * host plays a random sound, plus a star animation for a right pick. A wrong pick leaves the list
 * enabled for another try, while a right pick sets the playStar preference that makes later taps
 * ignored.
 */
package com.raldebex.apptivelearnplus.adapter.pagerAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.exercise.ExerciseAdapter;
import com.raldebex.apptivelearnplus.bean.OptionSelectBean;
import com.raldebex.apptivelearnplus.bean.QuestionBean;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.parse.ParseContent;
import com.raldebex.apptivelearnplus.util.Utils;

import java.util.List;
import java.util.Random;

public class ExerciseTypesPagerAdapter extends PagerAdapter {


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<QuestionBean> mQuestionBeanList;
    private ViewPager mLockableViewPager;
    private boolean mStatusOfAnswer = false;
    /**
     * A single dialog is reused for every page's image preview and passed to each ExerciseAdapter.
     */
    public Dialog dialog;
    private PreferenceHelper pHelper;
    private String[] mRightSoundsFileName;
    private String[] mWrongSoundsFileName;
    private int IndexStart = 1;
    private int IndexEndRight = 8;
    /**
     * nextInt(8 - 1) + 1 picks right-sound indexes 1 to 7, and nextInt(5 - 1) + 1 picks
     * wrong-sound indexes 1 to 4. The arrays need at least 8 and 5 entries, and index 0 is never
     * used.
     */
    private int IndexEndWrong = 5;

    public ExerciseTypesPagerAdapter(Context context
            , List<QuestionBean> questionBeanList,
                                     ViewPager LockableViewPager
            , PreferenceHelper pHelper, String[] RightSoundsFileName, String[] WrongSoundsFileName) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mQuestionBeanList = questionBeanList;
        mLockableViewPager = LockableViewPager;
        this.pHelper = pHelper;
        this.mRightSoundsFileName = RightSoundsFileName;
        this.mWrongSoundsFileName = WrongSoundsFileName;
        dialog = new Dialog(mContext, R.style.Theme_Dialog);
    }

    @Override
    public int getCount() {
        return mQuestionBeanList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.exercise_pager_item, container, false);
        // Failures are caught and printed. The view is still returned, but it is unattached if the
        // failure came before addView.
        try {

            Typeface myFont = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
            final List<String> optionList = mQuestionBeanList.get(position).getOptionList();
            final String correctAnswer = mQuestionBeanList.get(position).getRightAnswer();
            final Random mRandom = new Random();
            final TextView mTextViewHead = (TextView) itemView.findViewById(R.id.mTextViewHead);
            final TextView mTextViewQuestion = (TextView) itemView.findViewById(R.id.mTextViewQuestion);
            final ListView mListViewOption = (ListView) itemView.findViewById(R.id.mListViewOption);
            final LinearLayout mLinearLayoutImage = (LinearLayout) itemView.findViewById(R.id.mLinearLayoutImage);
            final ImageView mImageViewImage = (ImageView) itemView.findViewById(R.id.mImageViewImage);
            mTextViewHead.setTypeface(myFont);
            mTextViewQuestion.setTypeface(myFont);
            mListViewOption.setAdapter(new ExerciseAdapter(mContext, optionList, correctAnswer, position, mLockableViewPager, dialog));
            mTextViewHead.setText(Html.fromHtml(mQuestionBeanList.get(position).getHead()));
            mTextViewQuestion.setText(Html.fromHtml(mQuestionBeanList.get(position).getQuestionNo() + ". " + mQuestionBeanList.get(position).getQuestion()));
            // The drawable is loaded even for an empty link. It is shown, and its row made
            // visible, only when the link is non-empty.
            final Drawable imageBitmap = Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + mQuestionBeanList.get(position).getImageLink(), mContext);
            if (!mQuestionBeanList.get(position).getImageLink().equals("")) {
                mLinearLayoutImage.setVisibility(View.VISIBLE);
                mImageViewImage.setImageDrawable(imageBitmap);
            }
            // The preview fills the display width and a third of the display height, and closes on
            // an outside touch.
            mImageViewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    dialog.setContentView(R.layout.exercise_pager_item_imagedialoge);
                    final ImageView dialog_imgview = (ImageView) dialog.findViewById(R.id.dialog_imgview);
                    dialog_imgview.setImageDrawable(imageBitmap);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setLayout(BaseActivity.DisplayWidth,
                            BaseActivity.DisplayHeight / 3);
                    dialog.dismiss();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();


                }
            });

            mListViewOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int optionPosition, long id) {

                    // Once a right pick stores playStar as true, every tap on every page returns
                    // here without effect. This adapter never resets it.
                    boolean playStar = pHelper.getBoolean("playStar", false);
                    if (!playStar) {
                        // This is the tapped list, which is this page's option list, taken from
                        // parent.
                        final ListView mListViewOption = (ListView) parent;
                        final ImageView mImageViewResultBox = view.findViewById(R.id.mImageViewResultBox);

                        OptionSelectBean optionSelectBean = new OptionSelectBean();
                        optionSelectBean.setIndex(optionPosition);

                        // The match ignores case, so "Paris" equals "paris".
                        if (optionList.get(optionPosition).equalsIgnoreCase(correctAnswer)) {
                            pHelper.setBoolean("playStar", true);
                            mImageViewResultBox.setBackgroundResource(R.drawable.right_box);
                            mStatusOfAnswer = true;
                            ((BaseActivity) mContext).
                                    mPlayAudio(mContext, mRightSoundsFileName[mRandom.nextInt
                                            (IndexEndRight - IndexStart) + IndexStart]);
                            ((BaseActivity) mContext).mStarAnimation(view);
                            optionSelectBean.setCorrectAnswer(true);
                            // Only correct picks are kept in optionCorrectBeanMap, keyed by page
                            // position.
                            ParseContent.optionCorrectBeanMap.put(position, optionSelectBean);
                        } else {
                            mImageViewResultBox.setBackgroundResource(R.drawable.wrong_box);
                            mStatusOfAnswer = false;
                            ((BaseActivity) mContext).
                                    mPlayAudio(mContext, mWrongSoundsFileName[mRandom.nextInt
                                            (IndexEndWrong - IndexStart) + IndexStart]);
                            optionSelectBean.setCorrectAnswer(false);
                            // Removing the record on a wrong pick means this page counts as
                            // correct only if its latest pick was right.
                            if (ParseContent.optionCorrectBeanMap.containsKey(position)) {
                                ParseContent.optionCorrectBeanMap.remove(position);
                            }

                        }

                        // The map is written on every tap, so a later pick on the same page
                        // replaces the earlier one. For example, a wrong pick followed by the
                        // right one ends with the right one stored.
                        ParseContent.optionSelectBeanMap.put(position, optionSelectBean);
                        // Every other shown option box returns to the default state, leaving only
                        // the latest pick highlighted; rows off screen are drawn from the map above.
                        for (int i = 0; i < mListViewOption.getChildCount(); i++) {
                            if (mListViewOption.getChildAt(i) != view) {
                                View optionView = mListViewOption.getChildAt(i);
                                ImageView mImageViewResultBox1 = (ImageView) optionView.findViewById(R.id.mImageViewResultBox);
                                mImageViewResultBox1.setBackgroundResource(R.drawable.default_box);
                            }
                        }

                    }
                }
            });
            // The page is added at full size so it fills the pager.
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.getMessage();
            System.out.println(e);
        }
        // The view is returned as the page key used by destroyItem and isViewFromObject.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because the page view is its own key.
        return view == object;
    }
}
