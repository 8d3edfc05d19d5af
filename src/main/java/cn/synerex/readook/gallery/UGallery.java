/*
 * Gallery with only the layout-inflation constructor, so it can only be created from XML.
 */
package cn.synerex.readook.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of the gallery_view layouts.
 */
public class UGallery extends Gallery {
	public UGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
