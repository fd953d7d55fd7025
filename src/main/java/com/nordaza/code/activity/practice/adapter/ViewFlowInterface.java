package com.nordaza.code.activity.practice.adapter;

/**
 * Callbacks a paged practice view uses to move between questions and to drive its bottom buttons.
 * Every position pair is the parent item index followed by the child item index inside that
 * parent. buttonAnswer and buttonMyAnswer take a show/hide flag first. initItemNum receives the
 * total question count for one parent item.
 */
public interface ViewFlowInterface {


    /**
     * 刷新界面
     * @param iPosition 父Item下标
     * @param iSubPosition 子Item下标
     */
    public void updateView(int iPosition,int iSubPosition);

    /**
     * 滑动到下一个item
     */
    public void snapToNext();

    /**
     * 滑动到上一个item
     */
    public void snapToLast();

    /**
     * 滑动到报告界面
     * @param iPosition 父Item下标
     * @param iSubPosition 子Item下标
     */
    public void snapEndToReportPage(int iPosition,int iSubPosition);

    /**
     * 底部按钮PlayAudio(必须有)
     * @param iPosition 父item下标
     * @param iSubPosition 子item下标
     */
    public void buttonPlay(int iPosition,int iSubPosition);

    /**
     * 底部按钮Redo（必须有）
     * @param iPosition 父Item下标
     * @param iSubPosition 子Item下标
     */
    public void buttonReDo(int iPosition,int iSubPosition);

    /**
     * 底部按钮Recorder
     * @param iPosition 父Item下标
     * @param iSubPosition 子Item下标
     */
    public void buttonRecorder(int iPosition,int iSubPosition);

    /**
     * 底部按钮PlayRecorder
     * @param iPosition 父Item下标
     * @param iSubPosition 子Item下标
     */
    public void buttonPlayRecorder(int iPosition,int iSubPosition);

    /**
     * 底部按钮Answer
     * @param iFlag false:隐藏 true：显示
     * @param iPosition 父Item下标
     * @param iSubPosition 子Item下标
     */
    public void buttonAnswer(boolean iFlag,int iPosition,int iSubPosition);

    /**
     * 底部按钮MyAnswer
     * @param iFlag false：隐藏 true：显示
     * @param iPosition 父item下标
     * @param iSubPosition 子item下标
     */
    public void buttonMyAnswer(boolean iFlag,int iPosition,int iSubPosition);

    /**
     * 初始化Item数量(必须)
     * @param iPosition 父item下标
     * @param iSumItem 一共多少题
     */
    public void initItemNum(int iPosition,int iSumItem);

    /**
     * 单词题跳转用
     */
    public boolean onClickNext(int iPosition);

    /**
     * 滑动到下一个Item
     * @param iPosition 父item下标
     * @param iSubItem 子item下标
     */
    public void buttonSnapToNext(int iPosition,int iSubItem);




}
