/*
 * Shows a picture-matching question of up to six rows, each with a left image and a right image,
 * and lets the user link a left image to a right image by tapping one on each side in either
 * order. Link state is kept on the items of getQuestionList(): the left row holds iChooseLeft and
 * iLineItem, and the right row holds iChooseRight and iLineRightItem, while the two pending-choice
 * fields hold a half-made link. Every tap runs the same cycle: update the links, call saveAnswer
 * to turn them into chooseAnswer and per-row scores, call resetViewStatus, then call drawItemLine
 * to repaint backgrounds, lines and right/wrong marks. In review mode taps are ignored, and
 * drawItemLine shows either the user's links with marks or the reference links. reDo clears
 * everything and reopens editing.
 */
package com.nordaza.code.activity.practice.question;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.DrawLineView;
import com.nordaza.code.widget.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ImgLine3
 * @Description: 图片连线
 */
public class ImgLine3 extends QuestionType implements View.OnClickListener, ObservableScrollView.ScrollViewListener {
    private RelativeLayout practice_question_imgline3_layout = null;

    /**
     * Per-row lists, each indexed by row 0 to 5 in layout order and filled by initLayItem. imglay
     * is the whole row and is made visible once its images load. imgLeftlay and imgRightlay are
     * the framed boxes whose backgrounds mark selection and whose screen rects anchor the lines.
     * imgLineLeft and imgLineRight are the tappable images. answerTrueImg holds the right/wrong
     * mark shown in review.
     */
    private List<LinearLayout> imglay = new ArrayList<LinearLayout>();
    private List<LinearLayout> imgLeftlay = new ArrayList<LinearLayout>();
    private List<ImageView> imgLineLeft = new ArrayList<ImageView>();
    private List<LinearLayout> imgRightlay = new ArrayList<LinearLayout>();
    private List<ImageView> imgLineRight = new ArrayList<ImageView>();
    private List<ImageView> answerTrueImg = new ArrayList<ImageView>();

    private ObservableScrollView practice_imgline3_scrollview = null;

    /**
     * Overlay that gets one segment per link from drawItemLine; it is cleared and refilled on
     * every repaint and told the scroll offset by onScrollChanged.
     */
    private DrawLineView drawLineView = null;

    private int bIs3X = 0;// 屏幕宽度档位：1 窄，2 中，3 宽

    /**
     * Each row's record joined with newlines, rebuilt by saveAnswer and passed to initAnswerList
     * once during initView.
     */
    private String answer = "";
    /**
     * Set by saveAnswer: true only when every row has a left link to some right row; with an empty
     * question list it stays true.
     */
    private boolean ischooseall = false;

    /**
     * Index of a tapped item on each side that is still waiting for a partner, or -1 when there is
     * none; both go back to -1 as soon as a link is made or redo starts.
     */
    private int iCurrentChooseLeftItem = -1;
    private int iCurrentChooseRightItem = -1;

    public ImgLine3(PracticeSentenceActivity context, int iPosition, int iSubItem,
                    ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        // Context and positions are stored before initView runs, since initView inflates the
        // layout with context.
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubItem;
        this.viewPageInterface = vpi;
        this.viewPageButtonInterface = vpb;
        initView();
    }

    /**
     * Picks a width tier: at least 1500 px is tier 3, at most 490 px is tier 1, and anything
     * between (for example 1080 px) is tier 2. Every tier inflates the same layout, only tiers 1
     * and 2 are rescaled by Library.screenWidthScale, and the tier later decides the line offset
     * in get3Xheight.
     */
    @Override
    protected void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        if (KutingshuoLibrary.getInstance().displayMetrics.widthPixels >= 1500) {
            bIs3X = 3;
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.practice_type_imgline3, (ViewGroup) null);
        } else if (KutingshuoLibrary.getInstance().displayMetrics.widthPixels <= 490) {
            bIs3X = 1;
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.practice_type_imgline3, (ViewGroup) null);
        } else {
            bIs3X = 2;
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.practice_type_imgline3, (ViewGroup) null);
        }

        if (bIs3X <= 2) {
            RelayoutViewTool.relayoutViewWithScale(mContainer, Library.screenWidthScale);
        }

        this.addView(mContainer, lp);
        this.setGravity(Gravity.TOP);

        // initLayItem must run before saveAnswer, because saveAnswer loads images into the row
        // lists that initLayItem fills.
        initLayItem();
        saveAnswer();
        initAnswerList(answer);
    }

    /**
     * Re-derives the answer from the stored links and repaints, so the lines follow the boxes'
     * current screen positions.
     */
    @Override
    public void updateView() {
        recorderStatus();
        playAudio();
        playRecorder();
        saveAnswer();
        drawItemLine();
    }

    @Override
    public void reDo() {
        // Wipes every row's links, saved choice and score (back to -1) and marks the question as
        // being redone. This re-enables taps in onClick and makes drawItemLine use the editing
        // display.
        drawLineView.clearPaintLine();
        ischooseall = false;
        getQuestion().isRoDoStatus = true;

        for (int i = 0; i < getQuestionList().size(); i++) {
            getQuestionList().get(i).iLineItem = -1;
            getQuestionList().get(i).iLineRightItem = -1;

            getQuestionList().get(i).iChooseLeft = false;
            getQuestionList().get(i).iChooseRight = false;

            getQuestionList().get(i).chooseAnswer = "";
            getQuestionList().get(i).needUpdate = 0;
            getQuestionList().get(i).score = -1;
        }

        // With isMyAnswer true, the review that follows a finished redo shows the user's links
        // with marks rather than the reference links.
        getQuestion().isMyAnswer = true;
        iCurrentChooseRightItem = -1;
        iCurrentChooseLeftItem = -1;
        showBottonButtomGroup();
        viewPageButtonInterface.updateButtonGroupView();
        setStatusNormal();
    }

    @Override
    public void recorderStatus() {
        if (getRecorderStatus()) {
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

    /**
     * @Description 初始化所有调选控件
     */
    private void initLayItem() {
        // Registers this class so scrolling reaches onScrollChanged and the overlay lines can
        // follow the content.
        practice_imgline3_scrollview = (ObservableScrollView) mContainer
                .findViewById(R.id.practice_imgline3_scrollview);
        practice_imgline3_scrollview.setScrollViewListener(this);

        // The six ids in each list are added in row order, so index i means row i here, in
        // saveAnswer, in drawItemLine and in onClick.
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_1));
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_2));
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_3));
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_4));
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_5));
        imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_6));

        imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_1));
        imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_2));
        imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_3));
        imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_4));
        imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_5));
        imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_6));

        imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_1));
        imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_2));
        imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_3));
        imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_4));
        imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_5));
        imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_6));

        imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_1));
        imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_2));
        imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_3));
        imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_4));
        imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_5));
        imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_6));

        imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_1));
        imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_2));
        imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_3));
        imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_4));
        imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_5));
        imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_6));

        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong1));
        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong2));
        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong3));
        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong4));
        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong5));
        answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong6));

        drawLineView = (DrawLineView) mContainer.findViewById(R.id.practice_imgline3_line);

        // Only the images take taps; the boxes and marks do not.
        for (int i = 0; i < imgLineLeft.size(); i++) {
            imgLineLeft.get(i).setOnClickListener(this);
            imgLineRight.get(i).setOnClickListener(this);
        }
    }

    /**
     * @Description 选择左边图片项
     */
    private boolean setLeftClickItem(int item) {
        // With a left item already pending, tapping it again cancels it if it has no link yet.
        // Tapping another left item moves the pending mark there and unmarks the old one only when
        // it is unlinked. With nothing pending, an item already marked (linked) is ignored, so a
        // linked left item cannot start a new link on its own.
        if (iCurrentChooseLeftItem >= 0) {
            if (iCurrentChooseLeftItem == item
                    && getQuestionList().get(iCurrentChooseLeftItem).iLineItem <= -1) {
                getQuestionList().get(item).iChooseLeft = false;
                iCurrentChooseLeftItem = -1;
            } else {
                if (getQuestionList().get(iCurrentChooseLeftItem).iLineItem <= -1) {
                    getQuestionList().get(iCurrentChooseLeftItem).iChooseLeft = false;
                }

                getQuestionList().get(item).iChooseLeft = true;
                iCurrentChooseLeftItem = item;
            }
        } else {
            if (!getQuestionList().get(item).iChooseLeft) {
                getQuestionList().get(item).iChooseLeft = true;
                iCurrentChooseLeftItem = item;
            }
        }

        // If a right item is pending too, both sides are linked; at this point
        // iCurrentChooseLeftItem equals item. Example: with right 3 pending, tapping left 1 gives
        // row 3 iLineRightItem 1 and row 1 iLineItem 3, and both pending fields reset to -1.
        if (iCurrentChooseLeftItem >= 0 && iCurrentChooseRightItem >= 0) {
            if (getQuestionList().get(item).iChooseLeft) {
                getQuestionList().get(iCurrentChooseRightItem).iLineRightItem = item;
                getQuestionList().get(iCurrentChooseRightItem).iChooseRight = true;

                getQuestionList().get(item).iChooseLeft = true;
                getQuestionList().get(item).iLineItem = iCurrentChooseRightItem;
                iCurrentChooseRightItem = -1;
                iCurrentChooseLeftItem = -1;
            }
        }

        // Same finishing order in both handlers: saveAnswer first so ischooseall is current for
        // resetViewStatus, which may leave redo mode before drawItemLine picks its display.
        saveAnswer();
        resetViewStatus();
        drawItemLine();
        return true;
    }

    /**
     * @Description 选择右边图片项
     */
    private boolean setRightClickItem(int item) {
        // Mirrors setLeftClickItem for the right side, with the same cancel, move and ignore rules
        // applied to iChooseRight and iLineRightItem.
        if (iCurrentChooseRightItem >= 0) {
            if (item == iCurrentChooseRightItem
                    && getQuestionList().get(iCurrentChooseRightItem).iLineRightItem <= -1) {
                getQuestionList().get(item).iChooseRight = false;
                iCurrentChooseRightItem = -1;
            } else {
                if (getQuestionList().get(iCurrentChooseRightItem).iLineRightItem <= -1) {
                    getQuestionList().get(iCurrentChooseRightItem).iChooseRight = false;
                }

                getQuestionList().get(item).iChooseRight = true;
                iCurrentChooseRightItem = item;
            }
        } else {
            if (!getQuestionList().get(item).iChooseRight) {
                getQuestionList().get(item).iChooseRight = true;
                iCurrentChooseRightItem = item;
            }
        }

        // Links only when a left item is pending. Example: left 0 is linked to right 2 and
        // pending, and right 4 is tapped. Right 2 loses its mark and link, left 0 now points to 4,
        // and right 4 points back to 0.
        if (iCurrentChooseRightItem >= 0) {
            if (getQuestionList().get(item).iChooseRight) {
                if (iCurrentChooseLeftItem >= 0) {
                    // A left item linked before gives up its old right item.
                    int oldRight = getQuestionList().get(iCurrentChooseLeftItem).iLineItem;
                    // oldRight equal to item means the same pair is being relinked, so nothing is
                    // released.
                    if (oldRight >= 0 && oldRight != item) {
                        getQuestionList().get(oldRight).iChooseRight = false;
                        getQuestionList().get(oldRight).iLineRightItem = -1;
                    }
                    getQuestionList().get(iCurrentChooseLeftItem).iLineItem = item;
                    getQuestionList().get(iCurrentChooseLeftItem).iChooseLeft = true;

                    getQuestionList().get(item).iChooseRight = true;
                    getQuestionList().get(item).iLineRightItem = iCurrentChooseLeftItem;
                    iCurrentChooseRightItem = -1;
                    iCurrentChooseLeftItem = -1;
                }
            }
        }

        saveAnswer();
        resetViewStatus();
        drawItemLine();
        return true;
    }

    /**
     * @Description 重做状态下全部连线完成后，退出重做状态并刷新按钮
     */
    private void resetViewStatus() {
        // Leaving redo here makes the following drawItemLine switch to the review display when
        // PracticeModel.isMyAnswer is positive. The button bar is refreshed to match, and any
        // pending choice is dropped.
        if (ischooseall && getQuestion().isRoDoStatus) {
            getQuestion().isRoDoStatus = false;
            viewPageButtonInterface.updateButtonGroupView();
            iCurrentChooseRightItem = -1;
            iCurrentChooseLeftItem = -1;
        }
    }

    /**
     * @Description 得到用户选择的答案
     */
    private void saveAnswer() {
        // Works in two passes. The first builds answer and loads or restores rows. The second
        // rebuilds chooseAnswer, scores and ischooseall from the links held in memory, so
        // chooseAnswer always reflects the latest links when the method returns.
        if (!CheckUtil.isEmpty(getQuestionList())) {
            answer = "";
            // The first pass for an item parses question into answerList and loads both images.
            // Later passes skip that and, if chooseAnswer is set and the row holds no link in
            // memory, rebuild the two-way link from it.
            for (int i = 0; i < getQuestionList().size(); i++) {
                // 对question字段解析有图片的连线
                if (!CheckUtil.isEmpty(getQuestionList().get(i).question)
                        && CheckUtil.isEmpty(getQuestionList().get(i).answerList)) {
                    // The first two entries of the split question are image file names under
                    // PracticeModel.PATH_DIR, left image first, then right image.
                    getQuestionList().get(i).answerList = questionSplit(getQuestionList().get(i).question);
                    if (getQuestionList().get(i).answerList.length >= 1) {
                        imglay.get(i).setVisibility(View.VISIBLE);
                        imgLineLeft.get(i)
                                .setImageBitmap(
                                        getImgBitmap(PracticeModel.PATH_DIR
                                                + getQuestionList().get(i).answerList[0]));
                        imgLineRight.get(i)
                                .setImageBitmap(
                                        getImgBitmap(PracticeModel.PATH_DIR
                                                + getQuestionList().get(i).answerList[1]));
                    }
                } else if (!CheckUtil.isEmpty(getQuestionList().get(i).chooseAnswer)
                        && !getQuestionList().get(i).iChooseLeft) {// 校验有图没图用户选项的初始化
                    getQuestionList().get(i).iChooseLeft = true;
                    // getAnswerNum's result is used directly as the right row index, and that
                    // right row is marked as linked back to row i, restoring both directions of
                    // the link.
                    getQuestionList().get(i).iLineItem = getAnswerNum(getQuestionList().get(i).chooseAnswer);
                    getQuestionList().get(getQuestionList().get(i).iLineItem).iLineRightItem = i;
                    getQuestionList().get(getQuestionList().get(i).iLineItem).iChooseRight = true;
                }
                // record is appended for every row, whether or not the row was parsed or linked in
                // this pass.
                answer = answer + getQuestionList().get(i).record + "\n";
            }
        }

        ischooseall = true;// 先认为都连线了，在分析是不是都连线
        for (int i = 0; i < getQuestionList().size(); i++) {
            // chooseAnswer is cleared first so that a row without a link saves nothing; a linked
            // row gets the answerListNum entry at its right row index.
            getQuestionList().get(i).chooseAnswer = "";
            if (getQuestionList().get(i).iChooseLeft) {
                if (getQuestionList().get(i).iChooseLeft && getQuestionList().get(i).iLineItem >= 0) {

                    getQuestionList().get(i).chooseAnswer = answerListNum[getQuestionList().get(i).iLineItem];
                    getQuestionList().get(i).iChooseLeft = true;
                    getQuestionList().get(i).needUpdate = 1;

                    // A correct row scores 100 divided by the row count in integer arithmetic: 4
                    // rows give 25 each, and 6 rows give 16 each, so a perfect 6-row match totals
                    // 96. A wrong link scores 0, and unlinked rows keep whatever score they had.
                    if (getAnswerNum(getQuestionList().get(i).record) == getQuestionList().get(i).iLineItem) {
                        getQuestionList().get(i).score = 100 / getQuestionList().size();
                    } else getQuestionList().get(i).score = 0;
                } else {
                    ischooseall = false;
                }
            } else {
                ischooseall = false;
            }
        }
    }

    /**
     * @Description 显示用户的选项对否
     */
    private boolean drawItemLine() {
        // Rebuilds every line from scratch on each call. Review mode applies when
        // PracticeModel.isMyAnswer is above 0 and no redo is running. In review, each row shows
        // either the user's link with a right or wrong mark, or, when getQuestion().isMyAnswer is
        // false, only the reference link read from its record. Otherwise the editing display shows
        // selections and the user's links without marks.
        drawLineView.clearPaintLine();
        for (int i = 0; i < getQuestionList().size(); i++) {
            if (PracticeModel.isMyAnswer > 0 && !getQuestion().isRoDoStatus) {
                if (getQuestion().isMyAnswer) {
                    answerTrueImg.get(i).setVisibility(View.VISIBLE);
                    if (getQuestionList().get(i).iChooseLeft) {
                        imgLeftlay.get(i).setBackgroundResource(
                                R.drawable.practice_choose_picture_blue_bg);
                        if (getQuestionList().get(i).iChooseLeft
                                && getQuestionList().get(i).iLineItem >= 0) {
                            Rect rctLeft = new Rect();
                            Rect rctRight = new Rect();
                            // Line endpoints come from screen rects: the line runs from the left
                            // box's right edge to the right box's left edge, and both y values are
                            // shifted by get3Xheight of the left box's height.
                            imgLeftlay.get(i).getGlobalVisibleRect(rctLeft);
                            imgRightlay.get(getQuestionList().get(i).iLineItem)
                                    .getGlobalVisibleRect(rctRight);
                            drawLineView.setDrawLineColor(0xFF24ADDE);
                            drawLineView.setPaintLine(rctLeft.right, rctLeft.top
                                            - get3Xheight(rctLeft.height()), rctRight.left,
                                    rctRight.top - get3Xheight(rctLeft.height()));
                        }
                        // A linked row is marked right only when the index from its record equals
                        // its link; an unlinked row always gets the wrong mark.
                        if (getAnswerNum(getQuestionList().get(i).record) == getQuestionList().get(i).iLineItem) {
                            answerTrueImg.get(i).setImageResource(R.mipmap.icon_right);
                        } else
                            answerTrueImg.get(i).setImageResource(R.mipmap.icon_error);
                    } else {
                        answerTrueImg.get(i).setImageResource(R.mipmap.icon_error);
                        imgLeftlay.get(i).setBackgroundResource(
                                R.drawable.practice_choose_picture_gray_bg);
                    }

                    // Right-side backgrounds follow row i's own iChooseRight, independent of what
                    // the left box on that row shows.
                    if (getQuestionList().get(i).iChooseRight) {
                        imgRightlay.get(i).setBackgroundResource(
                                R.drawable.practice_choose_picture_blue_bg);
                    } else {
                        imgRightlay.get(i).setBackgroundResource(
                                R.drawable.practice_choose_picture_gray_bg);
                    }
                } else {
                    answerTrueImg.get(i).setVisibility(View.INVISIBLE);
                    // Rows with an empty record draw no reference line, and the right box of the
                    // linked pair comes from the record, not from the user's links.
                    if (!CheckUtil.isEmpty(getQuestionList().get(i).record)) {
                        Rect rctLeft = new Rect();
                        Rect rctRight = new Rect();
                        imgLeftlay.get(i).getGlobalVisibleRect(rctLeft);
                        imgRightlay.get(getAnswerNum(getQuestionList().get(i).record))
                                .getGlobalVisibleRect(rctRight);
                        // A separate colour keeps reference lines apart from the user's lines
                        // drawn in the other branches.
                        drawLineView.setDrawLineColor(0xFF8FC31F);
                        drawLineView.setPaintLine(rctLeft.right, rctLeft.top
                                        - get3Xheight(rctLeft.height()), rctRight.left,
                                rctRight.top - get3Xheight(rctLeft.height()));
                    }
                }
            } else {
                answerTrueImg.get(i).setVisibility(View.INVISIBLE);
                if (getQuestionList().get(i).iChooseLeft) {
                    imgLeftlay.get(i).setBackgroundResource(
                            R.drawable.practice_choose_picture_blue_bg);
                    if (getQuestionList().get(i).iChooseLeft
                            && getQuestionList().get(i).iLineItem >= 0) {
                        Rect rctLeft = new Rect();
                        Rect rctRight = new Rect();
                        imgLeftlay.get(i).getGlobalVisibleRect(rctLeft);
                        imgRightlay.get(getQuestionList().get(i).iLineItem).getGlobalVisibleRect(
                                rctRight);
                        drawLineView.setDrawLineColor(0xFF24ADDE);
                        drawLineView.setPaintLine(rctLeft.right,
                                rctLeft.top - get3Xheight(rctLeft.height()), rctRight.left,
                                rctRight.top - get3Xheight(rctLeft.height()));
                    }
                } else {
                    imgLeftlay.get(i).setBackgroundResource(
                            R.drawable.practice_choose_picture_gray_bg);
                }

                if (getQuestionList().get(i).iChooseRight) {
                    imgRightlay.get(i).setBackgroundResource(
                            R.drawable.practice_choose_picture_blue_bg);
                } else {
                    imgRightlay.get(i).setBackgroundResource(
                            R.drawable.practice_choose_picture_gray_bg);
                }
            }
        }
        drawLineView.setPaintLineShow(true);
        return true;
    }

    /**
     * Returns how far a screen y must move up to land in the overlay's space. The shift is half
     * the box height plus the title bar height, and tier 3 adds one more full box height. Example:
     * a 200 px box and a 120 px title give 220 in tiers 1 and 2 and 420 in tier 3.
     */
    private int get3Xheight(int height) {
        int i = 0;
        switch (bIs3X) {
            case 1:
                i = height / 2 + viewPageButtonInterface.getTitleLayoutHeight();
                break;
            case 2:
                i = height / 2 + viewPageButtonInterface.getTitleLayoutHeight();
                break;
            case 3:
                i = height / 2 + height + viewPageButtonInterface.getTitleLayoutHeight();
                break;
            default:
                i = height / 2 + viewPageButtonInterface.getTitleLayoutHeight();
                break;
        }
        return i;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Passes the scroll view's current vertical offset, not the y argument, to the overlay on
        // each scroll event.
        drawLineView.setiScrollMove(practice_imgline3_scrollview.getScrollY());
    }

    @Override
    public void onClick(View v) {
        // Taps count only while editing: before review is switched on (PracticeModel.isMyAnswer
        // below 1) or during redo. Each image id maps to its row index 0 to 5, left images to
        // setLeftClickItem and right images to setRightClickItem.
        if(PracticeModel.isMyAnswer < 1 || getQuestion().isRoDoStatus) {
            switch (v.getId()) {
                case R.id.practice_imgline3_img_1:
                    setLeftClickItem(0);
                    break;
                case R.id.practice_imgline3_answer_1:
                    setRightClickItem(0);
                    break;
                case R.id.practice_imgline3_img_2:
                    setLeftClickItem(1);
                    break;
                case R.id.practice_imgline3_answer_2:
                    setRightClickItem(1);
                    break;
                case R.id.practice_imgline3_img_3:
                    setLeftClickItem(2);
                    break;
                case R.id.practice_imgline3_answer_3:
                    setRightClickItem(2);
                    break;
                case R.id.practice_imgline3_img_4:
                    setLeftClickItem(3);
                    break;
                case R.id.practice_imgline3_answer_4:
                    setRightClickItem(3);
                    break;
                case R.id.practice_imgline3_img_5:
                    setLeftClickItem(4);
                    break;
                case R.id.practice_imgline3_answer_5:
                    setRightClickItem(4);
                    break;
                case R.id.practice_imgline3_img_6:
                    setLeftClickItem(5);
                    break;
                case R.id.practice_imgline3_answer_6:
                    setRightClickItem(5);
                    break;
            }
        }
    }

    @Override
    public void switchPage() {
    }

    @Override
    public void showBottonButtomGroup() {
        // The my-answer button shows only in review outside redo; the play-audio and redo buttons
        // always show, and the reference-answer, recorder and play-recorder buttons stay hidden.
        if (PracticeModel.isMyAnswer >= 1 && !getQuestion().isRoDoStatus) {
            viewPageButtonInterface.showButtonToolMyAnswer(true, 0, "我的答案");
        } else {
            viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "");
        }
        viewPageButtonInterface.showButtonToolAnswer(false, 0, "参考答案");
        viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
        viewPageButtonInterface.showButtonToolRecorder(false, 0, "");
        viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
        viewPageButtonInterface.showButtonToolRedo(true, 0, "重做");
    }
}
