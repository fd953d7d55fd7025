package com.nordaza.code.activity.practice.widget;

/**
 * Navigation and button callbacks shared by the pagers and the question pages. iChooseItem is the
 * section index into practiceSentenceXMLs, and iChooseDetailItem is the question index inside that
 * section.
 */
public interface ViewPageInterface {
	/**
	 * 点击切换到下一节，上一节图片
	 * */
	public void snapToScreenNextPage(int iChooseItem,int iChooseDetailItem);
	/**
	 * Refresh the view
	 * @param iChooseItem the master topic
	 */
	public void updateView(int iChooseItem,int iChooseDetailItem);
	/**Initialize the number of questions
	 * */
	public void initItemNum(int iChooseItem,int iChooseDetailItem);
	public void snapEndToReportPage(int iChooseItem,int iChooseDetailItem);
	/**
	 * snapToNext and snapToLast take no indices, so the implementer works from its own current
	 * position.
	 */
	public void snapToNext();
	public void snapToLast();
	public boolean onClickNext(int iChooseItem);
	/**
	 * Switch to the next page
	 * @param iChooseItem the master topic
	 * @param iChooseDetailItem the small questions
	 */
	public void buttonSnapToNext(int iChooseItem,int iChooseDetailItem);
	/**
	 * Click 再做一次 button(buttonRedo)
	 * @param iChooseItem the master topic
	 * @param iChooseDetailItem the small questions
	 */
	public void buttonReDo(int iChooseItem,int iChooseDetailItem);
	/**
	 * Click 我的录音 button
	 * @param iChooseItem the master topic
	 * @param iChooseDetailItem the small questions
	 */
	public void buttonMyAnswer(boolean bOnOff,int iChooseItem,int iChooseDetailItem);
	/**
	 * Click 正确答案(buttonShowAnswer)
	 * @param iChooseItem the master topic
	 * @param iChooseDetailItem the small questions
	 */
	public void buttonAnswer(boolean bOnOff,int iChooseItem,int iChooseDetailItem);
	/**
	 * Click 录音 button(buttonRecorder)
	 * @param iChooseItem the master topic
	 * @param iChooseDetailItem the small questions
	 */
	public void buttonRecorder(int iChooseItem,int iChooseDetailItem);	
	/**
	 * Click 播放 button(buttonPlay)
	 * @param iChooseItem the master topic
	 * @param iChooseDetailItem the small questions
	 */
	public void buttonPlay(int iChooseItem,int iChooseDetailItem);
	/**
	 * Click 播放录音(buttonPlayRecorder)
	 * @param iChooseItem the master topic
	 * @param iChooseDetailItem the small questions
	 */
	public void buttonPlayRecorder(int iChooseItem,int iChooseDetailItem);
	
}
