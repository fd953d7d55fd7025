/*
 * Implements a drag-and-drop ordering question with up to five image slots: the user drags source
 * images (imgMove) onto numbered target slots (imgNum), and each drop records on the slot's
 * question item which source index now fills it (iLineItem) and its answer text (chooseAnswer).
 * onTouch and onLongClick start a drag, move a floating copy on an absolute layer, preview the
 * image in an empty slot under the finger, and commit on release. updateView redraws every slot
 * from that item state in one of three modes: editing, the user's answer marked right or wrong, or
 * the reference order taken from each item's record. The view lists are parallel and indexed by
 * slot position.
 */
package com.nordaza.beijing.ui.activity.practice.question;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.ui.activity.practice.PracticeSentenceActivity;
import com.nordaza.beijing.ui.activity.practice.model.PracticeModel;
import com.nordaza.beijing.ui.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.beijing.ui.activity.practice.widget.ViewPageInterface;
import com.nordaza.beijing.ui.model.XML.PracticeQuestionXML;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SortTitle9 extends QuestionType implements View.OnTouchListener, View.OnLongClickListener {
    /**
     * Root of the question area; it gets this touch listener so touches outside the images still
     * reach onTouch.
     */
    private RelativeLayout practice_question_layout = null;
    private LinearLayout practice_question_sorttitle9_inlayout = null;

    private List<LinearLayout> imglay = new ArrayList<LinearLayout>();//添加图标容器
    private List<ImageView> imgNum = new ArrayList<ImageView>();         //实际的图标 需要显示的文件
    private List<ImageView> imgAnswerNum = new ArrayList<ImageView>(); //实际的图标 需要显示的文件
    private List<ImageView> imgMove = new ArrayList<ImageView>();        //实际移动的图文件
    private List<ImageView> answerTrueImg = new ArrayList<ImageView>(); //对错
    /**
     * 这里初始化容器
     */
    private List<LinearLayout> imgNumLay = new ArrayList<LinearLayout>();//添加图标容器
    private List<LinearLayout> imgMoveLay = new ArrayList<LinearLayout>();        //实际移动的图文件容器
    /**
     * Minimum movement in pixels, on both axes at once, before a touch on a source image turns
     * into a drag (see checkPoint).
     */
    private final static int POINT_AROUND = 2; //移到点范围
    /**
     * Inset in pixels a point must keep from a slot's edges for a drag preview, and also the
     * corner zone in which move events are ignored during a drag.
     */
    private final static int POINT_MOVE_AROUND = 10; //移到点范围

    /**
     * Every item's record joined with "\n", built once in initValues and handed to initAnswerList.
     */
    private String answer = "";

    /**
     * 移动成员变量
     */
    private boolean bMoveImg = false;
    private Point downPoint = new Point();     //down的点
    private Point movePoint = new Point();     //移到的点

    //拖动
    private ImageView practice_question_layout_img_drage = null;
    /**
     * Floating layer that carries the dragged image; its bounds are reset with layout() on every
     * move, so it tracks the finger.
     */
    private AbsoluteLayout practice_question_layout_drage = null;
    private LinearLayout practice_question_layout_img_drage_lay = null;

    /**
     * Offset of the touch point from the touched view's top-left corner, set on ACTION_DOWN and in
     * imgStartToMove.
     */
    private Point iStrartPt = new Point(0, 0);
    /**
     * Size of the drag container, measured lazily in imgStartToMove the first time it is still 0;
     * the layer spans pt.x minus and plus this width, so the floating image is twice this wide.
     */
    private int iImgWidth = 0;
    private int iImgHeight = 0;
    /**
     * Index (view tag) of the source image being dragged; reDo sets it to -1.
     */
    private int iMoveItem = 0;
    private Rect moveItemRect = new Rect();

    /**
     * Numbered placeholders drawn in an empty slot, indexed by slot position, so at most five
     * slots are supported.
     */
    private final int[] defaultImg = new int[]{
            R.mipmap.practice_sorttitle9_num_1, R.mipmap.practice_sorttitle9_num_2,
            R.mipmap.practice_sorttitle9_num_3, R.mipmap.practice_sorttitle9_num_4,
            R.mipmap.practice_sorttitle9_num_5
    };

    /**
     * Markers shown beside a filled slot in editing mode and in the user's-answer mode, indexed by
     * slot.
     */
    private final int[] defaultMyAnswerImg = new int[]{
            R.mipmap.practice_sorttitle9_myanswer_1, R.mipmap.practice_sorttitle9_myanswer_2,
            R.mipmap.practice_sorttitle9_myanswer_3, R.mipmap.practice_sorttitle9_myanswer_4,
            R.mipmap.practice_sorttitle9_num_5
    };

    /**
     * Markers shown beside each slot when the reference answer is displayed.
     */
    private final int[] defaultYesAnswerImg = new int[]{
            R.mipmap.practice_sorttitle9_yesanswer_1, R.mipmap.practice_sorttitle9_yesanswer_2,
            R.mipmap.practice_sorttitle9_yesanswer_3, R.mipmap.practice_sorttitle9_yesanswer_4,
            R.mipmap.practice_sorttitle9_yesanswer_5
    };


    /**
     * Slot index where the current drag preview first appeared, or -1 once the pointer leaves that
     * slot.
     */
    private int isFirstShow = -1;

    /**
     * Last slot index recorded by drageImg when a preview starts or ends there.
     */
    private int iBackShow = -1;


    /**
     * Builds the whole view eagerly: initView runs last, after the indices and the two page
     * interfaces are stored.
     */
    public SortTitle9(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubItem;
        this.viewPageInterface = vpi;
        this.viewPageButtonInterface = vpb;
        this.initView();
    }

    /**
     * View init initView
     */
    @Override
    protected void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        KutingshuoLibrary.getInstance();
        // Both branches inflate the same layout, so screen width does not change the result.
        if (KutingshuoLibrary.displayMetrics.widthPixels >= 1500) {
            mContainer = (RelativeLayout) inflater.inflate(R.layout.practice_type_sorttitle9, null);
        } else {
            mContainer = (RelativeLayout) inflater.inflate(R.layout.practice_type_sorttitle9, null);
        }
        addView(mContainer, lp);
        setGravity(Gravity.TOP);
        practice_question_layout = (RelativeLayout) mContainer.findViewById(R.id.practice_question_sorttitle9_layout);
        practice_question_sorttitle9_inlayout = (LinearLayout) mContainer.findViewById(R.id.practice_question_sorttitle9_inlayout);

        // Each of the following lists gets exactly five views in slot order; index i in one list
        // belongs to the same slot or source as index i in the others.
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_lay_1));
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_lay_2));
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_lay_3));
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_lay_4));
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_lay_5));

        imgNumLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_imglay_1));
        imgNumLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_imglay_2));
        imgNumLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_imglay_3));
        imgNumLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_imglay_4));
        imgNumLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_imglay_5));

        imgMoveLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_answerlay_1));
        imgMoveLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_answerlay_2));
        imgMoveLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_answerlay_3));
        imgMoveLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_answerlay_4));
        imgMoveLay.add((LinearLayout) mContainer.findViewById(R.id.practice_sorttitle9_answerlay_5));

        imgNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_1));
        imgNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_2));
        imgNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_3));
        imgNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_4));
        imgNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_5));

        imgAnswerNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_answer1));
        imgAnswerNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_answer2));
        imgAnswerNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_answer3));
        imgAnswerNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_answer4));
        imgAnswerNum.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_answer5));

        imgMove.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_answer_1));
        imgMove.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_answer_2));
        imgMove.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_answer_3));
        imgMove.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_answer_4));
        imgMove.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_answer_5));

        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_wrong1));
        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_wrong2));
        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_wrong3));
        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_wrong4));
        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_sorttitle9_img_wrong5));

        practice_question_layout_drage = (AbsoluteLayout) mContainer.findViewById(R.id.practice_question_layout_drage);
        practice_question_layout_img_drage = (ImageView) mContainer.findViewById(R.id.practice_question_layout_img_drage);
        practice_question_layout_img_drage_lay = (LinearLayout) mContainer.findViewById(R.id.practice_question_layout_img_drage_lay);

        // Order matters: initValues must build answer before initAnswerList reads it, and
        // updateView runs last so it draws the placements initValues restored.
        setTouchList();
        initValues();
        initAnswerList(answer);
        updateView();
    }


    /**
     * 拼接正确答案，并恢复已选择的位置
     */
    private void initValues() {
        // Runs over every question item; answer only starts empty here because initValues is
        // called once, from initView.
        for (int i = 0; i < getQuestionList().size(); i++) {
            answer = answer + getQuestionList().get(i).record + "\n";
            // Restores a saved placement: a non-empty chooseAnswer is turned back into a source
            // index with getAnswerNum, so an earlier answer reappears in its slot.
            if (!CheckUtil.isEmpty(getQuestionList().get(i).chooseAnswer))
                getQuestionList().get(i).iLineItem = getAnswerNum(getQuestionList().get(i).chooseAnswer);
        }
    }

    //放图的容器  ，停放图文件路径；
    private void setTouchList() {
        // Containers are registered too, so an ACTION_UP or ACTION_CANCEL outside the images still
        // reaches onTouch and redraws the slots.
        practice_question_layout.setOnTouchListener(this);
        practice_question_sorttitle9_inlayout.setOnTouchListener(this);

        practice_question_layout_drage.setOnTouchListener(this);
        practice_question_layout_img_drage.setOnTouchListener(this);
        practice_question_layout_img_drage_lay.setOnTouchListener(this);


        // Bounded by both sizes, so with three questions only sources and slots 0 to 2 get
        // listeners and images; the tag i on a source image is what marks it as draggable and
        // becomes iMoveItem.
        for (int i = 0; i < imgMove.size() && i < getQuestionList().size(); i++) {
            imgMove.get(i).setOnTouchListener(this);//移动图文件路径
            imgMove.get(i).setTag(i);

            imgNum.get(i).setOnTouchListener(this);//停放图文件路径
            imgNumLay.get(i).setOnTouchListener(this);
            imgMoveLay.get(i).setOnTouchListener(this);
            imglay.get(i).setOnTouchListener(this);
            imgMove.get(i).setImageDrawable(getImgDrawable(PracticeModel.PATH_DIR + getQuestionList().get(i).question));
        }
    }

    /**
     * Redraws every slot from question state; a filled slot shows its image and hides the source
     * it came from, and an empty slot shows its numbered placeholder.
     */
    @Override
    public void updateView() {
        recorderStatus();
        playAudio();
        playRecorder();

        // Makes every source visible first, then the loop below hides those already placed, so
        // moving or clearing a placement shows its source again.
        for (int i = 0; i < imgMove.size() && i < getQuestionList().size(); i++) {
            imgMove.get(i).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < imgNum.size() && i < getQuestionList().size(); i++) {
            // Review modes apply only while isMyAnswer is positive and the page is not in redo;
            // otherwise the editing branch below draws the user's current placements without
            // right/wrong marks.
            if (PracticeModel.isMyAnswer > 0 && !getQuestion().isRoDoStatus) { //答案显示来控制
                if (getQuestion().isMyAnswer) { //在自己答案下显示我的答案
                    if(!CheckUtil.isEmpty(getQuestionList().get(i).question)) {
                        imglay.get(i).setVisibility(View.VISIBLE);
                        imgAnswerNum.get(i).setVisibility(View.VISIBLE);
                        answerTrueImg.get(i).setVisibility(View.VISIBLE);
                        // User's-answer mode: a slot with a placement shows that image and is
                        // marked right when getAnswerNum of the slot's record equals the placed
                        // index, e.g. record mapping to 3 with iLineItem 3 is right, with
                        // iLineItem 1 wrong.
                        if(getQuestionList().get(i).iLineItem >= 0) {  //如果与位置上的正好相符合
                            imgMove.get(getQuestionList().get(i).iLineItem).setVisibility(View.INVISIBLE);  //这里就要隐藏掉
                            imgMoveLay.get(getQuestionList().get(i).iLineItem).setVisibility(View.INVISIBLE);  //这里就要隐藏掉
                            imgNum.get(i).setImageDrawable(getImgDrawable(PracticeModel.PATH_DIR + getQuestionList().get(getQuestionList().get(i).iLineItem).question));
                            imgAnswerNum.get(i).setImageResource(defaultMyAnswerImg[i]);
                            if(getAnswerNum(getQuestionList().get(i).record) == getQuestionList().get(i).iLineItem) {
                                answerTrueImg.get(i).setImageResource(R.mipmap.icon_right);
                            } else {
                                answerTrueImg.get(i).setImageResource(R.mipmap.icon_error);
                            }
                        } else {
                            // An empty slot in user's-answer mode always counts as wrong.
                            answerTrueImg.get(i).setImageResource(R.mipmap.icon_error);
                            imgNum.get(i).setImageResource(defaultImg[i]);
                            imgAnswerNum.get(i).setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Reference mode ignores the user's placements: slot i shows the source that
                    // getAnswerNum maps its record to, and hides that source from the pool.
                    if(!CheckUtil.isEmpty(getQuestionList().get(i).question)) {
                        imglay.get(i).setVisibility(View.VISIBLE);
                        imgAnswerNum.get(i).setVisibility(View.VISIBLE);
                        answerTrueImg.get(i).setVisibility(View.INVISIBLE);
                        if(getAnswerNum(getQuestionList().get(i).record) >= 0) {  //如果与位置上的正好相符合
                            imgMove.get(getAnswerNum(getQuestionList().get(i).record)).setVisibility(View.INVISIBLE);  //这里就要隐藏掉
                            imgMoveLay.get(getAnswerNum(getQuestionList().get(i).record)).setVisibility(View.INVISIBLE);  //这里就要隐藏掉
                            imgNum.get(i).setImageDrawable(getImgDrawable(PracticeModel.PATH_DIR + getQuestionList().get(getAnswerNum(getQuestionList().get(i).record)).question));
                            imgAnswerNum.get(i).setImageResource(defaultYesAnswerImg[i]);
                        } else {
                            imgNum.get(i).setImageResource(defaultImg[i]);
                            imgAnswerNum.get(i).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                // Editing mode: only the user's own placements are drawn, marked with
                // defaultMyAnswerImg.
                if(!CheckUtil.isEmpty(getQuestionList().get(i).question)) {
                    imglay.get(i).setVisibility(View.VISIBLE);
                    answerTrueImg.get(i).setVisibility(View.INVISIBLE);
                    if(getQuestionList().get(i).iLineItem >= 0) {  //如果与位置上的正好相符合
                        imgMove.get(getQuestionList().get(i).iLineItem).setVisibility(View.INVISIBLE);  //这里就要隐藏掉
                        imgMoveLay.get(getQuestionList().get(i).iLineItem).setVisibility(View.INVISIBLE);  //这里就要隐藏掉
                        imgAnswerNum.get(i).setVisibility(View.VISIBLE);
                        imgAnswerNum.get(i).setImageResource(defaultMyAnswerImg[i]);
                        imgNum.get(i).setImageDrawable(getImgDrawable(PracticeModel.PATH_DIR + getQuestionList().get(getQuestionList().get(i).iLineItem).question));
                    } else {
                        imgNum.get(i).setImageResource(defaultImg[i]);
                        imgAnswerNum.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void reDo() {
        // Redo status keeps the page in editing mode even when isMyAnswer is set, so onTouch
        // accepts drags again and updateView uses the editing branch.
        getQuestion().isRoDoStatus = true;
        for (int i = 0; i < getQuestionList().size(); i++) {
            // Clears every placement and its saved answer text; the loop indexes imgMove by
            // question position, so it relies on there being no more questions than the five
            // source views.
            getQuestionList().get(i).iLineItem = -1;
            getQuestionList().get(i).chooseAnswer = "";
            getQuestionList().get(i).needUpdate = 0;
            imgMove.get(i).setVisibility(View.VISIBLE);
            imgMoveLay.get(i).setVisibility(View.VISIBLE);
        }
        // Drops any drag in progress so a later ACTION_UP does not commit a stale iMoveItem.
        bMoveImg = false;
        iMoveItem = -1;
        setStatusNormal();
    }

    /**
     * 录音播放
     */
    @Override
    public void recorderStatus() {
        // Queries the status and does nothing with it; the same holds for playAudio and
        // playRecorder.
        if (getRecorderStatus()) {
        }
    }

    /**
     * 播放录音
     */
    @Override
    public void playAudio() {
        if (getPlayStatus()) {
        }
    }

    /**
     * 显示播放
     */
    @Override
    public void playRecorder() {
        if (getRecorderPlayStatus()) {
        }
    }


    /**
     * 实现onTouch方法
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returned for all handled events, so this listener consumes the touch stream it receives.
        boolean bDoingTouch = true;  //是否要接管画图
        int action = event.getAction();
        boolean bTag = false;
        // Only source images carry a tag, so bTag means the touch began on a draggable image.
        if(!CheckUtil.isEmpty(v.getTag()))
            bTag = true;
        // In review mode (isMyAnswer set, not redoing) every touch is consumed unchanged, which
        // freezes the slots.
        if (PracticeModel.isMyAnswer >= 1  && !getQuestion().isRoDoStatus)
            return bDoingTouch;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Raw screen coordinates are used throughout so points compare directly with
                // getLocationOnScreen results.
                downPoint.set((int) event.getRawX(), (int) event.getRawY());
                bMoveImg = false;
                if (bTag) {
                    /**
                     * for drage img;
                     */
                    int[] location2 = {0, 0, 0};
                    v.getLocationOnScreen(location2);
                    // Offset of the finger inside the touched image, e.g. touch at (320, 540) on a
                    // view at (300, 500) gives (20, 40).
                    iStrartPt.x = downPoint.x - location2[0];
                    iStrartPt.y = downPoint.y - location2[1];

                    practice_question_layout_drage.layout(downPoint.x - iImgWidth, downPoint.y - iImgHeight, downPoint.x + iImgWidth, downPoint.y + iImgHeight);

                    practice_question_layout_img_drage.getLocationOnScreen(location2);
                    practice_question_layout_drage.getLocationOnScreen(location2);
                    // Consuming the down on a source image lets the following move events arrive
                    // here so the drag can start.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Only a real drag is committed here; a plain tap falls through to the cancel
                // handling below.
                if(bMoveImg) {
                    Point upPoint = new Point();
                    upPoint.set((int) event.getRawX(), (int) event.getRawY()); //根据光标位置设置记录信息；
                    int[] location = {0, 0};
                    boolean bDoall = true;
                    // Tests the release point against each empty slot's imgNum bounds, with no
                    // inset, unlike the preview in drageImg which keeps a POINT_MOVE_AROUND inset.
                    for (int i = 0; i < imgNum.size() && i < getQuestionList().size(); i++) {
                        imgNum.get(i).getLocationOnScreen(location);
                        // A filled slot is skipped, so a drop never overwrites an earlier
                        // placement.
                        if(getQuestionList().get(i).iLineItem <= -1) {  //说明已经安放下了的就不作考虑
                            if (location[0] <= upPoint.x && location[0] + imgNum.get(i).getWidth() >= upPoint.x &&
                                    location[1] <= upPoint.y && location[1] + imgNum.get(i).getHeight() >= upPoint.y) {
                                getQuestionList().get(i).iLineItem = iMoveItem;
                                // The answer text is taken from answerListNum at the dragged
                                // source index, so chooseAnswer and iLineItem always name the same
                                // image.
                                getQuestionList().get(i).chooseAnswer = answerListNum[getQuestionList().get(i).iLineItem];
                                getQuestionList().get(i).needUpdate = 1;
                            } else {
                                // Any empty slot the release point misses clears bDoall, so it
                                // stays true only when this drop filled every slot that was still
                                // empty.
                                bDoall = false;
                            }
                        }
                    }

                    // When the last empty slot is filled, redo status ends; with isMyAnswer set,
                    // the updateView below then switches to the review display.
                    if(bDoall) {
                        getQuestion().isRoDoStatus = false;
                    }

                    bMoveImg = false;
                    // Hides the floating copy before the redraw so the placed image appears only
                    // in its slot.
                    practice_question_layout_drage.setVisibility(View.INVISIBLE);
                    practice_question_layout_img_drage.setVisibility(View.INVISIBLE);
                    updateView();
                    return true;
                }
                // 未拖动时按取消处理
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag places nothing; it hides the drag layer and redraws the slots.
                if(bMoveImg) {
                    practice_question_layout_drage.setVisibility(View.INVISIBLE);
                    practice_question_layout_img_drage.setVisibility(View.INVISIBLE);
                    bMoveImg = false;
                    updateView();
                    return true;
                }
                // Without a drag the redraw still runs, which wipes any preview left by drageImg.
                updateView();
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.set((int) event.getRawX(), (int) event.getRawY());
                if (bMoveImg) {
                    // Move events with both coordinates within POINT_MOVE_AROUND of the screen
                    // origin are ignored during a drag, leaving the floating copy where it was.
                    if (movePoint.x <= POINT_MOVE_AROUND && movePoint.y <= POINT_MOVE_AROUND)
                        return true;
                    return imgMoveTo(movePoint);
                }
                // A drag starts only from a tagged view after the finger has moved at least
                // POINT_AROUND on both axes.
                boolean checkP = checkPoint();
                if (!bMoveImg && checkP && bTag)
                    return imgStartToMove(v, movePoint);
                break;
            default:
                // Other actions are consumed only while a drag is in progress.
                return bMoveImg;
        }
        return bDoingTouch;
    }

    /**
     * for drage   long click
     */
    @Override
    public boolean onLongClick(View v) {
        // Starts a drag from the point of the preceding ACTION_DOWN, only on a visible tagged
        // source view, and returns true while a drag is already running so the long click is
        // consumed.
        boolean bTag = false;
        int id = v.getId();
        if(!CheckUtil.isEmpty(v.getTag()))
            bTag = true;
        if (!bMoveImg) {
            if(bTag && v.getVisibility()==View.VISIBLE) {
                if (!bMoveImg)  //是否要移动点？
                    return imgStartToMove(v, downPoint);
            }
            return false;
        }
        return true;
    }

    /**
     * 移动图片
     */
    private boolean imgMoveTo(Point pt) {
        // Updates the slot preview first, then moves the floating layer so its top edge sits 2.5
        // image heights above the finger: with iImgWidth 60, iImgHeight 40 and pt (300, 500), offy
        // is 100 and the layer spans (240, 400) to (360, 440).
        drageImg(pt, iMoveItem);
        int offx = 0;
        int offy = iImgHeight * 2 + iImgHeight / 2;
        int pointY = pt.y - offy;
        practice_question_layout_drage.layout(pt.x + offx - iImgWidth, pointY, pt.x + offx + iImgWidth, iImgHeight + pointY);
        // The logged Y value uses two image heights rather than offy, so it differs from the
        // layer's actual top.
        Log.i("imgMoveTo XX" + (pt.x + offx - iImgWidth) + "YY" + (pt.y - iImgHeight * 2) + "x" + (pt.x + offx + iImgWidth) + "y" + (pt.y + iImgHeight));
        return true;
    }

    /**
     * 开始移动图片
     */
    private boolean imgStartToMove(View v, Point pt) {
        // Callers only reach here for tagged views, so the tag is the source index set in
        // setTouchList.
        int itag = (Integer) v.getTag();
        bMoveImg = true;
        iMoveItem = itag;
        // location2 is never filled from the view, so an empty pt becomes (10, 10) and iStrartPt
        // below equals pt itself.
        int[] location2 = {0, 0, 0};
        if (CheckUtil.isEmpty(pt))
            pt = new Point(location2[0] + 10, location2[1] + 10);
        // Measured only once: the first drag fixes the layer size for all later drags.
        if (iImgWidth <= 0) {
            practice_question_layout_img_drage_lay.getGlobalVisibleRect(moveItemRect);
            iImgWidth = moveItemRect.width();
            iImgHeight = moveItemRect.height();
        }
        iStrartPt.x = pt.x - location2[0];
        iStrartPt.y = pt.y - location2[1];
        drageImg(pt, itag);
        int offx = 0;
        int offy = iImgHeight * 2 + iImgHeight / 2;
        int pointY = pt.y - offy;
        practice_question_layout_drage.layout(pt.x + offx - iImgWidth, pointY, pt.x + offx + iImgWidth, iImgHeight + pointY);
        // The floating copy shows the same image file as the dragged source.
        practice_question_layout_img_drage.setImageDrawable(getImgDrawable(PracticeModel.PATH_DIR + getQuestionList().get(itag).question));
        practice_question_layout_drage.setVisibility(View.VISIBLE);
        practice_question_layout_img_drage.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 检测点
     */
    private boolean checkPoint() {
        // Both axes must move at least POINT_AROUND: from (100, 100), a move to (105, 101) returns
        // true but (110, 100) returns false.
        if (Math.abs(downPoint.x - movePoint.x) >= POINT_AROUND && Math.abs(downPoint.y - movePoint.y) >= POINT_AROUND)
            return true;
        return false;
    }

    /**
     * 拖动经过空位时预览放置的图片
     */
    private boolean drageImg(Point movePoint, int itag) {
        // Previews the dragged image in each empty slot whose imgNumLay holds the point with a
        // POINT_MOVE_AROUND inset, and restores the numbered placeholder in every other empty
        // slot; filled slots are left alone.
        int[] location = {0, 0};
        for (int i = 0; i < imgMove.size() && i < getQuestionList().size(); i++) {
            imgNumLay.get(i).getLocationOnScreen(location);
            if(getQuestionList().get(i).iLineItem <= -1) {  //说明已经安放下了的就不作考虑
                // The inset means a slot spanning x 100 to 200 previews only for x from 110 to
                // 190, and the same on y.
                if (location[0] <= movePoint.x - POINT_MOVE_AROUND && location[0] + imgNumLay.get(i).getWidth() >= movePoint.x + POINT_MOVE_AROUND &&
                        location[1] <= movePoint.y - POINT_MOVE_AROUND && location[1] + imgNumLay.get(i).getHeight() >= movePoint.y + POINT_MOVE_AROUND) //是否到了所指的区域
                {
                    imgNum.get(i).setImageDrawable(getImgDrawable(PracticeModel.PATH_DIR + getQuestionList().get(itag).question));
                    // Records only the first slot previewed; it is reset to -1 when the pointer
                    // leaves that slot, so the next slot entered can take its place.
                    if (isFirstShow <= -1) {
                        isFirstShow = i;
                        iBackShow = i;
                    }
                } else {
                    imgNum.get(i).setImageResource(defaultImg[i]);
                    if (i == isFirstShow) {
                        iBackShow = i;
                        isFirstShow = -1;
                    }
                }
            }
        }

        return true;
    }

    /**
     * The "my answer" button appears only when isMyAnswer is at least 1; in editing mode the
     * reference-answer button is hidden while play and redo stay available.
     */
    @Override
    public void showBottonButtomGroup() {
        if (PracticeModel.isMyAnswer >= 1) {
            viewPageButtonInterface.showButtonToolMyAnswer(true, 0, "我的答案");
        } else {
            viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "");
        }

        if (PracticeModel.isMyAnswer <= 0) {
            viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
            viewPageButtonInterface.showButtonToolAnswer(false, 0, "参考答案");
            viewPageButtonInterface.showButtonToolRedo(true, 0, "重做");
            viewPageButtonInterface.showButtonToolRecorder(false, 0, "");
            viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
        } else {
            if (getQuestion().isMyAnswer) {
                viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
                viewPageButtonInterface.showButtonToolAnswer(true, 0, "参考答案");
                viewPageButtonInterface.showButtonToolRedo(true, 0, "重做");
                viewPageButtonInterface.showButtonToolRecorder(false, 0, "");
                viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
            } else {
                viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
                viewPageButtonInterface.showButtonToolAnswer(true, 0, "参考答案");
                viewPageButtonInterface.showButtonToolRedo(true, 0, "重做");
                viewPageButtonInterface.showButtonToolRecorder(false, 0, "");
                viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
            }
        }
    }

    /**
     * Nothing to update when the page changes.
     */
    @Override
    public void switchPage() {
    }


}
