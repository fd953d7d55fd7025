/*
 * Builds one sentence page of PracticeSentenceActivity. The page has a title with a position
 * counter, a ViewPageSub of sub-questions fed by ViewPageSubAdapter with a CircleFlowIndicator,
 * and a bottom bar of seven ButtonGroup tool buttons. Button taps call the activity's
 * ViewPageInterface, then re-sync icons and progress rings from the activity's play status
 * (recording, scoring, audio or recording playback) through the setButtonStatus methods. The
 * adapter reports which buttons a question needs through viewPageButtonInterface, whose show calls
 * only store state; updateButtonGroup later pushes that state to the views. The activity's
 * iChooseItem and iChooseSubItem are shared state: the pager listener and the buttons write
 * iChooseSubItem, and updateView loads full data only when iChooseItem equals this page's
 * iPosition.
 */
package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.AbCircleProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the four-argument constructor stores the activity, page index and ViewPageInterface and
 * runs initView. The other constructors only call super, so they never inflate the layout or
 * create the button groups.
 */
public class CouseListLay extends BaseQuestionLay {

    private TextView viewflowindic_title = null;
    private TextView viewflowindic_title_num = null;
    private ViewPageSub viewPageSub = null;    // 新的页面显示
    private ViewPageSubAdapter viewPageSubAdapter = null;
    public LinearLayout viewflow_group_bottom_bt = null;
    public LinearLayout viewflowindic_title_layout = null;
    private LinearLayout viewflowindic_ind_layout = null;


    /**
     * Dots for the sub-question pages. They are linked both ways with viewPageSub, and their row
     * is hidden for type "9" or "3" sentences and for sentences with at most one question.
     */
    private CircleFlowIndicator viewflowindic = null;

    /**
     * Fixed order, built in initView and addressed by index everywhere: 0 reference answer, 1
     * my/correct answer toggle, 2 redo, 3 play, 4 record, 5 play recording, 6 next. Inserting or
     * reordering a group shifts every index used in the handlers, the status switches and
     * viewPageButtonInterface.
     */
    private List<ButtonGroup> buttonGroups = new ArrayList<ButtonGroup>();

    public CouseListLay(Context context) {
        super(context);
    }

    public CouseListLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouseListLay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Instance field initializers, including viewPageButtonInterface, have already run once super
     * returns, so initView can hand that callback to the adapter. initView must come after the
     * three assignments because it reads context, iPosition and viewPageInterface throughout.
     */
    public CouseListLay(PracticeSentenceActivity context, int iPosition, ViewPageInterface vpi) {
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        this.viewPageInterface = vpi;
        this.initView();
    }

    /**
     * Re-applies play, recording and scoring visuals through setButtonStatus(int), which chooses
     * its case from the activity's current play status.
     */
    public void onResumeSetButtonStatus() {
        setButtonStatus(7);
        setButtonStatus(6);
        setButtonStatus(41);
    }

    /**
     * Sets the background of every group except the record button at index 4. true gives the white
     * background used while recording; false restores the normal group drawable. The record
     * handler calls it with true, and resetButtonStatus and the score-finished state call it with
     * false.
     */
    private void recorderButtonStatus(boolean br) {
        for (int i = 0; i < buttonGroups.size(); i++) {
            if (i == 4) {
                continue;
            }
            buttonGroups.get(i).recorderButtonStatus(br);
        }
    }

    /**
     * Builds the page in a fixed order: inflate and rescale the layout, create the seven button
     * groups, wire their listeners, attach the sub-question pager and indicator, add the page
     * listener, then load data through updateView. ButtonGroup looks its views up in mContainer,
     * so the groups can only be created after the inflate.
     */
    private void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (KutingshuoLibrary.getInstance().displayMetrics.widthPixels >= 1500) {
            this.mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_couse_lay, null);
        } else {
            this.mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_couse_lay, null);
        }
        // Scales the inflated view tree by Library.screenWidthScale before it is added to this
        // layout.
        RelayoutViewTool.relayoutViewWithScale(mContainer, Library.screenWidthScale);
        this.addView(mContainer, lp);
        this.setGravity(Gravity.TOP);


        this.viewflowindic_title = (TextView) this.mContainer.findViewById(R.id.viewflowindic_title);
        this.viewflowindic_title_num = (TextView) this.mContainer.findViewById(R.id.viewflowindic_title_num);
        this.viewflowindic_title_layout = (LinearLayout) this.mContainer.findViewById(R.id.viewflowindic_title_layout);
        // iPosition indexes practiceSentenceXMLs here and in the counter, indicator and type
        // checks below, so it must lie inside that list.
        this.viewflowindic_title.setText(context.practiceModel.practiceSentenceXMLs.get(this.iPosition).getName());

        this.viewflow_group_bottom_bt = (LinearLayout) this.mContainer.findViewById(R.id.viewflow_group_bottom_bt);
        // Arguments are the container, icon, title, progress ring, divider line and overlay text
        // ids. Zero marks a view the group lacks: play, record and play recording have a ring
        // instead of a title, only record has overlay text, and next has no divider.
        this.buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_my_answer, R.id.viewflow_bt_my_answer_img, R.id.viewflow_bt_my_answer_title, 0, R.id.viewflow_bt_my_answer_line, 0));
        this.buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_my_anser_frompractice, R.id.viewflow_bt_my_anser_frompractice_img, R.id.viewflow_bt_my_anser_frompractice_title, 0, R.id.viewflow_bt_my_anser_frompractice_line, 0));
        this.buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_redo, R.id.viewflow_bt_redo_img, R.id.viewflow_bt_redo_title, 0, R.id.viewflow_bt_redo_line, 0));
        this.buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_play, R.id.viewflow_bt_play_img, 0, R.id.viewflow_bt_play_img_progress, R.id.viewflow_bt_play_line, 0));
        this.buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_recorder, R.id.viewflow_bt_recorder_img, 0, R.id.viewflow_bt_recorder_img_progress, R.id.viewflow_bt_recorder_line, R.id.viewflow_bt_recorder_img_progress_text));
        this.buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_playrecorder, R.id.viewflow_bt_playrecorder_img, 0, R.id.viewflow_bt_playrecorder_img_progress, R.id.viewflow_bt_playrecorder_line, 0));
        this.buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_next, R.id.viewflow_bt_next_img, R.id.viewflow_bt_next_title, 0, 0, 0));
        // Every tool button starts hidden except next. setShowStatus only stores these values;
        // they reach the views when updateButtonGroup calls refButtonStatus.
        this.buttonGroups.get(0).setShowStatus(false, 0, "参考答案", "");
        this.buttonGroups.get(1).setShowStatus(false, 0, "我的答案", "");
        this.buttonGroups.get(2).setShowStatus(false, 0, "重做", "");
        this.buttonGroups.get(3).setShowStatus(false, 0, "播放", "");
        this.buttonGroups.get(4).setShowStatus(false, 0, "录音", "");
        this.buttonGroups.get(5).setShowStatus(false, 0, "播放录音", "");
        this.buttonGroups.get(6).setShowStatus(true, 0, "下一题", "");
        //  01 初始化 可以调用试图展示出来。
        this.initButtonItemClick();

        // 02 初始化item View
        this.viewPageSub = (ViewPageSub) this.mContainer.findViewById(R.id.viewpage_sub);
        // The adapter receives viewPageButtonInterface, which lets it set per question which tool
        // buttons are shown and with which label.
        this.viewPageSubAdapter = new ViewPageSubAdapter(context, viewPageInterface, iPosition, viewPageButtonInterface);
        this.viewPageSubAdapter.initViewData();
        this.viewPageSub.setAdapter(context, viewPageSubAdapter, iPosition, viewPageInterface);


        // Shows a counter such as "2/5" for the second of five sentences.
        this.viewflowindic_title_num.setText((this.iPosition + 1) + "/" + context.practiceModel.practiceSentenceXMLs.size());
        this.viewflowindic_ind_layout = (LinearLayout) this.mContainer.findViewById(R.id.viewflowindic_ind_layout);
        this.viewflowindic = (CircleFlowIndicator) this.mContainer.findViewById(R.id.viewflowindic);
        // One dot per sub-question of this sentence. The indicator and pager reference each other,
        // so page changes can move the dots.
        this.viewflowindic.setSetCountNum(context.practiceModel.practiceSentenceXMLs.get(this.iPosition).getPracticeQuestionXMLs().size());
        this.viewflowindic.setViewFlow(viewPageSub);
        this.viewPageSub.setFlowIndicator(viewflowindic);

        // The next button treats type "9" and "3" sentences as a single step, and a sentence with
        // zero or one question has nothing to page. The dot row is hidden in those cases.
        if (context.practiceModel.practiceSentenceXMLs.get(this.iPosition).type.compareTo("9") == 0 ||
                context.practiceModel.practiceSentenceXMLs.get(this.iPosition).type.compareTo("3") == 0 ||
                context.practiceModel.practiceSentenceXMLs.get(this.iPosition).getPracticeQuestionXMLs().size() <= 1
                ) {
            this.viewflowindic_ind_layout.setVisibility(View.GONE);
        }
        // Marks the first dot as current before any page change arrives.
        this.viewflowindic.onSwitched(null, 0);

        this.viewPageSub.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!CheckUtil.isEmpty(viewflowindic)) {
                    if (viewflowindic.getVisibility() == View.VISIBLE) {
                        viewflowindic.setScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

                // The dot moves only while the indicator itself reports VISIBLE; the selection
                // below is recorded either way.
                if (!CheckUtil.isEmpty(viewflowindic)) {
                    if (viewflowindic.getVisibility() == View.VISIBLE) {
                        viewflowindic.onSwitched(null, position);
                    }
                }
                // Playback stops only when the newly selected page has a different list question
                // number from the page still held in iChooseSubItem, so moving between pages with
                // the same number keeps audio running. This comparison must run before
                // iChooseSubItem is overwritten at the end of the method.
                if (context.isPlayingRecorder()) {
                    if (context.getIsListQuestionNum(iPosition, position) != context.getIsListQuestionNum(iPosition, PracticeSentenceActivity.iChooseSubItem)) {
                        AudioPlayer.stop();
                        context.setPlayStatus(BaseActivity.RUNNING_PLAY_RECORDER_STOP);
                        context.timerStatus(0);
                    }
                }
                if (context.isPlaying()) {
                    if (context.getIsListQuestionNum(iPosition, position) != context.getIsListQuestionNum(iPosition, PracticeSentenceActivity.iChooseSubItem)) {
                        AudioPlayer.stop();
                        context.setPlayStatus(BaseActivity.RUNNING_PLAY_AUDIO_STOP);
                        context.timerStatus(0);
                    }
                }
                // Records the selection for the button handlers. Button visuals are rebuilt later,
                // when the scroll state returns to idle.
                context.iChooseSubItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE. Once the pager settles, its current item
                // becomes the chosen sub-item and the tool buttons are rebuilt for that question.
                if (arg0 == 0) {
                    context.iChooseSubItem = viewPageSub.getCurrentItem();
                    updateButtonGroup();
                }
                Log.d("onPageScrollStateChangedarg0::" + arg0);
            }
        });
        // Runs last, after adapter and listeners exist. It loads data and buttons only if this
        // page is the activity's chosen sentence.
        this.updateView();
    }

    /**
     * Wires the groups by index. While the activity reports a recording in progress, the handlers
     * for groups 0, 1, 3, 4 and 5 do nothing, next shows a toast, and redo runs normally.
     */
    private void initButtonItemClick() {
        //01 Answer（设置触摸监听器，实现触摸改变View的背景效果）
        this.buttonGroups.get(0).linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning true consumes the touch without any visual change while recording.
                if (context.getPlayStatusIsRecorder()) {
                    return true;
                }
                switch (arg1.getAction()) {
                    // Press-and-hold reveal: pressing turns the button yellow and shows the answer
                    // on the current sub-question; releasing or cancelling turns it white and
                    // hides the answer again. The listener returns true for every event, which
                    // keeps the later UP or CANCEL flowing to this view.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // 改变背景
                        buttonGroups.get(0).linearLayout.setBackgroundResource(R.drawable.viewflow_group_layou_bg_yellow);
                        if (!CheckUtil.isEmpty(viewPageInterface)) {
                            viewPageInterface.buttonAnswer(true, iPosition,
                                    viewPageSub.getCurrentItem());
                            viewPageSubAdapter.resetShowAnswer(context.iChooseSubItem, true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        // 改变背景
                        buttonGroups.get(0).linearLayout.setBackgroundResource(R.drawable.viewflow_group_layou_bg_white);
                        if (!CheckUtil.isEmpty(viewPageInterface)) {
                            viewPageInterface.buttonAnswer(true, iPosition, viewPageSub.getCurrentItem());
                            viewPageSubAdapter.resetShowAnswer(context.iChooseSubItem, false);
                        }
                        break;
                }
                return true;
            }
        });
        // 02 设置的答案（我的答案和展示答案）
        buttonGroups.get(1).linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (context.getPlayStatusIsRecorder()) {
                    return;
                }
                if (context.isPlayingRecorder()) {
                    // Playback stops only when the current page and the page after it have
                    // different list question numbers, the same test the next button uses.
                    if (context.getIsListQuestionNum(iPosition, viewPageSub.getCurrentItem()) != context.getIsListQuestionNum(iPosition, viewPageSub.getCurrentItem() + 1)) {
                        AudioPlayer.stop();
                        context.setPlayStatus(BaseActivity.RUNNING_PLAY_RECORDER_STOP);
                        context.timerStatus(0);
                    }
                }
                if (context.isPlaying()) {
                    if (context.getIsListQuestionNum(iPosition, viewPageSub.getCurrentItem()) != context.getIsListQuestionNum(iPosition, viewPageSub.getCurrentItem() + 1)) {
                        AudioPlayer.stop();
                        context.setPlayStatus(BaseActivity.RUNNING_PLAY_AUDIO_STOP);
                        context.timerStatus(0);
                    }
                }

                // The label itself holds the toggle state. "我的答案" (my answer) calls buttonMyAnswer
                // with 1 and relabels the button "正确答案" (correct answer); any other label calls it
                // with 0 and restores "我的答案". Changing either string breaks the toggle.
                String str = buttonGroups.get(1).textView.getText().toString();
                context.iChooseSubItem = viewPageSub.getCurrentItem();
                if (str.compareTo("我的答案") == 0) {
                    viewPageInterface.buttonMyAnswer(true, 1, 0);
                    buttonGroups.get(1).imageView.setImageResource(R.mipmap.practice_my_answer);
                    buttonGroups.get(1).textView.setText("正确答案");
                } else {
                    viewPageInterface.buttonMyAnswer(true, 0, 0);
                    buttonGroups.get(1).imageView.setImageResource(R.mipmap.practice_answer);
                    buttonGroups.get(1).textView.setText("我的答案");
                }
                // Refreshes the adapter's button data for the current sub-item once the mode has
                // switched.
                viewPageSubAdapter.resetButtonData(context.iChooseSubItem);
            }
        });
        // 03 重做
        buttonGroups.get(2).linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CheckUtil.isEmpty(viewPageInterface)) {
                    viewPageSubAdapter.resetRedoData(viewPageSub.getCurrentItem());
                    viewPageInterface.buttonReDo(iPosition, viewPageSub.getCurrentItem());
                    // After a redo, a stored my-answer state of 1 or 2 falls back to 1, which
                    // showButtonToolMyAnswer maps to a visible "正确答案" button. State 0 stays
                    // hidden.
                    if (PracticeModel.isMyAnswer >= 1) {
                        PracticeModel.isMyAnswer = 1;
                        buttonGroups.get(1).setShowStatus(true, 0, "正确答案", "");
                    }
                }
            }
        });
        // 04 播放和停止
        buttonGroups.get(3).linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (context.getPlayStatusIsRecorder()) {
                    return;
                }
                if (!CheckUtil.isEmpty(viewPageInterface)) {
                    viewPageInterface.buttonPlay(iPosition,
                            viewPageSub.getCurrentItem());
                    // Re-syncs the play icon and progress ring from whatever play status
                    // buttonPlay left in the activity.
                    setButtonStatus();
                }
            }
        });
        // 05 录音
        buttonGroups.get(4).linearLayout.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View arg0) {
                                                                    if (context.getPlayStatusIsRecorder()) {
                                                                        return;
                                                                    }
                                                                    if (!CheckUtil.isEmpty(viewPageInterface)) {
                                                                        viewPageInterface.buttonRecorder(iPosition, viewPageSub.getCurrentItem());
                                                                        // While recording or scoring, the microphone icon is
                                                                        // hidden so the progress ring and overlay text set
                                                                        // by setButtonStatus show instead.
                                                                        if (context.getPlayStatus() == BaseActivity.RUNNING_RECORDER || context.getPlayStatus() == BaseActivity.RUNNING_RECORDER_SCORE) {
                                                                            buttonGroups.get(4).imageView.setVisibility(View.GONE);
                                                                        } else {
                                                                            buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
                                                                        }
                                                                        // Every other button gets the white background
                                                                        // during recording; resetButtonStatus or the
                                                                        // score-finished state restores it.
                                                                        recorderButtonStatus(true);
                                                                        setButtonStatus();
                                                                    }
                                                                }

                                                            }
        );
        // 06 播放录音
        buttonGroups.get(5).linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (context.getPlayStatusIsRecorder()) {
                    return;
                }
                if (!CheckUtil.isEmpty(viewPageInterface)) {
                    viewPageInterface.buttonPlayRecorder(iPosition, viewPageSub.getCurrentItem());
                    setButtonStatus();
                }
            }
        });
        // 07 下一题
        buttonGroups.get(6).linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (context.getPlayStatusIsRecorder()) {
                    // Toast text means "recording, please wait"; no navigation happens.
                    ToastUtil.toast("录音中请稍候");
                    // 录音中无法完成
                } else {
                    if (!CheckUtil.isEmpty(viewPageInterface)) {
                        context.iChooseSubItem = viewPageSub.getCurrentItem();
                        // 是否已到最后一题，需进入报告页
                        boolean bCheckEnd = false;
                        do {
                            // Ends when this is the last sentence and the current sub-question is
                            // its last. For example, with 3 sentences and 4 questions in the last
                            // one, iChooseItem 2 and iChooseSubItem 3 meet both limits (2 >= 2, 3
                            // >= 3).
                            if (context.iChooseItem >= 0 && context.iChooseSubItem >= 0) {
                                if (context.iChooseItem >= context.practiceModel.getPracticeSentenceXMLs().size() - 1) {
                                    if (context.iChooseSubItem >= context.practiceModel.getPracticeSentenceXMLs().get(context.iChooseItem).getPracticeQuestionXMLs().size() - 1) {
                                        bCheckEnd = true;
                                        break;
                                    }
                                }
                            }
                            // Types "9" and "3" are not stepped question by question, so on the
                            // last sentence they end at once, whatever sub-item is shown.
                            if (context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("9") == 0 || context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("3") == 0) {
                                if (context.iChooseItem >= context.practiceModel.getPracticeSentenceXMLs().size() - 1) {
                                    bCheckEnd = true;
                                    break;
                                }
                            }
                        } while (false);
                        if (bCheckEnd) {
                            closeProgress();
                            viewPageInterface.snapEndToReportPage(context.iChooseItem, context.iChooseSubItem);
                        } else if (viewPageSub.getCurrentItem() < context.practiceModel.getPracticeSentenceXMLs().get(context.iChooseItem).getPracticeQuestionXMLs().size() - 1 && context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("9") != 0 && context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("3") != 0) {
                            if (context.isPlayingRecorder()) {
                                if (context.getIsListQuestionNum(iPosition, viewPageSub.getCurrentItem()) != context.getIsListQuestionNum(iPosition, viewPageSub.getCurrentItem() + 1)) {
                                    AudioPlayer.stop();
                                    context.setPlayStatus(BaseActivity.RUNNING_PLAY_RECORDER_STOP);
                                    context.timerStatus(0);
                                }
                            }
                            if (context.isPlaying()) {
                                if (context.getIsListQuestionNum(iPosition, viewPageSub.getCurrentItem()) != context.getIsListQuestionNum(iPosition, viewPageSub.getCurrentItem() + 1)) {
                                    AudioPlayer.stop();
                                    context.setPlayStatus(BaseActivity.RUNNING_PLAY_AUDIO_STOP);
                                    context.timerStatus(0);
                                }
                            }
                            // arrowScroll moves relative to the focused view, so the pager takes
                            // focus first. iChooseSubItem is advanced to the target page before
                            // the scroll starts.
                            viewPageSub.requestFocus();
                            context.iChooseSubItem = viewPageSub.getCurrentItem() + 1;
                            viewPageSub.arrowScroll(View.FOCUS_RIGHT);
                        } else {
                            // Leaving the sentence stops any playback, whatever the list question
                            // numbers are.
                            closeProgress();
                            viewPageInterface.snapToScreenNextPage(context.iChooseItem + 1, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops recording playback and audio playback, whichever the activity reports, and sets the
     * matching stop status and timerStatus(0). Used before switching to another sentence or to the
     * report page.
     */
    private void closeProgress() {
        if (context.isPlayingRecorder()) {
            AudioPlayer.stop();
            context.setPlayStatus(BaseActivity.RUNNING_PLAY_RECORDER_STOP);
            context.timerStatus(0);
        }
        if (context.isPlaying()) {
            AudioPlayer.stop();
            context.setPlayStatus(BaseActivity.RUNNING_PLAY_AUDIO_STOP);
            context.timerStatus(0);
        }
    }

    /**
     * Restores the normal backgrounds after recording and rebuilds the buttons for the current
     * sub-item.
     */
    public void resetButtonStatus() {
        this.recorderButtonStatus(false);
        this.updateButtonGroup();
    }

    /**
     * Returns play and play recording to their idle icons with a full, hidden progress ring, and
     * the record button to its icon without overlay text. It does this regardless of the current
     * play status.
     */
    public void resetDefaultButtonStatus() {
        this.setProgressBarStatus(buttonGroups.get(5).abCircleProgressBar, 1);
        this.buttonGroups.get(5).imageView.setImageResource(R.mipmap.practice_play_recorder);
        this.buttonGroups.get(5).abCircleProgressBar.setVisibility(View.INVISIBLE);
        this.setProgressBarStatus(buttonGroups.get(3).abCircleProgressBar, 1);
        this.buttonGroups.get(3).imageView.setImageResource(R.mipmap.practice_listen);
        this.buttonGroups.get(3).abCircleProgressBar.setVisibility(View.INVISIBLE);
        this.buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
        this.buttonGroups.get(4).showText.setVisibility(View.GONE);
        this.buttonGroups.get(4).abCircleProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Order matters. The adapter first updates for iChooseSubItem; it was given
     * viewPageButtonInterface, whose show calls only store state. Next the score-finished visuals
     * are reset, and finally refButtonStatus pushes each group's stored state to its views.
     */
    public void updateButtonGroup() {
        this.viewPageSubAdapter.resetButtonSwitchPageData(context.iChooseSubItem);
        this.setButtonStatusStartReData();
        for (int i = 0; i < this.buttonGroups.size(); i++) {
            this.buttonGroups.get(i).refButtonStatus();
        }
    }

    /**
     * Jumps without animation to the activity's chosen sub-item, then refreshes the adapter's
     * button data for it.
     */
    public void setCurrentItem() {
        viewPageSub.setCurrentItem(context.iChooseSubItem, false);
        viewPageSubAdapter.resetButtonData(context.iChooseSubItem);
    }

    /**
     * A full rebuild happens only when setButtonStatus returns false, meaning no active playback,
     * recording or scoring state was applied.
     */
    public void updateButtonStatusGroup() {
        if (!this.setButtonStatus()) {
            this.updateButtonGroup();
        }
    }

    /**
     * Only the page matching the activity's iChooseItem loads the chosen sub-item and syncs its
     * buttons; every other page goes through the adapter's reset path.
     */
    public void updateView() {
        if (context.iChooseItem == this.iPosition) {
            this.viewPageSubAdapter.resetData(context.iChooseSubItem);
            if (!this.setButtonStatus()) {
                this.updateButtonGroup();
            }
        } else {
            this.viewPageSubAdapter.reseData();
        }
    }

    /**
     * Because && binds tighter than ||, the first branch covers both values at or below -1, or
     * both values equal. Otherwise status 1 fills the ring and any other status shows elapsed
     * progress. For example, maxDuration 5000 and currentProcess 1200 give 1200 of 5000 with
     * status 0, and 5000 of 5000 with status 1. A null bar is skipped.
     */
    private void setProgressBarStatus(AbCircleProgressBar ac, int status) {
        if (!CheckUtil.isEmpty(ac)) {
            if (PracticeModel.maxDuration <= -1 && PracticeModel.currentProcess <= -1 || PracticeModel.maxDuration == PracticeModel.currentProcess) {
                ac.setMax(PracticeModel.currentProcess);
                ac.setProgress(PracticeModel.maxDuration);
            } else if (status == 1) {
                ac.setMax(PracticeModel.maxDuration);
                ac.setProgress(PracticeModel.maxDuration);
            } else {
                ac.setMax(PracticeModel.maxDuration);
                ac.setProgress(PracticeModel.currentProcess);
            }
        }
    }

    /**
     * Applies visuals for the current play status. It returns true for the active playing,
     * recording and scoring states. RUNNING_RECORDER_SCORE_FINISH and any status not listed return
     * false, which tells updateView and updateButtonStatusGroup to rebuild the whole button set.
     */
    private boolean setButtonStatus() {
        boolean bcheck = false;
        switch (context.getPlayStatus()) {
            case BaseActivity.RUNNING_RECORDER_SCORE:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(4).abCircleProgressBar, 1);
                // The overlay shows the score text the activity derives from currentProcess, over
                // a full ring.
                this.buttonGroups.get(4).showText.setText(this.context.getProgressBarScoreText(PracticeModel.currentProcess));
                break;
            case BaseActivity.RUNNING_RECORDER:
                bcheck = true;
                this.buttonGroups.get(4).imageView.setVisibility(View.INVISIBLE);
                this.buttonGroups.get(4).showText.setVisibility(View.VISIBLE);
                this.buttonGroups.get(4).showText.setText("录音中");
                this.setProgressBarStatus(buttonGroups.get(4).abCircleProgressBar, 0);
                this.buttonGroups.get(4).abCircleProgressBar.setVisibility(View.VISIBLE);
                break;
            // Scoring finished: the record button returns to its icon, play recording is marked
            // shown, and the other backgrounds are restored.
            case BaseActivity.RUNNING_RECORDER_SCORE_FINISH:
                bcheck = false;
                this.buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
                this.buttonGroups.get(4).showText.setVisibility(View.GONE);
                this.buttonGroups.get(4).abCircleProgressBar.setVisibility(View.INVISIBLE);
                // Only stored. It appears on screen when updateButtonGroup runs after the false
                // return.
                this.buttonGroups.get(5).setShowStatus(true, 0, "", "");
                this.recorderButtonStatus(false);
                break;
            case BaseActivity.RUNNING_PLAY_RECORDER:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(5).abCircleProgressBar, 0);
                this.buttonGroups.get(5).abCircleProgressBar.setVisibility(View.VISIBLE);
                this.buttonGroups.get(5).imageView.setImageResource(R.mipmap.practice_pause);
                break;
            case BaseActivity.RUNNING_PLAY_RECORDER_STOP:
                bcheck = true;
                this.setProgressBarStatus(buttonGroups.get(5).abCircleProgressBar, 1);
                this.buttonGroups.get(5).imageView.setImageResource(R.mipmap.practice_play_recorder);
                buttonGroups.get(5).abCircleProgressBar.setVisibility(View.INVISIBLE);
                break;
            case BaseActivity.RUNNING_PLAY_AUDIO_STOP:
                bcheck = true;
                this.setProgressBarStatus(buttonGroups.get(3).abCircleProgressBar, 1);
                this.buttonGroups.get(3).imageView.setImageResource(R.mipmap.practice_listen);
                buttonGroups.get(3).abCircleProgressBar.setVisibility(View.INVISIBLE);
                break;
            case BaseActivity.RUNNING_PLAY_AUDIO:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(3).abCircleProgressBar, 0);
                this.buttonGroups.get(3).abCircleProgressBar.setVisibility(View.VISIBLE);
                // The pause icon shows only while AudioPlayer is in a state other than null,
                // stopped or paused; otherwise the listen icon stays.
                if (AudioPlayer.getAudioStatus() != AudioPlayer.AUDIO_STATUS_NULL && AudioPlayer.getAudioStatus() != AudioPlayer.AUDIO_STATUS_STOP && AudioPlayer.getAudioStatus() != AudioPlayer.AUDIO_STATUS_PAUSE) {
                    this.buttonGroups.get(3).imageView.setImageResource(R.mipmap.practice_pause);
                } else {
                    this.buttonGroups.get(3).imageView.setImageResource(R.mipmap.practice_listen);
                }
                break;
            case BaseActivity.RUNNING_PLAY_AUDIO_LIST:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(3).abCircleProgressBar, 0);
                this.buttonGroups.get(3).imageView.setImageResource(R.mipmap.practice_pause);
                break;

        }
        return bcheck;
    }

    /**
     * Differs from setButtonStatus() in two cases. Score-finished also fills the record ring and
     * hides its text, and RUNNING_PLAY_AUDIO always shows the pause icon without asking
     * AudioPlayer.
     */
    private boolean setButtonStatus(int status) {
        boolean bcheck = false;
        switch (context.getPlayStatus()) {
            case BaseActivity.RUNNING_RECORDER_SCORE:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(4).abCircleProgressBar, 1);
                this.buttonGroups.get(4).showText.setText(this.context.getProgressBarScoreText(PracticeModel.currentProcess));

                break;
            case BaseActivity.RUNNING_RECORDER:
                bcheck = true;
                this.buttonGroups.get(4).imageView.setVisibility(View.INVISIBLE);
                this.buttonGroups.get(4).showText.setVisibility(View.VISIBLE);
                this.buttonGroups.get(4).showText.setText("录音中");
                this.setProgressBarStatus(buttonGroups.get(4).abCircleProgressBar, 0);
                this.buttonGroups.get(4).abCircleProgressBar.setVisibility(View.VISIBLE);
                break;
            case BaseActivity.RUNNING_RECORDER_SCORE_FINISH:
                bcheck = false;
                this.buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
                this.buttonGroups.get(4).showText.setVisibility(View.GONE);
                this.buttonGroups.get(4).abCircleProgressBar.setVisibility(View.INVISIBLE);
                this.buttonGroups.get(5).setShowStatus(true, 0, "", "");
                this.recorderButtonStatus(false);
                this.setProgressBarStatus(this.buttonGroups.get(4).abCircleProgressBar, 1);
                this.buttonGroups.get(4).showText.setVisibility(View.GONE);
                this.buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
                break;
            case BaseActivity.RUNNING_PLAY_RECORDER:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(5).abCircleProgressBar, 0);
                this.buttonGroups.get(5).abCircleProgressBar.setVisibility(View.VISIBLE);
                this.buttonGroups.get(5).imageView.setImageResource(R.mipmap.practice_pause);
                break;
            case BaseActivity.RUNNING_PLAY_RECORDER_STOP:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(5).abCircleProgressBar, 1);
                this.buttonGroups.get(5).imageView.setImageResource(R.mipmap.practice_play_recorder);
                this.buttonGroups.get(5).abCircleProgressBar.setVisibility(View.INVISIBLE);
                break;
            case BaseActivity.RUNNING_PLAY_AUDIO_STOP:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(3).abCircleProgressBar, 1);
                this.buttonGroups.get(3).imageView.setImageResource(R.mipmap.practice_listen);
                this.buttonGroups.get(3).abCircleProgressBar.setVisibility(View.INVISIBLE);
                break;
            case BaseActivity.RUNNING_PLAY_AUDIO:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(3).abCircleProgressBar, 0);
                this.buttonGroups.get(3).abCircleProgressBar.setVisibility(View.VISIBLE);
                this.buttonGroups.get(3).imageView.setImageResource(R.mipmap.practice_pause);
                break;
            case BaseActivity.RUNNING_PLAY_AUDIO_LIST:
                bcheck = true;
                this.setProgressBarStatus(this.buttonGroups.get(3).abCircleProgressBar, 0);
                this.buttonGroups.get(3).imageView.setImageResource(R.mipmap.practice_pause);
                break;

        }
        return bcheck;
    }

    /**
     * Called at the start of updateButtonGroup. Only the score-finished state needs its record
     * ring filled and overlay text hidden before the rebuild.
     */
    private void setButtonStatusStartReData() {
        switch (context.getPlayStatus()) {
            case BaseActivity.RUNNING_RECORDER_SCORE_FINISH:
                this.setProgressBarStatus(this.buttonGroups.get(4).abCircleProgressBar, 1);
                this.buttonGroups.get(4).showText.setVisibility(View.GONE);
                this.buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * One bottom-bar button: its views, plus the show flag and labels that refButtonStatus
     * applies. As an inner class it reads the outer mContainer, so it must be built after the
     * layout is inflated.
     */
    public class ButtonGroup {
        public boolean isShow = false;
        public int iShowStatus = 0;
        public String title = "";
        public String showTitle = "";

        public LinearLayout linearLayout = null;
        public ImageView imageView = null;
        public TextView textView = null;
        public AbCircleProgressBar abCircleProgressBar = null;
        public View lineView = null;
        public TextView showText = null;

        public ButtonGroup(int ids_linearLayout, int ids_imageView, int ids_textView,
                           int ids_abCircleProgressBar, int ids_lineView, int ids_showText) {
            if (ids_linearLayout >= 1) {
                this.linearLayout = (LinearLayout) mContainer.findViewById(ids_linearLayout);
            }
            if (ids_linearLayout >= 1) {
                this.imageView = (ImageView) mContainer.findViewById(ids_imageView);
            }
            if (ids_linearLayout >= 1) {
                this.textView = (TextView) mContainer.findViewById(ids_textView);
            }
            if (ids_linearLayout >= 1) {
                this.abCircleProgressBar = (AbCircleProgressBar) mContainer.findViewById(ids_abCircleProgressBar);
            }
            if (ids_linearLayout >= 1) {
                this.lineView = mContainer.findViewById(ids_lineView);
            }
            if (ids_linearLayout >= 1) {
                this.showText = (TextView) mContainer.findViewById(ids_showText);
            }
        }

        /**
         * Stores state only; nothing on screen changes until refButtonStatus.
         */
        public void setShowStatus(boolean isShow, int iShowStatus, String showText, String showTextTitle) {
            this.isShow = isShow;
            this.iShowStatus = iShowStatus;
            this.title = showText;
            this.showTitle = showTextTitle;
        }

        /**
         * A shown group gets its title, overlay text and a visible divider; a hidden group is GONE
         * along with its divider. The optional views are null-checked, but linearLayout is used
         * directly, so every group needs a container id.
         */
        public void refButtonStatus() {
            if (this.isShow) {
                this.linearLayout.setVisibility(View.VISIBLE);
                if (!CheckUtil.isEmpty(this.textView)) {
                    this.textView.setText(this.title);
                }
                if (!CheckUtil.isEmpty(this.showText)) {
                    this.showText.setText(this.showTitle);
                }
                if (!CheckUtil.isEmpty(this.lineView)) {
                    this.lineView.setVisibility(View.VISIBLE);
                }
            } else {
                this.linearLayout.setVisibility(View.GONE);
                if (!CheckUtil.isEmpty(this.lineView)) {
                    this.lineView.setVisibility(View.GONE);
                }
            }
        }

        public void recorderButtonStatus(boolean isShow) {
            if (isShow) {
                this.linearLayout.setBackgroundResource(R.drawable.viewflow_group_layou_bg_white);
            } else {
                this.linearLayout.setBackgroundResource(R.drawable.viewflow_button_group_layout);
            }
        }
    }

    /**
     * Cached title bar height, 0 until measured.
     */
    private int iviewflowindic_title_layout = 0;
    ViewPageButtonInterface viewPageButtonInterface = new ViewPageButtonInterface() {
        @Override
        public int getTitleLayoutHeight() {
            // Values of 0 or 1 mean not yet measured, for example a zero rect before layout, so
            // the measurement is retried on each call until a larger height is cached. After that,
            // the cached value is returned even if the bar changes size.
            if (iviewflowindic_title_layout <= 1) {
                Rect frame = new Rect();
                viewflowindic_title_layout.getGlobalVisibleRect(frame);
                iviewflowindic_title_layout = frame.height();
            }
            return iviewflowindic_title_layout;
        }

        @Override
        public void showButtonToolAnswer(boolean isShow, int showStatus, String strShow) {
            // Each show method records state for its group and sets the label text itself.
            CouseListLay.this.buttonGroups.get(0).setShowStatus(isShow, showStatus, "参考答案", "");
        }

        @Override
        public void showButtonToolMyAnswer(boolean isShow, int showStatus, String strShow) {
            // isMyAnswer 1 shows the button labelled "正确答案" and 2 shows it labelled "我的答案". Any
            // other value, or isShow false, hides it.
            if (isShow) {
                if (PracticeModel.isMyAnswer == 1) {
                    CouseListLay.this.buttonGroups.get(1).setShowStatus(true, 0, "正确答案", "");
                } else if (PracticeModel.isMyAnswer == 2) {
                    // 我的答案
                    CouseListLay.this.buttonGroups.get(1).setShowStatus(true, 0, "我的答案", "");
                } else {
                    CouseListLay.this.buttonGroups.get(1).setShowStatus(false, 0, "正确答案", "");
                }
            } else {
                CouseListLay.this.buttonGroups.get(1).setShowStatus(false, 0, "正确答案", "");
            }
        }

        @Override
        public void showButtonToolRedo(boolean isShow, int showStatus, String strShow) {
            CouseListLay.this.buttonGroups.get(2).setShowStatus(isShow, showStatus, "重做", "");
        }

        @Override
        public void showButtonToolPlayAudio(boolean isShow, int showStatus,
                                            String strShow) {
            CouseListLay.this.buttonGroups.get(3).setShowStatus(isShow, showStatus, "播放", "");
        }

        @Override
        public void showButtonToolRecorder(boolean isShow, int showStatus,
                                           String strShow) {
            CouseListLay.this.buttonGroups.get(4).setShowStatus(isShow, showStatus, "录音", "");
        }

        @Override
        public void showButtonToolPlayRecorder(boolean isShow, int showStatus,
                                               String strShow) {
            CouseListLay.this.buttonGroups.get(5).setShowStatus(isShow, showStatus, "播放录音", "");
        }

        @Override
        public void showButtonToolPlayNext(boolean isShow, int showStatus,
                                           String strShow) {

        }

        @Override
        public void updateButtonGroupView() {
            // Lets the adapter trigger the same apply step that runs when the pager settles.
            CouseListLay.this.updateButtonGroup();
        }
    };


}
