/*
 * Builds one page per question for a timed multiple-choice exercise in a ViewPager. Each page
 * shows the heading, the numbered question, an optional image that opens enlarged in a shared
 * dialog, and an option list backed by ExerciseAdapter. A tap on an option is checked against the
 * question's right answer and recorded by page position in ParseContent's static maps. It then
 * plays a random right or wrong sound and cancels the host activity's countdown. The host context
 * must be both a BaseActivity and an ExerciseMcqTimingActivity, because the click handler casts it
 * to each. A correct pick sets the playStar preference, after which later taps are ignored.
 */
package com.raldebex.apptivelearnplus.adapter.pagerAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMcqTimingActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import java.util.List;
import java.util.Random;

public class ExerciseTimePagerAdapter extends PagerAdapter {


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<QuestionBean> mQuestionBeanList;
    private boolean mStatusOfAnswer = false;
    /**
     * A single dialog is shared by every page's image preview and handed to each ExerciseAdapter.
     * Each preview resets its content view before showing.
     */
    public Dialog dialog;
    /**
     * This is the activity's timer text. Every page this adapter builds sets its colour to
     * colorTimer.
     */
    private TextView mTextViewTimeUp;
    private ViewPager pager;
    private PreferenceHelper pHelper;
    private String[] mRightSoundsFileName;
    private String[] mWrongSoundsFileName;
    /**
     * These bounds choose the sound index. nextInt(IndexEndRight - IndexStart) + IndexStart is
     * nextInt(7) + 1, so right sounds come from indexes 1 to 7, and wrong sounds (nextInt(4) + 1)
     * from 1 to 4. The arrays therefore need at least 8 and 5 entries, and index 0 is never
     * played.
     */
    private int IndexStart = 1;
    private int IndexEndRight = 8;
    private int IndexEndWrong = 5;

    public ExerciseTimePagerAdapter(Context context
            , List<QuestionBean> questionBeanList,
                                    ViewPager pager, PreferenceHelper pHelper,
                                    String[] RightSoundsFileName,
                                    String[] WrongSoundsFileName,
                                    TextView textViewTime) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mQuestionBeanList = questionBeanList;
        this.pager = pager;
        this.pHelper = pHelper;
        this.mTextViewTimeUp = textViewTime;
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
        // The page is inflated without attaching it, so it can be added below with full-size
        // layout params.
        View itemView = mLayoutInflater.inflate(R.layout.exercise_timing_pager_item, container, false);
        // Any failure while building the page is caught and printed. The inflated view is still
        // returned, but if the failure came before addView it is never attached to the container.
        try {

            Typeface myFont = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
            final List<String> optionList = mQuestionBeanList.get(position).getOptionList();
            final String correctAnswer = mQuestionBeanList.get(position).getRightAnswer();
            final Random mRandom = new Random();
            final TextView mTextViewHead = (TextView) itemView.findViewById(R.id.mTextViewHead);
            final TextView mTextViewQuestion = (TextView) itemView.findViewById(R.id.mTextViewQuestionion);
            final ListView mListViewOption = (ListView) itemView.findViewById(R.id.mListViewOption);
            final LinearLayout mLinearLayoutImage = (LinearLayout) itemView.findViewById(R.id.mLinearLayoutImage);
            final ImageView mImageViewImage = (ImageView) itemView.findViewById(R.id.mImageViewImage);
            mTextViewHead.setTypeface(myFont);
            mTextViewQuestion.setTypeface(myFont);
            mListViewOption.setAdapter(new ExerciseAdapter(mContext, optionList, correctAnswer, position, pager, dialog));
            mTextViewHead.setText(Html.fromHtml(mQuestionBeanList.get(position).getHead()));
            mTextViewTimeUp.setTextColor(mContext.getResources().getColor(R.color.colorTimer));
            mTextViewQuestion.setText(Html.fromHtml(mQuestionBeanList.get(position).getQuestionNo() + ". " + mQuestionBeanList.get(position).getQuestion()));
            // The drawable is loaded even when the image link is empty. The image row is made
            // visible and filled only when the link is non-empty.
            final Drawable imageBitmap = Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + mQuestionBeanList.get(position).getImageLink(), mContext);
            if (!mQuestionBeanList.get(position).getImageLink().equals("")) {
                mLinearLayoutImage.setVisibility(View.VISIBLE);
                mImageViewImage.setImageDrawable(imageBitmap);
            }
            // Tapping the image loads it into the shared dialog, sized to the full display width
            // and a third of the display height. The dialog closes when touched outside.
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

                    // playStar lives in preferences, so it outlives this page. Once a correct pick
                    // has set it, taps on any page do nothing, and this adapter never sets it back
                    // to false.
                    boolean playStar = pHelper.getBoolean("playStar", false);
                    if (!playStar) {
                        final ImageView mImageViewResultBox = view.findViewById(R.id.mImageViewResultBox);

                        OptionSelectBean optionSelectBean = new OptionSelectBean();
                        optionSelectBean.setIndex(optionPosition);

                        // The comparison ignores case, so an option "Paris" matches a right answer
                        // of "paris".
                        if (optionList.get(optionPosition).equalsIgnoreCase(correctAnswer)) {

                            pHelper.setBoolean("playStar", true);
                            mImageViewResultBox.setBackgroundResource(R.drawable.right_box);
                            mStatusOfAnswer = true;
                            ((BaseActivity) mContext).
                                    mPlayAudio(mContext, mRightSoundsFileName[mRandom.nextInt
                                            (IndexEndRight - IndexStart) + IndexStart]);
                            ((BaseActivity) mContext).mStarAnimation(view);
                            optionSelectBean.setCorrectAnswer(true);
                            // optionCorrectBeanMap keeps only the pages answered correctly, keyed
                            // by page position. The activity's correctAnswerCount is raised
                            // alongside it.
                            ParseContent.optionCorrectBeanMap.put(position, optionSelectBean);
                            ((ExerciseMcqTimingActivity) mContext).correctAnswerCount++;

                        } else {
                            mImageViewResultBox.setBackgroundResource(R.drawable.wrong_box);
                            mStatusOfAnswer = false;
                            ((BaseActivity) mContext).
                                    mPlayAudio(mContext, mWrongSoundsFileName[mRandom.nextInt
                                            (IndexEndWrong - IndexStart) + IndexStart]);
                            optionSelectBean.setCorrectAnswer(false);
                            // A wrong pick drops any earlier correct record for this page, so the
                            // map keeps only pages whose latest pick was right.
                            if (ParseContent.optionCorrectBeanMap.containsKey(position)) {
                                ParseContent.optionCorrectBeanMap.remove(position);
                            }

                            // The Handler is created during the click on the UI thread, so goRight
                            // runs there 3000 ms later. Exceptions from goRight are printed, not
                            // thrown.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        ((ExerciseMcqTimingActivity) mContext).goRight();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, 3000);

                        }

                        ((ExerciseMcqTimingActivity) mContext).counterClass.cancel();
                        // The countdown has just been cancelled on both outcomes.
                        // optionSelectBeanMap keeps this page's latest pick, right or wrong.
                        ParseContent.optionSelectBeanMap.put(position, optionSelectBean);
                        // All other shown option boxes are reset to the default state; rows off
                        // screen are drawn from the map above.
                        for (int i = 0; i < mListViewOption.getChildCount(); i++) {
                            if (mListViewOption.getChildAt(i) != view) {
                                View optionView = mListViewOption.getChildAt(i);
                                ImageView mImageViewResultBox1 = (ImageView) optionView.findViewById(R.id.mImageViewResultBox);
                                mImageViewResultBox1.setBackgroundResource(R.drawable.default_box);
                            }
                        }
                        // Disabling the list makes the first pick on this page final.
                        mListViewOption.setEnabled(false);
                    }
                }
            });
            // The page is added at MATCH_PARENT in both directions so it fills the pager.
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.getMessage();
            System.out.println(e);
        }
        // The view itself serves as the page key that destroyItem and isViewFromObject receive.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view as its key.
        return view == object;
    }
}
