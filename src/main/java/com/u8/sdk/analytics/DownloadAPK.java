/*
 * Downloads an update APK from a given URL to external storage, shows percentage progress in a
 * ProgressBarDialog, and installs the file only if its signing certificates match the running
 * app's. start creates the target file and runs DownloadTask. The task's background loop sends
 * integer percentages to ProBarHandler, which writes them into the dialog. onPostExecute then
 * either launches the installer or shows a blocking failure alert. The connections and streams are
 * kept in fields so StopDownloadListener can close them from another thread when the user cancels.
 * Every exit path, whether install, failure or cancel, finishes the activity and calls
 * System.exit.
 */
package com.u8.sdk.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.u8.sdk.U8SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

class DownloadAPK{

	private Activity activity;
	private File file;
	private ProgressBarDialog pbDialog;
	private ProBarHandler handler;
	private String packagePath;
	private HttpURLConnection httpURLConnection;
	private HttpsURLConnection httpsURLConnection;
	private InputStream inputStream;
	private FileOutputStream fileOutputStream;

	DownloadAPK(Activity activity, String packagePath){
		this.activity = activity;
		this.packagePath = packagePath;
		// The Handler is built here, so it posts progress to the looper of the thread that
		// constructs this object.
		this.handler = new ProBarHandler(this);
		this.pbDialog = new ProgressBarDialog(activity);
		// Must be set before the dialog is first shown, because ProgressBarDialog reads the
		// listener in onCreate.
		pbDialog.setStopListener(new StopDownloadListener());
	}
	
	void start(){
		
		file = makeApkFile(packagePath);
		// null means the file could not be created. The user is then offered only an alert whose
		// button closes the app.
		if(file == null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setMessage("创建下载失败，请卸载之后重新安装！");
			alert.setTitle("提示");
			alert.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					U8SDK.getInstance().getContext().finish();
					System.exit(0);
				}
			});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
			alertDialog.setCancelable(false);
			return;
		}

		new DownloadTask().execute();
		// show() runs the dialog's onCreate, which creates progressView, so the text can only be
		// set after this call.
		pbDialog.show();
		pbDialog.progressView.setText("0%");

	}
	
	
	@SuppressLint("DefaultLocale")
	private class DownloadTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				URL url = new URL(packagePath);
				// The https and http branches are identical except for the connection type. Each
				// is assigned to its own field so the stop listener can disconnect whichever one
				// is in use.
				if(url.getProtocol().toLowerCase().equals("https")){
					httpsURLConnection = (HttpsURLConnection) url.openConnection();
				    httpsURLConnection.setConnectTimeout(5*1000);
				    httpsURLConnection.setRequestMethod("GET");
				    int responseCode = httpsURLConnection.getResponseCode();
				    // Any status other than 200 skips the download and falls through to return
				    // false.
				    if(responseCode == HttpURLConnection.HTTP_OK){
				    	inputStream = httpsURLConnection.getInputStream();
						fileOutputStream = new FileOutputStream(file);
						byte [] buffer = new byte[1024];
						int length = 0;
						float total = 0;
						while((length = inputStream.read(buffer)) != -1){
							fileOutputStream.write(buffer, 0, length);
							total += length;
							// Progress is a share of the content length. For example, after 512000
							// of 1024000 bytes it is 50, which is shown as "50%". When the length
							// is unknown, getContentLength returns -1 and no progress messages are
							// sent.
							if (httpsURLConnection.getContentLength() > 0) {// 没有长度（分块传输）时不知道进度
								float pro = (total / httpsURLConnection.getContentLength()) * 100;
								Message m = new Message();
								m.obj = (int) pro;
								handler.sendMessage(m);
							}
						}
						
						httpsURLConnection.disconnect();
						inputStream.close();
						fileOutputStream.close();

						// Even a complete download counts as a failure unless its signatures match
						// those of the installed app.
						return hasSameSignature(file);
				    }
				}else{
					httpURLConnection = (HttpURLConnection) url.openConnection();
				    httpURLConnection.setConnectTimeout(5*1000);
				    httpURLConnection.setRequestMethod("GET");
				    int responseCode = httpURLConnection.getResponseCode();
				    if(responseCode == HttpURLConnection.HTTP_OK){

				    	inputStream = httpURLConnection.getInputStream();
						fileOutputStream = new FileOutputStream(file);
						byte [] buffer = new byte[1024];
						int len = 0;
						float total = 0;
						while((len = inputStream.read(buffer)) != -1){
							fileOutputStream.write(buffer, 0, len);
							total += len;
							if (httpURLConnection.getContentLength() > 0) {// 没有长度（分块传输）时不知道进度
								float pro = (total / httpURLConnection.getContentLength()) * 100;
								Message m = new Message();
								m.obj = (int) pro;
								handler.sendMessage(m);
							}
						}
						
						httpURLConnection.disconnect();
						inputStream.close();
						fileOutputStream.close();
						return hasSameSignature(file);
				    }
				}
			   
			    return false;
			} 
			catch (Exception e) {
				e.printStackTrace();
				try {// 下载中出错时关闭流
					// Either stream may still be null if the error happened before it was opened.
					if (fileOutputStream != null)
						fileOutputStream.close();
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the progress dialog is closed before the installer is started.
			if(result){
				pbDialog.cancel();
				pbDialog.dismiss();
				installApk();
			}else{
				// Shows the same blocking alert as a failed file creation in start.
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setMessage("创建下载失败，请卸载之后重新安装！");
				alert.setTitle("提示");
				alert.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						U8SDK.getInstance().getContext().finish();
						System.exit(0);
					}
				});
				AlertDialog alertDialog = alert.create();
				alertDialog.show();
				alertDialog.setCancelable(false);
				return;
			}
			
		}
		
	}
	
	private void installApk(){
		// Opens the downloaded file with the package-archive MIME type so the system installer
		// handles it. The app then finishes and exits.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
		System.exit(0);
	
	}
	
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Returns false if either package's info or certificate array is unavailable, or if
			// the archive has no certificates.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null) {
				return false;
			}
			// Comparing sets ignores order and duplicates, so the result is true only when both
			// sides hold exactly the same certificates.
			Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
			Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installed.signatures));
			return archiveSigs.equals(installedSigs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private File makeApkFile(String packagePath) {
		
		// The file name is the text after the last "/". For example, "a/b/game.apk" gives
		// "game.apk", saved at the root of external storage.
		String fileName = packagePath.substring(packagePath.lastIndexOf("/") + 1, packagePath.length());
		File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);
		
		if(!apkFile.exists()){
			try {
				boolean result = apkFile.createNewFile();
				if(result){
					return apkFile;
				}else{
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			// An existing file is reused; FileOutputStream later truncates it before writing.
			return apkFile;
		}
		return null;
	}

	private class StopDownloadListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Disconnecting and closing run on a separate thread, away from the UI thread. Any
			// exception while closing is printed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(httpsURLConnection != null)
						httpsURLConnection.disconnect();

					if(httpURLConnection != null)
						httpURLConnection.disconnect();

					try {
						inputStream.close();
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			// The app finishes and exits immediately, without waiting for that thread.
			activity.finish();
			System.exit(0);
		}
	}

	private static class ProBarHandler extends Handler {
		private DownloadAPK apk;
		private ProBarHandler(DownloadAPK apk){
			this.apk = apk;
		}
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the integer percentage sent by the download loop.
			apk.pbDialog.progressView.setText(String.valueOf(msg.obj) + "%");
		}
		
	}
		
		
}
