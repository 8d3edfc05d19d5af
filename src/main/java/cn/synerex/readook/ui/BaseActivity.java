/*
 * Subclasses register in onCreate and unregister in onDestroy, so allActivity holds each live
 * instance once.
 */
package cn.synerex.readook.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open activity in allActivity, so an exit can finish them all.
 */
public class BaseActivity extends Activity {
	/**
	 * Static and shared by the whole process. It is changed only from lifecycle callbacks, which
	 * run on the main thread.
	 */
	public static List<Activity> allActivity = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
	}

	@Override
	protected void onDestroy() {
		allActivity.remove(this);
		super.onDestroy();
	}
}
