/*
 * Shows the issues of one magazine, whose name, cycle, issn and list address arrive as Intent
 * extras. With a network, a worker thread compares the remote list's size from FileDownloader with
 * the size last stored in SharedPreferences under the magazine name. On a match it reads the
 * cached XML under external storage, otherwise it downloads the list and rewrites the cache. The
 * result reaches the UI-thread handler as a Message that fills the adapter. Offline, the cache is
 * read directly, and tapping an issue opens DetailMagazineActivity with its fields.
 */
package cn.synerex.readook.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.adapter.ListMagazineAdapter;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.UrlUtil;

import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.ArrayList;

/**
 * 列表期刊的类
 * 
 */
public class ListCategoryMagazineActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Copied from the launching Intent and passed on unchanged to the detail screen on item click.
	 */
	private String cycle;
	private String mname;
	private String articlepath;
	private String issn;
	
	/**
	 * 杂志路径
	 */
	private String magazinepath = null;
	ListView mListView;
	private ListMagazineAdapter adapter;
	public ArrayList<Magazine> magazines;
	TextView titleTV;
	ImageButton backBtn;
	private final int GETDATA_SUCCFUL = 1;
	private final int GETDATA_ERROR = -1;
	ProgressDialog pd;
	/**
	 * 存放期刊实体(主要是url，文件名)的xml文件
	 */
	private File allMagazinefile;
	/**
	 * 存放直接从网上获取的期刊目录的xml文件夹路径
	 */
	private String magazineDir;

	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_category_magazine);
		// Sets the target heap utilization to 0.7 and the minimum heap to 20 MiB (20*1024*1024
		// bytes) before any list is loaded.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.7f);
		VMRuntime.getRuntime().setMinimumHeapSize(20*1024*1024); 
		Intent intent = getIntent();
		mname = intent.getStringExtra("mname");
		cycle = intent.getStringExtra("cycle");
		issn = intent.getStringExtra("issn");

		magazinepath = intent.getStringExtra("path");
		Logger.i("magazine", mname+"=="+magazinepath);
		// Each issn gets its own folder, so two magazines never share a cache file.
		magazineDir = Environment.getExternalStorageDirectory()
				+ "/MDCEbook/" + issn;
		mListView = (ListView) findViewById(R.id.list_category_magainze);
		titleTV = (TextView) findViewById(R.id.title_textView);
		backBtn = (ImageButton) findViewById(R.id.go_back);
		titleTV.setText(mname);
		// The "downlog" preferences map a magazine name to the remote list size seen at the last
		// successful save.
		sp = getSharedPreferences("downlog", Context.MODE_APPEND);
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中，请稍后.....");
		
		/**
		 * 存放期刊实体(主要是url，文件名)的xml文件
		 */
		allMagazinefile=new File(magazineDir, "magazineDir.xml");
		// This adapter starts empty and is filled only by the success branch of the handler
		// through addNewData.
		adapter = new ListMagazineAdapter(this);
		// With a network the list always comes from the worker thread, even when a cache exists,
		// because only the size check can tell whether the cache is current.
		if (NetUtil.checkNet(getApplicationContext())) {
			pd.show();
			fileData();

		} else if(allMagazinefile.exists()){
			try {
				magazines = (ArrayList<Magazine>) StreamTool
						.useBuffer(allMagazinefile);

			} catch (Exception e) {
				e.printStackTrace();
				magazines = new ArrayList<Magazine>();
			}
			ListMagazineAdapter adapter = new ListMagazineAdapter(this,
					magazines);
			mListView.setAdapter(adapter);
		}
		backBtn.setVisibility(View.VISIBLE);
		mListView.setOnItemClickListener(new MListItemClickListener());

		backBtn.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void fileData() {

		new Thread() {
			
			@Override
			public void run() {
				// One Message per run carries either the list in obj or only the error code.
				Message msg = new Message();
				try {
					//得到文件的大小
					FileDownloader loader = new FileDownloader(magazinepath,
							null,"");
					int fileSize = loader.getFileSize();
					// The cache is reused only when all three hold: for example a stored 2048 and
					// a remote 2048 reuse it, a remote 4096 refetches, and a size of -1 never
					// matches, so it always refetches.
					if (fileSize != -1 && sp.getInt(mname, 0) == fileSize
							&& allMagazinefile.exists()) {
						// 获取原来保存在SD卡并xml上的list
						if (allMagazinefile.exists()) {
							// 在开户线程读取缓冲区的xml并解析
							magazines = (ArrayList<Magazine>) StreamTool
									.useBuffer(allMagazinefile);
							msg.what = GETDATA_SUCCFUL;
							msg.obj = magazines;
							handler.sendMessage(msg);
						}
					} else {
						// This local list shadows the field, which the handler later sets from
						// msg.obj.
						ArrayList<Magazine> magazines=(ArrayList<Magazine>) NetUtil
								.getMagazines(magazinepath);
						File dir = new File(magazineDir);
						// The issn folder must exist before saveBuffer writes magazineDir.xml into
						// it.
						dir.mkdirs();
						try {
							StreamTool.saveBuffer(allMagazinefile, magazines);
							// The new size is saved, once the list is fetched and saved, so the next
							// visit can tell whether the remote list changed. A failed save keeps
							// the old size, and the fresh list is still shown.
							SharedPreferences.Editor editor = sp.edit();
							editor.putInt(mname, fileSize);
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
						msg.what = GETDATA_SUCCFUL;
						msg.obj = magazines;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = GETDATA_ERROR;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	//Handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETDATA_ERROR:
				// The dialog is dismissed in both branches, since onCreate showed it before
				// starting the thread.
				pd.dismiss();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.getdata_error), Toast.LENGTH_LONG).show();

				if (allMagazinefile.exists()) {
					try {
						magazines = (ArrayList<Magazine>) StreamTool
								.useBuffer(allMagazinefile);
					} catch (Exception e) {
						e.printStackTrace();
						magazines = new ArrayList<Magazine>();
					}
					ListMagazineAdapter adapter = new ListMagazineAdapter(
							ListCategoryMagazineActivity.this, magazines);
					mListView.setAdapter(adapter);
				}
				break;
			case GETDATA_SUCCFUL:
				pd.dismiss();
				magazines = (ArrayList<Magazine>) msg.obj;
				adapter.addNewData(magazines);
				mListView.setAdapter(adapter);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			this.finish();
			break;
		}
	}

	private final class MListItemClickListener implements AdapterView.OnItemClickListener {

		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Positions match the magazines field, because each adapter that was set was given
			// that same list.
			Magazine magazine = magazines.get(position);
			Logger.i("magazine",magazine.toString());
			 // The issue's article address is built from its issn and issueid and stored in the
			 // field before being passed on.
			 articlepath = UrlUtil.getIssueidUrl(magazine.getIssn(),
					magazine.getIssueid());

			String mname = magazine.getMname();
			String issn = magazine.getIssn();
			String issueid = magazine.getIssueid();
			String iconpath = magazine.getThumb();
			String time = magazine.getTime();
			String qkh = magazine.getQkh();
			String year = magazine.getYear();
			String desc = magazine.getDesc();
			Intent intent = new Intent(ListCategoryMagazineActivity.this,
					DetailMagazineActivity.class);
			intent.putExtra("mname", mname);
			intent.putExtra("articlepath", articlepath);
			intent.putExtra("issn", issn);
			intent.putExtra("issueid", issueid);
			intent.putExtra("iconpath", iconpath);
			intent.putExtra("time", time);
			intent.putExtra("qkh", qkh);
			intent.putExtra("cycle", cycle);
			intent.putExtra("year", year);
			intent.putExtra("desc", desc);
			// Tells the detail screen that it was opened from this list.
			intent.putExtra("isFromList", true);
			startActivity(intent);
		}
	}
}
