package com.nordaza.beijing.net;

import android.app.Activity;
import android.content.Context;

import com.android.volley.ext.RequestInfo;
import com.android.volley.ext.tools.HttpTools;
import com.nordaza.beijing.net.NetRequest.NetRequestCallback;
import com.nordaza.beijing.ui.activity.practice.PracticeUnitActivity;
import com.nordaza.beijing.ui.debug.DomainSwitch;
import com.nordaza.beijing.ui.model.BookDB.NewCourseModel;
import com.nordaza.beijing.ui.model.XML.PracticeQuestionXML;
import com.nordaza.beijing.util.CheckUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名称：NetLoading
 * 类描述：请求，上传下载的类型，都在这里
 */
public class NetLoading {
	private static NetLoading netLoading=null;
//	有关网络的类
	public HttpTools httpTools=null;
	private NetLoading() {
	}
	public static synchronized NetLoading getInstance() {
		if (netLoading == null) {
			netLoading = new NetLoading();
		}
		return netLoading;
	}
	
	
	/**
	 * 拼接URL
	 * 方法名: getNetImgUrl
	 * 参数：@param url
	 * 参数：@return
	 * 返回类型 String
	 */
	public String getNetImgUrl(String url){
		return "http://api.learning-app.example/"+url;
	}
	
	/**
	 * 向友盟提交DeviceToken
	 * 方法名: postUmengDeviceToken
	 * 参数：@param act
	 * 参数：@param deverToken
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void postUmengDeviceToken(Context act,String deverToken, NetRequestCallback httpResult){
		RequestInfo requestInfo = new RequestInfo(act, false, 0, 0, "umeng/index", "加载", null,
				httpResult);
		requestInfo.isShowBar=false;
		requestInfo.put("id", Token.getInstance().userMsgModel.id);
		requestInfo.put("token", deverToken);
		requestInfo.put("type", "1");
		requestInfo.put("system", "0");
		NetRequest.getInstance().request(requestInfo);
	}
	
	/**
	 * 发送测试数据
	 * 方法名: postTestData
	 * 参数：@param act
	 * 参数：@param testData
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void postTestData(Activity act,String testData, NetRequestCallback httpResult){
		RequestInfo requestInfo = new RequestInfo(act, true, 1, 0, "test/result", "加载...", null,
				httpResult);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	/**
	 * 
	 * 类描述：下载文件
	 * 方法名: downLoadFile
	 * 参数：@param act
	 * 参数：@param url
	 * 参数：@param filePath
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void downLoadFile(Activity act,String url,String filePath,NetRequestCallback httpResult){
		FileLoadInfo loadInfo=new FileLoadInfo(act,url, filePath, "", httpResult);
		NetRequest.getInstance().downLoadFile(loadInfo);
	}
	
	/**
	 * 
	 * 类描述：上传文件
	 * 方法名: upLoadFile
	 * 参数：@param act
	 * 参数：@param url
	 * 参数：@param filePath
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void upLoadFile(Context act,String url,String filePath,NetRequestCallback httpResult){
		FileLoadInfo loadInfo=new FileLoadInfo(act,url, filePath, "", httpResult);
		loadInfo.isShowBar=false;
		NetRequest.getInstance().upLoadFile(loadInfo);
	}
	
	
	
	
	
	
	
/**=============================================== 登录注册  START=============================================**/
	/**
	 * 
	 * 类描述：登录
	 * 方法名: getUserLogin
	 * 参数：@param act
	 * 参数：@param type 类型
	 * 参数：@param userName
	 * 参数：@param password
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getUserLogin(Activity act,int type,String userName,String password,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1,0,"user/login","加载...",Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("type", type+"");
		requestInfo.put("username", userName);
		requestInfo.put("password", password);
		NetRequest.getInstance().request(requestInfo);
	}
	
	/**
	 * 
	 * 类描述：用户注册
	 * 方法名: getUserRegister
	 * 参数：@param act
	 * 参数：@param type  类型
	 * 参数：@param userName
	 * 参数：@param password
	 * 参数：@param num 手机号
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getUserRegister(Activity act,int type,String userName,String password,String num,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0,0,"user/register","加载...",Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("type", type+"");
		requestInfo.put("username", userName);
		requestInfo.put("password", password);
		requestInfo.put("mobile", num);
		
		requestInfo.isShowBar=true;
		requestInfo.put("applicationId",DomainSwitch.instance().APPID);
		NetRequest.getInstance().request(requestInfo);
	}
	
	/**
	 * 
	 * 类描述：重置密码
	 * 方法名: getChangePassword
	 * 参数：@param act
	 * 参数：@param id 用户id
	 * 参数：@param password 新密码
	 * 参数：@param oldpassword 旧密码
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getChangePassword(Activity act,String id,String password,String oldpassword, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1,0,"user/resetpassword","加载...",Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("id", id);
		requestInfo.put("password", password);
		requestInfo.put("oldpassword", oldpassword);
		NetRequest.getInstance().request(requestInfo);
	}
	
	


	
	/**
	 * 
	 * 类描述：重置昵称
	 * 方法名: getChangeName
	 * 参数：@param act
	 * 参数：@param id
	 * 参数：@param username
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getChangeName(Activity act,String id,String username, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1,0,"user/resetnickname","加载...",Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("id", id);
		requestInfo.put("username", username);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	/**
	 * 
	 * 类描述：请求用户所在城市
	 * 方法名: getCityName
	 * 参数：@param act
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getCityName(Activity act, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1,0,"user/arealist","加载...",Token.getInstance().getPubRequestInfo(),httpResult);
		NetRequest.getInstance().request(requestInfo);
	}
	
	/**
	 * 
	 * 类描述：请求学校名称
	 * 方法名: getSchoolName
	 * 参数：@param act
	 * 参数：@param areaId
	 * 参数：@param type 类型
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getSchoolName(Activity act, String areaId, String type, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1,0,"user/classlist","加载...",Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("areaId", areaId);
		requestInfo.put("type", type);
		requestInfo.isShowBar=true;
		NetRequest.getInstance().request(requestInfo);

	}
	
	
	/**
	 * 
	 * 类描述：加入班级
	 * 方法名: joinClass
	 * 参数：@param act
	 * 参数：@param userId
	 * 参数：@param classId
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void joinClass(Activity act,String userId,String classId, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1, 0, "user/joinclass", "加载...", Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("id", userId);
		requestInfo.put("classId", classId);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	
	
	/**
	 * 类描述：上报用户所在省市县
	 * 方法名: userstat
	 * 参数：@param act
	 * 参数：@param province
	 * 参数：@param city
	 * 参数：@param county
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void userstat(Context act,String province,String city,String county, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0, 0, "user/userstat", "加载...", null,httpResult);
		requestInfo.put("memberId", Token.getInstance().userMsgModel.id);
		requestInfo.put("province", province);
		requestInfo.put("city",city);
		requestInfo.put("county",county);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	
	/**
	 * 
	 * 类描述：不在班级加入班级
	 * 方法名: joinClassNoClass
	 * 参数：@param act
	 * 参数：@param userId
	 * 参数：@param classNo
	 * 参数：@param year
	 * 参数：@param schoolID
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void joinClassNoClass(Activity act,String userId,String classNo,String year,String schoolID, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1, 0, "user/joinfalseclass", "加载...", Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("id", userId);
		requestInfo.put("classNo", classNo);
		requestInfo.put("year", year);
		requestInfo.put("schoolId", schoolID);
		NetRequest.getInstance().request(requestInfo);
	}
	
	public void updataUserName(Activity act,String userId,String userName,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0, 0, "user/resetnickname", "加载...", Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("id", userId);
		requestInfo.put("username", userName);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	
	
	/**
	 * 
	 * 类描述：再次获取用户信息
	 * 方法名: getUserMsg
	 * 参数：@param act
	 * 参数：@param userId
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getUserMsg(Activity act,String userId,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1, 0, "user/getuserinfo", "加载...", Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("id", userId);
		requestInfo.isShowBar=false;
		NetRequest.getInstance().request(requestInfo);
	}

	
	
	
	
	/**
	 * 
	 * 类描述：忘记密码
	 * 方法名: forgetPassword
	 * 参数：@param act
	 * 参数：@param userName
	 * 参数：@param password
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void forgetPassword(Activity act, String userName,String password, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1, 0, "user/forgetpassword", "加载...", Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("username", userName);
		requestInfo.put("password", password);
		NetRequest.getInstance().request(requestInfo);
	}

	
	
	
	
	
	
	/**
	 * 获取日报
	 * 方法名: getReportList
	 * 参数：@param act
	 * 参数：@param userId
	 * 参数：@param page
	 * 参数：@param pageSize
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getReportList(Activity act,String userId,String page,String pageSize, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0, 0, "book/getdayreport", "加载...", null,httpResult);
		requestInfo.put("id", userId);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	
	/**
	 * 
	 * 类描述：修改用户手机号
	 * 方法名: updateMobile
	 * 参数：@param act
	 * 参数：@param userId
	 * 参数：@param newMobile
	 * 参数：@param oldMobile
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void updateMobile(Activity act,String userId, String newMobile,String oldMobile,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1, 0, "user/resetmobile", "加载...", null,httpResult);
		requestInfo.put("id", userId);
		requestInfo.put("mobile", newMobile);
		requestInfo.put("oldmobile", oldMobile);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	
	
	
	
	
	/**
	 * 修改省市县对应的接口
	 * 方法名: updateProvinceCityCounty
	 * 参数：@param act
	 * 参数：@param userId
	 * 参数：@param provinceId
	 * 参数：@param cityId
	 * 参数：@param countyId
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void updateProvinceCityCounty(Activity act,String userId , String provinceId ,String cityId,String countyId,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0, 0, "user/areamodify", "加载...", null,httpResult);
		requestInfo.put("id", userId);
		requestInfo.put("provinceId", provinceId);
		requestInfo.put("cityId", cityId);
		requestInfo.put("countyId", countyId);
		requestInfo.isShowBar=false;
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	/**
	 * 检测用户数据是否重复
	 * 方法名: checkUserNameOrMobile
	 * 参数：@param act
	 * 参数：@param username
	 * 参数：@param nicknameOrMobile
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void checkUserNameOrMobile(Activity act,String username,String nicknameOrMobile, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0, 0, "user/checkmember", "加载...",Token.getInstance().getPubRequestInfo(), httpResult);
		requestInfo.put("username", username);
		requestInfo.put("mOrnickname", nicknameOrMobile);
		NetRequest.getInstance().request(requestInfo);
	}
	
	/**
	 * 
	 * 类描述：检查更新版本号
	 * 方法名: checkVersion
	 * 参数：@param act
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void checkVersion(Activity act,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1, 0, "user/checkversion", "加载...",Token.getInstance().getPubRequestInfo(), httpResult);
		requestInfo.put("type", "android");
		requestInfo.put("applicationId",DomainSwitch.instance().APPID);
		requestInfo.put("version", Token.getInstance().version);
		NetRequest.getInstance().request(requestInfo);
	}
	/**============================================ 登录注册END  =============================================**/
	
	
	

	
	
	
/**=============================================== 个人中心  START=============================================**/
	/**
	 * 
	 * 类描述：更换教材
	 * 方法名: studyChooseBook
	 * 参数：@param act
	 * 参数：@param bookID
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void studyChooseBook(Activity act,String bookID, NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1,0,"book/bookmodifybyname","加载...",null,httpResult);
		requestInfo.put("id", Token.getInstance().userMsgModel.id);
		requestInfo.put("bookId", bookID);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	
	
/**=============================================== 课本学习  START=============================================**/
	
	
	
	/**
	 * 教材列表
	 * @param act
	 * @param httpResult  
	 */
	public void studyBookList(Context act,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1,0,"book/booklist","加载...",Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("applicationId", DomainSwitch.instance().APPID);
		NetRequest.getInstance().request(requestInfo);
	}
	
	/**
	 * 类描述：教材信息
	 * 方法名: studyBook
	 * 参数：@param act
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void studyBook(Context act,NetRequestCallback httpResult){
//		用户id不能为空
		if(!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)){
			RequestInfo requestInfo=new RequestInfo(act,true,1,0,"book/bookinfo", "加载...",Token.getInstance().getPubRequestInfo() ,httpResult);
			requestInfo.put("id", Token.getInstance().userMsgModel.id);
			requestInfo.isShowBar=false;
			NetRequest.getInstance().request(requestInfo);
		}
	}
	
	
	/**
	 * 
	 * 类描述：单元列表（课列表）
	 * 方法名: studyBookUnitList
	 * 参数：@param act
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void studyBookUnitList(Context act,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,1,0,"book/unitlist", "加载...", Token.getInstance().getPubRequestInfo(),httpResult);
		requestInfo.put("id", Token.getInstance().userMsgModel.id);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	
	/**
	 * 
	 * 类描述：提交句评分接口
	 * 方法名: studyUploadSentenceScore
	 * 参数：@param act
	 * 参数：@param newCourseModel 句子的课ID、句子ID、听读次数、分数等
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void studyUploadSentenceScore(Context act,NewCourseModel newCourseModel,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0,0,"book/sentencelogmodify","加载...",null,httpResult);
		requestInfo.put("id", newCourseModel.studentId);
		requestInfo.put("courseId", newCourseModel.courseId+"");
		requestInfo.put("sentenceId", newCourseModel.curriculumId+"");
		requestInfo.put("score", (newCourseModel.score<=0?0:newCourseModel.score) +"");
		requestInfo.put("listen", newCourseModel.listen+"");
		requestInfo.put("record", newCourseModel.record+"");
		requestInfo.put("created", newCourseModel.createTime+"");
		if(!CheckUtil.isEmpty(newCourseModel.recordmp3)){
			requestInfo.put("path", newCourseModel.recordmp3);
		}
		requestInfo.isShowBar=false;
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	/**
	 * 
	 * 类描述：课下  单句完成情况列表
	 * 方法名: studyCourseInfo
	 * 参数：@param act
	 * 参数：@param unitId
	 * 参数：@param courseId
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void studyCourseInfo(Context act,String unitId,String courseId,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0,0,"book/courseinfo","加载...",null,httpResult);
		requestInfo.put("id", Token.getInstance().userMsgModel.id);
		requestInfo.put("unitId", unitId);
		requestInfo.put("courseId", courseId);
		requestInfo.isShowBar=false;
		NetRequest.getInstance().request(requestInfo);
	}
	
	/**
	 * 
	 * 类描述：获取单元压缩包的下载地址
	 * 方法名: getZipDownloadUrl
	 * 参数：@param context 练习单元页面时请求练习包地址
	 * 参数：@param unitId
	 * 参数：@param packsource 包来源
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getZipDownloadUrl(Context context, String unitId,String packsource,NetRequestCallback httpResult){
		String url="book/download";
		if(context instanceof PracticeUnitActivity){
			url="exercise/uniturl";
		}
		RequestInfo requestInfo=new RequestInfo(context,true,0,0,url,"加载...",null,httpResult);
		requestInfo.put("unitId", unitId);
		if(!(context instanceof PracticeUnitActivity)){
			requestInfo.put("memberId", Token.getInstance().userMsgModel.id);
			requestInfo.put("packageSource", packsource);
		}
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	
	
	/**
	 * 
	 * 类描述：请求 录音 上传 的 token
	 * 方法名: getUploadToken
	 * 参数：@param act
	 * 参数：@param file
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getUploadToken(Context act,String file,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0,0,"book/askfortoken","加载...",null,httpResult);
		requestInfo.isShowBar=false;
		if(!CheckUtil.isEmpty(file)){
			requestInfo.put("file", file);
		}
		NetRequest.getInstance().request(requestInfo);
	}
	/**============================================ 课本学习END =============================================**/
	
	
	

	
	
	
	
/**=============================================== 练习  START=============================================**/
	
	/**
	 * 
	 * 类描述：练习单元列表
	 * 方法名: getPracticeUnitList
	 * 参数：@param act
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getPracticeUnitList(Context act,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0,0,"exercise/unitlist","加载...",null,httpResult);
		requestInfo.put("id", Token.getInstance().userMsgModel.id);
		NetRequest.getInstance().request(requestInfo);
	}
	
	/**
	 * 
	 * 类描述：错题数据
	 * 方法名: getPracticeLoginfoUnitList
	 * 参数：@param act
	 * 参数：@param unitid
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void getPracticeLoginfoUnitList(Context act,String unitid ,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0,0,"exercise/loginfo","加载...",null,httpResult);
		requestInfo.put("id", Token.getInstance().userMsgModel.id);
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	/**
	 * 
	 * 类描述：同步 所有的错题
	 * 方法名: postPracticeLoginfoUnitList
	 * 参数：@param act
	 * 参数：@param list
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void postPracticeLoginfoUnitList(Context act,List<PracticeQuestionXML> list,NetRequestCallback httpResult){
		
		RequestInfo requestInfo=new RequestInfo(act,true,1,0, "exercise/logquestionup","加载...",null,httpResult);
		JSONArray jsonArray=new JSONArray();
		try{
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("memberId", list.get(i).studentId);
				jsonObject.put("unitId", list.get(i).unitId);
				jsonObject.put("courseId", list.get(i).courseId);
				jsonObject.put("sentenceId", list.get(i).sentenceId);					
				jsonObject.put("questionId",list.get(i).id);
				jsonObject.put("type", list.get(i).type);
				if(list.get(i).score<0){
					list.get(i).score=0;
				}
				if(list.get(i).score>100){
					list.get(i).score=100;
				}
				jsonObject.put("score",list.get(i).score+"");
				jsonObject.put("answer",list.get(i).chooseAnswer+"");
				jsonObject.put("startTime",list.get(i).createTime+"");
				jsonArray.put(jsonObject);
			}			
		}catch (Exception e) {
			e.printStackTrace();
		}
		requestInfo.put("data",jsonArray.toString());
		
		NetRequest.getInstance().request(requestInfo);
		
	}
	
	
	/**
	 * 
	 * 类描述：单题提交
	 * 方法名: postPracticeLoginfoQuestion
	 * 参数：@param act
	 * 参数：@param questionXML
	 * 参数：@param httpResult
	 * 返回类型 void
	 */
	public void postPracticeLoginfoQuestion(Context act,PracticeQuestionXML questionXML,NetRequestCallback httpResult){
		RequestInfo requestInfo=new RequestInfo(act,true,0,0, "exercise/logquestionupone","加载...",null,httpResult);
		requestInfo.put("memberId", questionXML.studentId);
		requestInfo.put("unitId",questionXML.unitId);
		requestInfo.put("courseId", questionXML.courseId);
		requestInfo.put("sentenceId",questionXML.sentenceId);	
		requestInfo.put("questionId", questionXML.id);
		requestInfo.put("type", questionXML.type);
		requestInfo.isShowBar=false;
		requestInfo.put("score", (questionXML.score>0?questionXML.score:0) +"");
		requestInfo.put("answer", questionXML.chooseAnswer+"");
		requestInfo.put("startTime", questionXML.createTime+"");
		if(!CheckUtil.isEmpty(questionXML.recordmp3)){
			requestInfo.put("path", questionXML.recordmp3);
		}
		NetRequest.getInstance().request(requestInfo);
	}
	
	
	/**============================================ 练习END  =============================================**/
	
}
