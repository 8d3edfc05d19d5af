/*
 * Article carousel built like the ad banner: the constructor inflates the layout, gives the
 * UGallery an endlessly long adapter, adds one dot per article and queues the first timed advance.
 * Each selection moves the white dot and shows the article name as the title, and TimeHandler
 * advances every 5000 ms until detach. Slides here are a fixed 350 px high, and the adapter
 * reports Integer.MAX_VALUE items even for an empty list.
 */
package cn.synerex.readook.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.EditorArticle;
import cn.synerex.readook.utils.MainService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Adapter positions map to articles by position % articles.size(), and pointList holds one dot per
 * article, so both depend on a non-empty list.
 */
public class GalleryView extends RelativeLayout {
	
	public UGallery myGallery;
    public GalleryAdapter adapter;
    
    public View[] zlViews;
    public TimeHandler mtimeHandler;
    public LinearLayout layout_view;
    public List<ImageView> pointList = new ArrayList<ImageView>();
    public static final int MSG_WHAT_CHANGE_FLOW_AD = 1004;
    
    public View gViews;
    public ImageView img_view;
    public TextView title;

    FinalBitmap fb;
    Bitmap loadingBitmap;
    
    
	public class TimeHandler extends Handler{
		
		public static final int VISIBLE_TIME = 5000; 
		
		
		public void handleMessage(Message msg){
			switch (msg.what) {
			case MSG_WHAT_CHANGE_FLOW_AD:
				int size = pointList.size();
				int gindex = myGallery.getSelectedItemPosition();
				// Example with 5 articles: at 5003, 3 + 1 = 4 < 5, so it steps to 5004; at 5004, 4
				// + 1 = 5 is not below 5, so it jumps back to 5000 rather than 5005.
				if(gindex % size+1 <size)
					myGallery.setSelection(gindex+1);
				else {
					myGallery.setSelection(size * 1000);
				}
				// Re-posting keeps the rotation going every 5000 ms while the view is attached.
				Message message = mtimeHandler.obtainMessage(MSG_WHAT_CHANGE_FLOW_AD);     
				mtimeHandler.sendMessageDelayed(message, VISIBLE_TIME);   
			break;
			}
		}
	}
	public GalleryView(Context context, final List<EditorArticle> articles) {
		super(context);
		 LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		 int size = articles.size();
		 
		 
		 
		 gViews = vi.inflate(R.layout.gallery_view, null, false);
		 layout_view = (LinearLayout) gViews.findViewById(R.id.layout_view);
		 myGallery = (UGallery) gViews.findViewById(R.id.gallery);
		 title = (TextView) gViews.findViewById(R.id.textview);
		 adapter = new GalleryAdapter(context,articles);
		    
		    myGallery.setAdapter(adapter);
		    myGallery.setUnselectedAlpha(1.1f);
		    // The title and the highlighted dot follow the selected article.
		    myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    		setSelectItem(position);
		    		title.setText(articles.get(position%articles.size()).getArticleName());
		    	}
		    	public void onNothingSelected(AdapterView<?> parent) {
		    	}
		    });
		    
			// Starting at size * 1000 allows scrolling backwards; 5 articles give 5000, and 5000 %
			// 5 = 0 shows the first article.
			if(size > 1)
				myGallery.setSelection(size * 1000);
			for (int i = 0; i < size; i++) {
				// Each dot is followed by a blank 10 by 10 spacer, which is not added to
				// pointList, so its size equals the article count.
				img_view  = new ImageView(context);
				img_view.setBackgroundResource(R.drawable.black_point);
				layout_view.addView(img_view);
				View view = new View(context);
				view.setLayoutParams(new LayoutParams(10, 10));
				layout_view.addView(view);
				pointList.add(img_view);
			}
			addView(gViews);
			// Always true here, so the first advance is queued; onAttachedToWindow removes it and
			// queues a fresh one, leaving a single pending advance.
			if (mtimeHandler == null) {
				mtimeHandler = new TimeHandler();
				Message msg = mtimeHandler.obtainMessage();
				msg.what = MSG_WHAT_CHANGE_FLOW_AD;

				mtimeHandler.sendMessageDelayed(msg, TimeHandler.VISIBLE_TIME);
			}
			
			loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_load_h);
			fb = FinalBitmap.create(context);
	}
	
	
	public class GalleryAdapter extends BaseAdapter {
		 private List<EditorArticle> articles;	
	     private Context mContext;
	     Map<String,SoftReference<Bitmap>> map;
	     private Drawable default_cover;
	        private int mGalleryItemBackground;
	        public GalleryAdapter(Context c,List<EditorArticle> articles){
	           mContext=c;
	           TypedArray typedArray = c.obtainStyledAttributes(R.styleable.Gallery);
	           mGalleryItemBackground = typedArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);   
	           typedArray.recycle();
	           default_cover = c.getResources().getDrawable(R.drawable.home_load);
	           map=new HashMap<String,SoftReference<Bitmap>>();
	           this.articles=articles;
	        }
	 
	        /**
	         * Positions are endless, so scrolling never reaches an end; getItem and getView reduce
	         * each position modulo articles.size().
	         */
	        public int getCount() {
	        	return Integer.MAX_VALUE;
	        }

	        public Object getItem(int position) {
	           return articles.get(position % articles.size());
	        }

	        public long getItemId(int position) {
	           return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	                ImageView imageView;
	                if (convertView != null) {
	                    imageView = (ImageView) convertView;
	                } else {
	                    imageView = new ImageView(mContext);
	                }
	                // Position 0 or below becomes size * 1000, which still maps to the first
	                // article because (size * 1000) % size = 0.
	                if(position<1){
	                	position=articles.size() *1000;
	                }
	                // Overwritten before the view is returned, so these fill-parent parameters
	                // have no lasting effect.
	                imageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	                imageView.setAdjustViewBounds(true);
	                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		           String thumbpaths=articles.get(position%articles.size()).getArticleImgPath();
			   	   // A null or empty image path skips loading; an exception from the download is
			   	   // printed and the view is still returned.
			   	   if(thumbpaths != null && !thumbpaths.equals("")) {
					   try {
						   MainService.downAndSave(imageView, thumbpaths, map);
					   } catch (Exception e) {
						 e.printStackTrace();
					  }
				   }
				   
				   imageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT,350)); 

				 
	                return imageView;
	        }
	        
	     }
	   
	   /**
	    * With no dots it does nothing, and with one dot it hides the row; otherwise all dots turn
	    * black and dot position % size turns white, e.g. dot 2 for position 5002 with 5 articles.
	    */
	   public void setSelectItem(int position){
			int size = pointList.size();
			if(size >= 1){
				 if(size == 1){
				     if(layout_view != null)
				     layout_view.setVisibility(View.GONE);
				     return;
				 }
			}else{
			    return;
			}
			for(int i=0;i<size;i++){
			   pointList.get(i).setBackgroundResource(R.drawable.black_point);
			}
			pointList.get(position % pointList.size()).setBackgroundResource(R.drawable.white_point);
		}
	   
	   /**
	    * Removing the pending advance first means the next change comes a full 5000 ms later and
	    * advances never stack.
	    */
	   public void resetMessageDelay(){
		   if(mtimeHandler == null)
			   mtimeHandler = new TimeHandler();
			mtimeHandler.removeMessages(MSG_WHAT_CHANGE_FLOW_AD);  
			Message msg = mtimeHandler.obtainMessage();
			msg.what = MSG_WHAT_CHANGE_FLOW_AD;
			mtimeHandler.sendMessageDelayed(msg, TimeHandler.VISIBLE_TIME);
	   }

	   /**
	    * The rotation runs while the view is shown: it stops on detach and starts again on attach.
	    */
	   @Override
	   protected void onAttachedToWindow() {
		   super.onAttachedToWindow();
		   resetMessageDelay();
	   }

	   @Override
	   protected void onDetachedFromWindow() {
		   // The handler always exists after the constructor; this only cancels its pending
		   // advance.
		   mtimeHandler.removeMessages(MSG_WHAT_CHANGE_FLOW_AD);
		   super.onDetachedFromWindow();
	   }
}
