/*
 * Shows one article in a WebView and moves to the previous or next article by buttons or a
 * horizontal swipe, by starting a new instance of itself with a changed position. The Intent
 * carries link, position, size, mname, urls and titles, plus an optional title; goPage passes
 * everything except title, so the next instance takes its title from titles[position]. The
 * favorite button saves the title and link through FavoriteDao unless they are already stored, and
 * share sends a plain-text intent. A progress dialog is shown when a page loads and dismissed when
 * loading finishes.
 */
package cn.synerex.readook.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.db.dao.FavoriteDao;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.widget.AlwaysMarqueeTextView;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.Map;

public class RssDetailArticleActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	ImageButton btnPre;

	ImageButton btnNex;

	WebView myArticleView;

	/**
	 * Index of the current article in urls and titles; -1 when the extra is missing.
	 */
	private int position;

	boolean btnpre = true;

	private String link;

	private final int GETDATA_SUCCFUL = 1;

	private final int GETDATA_ERROR = -1;

	private final int GET_ARTICLES_SUCCFUL = 2;

	Map<String, SoftReference<Bitmap>> map;

	boolean isHidden = false;

	boolean isNextFling = false;

	boolean isPreFling = false;

	boolean isNext = false;

	boolean isBtnPre = false;

	private String mname;

	private String[] urls;

	private String[] titles;

	SharedPreferences sp;

	FavoriteDao favoriteDao;

	ProgressDialog pd;

	private String title;

	AlwaysMarqueeTextView titleTV;

	RelativeLayout detailarticle_relativeLayout;

	RelativeLayout custom_bar;

	RelativeLayout artical_switcher;

	RelativeLayout scro_relative;

	RelativeLayout artical_layout;

	ImageButton btnDir;

	ImageView article_frame_img;

	/**
	 * Number of articles; position == size - 1 hides the next button.
	 */
	private int size;

	private int width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rsswebview);
		// 获取设备像素
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）

		int nowWidth = dm.widthPixels; // 当前分辨率 宽度
		int nowHeigth = dm.heightPixels; // 当前分辨率 高度
		@SuppressWarnings("unused")
		int height;
		// widthPixels is already in pixels, as the touch coordinates are: 480 px gives moveWidth 160.
		height = (int) (nowHeigth * density);
		width = nowWidth;
		// 滑动超过三分之一宽度才翻页
		moveWidth = width / 3;

		Intent intent = getIntent();
		link = intent.getStringExtra("link");
		position = intent.getIntExtra("position", -1);
		size = intent.getIntExtra("size", -1);
		mname = intent.getStringExtra("mname");
		favoriteDao = new FavoriteDao(getApplicationContext());

		urls = intent.getStringArrayExtra("urls");
		titles = intent.getStringArrayExtra("titles");
		title = intent.getStringExtra("title");
		artical_layout = (RelativeLayout) findViewById(R.id.artical_layout);
		// This fallback is what sets the title after goPage, since goPage does not pass a "title"
		// extra.
		if (title == null || title.equals("")) {
			title = titles[position];
		}

		scro_relative = (RelativeLayout) findViewById(R.id.scro_relative);
		custom_bar = (RelativeLayout) findViewById(R.id.custom_bar);
		artical_switcher = (RelativeLayout) findViewById(R.id.artical_switcher);

		ImageView favoriteBtn = (ImageView) findViewById(R.id.btnfavorite);
		ImageView shareBtn = (ImageView) findViewById(R.id.btnshare);
		pd = new ProgressDialog(RssDetailArticleActivity.this);
		pd.setMessage("加载中,请稍后...");
		// 全屏显示文章
		myArticleView = (WebView) findViewById(R.id.detail_article_webview);

		myArticleView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		myArticleView.getSettings().setDefaultFontSize(22);
		myArticleView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The client that dismisses the dialog is installed only when a link is present, as is the
		// load that shows it.
		if (link != null && !link.equals("")) {
			myArticleView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					pd.dismiss();
				}
			});
			loadUrl(link);
		}
		btnPre = (ImageButton) findViewById(R.id.btnPre);
		btnNex = (ImageButton) findViewById(R.id.btnNex);
		btnDir = (ImageButton) findViewById(R.id.dir);
		// With size 1 and position 0, both buttons are hidden.
		if (position == 0) {
			btnPre.setVisibility(View.GONE);
		}
		if (position == size - 1) {
			btnNex.setVisibility(View.GONE);
		}

		btnPre.setOnClickListener(this);
		btnNex.setOnClickListener(this);
		btnDir.setOnClickListener(this);
		favoriteBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		myArticleView.setOnTouchListener(this);
	}

	/**
	 * Loads the URL, shows the dialog, then reloads the page; does nothing if the WebView is not
	 * set.
	 */
	public void loadUrl(String url) {
		if (myArticleView != null) {
			myArticleView.loadUrl(url);
			pd.show();
			myArticleView.reload();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dir:
			finish();
			break;
		case R.id.btnPre:
			isNext = false;
			goPage();
			break;
		case R.id.btnNex:
			isNext = true;
			goPage();
			break;
		case R.id.btnshare: // 分享

			share();

			break;
		case R.id.btnfavorite: // 收藏
			// The lookup uses both title and link, so the same title under another link counts as
			// new.
			boolean query = favoriteDao.query(title, link);
			if (query) {
				Toast.makeText(getApplicationContext(), "已经在收藏列表中",
						Toast.LENGTH_SHORT).show();
			} else {
				// A success toast appears only when save returns true; a false result shows
				// nothing.
				boolean save = favoriteDao.save(mname, title, title, "link",
						link, "", "", "", "", "", "");
				if (save) {
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * position is changed before urls is indexed, so callers keep it in range: swipes check the
	 * bounds, and the buttons are hidden at either end.
	 */
	private void goPage() {
		Intent intent = new Intent(RssDetailArticleActivity.this,
				RssDetailArticleActivity.class);
		if (isNext) {// 下一篇
			position++;
		} else {
			position--;
		}
		String goLink = urls[position];
		intent.putExtra("link", goLink);
		intent.putExtra("position", position);
		intent.putExtra("size", size);
		intent.putExtra("mname", mname);
		intent.putExtra("urls", urls);
		intent.putExtra("titles", titles);
		RssDetailArticleActivity.this.startActivity(intent);
		// Finishing here keeps one detail screen on the back stack; the animation then slides next
		// articles in from the right and previous ones from the left.
		RssDetailArticleActivity.this.finish();
		if (isNext) {
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	private void share() {
		Intent mIntent = new Intent(Intent.ACTION_SEND);
		mIntent.setType("text/plain");
		mIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "分享");
		// The shared text is the prefix, then mname, a colon and the title.
		mIntent.putExtra(android.content.Intent.EXTRA_TEXT, "来自Readook for Android 分享:"
				+ mname + ":" + title);
		startActivity(Intent.createChooser(mIntent, getTitle()));
	}

	/**
	 * X position recorded at ACTION_DOWN; 0 counts as no press recorded, so a press starting
	 * exactly at x = 0 turns no page.
	 */
	float downXValue = 0;

	private int moveWidth;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downXValue = event.getX();
			Logger.i("touch", "点击down" + downXValue);
			break;
		case MotionEvent.ACTION_UP:
			float currentX = event.getX();
			Logger.i("touch", "点击up" + currentX);
			if (downXValue != 0) {
				// Example: width 480 gives moveWidth 160; a press at 400 released at 200 moves 200
				// > 160 to the left, so the next article opens.
				if (downXValue - currentX > moveWidth) { // 向左边移动
													// 表示下一篇
					Logger.i("touch", "点击up" + currentX + "弹起-按下去距离"
							+ (currentX - downXValue) + "movewidth" + moveWidth);
					// position <= size - 2 keeps position + 1 inside urls.
					if (position <= size - 2) {
						isNext = true;
						goPage();
					} else {
						Toast.makeText(getApplicationContext(), "已经是最后一篇文章了",
								Toast.LENGTH_SHORT).show();
					}
				} else if (currentX - downXValue > moveWidth) { // 向右边移动，表示上一篇
					Logger.i("touch", "点击up" + currentX + "donw-current距离"
							+ (downXValue - currentX));
					if (position - 1 >= 0) {
						isNext = false;
						goPage();
					} else {
						Toast.makeText(getApplicationContext(), "已经是第一篇文章了",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the WebView still handle the touch itself, such as scrolling.
		return false;
	}
}
