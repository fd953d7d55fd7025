/*
 * Runs background sync jobs chosen by an int extra in the start intent: refreshing the book list,
 * fetching chosen books, and uploading pending course scores or practice records. Uploads are
 * chained: each request's callback marks its record as no longer needing update, asks for an
 * upload token for its recording if it has one, saves the record and only then starts the next
 * one. Progress lives in instance fields (courseModel for courses, iQuestionList for practice)
 * plus the static ServiceType. Binding returns a KtsBinder through which a client reaches this
 * instance.
 */
package com.nordaza.beijing.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.net.NetLoading;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.net.QiNiuUtil;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.ui.model.BookDB.NewCourseModel;
import com.nordaza.beijing.ui.model.DefaultModel;
import com.nordaza.beijing.ui.model.XML.PracticeQuestionXML;
import com.nordaza.beijing.umeng.UMsgHelper;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.ModelParser;

import java.util.ArrayList;
import java.util.List;

public class ServiceKTS extends Service {
    private final KtsBinder mBinder = new KtsBinder();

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

    /**
     * Static job marker: set to 1000 or 1001 when an upload job starts; jobs 998 and 999, and the
     * end or failure of a course upload, set it to 0.
     */
    private static int ServiceType = 0;


    /**
     * Pending course records and the index of the next one; courseModel returns to 0 whenever a
     * course run finishes or fails, so the next run starts at the first record.
     */
    private List<NewCourseModel> newCourseModels = null;
    private int courseModel = 0;

    /**
     * Index of the next practice record, or -1 when no practice upload is running.
     */
    private int iQuestionList = -1;
    private List<PracticeQuestionXML> practiceQuestionXMLs = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no job.
        if (intent != null) {
            int serviceType = intent.getIntExtra(Config.SERVICE_START_TYPE, 0);
            switch (serviceType) {
                case 998:// 更新书籍列表
                    KutingshuoLibrary.getInstance();
                    UMsgHelper.onActivityStart(KutingshuoLibrary.context);
                    NetBookModel.updateBookList();
                    ServiceType = 0;
                    break;
                case 999:// 获取已选书籍
                    NetBookModel.getChooseBook();
                    ServiceType = 0;
                    break;
                case 1000:// 更新用户成绩
                    ServiceType = 1000;
                    newCourseModels = NewCourseModel.getAllCouseUpdateList();
                    if (!CheckUtil.isEmpty(newCourseModels)) {
                        uploadCourseScore();
                    }
                    break;
                case 1001:// 更新巩固升级成绩
                    ServiceType = 1001;
                    // The practice job runs only when at least one record is pending; the records
                    // are then loaded and sent from index 0.
                    if (PracticeQuestionXML.getCouseUpdateNum() >= 1) {
                        practiceQuestionXMLs = PracticeQuestionXML.getUploadAllList();
                        iQuestionList = 0;
                        postPracticeLoginfoQuestion(iQuestionList);
                    }
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * 开始处理巩固数据上传到后台
     */
    private void postPracticeLoginfoQuestion(final int iQuestionItem) {
        // The request reads iQuestionList and the callback reads iQuestionItem; they match because
        // the next call happens only after this callback advances the index.
        if (iQuestionList < practiceQuestionXMLs.size()) {
            NetLoading.getInstance().postPracticeLoginfoQuestion(this, practiceQuestionXMLs.get(iQuestionList), new NetRequest.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int statusCode, String response, boolean isCache) {
                    try {
                        DefaultModel baseModel = ModelParser.parseModel(response, DefaultModel.class);
                        if (statusCode == 200 && baseModel.CheckCode()) {
                            practiceQuestionXMLs.get(iQuestionItem).needUpdate = 0;
                            if (!CheckUtil.isEmpty(practiceQuestionXMLs.get(iQuestionItem).mp3)){
                                QiNiuUtil.getInstance().getUploadToken(practiceQuestionXMLs.get(iQuestionItem).mp3);
                            }
                            PracticeQuestionXML.saveOrUpdate(practiceQuestionXMLs.get(iQuestionItem));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The index advances whatever the outcome, so a rejected or unparsable record
                    // is skipped and stays pending for a later run. With three records where the
                    // second fails, the first and third are saved and iQuestionList ends at -1.
                    iQuestionList++;
                    postPracticeLoginfoQuestion(iQuestionList);
                }
            });
        } else {
            iQuestionList = -1;
        }
    }

    /**
     * 上传课程成绩
     */
    private void uploadCourseScore(final int scourseModel) {
        NetLoading.getInstance().studyUploadSentenceScore(KutingshuoLibrary.getInstance().context, newCourseModels.get(scourseModel), new NetRequest.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean isCache) {
                try {
                    DefaultModel baseModel = ModelParser.parseModel(response, DefaultModel.class);
                    // Only status 200 with a passing code saves the record and moves on; otherwise
                    // the chain stops and the remaining records stay pending.
                    if (statusCode == 200 && baseModel.CheckCode()) {
                        if (!CheckUtil.isEmpty(newCourseModels.get(scourseModel).recordmp3)) {
                            QiNiuUtil.getInstance().getUploadToken(newCourseModels.get(scourseModel).recordmp3);
                        }
                        newCourseModels.get(scourseModel).needUpdate = 0;
                        NewCourseModel.saveOrUpdate(newCourseModels.get(scourseModel));
                        courseModel++;
                        uploadCourseScore();
                    } else {
                        ServiceType = 0;
                        courseModel = 0;
                    }
                } catch (Exception ex) {
                    // A parse or save error ends the chain the same way a rejected response does.
                    ex.printStackTrace();
                    ServiceType = 0;
                    courseModel = 0;
                }
            }
        });
    }

    /**
     * Uploads the next record while the index is below the list size, then resets the state and
     * broadcasts STUDY_BOOK_UPDATE with status 0; a run that fails never sends this broadcast.
     */
    private void uploadCourseScore() {
        if (newCourseModels.size() > courseModel) {
            uploadCourseScore(courseModel);
        } else {
            ServiceType = 0;
            courseModel = 0;
            Intent intent = new Intent("STUDY_BOOK_UPDATE");
            intent.putExtra("STUDY_BOOK_SCORE_UPDATE_STATUS", 0);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
