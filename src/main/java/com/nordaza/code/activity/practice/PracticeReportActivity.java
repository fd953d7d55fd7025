/*
 * Shows a score sheet for one practice. onCreate takes the serialized PracticeModel from the
 * Config.PRACTICE_MO_READING_UNIT extra, initView binds the views, and getData counts answered
 * against total questions and attaches the row adapter. The back button, hardware back, the
 * header's left button, a row tap and the redo dialog all end in setResult(boolean, int, int),
 * which packs a redo flag plus item and sub-item indexes into a RESULT_OK intent and finishes. The
 * static PracticeModel.isMyAnswer is shared with other screens: normal exits raise it to at least
 * 1, and a redo resets it to 0.
 */
package com.nordaza.code.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.adapter.PracticeReportListAdapter;
import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.activity.report.listview.RListview;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;

/**
 * 类描述: 成绩单
 */

public class PracticeReportActivity extends BaseActivity implements View.OnClickListener {
    private TextView practice_report_title_tv = null;
    private TextView practice_report_currentnum_tv = null;
    private TextView practice_report_sumnum_tv = null;
    private TextView practice_report_word_tv = null;
    private LinearLayout practice_report_msg_layout = null;
    private LinearLayout practice_report_redo_lay = null;
    private LinearLayout practice_report_redo_layout = null;
    private RListview practice_report_listview = null;
    private PracticeReportListAdapter adapter = null;

    public PracticeBaseActivity context = null;
    public PracticeModel practiceModel = new PracticeModel();
    /**
     * Answered and total question counts, both zeroed and recomputed on each getData call.
     */
    int nowNum = 0;
    int sumNum = 0;

    /**
     * Running total of questions under type "4" sentences, used only for the title text.
     */
    int count = 0;
    /**
     * Gate that lets a type "9" or "3" sentence add to the totals once, however many questions it
     * has. It is reset to true after each sentence's question loop.
     */
    public boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_score_activity);
        practiceModel = (PracticeModel) getIntent().getSerializableExtra(Config.PRACTICE_MO_READING_UNIT);
        initView();
    }

    private void initView() {
        practice_report_title_tv = (TextView) findViewById(R.id.practice_report_title_tv);
        // The title and both counters start blank and stay blank if the model has no sentences.
        practice_report_title_tv.setText("");
        practice_report_currentnum_tv = (TextView) findViewById(R.id.practice_report_currentnum_tv);
        practice_report_currentnum_tv.setText("");
        practice_report_sumnum_tv = (TextView) findViewById(R.id.practice_report_sumnum_tv);
        practice_report_sumnum_tv.setText("");

        practice_report_word_tv = (TextView) findViewById(R.id.practice_report_word_tv);
        practice_report_msg_layout = (LinearLayout) findViewById(R.id.practice_report_msg_layout);
        practice_report_listview = (RListview) findViewById(R.id.practice_report_listview);
        practice_report_redo_lay = (LinearLayout) findViewById(R.id.practice_report_redo_lay);
        practice_report_redo_layout = (LinearLayout) findViewById(R.id.practice_report_redo_layout);
        // Only the redo layout is clickable here; onClick dispatches on its id.
        practice_report_redo_layout.setOnClickListener(this);
        getData();
    }

    /**
     * Walks every sentence once and adds to sumNum and nowNum according to the sentence type.
     * Example: a type "4" sentence with 3 questions, 2 of them with isDo 1, adds 3 and 2. A type
     * "9" sentence with 2 questions, one scored, adds 1 and 1. A type "1" sentence with scores -1
     * and 5 adds 2 and 1. The screen then shows "4" and "/6".
     */
    private void getData() {
        if(!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs)&&practiceModel.practiceSentenceXMLs.size()>0){
            sumNum = 0;
            nowNum = 0;
            count = 0;
            for(int i=0;i<practiceModel.practiceSentenceXMLs.size();i++){
                // count is not reset per sentence, so the title is rewritten on every pass with
                // the running total and ends with the total over all type "4" sentences.
                if(practiceModel.practiceSentenceXMLs.get(i).getType().compareTo("4")==0){
                    for (int j = 0; j < practiceModel.practiceSentenceXMLs.get(i).getPracticeQuestionXMLs().size(); j++) {
                        count++;
                    }
                }

                // While no type "4" question has been seen, the title is hidden rather than
                // showing zero.
                if(count==0){
                    practice_report_title_tv.setVisibility(View.GONE);
                }else{
                    practice_report_title_tv.setVisibility(View.VISIBLE);
                    practice_report_title_tv.setText("包含" + count + "道主观题");
                }

                if (!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(i).practiceQuestionXMLs)) {
                    for (int k = 0; k < practiceModel.practiceSentenceXMLs.get(i).practiceQuestionXMLs.size(); k++) {
                        // types 9 and 3 count once per sentence, as done if any question has a score
                        if(practiceModel.practiceSentenceXMLs.get(i).type.compareTo("9")==0||practiceModel.practiceSentenceXMLs.get(i).type.compareTo("3")==0){
                            // The first question of the sentence does all the work: sumNum grows
                            // by 1, and nowNum grows by 1 if any question in the sentence has a
                            // score of zero or more. The later questions skip this block because
                            // isFirst is now false.
                            if(isFirst){
                                sumNum++;
                                boolean isDo = false;
                                for(int j=0;j<practiceModel.practiceSentenceXMLs.get(i).practiceQuestionXMLs.size();j++){
                                    if(practiceModel.practiceSentenceXMLs.get(i).practiceQuestionXMLs.get(j).getScore()>=0){
                                        isDo = true;
                                    }
                                }
                                if(isDo){
                                    nowNum++;
                                }
                                isFirst = false;
                            }
                        }else if(practiceModel.practiceSentenceXMLs.get(i).type.compareTo("4")==0){
                            // Type "4" questions count as done by their isDo flag being 1, not by
                            // their score.
                            if (practiceModel.practiceSentenceXMLs.get(i).practiceQuestionXMLs.get(k).isDo==1) {
                                nowNum++;
                            }
                            sumNum++;
                        }else{
                            // Every other type counts each question separately, and a score of
                            // zero or more counts as answered.
                            if (practiceModel.practiceSentenceXMLs.get(i).practiceQuestionXMLs.get(k).getScore() >= 0) {
                                nowNum++;
                            }
                            sumNum++;
                        }
                    }
                    // Re-arms the once-per-sentence gate for the next sentence that has questions.
                    isFirst = true;
                }
            }
            // With nothing answered, the counter shows "-" in black instead of "0" in the score
            // colour.
            if (nowNum == 0) {
                practice_report_currentnum_tv.setText("-");
                practice_report_currentnum_tv.setTextColor(getResources().getColor(R.color.black));
            } else {
                practice_report_currentnum_tv.setTextColor(getResources().getColor(R.color.score_blue));
                practice_report_currentnum_tv.setText("" + nowNum);

            }
            practice_report_sumnum_tv.setText("/" + sumNum);
            adapter = new PracticeReportListAdapter(this, new PracticeReportListAdapter.PracticeReportAdapterInterf() {

                @Override
                public boolean itemClick(int item,int iSubItem) {
                    // A row tap returns redo false with the tapped item and sub-item, so the
                    // caller can reopen at that question. It first raises isMyAnswer to at least
                    // 1.
                    if (PracticeModel.isMyAnswer <= 0) {
                        PracticeModel.isMyAnswer = 1;
                    }
                    setResult(false, item,iSubItem);
                    return false;
                }

                @Override
                public boolean itemClick(int item) {

                    return false;
                }
            });
            practice_report_listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            // Reached when the model has no sentence list; the counters stay blank and no adapter
            // is set.
            ToastUtil.toast("没有成绩");
        }

    }

    @Override
    protected void initHeader() {
        showTitle("成绩单");
        // The header's left button leaves the same way as a back press, with item and sub-item -1.
        showLeftButton(R.string.string_back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (PracticeModel.isMyAnswer <= 0) {
                    PracticeModel.isMyAnswer = 1;
                }
                setResult(false, -1, -1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then the result is set and finish is
        // called.
        super.onBackPressed();
        if (PracticeModel.isMyAnswer <= 0) {
            PracticeModel.isMyAnswer = 1;
        }
        setResult(false, -1, -1);
    }

    /**
     * brReDo tells the caller whether to restart the practice; item and isubitem are the row to
     * reopen, or -1 when none was chosen.
     */
    private void setResult(boolean brReDo, int item, int isubitem) {
        Intent result = new Intent();
        result.putExtra(Config.PRACTICE_REDO_STATUS, brReDo);
        result.putExtra(Config.PRACTICE_LOAD_FROM_ITEM, item);
        result.putExtra(Config.PRACTICE_LOAD_FROM_SUB_ITEM, isubitem);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.practice_report_redo_layout:
                // The dialog's clickCancel callback performs the redo. It sets isMyAnswer to 0 and
                // returns redo true with item 0, sub-item 0. clickOk does nothing.
                UIDialogUtil.getInstance().startDefaultDialog(this, "重做练习",
                        "确定要重做练习吗?",
                        null, "取消", "确定",new UIDialogUtil.DialogListener() {

                    @Override
                    public void clickOk(String idOrName) {
                    }

                    @Override
                    public void clickCancel() {
                        PracticeModel.isMyAnswer = 0;
                        setResult(true, 0, 0);

                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the model reference once the screen is no longer visible.
        practiceModel = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled; key repeats fall through to the superclass.
        // Returning true marks the event consumed after the result is set and the activity
        // finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (PracticeModel.isMyAnswer <= 0) {
                PracticeModel.isMyAnswer = 1;
            }
            setResult(false, -1, -1);
            finish();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }
}
