/*
 * Shows one magazine article, lets the reader step to the previous or next article of the same
 * issue, and flips between the text and a full-size image. onCreate reads the article's location
 * and index from the launching intent. It then either reads a cached Article from external storage
 * or fetches one on a worker thread. The handler receives worker results on the main thread,
 * writes them to the cache and calls setupView. Previous or next, from the buttons or a horizontal
 * swipe, loads the whole-issue list from its cache file or the network, then nextPagOrPrePage
 * starts a new instance of this activity for the neighbouring index and finishes this one.
 */
package cn.synerex.readook.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.db.dao.FavoriteDao;
import cn.synerex.readook.domain.Article;
import cn.synerex.readook.turn.Rotate3dAnimation;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.MainService;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.UrlUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-article state is set from the intent in onCreate; moving to another article replaces this
 * instance rather than reloading its fields.
 */
@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak", "ShowToast", "UseSparseArrays", "SdCardPath" })
public class DetailArticleActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	FavoriteDao favoriteDao;
	ImageButton btnDir, btnPre, btnNex;
	// nextPagOrPrePage reads this to choose a direction; prePage sets it true and nextPage sets it
	// false before the list is loaded.
	boolean btnpre = true;// true为上一篇,false为下一篇
	boolean isHidden = false;
	boolean isClick = true;// true为点击,false为滑动
	boolean fromFavorite = false;//false是从列表界面点击进来的，true是从收藏点击进来的
	boolean isFling = false;// true为滑动，false为点击
	// detailpath is the URL given to downContent; issn names the cache folder and, with issueid,
	// the whole-issue file name.
	private String articlepath, detailpath, issn, mname;// articlepath为整本期刊文章列表地址,mname为期刊名称.
	private File articledir, articleFile;// articledir整本数据文件，articleFile单个文件
	private ArrayList<Article> articles;
	private Article article;
	private String aid;// aid为文章编号
	boolean showBtn = true;
	// Soft-reference bitmap map handed to every MainService.downAndSaveScaled call, for both the
	// inline image and the full-size image.
	Map<String, SoftReference<Bitmap>> map ;
	private String mnameFile, issueid;// mnameFile为本地保存的期刊名称,issueid为期刊的期号
	ProgressDialog pd;
	RelativeLayout artical_layout, custom_bar, scro_relative, detailarticle_relativeLayout;
	LinearLayout artical_switcher;
	// position is this article's index in the issue list and size the list length; both are -1
	// when the intent lacks them. checkItem holds the typeface dialog's current selection.
	private int checkItem, position, size;
	private int backColor, fontColor;
	private ViewGroup mContainer;
	TextView contentTitleTV, content_authorTV, content1TV, content2TV;
	AlertDialog.Builder builder;
	private String contentStr;
	private String theme_title;
	private int moveWidth;// 滑动最小距离
	private String title, iconpath;
	ImageView detail_article_img, article_frame_img;
	ScrollView article_scrollview;
	SharedPreferences sp;
	int dw;// 屏幕宽度
	int dh;// 屏幕高度的一半
	private int width;//屏幕宽度乘以密度
	
	// Message codes for handler: single article loaded, any load failure, whole-issue list loaded.
	// ID_FONT_LIST is also the dialog id passed to showDialog, and its handler case does nothing.
	private final int GETDATA_SUCCFUL = 1;
	private final int GETDATA_ERROR = -1;
	private final int GET_ARTICLES_SUCCFUL = 2;
	private final int ID_FONT_LIST = 3;
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;
	private void regtoWx()
	{
		Log.e("111", "111");
		// Creates the client with this activity as context and registers APP_ID; called at the end
		// of onCreate.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
	}
	// The size dialog maps item index i to fontDefSize + i*fontGap, so index 0 gives 15 and index
	// 3 gives 24.
	private final int fontDefSize = 15;// 默认字体
	private final int fontGap = 3;// 字体步值
	// The initial 18 is replaced in onCreate by the stored "fontSize" preference, which defaults
	// to 20.
	private int fontSize = 18;// 当前选择的字体
	private int fontMin = 14;// 字体最小值
	private int fontMax = 40;// 字体最大值
	
    // Reads a colour resource id from default shared preferences (default R.color.black) and also
    // stores it in fontColor; callers resolve it with getResources().getColor.
    private int getFontColor(){
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	fontColor = sp.getInt("font_color1", R.color.black);
    	return fontColor;
    }
    // Opens a cache file with an allow-list of classes: ArrayList, names starting with Article's
    // package plus a dot (such as cn.synerex.readook.domain.Article), classes directly in
    // java.lang, and two-character array names starting with '[' such as [B. Any other class, and
    // any proxy class, throws InvalidClassException. Every caller catches it and downloads the
    // data again.
    private static ObjectInputStream openCache(File file) throws IOException {
    	return new ObjectInputStream(new FileInputStream(file)) {
    		@Override
    		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    			String name = desc.getName();
    			String domain = Article.class.getName().substring(0, Article.class.getName().lastIndexOf('.') + 1);
    			if (name.equals(ArrayList.class.getName()) || name.startsWith(domain)
    					|| (name.startsWith("java.lang.") && name.lastIndexOf('.') == "java.lang".length())
    					|| (name.length() == 2 && name.charAt(0) == '[')) {
    				return super.resolveClass(desc);
    			}
    			throw new InvalidClassException(name, "unexpected class");
    		}
    		@Override
    		protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
    			throw new InvalidClassException("proxy", "unexpected class");
    		}
    	};
    }
    // Same pattern as getFontColor for the background colour, defaulting to R.color.white.
    private int getBackColor(){
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	backColor = sp.getInt("font_back_color1", R.color.white);
    	return backColor;
    }
	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detailarticle);
		//判断屏幕分辨率
		 DisplayMetrics dm = new DisplayMetrics(); 
		 getWindowManager().getDefaultDisplay().getMetrics(dm); 
		 float density = dm.density;
		 int nowWidth = dm.widthPixels;   

         // width is widthPixels times density; for example 720 px at density 2.0 gives 1440, so
         // moveWidth is 180 px of horizontal movement before onTouch counts a page turn.
         width = (int) (nowWidth*density);
         moveWidth = width / 8;

		 //------------判断分辨率结束------
		dw = getWindowManager().getDefaultDisplay().getWidth();
		dh = getWindowManager().getDefaultDisplay().getHeight()/2;

		// 获取上一个Activity传来的数据

		Intent intent = getIntent();
		// 获取单个文章的地址
		detailpath = intent.getStringExtra("detailpath");
		// 本页文章在整本文章列表中的位置
		position = intent.getIntExtra("position", -1);
		// 本页总的文章数
		size = intent.getIntExtra("size", -1);
		// 整本文章的地址
		articlepath = intent.getStringExtra("articlepath");
		// 本页文章的ID
		aid = intent.getStringExtra("aid");
		// 本页文章所属杂志的名字，用于友盟统计
		mname = intent.getStringExtra("mname");
		// 本页文章所属杂志的ISSN
		issn = intent.getStringExtra("issn");
		// 本页文章所属杂志期刊的编号
		issueid = intent.getStringExtra("issueid");
		// 主题标题
		theme_title = intent.getStringExtra("title");
		//判断是否是进入收藏
		fromFavorite = intent.getBooleanExtra("fromFavorite", false);
		// The whole-issue cache name is the ISSN followed by the issue id; a null ISSN becomes the
		// text "null" in both this name and the folder path.
		mnameFile = issn + issueid + ".xml";
		favoriteDao = new FavoriteDao(getApplicationContext());
		// 得到控件
		article_frame_img = (ImageView) findViewById(R.id.picture);
		artical_layout = (RelativeLayout) findViewById(R.id.artical_layout);
		mContainer = (ViewGroup) findViewById(R.id.container);
		detail_article_img = (ImageView) findViewById(R.id.detail_article_img);
		content2TV = (TextView) findViewById(R.id.detail_article_content2);
		contentTitleTV = (TextView) findViewById(R.id.detail_article_title);
		content_authorTV = (TextView) findViewById(R.id.detail_date_auth);
		btnDir = (ImageButton) findViewById(R.id.dir);
		scro_relative = (RelativeLayout) findViewById(R.id.scro_relative);
		custom_bar = (RelativeLayout) findViewById(R.id.custom_bar);
		artical_switcher = (LinearLayout) findViewById(R.id.artical_switcher);
		article_scrollview = (ScrollView) findViewById(R.id.artical_view);
		ImageView favoriteBtn = (ImageView)this.findViewById(R.id.btnfavorite);
		// Without an ISSN the btnfavorite button, which opens the font-size dialog, is hidden.
		if(issn == null){
			favoriteBtn.setVisibility(View.GONE);
		}
		ImageView shareBtn = (ImageView)this.findViewById(R.id.btnshare);
		detailarticle_relativeLayout = (RelativeLayout)findViewById(R.id.detailarticle_relativeLayout1);
		
		article_frame_img.setClickable(true);
		article_frame_img.setFocusable(true);
		sp = getSharedPreferences("typeface", Context.MODE_APPEND);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		btnPre  = (ImageButton)this.findViewById(R.id.btnPre);
		btnNex =  (ImageButton)this.findViewById(R.id.btnNex);
		fontSize = sp.getInt("fontSize", 20);
		// position -1 means the intent carried no index, so no neighbour can be computed and both
		// arrows are hidden.
		if(position == -1){
			btnNex.setVisibility(View.INVISIBLE);
			btnPre.setVisibility(View.INVISIBLE);
		}
        map = new HashMap<String, SoftReference<Bitmap>>(); 
        pd = new ProgressDialog(this);
		pd.setMessage("正在加载数据中...");
		// The dialog is shown before the cache check. The cache branch dismisses it at once, while
		// the download branch leaves it up until handler dismisses it on success or failure.
		pd.show();
		if (position == 0) {
			btnPre.setVisibility(View.INVISIBLE);
		}
		// For the last article the next arrow is hidden; for example, size 10 hides it at position
		// 9.
		if (position == size - 1) {
			btnNex.setVisibility(View.INVISIBLE);
		}
		//得到本地整本期刊文章的文件
		articledir = new File(Environment.getExternalStorageDirectory() + "/MDCEbook/magazine/" + issn,mnameFile );
		//得到本地期刊的文件夹
		File dir = new File(Environment.getExternalStorageDirectory()+ "/MDCEbook/magazine/" + issn);
		//得到本地期刊某篇文章的路径
		articleFile = new File(Environment.getExternalStorageDirectory()+ "/MDCEbook/magazine/" + issn, aid + ".xml");
		//如果文件夹不存在，则创建一个所有目录
		if (!dir.exists()) {
			dir.mkdirs();
		}
		//如果文件存在，则直接解析，不要下载
		if (articleFile.exists() && articleFile.length() != 0) {
			pd.dismiss();
			ObjectInputStream in = null;
			try {
				//读取文件中的文章信息
				in = openCache(articleFile);
				article = (Article) in.readObject();
				//显示到相应的布局上
				setupView();
			} catch (Exception e) {
				//如果出错，则去下载这篇文章数据
				downContent(detailpath);
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			//文件不存在，则直接去下载
			if (detailpath != null && !detailpath.trim().equals("")) {
				downContent(detailpath);
			}
		}
		//得到控件点击
		btnPre.setOnClickListener(this);
		btnNex.setOnClickListener(this);
		btnDir.setOnClickListener(this);
		detail_article_img.setOnClickListener(this);
		article_frame_img.setOnClickListener(this);
		favoriteBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		// Touch listeners go on both the text and its scroll view, so a swipe over either can turn
		// the page.
		content2TV.setOnTouchListener(this);
		article_scrollview.setOnTouchListener(this);
		content2TV.setTextSize(fontSize);
		contentTitleTV.setTextSize(fontSize);
		// The stored colours are resource ids, so they are resolved through getResources before
		// use.
		content2TV.setTextColor(getResources().getColor(getFontColor()));
		artical_layout.setBackgroundColor(getResources().getColor(getBackColor()));
		//------------向微信注册---------
		regtoWx();
		
	}
	// Reports a Magazine_Read event keyed by magazine name and skips it when mname is null;
	// setupView calls this only when there is no theme title.
	private void ymtj(){
		//------------统计---------
		HashMap<String, String> purchase = new HashMap<String, String>();
		if (mname != null) {
			purchase.put("type", mname);
			MobclickAgent.onEvent(this, "Magazine_Read", purchase);
		}
		//------------统计---------
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Drops a pending GET_ARTICLES_SUCCFUL message whose obj is the current articles list, so
		// a list that arrives after the user leaves does not open another article. The match is by
		// identity, and fileData puts that same list object into the message.
		handler.removeMessages(GET_ARTICLES_SUCCFUL, articles);//退出后不再继续读取文件
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		showBtn = true;
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * 查看下一篇文章
	 */
	private void nextPage() {
		// The direction must be set before loading, because nextPagOrPrePage may run later from
		// handler after fileData finishes.
		btnpre = false;
		pd.setMessage("正在加载数据中...");
		pd.show();
		// 整本文章文件存在，直接读取数据
		if (articledir.exists()) {
			pd.dismiss();
			ObjectInputStream in = null;
			try {
				in = openCache(articledir);
				// If the whole-issue cache is unreadable, the list is fetched again.
				articles = (ArrayList<Article>) in.readObject();
				nextPagOrPrePage();
			} catch (Exception e) {
				fileData();
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			//去下载文章数据
			fileData();
		}
	}
	// Shares the title plus the first 80 characters of contentStr with whitespace removed,
	// followed by sharePath. Whitespace is stripped after the 80-character cut, so the excerpt can
	// be shorter. If the cover is already saved locally, the type becomes image/jpg and the file
	// is attached. contentStr comes from setupView.
	private void share() {
		String sharePath = "http://download.example/magazine/download.php";
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");

		if (contentStr.length() < 80) {
			shareIntent.putExtra(Intent.EXTRA_TEXT, "来自Readook for Android 分享:" + title
					+ ":" + contentStr.substring(0,contentStr.length()).replaceAll("\\s+", "") + sharePath);
		} else {
			shareIntent.putExtra(Intent.EXTRA_TEXT, "来自Readook for Android 分享:" + title
					+ ":" + contentStr.substring(0,80).replaceAll("\\s+", "") + sharePath);

		}
		if (iconpath != null && !iconpath.trim().equals("")) {
			// The local file name is the last path segment of iconpath; for example,
			// .../covers/a12.jpg gives a12.jpg under MDCEbook/img.
			String iconname = iconpath.substring(iconpath.lastIndexOf("/")+1,iconpath.length());
			File imgfile = new File(Environment.getExternalStorageDirectory() + "/MDCEbook/img", iconname);
			
			Log.e("imgfile", "imgfile="+imgfile);
			//判断是否存在
			if (imgfile!=null&&imgfile.exists()&&imgfile.isFile()) {
				shareIntent.setType("image/jpg");
				Uri u = Uri.fromFile(imgfile);  //获得封面地址
				shareIntent.putExtra(Intent.EXTRA_STREAM, u);  
			}
		}
		startActivity(Intent.createChooser(shareIntent, getTitle()));
	}
	// Keeps the choice index under the "typeface" key of sp, default 1. Tapping an item only
	// updates checkItem. OK stores the index and parses the chosen entry of select_typeface_items
	// as the text size, so each entry must be numeric or Integer.valueOf throws
	// NumberFormatException.
	private void showTypceDialog() {// 显示字体选择
		checkItem = sp.getInt("typeface", 1);
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_help)
				.setTitle(R.string.typeface_choice)
				.setSingleChoiceItems(R.array.select_typeface_items, checkItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								checkItem = which;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences.Editor edit = sp.edit();
								edit.putInt("typeface", checkItem);
								Logger.i("typeface", "文字大小" + checkItem);
								edit.commit();
								int textSize = Integer.valueOf(getResources()
										.getStringArray(
												R.array.select_typeface_items)[checkItem]);
								content2TV.setTextSize(textSize);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
	}

	/**
	 * 查看上一篇文章
	 */
	private void prePage() {
		// Mirror of nextPage with the direction flag set to previous.
		btnpre = true;
		pd.setMessage("正在加载数据中...");
		pd.show();
		if (articledir.exists()) {
			pd.dismiss();
			ObjectInputStream in = null;
			try {
				in = openCache(articledir);
				// If the whole-issue cache is unreadable, the list is fetched again.
				articles = (ArrayList<Article>) in.readObject();
				nextPagOrPrePage();
			} catch (Exception e) {
				fileData();
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			fileData();
		}
	}

	/**
	 * 子线程得到当前文章或者后一篇，前一篇杂志的文章的内容
	 */
	private void downContent(final String path) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Logger.i("path", "文章列表地址：" + path);
					Article article = NetUtil.getArticles(path).get(
							0);
					if (article != null) {
						msg.what = GETDATA_SUCCFUL;
						msg.obj = article;
						handler.sendMessage(msg);

					} else {
						msg.what = GETDATA_ERROR;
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

	/**
	  * 子线程下载整本期刊的文章列表
	  */
	private void fileData() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The field is assigned on the worker thread. A null or empty list is reported
					// as GETDATA_ERROR.
					articles = (ArrayList<Article>) NetUtil.getArticles(articlepath);
					if (articles != null && articles.size() > 0) {
						msg.what = GET_ARTICLES_SUCCFUL;
						msg.obj = articles;
						handler.sendMessage(msg);
					} else {
						msg.what = GETDATA_ERROR;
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

	// Created as a field during construction on the main thread, so handleMessage runs there;
	// worker results reach the UI only through it.
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {// 处理子线程发过来的信息
			super.handleMessage(msg);
			switch (msg.what) {
			case GETDATA_SUCCFUL:
				pd.dismiss();
				article = (Article) msg.obj;
				// The article is cached only when external storage is mounted; a failed write is
				// logged and the article is still displayed.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ObjectOutputStream outStream = null;
					try {
						outStream = new ObjectOutputStream(new FileOutputStream(articleFile));
						outStream.writeObject(article);
						outStream.flush();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (outStream != null) {
								outStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// 得到数据后，就填充所有的控件
				setupView();
				break;
			case GETDATA_ERROR:
				// Failures from either worker close this screen after a toast, so a failed
				// previous or next also leaves the current article.
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "获取数据出错,请稍后再试",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case GET_ARTICLES_SUCCFUL:
				pd.dismiss();
				articles = (ArrayList<Article>) msg.obj;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ObjectOutputStream outStream = null;
					try {
						// Writes the whole-issue cache so later previous and next requests in this
						// issue read it through openCache instead of the network.
						outStream = new ObjectOutputStream(new FileOutputStream(articledir));
						outStream.writeObject(articles);
						outStream.flush();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (outStream != null) {
								outStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// 得到数据后，加载上一页下一页
				nextPagOrPrePage();
				break;
			case ID_FONT_LIST:
				break;
			}
		}

	};
	
	// Applies a size as soon as a radio item is tapped: index 2 gives 15 + 2*3 = 21. The size is
	// saved under "fontSize" and set on the body text only, not the title.
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener{
		private int which = 0;
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
			fontSize = (fontDefSize + which * fontGap);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("fontSize", fontSize);
			edit.commit();
			content2TV.setTextSize(fontSize);
		}
	}
	/**
	 * 打开上一篇或者下一篇文章
	 */
	private void nextPagOrPrePage() {
		if (btnpre == true) {// true为前一篇内容
			if (position - 1 >= 0) {
				int prePosition = position - 1;
				String aidPre = articles.get(prePosition).getAid();
				String articlePrepath = UrlUtil.getAidUrl(aidPre);
				Intent intent = new Intent(DetailArticleActivity.this,DetailArticleActivity.class);
				intent.putExtra("position", prePosition);
				intent.putExtra("size", size);
				intent.putExtra("aid", aidPre);
				intent.putExtra("issn", issn);
				intent.putExtra("issueid", issueid);
				intent.putExtra("mnameFile", mnameFile);
				intent.putExtra("mname", mname);
				intent.putExtra("detailpath", articlePrepath);
				intent.putExtra("articlepath", articlepath);
				startActivity(intent);
				finish();
				// Previous slides the new article in from the left; next, below, slides it in from
				// the right.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		} else {
			if (position + 1 <= size - 1) {
				int nextPosition = position + 1;
				String aidNex = articles.get(nextPosition).getAid();
				String articleNexpath = UrlUtil.getAidUrl(aidNex);
				Intent intent = new Intent(DetailArticleActivity.this,DetailArticleActivity.class);
				intent.putExtra("position", nextPosition);
				intent.putExtra("size", size);
				intent.putExtra("articlepath", articlepath);
				intent.putExtra("aid", aidNex);
				intent.putExtra("issn", issn);
				intent.putExtra("mname", mname);
				intent.putExtra("issueid", issueid);
				intent.putExtra("mnameFile", mnameFile);
				intent.putExtra("detailpath", articleNexpath);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}
	}

	/**
	 * 设置屏幕亮度
	 * @param brightness 亮度值(0-255)
	 */
	private void displaySettings(int brightness){
			Settings.System.putInt(getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS, brightness);
			int i = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
			WindowManager.LayoutParams lp = getWindow().getAttributes();  
			Float tmpFloat = (float)i / 255;  
			if (tmpFloat > 0 && tmpFloat <= 1) {  
			    lp.screenBrightness = tmpFloat;  
			}  
			getWindow().setAttributes(lp);  
	}
	// Shows or hides the top bar and the switcher together; isHidden ends true after showing them
	// and false after hiding them.
	private void hiddenBtn(){
		if (isHidden) {
			custom_bar.setVisibility(View.GONE);
			artical_switcher.setVisibility(View.GONE);
			isHidden = false;
		} else {
			isHidden = true;
			custom_bar.setVisibility(View.VISIBLE);
			artical_switcher.setVisibility(View.VISIBLE);
		}
	}
	// Touch-down coordinates kept from ACTION_DOWN for the matching ACTION_UP.
	float downXValue = 0;
	float downYValue = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			downXValue = event.getX();
			downYValue = event.getY();
			Logger.i("touch", "点击down"+downXValue);
			break;
		case MotionEvent.ACTION_UP:// 抬起
			float currentXValue = event.getX();
			Logger.i("touch", "点击up"+currentXValue);
			// 纵向与横向移动距离之比
			float ratio = Math.abs((event.getY() - downYValue)/(currentXValue - downXValue));
			// A gesture whose down X is exactly 0 is never treated as a swipe.
			if(downXValue != 0){
			if( ratio < 0.75 & (downXValue - currentXValue) > moveWidth ){
				Logger.i("touch", "点击up"+currentXValue+"弹起-按下去距离"+(currentXValue - downXValue));
				isClick = false;
				// position <= size-2 means a next article exists; for example, position 8 of size
				// 10.
				if(position <= size -2){
					isFling = true;
					nextPage();
				}else{
					Toast.makeText(getApplicationContext(), "已经是最后一篇文章了", Toast.LENGTH_SHORT).show();
				}
				
			}else if(ratio < 0.75 & (currentXValue - downXValue) > moveWidth){
				Logger.i("touch", "点击up"+currentXValue+"donw-current距离"+(downXValue-currentXValue));
				isClick = false;
				if(position > 0){
					isFling = true;
					prePage();
				}else{
					Toast.makeText(getApplicationContext(), "已经是第一篇文章了", Toast.LENGTH_SHORT).show();
				}
				
			}
			}
			break;
		}
		// Returning false leaves the event to the view, so the scroll view still scrolls and
		// clicks still fire.
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.picture:
			// -1 makes SwapViews show the text side after the first half-turn.
			applyRotation(-1, 0, 90);
			Logger.i("hidden", "点击图片后ishidden的改变状态"+isHidden);
			break;
		case R.id.detail_article_img:
			if (iconpath != null && iconpath.trim().endsWith("")) {
				try {
					// Loads the full picture into article_frame_img, then turns the container to
					// the image side.
					MainService.downAndSaveScaled(article_frame_img,iconpath,map);
					applyRotation(1, 0, 90);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btnPre:
			prePage();
			break;
		case R.id.btnshare:
			share();
			break;
		case R.id.btnfavorite:
			// This button opens the font-size dialog built in onCreateDialog.
			showDialog(ID_FONT_LIST); // 显示对话框
			break;
		case R.id.btnNex:
			nextPage();
			break;
		case R.id.dir:
			finish();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) { // 重载方法，根据id动态创建对话框
		Dialog dialog = null;
		switch (id) {
		case ID_FONT_LIST:// 字体大小设置对话框
			builder = new AlertDialog.Builder(this);
			builder.setTitle("字体大小设置");
			DialogInterface.OnClickListener choiceListener = new ChoiceOnClickListener();
			//设置默认选中字体
			int check = 0;
			if(fontSize > 0)
				check = (fontSize - fontDefSize)/fontGap;
			builder.setSingleChoiceItems(R.array.font_types, check, choiceListener);
			//设置确定按钮
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			};
			builder.setPositiveButton("确定", okListener);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return false;
				}
			});
			dialog = builder.create();
			dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// Requires article to be set; fills the title, byline, body and inline image. The title falls
	// back to theme_title only when the article title is null.
	private void setupView() {
		title = article.getTitle();
		String author = article.getAuthor();
		String time = article.getTime();
		//-----------统计---------
		if (theme_title == null) {
			ymtj();
		}
		if (theme_title == null) {
			// Without a theme title, an author made only of whitespace gets a fixed default
			// byline; with a theme title, the author is cleared.
			if (author != null&&author.trim().equals("")) {
				author = "本刊编辑部";
			}
		} else {
			author = "";
		}
		//将时间作者放入TV里
		content_authorTV.setText(time + " " + author);
		// 判断标题是否为空
		Log.e("title", "title=" + title + "theme_title=" + theme_title);
		if (title == null) {
			contentTitleTV.setText(theme_title);
		} else {
			contentTitleTV.setText(title);
		}

		// Paragraph and break tags and &nbsp; are stripped. Two newlines are appended, and share()
		// later reuses this text.
		contentStr = article.getDesc().replaceAll("<br />", "").replaceAll("<br/>", "").replaceAll("</p>", "").replaceAll("<p>", "").replaceAll("&nbsp;", "")+"\n\n";
		iconpath = article.getPicture();
		//判断封面图片是否存在
		if (iconpath != null && !iconpath.trim().equals("")) {
			try {
				MainService.downAndSaveScaled(detail_article_img, iconpath,map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			content2TV.setText(contentStr);
		} else {// 图片不在，设置无图
			detail_article_img.setVisibility(View.GONE);
			content2TV.setText(contentStr);
		}
	}
    /** 
     * 创建View切换动画效果 
     * @param start 偏转角度的开始值 
     * @param end 偏转角度的结束值 
     */  

    private void applyRotation(int position, float start, float end) {  
        // Find the center of the container  
        final float centerX = mContainer.getWidth() / 2.0f;  
        final float centerY = mContainer.getHeight() / 2.0f;  
        // Create a new 3D rotation with the supplied parameter  
        // The animation listener is used to trigger the next animation  
        final Rotate3dAnimation rotation =  
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);  
        rotation.setDuration(500);  
        // FillAfter holds the container at the end angle until SwapViews starts the second half,
        // so the content swap happens while it is edge-on.
        rotation.setFillAfter(true);  
        rotation.setInterpolator(new AccelerateInterpolator());  
        rotation.setAnimationListener(new DisplayNextView(position));  
        mContainer.startAnimation(rotation);  
    }  
    /** 
     * 切换监听器 
     */  
    private final class DisplayNextView implements Animation.AnimationListener {  
        private final int mPosition;  
        private DisplayNextView(int position) {  
            mPosition = position;  
        }  
        public void onAnimationStart(Animation animation) {  
        }  
        /**
         * Posting to the container's queue runs the swap after this animation callback has
         * returned.
         */
        public void onAnimationEnd(Animation animation) {  
            mContainer.post(new SwapViews(mPosition));  
        }  
        public void onAnimationRepeat(Animation animation) {  
        }  
    }  
    /** 
     * 用来控制图片和文字消失的方向 
     */  
    private final class SwapViews implements Runnable {  
        private final int mPosition;  
        public SwapViews(int position) {  
            mPosition = position;  
        }  
        /**
         * Both branches end with the same decelerating turn from 90 to 0; only the visibility
         * changes differ. The image side hides the bars and the text, the text side restores them,
         * and isHidden is left as it was.
         */
        public void run() {  
            final float centerX = mContainer.getWidth() / 2.0f;  
            final float centerY = mContainer.getHeight() / 2.0f;  
            Rotate3dAnimation rotation;
            if (mPosition > -1) {// 如果图片位置大于-1 即显示图片 
            	//让文字消失，让图片显示
            	 custom_bar.setVisibility(View.GONE);
              	 artical_switcher.setVisibility(View.GONE);
              	 scro_relative.setVisibility(View.GONE);
              	 article_frame_img.setVisibility(View.VISIBLE);  
             	 article_frame_img.requestFocus();    
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);  
            } else {// 否则显示文字  把图片去掉
            	 article_frame_img.setVisibility(View.GONE);  
            	 //让按钮显示
            	 custom_bar.setVisibility(View.VISIBLE);
            	 artical_switcher.setVisibility(View.VISIBLE);
            	 scro_relative.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);  
            }  
            rotation.setDuration(500);  
            rotation.setFillAfter(true);  
            rotation.setInterpolator(new DecelerateInterpolator());  
            mContainer.startAnimation(rotation);  
        }  
}
}
