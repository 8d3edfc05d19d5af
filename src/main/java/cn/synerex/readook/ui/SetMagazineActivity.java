/*
 * Settings screen run as its own Activity. One row switches between two reading colour themes, one
 * deletes the files cached under MDCEbook/img on external storage, one opens
 * AboutMagazineActivity, and the back button finishes the screen. The theme is saved in the
 * default SharedPreferences as a boolean under "button_text", plus two colour resource ids under
 * FONT_COLOR and FONT_BACK_COLOR. onCreate reads the boolean first, so the in-memory flag and the
 * label match what is stored before any tap.
 */
package cn.synerex.readook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置页面
 */
public class SetMagazineActivity extends BaseActivity {
	/**
	 * Managed dialog id passed to showDialog and dismissDialog. onCreateDialog builds its own
	 * dialog only for this value.
	 */
	private final static int DIALOG_PROGRESS = 200;
	public static final String FONT_COLOR="font_color1";
	public static final String FONT_BACK_COLOR="font_back_color1";
	private TableRow about;
	private TableRow clean;
	private TableRow readmode;
	private TextView readset_text;
	/**
	 * In-memory copy of the stored "button_text" flag. getbuttontext overwrites it in onCreate,
	 * and each toggle flips it before saving, so taps alternate between the two themes.
	 */
	private boolean morning=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 消除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setmagazineactivity);
		readmode = (TableRow) findViewById(R.id.read_set);
		clean = (TableRow) findViewById(R.id.clear_chache);
		about = (TableRow) findViewById(R.id.about_app);
		readset_text = (TextView) findViewById(R.id.read_set_text);
        ImageButton imgBtn = (ImageButton)this.findViewById(R.id.dir);
        
        //读取保存的阅读模式
        if(getbuttontext()){
        	readset_text.setText(R.string.read_model_night);
        }else{
        	readset_text.setText(R.string.read_model_morining);
        }
        
        /*
         * 返回按钮
         */
        imgBtn.setOnClickListener( new View.OnClickListener(){
             public void onClick(View v) {
                     finish();
             }
        } );
		/**
		 * 日间/夜间阅读模式切换
		 */
		readmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 改变字体颜色
				if(morning){
					morning=false;
					// The saved value is the R.color resource id, not a resolved colour, so
					// whatever reads it back has to resolve it as a resource.
					saveFontBackColor(R.color.themetwo_bg);
					saveFontColor(R.color.themetwo_font);
					readset_text.setText(R.string.read_model_morining);
					savebuttontext(morning);
				}else{
					morning=true;
					saveFontBackColor(R.color.themeone_bg);
					saveFontColor(R.color.themeone_font);
					readset_text.setText(R.string.read_model_night);
					savebuttontext(morning);
				}
			}
		});
		/**
		 * 清除缓存
		 */
		clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is created on each tap because an AsyncTask instance can be executed
				// only once. The argument 0 is ignored by doInBackground.
				ClearCacheTask task = new ClearCacheTask();
				task.execute(0);
			}
		});

		/**
		 * 关于
		 */
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(SetMagazineActivity.this,
						AboutMagazineActivity.class);
				startActivity(in);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog waitingdialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			// The dialog cannot be cancelled, so the user cannot dismiss it while files are being
			// deleted.
			waitingdialog = new android.app.Dialog(this);
			waitingdialog.setTitle(R.string.waitingcleancache);
			waitingdialog.setCancelable(false);
			break;
		default:
			waitingdialog = super.onCreateDialog(id);
			break;
		}
		return waitingdialog;
	}
	private void savebuttontext(Boolean morningMode){
		// Commits synchronously, so the value is written before the method returns. The two colour
		// writers below work the same way.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("button_text", morningMode);
		editor.commit();
	}
	private Boolean getbuttontext(){
		morning = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("button_text",true);
		return morning;
	}
	
	private void saveFontBackColor(int color){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(FONT_BACK_COLOR,color);
		editor.commit();
	}
	
	private void saveFontColor(int color){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(FONT_COLOR,color);
		editor.commit();
	}
	
	public class ClearCacheTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Only the direct children of the directory are deleted. File.delete removes a
			// subdirectory only when it is empty, and failed deletes are ignored. Nothing happens
			// when the path is missing, is not a directory or has no entries.
			File cover_dir = new File(android.os.Environment.getExternalStorageDirectory() + "/MDCEbook/img/");
			if (!cover_dir.exists() || !cover_dir.isDirectory()
					|| (cover_dir.listFiles().length == 0)) {
			} else {
				File[] delFile = cover_dir.listFiles();
				for (File file : delFile) {
					file.delete();
				}
			}
			return null;
		}

		// 线程执行完后的动作
		@Override
		protected void onPostExecute(Object result) {
			// The toast appears whether or not every delete succeeded.
			dismissDialog(DIALOG_PROGRESS);
			Toast.makeText(getBaseContext(),
					getString(R.string.msg_temp_cleared),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the Umeng analytics agent. It is paired with the onResume call
		// below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
