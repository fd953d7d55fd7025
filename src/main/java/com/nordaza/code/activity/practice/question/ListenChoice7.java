/*
 * Shows a listening question whose choices, as image files or text, are listed in a scrolling
 * list, and records the learner's pick. initView inflates and scales the layout, sets or hides the
 * title, builds the list adapter from the "|"-separated answer string, then applies updateView and
 * configures the bottom buttons. A row tap maps the row index through answerListNum to the stored
 * answer, scores it against record and refreshes the list. The static PracticeModel.isMyAnswer
 * picks the mode: zero or below for answering, one or above for reviewing either the learner's
 * pick or the correct one with taps disabled.
 */
package com.nordaza.code.activity.practice.question;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.XListView;

public class ListenChoice7 extends QuestionType {

    private TextView practice_question_title = null;
    private XListView practice_question7_list = null;
    public ListenChoice7Adapter listenChoice7Adapter = null;
    private RelativeLayout practice_question_title7_lay = null;
    /**
     * Adapter attached by showListView; later updates change its location, mode and tap flag, then
     * refresh it.
     */
    private ListenChoice7Adapters ltAdapter = null;
    private boolean isFirst = true;

    public ListenChoice7(PracticeSentenceActivity context
            , int iPosition
            , int iSubItem
            , ViewPageButtonInterface vpb
            , ViewPageInterface vpi) {
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        iSubPosition = iSubItem;
        this.viewPageInterface = vpi;
        this.viewPageButtonInterface = vpb;
        // Position fields are assigned before initView, which reads question data through
        // getQuestionData while building the view.
        initView();
        if (this.context.getIsListQuestion(iPosition, iSubItem)) {
            iIsListQuestion = true;
        } else {
            iIsListQuestion = false;
        }
    }

    @Override
    protected void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (KutingshuoLibrary.getInstance().displayMetrics.widthPixels >= 1500) {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_listenchoice7, null);
        } else {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_listenchoice7, null);
        }
        RelayoutViewTool.relayoutViewWithScale(mContainer, Library.screenWidthScale);
        addView(mContainer, lp);
        setGravity(Gravity.TOP);

        practice_question_title = (TextView) mContainer.findViewById(R.id.practice_question_title);


        practice_question_title7_lay = (RelativeLayout) mContainer.findViewById(R.id.practice_question_title7_lay);
        practice_question7_list = (XListView) mContainer.findViewById(R.id.practice_question7_list);
        // 设置标题
        practice_question_title.setText("");
        // An empty question hides the title row entirely instead of showing blank text.
        if (!CheckUtil.isEmpty(getQuestionData().question)) {
            practice_question_title.setText(getQuestionData().question);
        } else {
            practice_question_title.setVisibility(View.GONE);
        }
        // The adapter must exist before updateView runs, because every adapter call in updateView
        // is skipped while ltAdapter is empty.
        showListView();
        updateView();
        // Buttons are configured once here, after the list state has been set.
        showBottonButtomGroup();
    }

    private void showListView() {
        // Tap handler: row index item selects answerListNum[item] as the stored answer, so tapping
        // the second row stores answerListNum[1]; a match with record scores 100, anything else 0,
        // and needUpdate is set to 1 before the list redraws with the new pick.
        ltAdapter = new ListenChoice7Adapters(context, new ListenChoice7Adapters.ListenChoice7Interface() {
            @Override
            public void itemClick(int item) {
                getQuestionData().chooseAnswer = answerListNum[item];
                if (getQuestionData().chooseAnswer.compareTo(getQuestionData().record) == 0) {
                    getQuestionData().score = 100;
                } else {
                    getQuestionData().score = 0;
                }
                getQuestionData().needUpdate = 1;
                ltAdapter.notifyDataSetChanged();
            }
        });
        // Options are split on a literal pipe, escaped because | is regex alternation:
        // "a.png|b.png" gives two image rows. An empty answer yields one empty text row, since
        // "".split returns [""].
        String[] answerlist = getQuestionData().answer.split("\\|");
        ltAdapter.setData(answerlist);
        // Only the first option decides the row type, 0 for image files and 1 for text, and all
        // rows follow it.
        if (answerlist[0].endsWith(".png")) {
            ltAdapter.setType(0);
        } else {
            ltAdapter.setType(1);
        }
        // A pick saved earlier is highlighted again when the page is rebuilt.
        if (!CheckUtil.isEmpty(getQuestionData().chooseAnswer)) {
            ltAdapter.setLocation(QuestionType.getAnswerNum(getQuestionData().chooseAnswer));
        }
        ltAdapter.setQuestionXML(getQuestionData());
        // Taps start enabled; the correct-answer review is the only place that sets them off on
        // this adapter.
        ltAdapter.setIsOnclick(true);
        practice_question7_list.setAdapter(ltAdapter);
        practice_question7_list.showOrHideFooter(false);
    }

    /***
     * 查看我的答案显示
     */
    private void showMyOrRightAnswer() {
        // Acts only in review mode. For the learner's pick, location comes from chooseAnswer with
        // mode 0, or both are set to -1 to clear when nothing was picked, and taps stay enabled.
        // Otherwise the correct answer from record is shown with mode 1 and taps disabled; an
        // empty record leaves the adapter untouched.
        if (PracticeModel.isMyAnswer >= 1) {//我的答案
            if (getQuestionData().isMyAnswer) {
                if (!CheckUtil.isEmpty(ltAdapter)) {
                    if (!CheckUtil.isEmpty(getQuestionData().chooseAnswer)) {
                        ltAdapter.setLocation(QuestionType.getAnswerNum(getQuestionData().chooseAnswer));
                        ltAdapter.setMyOrRightAnswerLocation(0);
                    } else {
                        ltAdapter.setLocation(-1);
                        ltAdapter.setMyOrRightAnswerLocation(-1);
                    }
                    ltAdapter.setIsOnclick(true);
                    ltAdapter.notifyDataSetChanged();
                }
            } else {
                if (!CheckUtil.isEmpty(ltAdapter)) {
                    if (!CheckUtil.isEmpty(getQuestionData().record)) {//正确答案
                        ltAdapter.setLocation(QuestionType.getAnswerNum(getQuestionData().record));
                        ltAdapter.setMyOrRightAnswerLocation(1);
                        ltAdapter.setIsOnclick(false);
                        ltAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 填充练习答案
     */
    private void setListViewAdapter(int iAnswerStatus, int ichooseItem, final boolean isEnable) {
        listenChoice7Adapter = new ListenChoice7Adapter(context, new ListenChoice7Adapter.ListenChoice7Interface() {
            @Override
            public void itemClick(int item) {
                getQuestionData().chooseAnswer = answerListNum[item];
                if (getQuestionData().chooseAnswer.compareTo(getQuestionData().record) == 0) {
                    getQuestionData().score = 100;
                } else {
                    getQuestionData().score = 0;
                }
                getQuestionData().needUpdate = 1;
                listenChoice7Adapter.notifyDataSetChanged();

            }
        });
        listenChoice7Adapter.setData(getQuestionData());
        listenChoice7Adapter.setiAnswerStatus(iAnswerStatus, ichooseItem, isEnable);
        practice_question7_list.setAdapter(listenChoice7Adapter);
        practice_question7_list.showOrHideFooter(false);
    }

    private void isUnitFrom() {
        if (PracticeModel.isMyAnswer <= 0) {//做题模式
            if (!CheckUtil.isEmpty(getQuestionData().chooseAnswer)) {
                if (!CheckUtil.isEmpty(listenChoice7Adapter)) {
                    listenChoice7Adapter.setiAnswerStatus(0
                            , QuestionType.getAnswerNum(getQuestionData().chooseAnswer), true);
                    listenChoice7Adapter.notifyDataSetChanged();
                } else {
                    setListViewAdapter(0
                            , QuestionType.getAnswerNum(getQuestionData().chooseAnswer), true);
                }
            } else {
                if (!CheckUtil.isEmpty(listenChoice7Adapter)) {
                    listenChoice7Adapter.setiAnswerStatus(0, -1, true);
                    listenChoice7Adapter.notifyDataSetChanged();
                } else {
                    setListViewAdapter(-1, -1, true);
                }
            }
        }
    }

    private void setView() {
        if (PracticeModel.isMyAnswer >= 1) {//我的答案
            if (getQuestionData().isMyAnswer) {
                if (CheckUtil.isEmpty(listenChoice7Adapter) || CheckUtil.isEmpty(getQuestionData().chooseAnswer)) {
                    if (!CheckUtil.isEmpty(getQuestionData().chooseAnswer)) {
                        setListViewAdapter(1, -1, true);
                    } else {
                        setListViewAdapter(0, -1, true);
                    }
                } else {
                    listenChoice7Adapter.setiAnswerStatus(1, -1, true);
                    listenChoice7Adapter.updateView();
                }
            } else {
                if (!CheckUtil.isEmpty(listenChoice7Adapter)) {
                    listenChoice7Adapter.setiAnswerStatus(2, -1, false);
                    listenChoice7Adapter.updateView();
                } else {
                    setListViewAdapter(2, -1, false);
                }
            }
        }
    }


    @Override
    public void showBottonButtomGroup() {
        // Redo, recording, recorder-playback and reference-answer buttons are always hidden;
        // play-audio shows unless the question has no mp3 and is not a list question; my-answer
        // appears only in review mode.
        viewPageButtonInterface.showButtonToolRedo(false, 0, "重做");
        viewPageButtonInterface.showButtonToolRecorder(false, 0, "");
        viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
        viewPageButtonInterface.showButtonToolAnswer(false, 0, "参考答案");
        if (CheckUtil.isEmpty(getQuestionData().mp3) && !isListQuestion()) {
            viewPageButtonInterface.showButtonToolPlayAudio(false, 0, "");
        } else {
            viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
        }
        if (PracticeModel.isMyAnswer >= 1) {
            viewPageButtonInterface.showButtonToolMyAnswer(true, 0, "我的答案");
        } else {
            viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "");
        }
    }

    /**
     * reDo and switchPage need no action for this type.
     */
    @Override
    public void reDo() {

    }

    @Override
    public void switchPage() {
    }

    @Override
    public void recorderStatus() {
        // The recorder, audio and recorder-playback callbacks query their status but do nothing
        // with the result.
        if (getRecorderStatus()) {//录音停止
        }
    }

    @Override
    public void playAudio() {
        if (getPlayStatus()) {//停止音频
        }
    }

    @Override
    public void playRecorder() {
        if (getRecorderPlayStatus()) {//音频播放结束
        }
    }

    @Override
    public void updateView() {
        showMyOrRightAnswer();
        // In answering mode with no pick yet, sets location and mode to -1 and re-enables taps,
        // undoing any review highlight left on the adapter.
        if (PracticeModel.isMyAnswer <= 0 && CheckUtil.isEmpty(getQuestionData().chooseAnswer)) {
            if (!CheckUtil.isEmpty(ltAdapter)) {
                ltAdapter.setIsOnclick(true);
                ltAdapter.setLocation(-1);
                ltAdapter.setMyOrRightAnswerLocation(-1);
                ltAdapter.notifyDataSetChanged();
            }
        }
    }
}
