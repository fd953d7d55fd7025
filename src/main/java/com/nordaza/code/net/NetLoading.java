/*
 * Builds and sends the app's HTTP calls to its learning server: each public method fills a
 * RequestInfo or FileLoadInfo with an endpoint path, a loading text, form fields and the caller's
 * NetRequestCallback, then hands it to the NetRequest singleton, which runs the call and reports
 * back through that callback. Many user-scoped calls read the current user id from the Token
 * singleton at call time, so Token.userMsgModel must be loaded before they run. Score and practice
 * uploads batch local records into one nested JSON body, while the single-record variants send
 * flat form fields instead. Callers reach the class only through getInstance().
 */
package com.nordaza.code.net;

import android.app.Activity;
import android.content.Context;

import com.android.volley.ext.RequestInfo;
import com.android.volley.ext.tools.HttpTools;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.net.NetRequest.NetRequestCallback;
import com.nordaza.code.util.CheckUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetLoading {

	/**
	 * Lazily created single instance, shared by every caller of getInstance().
	 */
	private static NetLoading netLoading = null;

	public HttpTools httpTools = null;

	private NetLoading(){

	}

	/**
	 * Synchronized so that two threads calling this at the same moment cannot each create their
	 * own instance.
	 */
	public static synchronized NetLoading getInstance() {
		if (netLoading == null) {
			netLoading = new NetLoading();
		}
		return netLoading;
	}

	/**
	 * Joins a server-relative path onto the fixed API host by plain string concatenation, e.g.
	 * "img/a.png" becomes the host followed by "img/a.png"; no slash is added or removed.
	 */
	public String getNetImgUrl(String url) {
		return "http://api.learnapp.example/" + url;
	}

	/**
	 * Registers a push device token for the current user. The user id comes from Token, not from a
	 * parameter, and null is passed where the account calls pass Token's public request info.
	 */
	public void postUmengDeviceToken(Context act, String deverToken,
										  NetRequestCallback httpResult) {
		RequestInfo httpInfo = new RequestInfo(act, false, 0, 0, "umeng/index",
				"加载", null, httpResult);

		// Flags on httpInfo are set before request(), because request() is where the info is
		// submitted.
		httpInfo.isShowBar = false;
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("token", deverToken);
		httpInfo.put("type", "1");
		httpInfo.put("system", "0");

		NetRequest.getInstance().request(httpInfo);
	}

	public void postTestData(Activity act, String aa,
									  NetRequestCallback httpResult) {
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 0,
				"test/result",
				"加载...", null, httpResult);
		NetRequest.getInstance().request(httpInfo);
	}

	/**
	 * Wraps URL, target path and callback in a FileLoadInfo and lets NetRequest run the transfer;
	 * unlike upLoadFile, this leaves isShowBar at its default.
	 */
	public void downLoadFile(Activity act, String url, String filePath,
							 NetRequestCallback callback) {
		FileLoadInfo fileLoadInfo = new FileLoadInfo(act, url, filePath, "",
				callback);
		NetRequest.getInstance().downLoadFile(fileLoadInfo);
	}
	/**
	 * Accepts any Context rather than only an Activity, and switches isShowBar off before
	 * submitting.
	 */
	public void upLoadFile(Context act, String url, String filePath,
							 NetRequestCallback callback) {
		FileLoadInfo fileLoadInfo = new FileLoadInfo(act, url, filePath, "",
				callback);
		fileLoadInfo.isShowBar = false;
		NetRequest.getInstance().upLoadFile(fileLoadInfo);
	}
	
	/************************************************** 登陆注册更改密码等接口*******************************************************************/
	
	//登陆
	public void getUserLogin(Activity act,int type,String userName,String password,NetRequestCallback httpResult)
	{
		// The int type is sent as text built by concatenation, e.g. 2 becomes "2". Token's public
		// request info is attached here, as in the other account calls that pass it instead of
		// null.
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "user/login", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("type", ""+type);
		httpInfo.put("username", userName);
		httpInfo.put("password", password);
		NetRequest.getInstance().request(httpInfo);
	}
	//第三方登录
	public void getUserOtherLogin(Activity act,String openId,String userName,NetRequestCallback httpResult)
	{
		// Third-party login also tags the request with the application id from DomainSwitch and a
		// fixed source value.
		RequestInfo httpInfo = new RequestInfo(act, true, 0,
				0, "user/otherlogin", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("openId", openId);
		httpInfo.put("name", userName);
		httpInfo.put("applicationId", DomainSwitch.instance().APPID);
		httpInfo.put("source", "1");
		NetRequest.getInstance().request(httpInfo);
	}
	
	//注册
	public void getUserRegister(Activity act,int type, 
			String userName, String password,String num,NetRequestCallback httpResult)
	{
		// isShowBar is set true explicitly after construction, and before request() submits the
		// info.
		RequestInfo httpInfo = new RequestInfo(act, true, 0,
				0, "user/register", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("type", ""+type);
		httpInfo.put("username", userName);
		httpInfo.put("password", password);
		httpInfo.put("mobile", num);
		httpInfo.isShowBar = true;
		httpInfo.put("applicationId", DomainSwitch.instance().APPID);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//修改密码
	public void getChangePassword(Activity act,String id,String password ,String oldpassword,
			NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "user/resetpassword", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		// The id sent comes from Token's stored user model, read at the moment of the call.
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("password", password);
		httpInfo.put("oldpassword", oldpassword);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//修改昵称
	public void getChangeName(Activity act, String id,String username,NetRequestCallback httpResult)
	{
		// This and updataUserName both target user/resetnickname with the same two fields; they
		// differ only in the third constructor argument, 1 here and 0 there.
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "user/resetnickname", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("username", username);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//城市列表
	public void getCityName(Activity act,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "user/arealist", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//学校列表	
	public void getSchoolName(Activity act, String areaId,String type,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "user/classlist", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("areaId", areaId);
		httpInfo.put("type", type);
		httpInfo.isShowBar = true;
		NetRequest.getInstance().request(httpInfo);
	}
	
	//加入班级
	public void joinClass(Activity act, String userId,String classId,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "user/joinclass", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("classId", classId);
		NetRequest.getInstance().request(httpInfo);
	}
	//统计
	public void userstat(Context act,String province,String city,String county,NetRequestCallback httpResult)
	{
		// Unlike the other user calls, this one sends the user id under the key "memberId", passes
		// null instead of the public request info, and accepts a plain Context.
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "user/userstat", "加载...", null, httpResult);
		httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
		httpInfo.put("province", province);
		httpInfo.put("city", city);
		httpInfo.put("county", county);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//暂无班级
	public void joinClassNoClass(Activity act, String userId,String classNo,
			String year,String schoolID,NetRequestCallback httpResult)
	{
		// Joining without an existing class sends class number, year and school id together with
		// the stored user id.
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "user/joinfalseclass", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("classNo", classNo);
		httpInfo.put("year", year);
		httpInfo.put("schoolId", schoolID);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//修改昵称
	public void updataUserName(Activity act, String userId,String userName,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "user/resetnickname", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("username", userName);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//更新用户信息
	public void getUserMsg(Activity act, String userId,NetRequestCallback httpResult)
	{
		// Refreshes the user record with isShowBar off, sending only the stored id.
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "user/getuserinfo", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.isShowBar = false;
		NetRequest.getInstance().request(httpInfo);
	}
	
	//忘记密码
	public void forgetPassword(Activity act, String userName,String password,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "user/forgetpassword", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("username", userName);
		httpInfo.put("password", password);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//获取 日报月报表数据
	public void getReportList(Activity act, String userId,String page,String pageSize,NetRequestCallback httpResult)
	{
		// Only the stored user id is put on the request.
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "book/getdayreport", "加载...", null, httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//修改手机号
	public void updateMobile(Activity act, String userId,String newMobile,String oldMobile,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "user/resetmobile", "加载...", null, httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("mobile", newMobile);
		httpInfo.put("oldmobile", oldMobile);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//修改省市
	public void updateProvinceCityCounty(Activity act, String userId,String provinceId,String cityId,String countyId,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "user/areamodify", "加载...", null, httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("provinceId", provinceId);
		httpInfo.put("cityId", cityId);
		httpInfo.put("countyId", countyId);
		httpInfo.isShowBar = false;
		NetRequest.getInstance().request(httpInfo);
	}
	
	//校验注册时 昵称和 手机号
	public void checkUserNameOrMobile(Activity act,String username, String nicknameOrMobile,
			NetRequestCallback httpResult)
	{
		// The second value is sent under the key "mOrnickname", alongside the username.
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "user/checkmember", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("username", username);
		httpInfo.put("mOrnickname", nicknameOrMobile);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//获取书店
	public void getBookStoreList(Activity act,String userid,  
			boolean bshow, NetRequestCallback httpResult)
	{
		// bshow is copied into isShowBar, so each caller decides per call whether the bar flag is
		// on.
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "read/bookstore", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("applicationId", DomainSwitch.instance().APPID);
		httpInfo.isShowBar = bshow;
		NetRequest.getInstance().request(httpInfo);
	}
	
	//获取书架
	public void getBookSelfList(Activity act,
			boolean bshow, NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 0, 
				0, "read/bookshelf", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		DomainSwitch.instance();
		// Book shelf and book store send the same pair of fields, the stored user id and the
		// application id, to different endpoints.
		httpInfo.put("applicationId", DomainSwitch.instance().APPID);
		
		httpInfo.isShowBar = bshow;
		NetRequest.getInstance().request(httpInfo);
	}
	
	//检查版本更新
	public void checkVersion(Activity act,  NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "user/checkversion", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		
		// Sends a fixed platform string, the application id and the version held in Token.
		httpInfo.put("type", "android");
		httpInfo.put("applicationId", DomainSwitch.instance().APPID);
		httpInfo.put("version", Token.getInstance().version);
		
		NetRequest.getInstance().request(httpInfo);
	}
	
	
	/************************************************** study&&read*******************************************************************/
	
	/**
	 * 选择教材
	 * 
	 * @param act
	 * @param BookID
	 * @param httpResult
	 */
	public void studyChooseBook(Activity act, String BookID,  
			NetRequestCallback httpResult) {
		// Records the chosen book for the stored user.
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "book/bookmodify", "加载...", null, httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		httpInfo.put("bookId", BookID);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//书籍列表
	public void studyBookList(Context act,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "book/booklistget", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("applicationId", DomainSwitch.instance().APPID);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//用户详细信息
	public void studyBook(Context act,NetRequestCallback httpResult)
	{
		// When Token holds no user id, nothing is sent and httpResult is never invoked, so a
		// caller must not wait on the callback in that case.
		if (!CheckUtil.isEmpty(Token.getInstance().userMsgModel.id)) {
			RequestInfo httpInfo = new RequestInfo(act, true, 1, 
					0, "book/bookinfoget", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
			httpInfo.put("id", Token.getInstance().userMsgModel.id);
			httpInfo.isShowBar = false;
			NetRequest.getInstance().request(httpInfo);
		}
	}
	
	/**
	 * 单元列表
	 * @param act
	 * @param httpResult
	 */
	public void studyBookUnitList(Context act,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 1, 
				0, "book/unitlist", "加载...", Token.getInstance().getPubRequestInfo(), httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 绘本评分上传
	 * 	
	 */
	public void studyUploadReadSentenceScore(Context act,List<NewCourseModel> courseList,
			boolean isL,boolean isR,NetRequestCallback httpResult)
	{
		// An empty list sends nothing and the callback is never invoked.
		if (!CheckUtil.isEmpty(courseList)) {
			RequestInfo httpInfo = new RequestInfo(act, true, 1, 
					0, "read/readlogsup", "加载...", null, httpResult);
			// The body built below has the shape {"data":{"id":<student>,"list":[one object per
			// record]}}.
			JSONArray jsonArray = new JSONArray();  
			JSONObject jsonListObject = new JSONObject();
			JSONObject jsonObjecttemp = new JSONObject();
			
			try { 
				// Numeric fields are turned into strings by appending "", so the server receives
				// every value as text.
				for (int i = 0; i < courseList.size(); i++) {
	                JSONObject jsonObject = new JSONObject();
	                jsonObject.put("id", courseList.get(i).studentId);
	                jsonObject.put("bookId", courseList.get(i).bookId+"");
	                jsonObject.put("unitId", courseList.get(i).unitId+"");
	                jsonObject.put("courseId", courseList.get(i).courseId+"");
	                jsonObject.put("sentenceId", courseList.get(i).curriculumId+"");
	                // Scores at or below zero are sent as zero, e.g. -5 becomes "0" while 87 stays
	                // "87".
	                jsonObject.put("score", (courseList.get(i).score<=0?0:courseList.get(i).score)+"");
	                jsonObject.put("listen", courseList.get(i).listen+"");
	                jsonObject.put("record", courseList.get(i).record+"");
	                jsonObject.put("created", courseList.get(i).createTime+"");
	                // The recording path is included only for records that have one; other entries
	                // omit the key entirely.
	                if (!CheckUtil.isEmpty(courseList.get(i).recordmp3)) {
	                	jsonObject.put("path", courseList.get(i).recordmp3);
					}
	                jsonArray.put(jsonObject);  
            	}  
				// The outer id is taken from the first record only; each list entry still carries
				// its own student id.
				jsonListObject.put("id", courseList.get(0).studentId);
				jsonListObject.put("list", jsonArray); 
				jsonObjecttemp.put("data", jsonListObject);
				
			} catch (Exception e) {
				// Errors while building are only printed; the request below is still sent with
				// whatever had been added so far.
				e.printStackTrace();
			}
			
			// The JSON object becomes the request body through putJson.
			httpInfo.putJson(jsonObjecttemp);
			httpInfo.isShowBar = false;
			NetRequest.getInstance().request(httpInfo);
		}
		
	}
	/**
	 * 课程评分上传
	 * 	
	 */
	public void studyUploadSentenceScore(Context act,List<NewCourseModel> courseList,
			NetRequestCallback httpResult)
	{
		// Builds exactly the same payload as the picture-book upload but posts it to
		// book/sentencelogsup, so a change to one record layout usually needs the same change in
		// the other.
		if (!CheckUtil.isEmpty(courseList)) {
			RequestInfo httpInfo = new RequestInfo(act, true, 1, 
					0, "book/sentencelogsup", "加载...", null, httpResult);
			JSONArray jsonArray = new JSONArray();  
			JSONObject jsonListObject = new JSONObject();
			JSONObject jsonObjecttemp = new JSONObject();
			
			try {  
				for (int i = 0; i < courseList.size(); i++) {
	                JSONObject jsonObject = new JSONObject();
	                jsonObject.put("id", courseList.get(i).studentId);
	                jsonObject.put("bookId", courseList.get(i).bookId+"");
	                jsonObject.put("unitId", courseList.get(i).unitId+"");
	                jsonObject.put("courseId", courseList.get(i).courseId+"");
	                jsonObject.put("sentenceId", courseList.get(i).curriculumId+"");
	                jsonObject.put("score", (courseList.get(i).score<=0?0:courseList.get(i).score)+"");
	                jsonObject.put("listen", courseList.get(i).listen+"");
	                jsonObject.put("record", courseList.get(i).record+"");
	                jsonObject.put("created", courseList.get(i).createTime+"");
	                if (!CheckUtil.isEmpty(courseList.get(i).recordmp3)) {
	                	jsonObject.put("path", courseList.get(i).recordmp3);
					}
	                jsonArray.put(jsonObject);  
            	}  
				jsonListObject.put("id", courseList.get(0).studentId);
				jsonListObject.put("list", jsonArray); 
				jsonObjecttemp.put("data", jsonListObject);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			httpInfo.putJson(jsonObjecttemp);
			httpInfo.isShowBar = false;
			NetRequest.getInstance().request(httpInfo);
		}
		
	}
	/**
	 * 课程评分上传
	 * 	
	 */
	public void studyUploadSentenceScore(Context act,NewCourseModel courseModel,
			NetRequestCallback httpResult)
	{
			// Single-record overload chosen by argument type: it sends flat form fields to
			// book/sentencelogmodify, without bookId or unitId, and reads courseModel's fields
			// directly, so courseModel must not be null.
			RequestInfo httpInfo = new RequestInfo(act, true, 0, 
					0, "book/sentencelogmodify", "加载...", null, httpResult);
			
			httpInfo.put("id", courseModel.studentId);
			httpInfo.put("courseId", courseModel.courseId+"");
			httpInfo.put("sentenceId", courseModel.curriculumId+"");
			// Same clamp as the batch upload, e.g. a score of 0 or -3 is sent as "0".
			httpInfo.put("score", (courseModel.score<=0?0:courseModel.score)+"");
			httpInfo.put("listen", courseModel.listen+"");
			httpInfo.put("record", courseModel.record+"");
			httpInfo.put("created", courseModel.createTime+"");
			if (!CheckUtil.isEmpty(courseModel.recordmp3)) {
				httpInfo.put("path", courseModel.recordmp3);
			}
			
			httpInfo.isShowBar = false;
			NetRequest.getInstance().request(httpInfo);
	}
	
	
	/**
	 * 课程zip下载地址
	 * @param context
	 * @param unitId
	 * @param packsource
	 * @param httpResult
	 */
	public void getZipDownloadUrl(Context context,String unitId,String packsource,NetRequestCallback httpResult) 
	{
		// The endpoint depends on the caller's type, e.g. a PracticeUnitActivity gets
		// "exercise/uniturl" and any other Context gets "book/download".
		String url = "book/download";
		if (context instanceof PracticeUnitActivity) {
			url = "exercise/uniturl";
		}
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0, url, "加载...",
				null, httpResult);
		httpInfo.put("unitId", unitId);
		// Member id and package source are sent only on the non-practice path; the practice
		// endpoint receives the unit id alone.
		if (!(context instanceof PracticeUnitActivity)) {
			httpInfo.put("memberId", Token.getInstance().userMsgModel.id);
			httpInfo.put("packageSource", packsource);
		}
		NetRequest.getInstance().request(httpInfo);
	}
	
	/**
	 * 绘本下载
	 * @param context
	 * @param userID
	 * @param bookID
	 * @param packsource
	 * @param httpResult
	 */
	public void getZipDownloadUrlRead(Context context,String userID,String bookID,String packsource,NetRequestCallback httpResult) 
	{
		// Unlike getZipDownloadUrl, the member id here comes from the userID parameter rather than
		// from Token.
		String url = "read/bookdownload";
		RequestInfo httpInfo = new RequestInfo(context, true, 0, 0, url, "加载...",
				null, httpResult);
		httpInfo.put("bookId", bookID);
		httpInfo.put("memberId", userID);
		httpInfo.put("packageSource", packsource);
		NetRequest.getInstance().request(httpInfo);
	}
	
	//获取上传 token
	public void getUploadToken(Context act, String file,NetRequestCallback httpResult)
	{
		RequestInfo httpInfo = new RequestInfo(act, true, 0,
				0, "book/askfortoken", "加载...", null, httpResult);
		httpInfo.isShowBar = false;
		// The file field is optional and is left out when the value is empty.
		if (!CheckUtil.isEmpty(file)) {
			httpInfo.put("file", file);
		}
		NetRequest.getInstance().request(httpInfo);
	}
	
	/************************************************** 练习模块 *******************************************************************/
	
	//单元列表
	public void getPracticeUnitList(Context act,NetRequestCallback httpResult)
	{
		// Requests the practice unit list for the stored user id.
		RequestInfo httpInfo = new RequestInfo(act, true, 0,
				0, "exercise/unitlist", "加载...", null, httpResult);
		httpInfo.put("id", Token.getInstance().userMsgModel.id);
		NetRequest.getInstance().request(httpInfo);	
	}
	
	//上传记录
	public void postPracticeLoginfoUnitList(Context act,List<PracticeQuestionXML> courseList,NetRequestCallback httpResult)
	{
		// An empty list sends nothing and the callback is never invoked.
		if (!CheckUtil.isEmpty(courseList)) {
			RequestInfo httpInfo = new RequestInfo(act, true, 1, 
					0, "exercise/logquestionup", "加载...", null, httpResult);
			JSONArray jsonArray = new JSONArray();  
			JSONObject jsonListObject = new JSONObject();
			JSONObject jsonObjecttemp = new JSONObject();
			
			try { 
				for (int i = 0; i < courseList.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", courseList.get(i).studentId);
					jsonObject.put("bookId", courseList.get(i).bookId+"");
					jsonObject.put("unitId", courseList.get(i).unitId+"");
					jsonObject.put("courseId", courseList.get(i).courseId+"");
					// Practice records map their fields onto different keys than course records:
					// sentenceId comes from sentenceId itself, questionId from id, and there is no
					// listen field.
					jsonObject.put("sentenceId", courseList.get(i).sentenceId+"");
					jsonObject.put("questionId", courseList.get(i).id);
					jsonObject.put("type", courseList.get(i).type);
					jsonObject.put("score", (courseList.get(i).score<=0?0:courseList.get(i).score)+"");
					jsonObject.put("record", courseList.get(i).record+"");
					// The chosen answer is sent as text under "answer".
					jsonObject.put("answer", courseList.get(i).chooseAnswer+"");
					// Both "created" and "startTime" carry the same createTime value.
					jsonObject.put("created", courseList.get(i).createTime+"");
					jsonObject.put("startTime", courseList.get(i).createTime+"");
					if (!CheckUtil.isEmpty(courseList.get(i).recordmp3)) {
						jsonObject.put("path", courseList.get(i).recordmp3);
					}
					jsonArray.put(jsonObject);  
				}  
				// As in the course uploads, the outer id is taken from the first record.
				jsonListObject.put("id", courseList.get(0).studentId);
				jsonListObject.put("list", jsonArray); 
				jsonObjecttemp.put("data", jsonListObject);
				
			} catch (Exception e) {
				// A failure while building is only printed and the body built so far is still
				// posted.
				e.printStackTrace();
			}
			
			httpInfo.putJson(jsonObjecttemp);
			httpInfo.isShowBar = false;
			NetRequest.getInstance().request(httpInfo);
		}		
	}
	
	//上传记录
	public void postPracticeLoginfoQuestion(Context act,PracticeQuestionXML questionXML,NetRequestCallback httpResult)
	{
		// Single-question upload sends flat form fields to exercise/logquestionupone, with the
		// student id under "memberId" and no bookId or created field.
		RequestInfo httpInfo = new RequestInfo(act, true, 0,
				0, "exercise/logquestionupone", "加载...", null, httpResult);
		httpInfo.put("memberId", questionXML.studentId);
		httpInfo.put("unitId", questionXML.unitId);
		httpInfo.put("courseId", questionXML.courseId);
		httpInfo.put("sentenceId", questionXML.sentenceId);
		httpInfo.put("questionId", questionXML.id);
		httpInfo.put("type", questionXML.type);
		httpInfo.isShowBar = false;
		
		// Written as score > 0 rather than score <= 0 but gives the same result as the batch
		// clamp, e.g. 0 becomes "0" and 75 stays "75".
		httpInfo.put("score",(questionXML.score>0?questionXML.score:0)+"");
		httpInfo.put("answer", ""+questionXML.chooseAnswer);
		httpInfo.put("startTime", ""+questionXML.createTime);
		// The recording path is included only when the question has one.
		if (!CheckUtil.isEmpty(questionXML.recordmp3)) {
			httpInfo.put("path", questionXML.recordmp3);
		}
		NetRequest.getInstance().request(httpInfo);	
	}
	
}
