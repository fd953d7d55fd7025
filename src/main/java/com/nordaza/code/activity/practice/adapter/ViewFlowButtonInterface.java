/*
 * Callback contract for a practice toolbar. Seven showButtonTool methods each take a flag, a
 * number and a path string for one button: play audio, record, answer, play recording, redo, next
 * and my answer. Three methods update the play, record and recording-playback progress bars with a
 * start flag and a progress value.
 */
package com.nordaza.code.activity.practice.adapter;

public interface ViewFlowButtonInterface {
	public void showButtonToolPlayAudio(boolean isPlayFlag,int playTime,String pathString);
	public void showButtonToolRecorder(boolean isRecord,int recordTime,String pathString);
	public void showButtonToolAnswer(boolean isGone,int visibleState,String pathString);
	public void showButtonToolPlayRecorder(boolean isPlayFlag,int playTime,String pathString);
	public void showButtonToolRedo(boolean isRedo,int redoTime,String pathString);
	public void showButtonToolPlayNext(boolean isNext,int NextTime,String pathString);
	public void showButtonToolMyAnswer(boolean isAnswer,int sum,String pathString);
	/**
	 * 更新当前播放进度
	 */
	public void updatePlayProgressBar(boolean isStart,int progress);
	public void updateRecordProgressBar(boolean isStart,int progress);
	public void updatePlayRecordProgressBar(boolean isStart,int progress);

}
