/*
 * Builds one ViewPager page per spelling question: the question text and optional asset image, a
 * grid of letter cells, a button that plays the word's audio and a button that shows the answer.
 * The cell list is taken from the question's fill-word list for the level, then padded with blank
 * cells so that, on a grid ten cells wide, a word following a space starts on a fresh row when it
 * fits there. On levels 1 and 2 the padded fill-word list is shown. On any other level every
 * letter or digit of the padded answer is shown as an underscore. The cell list, padded answer,
 * underscore positions and a map shared by all pages go to a SpellOFunAdapter, which runs the
 * grid.
 */
package com.raldebex.apptivelearnplus.adapter.pagerAdapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.spellOfun.SpellOFunAdapter;
import com.raldebex.apptivelearnplus.bean.SpellOFunQuestionBean;
import com.raldebex.apptivelearnplus.dialog.ShowDialog;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.spellofun.SpellOFunLevelActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpellOFunPagerAdapter extends PagerAdapter {

    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    private List<SpellOFunQuestionBean> mSpellOFunQuestionList;
    private TextView mTextViewQuestion;
    private ImageView mImageViewQuestion;
    public ImageView mImageViewAudio;
    private GridView mGridViewQuestion;
    /**
     * These view and list fields are overwritten each time instantiateItem builds a page, so they
     * hold only the most recently built page; the listeners read locals and fields rather than
     * relying on these per-page values.
     */
    private Drawable imageDrawable;
    private Button mButtonAnswer;
    private PreferenceHelper pHelper;
    private ViewPager mLockableViewPager;
    private List<String> mLevelList, mRightWordList, mSpellOFunCharList, mCorrectAnswersList;
    private List<Integer> mSpaceIndexList;
    private SpellOFunAdapter mSpellOFunAdapter;
    private SpellOFunQuestionBean mSpellOFunQuestionBean;
    public ShowDialog mShowDialog;
    /**
     * 1 selects the level-1 fill words; any other value uses the level-2 list. Only 1 and 2 keep
     * visible letters in the grid.
     */
    private int LEVEL;
    private MediaPlayer mPlayer;
    /**
     * One map instance, created with this adapter, is handed to every page's SpellOFunAdapter
     * together with the page position, so anything stored in it outlives pages the ViewPager
     * destroys.
     */
    private Map<Integer, Map<Integer, String>> pagerMap = new HashMap<Integer, Map<Integer, String>>();

    /**
     * The context must be a SpellOFunLevelActivity, because getScreenWidth and the audio listener
     * cast it to that type.
     */
    public SpellOFunPagerAdapter(Activity context,
                                 List<SpellOFunQuestionBean> mSpellOFunQuestionList,
                                 PreferenceHelper pHelper, ViewPager mLockableViewPager, int level) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mSpellOFunQuestionList = mSpellOFunQuestionList;
        this.mLockableViewPager = mLockableViewPager;
        this.pHelper = pHelper;
        this.LEVEL = level;
        mShowDialog = new ShowDialog(mContext);
    }

    @Override
    public int getCount() {
        return mSpellOFunQuestionList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.spell_o_fun_pager_item, container, false);

        // Any exception while binding is printed and the page is still added to the container,
        // possibly only partly filled.
        try {
            mImageViewAudio = itemView.findViewById(R.id.mImageViewAudio);
            mImageViewQuestion = itemView.findViewById(R.id.mImageViewQuestion);
            mTextViewQuestion = itemView.findViewById(R.id.mTextViewQuestion);
            mGridViewQuestion = itemView.findViewById(R.id.mGridViewQuestion);
            mButtonAnswer = itemView.findViewById(R.id.mButtonAnswer);

            if (mSpellOFunQuestionList.get(position).getQuestionText() != null) {
                mTextViewQuestion.setText(mSpellOFunQuestionList.get(position).getQuestionText());
            }

            // An empty image link hides the image view; otherwise the picture is loaded from the
            // assets folder path.
            if (mSpellOFunQuestionList.get(position).getQuestionImageLink().length() == 0) {
                mImageViewQuestion.setVisibility(View.GONE);
            } else {
                mImageViewQuestion.setVisibility(View.VISIBLE);
                imageDrawable = Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + mSpellOFunQuestionList.get(position).getQuestionImageLink(), mContext);
                mImageViewQuestion.setImageDrawable(imageDrawable);
            }

            int screenWidth = getScreenWidth();
            // Ten cells per row with 5 px taken off each, e.g. a 1080 px wide screen gives 103 px
            // columns.
            int stretchColumnWidth = (screenWidth / 10) - 5;


            if (LEVEL == 1) {
                mLevelList = mSpellOFunQuestionList.get(position).getFillWordsListForLevel1();
            } else if (LEVEL == 2) {
                mLevelList = mSpellOFunQuestionList.get(position).getFillWordsListForLevel2();
            } else {
                mLevelList = mSpellOFunQuestionList.get(position).getFillWordsListForLevel2();
            }

            // Positions of the space cells that separate words; the padding helpers use them to
            // push words onto new rows.
            mSpaceIndexList = indexOfAll(" ", mLevelList);
            mRightWordList = mSpellOFunQuestionList.get(position).getRightAnswer();

            mSpellOFunCharList = new LinkedList<String>();
            mCorrectAnswersList = new LinkedList<String>();


            // Exactly one space uses mSpceOne; zero spaces also go to mSpceMoreThanOne, whose loop
            // then does nothing and returns plain copies.
            if (mSpaceIndexList.size() == 1) {
                mSpellOFunQuestionBean = mSpceOne(mSpaceIndexList, mLevelList, mRightWordList);
                mCorrectAnswersList.addAll(mSpellOFunQuestionBean.getRightAnswer());
                if (LEVEL == 1 || LEVEL == 2) {
                    mSpellOFunCharList.addAll(mSpellOFunQuestionBean.getFillWordsListForLevel1());
                } else {
                    // Above level 2 the letters come from the padded answer, so blanks and spaces
                    // line up with it while letters and digits become underscores.
                    mSpellOFunCharList.addAll(makeAllWordsUnderscore(mCorrectAnswersList));
                }
            } else {
                mSpellOFunQuestionBean = mSpceMoreThanOne(mSpaceIndexList, mLevelList, mRightWordList);
                mCorrectAnswersList.addAll(mSpellOFunQuestionBean.getRightAnswer());
                if (LEVEL == 1 || LEVEL == 2) {
                    mSpellOFunCharList.addAll(mSpellOFunQuestionBean.getFillWordsListForLevel1());
                } else {
                    mSpellOFunCharList.addAll(makeAllWordsUnderscore(mCorrectAnswersList));
                }
            }

            // With fewer than ten cells the row is centred with left padding, e.g. 6 cells of 103
            // px on 1080 px gives (1080 - 618) / 2 = 231 px.
            if (mLevelList.size() < 10) {
                int manageMargin = (screenWidth - (mLevelList.size() * stretchColumnWidth)) / 2;
                if(manageMargin > 0) {
                    mGridViewQuestion.setColumnWidth(stretchColumnWidth);
                    mGridViewQuestion.setPadding(manageMargin, 1, 0, 0);
                    mGridViewQuestion.setHorizontalSpacing(3);
                    mGridViewQuestion.setStretchMode(GridView.NO_STRETCH);
                }
                else {
                    mGridViewQuestion.setColumnWidth(stretchColumnWidth);
                    mGridViewQuestion.setStretchMode(GridView.NO_STRETCH);
                    mGridViewQuestion.setPadding(1, 1, 0, 0);
                    mGridViewQuestion.setHorizontalSpacing(3);
                }
            } else {
                mGridViewQuestion.setColumnWidth(stretchColumnWidth);
                mGridViewQuestion.setStretchMode(GridView.NO_STRETCH);
                mGridViewQuestion.setPadding(1, 1, 0, 0);
                mGridViewQuestion.setHorizontalSpacing(3);
            }

            // Indices of the underscore cells, which the grid adapter receives as the cells the
            // player must fill.
            List<Integer> underscoreList = new ArrayList<>();
            underscoreList.addAll(indexOfAll("_", mSpellOFunCharList));
            // Rows are the padded answer length divided by ten, rounded up, e.g. 23 cells give 2 +
            // 1 = 3 rows and a 300 px grid height.
            int noOfRows = mCorrectAnswersList.size() / 10;
            if (mCorrectAnswersList.size() % 10 != 0) {
                noOfRows = noOfRows + 1;
            }
            mGridViewQuestion.getLayoutParams().height = (noOfRows * 100);



            // The grid adapter gets the same padded answer list that the row count was worked out
            // from.
            mSpellOFunAdapter = new SpellOFunAdapter(mSpellOFunCharList, mContext, mCorrectAnswersList, underscoreList, mGridViewQuestion, mLockableViewPager, position,pagerMap);
            mGridViewQuestion.setAdapter(mSpellOFunAdapter);

            final String audioLink = mSpellOFunQuestionList.get(position).getWordAudioLink();

            String correctAnswer = "";

            // The answer is the unpadded right-answer entries joined in order, which the answer
            // dialog shows.
            for (int i = 0; i < mSpellOFunQuestionList.get(position).getRightAnswer().size(); i++) {
                correctAnswer = correctAnswer + mSpellOFunQuestionList.get(position).getRightAnswer().get(i);
            }

            final String finalCorrectAnswer = correctAnswer;
            mImageViewAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // One player is shared by all pages, and a tap is ignored while it is
                        // playing. mStopAudio is called and the old player released before a new
                        // player replaces it.
                        if (mPlayer == null || !mPlayer.isPlaying()) {
                            Log.i("tag", String.valueOf(position));
                            ((SpellOFunLevelActivity) mContext).mStopAudio();
                            try {
                                if (mPlayer != null) {
                                    mPlayer.release();
                                }
                                mPlayer = new MediaPlayer();
                                // Audio files are read from the app's private files directory,
                                // under the ResponseString.APP folder, not from assets.
                                String filePath = mContext.getFilesDir() + File.separator + ResponseString.APP + File.separator + audioLink;
                                mPlayer.setDataSource(filePath);
                                // When playback ends the activity's mStopAudio is called again,
                                // the same call made before a new clip starts.
                                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        ((SpellOFunLevelActivity) mContext).mStopAudio();
                                    }
                                });
                                mPlayer.prepare();
                                mPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            mButtonAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the joined answer text and the spell-o-fun title string.
                    mShowDialog.showDialogFinishExercise(mContext, finalCorrectAnswer, false,mContext.getString(R.string.spellOFun));
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page fills the container and is returned as the key object that isViewFromObject
        // compares.
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the view returned by instantiateItem, so removing it undoes the addView
        // there.
        container.removeView((View) object);
    }

    /**
     * Reads the default display's width in pixels through the activity's window manager; the cell
     * sizes above are worked out from it.
     */
    public int getScreenWidth() {
        Display display = ((SpellOFunLevelActivity) mContext).getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Works on copies, so the question bean's own lists are not changed. Blanks are inserted at
     * the same indices in both lists, so the fill-word and answer lists are expected to line up
     * index by index. Example: a space at 4 in 12 cells ends row 1 at 9, leaves 7 cells after it,
     * more than the 5 free slots, so 5 blanks go in at 5 to 9 and the next word starts at 10.
     */
    SpellOFunQuestionBean mSpceOne(List<Integer> mSpaceIndex, List<String> mFillWords, List<String> mRightAnswer) {
        List<String> mFillWordsSc = new LinkedList<String>();
        List<String> mRightAnswerSc = new LinkedList<String>();
        mFillWordsSc.addAll(mFillWords);
        mRightAnswerSc.addAll(mRightAnswer);
        SpellOFunQuestionBean spellOFunQuestionBeanSc = new SpellOFunQuestionBean();
        int sPosition = 0, ePosition = 0, tPosition = 0, count = 0;
        try {
            sPosition = mSpaceIndex.get(0);
            int multiple = 1;
            // Finds the last index of the row of ten that holds the space, e.g. space 14 gives
            // multiple 2 and end 19.
            while (multiple * 10 - 1 < sPosition) {
                multiple++;
            }
            ePosition = (multiple * 10) - 1;
            // A space already in the last column needs no padding, since the next cell starts a
            // new row.
            if (sPosition != ePosition) {
                tPosition = sPosition + 1;
                // Cells after the space; more than ten means the rest cannot fit on one row
                // anyway, so nothing is inserted.
                int totalRemaning = mFillWordsSc.size() - tPosition;
                if (totalRemaning <= 10) {
                    int differnceofSandE = ePosition - sPosition;
                    if (differnceofSandE == 0) {
                        spellOFunQuestionBeanSc.setFillWordsListForLevel1(mFillWordsSc);
                        spellOFunQuestionBeanSc.setRightAnswer(mRightAnswerSc);
                    } else if (totalRemaning <= differnceofSandE) {
                        spellOFunQuestionBeanSc.setFillWordsListForLevel1(mFillWordsSc);
                        spellOFunQuestionBeanSc.setRightAnswer(mRightAnswerSc);
                    } else {
                        // Pad with blanks so the word after the space starts on a new row of 10
                        for (count = 0; count < differnceofSandE; count++) {
                            mFillWordsSc.add(tPosition, " ");
                            mRightAnswerSc.add(tPosition, " ");
                            tPosition++;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        spellOFunQuestionBeanSc.setFillWordsListForLevel1(mFillWordsSc);
        spellOFunQuestionBeanSc.setRightAnswer(mRightAnswerSc);
        return spellOFunQuestionBeanSc;
    }

    /**
     * Handles each space in order on copies of both lists. For spaces other than the last, the gap
     * up to the next space is compared with the free slots left in the row. For the last space,
     * the count of remaining cells is used. Example: "abc de fghij" has spaces at 3 and 6 in 12
     * cells; "de" fits before 9, but "fghij" needs 5 cells and only 3 slots remain, so blanks go
     * in at 7 to 9 and f moves to 10.
     */
    SpellOFunQuestionBean mSpceMoreThanOne(List<Integer> mSpaceIndex, List<String> mFillWords, List<String> mRightAnswer) {
        List<String> mFillWordsSc = new LinkedList<String>();
        List<String> mRightAnswerSc = new LinkedList<String>();
        mFillWordsSc.addAll(mFillWords);
        mRightAnswerSc.addAll(mRightAnswer);
        SpellOFunQuestionBean spellOFunQuestionBeanSc = new SpellOFunQuestionBean();
        int sPosition = 0, ePosition = 0, tPosition = 0, count = 0, adder = 0, multiple = 1;
        try {
            for (int i = 0; i < mSpaceIndex.size(); i++) {
                // Shift by the blanks already inserted before this space
                sPosition = mSpaceIndex.get(i) + adder;
                multiple = 1;
                while (multiple * 10 - 1 < sPosition) {
                    multiple++;
                }
                ePosition = (multiple * 10) - 1;
                // A space sitting on the last column of its row is skipped, since the following
                // word already starts a new row.
                if (sPosition != ePosition) {
                    if (i < mSpaceIndex.size() - 1) {
                        tPosition = mSpaceIndex.get(i + 1) + adder;
                        int startCounting = sPosition + 1;
                        // Length of the word between this space and the next, both shifted by the
                        // blanks inserted so far.
                        int totalRemaning = tPosition - startCounting;
                        if (totalRemaning <= 10) {
                            int differnceofSandE = ePosition - sPosition;
                            if (totalRemaning <= differnceofSandE) {
                                continue;
                            } else {
                                // Each inserted blank bumps adder, so later space indices taken
                                // from the original list still point at the right cells.
                                for (count = 0; count < differnceofSandE; count++) {
                                    adder = adder + 1;
                                    mFillWordsSc.add(startCounting, " ");
                                    mRightAnswerSc.add(startCounting, " ");
                                    startCounting++;
                                }
                            }
                        }
                    } else {
                        // The last space measures everything after it to the end of the padded
                        // list, since no later space bounds the word.
                        int totalRemaning = mFillWordsSc.size() - (sPosition + 1);
                        if (totalRemaning <= 10) {
                            int differnceofSandE = ePosition - sPosition;
                            if (totalRemaning <= differnceofSandE) {
                                continue;
                            } else {
                                int startCounting = sPosition + 1;
                                for (count = 0; count < differnceofSandE; count++) {
                                    mFillWordsSc.add(startCounting, " ");
                                    mRightAnswerSc.add(startCounting, " ");
                                    startCounting++;
                                }
                            }
                        }

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        spellOFunQuestionBeanSc.setFillWordsListForLevel1(mFillWordsSc);
        spellOFunQuestionBeanSc.setRightAnswer(mRightAnswerSc);
        return spellOFunQuestionBeanSc;
    }

    /**
     * Collects every index whose entry equals the value, ignoring case, in ascending order; an
     * empty list gives an empty result.
     */
    ArrayList<Integer> indexOfAll(String value, List<String> list) {
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++)
            if (value.equalsIgnoreCase(list.get(i)))
                indexList.add(i);
        return indexList;
    }

    /**
     * Returns a new list the same length as the input, e.g. ["c","a","t"," ","-"] becomes
     * ["_","_","_"," ","-"]; the input list is not changed.
     */
    List<String> makeAllWordsUnderscore(List<String> mRightAnswerSc) {
        List<String> makeAllWordsUnderscoreList = new LinkedList<String>();
        makeAllWordsUnderscoreList.addAll(mRightAnswerSc);
        boolean hasOtherCharacter = false;
        try {
            for (int i = 0; i < mRightAnswerSc.size(); i++) {
                // The pattern finds any character other than a letter, digit or space, so entries
                // such as punctuation stay visible.
                Pattern pt = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
                Matcher mc = pt.matcher(makeAllWordsUnderscoreList.get(i));
                hasOtherCharacter = mc.find();
                // Only entries that are not a single space and contain no other characters are
                // replaced, so padding blanks and word gaps survive.
                if (!makeAllWordsUnderscoreList.get(i).equalsIgnoreCase(" ") && !hasOtherCharacter) {
                    makeAllWordsUnderscoreList.set(i, "_");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return makeAllWordsUnderscoreList;
    }

}
