/*
 * Base view for one question of a practice page, bound to the activity's practice model by a
 * sentence index (iPosition) and a question index (iSubPosition). Subclasses fill in the abstract
 * hooks, and use getQuestionData to reach their question record. The status getters let only the
 * currently chosen page react to the activity-wide play status. The reference-answer panel is
 * looked up and filled once by initAnswerList and is then shown or hidden through showAnswer.
 * Static helpers split question strings on '|' and map answer letters to indexes.
 */
package com.nordaza.code.activity.practice.question;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.widget.BaseQuestionLay;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.util.CheckUtil;

import java.util.List;

/**
 * Subclasses must set context, iPosition and iSubPosition before calling any data or status method
 * here, because each one reads them.
 */
public abstract class QuestionType extends BaseQuestionLay {

    protected TextView practice_answer_layout_text = null;
    protected LinearLayout practice_answer_layout = null;
    /**
     * Index of this question inside its sentence's question list; it is compared with
     * PracticeSentenceActivity.iChooseSubItem.
     */
    protected int iSubPosition = 0;
    public boolean iIsListQuestion = false;
    /**
     * Accumulated reference-answer text; an empty value keeps the answer panel hidden even when
     * showAnswer(true) is called.
     */
    private String answerText = "";
    /**
     * Index order matches getAnswerNum, so answerListNum[getAnswerNum("C")] gives back "C".
     */
    protected static final String[] answerListNum = {"A", "B", "C", "D", "E", "F", "G", "H"};

    public QuestionType(Context context) {
        super(context);
    }

    public QuestionType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionType(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void updateView();

    public abstract void reDo();

    public abstract void recorderStatus();

    public abstract void playAudio();

    public abstract void playRecorder();

    public abstract void switchPage();

    public abstract void showBottonButtomGroup();

    protected abstract void initView();

    /**
     * Maps "A".."H" to 0..7. Any other string, including lowercase letters, falls to the default
     * branch and returns 0, the same as "A". A null argument throws NullPointerException from the
     * string switch.
     */
    public static int getAnswerNum(String ans) {
        int iAns = 0;
        switch (ans) {
            case "A":
                iAns = 0;
                break;
            case "B":
                iAns = 1;
                break;
            case "C":
                iAns = 2;
                break;
            case "D":
                iAns = 3;
                break;
            case "E":
                iAns = 4;
                break;
            case "F":
                iAns = 5;
                break;
            case "G":
                iAns = 6;
                break;
            case "H":
                iAns = 7;
                break;
            default:

                break;

        }
        return iAns;
    }

    protected void initAnswerList(String answer) {
        practice_answer_layout = (LinearLayout) mContainer.findViewById(R.id.practice_answer_layout);
        practice_answer_layout_text = (TextView) mContainer.findViewById(R.id.practice_answer_layout_text);
        // The text is appended rather than replaced, so a second call adds to the text from the
        // first.
        answerText += answer;
        practice_answer_layout_text.setText(answerText);
        // The panel starts hidden and only showAnswer(true) reveals it.
        practice_answer_layout.setVisibility(View.GONE);
    }

    /**
     * The panel is shown only when br is true and there is answer text. Every other case hides it,
     * and the visibility checks avoid redundant setVisibility calls.
     */
    public void showAnswer(boolean br) {
        if (br && !CheckUtil.isEmpty(answerText)) {
            if (!CheckUtil.isEmpty(practice_answer_layout)) {
                if (practice_answer_layout.getVisibility() != View.VISIBLE) {
                    practice_answer_layout_text.setText(answerText);
                    practice_answer_layout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!CheckUtil.isEmpty(practice_answer_layout)) {
                if (practice_answer_layout.getVisibility() == View.VISIBLE) {
                    practice_answer_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    public static String[] questionSplit(String str) {
        String[] questionSplit = null;
        if (!CheckUtil.isEmpty(str)) {
            // split takes a regex, so the pipe is escaped to match a literal '|'. For example
            // "Read this|pic.png" gives ["Read this", "pic.png"]. Empty input returns null, which
            // callers must check, and trailing empty pieces are dropped by String.split.
            questionSplit = str.split("\\|");
        }
        return questionSplit;
    }

    public boolean getRecorderStatus() {
        // Both indexes must match the activity's chosen item and sub-item, so other pages ignore
        // the shared status. This getter is true while recording, while scoring and once scoring
        // has finished.
        if (iPosition == PracticeSentenceActivity.iChooseItem && iSubPosition == PracticeSentenceActivity.iChooseSubItem && (context.getPlayStatus() == BaseActivity.RUNNING_RECORDER || context.getPlayStatus() == BaseActivity.RUNNING_RECORDER_SCORE || context.getPlayStatus() == BaseActivity.RUNNING_RECORDER_SCORE_FINISH)) {
            return true;
        }
        return false;
    }

    public boolean getRecorderScoreStatus() {
        // Narrower than getRecorderStatus: it is true only in the scoring-finished state.
        if (iPosition == PracticeSentenceActivity.iChooseItem && iSubPosition == PracticeSentenceActivity.iChooseSubItem && context.getPlayStatus() == BaseActivity.RUNNING_RECORDER_SCORE_FINISH) {
            return true;
        }
        return false;
    }

    public boolean getPlayStatus() {
        if (iPosition == PracticeSentenceActivity.iChooseItem && iSubPosition == PracticeSentenceActivity.iChooseSubItem && (context.getPlayStatus() == BaseActivity.RUNNING_PLAY_AUDIO || context.getPlayStatus() == BaseActivity.RUNNING_PLAY_AUDIO_LIST || context.getPlayStatus() == BaseActivity.RUNNING_PLAY_AUDIO_STOP)) {
            return true;
        }
        return false;
    }

    public boolean getRecorderPlayStatus() {
        if (iPosition == PracticeSentenceActivity.iChooseItem && iSubPosition == PracticeSentenceActivity.iChooseSubItem && context.getPlayStatus() == BaseActivity.RUNNING_PLAY_RECORDER) {
            return true;
        }
        return false;
    }

    public void setStatusNormal() {
        context.setPlayStatus(BaseActivity.RUNNING_NORMAL);
    }

    public boolean isListQuestion() {
        return iIsListQuestion;
    }

    public PracticeQuestionXML getQuestionData() {
        // Both indexes must be valid for the model's lists, or the get calls fail.
        return context.practiceModel.practiceSentenceXMLs.get(iPosition).getPracticeQuestionXMLs().get(iSubPosition);
    }

    public List<PracticeQuestionXML> getQuestionList() {
        return context.practiceModel.practiceSentenceXMLs.get(iPosition).getPracticeQuestionXMLs();
    }

    public PracticeSentenceXML getQuestion() {
        return context.practiceModel.practiceSentenceXMLs.get(iPosition);
    }

    public Drawable getImgDrawable(String str) {
        // The given path is appended to the library's file home path, so callers pass a path
        // relative to that directory. An empty bitmap yields null rather than a drawable.
        Bitmap bitmap = context.extractPicture8(false, KutingshuoLibrary.getInstance().getFileHomePath() + str);
        if (CheckUtil.isEmpty(bitmap)) {
            return null;
        }
        return new BitmapDrawable(bitmap);
    }

    public Bitmap getImgBitmap(String str) {
        Bitmap bitmap = context.extractPicture8(false, KutingshuoLibrary.getInstance().getFileHomePath() + str);
        return bitmap;
    }
}
