/*
 * Runs a fill-in-the-blank question: each word the user taps in a list fills the next "___" in the
 * stem, shown as blue underlined HTML. Picks are joined with '|' in chooseAnswer. When their
 * number reaches the number of '|' parts in record, the picks are scored by position against those
 * parts, the list is locked and the bottom buttons are refreshed. initView builds the layout and
 * fromUnitOrReport draws either a saved answer or a fresh stem. updateView and setView then redraw
 * according to PracticeModel.isMyAnswer, and reDo clears the stored answer so picking starts over.
 */
package com.nordaza.code.activity.practice.question;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.util.CheckUtil;

public class ChooseWord15 extends QuestionType {
    private TextView practice_chooseword15_question = null;
    private RelativeLayout practice_chooseword15_lay = null;
    private ListView practice_chooseword15_answer_listview = null;

    private boolean isFirst = true;//首次选词时先取题干文本

    /**
     * Working stem text. After each pick it holds the HTML with the blanks filled so far, and the
     * next pick splits that HTML again.
     */
    private String question = "";
    private ChooseWord15Adapter chooseWord15Adapter = null;

    //点击列表刷新界面
    private String answer = "";
    /**
     * The HTML built by the last pick, which is set on the question TextView.
     */
    private String str = "";

    /**
     * While this is -1, saveAnswerAndLookAnswer stores and scores nothing, because index can never
     * be below it.
     */
    private int recordLength = -1;//正确答案的长度
    private boolean isShow = false;

    private String chooseAnswer = "";//选择的答案
    private int index = 0;//记录选择了多少个词了

    private int score = 0;//记录本题得分
    private int oneScore = 0;//记录选对了多少个单词

    /**
     * The position and interfaces are assigned before initView runs, because initView already
     * calls viewPageButtonInterface through showBottonButtomGroup.
     */
    public ChooseWord15(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface viewPageButtonInterface, ViewPageInterface viewPageInterface) {
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubItem;
        this.viewPageInterface = viewPageInterface;
        this.viewPageButtonInterface = viewPageButtonInterface;
        initView();
    }

    @Override
    protected void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (KutingshuoLibrary.getInstance().displayMetrics.widthPixels >= 1500) {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_chooseword15, null);
        } else {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_chooseword15, null);
        }
        addView(mContainer, params);
        setGravity(Gravity.TOP);
        practice_chooseword15_lay = (RelativeLayout) mContainer.findViewById(R.id.practice_chooseword15_lay);
        practice_chooseword15_question = (TextView) mContainer.findViewById(R.id.practice_chooseword15_question);
        // Lets a long stem scroll inside its TextView.
        practice_chooseword15_question.setMovementMethod(ScrollingMovementMethod.getInstance());
        practice_chooseword15_answer_listview = (ListView) mContainer.findViewById(R.id.practice_chooseword15_answer_listview);

        // Splits the correct answer into one part per blank, only when not already split, so that
        // setScore can compare each pick by its position.
        if(!CheckUtil.isEmpty(getQuestionData().record)) {
            if (CheckUtil.isEmpty(getQuestionData().chooseResultList)) {
                getQuestionData().chooseResultList = getQuestionData().record.split("\\|");
            }
        }

        // recordLength is set before the adapter exists, so every later pick is bounded.
        // fromUnitOrReport creates the adapter, which updateView then checks for.
        showBottonButtomGroup();
        getRecordLength();
        fromUnitOrReport();
        updateView();
    }

    /**
     * 获得正确答案存储答案的长度
     */
    private void getRecordLength() {
        // For example, the record "am|a" gives recordLength 2, so two picks complete the answer.
        if (!CheckUtil.isEmpty(getQuestionData().record)) {
            String[] record = getQuestionData().record.split("\\|");
            recordLength = record.length;
        }else{
            recordLength = -1;
        }
    }

    /**
     * 初始化adapter
     */
    public void setListAdapter(boolean isEnable) {
        // Without question data no adapter is created, and the later adapter calls in this class
        // are guarded by null checks.
        if (!CheckUtil.isEmpty(getQuestionData())) {
            chooseWord15Adapter = new ChooseWord15Adapter(context, new ChooseWord15Adapter.Chooseword15Interface() {
                @Override
                public boolean itemClick(int iPosition) {
                    // The adapter wrote this single word into chooseAnswer just before calling
                    // here. saveAnswerAndLookAnswer, through setWord, overwrites it with the
                    // '|'-joined picks. The adapter ignores the returned value.
                    answer = getQuestionData().chooseAnswerList[iPosition];

                    str = setWord(answer);
                    practice_chooseword15_question.setText(Html.fromHtml(str));
                    chooseWord15Adapter.notifyDataSetChanged();
                    return false;
                }
            });
            chooseWord15Adapter.setData(getQuestionData());
            chooseWord15Adapter.setIsShowOrEnable(isEnable);
            practice_chooseword15_answer_listview.setAdapter(chooseWord15Adapter);
        }
    }

    /**
     * 存答案、存得分，并把选中的词填入下一个空
     *
     * @param word
     * @return
     */
    private String setWord(String word) {
        saveAnswerAndLookAnswer(word);
        // On the first pick the stem is read back from the TextView and padded with two spaces on
        // each side. This way a blank at the very end still leaves a piece after it when split.
        if (isFirst) {
            question = practice_chooseword15_question.getText().toString().trim();
            question = "  " + question + "  ";
            isFirst = false;
        }
        // Only the first blank is filled; the middle pieces are joined again with "___" and the
        // last one without. So "  I ___ a ___.  " with the word "am" becomes "  I <u>am</u> a ___.
        // ". A stem with no blank gets the word added at its end.
        String[] msg = question.split("___");
        String buffer = "";
        for (int i = 0; i < msg.length; i++) {
            if (i == 0) {
                String str = "<u><font color='#0099FF'>" + word + "</font></u>";
                buffer = buffer + msg[i] + str;
            } else {
                if (i == msg.length - 1) {
                    buffer = buffer + msg[i];
                } else {
                    buffer = buffer + msg[i] + "___";
                }
            }
        }
        question = buffer;
        return buffer;
    }

    /**
     * Words are appended with '|' separators. The word that fills the last blank completes the
     * answer: it is scored, index goes back to 0, the word list is locked until a redo and the
     * buttons are refreshed. With record "am|a", the first pick stores "am|" and the second
     * stores "am|a" and scores it.
     */
    private void saveAnswerAndLookAnswer(String answer) {
        // The closing index++ also runs after the last pick, so index ends at 1 rather than 0. The
        // locked list keeps further picks out until reDo or updateView sets index back to 0.
        if (index < recordLength) {
            if (index == recordLength - 1) {
                index = 0;
                chooseAnswer = chooseAnswer + answer;
                getQuestionData().chooseAnswer = chooseAnswer;
                getQuestionData().score = (int) setScore();
                getQuestionData().isRoDoStatus = false;
                chooseWord15Adapter.setIsShowOrEnable(false);

                showBottonButtomGroup();
                viewPageButtonInterface.updateButtonGroupView();
            } else {
                chooseAnswer = chooseAnswer + answer + "|";
                getQuestionData().chooseAnswer = chooseAnswer;
            }
            // Marked on every stored pick, including partial ones; reDo sets it back to 0.
            getQuestionData().needUpdate = 1;
            index++;
        }
    }

    /**
     * Returns the percentage of positions where the pick equals the correct part, and 0 when the
     * answer is empty or the part counts differ. The caller truncates it to an int: picks "am|an"
     * against "am|a" give 1 of 2 = 50.0, stored as 50, and 1 of 3 gives 33.
     */
    private double setScore() {
        int count = 0;
        if (!CheckUtil.isEmpty(chooseAnswer)) {
            String[] userAnswer = chooseAnswer.split("\\|");
            if (userAnswer.length == getQuestionData().chooseResultList.length) {
                for (int i = 0; i < userAnswer.length; i++) {
                    if (userAnswer[i].compareTo(getQuestionData().chooseResultList[i]) == 0) {
                        count = count + 1;
                    }
                }
                return count * 1.0 / userAnswer.length * 100;
            }
        }
        return count;
    }

    /**
     * Puts back the plain stem, which removes any filled blanks, and makes it the working text for
     * the next pick.
     */
    private void setData() {
        if (!CheckUtil.isEmpty(getQuestionData())) {
            question = getQuestionData().question;
            practice_chooseword15_question.setText(question);
        } else {
            practice_chooseword15_question.setText("暂无数据");
        }
    }

    /**
     * On the unit path, when no answer is stored and the adapter exists, picking restarts: index,
     * stem, first-pick flag and chosen flags are all reset and the list is unlocked.
     */
    @Override
    public void updateView() {
        playAudio();
        setView();
        if (PracticeModel.isMyAnswer <= 0) {
            if (CheckUtil.isEmpty(getQuestionData().chooseAnswer) && !CheckUtil.isEmpty(chooseWord15Adapter)) {
                index = 0;
                setData();
                isFirst = true;
                chooseWord15Adapter.resetChooseItem();
                chooseWord15Adapter.setIsShowOrEnable(true);
                chooseWord15Adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void recorderStatus() {

    }

    @Override
    public void playAudio() {

    }

    @Override
    public void playRecorder() {

    }


    /**
     * 重做
     */
    @Override
    public void reDo() {
        //再做重置
        getQuestionData().isRoDoStatus = true;
        // score is set to -1 and needUpdate to 0. isRoDoStatus stays true, which makes setView
        // skip drawing a saved answer and keeps the My Answer button hidden.
        getQuestionData().score = -1;
        getQuestionData().needUpdate = 0;
        getQuestionData().chooseAnswer = "";
        chooseAnswer = "";
        index = 0;
        setData();

        isFirst = true;
        isShow = true;
        if (!CheckUtil.isEmpty(chooseWord15Adapter)) {
            chooseWord15Adapter.resetChooseItem();
            chooseWord15Adapter.setIsShowOrEnable(true);
            chooseWord15Adapter.notifyDataSetChanged();
        }

        showBottonButtomGroup();
        viewPageButtonInterface.updateButtonGroupView();

    }

    @Override
    public void switchPage() {

    }

    /**
     * 对底部button的显示处理
     */
    @Override
    public void showBottonButtomGroup() {
        // Play and Redo are always shown, while Recorder, Play Recorder and Answer are hidden. My
        // Answer is shown only when the view was entered from a report (isMyAnswer >= 1) and no
        // redo is in progress.
        viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
        viewPageButtonInterface.showButtonToolRedo(true, 0, "重做");
        viewPageButtonInterface.showButtonToolRecorder(false, 0, "");
        viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
        viewPageButtonInterface.showButtonToolAnswer(false, 0, "参考答案");

        if ((PracticeModel.isMyAnswer >= 1 && !getQuestionData().isRoDoStatus)) {
            viewPageButtonInterface.showButtonToolMyAnswer(true, 0, "我的答案");
        } else {

            if (!CheckUtil.isEmpty(viewPageButtonInterface)) {
                viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "我的答案");
            }
        }

    }

    /**
     * 来源于单元或者报告
     */
    private void fromUnitOrReport() {
        // Acts only on the unit path. A stored answer is drawn into the stem with the list locked;
        // otherwise the plain stem is shown with an active list. On the report path the adapter is
        // built later by setView.
        if (PracticeModel.isMyAnswer <= 0) {
            if (!CheckUtil.isEmpty(getQuestionData().chooseAnswer)) {
                String recordAnswer = getQuestionData().chooseAnswer;
                showMyAnser(recordAnswer);
                setListAdapter(false);
            } else {
                setData();
                setListAdapter(true);
            }
        }
    }

    /**
     * Acts only when no redo is in progress and the view was entered from a report. The question's
     * isMyAnswer flag chooses between the user's own answer, whose list is enabled only when that
     * answer is empty, and the correct record. A missing adapter is created locked, and an
     * existing one has its chosen flags cleared.
     */
    private void setView() {
        if (!getQuestionData().isRoDoStatus) {
            if (PracticeModel.isMyAnswer >= 1) {
                if(getQuestionData().isMyAnswer){
                    String chooseAnswer = getQuestionData().chooseAnswer;
                    if (!CheckUtil.isEmpty(chooseWord15Adapter)) {
                        showMyAnser(chooseAnswer);
                        if (CheckUtil.isEmpty(chooseAnswer)) {
                            chooseWord15Adapter.setIsShowOrEnable(true);
                        } else {
                            chooseWord15Adapter.setIsShowOrEnable(false);
                        }
                        chooseWord15Adapter.resetChooseItem();
                        chooseWord15Adapter.notifyDataSetChanged();
                    } else {
                        showMyAnser(chooseAnswer);
                        setListAdapter(false);
                    }
                }else{
                    String recordAnswer = getQuestionData().record;
                    if(!CheckUtil.isEmpty(chooseWord15Adapter)){
                        showMyAnser(recordAnswer);
                        chooseWord15Adapter.setIsShowOrEnable(false);
                        chooseWord15Adapter.resetChooseItem();
                        chooseWord15Adapter.notifyDataSetChanged();
                    }else{
                        showMyAnser(recordAnswer);
                        setListAdapter(false);
                    }
                }
            }
        }
    }

    /**
     * 显示答案
     *
     * @param chooseAnswer
     */
    private void showMyAnser(String chooseAnswer) {
        // Unlike setWord, this fills every blank from the stored parts in order, padding with
        // single spaces; blanks beyond the number of parts keep "___". Parts ["am"] with " I ___ a
        // ___. " give "I <u>am</u> a ___." after trimming. An empty answer shows the plain stem.
        if(!CheckUtil.isEmpty(chooseAnswer)) {
            String[] strChooseAnswr = chooseAnswer.split("\\|");
            String[] msg = (" " + getQuestionData().question + " ").split("___");
            String buffer = "";
            for (int i = 0; i < msg.length; i++) {
                if (i == msg.length - 1) {
                    buffer = buffer + msg[i];
                } else {
                    if (i < strChooseAnswr.length) {
                        String strAnserMsg = "<u><font color='#0099FF'>" + strChooseAnswr[i] + "</font></u>";
                        buffer = buffer + msg[i] + strAnserMsg;
                    } else {
                        buffer = buffer + msg[i] + "___";
                    }
                }
            }
            practice_chooseword15_question.setText(Html.fromHtml(buffer.trim()));
        }else{
            practice_chooseword15_question.setText(getQuestionData().question);
        }
    }

}
