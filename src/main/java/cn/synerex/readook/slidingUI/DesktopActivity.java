/*
 * Builds the app's sliding main screen: a FlipperLayout holds the desktop menu view and the
 * magazine page view, and this activity serves as the open listener for every content page. When
 * the desktop reports a selected index, the matching page object is rebuilt, every page is
 * registered again with this activity as its listener, and the page's view is passed to the
 * flipper's close(). The Back key and each page's open request call the flipper's open() only
 * while its screen state is 0.
 */
package cn.synerex.readook.slidingUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.synerex.readook.ui.AppsCenter;
import cn.synerex.readook.ui.EditorChoiceCenter;
import cn.synerex.readook.ui.ImageCenter;
import cn.synerex.readook.ui.JokeCenter;
import cn.synerex.readook.ui.LocalCenter;
import cn.synerex.readook.ui.MagazineCenterActivity;
import cn.synerex.readook.ui.RssCenter;
import cn.synerex.readook.ui.SetMagazineCenter;
import cn.synerex.readook.ui.ThemeCenter;

public class DesktopActivity extends Activity implements FlipperLayout.OnOpenListener{
	Context context;
	/**
	 * Root container; every page view that gets shown is passed to it through close(), and its
	 * getScreenState() decides what Back does.
	 */
	private FlipperLayout mRoot;
	
	private Desktop mDesktop;
	private MagazineCenterActivity mMag;
	private EditorChoiceCenter medcc;
	private RssCenter mRss;
	private ThemeCenter mTheme;
	private ImageCenter mImageCenter;
	private JokeCenter mJoke;
	private LocalCenter mLocation;
	private AppsCenter mAppsCenter;
	private AppsCenter mNewsFeed;
	private SetMagazineCenter mSet;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context=context;
		mRoot = new FlipperLayout(this);
		// These fill-parent params are reused for both child views added below.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mRoot.setLayoutParams(params);
		
		// Pages built here get id 0, while the rebuilds in onChangeView pass 1; AppsCenter, for
		// one, loads its data only when id is 1.
		mDesktop = new Desktop(this);
		mMag=new MagazineCenterActivity(this);
		medcc=new EditorChoiceCenter(this,0);
		mRss=new RssCenter(this,0);
		mTheme=new ThemeCenter(this,0);
		mImageCenter=new ImageCenter(this,0);
		mJoke=new JokeCenter(this,0);
		mLocation=new LocalCenter(this);
		mSet=new SetMagazineCenter(this);
		mAppsCenter=new AppsCenter(this,0);
		
		
		// Only the desktop and the magazine page are added as children; the other pages reach the
		// flipper only through close().
		mRoot.addView(mDesktop.getView(), params);
		mRoot.addView(MagazineCenterActivity.getView(), params);
		

		setContentView(mRoot);
		// 设置监听
		setListener();

	}

	/**
	 * Points every page's open listener at this activity. It must run again after any page field
	 * is replaced, because a new page starts with no listener, and AppsCenter's flip button does
	 * nothing while its listener is null.
	 */
	private void setOnOpenListener() {
		mMag.setOnOpenListener(this);
		medcc.setOnOpenListener(this);
		mRss.setOnOpenListener(this);
		mTheme.setOnOpenListener(this);
		mImageCenter.setOnOpenListener(this);
		mJoke.setOnOpenListener(this);
		mLocation.setOnOpenListener(this);
		mSet.setOnOpenListener(this);
		mAppsCenter.setOnOpenListener(this);
		

	}

	private void setListener() {
		setOnOpenListener();

		mDesktop.setOnChangeViewListener(new Desktop.onChangeViewListener() {

			@Override
			public void onChangeView(int currentItem) {
				// currentItem follows the View_Util indexes (Mag through Apps_Center). Each
				// case rebuilds its page with id 1 and re-registers listeners before handing the
				// view to close(). The Set case reuses the SetMagazineCenter built in onCreate. Unknown
				// indexes are ignored.
				switch (currentItem) {
				case View_Util.Mag:
					mMag=new MagazineCenterActivity(DesktopActivity.this);
					setOnOpenListener();
					mRoot.close(MagazineCenterActivity.getView());
					break;
				case View_Util.Edcc:
					medcc=new EditorChoiceCenter(DesktopActivity.this,1);
					setOnOpenListener();
					mRoot.close(EditorChoiceCenter.getView());
					break;
				case View_Util.Rss:
					mRss=new RssCenter(DesktopActivity.this,1);
					setOnOpenListener();
					mRoot.close(RssCenter.getView());
					break;
				case View_Util.Theme:
					mTheme=new ThemeCenter(DesktopActivity.this,1);
					setOnOpenListener();
					mRoot.close(ThemeCenter.getView());
					break;
				case View_Util.Image:
					mImageCenter=new ImageCenter(DesktopActivity.this,1);
					setOnOpenListener();
					mRoot.close(ImageCenter.getView());
					break;
				case View_Util.Joke:
					mJoke=new JokeCenter(DesktopActivity.this,1);
					setOnOpenListener();
					mRoot.close(JokeCenter.getView());
					break;
				case View_Util.Location:
					mLocation=new LocalCenter(DesktopActivity.this);
					setOnOpenListener();
					mRoot.close(LocalCenter.getView());
					break;
				case View_Util.Set:
					mRoot.close(SetMagazineCenter.getView());
					break;
				case View_Util.Apps_Center:
					mAppsCenter=new AppsCenter(DesktopActivity.this,1);
					setOnOpenListener();
					mRoot.close(mAppsCenter.getView());
					break;
				
				default:
					break;
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With screen state 0, Back calls open() on the flipper instead of leaving; in any other
		// state it asks the user to confirm exit. Returning true consumes the event, so the
		// default Back handling never finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mRoot.getScreenState() == 0) {
				mRoot.open();
			} else {
				dialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the exit confirmation dialog, which asks whether to quit the app.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确定退出阅读客?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming finishes the activity and then ends the whole process, so nothing is
				// left running in the background.
				dialog.dismiss();
				DesktopActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog, and the app stays where it was.
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	@Override
	public void open() {
		if (mRoot.getScreenState() == 0) {
			mRoot.open();
		}
	}
}
