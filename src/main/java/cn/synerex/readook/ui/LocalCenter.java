/*
 * Builds the local-library page from saved magazines. The constructor inflates a shared layout,
 * wires the menu button to an open listener, and shows a progress dialog while LoaderPage reads
 * every stored magazine from MagazineDao in the background. When loading finishes, either the list
 * is bound to MyDownMagazineAdapter with tap and long-press handlers, or an empty-state panel is
 * shown; both paths close the dialog. A tap opens DetailMagazineActivity with the magazine's
 * fields as extras. A confirmed long-press removes the issue's article files on a background
 * thread, deletes the database row and drops the row from the list.
 */
package cn.synerex.readook.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.adapter.MyDownMagazineAdapter;
import cn.synerex.readook.db.dao.MagazineDao;
import cn.synerex.readook.domain.Article;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.slidingUI.FlipperLayout;
import cn.synerex.readook.utils.UrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class LocalCenter {

	/** 应用中心UI显示界面 **/
	private static View mAppsCenter;
	Context context;

	/**
	 * iss, issid and position are set by the long-press handler and read by its confirm button, so
	 * they always describe the most recently long-pressed row.
	 */
	String iss;
	String issid;
	int position;

	private LayoutInflater inflater;
	/** 书本封面 **/
	Bitmap loadingBitmap;
	private int pagecount;

	private FlipperLayout.OnOpenListener mOnOpenListener;

	private ImageView mFlip;
	/** 标题名 **/
	private TextView tv;
	private ArrayList<Magazine> magazines;
	/** 缓存图像 **/
	FinalBitmap fb;
	private SharedPreferences sp;
	MyDownMagazineAdapter adapter;

	ListView lv;

	/** 数据库操作 **/
	private MagazineDao dao;

	ProgressDialog pd;
	private int currentPage;
	private String name;

	/** 用于构造ViewFlipper或SlidingMenu，用于显示图像及添加点击事件 **/
	public LocalCenter(Context context) {
		this.context = context;
		mAppsCenter = LayoutInflater.from(context).inflate(R.layout.appscenter,
				null);
		findViewById();
		setListener();
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.favoriteimg);
		fb = FinalBitmap.create(context);
		sp = context.getSharedPreferences("appSize",
				Context.MODE_APPEND);
		pd = new ProgressDialog(context);
		pd.setMessage("数据加载中，请稍后.....");
		pd.show();
		dao = new MagazineDao(context);
		// LoaderPage starts last because its background step reads dao and its completion step
		// dismisses pd, both of which must already exist.
		new LoaderPage().execute((Void[]) null);
	}

	/**
	 * 设置列表数据及点击、长按事件
	 */
	private void addview() {
		adapter = new MyDownMagazineAdapter(context, magazines);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Magazine magazine = magazines.get(index);
				// The detail screen gets an article URL built by UrlUtil from this issue's ISSN
				// and issue id, together with the raw fields below.
				String articlepath=UrlUtil.getIssueidUrl(magazine.getIssn(),magazine.getIssueid());
				String mname = magazine.getMname();
				String issn = magazine.getIssn();
				String issueid = magazine.getIssueid();
				String iconpath = magazine.getThumb();
				String time = magazine.getTime();
				String qkh = magazine.getQkh();
				String year = magazine.getYear();
				String desc=magazine.getDesc();
				String cycle = magazine.getCycle();
				Intent intent = new Intent(context, DetailMagazineActivity.class);
				intent.putExtra("mname", mname);
				intent.putExtra("articlepath", articlepath);
				intent.putExtra("issn", issn);
				intent.putExtra("issueid", issueid);
				intent.putExtra("iconpath", iconpath);
				intent.putExtra("time", time);
				intent.putExtra("qkh", qkh);
				intent.putExtra("year", year);
				intent.putExtra("time", time);
				intent.putExtra("cycle", cycle);
				intent.putExtra("desc", desc);
				context.startActivity(intent);

			}
		});
		/** 长按删除此杂志 **/
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int index, long id) {
				Magazine magazine = magazines.get(index);
				position = index;
				iss = magazine.getIssn();
				issid = magazine.getIssueid();
				Dialog dialog = new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("确定删除该杂志？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// File removal runs on its own thread and is not awaited,
										// so the database row and list entry are removed whether
										// or not the files are actually deleted.
										deleteFile(iss, issid);
										MagazineDao dao = new MagazineDao(
												context);
										// The list changes only when the DAO reports a deleted
										// row; otherwise there is no toast and the row stays
										// visible.
										if (dao.delete(iss, issid)) {
											Toast.makeText(context, "删除成功...",
													Toast.LENGTH_SHORT).show();
											magazines.remove(position);
											adapter.notifyDataSetChanged();
										}

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
				// Returning true consumes the long press, so the tap handler does not also open
				// the detail screen.
				return true;
			}
		});
		// Closes the dialog shown in the constructor; this is the end of the loading path when
		// magazines exist.
		pd.dismiss();
	}

	/**
	 * 找View
	 */
	private void findViewById() {
		mFlip = (ImageView) mAppsCenter.findViewById(R.id.appscenter_flip);
		tv = (TextView) mAppsCenter.findViewById(R.id.app_tv);
		tv.setText(R.string.local_center_title);
		lv = (ListView) mAppsCenter.findViewById(R.id.listview);
	}

	/**
	 * 准备监听
	 */
	private void setListener() {
		mFlip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until setOnOpenListener is called, tapping the menu button does nothing.
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	/** 返回应用内容视图 **/
	public static View getView() {
		// The view is static, so this returns the layout of the most recently constructed
		// LocalCenter, or null before any is built.
		return mAppsCenter;
	}

	/**
	 * 将View显示在界面上,需要传递一个参数，当收到FlipperLayout.OnOpenListener.open()方法后，显示将View
	 **/
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	/**
	 * 开启线程删除文件及相关联的文件
	 * 
	 * @param issueid
	 * @param issn
	 */
	private void deleteFile(final String issn, final String issueid) {

		new Thread() {

			@Override
			public void run() {
				// The issue's index file is named by joining ISSN and issue id, e.g. ISSN
				// "1234-5678" with issue "9" gives "1234-56789.xml", inside
				// /MDCEbook/magazine/<issn> on external storage.
				String mnameFile = issn + issueid + ".xml";
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/MDCEbook/magazine/" + issn, mnameFile);
				try {
					if (file.exists()) {
						// 删除期刊中保存的文章
						ObjectInputStream objInStream = new ObjectInputStream(
								new FileInputStream(file)) {
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc)
									throws IOException, ClassNotFoundException {
								// Any class outside the allowed set makes deserialization throw
								// InvalidClassException; the outer catch swallows it, so no file
								// is deleted.
								if (!isArticleListClass(desc.getName())) {
									throw new InvalidClassException(desc.getName());
								}
								return super.resolveClass(desc);
							}
						};
						ArrayList<Article> articles;
						try {
							articles = (ArrayList<Article>) objInStream.readObject();
						} finally {
							objInStream.close();
						}
						// Each article's aid names a sibling file "<aid>.xml" that is deleted if
						// present; the index file goes only after the loop, so an exception
						// partway through leaves it in place.
						for (int i = 0; i < articles.size(); i++) {
							String aid = articles.get(i).getAid();
							File articleFile = new File(
									Environment.getExternalStorageDirectory()
											+ "/MDCEbook/magazine/" + issn, aid + ".xml");
							if (articleFile.exists()) {
								articleFile.delete();
							}
						}
						file.delete();
					}

				} catch (Exception e) {
					// Failures are only printed; the user gets no feedback and the database row is
					// deleted regardless.
					e.printStackTrace();
				}

			}

		}.start();
	}

	/**
	 * 判断期刊文章列表文件中允许出现的类
	 */
	private static boolean isArticleListClass(String className) {
		// Allows ArrayList, classes directly in java.lang (java.lang.String passes,
		// java.lang.reflect.Method does not), and classes directly in Article's package; the
		// prefix keeps its trailing dot, e.g. "cn.synerex.readook.domain.".
		String articleName = Article.class.getName();
		String domainPrefix = articleName.substring(0,
				articleName.lastIndexOf('.') + 1);
		if (className.equals(ArrayList.class.getName())) {
			return true;
		}
		if (className.startsWith("java.lang.")
				&& className.indexOf('.', "java.lang.".length()) < 0) {
			return true;
		}
		return className.startsWith(domainPrefix)
				&& className.indexOf('.', domainPrefix.length()) < 0;
	}

	class LoaderPage extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			// The DAO query runs off the UI thread; its result is cast to ArrayList because the
			// delete handler removes rows from this list by index.
			magazines = (ArrayList<Magazine>) dao.findAll();

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.e("magazines", "magazines=" + magazines.size());

			// An empty result shows the empty panel instead of binding an adapter.
			if (magazines.size() != 0) {
				addview();
			} else {
				showEmpty();
			}
			super.onPostExecute(result);
		}

		private void showEmpty() {
			((RelativeLayout) mAppsCenter.findViewById(R.id.app_empty))
					.setVisibility(View.VISIBLE);
			// Dismisses the dialog on the empty path, matching the dismissal at the end of
			// addview.
			pd.dismiss();
		}

	}

}
