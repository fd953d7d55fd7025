package com.nordaza.code.activity.practice.widget;

/**
 * Callbacks a question page uses to drive the shared button bar. Each showButtonTool method sets
 * one button, and shownext picks that button's slot.
 */
public interface ViewPageButtonInterface {
	/**
	 * Rebuilds the whole button bar, not a single button.
	 */
	public void updateButtonGroupView();
	/**Reset 按钮 普通状态位置：-1，按钮在左-0，中-1，右-2
	 */
	public void showButtonToolRedo(boolean btn,int shownext,String key);

	/**正确答案 按钮 普通状态位置：-1，按钮在左-0，中-1，右-2
	 */
	public void showButtonToolAnswer(boolean btn,int shownext,String key);
	
	/**播放 按钮 普通状态位置：-1，按钮在左-0，中-1，右-2
	 */
	public void showButtonToolPlayAudio(boolean btn,int shownext,String key);
	/**播放录音 按钮 普通状态位置：-1，按钮在左-0，中-1，右-2
	 */
	public void showButtonToolPlayRecorder(boolean btn,int shownext,String key);
	/**录音 按钮 普通状态位置：-1，按钮在左-0，中-1，右-2
	 */
	public void showButtonToolRecorder(boolean btn,int shownext,String key);

	/**我的录音 按钮 普通状态位置：-1，按钮在左-0，中-1，右-2
	 */
	public void showButtonToolMyAnswer(boolean btn,int shownext,String key);
	/**下一小题 按钮 普通状态位置：-1，按钮在左-0，中-1，右-2
	 */
	public void showButtonToolPlayNext(boolean btn,int shownext,String key);

	/**获取整个试题区域的高度
	 * */
	public int getTitleLayoutHeight();
}
