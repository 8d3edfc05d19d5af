/*
 * Builds the online magazine catalogue page and, at the same time, checks for a newer app version.
 * With no network, the constructor shows the cached list file if it exists and otherwise reports
 * an error. With network, a background thread compares the remote list's size with the size stored
 * in the "downlog" preferences, then either reads the cache or downloads the list, saves it and
 * records the new size. Results reach the UI through the handler, or through add_main_view when
 * offline; both bind ZineListAdapter and open DetailMagazineActivity on a tap. vcodeTask compares
 * the server's version code with Constant.version and may offer an update dialog.
 */
package cn.synerex.readook.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.slidingUI.FlipperLayout;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.Constant;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.UrlUtil;
import cn.synerex.readook.utils.XmlParser;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 书城杂志
 * 
 * */
public class MagazineCenterActivity {

	/** 应用中心UI显示界面 **/
	private static View mAppsCenter;

	private Context context;

	private FlipperLayout.OnOpenListener mOnOpenListener;
	private ListView lv;
	/**标题名**/
	private TextView tv;

	private ImageView mFlip;

	private List<Magazine> magazines;
	private String name;
	private ZineListAdapter adapter;

	private FinalBitmap fb;
	SharedPreferences sp;

	ProgressDialog pd;
	/**
	 * PATH is used both for the size check in ifDataUpdata and for downloading the list itself.
	 */
	private String PATH = "http://www.catalog.example/client/utf8/mlistnew.jsp";
	File magazineFile;

	/**
	 * The background thread uses these as Message.what codes, and the handler switches on them.
	 */
	private final int GETDATA_SUCCFUL = 1;
	private final int GETDATA_ERROR = -1;
	/** The remote size the last check read; stored once the list it describes is saved. */
	private int fileSize;



	/** 用于构造ViewFlipper或SlidingMenu，用于显示图像及添加点击事件 **/
	public MagazineCenterActivity(Context context) {
		this.context = context;
		
		mAppsCenter = LayoutInflater.from(context).inflate(R.layout.appscenter,
				null);
		// loadingBitmap must be set before any adapter row is drawn, because getView passes it to
		// fb.display as the placeholder.
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.favoriteimg);
		fb = FinalBitmap.create(context);
		findViewById();
		setListener();
		// 版本号及下载地址
		vcode = Constant.version;
		channel = Constant.channel;
		updata_Path = "http://m.catalog.example/magazine/client/version.php?channel="
				+ channel;
		pd = new ProgressDialog(context);
		pd.setMessage(context.getResources().getText(R.string.loading));
		pd.show();
		// This preference file holds "recentSize" (the list size when the cache was last saved)
		// and "updateDialogTime".
		sp = context.getSharedPreferences("downlog",
				Context.MODE_APPEND);
		magazineFile = new File(Environment.getExternalStorageDirectory()
				+ "/MDCEbook/recentMagazine.xml");
		// The version check starts whatever the network state; when its request fails, it still
		// reads whatever XmlParser holds.
		new vcodeTask().execute((Void[]) null);
		if (!NetUtil.checkNet(context)) {// 没网络的情况下，如果有数据加载数据
			if (magazineFile.exists()) {
				add_main_view();
			} else {
				pd.dismiss();
				CommonUtils.alertNetError(context);
			}
		} else {// 有网络的情况: getMagazineData's thread compares the sizes and reads the cache or fetches
			getMagazineData();
		}

	}

	private void add_main_view() {
		try {
			// Reads the cached list synchronously on the calling thread; a read failure dismisses
			// the dialog and shows the network error instead of a list.
			magazines=(List<Magazine>) StreamTool.useBuffer(magazineFile);
		} catch (Exception e) {

			e.printStackTrace();
			pd.dismiss();
			CommonUtils.alertNetError(context);
			return;
		}
		adapter = new ZineListAdapter(context, magazines);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// getItemAtPosition returns the adapter's getItem, which is magazines.get(index),
				// so this is the tapped magazine.
				Magazine m = (Magazine) parent.getItemAtPosition(index);
				String issn = m.getIssn();
				String issueid=m.getIssueid();
				String articlepath=UrlUtil.getIssueidUrl(issn, issueid);
				Intent intent = new Intent(context, DetailMagazineActivity.class);
				intent.putExtra("mname", m.getMname());
				intent.putExtra("issn", m.getIssn());
				intent.putExtra("articlepath", articlepath);
				intent.putExtra("time", m.getTime());
				intent.putExtra("issueid", issueid);
				intent.putExtra("year", m.getYear());
				intent.putExtra("qkh",m.getQkh());
				intent.putExtra("desc", m.getDesc());
				intent.putExtra("cycle", m.getCycle());
				intent.putExtra("iconpath", m.getThumb());
				context.startActivity(intent);
			}
		});
		pd.dismiss();
	}

	/**
	 * handler用来接收消息，来发送listView显示网络图片
	 */
	Handler handler = new Handler() {
		// The handler is created without an explicit looper, so it runs on the thread that
		// constructs this object; that is why the background thread can safely hand UI work to it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA_ERROR:
				pd.dismiss();
				CommonUtils.alertNetError(context);
				break;
			// 更新 最新应用
			case GETDATA_SUCCFUL:
				// msg.obj is either the cached list or the freshly downloaded one; both are bound
				// the same way.
				magazines = (ArrayList<Magazine>) msg.obj;
				adapter = new ZineListAdapter(context, magazines);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						Magazine m = (Magazine) parent.getItemAtPosition(index);
						String issn = m.getIssn();
						String issueid=m.getIssueid();
						String articlepath=UrlUtil.getIssueidUrl(issn, issueid);
						Intent intent = new Intent(context, DetailMagazineActivity.class);
						intent.putExtra("mname", m.getMname());
						intent.putExtra("issn", m.getIssn());
						intent.putExtra("articlepath", articlepath);
						intent.putExtra("time", m.getTime());
						intent.putExtra("issueid", issueid);
						intent.putExtra("year", m.getYear());
						intent.putExtra("qkh", m.getQkh());
						intent.putExtra("desc", m.getDesc());
						intent.putExtra("cycle", m.getCycle());
						intent.putExtra("iconpath", m.getThumb());
						context.startActivity(intent);
					}
				});
				pd.dismiss();
			default:
				break;
			}
		}
	};

	/**
	 * A reload is needed when the remote size is unknown (-1), differs from the stored recentSize
	 * (default 0), or the cache file is missing. For example, stored 20480 and remote 20480 with
	 * the file present returns false; a remote size of 20500 returns true. This call also sets
	 * fileSize and performs network I/O, so it is only called from getMagazineData's thread.
	 */
	private boolean ifDataUpdata() {
		// 获取网络中recent xml 大小用于判断是否更新
		FileDownloader loader = new FileDownloader(PATH, null, "");
		fileSize = loader.getFileSize();
		if (fileSize == -1 || sp.getInt("recentSize", 0) != fileSize
				|| !magazineFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 找View
	 */
	private void findViewById() {
		mFlip = (ImageView) mAppsCenter.findViewById(R.id.appscenter_flip);
		tv = (TextView) mAppsCenter.findViewById(R.id.app_tv);
		lv = (ListView) mAppsCenter.findViewById(R.id.listview);
		tv.setText(R.string.magazine_center_title);

	}

	/**
	 * 准备监听
	 */
	private void setListener() {
		mFlip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	/** 返回应用内容视图 **/
	public static View getView() {
		return mAppsCenter;
	}

	/**
	 * 将View显示在界面上,需要传递一个参数，当收到FlipperLayout.OnOpenListener.open()方法后，显示将View
	 **/
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	Bitmap loadingBitmap;

	/** 内部实现listview的adapter **/
	public class ZineListAdapter extends BaseAdapter {
		private Context context; // 运行上下文
		List<Magazine> magazines;// 信息集合
		LayoutInflater inflater; // 视图容器
		Map<String, SoftReference<Bitmap>> map;

		public ZineListAdapter(Context context, List<Magazine> magazines) {
			this.context = context;
			this.magazines = magazines;
			this.inflater = LayoutInflater.from(context);
			map = new HashMap<String, SoftReference<Bitmap>>();
		}

		public int getCount() {
			return this.magazines.size();
		}

		public Object getItem(int position) {
			return magazines.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled row views are reused; child views are still looked up on every call.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.center_magazine_order_item, null);
			}
			// 获取当前要显示的信息项
			final Magazine magazine = magazines.get(position);
			ImageView magazinecoverimg = (ImageView) convertView
					.findViewById(R.id.center_magazine_order_img);// 封面
			TextView mnameTV = (TextView) convertView
					.findViewById(R.id.center_magazine_order_tv);// 标题
			TextView time = (TextView) convertView
					.findViewById(R.id.center_magazine_order_tv1);// 发行时间
			TextView dec = (TextView) convertView
					.findViewById(R.id.center_magazine_order_tv2);// 描述

			mnameTV.setText(magazine.getMname());
			// Shows the issue as "<year>年 第<qkh>期".
			time.setText(magazine.getYear() + "年 第" + magazine.getQkh() + "期");
			ArrayList<Integer> arr = new ArrayList<Integer>();
			StringBuilder sb = new StringBuilder();
			// 存放【所在的位置
			char[] charDesc = magazine.getDesc().toCharArray();
			for (int i = 0; i < charDesc.length; i++) {
				if (String.valueOf(charDesc[i]).equals("【")) {
					arr.add(i);
					Logger.i("desc", i + "");
				}
			}

			for (int i = 0; i < arr.size(); i++) {
				if (i != arr.size() - 1) {
					String subcontent = magazine.getDesc().substring(
							arr.get(i), arr.get(i + 1));
					if (subcontent.length() > 15) {
						subcontent = subcontent.substring(0, 15);
					}
					sb.append(subcontent).append("\n");
				} else {
					sb.append(magazine.getDesc().substring(arr.get(i),
							magazine.getDesc().length()));
				}
			}

			String descStr = sb.toString();

			dec.setText(descStr);
			// FinalBitmap loads the thumbnail asynchronously and shows loadingBitmap until it
			// arrives.
			fb.display(magazinecoverimg, magazines.get(position).getThumb(),
					loadingBitmap);
			return convertView;
		}
	}

	class vcodeTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				NetUtil.getupdata(updata_Path);
			} catch (Exception e) {

				e.printStackTrace();
			}
			// After the request, this reads the values XmlParser holds; updata_Path is replaced
			// with the URL the update dialog's confirm button opens.
			new_vcode = XmlParser.getvcode();
			updata_Path = XmlParser.getupdataUrl();

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Long preTime = sp.getLong("updateDialogTime", 0);
			// 弹出更新对话框
			if (new_vcode != null && !new_vcode.equals(vcode)) {
				showUpdateDialog();
				SharedPreferences.Editor ed = sp.edit();
				ed.putLong("updateDialogTime", System.currentTimeMillis());
				ed.commit();
			}

			super.onPostExecute(result);
		}

	}

	private String new_vcode;
	private String vcode, channel;
	private String updata_Path;

	/**
	 * 
	 * 提示用户是否允许更新消息的的方法
	 */
	public void showUpdateDialog() {

		new AlertDialog.Builder(context)
				.setTitle(
						context.getResources().getString(R.string.update_title))
				.setMessage(
						context.getResources().getString(R.string.update_now))
				.setPositiveButton(
						context.getResources().getString(
								R.string.common_button_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									// Opens the update URL in a viewer and then kills this app's
									// process; if parsing or starting the activity throws, a fixed
									// download page is opened instead and the process keeps
									// running.
									Uri uri = Uri.parse(updata_Path);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									context.startActivity(intent);
									android.os.Process.killProcess(android.os.Process.myPid());
								} catch (Exception e) {
									Uri uri = Uri.parse("http://m.catalog.example/magazine/download.php");
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									context.startActivity(intent);
								}
							}
						})
				.setNegativeButton(
						context.getResources().getString(
								R.string.common_button_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

	}

	/**
	 * 在后台获取杂志列表，保存到本地后通知界面更新
	 */
	private void getMagazineData() {
		// A plain thread is used because both the size check and the download do network I/O; all
		// results return through the handler.
		new Thread() {
			@Override
			public void run() {
				try {
					if (!ifDataUpdata()) {
						// If the cache read throws, the outer catch sends GETDATA_ERROR instead of
						// a list.
						handler.obtainMessage(GETDATA_SUCCFUL, StreamTool.useBuffer(magazineFile)).sendToTarget();
						return;
					}
					List<Magazine> magazines = NetUtil.getMagazines(PATH);
					// A failed save keeps the old size; the fresh list is still shown.
					try {
						StreamTool.saveBuffer(magazineFile, magazines);
						SharedPreferences.Editor ed = sp.edit();
						// When the size check returned -1, that value is stored as is, so the next
						// check still forces a reload.
						ed.putInt("recentSize", fileSize);
						ed.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = GETDATA_SUCCFUL;
					msg.obj = magazines;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the size check, cache read or download ends in the error
					// message, which dismisses the dialog.
					handler.sendEmptyMessage(GETDATA_ERROR);
				}
			}
		}.start();

	}

}
