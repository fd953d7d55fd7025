/*
 * Base screen for practice pages: it holds a PracticeModel of items, each with a list of question
 * sub-items, plus a numeric play/record status and a 100 ms timer whose ticks are posted to the UI
 * thread as timerStatus(1). Subclasses implement timerStatus and initViewFlow and call
 * initRecorder to start ticking; checkTaskTime counts calls against the limit set by
 * setTaskTimerNum and, at the limit, stops recording and scores the chosen sub-item zero. On pause
 * it stops audio and recording and stores a count of finished sub-items per user, unit and chapter
 * in UserMessageModel. On stop it stamps times and student ids, saves items and changed sub-items,
 * then starts ServiceKTS. The remaining helpers look up items and decide whether neighbouring
 * sub-items share one mp3 by scanning for empty or equal mp3 values.
 */
package com.nordaza.beijing.ui.activity.practice;

import android.content.Intent;
import android.os.Handler;

import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.net.Token;
import com.nordaza.beijing.service.AudioPlayer;
import com.nordaza.beijing.service.ServiceKTS;
import com.nordaza.beijing.ui.activity.practice.entity.PracticeEntity;
import com.nordaza.beijing.ui.activity.practice.model.PracticeModel;
import com.nordaza.beijing.ui.activity.practice.widget.ViewPageGroup;
import com.nordaza.beijing.ui.activity.practice.widget.ViewPageGroupAdapter;
import com.nordaza.beijing.ui.activity.report.shareutils.SharePreferenceList;
import com.nordaza.beijing.ui.model.BookDB.UserMessageModel;
import com.nordaza.beijing.ui.model.XML.PracticeQuestionXML;
import com.nordaza.beijing.ui.model.XML.PracticeSentenceXML;
import com.nordaza.beijing.ui.model.XML.SentenceScoreXML;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.FileUtils;
import com.nordaza.beijing.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通用界面
 * 
 */
public abstract class PracticeBaseActivity extends BaseActivity {
	/**
	 * Type tag written into every UserMessageModel row here, so that saveDataToDB only matches
	 * rows of this kind.
	 */
	public static final String TYPE = "practice";
	/**
	 * Items are indexed by iChooseItem and their sub-items by iChooseSubItem; both indices are
	 * static, so they are shared by every practice screen.
	 */
	public PracticeModel practiceModel = new PracticeModel();
	/**当前选中的Item**/
	public static int iChooseItem = -1;
	/**当前选中的SubItem**/
	public static int iChooseSubItem = -1;
	/**当前重做的Item**/
	public static int iReDoItem = -1;
	/**当前重做的SubItem**/
	public static int iReDoSubItem = -1;
	//界面元素
	protected ViewPageGroup viewpage_group = null;
	protected ViewPageGroupAdapter viewPageGroupAdapter = null;

	protected boolean bFromActivity = true; // 判断是从界面跳转过来的还是在自身跳转
	/**
	 * Passing true stops viewpage_group and its ancestors from intercepting touches, so a child
	 * view keeps the gesture; viewpage_group must already be assigned or this throws
	 * NullPointerException.
	 */
	public void setViewFlow(boolean b) {
		viewpage_group.requestDisallowInterceptTouchEvent(b);
	}
	
	/**录音最大时长**/
	public static void setTaskTimerNum(int maxnum) {
		// The counter and limit are static in PracticeModel, so they are shared by all screens;
		// the limit counts checkTaskTime calls.
		PracticeModel.currentProcess = 0;
		PracticeModel.maxDuration = maxnum;
	}
	
	
	/**时间线程**/
	protected Timer timer = null;
	/**
	 * Runs on the Timer's background thread, so it posts to handler in order to call
	 * timerStatus(1) on the UI thread.
	 */
	protected TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					timerStatus(1);
				}
			});
		}
	};
	/**
	 * Created while the activity is being constructed on the main thread, so posted runnables run
	 * on the main Looper.
	 */
	protected final Handler handler = new Handler();
	/**
	 * Status codes: 0, 1, 7 and 13 mean playing; 2, 4 and 41 mean recording; 3 and 6 mean playing
	 * a recording; -1 means idle. In this class iOnPauseRunning only ever holds its initial -1.
	 */
	protected int running = -1, iOnPauseRunning = -1;
	
	/**进度状态**/
	public abstract void timerStatus(int playStatus);

	/**
	 * Implemented by subclasses; this class never calls it.
	 */
	protected abstract void initViewFlow();
	
	/**
	 * 初始化录音器
	 */
	protected void initRecorder() {
		// A TimerTask can be scheduled only once, so a second initRecorder call reuses the same
		// timerTask and Timer.schedule throws IllegalStateException.
		timer = new Timer();
		setPlayStatus(-1);
		doTimerTask();
	}
	
	protected void doTimerTask()
	{
		// First tick comes after 100 ms and then every 100 ms until the timer is cancelled.
		if (!CheckUtil.isEmpty(timer)) {
			timer.schedule(timerTask, 100, 100);
		}
	}
	
	public static void addTaskTimer()
	{
		PracticeModel.currentProcess++;
	}
	
	/**
	 * Returns true and counts one step while under the limit. For example, after
	 * setTaskTimerNum(3) the first three calls return true (the counter goes 0 to 3) and the
	 * fourth returns false and ends the recording.
	 */
	protected boolean checkTaskTime()
	{
		boolean bGo = false;
		if(PracticeModel.currentProcess>=PracticeModel.maxDuration)
		{
			KutingshuoLibrary.getInstance().stopRecoder();
			// Needs valid iChooseItem and iChooseSubItem; at their initial -1 the get call throws
			// IndexOutOfBoundsException.
			practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem).score = 0;
			practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem).setSentenceScoreXML(getRecorderList());
			// 41 is one of the codes getPlayStatusIsRecorder treats as recording.
			setPlayStatus(41);
			
			// Called directly on the caller's thread with 0, unlike the timer path, which posts 1.
			timerStatus(0);

			bGo = false;
		}
		else
		{
			addTaskTimer();
			bGo = true;
		}
		return bGo;
	}
	
	public boolean setPlayStatus(int playStatus)
	{
		running = playStatus;
		// Always returns false, so callers cannot read the result as success.
		return false;
	}
	
	public int getPlayStatus()
	{
		return running;
	}
	
	protected String getRecoderPath(PracticeQuestionXML sentenceXML)
	{
		//录音跟路径并通过unit和course来区分
		return PracticeModel.PATH_DIR + Token.getInstance().userMsgModel.id + "/" + sentenceXML.unitId + "/" + sentenceXML.courseId + "/";
	}
	protected String getRecoderName(PracticeQuestionXML sentenceXML)
	{
		// Sub-item id 12 gives "12.wav"; getLastRecoderName gives "12last.wav" in the same folder.
		return sentenceXML.id + ".wav";
	}
	
	protected String getLastRecoderName(PracticeQuestionXML sentenceXML)
	{
		return sentenceXML.id + "last.wav";
	}
	
	protected SentenceScoreXML getRecorderList() {
		int textSize = practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem).getRecord().split(" ").length;
		SentenceScoreXML temp = new SentenceScoreXML(true);
		for (int i = 0; i < textSize; i++) {
			// Each entry pairs the word index with a score of 0, so a timed-out recording shows
			// every word as unscored.
			SentenceScoreXML.PropertyXML sscore = new SentenceScoreXML.PropertyXML(i, 0);
			temp.mArray.add(sscore);
		}
		return temp;
	}
	
	/**
	 * 录音文件的保存
	 */
	protected void saveRecoderAudio(String recorddir,String recordName) 
	{//保存录音文件
		// Copies the shared temporary recording FILE_HOME/temp/__tmp.wav to FILE_HOME + recorddir
		// under recordName, so recorddir is relative to FILE_HOME.
		FileUtils.CopySdcardFileDir(Library.FILE_HOME + "temp/__tmp.wav", Library.FILE_HOME
				+ recorddir, recordName);
	}
	
	public boolean isPlaying()
	{
		return running == 0||
				running == 1||
				running == 7||
				running==13;
	}
	
	public boolean getPlayStatusIsRecorder()
	{
		return running == 2||
		running == 4||
		running == 41;
	}
	
	public boolean isPlayingRecorder()
	{
		return running == 3||
		running == 6;
	}
	
	public boolean isPaPlaying()
	{
		// These three Pa methods use the same code groups as isPlaying, getPlayStatusIsRecorder
		// and isPlayingRecorder, but test iOnPauseRunning.
		return iOnPauseRunning == 0||
				iOnPauseRunning == 1||
				iOnPauseRunning == 7||
				iOnPauseRunning==13;
	}
	
	public boolean getPaPlayStatusIsRecorder()
	{
		return iOnPauseRunning == 2||
				iOnPauseRunning == 4||
				iOnPauseRunning == 41;
	}
	
	public boolean isPaPlayingRecorder()
	{
		return iOnPauseRunning == 3||
				iOnPauseRunning == 6;
	}

	/***************************************************************************/
	//数据库的操作
	private boolean isFirst = true;
	//多数据保存
	private List<UserMessageModel> DBList = null; 
	@Override
	public void onPause() {
		super.onPause();
		// Playback and recording are stopped and the status is reset before counting, so nothing
		// keeps running while the screen is hidden.
		AudioPlayer.stop();
		KutingshuoLibrary.getInstance().stopRecoder();
		setPlayStatus(-1);
		
		//統計
		int count = 0;
		for (int i = 0; i < practiceModel.getPracticeSentenceXMLs().size(); i++) 
		{
			for (int iChild = 0; iChild < practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().size(); iChild++) 
			{
				// Only sub-items flagged needUpdate == 1 count. Types "3" and "9" add at most one
				// per item, judged by the first flagged sub-item's score >= 0. Type "4" adds one
				// per isDo == 1. Other types add one per score >= 0. For example, a type "3" item
				// with flagged scores 5, 6, 7 adds 1, and a type "4" item with isDo 1, 0, 1 adds
				// 2.
				if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iChild).needUpdate == 1) 
				{
					//一句听和逐词精读
					if (practiceModel.getPracticeSentenceXMLs().get(i).type.compareTo("3") == 0
							|| practiceModel.getPracticeSentenceXMLs().get(i).type.compareTo("9") == 0)
					{
						if (isFirst) 
						{
							if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iChild).score >= 0) 
							{
								count++;
							}
							// Cleared even when the first flagged score is negative, so later
							// sub-items of a type "3" or "9" item are never checked.
							isFirst = false;
						}
					} 
					else if (practiceModel.getPracticeSentenceXMLs().get(i).type.compareTo("4") == 0) //跟读
					{
						if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iChild).isDo == 1) 
						{
							count++;
						}
					} 
					else 
					{
						if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iChild).score >= 0) 
						{
							count++;
						}
					}
				}
			}
			// Reset for each item, so the once-per-item rule for types "3" and "9" starts fresh on
			// the next item.
			isFirst = true;
		}
		saveDataToDB(count);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// One timestamp is used for every item and sub-item saved in this pass.
		long currentTime = KutingshuoLibrary.getInstance().getSystemTime(); 
		for (int i = 0; i < practiceModel.getPracticeSentenceXMLs().size(); i++) {
			//--保存大小题
			if (practiceModel.getPracticeSentenceXMLs().get(i).createTime <= 1) {
				practiceModel.getPracticeSentenceXMLs().get(i).createTime = currentTime;
			} else {
				practiceModel.getPracticeSentenceXMLs().get(i).syncTime = currentTime;
			}
			practiceModel.getPracticeSentenceXMLs().get(i).studentId = Token.getInstance().userMsgModel.id;
			//保存大题
			PracticeSentenceXML.saveOrUpdate(practiceModel.getPracticeSentenceXMLs().get(i));
			for (int iChild = 0; iChild < practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().size(); iChild++) {
				if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iChild).needUpdate == 1) {
					practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iChild).createTime = currentTime;
					practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iChild).studentId = Token.getInstance().userMsgModel.id;
					//保存小题
					PracticeQuestionXML.saveOrUpdate(practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iChild));
				}
			}
		}
		
		// Started after all saves, with start type 1001 under Config.SERVICE_START_TYPE, using the
		// KutingshuoLibrary instance as the Context.
		Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(),ServiceKTS.class);
		//将数据传递给Service
		svrIntent.putExtra(Config.SERVICE_START_TYPE, 1001);
		startService(svrIntent);
	}

	/**
	 * 保存数据到数据库
	 */
	private void saveDataToDB(int count) {
		String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", ""); //用户id
		int sumCount = PreferencesUtil.getPreferences(Config.PRACTICE_COUNT, 0); //总数量
		int unitid = PreferencesUtil.getPreferences(Config.PRACTICE_ID, 0); //单元ID
		int chaperid = PreferencesUtil.getPreferences(Config.PRACTICE_SENTENCE_ID, 0); //章节ID
		//查询数据表
		DBList = UserMessageModel.getAllList();
		// A row matches on user id, unit id, chapter id and TYPE together; on a match its count
		// and sumcount are replaced and the whole list is saved.
		if (DBList != null && DBList.size() > 0) {
			for (int i = 0; i < DBList.size(); i++) {
				//判断是否存在 1.用户ID和type类型相同 2.章节id也要相同
				if ((userid.compareTo(DBList.get(i).userid) == 0) && (unitid == DBList.get(i).unitid) && (chaperid == DBList.get(i).chaperid)
						&& (TYPE.compareTo(DBList.get(i).type) == 0)) {
				DBList.get(i).count = count;
				DBList.get(i).sumcount = sumCount;
				UserMessageModel.saveOrUpdateList(DBList);
				return;
				}
			} 
			//不存在数据库中添加一条数据
			UserMessageModel.save(new UserMessageModel(DBList.size()+1, userid, unitid, chaperid, count, sumCount, 0, 0, TYPE));
			
		} else {
			UserMessageModel.save(new UserMessageModel(1, userid, unitid, chaperid, count, sumCount, 0, 0, TYPE)); 
		}
	}

	/**
	 * 保存课程到数据库
	 */
	private void savaSentenceData(int count) {
		// Same upsert as saveDataToDB, but kept as a serialised list in the PRACTICE_MESSAGE
		// preference and matched on user id, unit id and childId only, without a type.
		String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", ""); //用户id
		int sumCount = PreferencesUtil.getPreferences(Config.PRACTICE_COUNT, 0); //总数量
		int unitid = PreferencesUtil.getPreferences(Config.PRACTICE_ID, 0); //单元ID
		int childId = PreferencesUtil.getPreferences(Config.PRACTICE_SENTENCE_ID, 0); //章节ID
		 // 获取单元模式数据
		String message = PreferencesUtil.getPreferences(Config.PRACTICE_MESSAGE, "");
		try {
			// An empty stored string means nothing is kept yet, so a one-entry list is written.
			if (message.compareTo("") != 0) {
				//转化为数组进行查询
				List<PracticeEntity> list = SharePreferenceList.stringToSceneList(message);
				if (!CheckUtil.isEmpty(list)) {
					//如果存在就直接存储
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).userid.compareTo(userid) == 0 && list.get(i).id == unitid && list.get(i).childId == childId) {
							//进行数据更新
							list.get(i).count = count;
							list.get(i).sumCount = sumCount;
							String strList = SharePreferenceList.sceneListToString(list);
							PreferencesUtil.putPreferences(Config.PRACTICE_MESSAGE, strList); //保存数据
							return;
						}
					}
					//不存在就新建一条数据进行保存
					PracticeEntity practiceEntity = new PracticeEntity();
					practiceEntity.userid = userid;
					practiceEntity.id = unitid;
					practiceEntity.childId = childId;
					practiceEntity.sumCount = sumCount;
					practiceEntity.count = count;
					
					list.add(practiceEntity);
					
					String strList = SharePreferenceList.sceneListToString(list);
					PreferencesUtil.putPreferences(Config.PRACTICE_MESSAGE, strList); //保存数据
				} else {
					List<PracticeEntity> list1 = new ArrayList<PracticeEntity>();
					PracticeEntity practiceEntity = new PracticeEntity();
					practiceEntity.userid = userid;
					practiceEntity.id = unitid;
					practiceEntity.childId = childId;
					practiceEntity.sumCount = sumCount;
					practiceEntity.count = count;
					list1.add(practiceEntity);
					String strList = SharePreferenceList.sceneListToString(list1);
					PreferencesUtil.putPreferences(Config.PRACTICE_MESSAGE, strList);
				}
			} else {
				List<PracticeEntity> list = new ArrayList<>();
				PracticeEntity practiceEntity = new PracticeEntity();
				practiceEntity.userid = userid;
				practiceEntity.id = unitid;
				practiceEntity.childId = childId;
				practiceEntity.sumCount = sumCount;
				practiceEntity.count = count;
				list.add(practiceEntity);
				String strList = SharePreferenceList.sceneListToString(list);
				PreferencesUtil.putPreferences(Config.PRACTICE_MESSAGE, strList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//进行小题是否选择
	public void switchQuestionMyAnswerStatus(int item, int isubitem) 
	{
		// For types "3" and "9" the answer flag is toggled on the item and isubitem is ignored;
		// otherwise it is toggled on the sub-item, where an out-of-range isubitem yields null from
		// getQuestionData and throws NullPointerException.
		if (getQuestion(item).type.compareTo("3") == 0 
				|| getQuestion(item).type.compareTo("9") == 0)
		{
			//全部处理成大题处理
			getQuestion(item).isMyAnswer = !getQuestion(item).isMyAnswer;
		} 
		else 
		{
			getQuestionData(item, isubitem).isMyAnswer = !getQuestionData(item, isubitem).isMyAnswer;
		}
	}

	/**
	 * 进行PracticeQuestionXML对象的获取
	 * 
	 * @param item
	 * @param isubitem
	 * @return
	 */
	public PracticeQuestionXML getQuestionData(int item, int isubitem) {
		PracticeQuestionXML questionXML = null;
		//判断大小题是否越界
		if (item < practiceModel.practiceSentenceXMLs.size() &&
				isubitem < practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size()) {
			questionXML = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(isubitem);
		}
		return questionXML;
	}

	/**
	 * 进行PracticeSentenceXML对象的获取
	 * 
	 * @param item
	 * @return
	 */
	public PracticeSentenceXML getQuestion(int item) {
		// No range check, so an invalid item throws IndexOutOfBoundsException.
		return practiceModel.practiceSentenceXMLs.get(item);
	}

	/**
	 * 判断是否为同一文本的列表或者本质题目
	 * 
	 * @return
	 */
	public boolean getIsOneListQuestion(int item, int inow, int inext) {
		boolean flag = false; //返回值预设为false
		// Only item is range-checked; inow and inext must be valid sub-item indices.
		if (item < practiceModel.practiceSentenceXMLs.size() && item < practiceModel.practiceSentenceXMLs.size()) {
			//获取mp3数据进行判断
			String nowTempMp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(inow).getMp3();
			String nextTempMp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(inext).getMp3();
			//两个mp3都为空
			if (CheckUtil.isEmpty(nowTempMp3) && CheckUtil.isEmpty(nextTempMp3)) {
				if (getIsListQuestion(item, inow) && getIsListQuestion(item, inext)) {
					flag = true;
				}
			} else {
				//如果上一个或下一个mp3不存在则以不存在的为准进行向前或向后查找
				if (inow > inext) {
					if (CheckUtil.isEmpty(nowTempMp3) && !CheckUtil.isEmpty(nextTempMp3)
					//下一个是列表类型
					&& getIsListQuestion(item, inow) && getIsListQuestion(item, inext))
					{
						flag = true;
					}
				} else {
					if (!CheckUtil.isEmpty(nowTempMp3) && CheckUtil.isEmpty(nextTempMp3)
							//下一个是列表类型
					&& getIsListQuestion(item, inow) && getIsListQuestion(item, inext))
					{
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 判断该小题是否属于共享mp3的列表
	 * 
	 * @param item
	 * @param isubitem
	 * @return
	 */
	public boolean getIsListQuestion(int item, int isubitem) {
		if (item >= practiceModel.practiceSentenceXMLs.size()) {
			return false; //返回值预设为false
		}
		boolean flag = false; //返回值预设为false
		// An empty mp3 counts as listed if any sub-item at or before it has an mp3. A non-empty
		// mp3 counts only if the next sub-item exists and is empty or equal. For example, ["a",
		// "a", "b"] gives true, false, false; the last sub-item with an mp3 is always false.
		String nowTempMp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(isubitem).getMp3();
		if (CheckUtil.isEmpty(nowTempMp3)) //判断是否为空mp3
		{
			//开始向前查询Mp3数据
			for (int i = isubitem; i >= 0; i--) {
				String mp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(i).getMp3();
				if (!CheckUtil.isEmpty(mp3)) {
					flag = true;
					break;
				}
			}
		} else {
			String nextTempMp3 = "";
			if (isubitem + 1 < practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size()) {
				nextTempMp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(isubitem + 1).getMp3();
				if (CheckUtil.isEmpty(nextTempMp3)) //判断是否为空mp3
				{
					flag = true;
				} else {
					flag = nowTempMp3.equals(nextTempMp3);
				}
			}
		}
		return flag;
	}

	/**
	 * 获取当前listitemq前面有多少共享的listitem
	 * 
	 * @param item
	 * @param isubitem
	 * @return
	 */
	public int getIsListQuestionNum(int item, int isubitem) {
		// Returns the index of the first sub-item of the shared group. With ["a", "", "a"],
		// sub-item 1 or 2 gives 0. If an empty mp3 has no earlier mp3, or item is out of range,
		// the result stays -isubitem, for example -3 for sub-item 3.
		int returnNum = -isubitem;
		if (item < practiceModel.practiceSentenceXMLs.size()) {
			String nowTempMp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(isubitem).getMp3();
			if (CheckUtil.isEmpty(nowTempMp3)) //判断是否为空mp3
			{
				//判断查询
				for (int i = isubitem; i >= 0; i--) {
					String mp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(i).getMp3();
					if (!CheckUtil.isEmpty(mp3)) {
						returnNum = i;
						break;
					}
				}
			} else {
				//判断查询
				for (int i = 0; i < practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size(); i++) {
					String mp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(i).getMp3();
					// The loop stops at isubitem at the latest, so a non-empty mp3 never yields an
					// index after itself.
					if (nowTempMp3.equals(mp3) || i == isubitem) {
						returnNum = i;
						break;
					}
				}
			}
		}
		return returnNum;
	}

	/**
	 * 判断大题中是否存在与第一题不同的非空mp3
	 * 
	 * @return
	 */
	public boolean getIsListQuestion(int item) {
		//判断大题是否越界
		if (item >= practiceModel.practiceSentenceXMLs.size()) {
			return false; //返回值预设为false
		}
		boolean flag = false; //返回值预设为false
		// True only if some later sub-item has a non-empty mp3 that differs from the first one:
		// ["a", "", "a"] gives false and ["a", "b"] gives true. Needs at least one sub-item, and a
		// null first mp3 with more than one sub-item throws NullPointerException.
		String nowTempMp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(0).getMp3();

		if (practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size() > 1) {
			flag = false;
			for (int i = 1; i < practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size(); i++) {
				if (!nowTempMp3.equals(practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(i).getMp3())
						&& !CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(i).getMp3())) {
					if (i >= 1) {
						flag = true;
						break;
					}
				}
			}
		}

		return flag;
	}
}
