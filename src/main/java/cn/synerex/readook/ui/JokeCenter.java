/*
 * Shows jokes as views added to a vertical LinearLayout, one fetched page at a time, with a
 * click-to-load footer for further pages. The constructor raises the VM minimum heap and inflates
 * the shared static view. When flag is 1, it either reads the cached first page from external
 * storage while offline or starts LoaderPage. LoaderPage reuses that cache for page 1 when
 * ifDataUpdata reports no change. Otherwise it fetches the requested page through
 * JokeContentHelper and rewrites the cache for page 1. addview renders the current Jokes list and,
 * while pages remain, appends a footer whose click requests the next page.
 */
package cn.synerex.readook.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.JokeItems;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.joke.JokeContentHelper;
import cn.synerex.readook.slidingUI.FlipperLayout;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.Constant;
import cn.synerex.readook.utils.JokeText;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;

import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class JokeCenter {
	private static View mAppsCenter;
	private ImageView mFlip;
	private TextView tv;
	private LayoutInflater inflater;
	Bitmap loadingBitmap;
	FinalBitmap fb;
	Context context;
	View footerView;
	private String name;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private SharedPreferences sp;
	File JokeFile;
	String url;
	ProgressDialog pd;
	LinearLayout linearLayout;
	int count;
	int pageCount;
	int currentCount;
	JokeContentHelper jch;
	List<JokeItems> Jokes;
	String Rssname;
	String Rssdata;

	public JokeCenter(Context context, int flag) {
		VMRuntime.getRuntime().setMinimumHeapSize(Constant.CWJ_HEAP_SIZE);
		this.context = context;
		// Set before any LoaderPage creates a JokeContentHelper, which reads this static context.
		JokeContentHelper.context = context.getApplicationContext();
		mAppsCenter = LayoutInflater.from(context).inflate(
				R.layout.jokes_center, null);
		findViewById();
		setListener();
		if (flag == 1) {
			currentCount = 1;
			this.loadingBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.favoriteimg);
			fb = FinalBitmap.create(context);
			sp = context.getSharedPreferences("RssSize", Context.MODE_APPEND);
			JokeFile = new File(Environment.getExternalStorageDirectory()
					+ "/MDCEbook/joke.xml");
			url = "http://m.ebooks.example/mms/joke.php";
			pd = new ProgressDialog(context);
			pd.setMessage("数据加载中，请稍后.....");
			pd.show();
			if (!NetUtil.checkNet(context)) {
				// A stored "JokeSize" of 0 means no size has been recorded, so there is no cache
				// worth reading.
				if (sp.getInt("JokeSize", 0) == 0) {
					pd.dismiss();
					CommonUtils.alertNetError(context);
				} else {
					try {
						Jokes = (ArrayList<JokeItems>) StreamTool
								.useBuffer(JokeFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Jokes != null) {
						addview();
					} else {
						pd.dismiss();
						CommonUtils.alertNetError(context);
					}
				}
			} else {
				// The analytics event is sent only on the online path.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", "joke");
				MobclickAgent.onEvent(context, "joke", map);
				// the task checks the size and reads the cache or the first page
				try {
					new LoaderPage()
							.execute(String.valueOf(currentCount));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// Stores the first known remote size, then reports whether the cache needs reloading
	private boolean ifDataUpdata() {
		boolean changed = false;
		FileDownloader loader = new FileDownloader(
				"http://m.ebooks.example/mms/joke.php", null, "");
		int fileSize = loader.getFileSize();
		// On the first run the fresh size is stored before the comparison, so the two always match
		// then. A reload is triggered only by -1 or a missing file: for example, stored 0 and
		// remote 4096 become 4096 = 4096.
		if (sp.getInt("JokeSize", 0) == 0) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("JokeSize", fileSize);
			editor.commit();
		}
		if (fileSize == -1 || sp.getInt("JokeSize", 0) != fileSize
				|| !JokeFile.exists()) {

			changed = true;
		} else {
			changed = false;
		}
		return changed;
	}

	private void addview() {
		// count is 0 only on the offline path, which caps rendering at 10 jokes; LoaderPage sets
		// count to the page size, so a fetched page renders in full.
		if (count == 0) {
			count = 10;
		}
		for (int i = 0; i < count && i < Jokes.size(); i++) {
			JokeItems item = Jokes.get(i);
			if (item != null) {
				JokeText jt = new JokeText(context, item);
				linearLayout.addView(jt);
			}
		}
		if (pd != null) {
			pd.dismiss();
		}
		// Both operands are evaluated (non-short-circuit &), with the same result as &&. Cached
		// and offline loads leave pageCount at 0, so no footer appears for them.
		if ((pageCount > 1) & (currentCount < pageCount)) {
			footerView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.list_page_load, null, false);
			linearLayout.addView(footerView);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The footer is removed first so that the next page's jokes, and a new footer
					// if pages remain, are appended below the existing ones.
					linearLayout.removeView(footerView);
					currentCount++;
					new LoaderPage().execute(String.valueOf(currentCount));
				}
			});
		}

	}

	private void findViewById() {
		this.mFlip = (ImageView) mAppsCenter.findViewById(R.id.appscenter_flip);
		this.tv = (TextView) mAppsCenter.findViewById(R.id.app_tv);
		this.tv.setText(R.string.Joke_center_title);
		linearLayout = (LinearLayout) mAppsCenter
				.findViewById(R.id.main_layout);
	}

	private void setListener() {
		this.mFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	public static View getView() {
		return mAppsCenter;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	class LoaderPage extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... page) {
			try {
				// Only page 1 may use the cache; pageCount stays unset on that path.
				if (currentCount == 1 && !ifDataUpdata()) {
					Jokes = (ArrayList<JokeItems>) StreamTool
							.useBuffer(JokeFile);
					JokeCenter.this.count = Jokes.size();
					return null;
				}
				jch = new JokeContentHelper(page[0]);
				Jokes = jch.getJokeItems();
				JokeCenter.this.count = Jokes.size();
				pageCount = jch.getPageCount();
				// Only the first page is written to the cache file, matching what the offline path
				// and ifDataUpdata expect.
				if (currentCount == 1) {
					StreamTool.saveBuffer(JokeFile, Jokes);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null list, or an empty page (count 0), is treated as a network failure.
			if (Jokes != null && count != 0) {
				addview();
			} else {
				pd.dismiss();
				CommonUtils.alertNetError(context);
			}
		}
	}

}
