/*
 * Fills a ListView with OptionSelectBean rows, one per entry in optionSelectBeen, and reuses each
 * row's views through a ViewHolder kept as the row's tag. getView numbers a row from the bean's
 * own index plus one, not from its list position, then draws it in one of two styles chosen by
 * mode. The map constructor copies the map's values into that list once, so later edits to the map
 * are not shown.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.OptionSelectBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ListView adapter over OptionSelectBean results. How a row is drawn depends on the mode passed in.
 */
public class DialogAdapter extends BaseAdapter {

    public LayoutInflater layoutInflater;
    Context mContext;
    /**
     * Scratch value rewritten for each row in getView, so it carries nothing between rows.
     */
    int setNumber;
    String mode, mTextViewAnswerChoice;
    /**
     * Holds the holder of the row drawn most recently, and getView replaces it before each use.
     */
    ViewHolder holder;
    Set<Map.Entry<Integer, OptionSelectBean>> set;
    Iterator iterator;
    List<OptionSelectBean> optionSelectBeen;
    public Map<Integer, OptionSelectBean> optionSelectBeanHashMap;

    /**
     * Lists the map's values in its order, in the "first" mode (question and coloured answer).
     */
    public DialogAdapter(Context context, Map<Integer, OptionSelectBean> optionSelectBeanMap) {
        this.optionSelectBeanHashMap = optionSelectBeanMap;
        // The list keeps the map's value order as it stood at construction.
        this.optionSelectBeen = new ArrayList<>(optionSelectBeanMap.values());
        this.mode = "first";
        layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        set = optionSelectBeanMap.entrySet();
        iterator = optionSelectBeanMap.entrySet().iterator();
    }

    /**
     * With mode "first", a row shows the question and a coloured answer. Any other value
     * shows only the correct answer.
     */
    public DialogAdapter(Context context, List<OptionSelectBean> optionSelectBean, String mode) {
        // The list is stored as passed, not copied, so the caller's later changes show on the next
        // redraw.
        this.optionSelectBeen = optionSelectBean;
        layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;

    }

    @Override
    public int getCount() {
        return optionSelectBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return optionSelectBeen.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        // A new row is inflated and its two text views are looked up once; a recycled row gets its
        // holder back from the tag set here.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.dialog_exercise_item, viewGroup, false);
            holder = new ViewHolder();
            holder.mTextViewQuestionNumber = (TextView) convertView.findViewById(R.id.mTextViewQuestionNumber);
            holder.mTextViewAnswerChoice = (TextView) convertView.findViewById(R.id.mTextViewAnswerChoice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Example: a bean with index 4 is shown as "5. " followed by its text, wherever it sits in
        // the list.
        setNumber = optionSelectBeen.get(i).getIndex();

        setNumber = (setNumber + 1);
        // mode must not be null, or equals() throws here.
        if (mode.equals("first")) {
            // A wrong answer is shown in red with getWrongAnswer's text, and a correct one in
            // green with getSetCorrectAnswer's text.
            if (!optionSelectBeen.get(i).isCorrectAnswer()) {
                {
                    holder.mTextViewAnswerChoice.setTextColor(Color.RED);
                    mTextViewAnswerChoice = optionSelectBeen.get(i).getWrongAnswer();
                }
            } else if (optionSelectBeen.get(i).isCorrectAnswer()) {
                holder.mTextViewAnswerChoice.setTextColor(Color.GREEN);
                mTextViewAnswerChoice = optionSelectBeen.get(i).getSetCorrectAnswer();
            }

            // Concatenating the Spanned from Html.fromHtml turns it into plain text, so tags are
            // removed but no styling is kept.
            holder.mTextViewQuestionNumber.setText(setNumber + ". " + Html.fromHtml(optionSelectBeen.get(i).getQuestion()));
            holder.mTextViewAnswerChoice.setText(mTextViewAnswerChoice);
        } else {
            mTextViewAnswerChoice = optionSelectBeen.get(i).getSetCorrectAnswer();
            // Only the answer line is shown in this mode, and it carries the number itself.
            holder.mTextViewQuestionNumber.setVisibility(View.GONE);
            holder.mTextViewAnswerChoice.setTextColor(Color.GREEN);
            holder.mTextViewAnswerChoice.setText(setNumber + ". " + Html.fromHtml(mTextViewAnswerChoice));
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView mTextViewQuestionNumber;
        public TextView mTextViewAnswerChoice;
    }
}
