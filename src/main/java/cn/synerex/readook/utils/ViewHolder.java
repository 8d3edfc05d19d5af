/*
 * Package-private holder keeping a reference to one article title TextView.
 */
package cn.synerex.readook.utils;

import android.widget.TextView;

class ViewHolder {
	TextView articleTitle;
}
