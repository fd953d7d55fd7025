/*
 * Process-wide holder of app state shared between screens. It keeps a preferences handle and its
 * editor, several lists of string maps, scores, playback and subtitle settings, the current
 * content directory and sentence lists parsed from JSON, plus helpers that measure and format
 * storage sizes. Callers get the single instance through getInstance, then read public fields
 * directly or use setters that store the caller's own references. setFileDir has to run before the
 * subtitle file methods, because it sets both fileDir and fileName, which their paths are built
 * from. The storage helpers query StatFs for a given path, most of them only while external
 * storage is mounted, and render byte counts through formatSize; only instance creation is
 * synchronized, and all other state is read and written without locking.
 */
package com.quavevik.ccmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AShared {
	private static final String TAG              = "Singlton AS";
	private static final String ERROR              = "ERROR";
	/**
	 * Volatile so that a thread skipping the lock in getInstance sees the fully constructed
	 * instance another thread published.
	 */
	private static volatile AShared Instance    = null;
	public boolean                  clickable      = true;
	public String                  ApplicationKey = "Highlights";
	public String changeId = "";
	public String modifyLevel = "";
	public String paymentListSuccess = "";
	public String cType = "";
	public String coinCnt = "";
	public String freeType = "notfree";
	public String extensiveMenu = "basic";
	public int reCnt = 0;
	public HashMap<String, String> myPage = new HashMap<String, String>();
	public String mp3Exist = "";
	private ArrayList<HashMap<String, String>> hearingList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> extenslist = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> payList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> cashList = new ArrayList<HashMap<String, String>>();
	private ArrayList<String> interestlist = new ArrayList<String>();
	private int level = 0;
	private float density;

	Context ctx;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	public int width;
	public int height;
	public int softKeyboardHeight = 220;
	private boolean isSoftKeyboard = false;

	public int thumbnailDelayTime = 0;
	public int studyEnd = 0;
	private int netWorkCheck = 0;
	private long videoPosition;
	private int subtitleFontSize = 20;

	private int currentSync             = 0;
	private String soundName ;

	String                          saveCompSentence;
	String                          savePassCnt;
	String                          saveStep;
	String                          saveSentence;
	private String saveDate;
	String         saveGrade;
	private int dictationTotal;
	private int dictationPoint;
	private int sentencePoint;

	private String                          fileName;
	private String                          fileDir;
	private String                          httpString;
	private 	HashMap<String, String> sentResultList	= new HashMap<String, String>();
	public  JSONObject                      contentJSON;
	/**
	 * No method here reassigns these three lists, so their getters always hand out the same list
	 * objects.
	 */
	private  ArrayList<Sentence> sentList        = new ArrayList<Sentence>();
	private  ArrayList<Sentence> sentCheckList        = new ArrayList<Sentence>();
	private  ArrayList<Sentence> readCheckList        = new ArrayList<Sentence>();
	public int screenWidth = 0;

	/**
	 * Double-checked locking: the outer null test avoids taking the class lock once the instance
	 * exists, and the inner test stops two threads that both saw null from each creating one.
	 */
	public static AShared getInstance() {
		if (Instance == null) {
			synchronized (AShared.class) {
				if (Instance == null) {
					Instance = new AShared();
				}
			}
		}
		return Instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private AShared() {
	}

	/**
	 * Takes the editor once and caches it, so getEditor gives every caller the same editor;
	 * getPref and getEditor return null until this has run.
	 */
	public void setPref(SharedPreferences pref) {
		this.pref = pref;
		editor = pref.edit();
	}
	public SharedPreferences getPref() {
		return pref;
	}
	public SharedPreferences.Editor getEditor() {
		return editor;
	}
	/**
	 * Stores the caller's list reference as is, so later changes the caller makes show through
	 * getHearingList; the other list setters below work the same way.
	 */
	public void setHearingList(ArrayList<HashMap<String, String>> temp){
		hearingList = temp ;
	}
	public ArrayList<HashMap<String, String>> getHearingList(){

		return hearingList ;
	}
	public void setExtensiveList(ArrayList<HashMap<String, String>> temp){
		extenslist = temp ;
	}
	public ArrayList<HashMap<String, String>> getExtensiveList(){

		return extenslist ;
	}
	public void setPaymentList(ArrayList<HashMap<String, String>> temp){
		payList = temp ;
	}
	public ArrayList<HashMap<String, String>> getPaymentList(){

		return payList ;
	}
	public void setCashList(ArrayList<HashMap<String, String>> temp){
		cashList = temp ;
	}
	public ArrayList<HashMap<String, String>> getCashList(){

		return cashList ;
	}
	public void setInterestList(ArrayList<String> temp){
		interestlist = temp ;
	}
	public ArrayList<String> getInterestList(){

		return interestlist ;
	}
	public void setLevel(int temp){
		level = temp ;
	}
	public int getLevel(){

		return level ;
	}
	public void setDensity(float temp){
		density = temp ;
	}
	public float getDensity(){
		return  density ;
	}
	public boolean getSoftKeyboard(){
		return isSoftKeyboard ;
	}
	public void setSoftKeyboard(boolean temp){
		isSoftKeyboard = temp ;
	}
	public int getNetWorkCheck(){
		return netWorkCheck ;
	}
	public void setNetWorkCheck(int temp){
		netWorkCheck = temp ;
	}

	public int getDictationTotal(){
		return dictationTotal ;
	}
	public void setDictationTotal(int temp){
		dictationTotal = temp ;
	}
	public int getDictationPoint(){
		return dictationPoint ;
	}
	public void setDictationPoint(int temp){
		dictationPoint = temp ;
	}

	public int getSentencePoint(){
		return sentencePoint ;
	}
	public void setSentencePoint(int temp){
		sentencePoint = temp ;
	}
	/**
	 * Setter for the sentResultList field: it replaces the map reference that getSentResultList
	 * returns.
	 */
	public void sentResultList(HashMap<String, String> temp){
		sentResultList = temp ;
	}
	public HashMap<String, String> getSentResultList(){

		return sentResultList ;
	}

	public long getVideoPosition(){
		return videoPosition ;
	}

	public void setVideoPosition(long temp){
		videoPosition = temp ;
	}

	public int getSubtitleFontSize(){
		return subtitleFontSize ;
	}

	public void setSubtitleFontSize(int temp){
		subtitleFontSize = temp ;
	}
	public void setSoundName(String temp){
		soundName = temp ;
	}
	public String getSoundName(){
		return soundName ;
	}
	public void setSaveDateName(String temp){
		saveDate = temp ;
	}
	public String getSaveDateName(){
		return saveDate ;
	}

	public String getFileName(){
		return fileName ;
	}

	public void setsaveGrade(String temp){
		saveGrade = temp;
	}

	public String getsaveGrade(){
		return saveGrade;
	}
	public void setsaveCompSentence(String temp){
		saveCompSentence = temp ;
	}
	public String getsaveCompSentence(){
		return saveCompSentence;
	}
	public void setsaveSentence(String temp){
		saveSentence = temp ;
	}
	public String getsaveSentence(){
		return saveSentence;
	}
	public void setsavePassCnt(String temp){
		savePassCnt = temp ;
	}
	public String getsavePassCnt(){
		return savePassCnt;
	}
	public void setsaveStep(String temp){
		saveStep = temp ;
	}

	public String getsaveStep(){

		return saveStep;
	}
	/**
	 * Returns the full path last passed to setFileDir, or null before the first call.
	 */
	public String getFineDir(){
		return fileDir ;
	}

	/**
	 * Keeps the whole path as fileDir and the part from the last slash on, slash included, as
	 * fileName, so '/a/b/lesson' gives fileName '/lesson'. A path with no slash gives index -1,
	 * and substring then throws StringIndexOutOfBoundsException.
	 */
	public void setFileDir(String temp){
		int   slashIndex   = temp.lastIndexOf("/");
		fileDir  = temp ;
		fileName = fileDir.substring(slashIndex, fileDir.length());
	}

	public String getHttpString(){
		return httpString;
	}

	public void setHttpString(String temp){
		httpString = temp;
	}

	public int getCurrentSync() {
		return this.currentSync;
	}

	public void setCurrentSync(int temp) {
		this.currentSync = temp ;
	}

	/**
	 * The three sentence getters return the live lists, so callers that add or clear entries
	 * change the shared state for everyone.
	 */
	public  ArrayList<Sentence> getSentList(){
		return sentList ;
	}
	public  ArrayList<Sentence> getSentCheckList(){
		return sentCheckList ;
	}
	public  ArrayList<Sentence> getReadCheckList(){
		return readCheckList ;
	}

	public void setScreenWidth(int temp){
		screenWidth = temp ;
	}
	public int getScreenWidth(){
		if(screenWidth==0){
		}
		return screenWidth ;
	}

	/**
	 * Reads line by line, drops lines that are exactly empty or a single space, and rejoins the
	 * rest with a newline after each; a read error returns what was gathered so far, and the
	 * finally block closes the stream either way.
	 */
	private String convertStreamToString(InputStream in) throws UnsupportedEncodingException {
		BufferedReader reader = new BufferedReader (new InputStreamReader(in));
		StringBuilder  sb     = new StringBuilder ();

		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.equals("")&&!line.equals(" ")) {
					sb.append (line + "\n");
				}
				// Logs the whole accumulated text after every line, not just the line just read.
				Log.i("sb",sb.toString()) ;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public void setSubtitles(InputStream inOri, InputStream inKr) {
		try {
			InputStreamReader isr   = new InputStreamReader(inOri, "utf-8");
			InputStreamReader isrkr = new InputStreamReader(inKr, "utf-8");
			BufferedReader brTag  = new BufferedReader(isr);
			BufferedReader brTagKr  = new BufferedReader(isrkr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setSubtitles() {
		try {
			// Resolves to fileDir plus '/sync.txt'; a missing file is caught here so the second
			// lookup still runs.
			File              file = new File(fileDir, "sync.txt");
			InputStream       inTag    = new FileInputStream(file);
			InputStreamReader isr      = new InputStreamReader(inTag);
			BufferedReader    brTag    = new BufferedReader(isr);
			try { brTag.close(); } catch (IOException e) { e.printStackTrace(); }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			// fileName already begins with a slash, so with fileDir '/a/b/lesson' this opens
			// '/a/b/lesson/lesson_kr.txt'; a missing file is ignored without a trace.
			File              file = new File(fileDir + fileName + "_kr.txt");
			InputStream       inTag    = new FileInputStream(file);
			InputStreamReader isr      = new InputStreamReader(inTag);
			BufferedReader    brTag    = new BufferedReader(isr);
			try { brTag.close(); } catch (IOException e) { e.printStackTrace(); }
		}catch (FileNotFoundException e) {

		}


	}


	/**
	 * Clears readCheckList first and refills the same list object from the 'info' array, so after
	 * a JSONException it holds only the entries parsed before the failing one. A
	 * NumberFormatException from the numeric string fields is not caught here and reaches the
	 * caller.
	 */
	public void setReadAloudSentence(JSONObject temp) {
		readCheckList.clear();
		try {
			JSONArray jArray = temp.getJSONArray("info");

			for(int i = 0;i<jArray.length();i++){
				JSONObject     sTemp = jArray.getJSONObject(i);
				Sentence       dic   = new Sentence();
				dic.sent = sTemp.getString("sentence")  ;
				dic.sent_kr	= sTemp.getString("translation")  ;
				// sync_start arrives as a string of seconds; multiplying by 1000 and casting to
				// long drops any fraction of a millisecond, so '12.5' becomes 12500. sync always
				// mirrors sync_start.
				dic.sync	= (long)((float)1000*Float.parseFloat(sTemp.getString("sync_start"))) ;
				dic.sync_start  = dic.sync ;
				dic.sync_end	= (long)((float)1000*Float.parseFloat(sTemp.getString("sync_end"))) ;
				dic.num		= sTemp.getInt("num") ;
				// page_num comes as a string and is parsed, while num, select_word and
				// select_word_length are read as JSON ints.
				dic.page_num = Integer.parseInt(sTemp.getString("page_num")) ;
				dic. select_num = sTemp.getInt("select_word") ;
				dic.select_sentence_length = sTemp.getInt("select_word_length") ;
				readCheckList.add(dic);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void setSubtitles(String filesName) {
		try {
			// Builds the same sync.txt path as the no-argument overload, here by string
			// concatenation.
			File              file = new File(fileDir + "/sync.txt");
			InputStream       inTag    = new FileInputStream(file);
			InputStreamReader isr      = new InputStreamReader(inTag);
			BufferedReader    brTag    = new BufferedReader(isr);
			try { brTag.close(); } catch (IOException e) { e.printStackTrace(); }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			File              file = new File(fileDir + fileName + "_kr.txt");
			InputStream       inTag    = new FileInputStream(file);
			InputStreamReader isr      = new InputStreamReader(inTag);
			BufferedReader    brTag    = new BufferedReader(isr);
			try { brTag.close(); } catch (IOException e) { e.printStackTrace(); }
		}catch (FileNotFoundException e) {

		}


	}


	public void JSONParser(JSONObject json) {
		JSONArray syncList;
		try {

			syncList = json.getJSONArray("syncList");
			for (int i = 0; i < syncList.length(); i++) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public JSONObject syncDeserialize(int time, int code) {

		for (int i = 0; i < sentList.size(); i++) {
		}

		return contentJSON;
	}

	/**
	 * Returns -1 when external storage is not mounted, whatever the path; otherwise block size
	 * times block count in bytes, both held as long before multiplying.
	 */
	public long TotalMemory(String path){
		long total = -1;
		if( externalMemoryAvailable() ){

			StatFs stat       = new StatFs(path);
			long   blockSize  = stat.getBlockSize();
			long   totalBlock = stat.getBlockCount();
			total                    = Math.abs( blockSize * totalBlock );
		}
		return total ;
	}

	/**
	 * Unlike TotalMemory and BusyMemory this has no mount check and always queries the path; it
	 * gives the bytes available to the app, as available blocks times block size.
	 */
	public long FreeMemory(String path) {
		StatFs stat       = new StatFs(path);
		long   blockSize  = stat.getBlockSize();
		long   availableBlock = stat.getAvailableBlocks();
		long   free       = Math.abs(blockSize * availableBlock);
		return free;
	}
	/**
	 * Used bytes are total minus available, computed in long: block size 4096 with 1000 blocks,
	 * 250 of them available, gives 4,096,000 - 1,024,000 = 3,072,000. Returns -1 when external
	 * storage is not mounted.
	 */
	public long BusyMemory(String path)
	{
		long memory = -1 ;
		if( externalMemoryAvailable() ){
			StatFs stat       = new StatFs(path);
			long   total     = (long) stat.getBlockSize() * stat.getBlockCount();
			int    available = stat.getAvailableBlocks();
			memory                     = Math.abs(total - (long) stat.getBlockSize()*available) ;
		}
		return memory ;
	}

	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount or removed media counts as unavailable and
	 * the external helpers fall back to -1 or the ERROR string.
	 */
	public boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Neither internal-size method checks the mount state; both pass the raw byte count straight
	 * to formatSize.
	 */
	public String getAvailableInternalMemorySize(String path) {

		StatFs stat             = new StatFs(path);
		long   blockSize        = stat.getBlockSize();
		long   availableBlocks  = stat.getAvailableBlocks();
		return formatSize(availableBlocks * blockSize);

	}

	public String getTotalInternalMemorySize(String path) {

		StatFs stat           = new StatFs(path);
		long   blockSize      = stat.getBlockSize();
		long   totalBlocks    = stat.getBlockCount();
		return formatSize(totalBlocks * blockSize);
	}
	/**
	 * Same used-bytes arithmetic as BusyMemory, but formatted as text, with the ERROR string in
	 * place of -1 when unmounted.
	 */
	public String getBusyExternalMemorySize(String path)
	{
		if( externalMemoryAvailable() ){
			StatFs statFs = new StatFs(path);
			long   total     = (long) statFs.getBlockSize() * statFs.getBlockCount();
			int    available = statFs.getAvailableBlocks();
			return formatSize(total - (long) statFs.getBlockSize()*available);
		}
		return ERROR ;
	}

	public String getAvailableExternalMemorySize(String path) {
		if (externalMemoryAvailable()) {
			StatFs stat           = new StatFs(path);
			long   blockSize      = stat.getBlockSize();
			long   availableBlocks = stat.getAvailableBlocks();
			return formatSize(availableBlocks * blockSize);
		} else {
			return ERROR;
		}
	}
	public String getTotalExternalMemorySize(String path) {
		if (externalMemoryAvailable()) {
			StatFs stat           = new StatFs(path);
			long   blockSize      = stat.getBlockSize();
			long   totalBlocks    = stat.getBlockCount();
			return formatSize(totalBlocks * blockSize);
		} else {
			return ERROR;
		}
	}

	/**
	 * Sums file lengths under path in bytes, recursing into subdirectories. listFiles returns null
	 * for a non-directory or unreadable path, which counts as 0, so a plain file path gives 0
	 * rather than its own length.
	 */
	public long folderMemoryCheck(String path){
		long size = 0 ;

		File dir = new File(path) ;
		File[] childFileList = dir.listFiles();
		if(childFileList == null){
			return size ;
		}
		for (File file : childFileList) {
			if (file.isDirectory()) { //디렉토리이면
				size += folderMemoryCheck(file.getAbsolutePath()); //재귀호출
			}
			else { //파일이면
				size += file.length();
			}
		}
		return size ;
	}

	public String formatSize(long size) {
		long   divider     = 1;
		long   temp;
		String type       = null;
		String fileSize   = "";
		temp                       = Math.abs(size);
		// Nested thresholds pick the largest unit the magnitude reaches: at least 1 GiB uses GB,
		// at least 1 MiB MB, at least 1 KiB KB; below 1024 the divider stays 1 and type stays
		// null. The sign was already dropped by Math.abs.
		if (temp >= 1024) {
			if (temp >= 1024 * 1024) {
				if (temp >= 1024 * 1024 * 1024) {
					// 1024*1024*1024 is 1,073,741,824, still within int range, so this constant
					// does not overflow before being stored as long.
					divider = 1024 * 1024 * 1024;
					type = "GB";
				} else {
					divider = 1024 * 1024;
					type = "MB";
				}
			} else {
				divider = 1024;
				type = "KB";
			}
		}
		// Integer division truncates, so 1,500 bytes shows as 1KB and 5,368,709,120 as 5GB.
		temp /= divider;
		StringBuilder amount;
		amount = new StringBuilder(Long.toString(temp));

		// 금액에 ',' 넣어주기
		int  fromIndex = amount.length() - 3;
		char ch        = ',';
		// Inserts a comma every three digits from the right: '2000' starts at index 1 and becomes
		// '2,000'; for three digits or fewer the loop never runs.
		while (fromIndex > 0) {
			amount.insert(fromIndex, ch);
			fromIndex -= 3;
		}

		fileSize = amount.toString();
		// With type still null, counts under 1024 come back as bare digits such as '800', with no
		// unit.
		if (type != null)
			fileSize += type;

		return fileSize;
	}

	/**
	 * Deletes depth-first, files and subdirectories before the directory itself, since File.delete
	 * only removes an empty directory. The boolean results are discarded, so anything that fails
	 * to delete stays in place with no signal, and a path to a plain file is left alone because
	 * listFiles returns null for it.
	 */
	public void DeleteDirectory(String path){
		File dir = new File(path) ;
		File[] childFileList = dir.listFiles();
		if(childFileList == null){
			return ;
		}
		for (File file : childFileList) {
			if (file.isDirectory()) { //디렉토리면
				DeleteDirectory(file.getAbsolutePath());
			}
			else { //파일이면
				file.delete() ;
			}
		}
		dir.delete() ;
	}
	/**
	 * Removes one file or an empty directory; the boolean from delete is discarded.
	 */
	public void Delete(String path){
		File file = new File(path) ;
		if(file!=null){
			file.delete() ;
		}

	}
}
