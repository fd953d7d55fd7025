/*
 * Shows the answer sheet for one homework question set passed in the launching intent, and lets
 * the user jump to a sub-question or submit all answers. The outcome goes back to the caller
 * through setResult with code 2002. onCreate reads the question set and the wrong-list flag,
 * initViews fills the list and the unfinished count, and the save button opens a confirm dialog
 * that leads to submitAnswers. The server reply goes to showSubmitResult, which shows a dialog
 * and, after 1.5 seconds on a background thread, posts to resultHandler on the main thread to
 * close it and, on success, finish. Each exit path sets INTENT_RESULT_BACK first: 0 for back, 1
 * for a chosen item and 2 for a successful submit.
 */
package com.nordaza.code.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.activity.homework.adapter.AnswerSheetAdapter;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.HintDialog;
import com.nordaza.ktslib.R;

import java.util.List;

public class AnswerSheetActivity extends BaseHomeWorkActivity implements View.OnClickListener {
    private RecyclerView answerRecycler = null;
    private AnswerSheetAdapter adapter = null;
    private TextView saveHintView = null;
    private TextView saveButton = null;
    private BigQuestion question = null;
    /**
     * Static, so it keeps the last task id across instances. It is set from the first list item
     * when loading and again after a successful regular submit.
     */
    private static String currentTaskId = "";
    /**
     * When true, submit sends the list as a wrong-question list and saves it locally, instead of
     * marking the task done.
     */
    private boolean wrongListMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.homework_answer_sheet_activity);

        question = (BigQuestion) getIntent().getSerializableExtra("HomeWorkReportActivity_put_jump");
        wrongListMode = getIntent().getBooleanExtra("HomeWorkActivity_put_iswronglist", false);
        initViews();
    }

    private void initViews() {
        answerRecycler = (RecyclerView) findViewById(R.id.answer_sheet_recyclerview);
        saveHintView = (TextView) findViewById(R.id.answer_sheet_save_hint_tv);
        saveButton = (TextView) findViewById(R.id.answer_sheet_save_tv);

        saveButton.setOnClickListener(this);

        answerRecycler.setLayoutManager(new LinearLayoutManager(this));
        answerRecycler.setHasFixedSize(true);
        loadAnswers();
        saveButton.setText("提交");
        // -1 means there was no question data, so the hint is left blank. 0 shows the finished
        // label. A positive count is shown in front of the unfinished label; for example, 3 gives
        // "3题未完成".
        int count = countUnfinished(question);
        if (count == -1) {
            saveHintView.setText("");
        } else if (count == 0) {
            saveHintView.setText("已完成");
        } else if (count > 0) {
            saveHintView.setText(count + "题未完成");
        }

    }

    /**
     * Counts sub-questions that have a reference answer but no user answer; sub-questions without
     * a reference answer are skipped. The count starts at -1 and moves to 0 only when a list
     * exists, so -1 tells the caller there was nothing to count. For example, items with 3 and 2
     * sub-questions, all with reference answers and one left unanswered, give 1.
     */
    private int countUnfinished(BigQuestion bq) {
        int count = -1;
        if (!CheckUtil.isEmpty(bq)) {
            if (!CheckUtil.isEmpty(bq.list)) {
                count++;
                for (int i = 0; i < bq.list.size(); i++) {
                    if (!CheckUtil.isEmpty(bq.list.get(i).getInfo())) {
                        for (int j = 0; j < bq.list.get(i).getInfo().size(); j++) {
                            if (!CheckUtil.isEmpty(bq.list.get(i).getInfo().get(j).getAnswer())
                                    && CheckUtil.isEmpty(bq.list.get(i).getInfo().get(j).getUseranswer()))
                                count++;
                        }
                    }
                }
            }

        }
        return count;
    }

    private void loadAnswers() {
        if (!CheckUtil.isEmpty(question)) {
            if (!CheckUtil.isEmpty(question.list)) {
                // The task id is taken from the first item only.
                currentTaskId = question.list.get(0).getTaskid();
                // The adapter is built once; later calls only replace its data and refresh it.
                if (CheckUtil.isEmpty(adapter)) {
                    adapter = new AnswerSheetAdapter(this, new AnswerSheetAdapter.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int pos, int subpos) {
                            // Choosing an entry returns result 1 with the item and sub-item
                            // indexes, then closes the sheet.
                            setResultData(1, pos, subpos);
                            finish();
                        }
                    });
                    adapter.setData(question.list);
                    answerRecycler.setAdapter(adapter);
                } else {
                    adapter.setData(question.list);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A result other than 0, 1 or 2 yields an intent without INTENT_RESULT_BACK. The result code
     * is 2002 in every case.
     */
    private void setResultData(int result, int pos, int subpos) {
        Intent resultData = new Intent();
        if (result == 0) {
            resultData.putExtra("INTENT_RESULT_BACK", 0);
        } else if (result == 1) {
            resultData.putExtra("INTENT_RESULT_BACK", 1);
            resultData.putExtra("homework_to_answer_back_chooseitem", pos);
            resultData.putExtra("homework_to_answer_back_choosesubitem", subpos);
        } else if (result == 2) {
            resultData.putExtra("INTENT_RESULT_BACK", 2);
        }
        setResult(2002, resultData);
    }

    private void submitAnswers() {
        // Without a network connection only a toast is shown and nothing is sent.
        if (isNetworkConnected(this)) {
            if (!CheckUtil.isEmpty(question)) {
                if (!CheckUtil.isEmpty(question.list)) {
                    if (wrongListMode) {
                        NetLoading.getInstance().putWrongHomeWorkQuestionList(this,
                                question.list,
                                new RequestInfo.NetRequestCallback() {

                                    @Override
                                    public void requestSuccess(Exception e, int responseCode, String response, boolean netCache) {
                                        HomeWorkListEntity model = ModelParser.parseModel(response, HomeWorkListEntity.class);
                                        // Success needs HTTP 200, a parsed model and a passing
                                        // CheckCode; any other outcome falls through to the
                                        // failure dialog.
                                        if (responseCode == 200) {
                                            if (!CheckUtil.isEmpty(model)) {
                                                if (model.CheckCode()) {
                                                    // Stores the submitted list locally as the error
                                                    // list before reporting success.
                                                    BigQuestion.saveErrorList(question.getList());
                                                    showSubmitResult(true);
                                                    return;
                                                }
                                            }
                                        }
                                        showSubmitResult(false);
                                    }
                                }
                        );
                    } else {
                        NetLoading.getInstance().putHomeWorkQuestionList(this,
                                question.list,
                                new RequestInfo.NetRequestCallback() {

                                    @Override
                                    public void requestSuccess(Exception e, int responseCode, String response, boolean netCache) {
                                        HomeWorkListEntity model = ModelParser.parseModel(response, HomeWorkListEntity.class);
                                        if (responseCode == 200) {
                                            if (!CheckUtil.isEmpty(model)) {
                                                if (model.CheckCode()) {
                                                    // After success, the local homework record for this
                                                    // task is marked done with "1". The cached questions
                                                    // for this task and student are then deleted, and
                                                    // the redo flag keyed by task and student is set to
                                                    // false.
                                                    currentTaskId = question.getList().get(0).getTaskid();
                                                    List<HomeWorkListEntity> homeWorkList = HomeWorkListEntity.selectOne(currentTaskId);
                                                    if (!CheckUtil.isEmpty(homeWorkList)) {
                                                        HomeWorkListEntity homeWork = homeWorkList.get(0);
                                                        homeWork.setHas_done("1");
                                                        HomeWorkListEntity.saveOrUpdate(homeWork);
                                                    }

                                                    String studentId = question.getList().get(0).getStudentId();
                                                    BigQuestion.deleteTask(currentTaskId, studentId);
                                                    PreferencesUtil.putPreferences("HOMEWORK_IS_BOOK_PRACTICE_REDO" + currentTaskId + studentId, false);
                                                    showSubmitResult(true);
                                                    return;
                                                }
                                            }
                                        }
                                        showSubmitResult(false);
                                    }
                                }
                        );
                    }
                }
            }
        } else {
            ToastUtil.toast("没有联网哦");
        }
    }

    private void showSubmitResult(final boolean isSuccess) {
        // These defaults are overwritten in both branches below.
        String showTitle = "提交成功";
        int showIconId = R.mipmap.icon_show_hint_dialog_success;
        if (isSuccess) {
            showTitle = "提交成功";
            showIconId = R.mipmap.icon_show_hint_dialog_success;
        } else {
            showTitle = "提交失败";
            showIconId = R.mipmap.icon_show_hint_dialog_fail;
        }
        HintDialog.getInstance().show(this, 1, "", "",
                "", "", showIconId, showTitle, null);

        // The sleep runs off the main thread, so the dialog stays visible for 1.5 s without
        // blocking the UI. The result goes back through resultHandler because the dialog and
        // activity must be handled on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    if (isSuccess) {
                        resultHandler.sendMessage(resultHandler.obtainMessage(1));
                    } else {
                        resultHandler.sendMessage(resultHandler.obtainMessage(2));
                    }

                } catch (InterruptedException e) {
                    // If the sleep is interrupted, no message is sent and the dialog stays open.
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * Created without a looper argument while the activity is being built, so its messages run on
     * the main thread.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: close the dialog, return result 2 and leave the sheet.
                case 1:
                    HintDialog.getInstance().dismiss(true);
                    setResultData(2, 0, 0);
                    finish();
                    break;
                // Failure: only the dialog closes, so the user stays on the sheet and can submit
                // again.
                case 2:
                    HintDialog.getInstance().dismiss(true);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    @Override
    protected void initTitle() {
        // The title bar's back button returns result 0 with no item position.
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultData(0, 0, 0);
                finish();
            }
        });
        setTitleText("答题卡");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.answer_sheet_save_hint_tv) {

        } else if (v.getId() == R.id.answer_sheet_save_tv) {
            PreferencesUtil.getPreferences(Token.getInstance().userMsgModel.id + "is_join_class", 0).intValue();
            // Closes any dialog already showing before the confirm dialog opens.
            HintDialog.getInstance().dismiss(true);
            // Only confirming starts the submit; cancelling leaves the sheet as it is.
            HintDialog.getInstance().show(this, 0, "确定要提交么?", "", "提交", "继续做题", -1, "", new HintDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    submitAnswers();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled here; repeats from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResultData(0, 0, 0);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
