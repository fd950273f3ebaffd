/*
 * Checks the installed build version and downloads newer files, reporting progress through
 * UpdateCallback. The constructor reads the local ver.dat through Utils. update() calls
 * onUpdateStart and onUpdate(1), downloads only when Utils.compVersion() is true, and on full
 * success moves temporary files into the build folder, rewrites ver.dat with
 * GameActivity.serverVer and refreshes JS information. It always ends with onUpdate(100) and
 * onUpdateFinish. isClear tells the caller whether the bundled build must be copied out.
 */
package com.valvoro.webgame;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class Update {
	
	public static final boolean DEBUG = false;
	public static final String LOG_TAG = "Update";
	
	private Context mContext = null;
	private ArrayList<String> updateFiles = new ArrayList<String>();
	public static int updated = 0;
	public interface UpdateCallback{
		public void onUpdateStart();
		public void onUpdate(int step);
		public void onUpdateFinish();
	}
	/**
	 * update() and updateToNext() call the callback without a null check, so it has to be set
	 * before either runs.
	 */
	public UpdateCallback mCallback = null;
	
	public Update(Context ctx, UpdateCallback callback){
		mContext = ctx;
		mCallback = callback;
		Utils.getLocalVersion("/data/data/com.caltarix.ru/files/build/ver.dat");
	}
	
	public boolean update()
	{
		boolean updateResult = false;
		mCallback.onUpdateStart();
		mCallback.onUpdate(1);
		// If compVersion() is false, nothing is downloaded and the result stays false, but the
		// progress callbacks still finish.
		if(Utils.compVersion())
		{
			if(updateToNext())
			{
				// Files are moved and the version file is rewritten only after updateToNext()
				// succeeds, so a failed download leaves the installed build and version as they
				// were.
				Utils.cutTempToBuild();
				Utils.updateVersionFile("/data/data/com.caltarix.ru/files/build/ver.dat", GameActivity.serverVer);
				Utils.updateJsInfomation();
				updateResult = true;
			}
		}
		mCallback.onUpdate(100);
		mCallback.onUpdateFinish();
		return updateResult;
	}
	
	/**
	 * Returns true when the local version file is missing, or when the first comma-separated field
	 * of the bundled build/ver.dat is greater than GameActivity.localVer. For example, an asset
	 * value of "5,…" against a localVer of 3 gives true. On any read or parse error apkVer stays
	 * 0, which only gives true if localVer is negative.
	 */
	public boolean isClear(String pathLocalVer){
		boolean needCopy = false;
		
		File file = new File(pathLocalVer);
		if(file.exists()){
			Utils.getLocalVersion(pathLocalVer);
			int apkVer = 0;
			try {
				AssetManager am = mContext.getResources().getAssets();
				InputStream is = am.open("build/ver.dat");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int ch;
				while ((ch = is.read()) != -1) {
					baos.write(ch);
				}
				byte[] buff = baos.toByteArray();
				baos.close();        
				is.close();

			    String [] vers = (new String(buff, "UTF-8")).split(",");
				apkVer = Integer.parseInt(vers[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(apkVer > GameActivity.localVer){
				needCopy = true;
			}
		}
		else{
			needCopy = true;
		}
		return needCopy;
	}
		
	public boolean updateToNext()
	{
		boolean updateResult = false;
		Map<URL, File> fileList = Utils.getMD5FileList();
		int cnt = 0;
		int max = fileList.size();
		for (Map.Entry<URL, File> entity : fileList.entrySet()) {
			// The loop stops at the first failed download, so updateResult stays true only when
			// every file succeeded.
			updateResult = Utils.downloadFile(entity.getKey(), entity.getValue(), false);
			if (!updateResult)
			{
				Log.e(LOG_TAG, "Fail to update to Version.");
				break;
			}
			cnt++;
			// Progress is a whole-number percentage that never reports 0. For 3 files, the first
			// step is 1*100/3 = 33; for 200 files, 1*100/200 = 0 becomes 1. An empty list never
			// enters the loop, so max is never used as a zero divisor.
			int step = cnt*100/max==0?1:cnt*100/max;
			mCallback.onUpdate(step);
		}
		if (updateResult){
			Utils.saveStage();
		}
		// An empty file list counts as success, but saveStage() was skipped above because
		// updateResult was still false at that point.
		if(max == 0){
			updateResult = true;
		}
		return updateResult;
	}
	
	public void clearUpdateFiles()
	{
		updateFiles.clear();
	}
}
