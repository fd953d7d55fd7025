/*
 * Fetches, downloads and unpacks course zip packages into the library's file home path.
 * downLoadUtilZip and downLoadUtilZipRead check connectivity, ask the server for a download URL,
 * and build the zip name from APPID, book id and unit id. They then call showDownloadDialog or
 * showDownloadDialogRead, which ask the user to confirm and download the file. A 200 status hands
 * the file to downLoadFileFinish or downLoadFileFinishRead, which unzip it into a folder named
 * after the archive. The unit variant then asks the BaseUnitActivity to load that folder's data;
 * the read variant broadcasts the ReadBook. Instances only hold request settings passed in through
 * the constructors.
 */
package com.nordaza.code.net;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.nordaza.code.activity.BaseUnitActivity;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.QiNiuLoadFileModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.util.ZipUtil;
import com.nordaza.code.widget.UIDialogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载用
 */
public class FileLoadInfo {

	public Map<String, Object> params = new HashMap<String, Object>();

	boolean isShowBar = true;// 是否有弹出框，默认为true

	boolean isResurt = true;// 是否有返回值的接口，默认为true

	String url = "";// 接口路径

	String savePath = "";// 保存路径
    public 
	NetRequest.NetRequestCallback netRequestCallback = null;// 接口返回值

	public Context context = null;

	public String showBarMsg = "数据加载中……";// 弹出自定义

	/**
	 * Leaves isShowBar and isResurt at their default true; an empty showBarMsg keeps the default
	 * loading text.
	 */
	public FileLoadInfo(Context context, String url, String savePath,
			String showBarMsg, NetRequest.NetRequestCallback callback) {
		this.url = url;
		this.savePath = savePath;
		if (!CheckUtil.isEmpty(showBarMsg)) {
			this.showBarMsg = showBarMsg;
		}
		this.context = context;
		this.netRequestCallback = callback;
	}

	/**
	 * Same as the other constructor, but sets both flags explicitly; bol becomes isShowBar and
	 * resurt becomes isResurt.
	 */
	public FileLoadInfo(boolean bol, boolean resurt, String url,
			String savePath, String showBarMsg, Context context,
			NetRequest.NetRequestCallback callback) {
		this.isShowBar = bol;
		this.isResurt = resurt;
		this.url = url;
		this.savePath = savePath;
		if (!CheckUtil.isEmpty(showBarMsg)) {
			this.showBarMsg = showBarMsg;
		}
		this.context = context;
		this.netRequestCallback = callback;
	}

	/**
	 * Closes any open progress bar before showing the confirm dialog. Off Wi-Fi, a warning line is
	 * appended to content. On OK, downUrl is saved to file home path + fileName. Cancel does
	 * nothing.
	 */
	public static void showDownloadDialog(final BaseActivity base,
			String title, String content, final String downUrl,
			final String fileName) {
		boolean isWifiUse = NetworkUtils.isWifiConnected(base);
		UIDialogUtil.getInstance().closeProgressBar(true);
		UIDialogUtil.getInstance().startDefaultDialog(
				base,
				"",
				isWifiUse ? content : (content + "\n未连接WIFI，是否下载!\n"),
				null,
				"下载",
				"取消",
				new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String id1) {
						String httpFileName = downUrl;
						String fileDir = KutingshuoLibrary.getInstance()
								.getFileHomePath() + fileName;

						NetLoading.getInstance().downLoadFile(base,
								httpFileName, fileDir,
								new NetRequest.NetRequestCallback() {
									public void requestSuccess(Exception error,
											int status, String data,
											boolean isCache) {
										// The outcome depends only on status; 200 goes on to
										// unzipping, any other code shows the network-failure
										// dialog.
										if (status == 200) {
											downLoadFileFinish(base, fileName);
										} else {
											BaseActivity
													.dialogNetStatusDialog(
															base,
															"下载失败!\n请检查网络或稍候重试!");
										}
									}
								});
					}

					@Override
					public void clickCancel() {
					}
				});
	}

	/**
	 * Same flow as showDownloadDialog for a FragmentActivity, carrying readBook through to
	 * downLoadFileFinishRead.
	 */
	public static void showDownloadDialogRead(final FragmentActivity base,
			String title, String content, final String downUrl,
			final String fileName, final ReadBook readBook) {
		boolean isWifiUse = NetworkUtils.isWifiConnected(base);
		UIDialogUtil.getInstance().closeProgressBar(true);
		UIDialogUtil.getInstance().startDefaultDialog(
				base,
				"",
				isWifiUse ? content : (content + "\n未连接WIFI，是否下载!\n"),
				null,
				"下载",
				"取消",
				new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String id1) {
						String httpFileName = downUrl;
						String fileDir = KutingshuoLibrary.getInstance()
								.getFileHomePath() + fileName;
						NetLoading.getInstance().downLoadFile(base,
								httpFileName, fileDir,
								new NetRequest.NetRequestCallback() {
									public void requestSuccess(Exception error,
											int status, String data,
											boolean isCache) {
										if (status == 200) {
											downLoadFileFinishRead(base,
													fileName, readBook);
										} else {
											BaseActivity
													.dialogNetStatusDialog(
															base,
															"下载失败\n请检查网络或稍候重试!");
										}
									}
								});
					}

					@Override
					public void clickCancel() {
					}
				});
	}

	/**
	 * The activity must be a BaseUnitActivity; any other type makes the cast throw, which lands in
	 * the catch and shows the unzip-failed toast.
	 */
	public static void downLoadFileFinish(BaseActivity activity, String fileName) {
		try {
			File zipfile = new File(KutingshuoLibrary.getInstance()
					.getFileHomePath() + fileName);
			// If the file is absent, nothing happens and no message is shown.
			if (zipfile.exists()) {
				// Unpacks into a directory named after the archive without its ".zip" suffix, so
				// "x.zip" becomes "x" under the file home path. A name without ".zip" makes
				// substring throw, and the catch below shows the unzip-failed toast.
				ZipUtil.unzip(
						new File(KutingshuoLibrary.getInstance()
								.getFileHomePath() + fileName),
						new File(KutingshuoLibrary.getInstance()
								.getFileHomePath()
								+ fileName.substring(0, fileName
										.indexOf(".zip"))));
				((BaseUnitActivity) activity).getUnitSencentdata(fileName
						.substring(0, fileName.indexOf(".zip")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.toast("解压失败，请重新下载!");
		}

	}

	/**
	 * Unzips the same way as downLoadFileFinish. It then broadcasts the action
	 * "bookstorefragment.msg" with readBook under the extra "msg", so a registered receiver learns
	 * the book is ready.
	 */
	public static void downLoadFileFinishRead(FragmentActivity activity,
			String fileName2, ReadBook readBook) {
		String fileName = fileName2;
		try {
			File zipfile = new File(KutingshuoLibrary.getInstance()
					.getFileHomePath()
					+ fileName);
			if (zipfile.exists()) {
				ZipUtil.unzip(new File(KutingshuoLibrary.getInstance()
						.getFileHomePath()
						+ fileName), new File(
						KutingshuoLibrary.getInstance().getFileHomePath()
								+ fileName.substring(0, fileName
										.indexOf(".zip"))));
				Intent intent_msg = new Intent("bookstorefragment.msg");
				intent_msg.putExtra("msg", readBook);
				activity.sendBroadcast(intent_msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.toast("解压失败，请重新下载!");
		}

	}

	/**
	 * Takes a full path, not a name, and extracts into the home path under the file's own name
	 * minus ".zip". For example, "/a/b/x.zip" goes to home + "x". Failures are only logged, with
	 * no toast.
	 */
	public static void downLoadFileFinishBack(BaseActivity activity,
			String fileName) {
		try {
			File zipfile = new File(fileName);
			if (zipfile.exists()) {

				ZipUtil.unzip(
						new File(fileName),
						new File(KutingshuoLibrary.getInstance()
								.getFileHomePath()
								+ zipfile.getName().substring(0, zipfile.getName()
										.indexOf(".zip"))));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes depth-first because File.delete does not remove a non-empty directory. listFiles
	 * returns null for a plain file, which ends the recursion. Delete results are not checked.
	 */
	private static void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	/**
	 * 检查网络状态
	 * 
	 * @param context
	 * @return 是否有网络
	 */
	public static boolean isContentStatus(Context context) {
		// Counts as online when any one of the three checks reports a connection.
		return NetworkUtils.isConnectNetwork(context)
				|| NetworkUtils.isWifiConnected(context)
				|| NetworkUtils.isWap(context);
	}

	public static void downLoadUtilZip(final BaseActivity context,
			int chooseItem, final String unitId, final String bookid,
			final String name) {

		if (!isContentStatus(context)) {
			BaseActivity.dialogNetStatusDialog(context, "没有网络哦,\n快把网络打开吧!");
		} else {

			// Asks for the unit's download URL; the reply arrives in requestSuccess with the HTTP
			// status and raw body.
			NetLoading.getInstance().getZipDownloadUrl(context, unitId, "1",
					new NetRequest.NetRequestCallback() {

						@Override
						public void requestSuccess(Exception error, int status,
								String data, boolean isCache) {
							try {
								// The body is parsed only after a 200 status. A body that does
								// not parse ends in the catch, which tells the user.
								if (status == 200) {
									QiNiuLoadFileModel downloadQiNiuModel = ModelParser
											.parseModel(data,
													QiNiuLoadFileModel.class);
									// An empty URL shows the no-address toast. A null data object
									// throws instead, and the catch shows the same toast.
									if (CheckUtil
											.isEmpty(downloadQiNiuModel.data.url)) {
										ToastUtil.toast("无法获取下载地址！");

									} else {
										if (!CheckUtil
												.isEmpty(downloadQiNiuModel)) {
											// With APPID "A", bookid "7" and unitId "3" this
											// yields "curriculum_A_book_7_unit_3.zip". A
											// PracticeUnitActivity gets
											// "curriculum_A_book_7_exercise_unit_3.zip".
											String fileNamePre = "curriculum_"
													+ DomainSwitch.instance().APPID
													+ "_book_" + bookid
													+ "_unit_" + unitId
													+ ".zip";
											if (context instanceof PracticeUnitActivity) {
												fileNamePre = "curriculum_"
														+ DomainSwitch
																.instance().APPID
														+ "_book_"
														+ bookid
														+ "_exercise_unit_"
														+ unitId + ".zip";
											}

											showDownloadDialog(context, "",
													"内容未下载哦!",
													downloadQiNiuModel.data.url,
													fileNamePre);
										}
									}

								} else {
									BaseActivity
											.dialogNetStatusDialog(context,
													"下载失败\n请检查网络或稍候重试!");
								}

							} catch (Exception e) {
								ToastUtil.toast("无法获取下载地址！");
							}
						}
					});
		}
	}

	/**
	 * Requests the URL by logged-in user id and bookid; the user id falls back to "" when none is
	 * stored. unitId is used only to build the file name.
	 */
	public static void downLoadUtilZipRead(final FragmentActivity context,
			final String unitId, final String bookid, final String name,
			final ReadBook readBook) {

		if (!isContentStatus(context)) {
			BaseActivity.dialogNetStatusDialog(context, "没有网络哦,\n快把网络打开吧!");
		} else {
			String user = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
			NetLoading.getInstance().getZipDownloadUrlRead(context, user,
					bookid, "1", new NetRequest.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception error, int status,
								String data, boolean isCache) {
							try {
								if (status == 200) {
									QiNiuLoadFileModel downloadQiNiuModel = ModelParser
											.parseModel(data,
													QiNiuLoadFileModel.class);
									if (CheckUtil
											.isEmpty(downloadQiNiuModel.data.url)) {
										ToastUtil.toast("无法获取下载地址！");
									} else {
										if (!CheckUtil
												.isEmpty(downloadQiNiuModel)) {
											String fileNamePre = "curriculum_"
													+ DomainSwitch.instance().APPID
													+ "_book_" + bookid
													+ "_unit_" + unitId
													+ ".zip";
											// Before the dialog, removes any earlier zip and its
											// extracted folder. After a download, only the new
											// package's files remain under that name.
											File f = new File(KutingshuoLibrary.getInstance()
													.getFileHomePath() + fileNamePre);
											if (f.exists()) {
												f.delete();
											}
											File f2 = new File(KutingshuoLibrary.getInstance()
													.getFileHomePath()
													+ fileNamePre.substring(0,
															fileNamePre
																	.indexOf(".zip")));
											if (f2.exists()) {
												deleteRecursive(f2);
											}
											showDownloadDialogRead(context, "",
													"内容未下载哦!",
													downloadQiNiuModel.data.url,
													fileNamePre, readBook);
										}
									}

								} else {
									BaseActivity
											.dialogNetStatusDialog(context,
													"下载失败\n请检查网络或稍候重试!");
								}
							} catch (Exception e) {
								ToastUtil.toast("无法获取下载地址！");
							}
						}
					});
		}
	}

}
