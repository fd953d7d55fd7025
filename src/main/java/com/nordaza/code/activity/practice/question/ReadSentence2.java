/*
 * Read-a-sentence question page: it shows the question text, an optional picture, and after
 * scoring a per-word coloured sentence and a score badge. initView inflates the layout, sets the
 * toolbar buttons, renders through updateView and then stores the question's record as answer
 * text. updateView handles a finished score first and then setView. setView reuses the saved
 * coloured HTML (clorDisplay) when a score exists, and otherwise re-parses the question. Colouring
 * reads the model's sentenceScoreXML entries once and then drops them, leaving clorDisplay as the
 * lasting copy.
 */
package com.nordaza.code.activity.practice.question;

import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;

public class ReadSentence2 extends QuestionType {
    private TextView practice_question2_readsentence_title = null;
    private TextView practice_question2_readsentence_score = null;
    private ImageView practice_question2_readsentence_img = null;
    private LinearLayout practice_question2_readsentence_img_layout = null;
    private LinearLayout practice_question2_readsentence_layout = null;
    private RelativeLayout practice_question2_readsentence_lay = null;
    private String strQuestion = "";

    public ReadSentence2(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        super(context);

        // These assignments must come before initView, because initView reads the question through
        // context, iPosition and iSubPosition.
        this.context = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubItem;
        this.viewPageInterface = vpi;
        this.viewPageButtonInterface = vpb;
        initView();
    }

    @Override
    protected void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        KutingshuoLibrary.getInstance();
        if (KutingshuoLibrary.displayMetrics.widthPixels >= 1500) {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_readsentence2, null);
        } else {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_readsentence2, null);
        }
        RelayoutViewTool.relayoutViewWithScale(mContainer, Library.screenWidthScale);
        addView(mContainer, lp);
        setGravity(Gravity.TOP);


        practice_question2_readsentence_lay = (RelativeLayout) mContainer.findViewById(R.id.practice_question2_readsentence_lay);
        practice_question2_readsentence_title = (TextView) mContainer.findViewById(R.id.practice_question2_readsentence_title);
        practice_question2_readsentence_score = (TextView) mContainer.findViewById(R.id.practice_question2_readsentence_score);
        practice_question2_readsentence_img_layout = (LinearLayout) mContainer.findViewById(R.id.practice_question2_readsentence_img_layout);
        practice_question2_readsentence_img = (ImageView) mContainer.findViewById(R.id.practice_question2_readsentence_img);
        practice_question2_readsentence_layout = (LinearLayout) mContainer.findViewById(R.id.practice_question2_readsentence_layout);
        // The buttons are set first, then the content is rendered. initAnswerList comes last, so
        // the showAnswer(false) inside updateView runs before the answer panel has been looked up.
        showBottonButtomGroup();
        updateView();
        initAnswerList(getQuestionData().record);
    }

    @Override
    public void updateView() {
        // recorderStatus can rebuild clorDisplay from fresh word scores. setView runs last so it
        // can display that HTML, or fall back to plain text when there is no score yet.
        recorderStatus();
        playAudio();
        playRecorder();
        showAnswer(false);
        setView();
    }


    @Override
    public void reDo() {
    }

    @Override
    public void recorderStatus() {
        if (getRecorderStatus()) {
            recorderScoreStatus();
        }
    }

    public void recorderScoreStatus() {
        // Runs only once scoring has finished for this chosen page. It colours the words, shows
        // the score and sets needUpdate to 1 on the question. At the first call from initView,
        // strQuestion is still empty because setData has not run yet.
        if (getRecorderScoreStatus()) {
            setWordColorMethod(strQuestion);
            getScore();
            getQuestionData().needUpdate = 1;
        }
    }

    @Override
    public void playAudio() {
        if (getPlayStatus()) {
        }
    }

    @Override
    public void playRecorder() {
        if (getRecorderPlayStatus()) {
        }
    }

    @Override
    public void switchPage() {
    }

    private void setData() {
        // The reset stops text from an earlier call being appended twice.
        strQuestion = "";
        if (!CheckUtil.isEmpty(getQuestionData())) {
            String title = getQuestionData().question;
            String[] question = questionSplit(title);
            for (int i = 0; question != null && i < question.length; i++) {
                // Pieces ending in ".png" are images under PracticeModel.PATH_DIR, and the rest is
                // sentence text. For example, "Say:|a.png|Hello" shows a.png and sets strQuestion
                // to "Say:Hello". Every image goes into the same ImageView, so the last one is the
                // one shown.
                if (question[i].endsWith(".png")) {
                    practice_question2_readsentence_img_layout.setVisibility(VISIBLE);
                    practice_question2_readsentence_img.setBackgroundDrawable(getImgDrawable(PracticeModel.PATH_DIR + question[i]));
                } else {
                    // Text pieces are joined with no separator.
                    strQuestion = strQuestion + question[i];
                }
            }
        }
    }

    private void setWordColorMethod(String str) {
        practice_question2_readsentence_title.setText("");
        if (!CheckUtil.isEmpty(getQuestionData().sentenceScoreXML)) {
            if (!CheckUtil.isEmpty(getQuestionData().sentenceScoreXML.mArray)) {
                // Cleared first so that rescoring rebuilds the HTML instead of appending to the
                // old one.
                getQuestionData().clorDisplay = "";
                String[] strs = getQuestionData().getRecord().split(" ");
                // Words past the last score entry keep the default colour.
                for (int i = 0; i < strs.length; i++) {
                    getQuestionData().clorDisplay += "<font color='" + SentenceXML.setWorldColor(i < getQuestionData().sentenceScoreXML.mArray.size() ? getQuestionData().sentenceScoreXML.mArray.get(i).number * 10 : 0) + "'>" + strs[i] + "</font> ";
                }
                practice_question2_readsentence_title.setText(Html.fromHtml(getQuestionData().clorDisplay));
                // The word scores are used once. Later calls take the plain-text branch, while
                // clorDisplay keeps the coloured result for setView.
                getQuestionData().sentenceScoreXML.mArray = null;
            } else {
                practice_question2_readsentence_title.setText(Html.fromHtml(str));
            }
        } else {
            practice_question2_readsentence_title.setText(Html.fromHtml(str));
        }

    }

    private void getScore() {
        int score = getQuestionData().score;
        // Bands: below 0 hides the badge; 0–59 is red; 60–79 is yellow; 80–99 is blue; exactly 100
        // shows the icon with empty text. For example, 75 takes the yellow branch.
        if (score >= 0) {
            practice_question2_readsentence_score.setVisibility(VISIBLE);
            if (score >= 0 && score < 60) {
                practice_question2_readsentence_score.setText(score + "");
                practice_question2_readsentence_score.setTextColor(context.getResources().getColor(R.color.score_red));
                practice_question2_readsentence_score.setBackgroundResource(R.mipmap.icon_score_buhege);
            } else if (score >= 60 && score < 80) {
                practice_question2_readsentence_score.setText(score + "");
                practice_question2_readsentence_score.setTextColor(context.getResources().getColor(R.color.score_yellow));
                practice_question2_readsentence_score.setBackgroundResource(R.mipmap.icon_score_hege);
            } else if (score >= 80 && score < 100) {
                practice_question2_readsentence_score.setText(score + "");
                practice_question2_readsentence_score.setTextColor(context.getResources().getColor(R.color.score_blue));
                practice_question2_readsentence_score.setBackgroundResource(R.mipmap.icon_score_youxiu);
            } else if (score == 100) {
                practice_question2_readsentence_score.setText("");
                practice_question2_readsentence_score.setBackgroundResource(R.mipmap.icon_score);
            }
        } else {
            practice_question2_readsentence_score.setText("");
            practice_question2_readsentence_score.setVisibility(GONE);
        }
    }

    private void setView() {
        // Rendering runs only when isMyAnswer is not strictly between 0 and 1.
        if (PracticeModel.isMyAnswer <= 0 || PracticeModel.isMyAnswer >= 1) {
            // A saved coloured display plus a score means the page was already scored, so that
            // HTML is reused instead of re-parsing the question.
            if (!CheckUtil.isEmpty(getQuestionData().clorDisplay) && getQuestionData().score >= 0) {
                practice_question2_readsentence_title.setText("");
                practice_question2_readsentence_title.setText(Html.fromHtml(getQuestionData().clorDisplay));
            } else {
                setData();
                setWordColorMethod(strQuestion);
            }
            getScore();
        }
    }

    @Override
    public void showBottonButtomGroup() {
        //显示播放按钮
        if ((!CheckUtil.isEmpty(getQuestionData().mp3)) || isListQuestion()) {
            viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
        } else {
            viewPageButtonInterface.showButtonToolPlayAudio(false, 0, "");
        }
        //显示播放录音按钮
        if (getQuestionData().score >= 0 && !CheckUtil.isEmpty(getQuestionData().recordmp3)) {
            // Playback of the user's recording is offered only once there is a score and a
            // recording file.
            viewPageButtonInterface.showButtonToolPlayRecorder(true, 0, "");
        } else {
            viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
        }
        //显示录音按钮
        viewPageButtonInterface.showButtonToolRecorder(true, 0, "");

        //显示重做按钮

        viewPageButtonInterface.showButtonToolRedo(false, 0, "重做");
        // Redo, my-answer and reference-answer buttons are always hidden on this question type.
        viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "");
        viewPageButtonInterface.showButtonToolAnswer(false, 0, "参考答案");
    }
}
