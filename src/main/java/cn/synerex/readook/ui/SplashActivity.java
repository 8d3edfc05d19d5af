/*
 * Launch screen that fades in a splash image and then opens DesktopActivity. Online, LoaderPage
 * fetches the current splash image address in the background, shows it and saves it in the
 * "downlog" preferences. Offline, the last saved address is reused. Moving on is driven by a
 * delayed MSG_ID_STARTMAIN message: onResume posts it, onPause removes it, and the handler starts
 * the main screen and finishes this one. onCreate also records the screen size in Constant, starts
 * ListenNetStateService and initialises ODPManager.
 */
package cn.synerex.readook.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.odp.ListenNetStateService;
import cn.synerex.readook.odp.ODPManager;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.utils.Constant;
import cn.synerex.readook.utils.ImageLoader;
import cn.synerex.readook.utils.MainService;
import cn.synerex.readook.utils.NetUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity开始背景图片的类
 */
public class SplashActivity extends BaseActivity {
	ImageView splashImage;//启动图片的ImageView
	private File magazineDir;//期刊目录
	private static final int MSG_ID_STARTMAIN = 1;
	private File imagePath;//图片目录
	/**
	 * Delay in milliseconds before the start message fires. onResume schedules it, and so does the
	 * animation end when there is no network.
	 */
	private static final int SPLASH_TIME = 5000;//设置启动时间
	private File magazineFile;
	String splashPath;//启动图片的地址链接
	TextView versionTV;//版本字样
	SharedPreferences sp;
	PackageManager packageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which follows a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置窗体没有标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置窗体全屏
		setContentView(R.layout.splash);// 设置SplashActivity显示的布局文件
		initScreenWH(this);
		RelativeLayout splash_activity = (RelativeLayout)findViewById(R.id.splash_activity);
		splashImage = (ImageView) findViewById(R.id.splash);// 获取SplashActivity里显示启动背景图片的ImageView
		// "downlog" holds the last splash image address under "splashPath", for launches where
		// nothing new can be fetched.
		sp = getSharedPreferences("downlog", Context.MODE_APPEND);
		if (NetUtil.checkNet(SplashActivity.this)) {
			LoaderPage loaderPage = new LoaderPage();
			loaderPage.execute((Void[]) null);
		} else {
			if (sp.getString("splashPath", null) != null) {
				splashPath = sp.getString("splashPath", null);
				// A new empty map is passed on each call.
				Map<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();
				ImageLoader imageLoader=ImageLoader.getInstance();
				imageLoader.loadImage(splashImage, splashPath);
				try {
					MainService.downAndSave(splashImage, splashPath, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// These only build the paths. The directories are created in onAnimationEnd, and only when
		// the network is up and storage is mounted.
		magazineDir = new File(Environment.getExternalStorageDirectory()
				+ "/MDCEbook");
		imagePath = new File(Environment.getExternalStorageDirectory()
				+ "/MDCEbook/img");

		// Fades the whole layout from almost transparent to opaque over 4 s. That ends before the
		// 5 s start message scheduled in onResume.
		AlphaAnimation alpha = new AlphaAnimation(0.01f, 1f);
		alpha.setDuration(4000);
		splash_activity.startAnimation(alpha);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Offline, a second start message is queued 5 s after the fade ends. Whichever
				// message fires first opens the main screen.
				if (NetUtil.checkNet(SplashActivity.this)) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (!magazineDir.exists()) {
							magazineDir.mkdirs();
						}
						if (!imagePath.exists()) {
							imagePath.mkdirs();
						}
					}
				} else {
					handler.sendEmptyMessageDelayed(MSG_ID_STARTMAIN,
							SplashActivity.SPLASH_TIME);
				}
			}
		});
		// Runs on every launch, whatever the result of the network check.
		Intent in = new Intent(SplashActivity.this, ListenNetStateService.class);
		startService(in);
		ODPManager.initODP(this);
	}

	class LoaderPage extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread. If getSplash throws, splashPath keeps its current value,
			// null on this path, so onPostExecute falls back to the saved address.
			try {
				splashPath = NetUtil
						.getSplash("http://app.example/mms/splashactivity.php");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return splashPath;
		}

		@Override
		protected void onPostExecute(String result) {
			// The literal text "null" is treated the same as no result.
			if (result != null && !result.equals("null")) {
				addview();
			} else {
				splashPath = sp.getString("splashPath", null);
				if (splashPath != null) {
					ImageLoader imageLoader=ImageLoader.getInstance();
					imageLoader.loadImage(splashImage, splashPath);
				}
			}
			super.onPostExecute(result);
		}

		/**
		 * Shows the new image and saves its address for offline launches before calling
		 * MainService.downAndSave. Errors from that call are only logged.
		 */
		private void addview() {
			Map<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();
			ImageLoader imageLoader=ImageLoader.getInstance();
			imageLoader.loadImage(splashImage, splashPath);
			SharedPreferences.Editor editoer = sp.edit();
			editoer.putString("splashPath", splashPath);
			editoer.commit();
			try {
				MainService.downAndSave(splashImage, splashPath, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Stores the default display's width and height in pixels in static Constant fields, for other
	 * code to read.
	 */
	public static void initScreenWH(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Constant.screenW = display.getWidth();
		Constant.screenH = display.getHeight();
	}

	/**
	 * Activity的生命周期函数
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume and removed in onPause, so leaving and returning restarts the
		// full 5 s wait.
		handler.sendEmptyMessageDelayed(MSG_ID_STARTMAIN,
				SplashActivity.SPLASH_TIME);// 发送一个延时消息，通知进入主界面
		MobclickAgent.onResume(this);
	}

	/**
	 * Activity的生命周期函数
	 * 
	 * 清除消息内容
	 */
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(MSG_ID_STARTMAIN);
		MobclickAgent.onPause(this);
	}

	/**
	 * 错误消息
	 */
	private final int GETDATA_ERROR = -1;

	/**
	 * 消息处理器
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ID_STARTMAIN:
				enterMain();// 启动期刊主界面
				break;
			case GETDATA_ERROR:
				enterMain();
				break;
			}
		}
	};

	/**
	 * 进入主界面
	 */
	private void enterMain() {
		// finish removes the splash from the back stack, so Back from DesktopActivity does not
		// return here.
		Intent intent = new Intent(SplashActivity.this,
				DesktopActivity.class);
		startActivity(intent);
		finish();
	}
}
