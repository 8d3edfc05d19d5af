/*
 * Shows the same settings rows as SetMagazineActivity, but as a plain object that inflates the
 * layout itself so its view can be placed inside another screen through getView. The back button
 * calls the registered FlipperLayout open listener instead of finishing anything. Theme toggling
 * and cache clearing write the same preference key strings and delete the same directory as the
 * Activity version. With no Activity dialog management available, ClearCacheTask builds its dialog
 * through onCreateDialog, then shows and dismisses it itself.
 */
package cn.synerex.readook.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.slidingUI.FlipperLayout;

import java.io.File;

/**
 * 设置页面
 * */
public class SetMagazineCenter {
	private final static int DIALOG_PROGRESS = 200;
	public static final String FONT_COLOR="font_color1";
	public static final String FONT_BACK_COLOR="font_back_color1";
	/**
	 * Static, so each new instance replaces the view that getView returns. getView returns null
	 * until the first instance is constructed.
	 */
	private static View mAppsCenter;
	private Context context;
	private TableRow about;
	private TableRow clean;
	private TableRow readmode;
	private TextView readset_text;
	private boolean morning=true;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	
	public SetMagazineCenter(Context context) {
		this.context = context;
		// Inflated with a null parent, so the root's layout params take effect only once a
		// container adds the view.
		mAppsCenter = LayoutInflater.from(context).inflate(
				R.layout.setmagazineactivity, null);
		// Wires the label and all listeners inside the constructor, so the view is ready to use as
		// soon as construction returns.
		findViewById();
	}

	private void findViewById() {

		readmode = (TableRow) mAppsCenter.findViewById(R.id.read_set);
		clean = (TableRow) mAppsCenter.findViewById(R.id.clear_chache);
		about = (TableRow) mAppsCenter.findViewById(R.id.about_app);
		readset_text = (TextView) mAppsCenter.findViewById(R.id.read_set_text);
		mAppsCenter.findViewById(R.id.dir).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping does nothing until setOnOpenListener has supplied a listener.
				if (mOnOpenListener != null) mOnOpenListener.open();
			}
		});
        //读取保存的阅读模式
        if(getbuttontext()){
        	readset_text.setText(R.string.read_model_night);
        }else{
        	readset_text.setText(R.string.read_model_morining);
        }
		/**
		 * 日间/夜间阅读模式切换
		 */
		readmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 改变字体颜色
				if(morning){
					// Flips the theme the same way SetMagazineActivity does, writing resource ids
					// rather than resolved colours.
					morning=false;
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
				// A new task on each tap, because an AsyncTask runs only once.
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
				Intent in = new Intent(SetMagazineCenter.this.context,
						AboutMagazineActivity.class);
				context.startActivity(in);
			}
		});
	}

	public static View getView() {
		return mAppsCenter;
	}

	/**
	 * 对话框
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog waitingdialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			waitingdialog = new android.app.Dialog(context);
			waitingdialog.setTitle(R.string.waitingcleancache);
			waitingdialog.setCancelable(false);
			break;
		default:
			break;
		}
		return waitingdialog;
	}
	private void savebuttontext(Boolean morningMode){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("button_text", morningMode);
		editor.commit();
	}
	private Boolean getbuttontext(){
		morning = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("button_text",true);
		return morning;
	}
	
	private void saveFontBackColor(int color){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(FONT_BACK_COLOR,color);
		editor.commit();
	}
	
	private void saveFontColor(int color){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(FONT_COLOR,color);
		editor.commit();
	}
	public class ClearCacheTask extends AsyncTask<Object, Object, Object> {
		private Dialog waitingdialog;
		@Override
		protected void onPreExecute() {
			// A fresh dialog is created for each run and kept in the task, so onPostExecute
			// dismisses the same instance it showed.
			waitingdialog = onCreateDialog(DIALOG_PROGRESS);
			waitingdialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Deletes only the direct children of the directory, ignoring failures. It does
			// nothing when the directory is missing, not a directory or empty.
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
			waitingdialog.dismiss();
			Toast.makeText(context, context.getString(R.string.msg_temp_cleared),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 设置打开监听器
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		// Only stores the listener. Later back-button taps use whichever listener was set last.
		mOnOpenListener = onOpenListener;
	}
	
}
