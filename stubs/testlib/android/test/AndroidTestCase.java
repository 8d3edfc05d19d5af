// Stand-in of the Android test framework's AndroidTestCase (android-all lacks it): a JUnit 3
// TestCase that holds the Context its runner sets.
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {

	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
