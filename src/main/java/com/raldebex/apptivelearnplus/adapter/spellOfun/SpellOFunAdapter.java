/*
 * Backs one page of a spelling grid with one EditText cell per character of the question. Cells
 * whose question character is "_" are editable blanks; spaces, given letters and any answer
 * character outside letters, digits and space are shown fixed. Typed text is saved into pagerMap,
 * shared with the caller and keyed by page and then by cell, so a rebuilt page restores its
 * entries. A correct letter moves focus to the next blank in nexUnderscorIndexList. Once no "_"
 * remains and every cell matches correctAnsList, the host SpellOFunLevelActivity plays a random
 * success sound and a star animation.
 */
package com.raldebex.apptivelearnplus.adapter.spellOfun;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.ui.spellofun.SpellOFunLevelActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class SpellOFunAdapter extends BaseAdapter {
    private static final String TAG = "GridQuestionViewAdapter";
    /**
     * Both lists are indexed by cell position and have the same length, because answerCharList
     * starts as a copy of the question.
     */
    private List<String> questionCharList,answerCharList;
    /**
     * Holds the expected character per cell and must be at least as long as the question, since
     * getView reads it at every cell position.
     */
    private List<String> correctAnsList = null;
    private Context context;
    private GridView gridView;
    /**
     * Holds the blank to focus after a correct entry, or -1 when there is none.
     */
    private int nexUnderscorIndex =-1;
    /**
     * Blank cell positions in the order focus should move through them.
     */
    private List<Integer> nexUnderscorIndexList = new LinkedList<>();
    private int parentPosition;
    private ViewPager mLockableViewPager;
    /**
     * The caller's map is held rather than copied: page index, then cell position, maps to the
     * text typed there. onTextChanged writes to it.
     */
    private Map<Integer, Map<Integer, String>> pagerMap;

    /**
     * There are eight names; the random draw at completion picks one of entries 1 to 7.
     */
    private String[] mRightSoundsFileName = {"right_sound1", "right_sound2", "right_sound3", "right_sound4", "right_sound5",
            "right_sound6", "right_sound7", "right_sound8"};
    /**
     * The inner map of this page that was most recently written in onTextChanged.
     */
    private Map<Integer, String> characterMap;

    public SpellOFunAdapter(List<String> questionCharList, Context context, List<String> correctAnsList,
                            List<Integer> nexUnderscorIndexList, GridView gridView, ViewPager mLockableViewPager,
                            int parentPosition, Map<Integer, Map<Integer, String>> pagerMap) {
        // All three lists are copied. answerCharList starts as a copy of the question and has its
        // blanks replaced as letters are typed, without changing the lists passed in.
        this.correctAnsList = new LinkedList<String>();
        this.correctAnsList.addAll(correctAnsList);
        answerCharList = new LinkedList<String>();
        this.answerCharList.addAll(questionCharList);
        this.questionCharList = new LinkedList<String>();
        this.questionCharList.addAll(questionCharList);
        this.context = context;
        this.nexUnderscorIndexList.addAll(nexUnderscorIndexList);
        this.gridView = gridView;
        this.mLockableViewPager = mLockableViewPager;
        this.pagerMap = pagerMap;
        this.parentPosition = parentPosition;
        // Letters typed on this page before it was rebuilt count as answers again.
        if (pagerMap.containsKey(parentPosition)) {
            // Saved keys must be valid cell indexes, because LinkedList.set throws for an index
            // outside the list.
            for (Map.Entry<Integer, String> typed : pagerMap.get(parentPosition).entrySet()) {
                answerCharList.set(typed.getKey(), typed.getValue());
            }
        }

    }

    @Override
    public int getCount() {
        // There is one grid cell per question character.
        return questionCharList.size();
    }

    @Override
    public Object getItem(int position) {
        return questionCharList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder keeps the watcher it added so that getView can remove it when the view is reused.
     */
    private class ViewHolder {
        EditText mEditTextQuestion;
        TextWatcher mTextWatcher;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflating with a null parent drops the layout root's params, so GridView supplies
            // its own.
            convertView = mInflater.inflate(R.layout.spell_o_fun_grid_layout_question, null);
            holder = new ViewHolder();
            holder.mEditTextQuestion = convertView.findViewById(R.id.mEditTextQuestion);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The watcher of the cell this view showed before goes, so typing is saved for this cell
        // only; a recycled gap or fixed letter becomes an empty, editable blank again.
        holder.mEditTextQuestion.removeTextChangedListener(holder.mTextWatcher);
        holder.mEditTextQuestion.setText("");
        holder.mEditTextQuestion.setEnabled(true);
        holder.mEditTextQuestion.setBackgroundResource(R.drawable.tv_focus_style);
        holder.mEditTextQuestion.clearComposingText();
        // A question character of " " is a gap, "_" is a blank, and anything else is a given
        // letter.
        String hideCharcter = questionCharList.get(position);
        String strAnswer = correctAnsList.get(position);
        // Anything other than a letter, digit or space is shown as a fixed character
        boolean specialCharcter = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE).matcher(strAnswer).find();

        // For question "c_t" with answer "cat", cells 0 and 2 show fixed letters and only cell 1
        // stays editable.
        if (hideCharcter.equalsIgnoreCase(" ")) {

            holder.mEditTextQuestion.setBackgroundResource(R.color.white);
            holder.mEditTextQuestion.setEnabled(false);
        } else if (!hideCharcter.equalsIgnoreCase("_")) {
            holder.mEditTextQuestion.setText(hideCharcter);
            holder.mEditTextQuestion.setEnabled(false);
            holder.mEditTextQuestion.setTextColor(context.getResources().getColor(R.color.black));
        }
        // This runs after the checks above, so it wins even over a "_". For example, the
        // apostrophe in "don't" is shown as a fixed character.
        if (specialCharcter) {
            holder.mEditTextQuestion.setBackgroundResource(R.color.white);
            holder.mEditTextQuestion.setEnabled(false);
            holder.mEditTextQuestion.setText(strAnswer);
            holder.mEditTextQuestion.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Restored text is checked against the answer ignoring case. A saved empty string gets the
        // neutral style rather than the wrong border.
        if (pagerMap.containsKey(parentPosition)) {
            Map<Integer, String> m = pagerMap.get(parentPosition);
            if (m.containsKey(position)) {
                String filledCharacter = m.get(position);
                holder.mEditTextQuestion.setText(filledCharacter);

                String strRightString = correctAnsList.get(position);
                boolean boShouldEqual = strRightString.equalsIgnoreCase(filledCharacter);

                if (boShouldEqual) {
                    holder.mEditTextQuestion.setBackgroundResource(R.drawable.tv_right_border);

                } else {
                    holder.mEditTextQuestion.setBackgroundResource(R.drawable.tv_wrong_border);

                    if (holder.mEditTextQuestion.getText().toString().trim().isEmpty()) {
                        holder.mEditTextQuestion.setBackgroundResource(R.drawable.tv_focus_style);

                    }
                }

            } else {
                System.out.println("no character available at " + position + " index");
            }
        }

        final EditText edtQuestionBox = holder.mEditTextQuestion;

        // The watcher is added only after all the setText calls above, so restoring text does not
        // write back into pagerMap.
        holder.mEditTextQuestion.addTextChangedListener(holder.mTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Keeps a focused cell to one lower-case character. If the cell held "a" and "b"
                // is typed after it, "ab" becomes "b" with the cursor at 1. The setText calls here
                // re-enter this method, so pasting "abc" ends as "c".
                String filledCharacter = s.toString();

                // Only the cell the user is in is trimmed.
                if (edtQuestionBox.hasFocus()) {
                    if (!filledCharacter.equals(filledCharacter.toLowerCase())) {
                        filledCharacter = filledCharacter.toLowerCase();
                        edtQuestionBox.setText(filledCharacter);
                    }
                    if (filledCharacter != null && filledCharacter.length() > 1) {


                        edtQuestionBox.setText("");
                        CharSequence someData = filledCharacter.subSequence(1, filledCharacter.length());

                        edtQuestionBox.setText(someData);

                        edtQuestionBox.setSelection(1);

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Upper case is turned into lower case, and the answer check ignores case either
                // way.
                final String filledCharacter = s.toString();
                if (!filledCharacter.equals(filledCharacter.toLowerCase())) {
                    edtQuestionBox.setText(filledCharacter.toLowerCase());
                }
                String strRightString = correctAnsList.get(position);
                boolean boShouldEqual = strRightString.equalsIgnoreCase(filledCharacter);


                // Only the focused cell saves and reacts, so programmatic text changes in other
                // cells are not recorded.
                if (edtQuestionBox.hasFocus()) {

                    // Both branches leave pagerMap holding this page's map with the typed text at
                    // this cell.
                    if (pagerMap.containsKey(parentPosition)) {
                        characterMap = pagerMap.get(parentPosition);
                        characterMap.put(position, filledCharacter);
                        pagerMap.put(parentPosition, characterMap);
                    } else {
                        characterMap = new HashMap<Integer, String>();
                        characterMap.put(position, filledCharacter);
                        pagerMap.put(parentPosition, characterMap);
                    }

                    // Mirrors the typed text into answerCharList; only the entry at index position
                    // is replaced.
                    for (int i = 0; i < answerCharList.size(); i++) {
                        if (position == i) {
                            answerCharList.set(i, filledCharacter);
                        }
                    }



                    if (boShouldEqual) {
                        edtQuestionBox.setBackgroundResource(R.drawable.tv_right_border);


                        // Finds this position in the blank list and takes the entry after it. With
                        // blanks [1, 3, 4], position 3 yields 4, while position 4 (the last) and
                        // position 2 (not a blank) both yield -1.
                        for (int i = 0; i < nexUnderscorIndexList.size(); i++) {


                            if (position == nexUnderscorIndexList.get(i)) {
                                if (i < nexUnderscorIndexList.size() - 1) {
                                    nexUnderscorIndex = nexUnderscorIndexList.get(i + 1);
                                    break;
                                }
                                nexUnderscorIndex = -1;
                            } else {
                                nexUnderscorIndex = -1;
                            }
                        }

                        if (nexUnderscorIndex > 0) {


                            int wantedPosition = nexUnderscorIndex;

                            // Only visible cells exist as children. If the next blank is off
                            // screen, this returns early, which also skips the completion check
                            // below.
                            int firstPosition = gridView.getFirstVisiblePosition();
                            int wantedChild = wantedPosition - firstPosition;

                            if (wantedChild < 0 || wantedChild >= gridView.getChildCount()) {
                                return;
                            }

                            View view = gridView.getChildAt(wantedChild);
                            EditText edetText = view.findViewById(R.id.mEditTextQuestion);
                            edetText.requestFocus();

                        }

                        // A cell erased to "" no longer holds "_", so it passes this test but
                        // fails the comparison that follows.
                        if (!answerCharList.contains("_")) {
                            if (answerCharList.size() == correctAnsList.size()) {
                                boolean boCorrectAnswer = checkListValue(answerCharList, correctAnsList);
                                if (boCorrectAnswer) {

                                    Random random = new Random();
                                    // nextInt(7) + 1 gives a value from 1 to 7. context must be a
                                    // SpellOFunLevelActivity for the casts below.
                                    int soundRandomNumber = random.nextInt(7) + 1;
                                    ((SpellOFunLevelActivity) context).mPlayAudio(context, mRightSoundsFileName[soundRandomNumber]);

                                    ((SpellOFunLevelActivity) context).mStarAnimation(edtQuestionBox);
                                }
                            }
                        }
                    } else {
                        // A wrong character gets the wrong border, but an empty cell falls back to
                        // the neutral style.
                        edtQuestionBox.setBackgroundResource(R.drawable.tv_wrong_border);
                        if (edtQuestionBox.getText().toString().trim().isEmpty()) {
                            edtQuestionBox.setBackgroundResource(R.drawable.tv_focus_style);

                        }
                    }
                }
            }


        });

        return convertView;
    }


    /**
     * Returns true only when every index of correctVal matches result ignoring case, and stops at
     * the first mismatch. An empty correctVal gives false because the loop never runs, and result
     * must be at least as long as correctVal.
     */
    private boolean checkListValue(List<String> result, List<String> correctVal) {

        boolean bocheckCorrectAnswer = false;

        for (int i = 0; i < correctVal.size(); i++) {
            if (correctVal.get(i).equalsIgnoreCase(result.get(i))) {


                bocheckCorrectAnswer = true;
            } else {
                bocheckCorrectAnswer = false;
                break;
            }


        }
        return bocheckCorrectAnswer;
    }

}
