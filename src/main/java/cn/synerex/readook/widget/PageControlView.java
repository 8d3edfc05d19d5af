/*
 * Draws page dots for a ScrollLayout in groups of four and highlights the current page.
 * bindScrollViewGroup must be called first: it saves the child count and registers a screen-change
 * listener. Each screen change rebuilds every child image.
 */
package cn.synerex.readook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.synerex.readook.R;
import cn.synerex.readook.utils.Logger;

public class PageControlView extends LinearLayout 
{
	/**
	 * One-based current page, static, so every instance shares it.
	 */
	public static int pageNo;
	
	private Context context;
	private String TAG = "PageControlView";

	private int count;

	/**
	 * 分页布局
	 * @param context
	 * @param attrs
	 */
	public PageControlView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	/**
	 * 分页布局
	 * @param context
	 */
	public PageControlView(Context context) 
	{
		super(context);
		init(context);
	}
	
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) 
	{
		// The count is read only once here, so children added later get no dots.
		this.count = scrollViewGroup.getChildCount();
		Logger.i(TAG, count+"");

		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		Logger.i(TAG, "scrollViewGroup.getCurrentScreenIndex"+scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() 
		{
			@Override
			public void onScreenChange(int currentIndex) 
			{
				generatePageControl(currentIndex);
			}
		});
	}

	private void init(Context context) 
	{
		this.context = context;
	}
	
	private void generatePageControl(int currentIndex) 
	{
		// Old dots are removed so that each rebuild starts from nothing.
		removeAllViews();
		//分页的个数
		int pageNum = 4;
		
		//当前页的页号
		pageNo = currentIndex + 1;
		int pageSum = count;
		// A single page, or none, gets no dots.
		if(pageSum <=1 )
			return;
		//计算当前处于哪一页
		int currentNum = pageNo%pageNum == 0 ? pageNo / pageNum-1 : pageNo/ pageNum;
		currentNum *= pageNum;
		
		// currentIndex -1 gives pageNo 0, so 0/4-1 times 4 is -4, which is clamped to 0.
		if(currentNum<0)
			currentNum = 0;
		
		// An empty image is put in front when an earlier group exists.
		if(pageNo > pageNum){
			ImageView imageView = new ImageView(context);
			addView(imageView);
		}
		// Draws up to four dots and stops at the last page. With 6 pages and pageNo 5, the dots
		// are pages 5 and 6.
		for(int i=0; i<pageNum && (i+currentNum+1) <= pageSum && pageSum >= 2; i++){
			ImageView imageView = new ImageView(context);
			if(i+currentNum+1 == pageNo)
				imageView.setImageResource(R.drawable.page_indicator_focused);
			else 
				imageView.setImageResource(R.drawable.page_indicator);
			addView(imageView);
		}
		// An empty image is put at the end when pages remain after this group.
		if(pageSum > currentNum+pageNum){
			ImageView imageView = new ImageView(context);
			addView(imageView);
		}
	}
}
