/*
 * Hosts the native game. A FrameLayout holds a startup background, and later any video or web view
 * the game asks for, while a PlatformSDK instance carries login, payment and role reporting. The
 * game reaches this activity through the static gameActivity field and JniHelper. Methods that
 * touch views or the SDK post their work with runOnUiThread, so they may be called from any
 * thread. State is shared with JniHelper through its static fields, such as the resource path set
 * in onCreate and the running version, and lifecycle callbacks are forwarded to both the SDK and
 * JniHelper.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bravitor.util.DeviceUtils;
import com.bravitor.util.PackageUtils;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.R;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.permission.PermissionsControl;
import com.zalrilin.qile.receiver.AlarmReceiver;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 游戏主Activity：原生游戏通过JniHelper调用这里的方法
 */
public class GameActivity extends Activity {

	private static final String TAG = "GameActivity";
	/**
	 * Set in onCreate and never cleared here, so it keeps pointing at the most recently created
	 * activity.
	 */
	public static GameActivity gameActivity;
	/**
	 * Created in onCreate; every method that forwards to the SDK relies on it being set, and
	 * userSDK reports whether it is.
	 */
	private AbsPlatformSDK sdk;
	private FrameLayout mFrameLayout;
	private View mBackgroundView;
	private WebView mWebView;
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameActivity = this;
		// Must be set before anything reads getDiffResourcePath; the downloaded surplus pack
		// unpacks into this folder.
		JniHelper.static_downloadResourcePath = getFilesDir().getAbsolutePath() + "/diff/";

		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
		// Passing the layout with attach false gives the view FrameLayout params without adding
		// it; addView follows, and gameStartFinish removes it.
		mBackgroundView = getLayoutInflater().inflate(R.layout.twzw_background, mFrameLayout, false);
		mFrameLayout.addView(mBackgroundView);

		sdk = new PlatformSDK();
		// The SDK's creation hook runs before init; the init listener only logs and shows a toast,
		// and nothing here waits for it.
		sdk.onCreat();
		sdk.init(new InitListener() {
			@Override
			public void initSuccess() {
				LogUtil.i(TAG, "SDK初始化成功");
				MakeText.toast(GameActivity.this, getString(R.string.init_success));
			}
		});
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		AlarmReceiver.registAlarmReceiver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume();
		// The game hears about foreground and background after the SDK does, in both onResume and
		// onPause.
		JniHelper.applicationWillEnterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause();
		JniHelper.applicationDidEnterBackground();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onDestroy();
		AlarmReceiver.destoryRegisterReceiver(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PermissionsControl ignores request codes other than its own, so other results pass
		// through harmlessly.
		PermissionsControl.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Returns true when the SDK offers its own exit view, which then opens on the UI thread; false
	 * means nothing was shown.
	 */
	public boolean showExitGameAlert() {
		if (sdk.showPlatformExit()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdk.showPlatformExitView();
				}
			});
			return true;
		}
		return false;
	}

	/** 下载剩余资源包，解压到热更新目录后通知游戏重新读取配置 */
	public void DownloadSurplusPack() {
		// Runs on the shared cached pool because both the download and the unzip block.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				File zip = new File(getCacheDir(), "surplus.zip");
				try {
					download(HttpURL.SURPLUS_PACK_URL, zip);
					unzip(zip, new File(getDiffResourcePath()));
					// The zip is deleted on success and on failure alike, so no partial download
					// stays in the cache.
					zip.delete();
					LogUtil.i(TAG, "剩余资源包解压完成");
					// reloadConfig runs only after every entry is written; any IOException skips
					// it and shows a toast instead.
					JniHelper.reloadConfig();
				} catch (IOException e) {
					zip.delete();
					LogUtil.i(TAG, "剩余资源包下载或解压失败: " + e);
					MakeText.toast(GameActivity.this, getString(R.string.unzip_error_unzipfile_fail));
				}
			}
		});
	}

	/**
	 * Accepts only a 200 reply; any other status becomes an IOException carrying the code, which
	 * DownloadSurplusPack reports. IOUtil.copy closes both the response stream and the file.
	 */
	private void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("下载失败 code = " + conn.getResponseCode());
			}
			IOUtil.copy(conn.getInputStream(), new FileOutputStream(file));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Each entry name is resolved against dir, so res/a.png lands in dir/res/a.png. Directory
	 * entries are created, and file entries get their parent folders first, because a zip need not
	 * list a folder before its files.
	 */
	private void unzip(File zip, File dir) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					// copy closes the entry stream and the file; the ZipFile itself is closed
					// once, after the loop.
					IOUtil.copy(zipFile.getInputStream(entry), new FileOutputStream(file));
				}
			}
		} finally {
			zipFile.close();
		}
	}

	/**
	 * Shares plain text: the description and link joined by a space, with the title as subject and
	 * as chooser title. shareGameCallback fires as soon as the chooser starts, whether or not
	 * anything is sent.
	 */
	public void shareGame(String gameID, String title, String desctription, String shareURL, String imageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, desctription + " " + shareURL);
		startActivity(Intent.createChooser(intent, title));
		JniHelper.shareGameCallback();
	}

	/** 小米登录不需要服务器地址，与PlatformLogin一样发起登录 */
	public void PlatformLoginServer(String url) {
		LogUtil.i(TAG, "PlatformLoginServer url = " + url);
		PlatformLogin(false);
	}

	/**
	 * Login goes through the UI thread; getHD reaches the SDK unchanged.
	 */
	public void PlatformLogin(final boolean getHD) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.login(getHD);
			}
		});
	}

	/**
	 * The role id and name come from the game. The creation time is stamped in Unix seconds only
	 * on the first call (a clock of 5123 ms gives "5"), and later renames keep it. Code 22 is
	 * reported after the fields are set.
	 */
	public void PlatformUpdateNickName(int player_id, String player_name) {
		sdk.m_roleId = "" + player_id;
		sdk.m_roleName = player_name;
		if (IsEmtry.isEmtry(sdk.m_roleCreateTime)) {
			sdk.m_roleCreateTime = "" + System.currentTimeMillis() / 1000;
		}
		uploadGameData(22);
	}

	public void PlatformLevelUp(int level) {
		sdk.m_roleLevel = "" + level;
		uploadGameData(33);
	}

	/**
	 * The which codes sent from here are 11 after game params, 22 after a name update and 33 after
	 * a level-up, and AbsPlatformSDK sends 55 after payment. The upload runs on the UI thread
	 * after the fields have been set.
	 */
	private void uploadGameData(final int which) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.uploadGameData(which);
			}
		});
	}

	public void PlatformRechargeResult(boolean success, String pay_key) {
		MakeText.toast(this, (success ? "充值成功：" : "充值失败：") + pay_key);
	}

	public void rechargeResultCallback(int state, String desc, int resId) {
		LogUtil.i(TAG, "rechargeResultCallback state = " + state + " ,resId = " + resId);
		MakeText.toast(this, desc);
	}

	/**
	 * True once onCreate has created the SDK.
	 */
	public boolean userSDK() {
		return sdk != null;
	}

	/**
	 * These login values are "" before login and again after clearPlatformLoginInfo.
	 */
	public String getToken() {
		return sdk.sdkToken;
	}

	public String getOpenID() {
		return sdk.sdkOpenid;
	}

	public String getTimeStamp() {
		return sdk.sdkTimeStamp;
	}

	public void PlatformExitGame() {
		finish();
		// finish alone would leave the process running; System.exit ends it at once, so onDestroy
		// may not run.
		System.exit(0);
	}

	public void rechargeFixedGem(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.recharge(data);
			}
		});
	}

	/**
	 * "12" sets the running version to 12; a value that is not a whole number is logged and leaves
	 * it unchanged.
	 */
	public void updateVersion(String version) {
		try {
			JniHelper.static_runningVersion = Integer.parseInt(version);
		} catch (NumberFormatException e) {
			LogUtil.i(TAG, "版本号不是整数: " + version);
		}
	}

	public int getCurrentVersionCode() {
		return JniHelper.static_runningVersion;
	}

	public int getPlatformVersionCode() {
		// A version code string that is not numeric throws NumberFormatException to the caller.
		return Integer.parseInt(PackageUtils.getVersionCode(this));
	}

	public String getPlatformVersionName() {
		return PackageUtils.getVersionName(this);
	}

	public String GetDeviceMac() {
		return DeviceUtils.getMacAddress(this);
	}

	public boolean isNetworkAvailable() {
		// Any connected active network counts, not only Wi-Fi; isWifiAvailable checks for the
		// "WIFI" type.
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiAvailable() {
		return "WIFI".equals(DeviceUtils.getNetworkType(this));
	}

	public String getDiffResourcePath() {
		return JniHelper.static_downloadResourcePath;
	}

	/**
	 * Resets to "", the same values as before login, so getToken, getOpenID and getTimeStamp
	 * return "" afterwards.
	 */
	public void clearPlatformLoginInfo() {
		sdk.sdkOpenid = "";
		sdk.sdkToken = "";
		sdk.sdkTimeStamp = "";
	}

	public void changeAccount() {
		// Local login state is cleared before the game goes back to login, so the login screen
		// finds no token.
		clearPlatformLoginInfo();
		JniHelper.returnLogin();
	}

	/**
	 * Shows the text in a dialog that back and outside touches cannot close; its only button exits
	 * the process.
	 */
	public void KOTCrash(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(GameActivity.this).setTitle(R.string.basekot_kotcrash_title).setMessage(data)
						.setCancelable(false).setPositiveButton(R.string.basekot_kotcrash_bt, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PlatformExitGame();
							}
						}).show();
			}
		});
	}

	public void gameGC() {
		// Only a request to the runtime; a collection is not guaranteed.
		System.gc();
	}

	/** 全屏播放视频：播放结束、点击或出错时移除并回调游戏 */
	public void playVideo(final String path) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mVideoView = new VideoView(GameActivity.this);
				mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						removeVideoView();
					}
				});
				mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						removeVideoView();
						// Returning true marks the error as handled, so the completion listener is
						// not called as well; removal happens here instead.
						return true;
					}
				});
				mVideoView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							removeVideoView();
						}
						// Every touch is consumed, so the video ends on release and nothing
						// reaches the views below.
						return true;
					}
				});
				mFrameLayout.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				mVideoView.setVideoPath(path);
				mVideoView.start();
			}
		});
	}

	/**
	 * The null check makes removal run once. Completion, error and touch may each call it, but
	 * only the first stops playback, detaches the view and tells the game.
	 */
	private void removeVideoView() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mFrameLayout.removeView(mVideoView);
			mVideoView = null;
			JniHelper.playVideoCallback();
		}
	}

	/**
	 * Replaces any earlier web view, then places the new one at x,y with the given pixel size and
	 * loads htmlData as UTF-8 HTML.
	 */
	public void openWebView(final String htmlData, final int x, final int y, final int width, final int height) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeWebViewNow();
				mWebView = new WebView(GameActivity.this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
				params.leftMargin = x;
				params.topMargin = y;
				mFrameLayout.addView(mWebView, params);
				mWebView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
			}
		});
	}

	public void removeWebView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeWebViewNow();
			}
		});
	}

	/**
	 * Called only on the UI thread; the view is detached from the layout before destroy releases
	 * it.
	 */
	private void removeWebViewNow() {
		if (mWebView != null) {
			mFrameLayout.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
	}

	public void openURL(String url) {
		// The URL goes to whatever app handles ACTION_VIEW; with none installed, startActivity
		// throws ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void gameStartFinish() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removes the startup background once; later calls find it null and do nothing.
				if (mBackgroundView != null) {
					mFrameLayout.removeView(mBackgroundView);
					mBackgroundView = null;
				}
			}
		});
	}

	public String getApplicationName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	/**
	 * Only PARAMS_KEY_GAME is handled: its JSON goes into the SDK fields and code 11 is reported.
	 * Any other method is logged, and the result is always "".
	 */
	public String cppCallOther(String method, String param) {
		if (JniHelper.PARAMS_KEY_GAME.equals(method)) {
			sdk.setGameParams(param);
			uploadGameData(11);
		} else {
			LogUtil.i(TAG, "cppCallOther未知方法: " + method);
		}
		return "";
	}

	public void openSDKFacebook() {
		JniHelper.isOpenSDKFacebook(configFlag("app_open_facebook"));
	}

	public void openSDKOperat() {
		JniHelper.isOpenSDKOperat(configFlag("app_open_operat"));
	}

	/**
	 * Maps the config value "1" to 1 and anything else, including a missing key read as "", to 0.
	 */
	private static int configFlag(String key) {
		return "1".equals(ConfigPublic.getParam(key)) ? 1 : 0;
	}
}
