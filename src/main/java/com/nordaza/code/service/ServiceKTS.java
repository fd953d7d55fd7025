/*
 * Background service that syncs study data with the server according to the start type in each
 * start intent. It refreshes the book list or the chosen book, or uploads pending course scores,
 * read-aloud scores or speaking-practice records. Uploads go through NetLoading with callbacks,
 * and each callback walks the local records in step with the server's per-item flag array, clears
 * needUpdate, saves each record and resets ServiceType to 0. While an upload is in flight,
 * ServiceType holds its type, so a repeated start of the same type is ignored until the callback
 * finishes. Clients can bind to reach the instance through KtsBinder.
 */
package com.nordaza.code.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.DefaultModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.QiNiuUtil;
import com.nordaza.code.umeng.UMsgHelper;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;

import java.util.ArrayList;
import java.util.List;

public class ServiceKTS extends Service {
	/**
	 * Holds the upload type in flight, or 0 when idle. Being static, it is shared by every
	 * instance in the process.
	 */
	private static int ServiceType = 0;
	/**
	 * Records sent in the current course upload; the reply handler matches them by position
	 * against the server's flags.
	 */
	private List<NewCourseModel> newCourseModels = null;
    private int courseModel = 0;

    private int iQuestionList = -1;
    /**
     * Practice records sent in the current practice upload, matched by position in the reply the
     * same way.
     */
    private List<PracticeQuestionXML> practiceQuestionXMLs = new ArrayList<PracticeQuestionXML>();

	private final KtsBinder mBinder = new KtsBinder();
	
    /**
     * Returned from onBind, so a client in the same process can call getService() and use this
     * instance directly.
     */
    public class KtsBinder extends Binder {  
    	public ServiceKTS getService() {  
            return ServiceKTS.this;
        } 
    }  

    @Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int value = intent.getIntExtra(Config.SERVICE_START_TYPE, 0);
			// A start whose type matches the upload in flight is skipped. Any other type runs even
			// during an upload. The refresh types set ServiceType to 0 at once, which also lets a
			// new upload of the in-flight type start.
			if (ServiceType == 0 || ServiceType != value) {
				switch (value) {
					case Config.SERVICE_INIT_AND_UPDATE_DATE:
                        UMsgHelper.updateDeviceToken();
						NetBookModel.updateBookList();//获取书籍列表
						ServiceType = 0;
						break;
					case Config.SERVICE_INIT_AND_UPDATE_UNIT:
						NetBookModel.getChooseBook();//获取当前选中的书籍
						ServiceType = 0;
						break;
					case Config.SERVICE_UPLOAD_UNIT:
						ServiceType = Config.SERVICE_UPLOAD_UNIT;
                        // The same 0 or 1 goes on to uploadCourseScore, where 0 picks the
                        // sentence-score request and 1 the read-sentence request.
                        newCourseModels = NewCourseModel.getAllCouseUpdateList(0);
						if (!CheckUtil.isEmpty(newCourseModels)) {
                            uploadCourseScore(0);
						} else {
							ServiceType = 0;
						}
						break;
					case Config.SERVICE_UPLOAD_UNIT_READ:
						ServiceType = Config.SERVICE_UPLOAD_UNIT_READ;
                        newCourseModels = NewCourseModel.getAllCouseUpdateList(1);
						if (!CheckUtil.isEmpty(newCourseModels)) {
							uploadCourseScore(1);
						} else {
							ServiceType = 0;
						}
						break;
                    case Config.SERVICE_UPLOAD_PRACTICE:
                        ServiceType = Config.SERVICE_UPLOAD_PRACTICE;
                        practiceQuestionXMLs.clear();
                        // Only the count is checked first; the records themselves are loaded only
                        // when at least one needs uploading.
                        if (PracticeQuestionXML.getCouseUpdateNum() >= 1) {
                            practiceQuestionXMLs=PracticeQuestionXML.getUploadAllList();
                            iQuestionList=0;
                            postPracticeLoginfoQuestion(iQuestionList);
                        } else {
                            ServiceType = 0;
                        }
                        break;
					default:
						ServiceType = 0;
						break;
				}
			}
		}
		return START_NOT_STICKY;  //该状态指示在运行时内存较低并被终止时，不自动重建该服务
	}

    //口语练习
    private void postPracticeLoginfoQuestion(int iQuestionItem) {
        // The callback always ends with ServiceType at 0, whether the reply was handled, rejected
        // or failed to parse, so the next start of this type runs again.
        if(practiceQuestionXMLs.size() >= 0){
            NetLoading.getInstance().postPracticeLoginfoUnitList(ServiceKTS.this, practiceQuestionXMLs,
                    new NetRequest.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                            try {
                                DefaultModel defaultModel = ModelParser.parseModel(result, DefaultModel.class);
                                if (code == 200 && !CheckUtil.isEmpty(defaultModel.data) && defaultModel.CheckCode()) {
                                    // Flags are matched to records by position, and the loop stops
                                    // at the shorter of the two. With 5 records and 3 flags, only
                                    // the first 3 are updated, and the other 2 keep needUpdate for
                                    // a later upload.
                                    if (defaultModel.data.getFlag().length >= 1 && !CheckUtil.isEmpty(practiceQuestionXMLs)) {
                                        for(int i=0;i<practiceQuestionXMLs.size() && i < defaultModel.data.getFlag().length;i++){
                                            // Flags 0, 1 and 2 all clear needUpdate, and flag 1
                                            // also passes the recording path and the flag to
                                            // QiNiuUtil.getUploadToken. Any other flag leaves
                                            // needUpdate unchanged, yet the record is still saved.
                                            switch (defaultModel.data.flag[i]) {
                                                case "0"://成功 服务器记录成功
                                                    practiceQuestionXMLs.get(i).needUpdate = 0;
                                                    break;
                                                case "1"://文件缺失
                                                    practiceQuestionXMLs.get(i).needUpdate = 0;
                                                    QiNiuUtil.getInstance().getUploadToken(practiceQuestionXMLs.get(i).recordmp3, defaultModel.data.flag[i]);
                                                    break;
                                                case "2"://swf已经存在
                                                    practiceQuestionXMLs.get(i).needUpdate = 0;
                                                    break;
                                            }
                                            PracticeQuestionXML.saveOrUpdate(practiceQuestionXMLs.get(i));
                                        }
                                    }
                                }else if(!CheckUtil.isEmpty(defaultModel.data) ){
                                    // When the reply is not 200 or fails CheckCode, code 1000
                                    // marks every entry done.
                                    if(defaultModel.getCode() == 1000){
                                        for(int i=0;i<practiceQuestionXMLs.size();i++){
                                            practiceQuestionXMLs.get(i).needUpdate = 0;//成功 服务器记录成功
                                            PracticeQuestionXML.saveOrUpdate(practiceQuestionXMLs.get(i));
                                        }
                                    }
                                }
                                courseModel = 0;
                                ServiceType = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                courseModel = 0;
                                ServiceType = 0;
                            }
                        }
                    });
        } else {
            courseModel = 0;
            ServiceType = 0;
        }
    }


    /**
     * Handles course-score replies with the same positional flag matching and the same 1000 rule
     * as the practice reply, applied to newCourseModels and saved through NewCourseModel.
     */
    private void updateSuccessListStatus(int code,String result){
        try {
            DefaultModel defaultModel = ModelParser.parseModel(result, DefaultModel.class);
            if (code == 200 && !CheckUtil.isEmpty(defaultModel.data) && defaultModel.CheckCode()) {
                if (defaultModel.data.getFlag().length >= 1 && !CheckUtil.isEmpty(newCourseModels)) {
                    for(int i=0;i<newCourseModels.size() && i < defaultModel.data.getFlag().length;i++){
                        switch (defaultModel.data.flag[i]) {
                            case "0"://成功 服务器记录成功
                                newCourseModels.get(i).needUpdate = 0;
                                break;
                            case "1"://文件缺失
                                newCourseModels.get(i).needUpdate = 0;
                                QiNiuUtil.getInstance().getUploadToken(newCourseModels.get(i).recordmp3, defaultModel.data.flag[i]);
                                break;
                            case "2"://swf已经存在
                                newCourseModels.get(i).needUpdate = 0;
                                break;
                        }
                        NewCourseModel.saveOrUpdate(newCourseModels.get(i));
                    }
                }
            }else if(!CheckUtil.isEmpty(defaultModel.data) ){
                if(defaultModel.getCode() == 1000){
                    // Code 1000 without a passing CheckCode still counts as success for every
                    // record sent.
                    for(int i=0;i<newCourseModels.size();i++){
                        newCourseModels.get(i).needUpdate = 0;//成功 服务器记录成功
                        NewCourseModel.saveOrUpdate(newCourseModels.get(i));
                    }
                }
            }
            ServiceType = 0;
            courseModel = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceType = 0;
            courseModel = 0;
        }
    }

    //课程打分上传
    private void uploadCourseScoreMsg(int scourseModel) {
        // The list is captured before the request and restored into newCourseModels in the
        // callback. The flags are therefore matched against the records actually sent, even if a
        // start of the other course type replaced the field meanwhile.
        final List<NewCourseModel> models = newCourseModels;
        if (scourseModel == 0) {
            // A value of 0 sends sentence scores with the library's static context; any other
            // value sends read-sentence scores with the library instance.
            NetLoading.getInstance().studyUploadSentenceScore(
                    KutingshuoLibrary.context,
                    newCourseModels,
                    new NetRequest.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception error, int code,
                                                   String result, boolean isCache) {
                            newCourseModels = models;
                            updateSuccessListStatus(code,result);
                        }
                    });
        } else {
            NetLoading.getInstance().studyUploadReadSentenceScore(
                    KutingshuoLibrary.getInstance(),
                    newCourseModels, false, false,
                    new NetRequest.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception error, int code,
                                                   String result, boolean isCache) {
                            newCourseModels = models;
                            updateSuccessListStatus(code, result);
                        }
                    });
        }
    }

    private void uploadCourseScore(int upmsg){
        // onStartCommand calls this only after checking that newCourseModels is not empty.
        if(newCourseModels.size()>=0){
            uploadCourseScoreMsg(upmsg);
        } else{
            ServiceType = 0;
            courseModel = 0;
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
