/*
 * Checks a server for a newer build of the app, then downloads and installs it. checkUpdate
 * fetches a JSON array from m_url, reads the new version code, name, file and notes from its first
 * element, and shows a dialog only when that code is higher than the installed versionCode. If the
 * user accepts, the file is downloaded to external storage on a worker thread. prepareInstall then
 * posts to _handler, which closes the progress dialog and starts the package installer on the
 * Handler's thread. showUpdate, downloadAPK and installAPK must all work out the same file name
 * from m_apkName.
 */
package org.dordevik;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class THAutoUpdate {
	/**
	 * Taken from the server's "apkname": either a name relative to the folder of m_url or a full
	 * http: or https: link.
	 */
	private String m_apkName;
	private String m_strNewVerName = "";
	private String m_newFeature = "";
	/**
	 * Stays -1 until a server read succeeds, so it can never exceed a real versionCode before
	 * then.
	 */
	private int m_nNewVerCode = -1;
	private Context m_ctx;
	private String m_url;
	private String m_apkPackage;
	
	public THAutoUpdate(Context ctx,String url)
    {
		m_ctx = ctx;
		m_url = url;
		m_apkPackage = ctx.getApplicationInfo().packageName;
    }
	
	public void checkUpdate() {
		// Short-circuits: if the read fails, no version comparison is made and nothing is shown;
		// an equal or lower server code also shows nothing.
		if (readJsonFromServer() && m_nNewVerCode > getLocalPackageInfo().versionCode){
				showUpdate();
		}
	}
	
	/**
	 * Expects a JSON array whose first element has the string fields verCode, verName, apkname and
	 * text. Any failure (a timeout of 3000 ms to connect or 2000 ms to read, a bad JSON array, a
	 * missing field or a non-numeric verCode) returns false, so a partly filled state is never
	 * shown.
	 */
	private boolean readJsonFromServer()
	{
		try{
			URL url = new URL(m_url);
			 // 打开url连接
		    HttpURLConnection httpConnect = (HttpURLConnection) url.openConnection();
		    httpConnect.setDoInput(true); // 使用 URL 连接进行输入
		    httpConnect.setDoOutput(false);// 不输出，保持 GET 请求
		    httpConnect.setRequestMethod("GET");
		    httpConnect.setConnectTimeout(3000);
		    httpConnect.setReadTimeout(2000);
		    httpConnect.connect();
		    InputStreamReader reader = new InputStreamReader(httpConnect.getInputStream());
		    BufferedReader bReader = new BufferedReader(reader);
		    StringBuffer json = new StringBuffer();
		    while(true){
		    	String _line = bReader.readLine();
		    	if(_line == null){
		    		break;
		    	}
		    	json.append(_line);
		    }
		    bReader.close();
		    httpConnect.disconnect();
		    JSONArray jsonarr= new JSONArray(json.toString());
		    JSONObject jsonObj = jsonarr.getJSONObject(0);
		    m_nNewVerCode = Integer.parseInt(jsonObj.getString("verCode"));
		    m_strNewVerName = jsonObj.getString("verName");
		    m_apkName = jsonObj.getString("apkname");
		    m_newFeature = jsonObj.getString("text");
		    return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private PackageInfo getLocalPackageInfo() {
		PackageInfo info = null;
		try {
			info = m_ctx.getPackageManager().getPackageInfo(m_apkPackage, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	private void showNoUpdate() {
		PackageInfo info = getLocalPackageInfo();
		int verCode = info.versionCode;
		String verName = info.versionName;
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append("\n已是最新版本，无需更新");
		Dialog dialog = new AlertDialog.Builder(m_ctx).setTitle("软件更新").setMessage(sb.toString())
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.create();
		dialog.show();
	}
	
	private void showUpdate() {
		PackageInfo info = getLocalPackageInfo();
		int verCode = info.versionCode;
		String verName = info.versionName;
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append("  Code:");
		sb.append(verCode);
		sb.append("\n发现版本：");
		sb.append(m_strNewVerName);
		sb.append("  Code:");
		sb.append(m_nNewVerCode);
		if (m_newFeature != null) {
			sb.append("\n新功能:");
			sb.append(m_newFeature);
		}
		sb.append("\n是否立即更新?(建议在wifi环境下更新)");
		
		Dialog dialog = new AlertDialog.Builder(m_ctx)
			.setTitle("软件更新")
			.setMessage(sb.toString())
			.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				// pd must be created here, before downloadAPK, which shows it and cancels it
				// later.
				public void onClick(DialogInterface dialog, int which) {
					pd = new ProgressDialog(m_ctx);
					pd.setTitle("正在下载");
					pd.setMessage("请稍等...");
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					String strPath = m_url;
					int nFind = strPath.lastIndexOf('/');
					strPath = strPath.substring(0, nFind);
					strPath = strPath+"/";
					strPath += m_apkName;
					if(m_apkName.startsWith("http:") || m_apkName.startsWith("https:")){
						strPath = m_apkName;
					}
					downloadAPK(strPath);
				}
			})
			.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.create();
		dialog.show();
	}
	
	private ProgressDialog pd;
	/**
	 * 下载apk文件
	 * 
	 * @param url
	 */
	private void downloadAPK(final String url) {

		File fSDCard = Environment.getExternalStorageDirectory();
		// If external storage cannot be written, an error dialog is shown and no download starts.
		if (!fSDCard.canWrite()) {
			Dialog dialog = new AlertDialog.Builder(m_ctx)
				.setTitle("软件更新")
				.setMessage("SDCard无法写入或者不存在！\n更新失败！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create();
			dialog.show();
		}
		else{
			pd.show();
			new Thread() {
				public void run() {
					try {
						HttpClient client = new DefaultHttpClient();
						HttpGet get = new HttpGet(url);
						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						String fname = m_apkName;
						int n = fname.lastIndexOf('/');
						if(n>=0){
							fname = fname.substring(n+1);
						}
						FileOutputStream fileOutputStream = null;
						if (is != null) {
							File file = new File(Environment.getExternalStorageDirectory(), fname);
							fileOutputStream = new FileOutputStream(file);

							// Copies the body in chunks of up to 1024 bytes until read returns -1.
							byte[] b = new byte[1024];
							int charb = -1;
							while ((charb = is.read(b)) != -1) {
								fileOutputStream.write(b, 0, charb);
							}
							is.close();
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						prepareInstall();
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure in the request or while writing closes the progress dialog
						// and skips the install step.
						pd.cancel();
					}
				}
			}.start();
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs THAutoUpdate, so the install intent starts
	 * from that thread instead of from the download thread.
	 */
	Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			installAPK();
		}
	};
	/**
	 * Runs a short thread whose only job is to post an empty message to _handler.
	 */
	public void prepareInstall()
	{
		new Thread()
		{
			public void run() {
				Message message = _handler.obtainMessage();

				_handler.sendMessage(message);
			}
		}.start();
	}

	
	/**
	 * 安装一个apk文件
	 */
	private void installAPK() {
		String fname = m_apkName;
		int n = fname.lastIndexOf('/');
		if(n>=0){
			fname = fname.substring(n+1);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fname)),
				"application/vnd.android.package-archive");
		m_ctx.startActivity(intent);
	}
}
