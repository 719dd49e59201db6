/*
 * Pages typed-answer questions in a ViewPager and grades what the learner types. instantiateItem
 * builds a page with the heading, the numbered question and an optional asset image, and restores
 * earlier input from the static ParseContent.optionCorrectBeanMap keyed by page position. The
 * answer button compares the typed text with the question's right answer, stores the result in
 * that map under the same position, and calls goRight on ExerciseTypingActivity. The adapter
 * therefore has to be built with that activity as its context. The "iscalledAgain" preference is
 * set to true on every page build and to false after a correct answer.
 */
package com.raldebex.apptivelearnplus.adapter.exercise;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.OptionSelectBean;
import com.raldebex.apptivelearnplus.bean.QuestionBean;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.parse.ParseContent;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseTypingActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import java.util.List;

public class ExerciseTypingAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<QuestionBean> mQuestionBeanList;
    private PreferenceHelper pHelper;
    /**
     * Created once in the constructor and reused by every page for the image preview.
     */
    public Dialog dialog;


    /**
     * Set to true after a correct answer on any page, and never set back to false in this class.
     */
    private boolean mStatusOfAnswer = false;

    public ExerciseTypingAdapter(Context mContext, List<QuestionBean> mQuestionBeanList, PreferenceHelper pHelper) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.mQuestionBeanList = mQuestionBeanList;
        this.pHelper = pHelper;
        dialog = new Dialog(this.mContext, R.style.Theme_Dialog);
    }

    @Override
    public int getCount() {
        return mQuestionBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, so identity comparison is enough.
        return view == object;
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {

        View mView = mLayoutInflater.inflate(R.layout.item_exercise_typing, container, false);
        // If any step throws, the exception is printed and the view is returned without being
        // added to the container.
        try {
            // Runs on every page build, including neighbours the ViewPager creates ahead of time,
            // so it can switch back to true after a correct answer set it to false.
            pHelper.setBoolean("iscalledAgain", true);
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);

            final String correctAnswer = mQuestionBeanList.get(position).getRightAnswer();
            // Button and TextView Declaration
            final Button mButtonCorrectAnswer = (Button) mView.findViewById(R.id.mButtonCorrectAnswer);

            final TextView mTextViewHead = (TextView) mView.findViewById(R.id.mTextViewHead);
            TextView mTextViewQuestionion = (TextView) mView.findViewById(R.id.mTextViewQuestionion);

            final LinearLayout imageLayout = (LinearLayout) mView.findViewById(R.id.mLinearLayoutImage);
            final ImageView imageView = (ImageView) mView.findViewById(R.id.image);
            final EditText editTextTyping = (EditText) mView.findViewById(R.id.mEditTextTyping);
            // The caret move is posted so it runs after the method returns and after setText below
            // has filled the field, which puts the caret at the end of the restored text.
            editTextTyping.post(new Runnable() {
                @Override
                public void run() {
                    editTextTyping.setSelection(editTextTyping.getText().length());
                }
            });

            // A correct earlier attempt restores the stored right answer; a wrong one restores the
            // trimmed text the learner typed.
            if (ParseContent.optionCorrectBeanMap.containsKey(position)) {
                OptionSelectBean mOptionSelectBean = ParseContent.optionCorrectBeanMap.get(position);
                if (mOptionSelectBean.isCorrectAnswer()) {
                    editTextTyping.setText(mOptionSelectBean.getSetCorrectAnswer());
                } else editTextTyping.setText(mOptionSelectBean.getWrongAnswer());
            }

            // Font Apply
            mTextViewHead.setTypeface(typeFace);
            mTextViewQuestionion.setTypeface(typeFace);

            // Setting Question and Answer in App Layout
            mTextViewHead.setText(Html.fromHtml(mQuestionBeanList.get(position).getHead()));
            // For question number 3 with the text "Capital?", this shows "3. Capital?" parsed as
            // HTML.
            mTextViewQuestionion.setText(Html.fromHtml(mQuestionBeanList.get(position).getQuestionNo() + ". " + mQuestionBeanList.get(position).getQuestion()));
            // The image is loaded before the emptiness check, but the image area is made visible
            // only when the link is non-empty.
            final Drawable imageBitmap = Utils.getBitmapFromAsset(
                    ResponseString.FILE_ANDROID_ASSETS_FOLDER +
                            mQuestionBeanList.get(position).getImageLink(), mContext);
            if (!mQuestionBeanList.get(position).getImageLink().equals("")) {
                imageLayout.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(imageBitmap);
            }
            // All three callbacks are empty, so typing has no effect until the button is pressed.
            editTextTyping.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The shared dialog's content is rebuilt on each tap, replacing the preview
                    // from any other page.
                    dialog.setContentView(R.layout.exercise_pager_item_imagedialoge);
                    ImageView dialogImageView = (ImageView) dialog.findViewById(R.id.dialog_imgview);
                    dialogImageView.setImageDrawable(imageBitmap);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setLayout(BaseActivity.DisplayWidth, (BaseActivity.DisplayHeight) / 3);
                    dialog.dismiss();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                }
            });
            mButtonCorrectAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new bean is made on each press, replacing any earlier result stored for
                    // this page.
                    OptionSelectBean mOptionSelectBean = new OptionSelectBean();
                    mOptionSelectBean.setSetCorrectAnswer(correctAnswer);
                    mOptionSelectBean.setQuestion(mQuestionBeanList.get(position).getQuestion());
                    String typedAnswer = editTextTyping.getText().toString().trim();
                    String enterCorrectAnswer = correctAnswer.trim();


                    // The answer counts as correct only if the trimmed input has the same length
                    // as the trimmed answer and matches it ignoring case. For example, "paris"
                    // matches "Paris ".
                    if (typedAnswer.length() == enterCorrectAnswer.length()) {

                        if (typedAnswer.equalsIgnoreCase(enterCorrectAnswer)) {
                            mOptionSelectBean.setCorrectAnswer(true);
                            mStatusOfAnswer = true;
                            pHelper.setBoolean("iscalledAgain", false);

                        } else {
                            mOptionSelectBean.setCorrectAnswer(false);
                            // The trimmed input is kept so that instantiateItem can put it back in
                            // the field when the page is rebuilt.
                            mOptionSelectBean.setWrongAnswer(editTextTyping.getText().toString().trim());
                        }
                    } else {
                        mOptionSelectBean.setCorrectAnswer(false);
                        mOptionSelectBean.setWrongAnswer(editTextTyping.getText().toString().trim());
                    }
                    mOptionSelectBean.setIndex(position);
                    // Keyed by page position, so a later press on the same page overwrites the
                    // earlier result.
                    ParseContent.optionCorrectBeanMap.put(position, mOptionSelectBean);

                    ((ExerciseTypingActivity) mContext).goRight();
                }
            });
            container.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.getMessage();
            System.out.println(e);

        }
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view. Entered answers survive only through optionCorrectBeanMap.
        container.removeView((View) object);

    }

}
