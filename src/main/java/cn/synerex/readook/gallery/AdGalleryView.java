/*
 * Ad banner: the constructor inflates the layout, gives the UGallery an endlessly long adapter,
 * adds the indicator dots and queues the first timed advance. Each selection, whether by timer or
 * by user, moves the white dot and shows the ad's description and title. TimeHandler,
 * setSelectItem and getView share pointList, myGallery and h; the timer message re-queues itself,
 * is reset on attach and is removed on detach.
 */
package cn.synerex.readook.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import cn.synerex.readook.domain.Ad;
import cn.synerex.readook.utils.MainService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Auto-rotating ad banner. The adapter reports Integer.MAX_VALUE items (none without ads), and every
 * position maps to an ad by position % ads.size(). pointList holds one dot per ad.
 */
public class AdGalleryView extends RelativeLayout {
	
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
    public TextView title1;
	/**
	 * Slide height in pixels, rewritten by every getView call from the screen metrics and applied
	 * to the view it returns.
	 */
	public int h;
    
	public class TimeHandler extends Handler{
		
		public static final int VISIBLE_TIME = 5000; 
		
		
		public void handleMessage(Message msg){
			switch (msg.what) {
			case MSG_WHAT_CHANGE_FLOW_AD:
				// The dot count equals ads.size() and is the divisor below; with no ads there is
				// nothing to rotate.
				int size = pointList.size();
				if (size == 0)
					break;
				int gindex = myGallery.getSelectedItemPosition();
				// Example with 3 ads: at 3001, 1 + 1 = 2 < 3, so it steps to 3002; at 3002, 2 + 1
				// = 3, so it jumps back to 3000, the first ad, staying near size * 1000.
				if(gindex % size+1 <size)
					myGallery.setSelection(gindex+1);
				else {
					myGallery.setSelection(size * 1000);
				}
				// The handler re-posts itself, so the rotation repeats every 5000 ms until its
				// messages are removed on detach.
				Message message = mtimeHandler.obtainMessage(MSG_WHAT_CHANGE_FLOW_AD);     
				mtimeHandler.sendMessageDelayed(message, VISIBLE_TIME);   
			break;
			}
		}
	}
	
	/**
	 * ads must be non-null; its size fixes the number of dots, and the listener and adapter index
	 * it modulo that size.
	 */
	public AdGalleryView(Context context,final List<Ad> ads) {
		super(context);
		 LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		 int size = ads.size();
		 
		 gViews = vi.inflate(R.layout.ad_gallery_view, null, false);
		 layout_view = (LinearLayout) gViews.findViewById(R.id.layout_view);
		 myGallery = (UGallery) gViews.findViewById(R.id.gallery);
		 title = (TextView) gViews.findViewById(R.id.textview);
		 title1 = (TextView) gViews.findViewById(R.id.text_title);
		 adapter = new GalleryAdapter(context,ads);
		    
		    myGallery.setAdapter(adapter);
		    myGallery.setUnselectedAlpha(1.1f);
		    // The dots and the titles follow the selected ad.
		    myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    		setSelectItem(position);
		    		title.setText(ads.get(position%ads.size()).getDesc());
		    		title1.setText(ads.get(position%ads.size()).getTitle());
		    	}
		    	public void onNothingSelected(AdapterView<?> parent) {
		    	}
		    });
		    
			// Starting at size * 1000 leaves room to scroll back; 4 ads give 4000, and 4000 % 4 =
			// 0 is the first ad. With one ad the selection stays at 0.
			if(size > 1)
				myGallery.setSelection(size * 1000);
			for (int i = 0; i < size; i++) {
				// Each dot is followed by a blank 10 by 10 spacer view in the row.
				img_view  = new ImageView(context);
				img_view.setBackgroundResource(R.drawable.black_point);
				layout_view.addView(img_view);
				View view = new View(context);
				view.setLayoutParams(new LayoutParams(10, 10));
				layout_view.addView(view);
				pointList.add(img_view);
			}
			addView(gViews);
			// Always null here, so this queues the first advance; onAttachedToWindow removes it
			// and queues a fresh one.
			if (mtimeHandler == null) {
				mtimeHandler = new TimeHandler();
				Message msg = mtimeHandler.obtainMessage();
				msg.what = MSG_WHAT_CHANGE_FLOW_AD;

				mtimeHandler.sendMessageDelayed(msg, TimeHandler.VISIBLE_TIME);
			}
	}
	
	
	public class GalleryAdapter extends BaseAdapter {
		 private List<Ad> ads;	
	     private Context mContext;
	     /**
	      * Cache of soft-referenced bitmaps keyed by string, created once per adapter and handed
	      * to MainService.downAndSave with every image path.
	      */
	     Map<String,SoftReference<Bitmap>> map;
	     private Drawable default_cover;
	        private int mGalleryItemBackground;
	        public GalleryAdapter(Context c,List<Ad> ads){
	           mContext=c;
	           TypedArray typedArray = c.obtainStyledAttributes(R.styleable.Gallery);
	           mGalleryItemBackground = typedArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);   
	           typedArray.recycle();
	           default_cover = c.getResources().getDrawable(R.drawable.home_load);
	           map=new HashMap<String,SoftReference<Bitmap>>();
	           this.ads=ads;
	        }
	 
	        public int getCount() {
	        	return ads.isEmpty() ? 0 : Integer.MAX_VALUE;
	        }

	        public Object getItem(int position) {
	           return ads.get(position % ads.size());
	        }

	        public long getItemId(int position) {
	           return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	        	
	        	//获取当前手机分辨率
	        	DisplayMetrics dm = getResources().getDisplayMetrics();
	            float scale = dm.density;
	            int nowHeigth = dm.heightPixels;
	           
	            //该值大于等于560时，图片高度为460，当小于560，大于等于485时，图片高度为360。
	            //当小于485，大于等于405时，图片高度为260. 当小于《405时，图片高度为160.
	            
	            int nowScaleHeight = (int) (nowHeigth * scale);
	            
	            
	            
	            // Worked example: heightPixels 800 at density 1.5 gives 1200, so h = 460;
	            // heightPixels 320 at density 1.0 gives 320, which is below 405, so h = 160.
	            if(nowScaleHeight >= 560){
	            	h = 460;
	            }else if(nowScaleHeight < 560 && nowScaleHeight >= 485){
	            	h = 360;
	            }else if(nowScaleHeight < 485 && nowScaleHeight >= 405){
	            	h = 260;
	            }else if(nowScaleHeight < 405){
	            	h = 160;
	            }
	        		  
	                ImageView imageView;
	                if (convertView != null) {
	                    imageView = (ImageView) convertView;
	                } else {
	                    imageView = new ImageView(mContext);
	                }
	                // Position 0 or below is moved to size * 1000, which still resolves to the
	                // first ad, since (size * 1000) % size = 0.
	                if(position<1){
	                	position=ads.size() *1000;
	                }
	                
	                imageView.setAdjustViewBounds(false);
	                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	               
		           String thumbpaths=ads.get(position%ads.size()).getPic();
			   	   // A null or empty picture path skips loading, and any exception from the
			   	   // download is printed, so the view is still returned.
			   	   if(thumbpaths != null && !thumbpaths.equals("")) {
					   try {
						   MainService.downAndSave(imageView, thumbpaths, map);
					   } catch (Exception e) {
						 e.printStackTrace();
					  }
				   }
				    
					imageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, h)); 
	                return imageView;
	        }
	        
	     }
	   
	   /**
	    * With no dots it returns at once, and with one dot it hides the row; otherwise all dots
	    * turn black and dot position % size turns white, e.g. dot 1 for position 3004 with 3 dots.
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
			pointList.get(position % size).setBackgroundResource(R.drawable.white_point);
		}
	   
	   /**
	    * Cancels any pending advance before queuing one, so the next change is a full 5000 ms away
	    * and advances never pile up.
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
	    * The rotation runs while the banner is shown: it stops on detach and starts again on attach.
	    */
	   @Override
	   protected void onAttachedToWindow() {
		   super.onAttachedToWindow();
		   resetMessageDelay();
	   }

	   @Override
	   protected void onDetachedFromWindow() {
		   // The constructor always creates mtimeHandler, so this just cancels the pending advance
		   // and keeps the handler for the next attach.
		   mtimeHandler.removeMessages(MSG_WHAT_CHANGE_FLOW_AD);
		   super.onDetachedFromWindow();
	   }
}
