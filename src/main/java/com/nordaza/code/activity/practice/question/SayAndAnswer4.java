/*
 * Speak-and-answer question page. It splits the question string into text, shown in a title, and
 * images, listed through SayAndAnswer4Adapter in a ListView. initView inflates the layout, sets
 * the toolbar buttons, parses the question, checks the recorder state and then stores the
 * question's record as reference-answer text. Unlike the read-sentence page there is no scoring
 * display here: a recording by the chosen page only marks the question as done and needing an
 * update. The reference-answer button is shown so the stored record can be revealed through
 * showAnswer.
 */
package com.nordaza.code.activity.practice.question;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.nordaza.code.base.Library;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;

import java.util.ArrayList;
import java.util.List;

public class SayAndAnswer4 extends QuestionType {
    private TextView practice_question4_sayandanswer_title = null;
    private TextView practice_question4_sayandanswer_hint = null;
    private ImageView practice_question4_sayandanswer_img = null;
    private String answer = "";
    private boolean isFirst = true;
    private LinearLayout practice_type_sayandanswer4_listview_layout = null;
    private ListView practice_type_sayandanswer4_listview = null;
    /**
     * Full file paths of the question's images. The adapter receives this same list instance, so
     * clearing and refilling it changes what the adapter sees.
     */
    private List<String> imageList = new ArrayList<String>();
    private SayAndAnswer4Adapter adapter = null;
    private RelativeLayout practice_sayandanser_layout = null;
    /**
     * Ensures the adapter is created and attached only once. Later parses reuse it.
     */
    private boolean isFirstsetAdapter = true;

    public SayAndAnswer4(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        super(context);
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
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_sayandanswer4, null);
        } else {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_sayandanswer4, null);
        }
        RelayoutViewTool.relayoutViewWithScale(mContainer, Library.screenWidthScale);
        addView(mContainer, lp);
        setGravity(Gravity.TOP);
        practice_sayandanser_layout = (RelativeLayout) mContainer.findViewById(R.id.practice_sayandanser_layout);
        practice_question4_sayandanswer_title = (TextView) mContainer.findViewById(R.id.practice_question4_sayandanswer_title);
        practice_question4_sayandanswer_hint = (TextView) mContainer.findViewById(R.id.practice_question4_sayandanswer_hint);
        practice_type_sayandanswer4_listview_layout = (LinearLayout) mContainer.findViewById(R.id.practice_type_sayandanswer4_listview_layout);
        practice_type_sayandanswer4_listview = (ListView) mContainer.findViewById(R.id.practice_type_sayandanswer4_listview);

        // setData runs before updateView, so the title and image list are filled in before any
        // recorder state is handled.
        showBottonButtomGroup();
        setData();
        updateView();
        initAnswerList(getQuestionData().record);
    }

    @Override
    public void updateView() {
        recorderStatus();
        playRecorder();
    }

    @Override
    public void reDo() {
    }

    @Override
    public void recorderStatus() {
        if (getRecorderStatus()) {
            // While this chosen page records, is scoring or has finished scoring, the question is
            // marked done and flagged for update, on every updateView call in those states.
            getQuestionData().isDo = 1;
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
    public void showBottonButtomGroup() {
        //显示播放按钮
        if ((!CheckUtil.isEmpty(getQuestionData().mp3)) || isListQuestion()) {
            viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
        } else {
            viewPageButtonInterface.showButtonToolPlayAudio(false, 0, "");
        }
        viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "");
        viewPageButtonInterface.showButtonToolAnswer(true, 0, "参考答案");
        viewPageButtonInterface.showButtonToolRedo(false, 0, "重做");
        //显示录音
        viewPageButtonInterface.showButtonToolRecorder(true, 0, "");
        if (!CheckUtil.isEmpty(getQuestionData().recordmp3)) {
            // Shown whenever a recording file exists, without the score condition the
            // read-sentence page uses.
            viewPageButtonInterface.showButtonToolPlayRecorder(true, 0, "");
        } else if (!CheckUtil.isEmpty(viewPageButtonInterface)) {
            viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
        }
    }

    @Override
    public void switchPage() {
    }

    private void isUnitOrReport() {
        if (PracticeModel.isMyAnswer <= 0) {
            setData();
        } else if (PracticeModel.isMyAnswer == 1) {
        } else if (PracticeModel.isMyAnswer == 2) {
        }
    }

    private void setData() {
        if (!CheckUtil.isEmpty(getQuestionData())) {
            String title = getQuestionData().question;
            String strTitle = "";
            String[] question = questionSplit(title);
            practice_question4_sayandanswer_title.setText("");
            // A null split, from an empty question, shows a fixed failure message in the title and
            // leaves the image list and hint untouched.
            if (CheckUtil.isEmpty(question)) {
                practice_question4_sayandanswer_title.setText("题型解析失败");
            } else {
                practice_question4_sayandanswer_hint.setVisibility(VISIBLE);
                // Cleared so that repeated parsing does not duplicate images.
                imageList.clear();
                for (int i = 0; i < question.length; i++) {
                    if (question[i].endsWith(".png")) {
                        // The full path is built here, because the adapter's image loader gets the
                        // path as given.
                        imageList.add(KutingshuoLibrary.getInstance().getFileHomePath() + PracticeModel.PATH_DIR + question[i]);
                    } else {
                        strTitle = strTitle + question[i];
                    }
                }
                if (strTitle.compareTo("") != 0) {
                    practice_question4_sayandanswer_title.setVisibility(View.VISIBLE);
                    practice_question4_sayandanswer_title.setText(Html.fromHtml(strTitle));
                    if (!CheckUtil.isEmpty(imageList) && imageList.size() > 0) {
                        // With images below, the title is capped at six lines and made scrollable
                        // so that it leaves room for the list.
                        practice_question4_sayandanswer_title.setMaxLines(6);
                        practice_question4_sayandanswer_title.setMovementMethod(ScrollingMovementMethod.getInstance());
                    }
                } else {
                    practice_question4_sayandanswer_title.setVisibility(View.GONE);
                    practice_question4_sayandanswer_title.setText("");
                }
                setDataToListView();
            }
        } else {
            practice_question4_sayandanswer_hint.setVisibility(INVISIBLE);
        }
    }

    private void setDataToListView() {
        if (!CheckUtil.isEmpty(imageList) && imageList.size() > 0) {
            // The first non-empty parse creates the adapter and shows the list layout. Later
            // parses reuse the adapter.
            if (isFirstsetAdapter) {
                isFirstsetAdapter = false;
                practice_type_sayandanswer4_listview_layout.setVisibility(View.VISIBLE);
                adapter = new SayAndAnswer4Adapter(context, imageList);
                practice_type_sayandanswer4_listview.setAdapter(adapter);
            } else {
                // imageList is the same object the adapter already holds. The refresh comes from
                // notifyDataSetChanged, not from the new reference.
                adapter.setData(imageList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no images the list area is removed from the layout.
            practice_type_sayandanswer4_listview_layout.setVisibility(View.GONE);
        }
    }

}
