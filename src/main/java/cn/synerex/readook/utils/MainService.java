/*
 * Loads cover images into an ImageView through three tiers, all keyed only by the last path
 * segment of the image URL. The first tier is a caller-supplied map of soft references, the second
 * a file of that name under MDCEbook/img on external storage, and the third a network fetch
 * through LoadImageAsynTask. downAndSave shows the image as it is, while downAndSaveScaled shows
 * it resized to 450x250 and crops tall images first. A network result is put in the map and, when
 * storage is mounted, written to the card as JPEG, so the next call for the same name hits an
 * earlier tier.
 */
package cn.synerex.readook.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.Magazine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class MainService {
	/**
	 * 文件名称的截取
	 * @param path
	 * @return fileName
	 */
	public static String getIconName(String path){
		
		String fileName=path.substring(path.lastIndexOf("/")+1,path.length());
		return fileName;
		
	}
	public List<Magazine> downloadMagazine(String path) throws Exception {
		return null;
	}
	/**
	 * 从服务器或者缓存中加载图片
	 * @param imgview
	 * @param iconpath
	 * @param map
	 * @throws Exception
	 */
	public static void downAndSave(final ImageView imgview,final String iconpath,final Map<String,SoftReference<Bitmap>> map) throws Exception{
		//取出icon图片的名称
		final String iconname=iconpath.substring(iconpath.lastIndexOf("/")+1,iconpath.length());
		//存放的时sd卡目录
		final File imgfile=new File(Environment.getExternalStorageDirectory()+"/MDCEbook/img",iconname);
		
		//先取缓存中的图片
		if(map != null && map.get(iconname) != null && map.get(iconname).get() != null){
			// The soft reference is checked for a live bitmap before use, because the collector
			// may have cleared it while the key stayed in the map. Since the key is only the file
			// name, two URLs ending in the same name share one cache entry and one file.
			imgview.setImageBitmap(map.get(iconname).get());
			Logger.i("path",iconname+"使用内存缓存");
			
		}else if(imgfile.exists()){
			//如果sd卡的目录下存在 iconname的这个文件就直接去取
			FileInputStream fis=new FileInputStream(imgfile);
    		//BitmapFactory.Options这个类也对图片进行一定的优化操作
    		BitmapFactory.Options opt=new BitmapFactory.Options();
    		//Config.ARGB_8888 该模式是默认的，每个像素占四个字节
    		opt.inPreferredConfig=Bitmap.Config.ARGB_8888;
    		//如果inPureable设为True的话表示使用BitmapFactory创建的Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
    		opt.inPurgeable=true;
    		//设置这个标志位是true的话，意味着，这个bitmap引用的pixel数据的是可分享的
    		opt.inInputShareable=true;
    		// Decodes the whole file at full size with 4 bytes per pixel; the purgeable and
    		// shareable flags let the system drop the pixels under memory pressure and decode them
    		// again from the kept input.
    		Bitmap bmp=BitmapFactory.decodeStream(fis,null,opt);
    		fis.close();
    		// The bitmap is shown first and then cached, so the next call for this name is served
    		// from the memory tier.
    		imgview.setImageBitmap(bmp);
    		Logger.i("path", iconname+"使用sd卡图片");
    		//软引用中只被软引用指向的对象是很容易被垃圾回收器回收的 
			map.put(iconname, new SoftReference<Bitmap>(bmp));
			Logger.i("path", iconname+"使用sd卡图片"+"--->存到了缓存");
		}else{
		
		// Reached only when neither the map nor the card has the image; an empty or blank path
		// starts no download and leaves the view unchanged.
		if(iconpath!=null&&!iconpath.trim().equals("") ){
			//采用的是Android中异步线程加载图片
			LoadImageAsynTask task=new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap) {
					
					// The callback gets the fetched bitmap, or null when the task produced none,
					// and null shows the logo.
					if (bitmap!=null) {
						imgview.setImageBitmap(bitmap);
						Log.e("LoadImage", "iconname="+iconname);
						//软引用
						map.put(iconname, new SoftReference<Bitmap>(bitmap));
						Logger.i("path",iconname+"保存图片到缓存");
						// The card copy is written only when external storage is mounted;
						// otherwise the image lives only in the memory cache. mkdirs creates
						// MDCEbook/img and any missing parents on first use.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File dirfile=new File(Environment.getExternalStorageDirectory()+"/MDCEbook/img");
							if(!dirfile.exists()){
								dirfile.mkdirs();
							}
							try {
								FileOutputStream fos=new FileOutputStream(imgfile);
								// Writes quality-100 JPEG under the original file name whatever
								// the source format, and later calls decode this file in the card
								// tier.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
								Logger.i("path",iconname+"保存图片到sdcard");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								// If the file cannot be opened for writing, the view switches to
								// the logo even though the downloaded bitmap was already shown
								// above.
								imgview.setImageResource(R.drawable.logo);
								
							}
						}
					}else{
						imgview.setImageResource(R.drawable.logo);
					}
				}
				@Override
				public void beforeImageLoaded() {
						// Shows the logo as a placeholder until onImageLoaded replaces it.
						imgview.setImageResource(R.drawable.logo);
				}
			});
			task.execute(iconpath);
       }
	 }
	}
	/**
	 * 从服务器或者缓存中加载图片
	 * @param imgview
	 * @param iconpath
	 * @param map
	 * @throws Exception
	 */
	public static void downAndSaveScaled(final ImageView imgview,final String iconpath,final Map<String,SoftReference<Bitmap>> map) throws Exception{
		
		final String iconname=iconpath.substring(iconpath.lastIndexOf("/")+1,iconpath.length());
	
		final File imgfile=new File(Environment.getExternalStorageDirectory()+"/MDCEbook/img",iconname);
		Log.e("imgfile", "imgfile="+imgfile.exists()+imgfile);
		//先取缓存中的图片
		if(map != null && map.get(iconname) != null && map.get(iconname).get() != null){
			// A memory hit shows the cached bitmap unscaled, because both other tiers cache the
			// original rather than the cropped or scaled copy.
			imgview.setImageBitmap(map.get(iconname).get());
			Logger.i("path",iconname+"使用内存缓存");
			
		}else if(imgfile.exists()){
			//如果sd卡的目录下存在 iconname的这个文件就直接去取
			FileInputStream fis=new FileInputStream(imgfile);
    		//BitmapFactory.Options这个类也对图片进行一定的优化操作
    		BitmapFactory.Options opt=new BitmapFactory.Options();
    		//Config.ARGB_8888 该模式是默认的，每个像素占四个字节
    		opt.inPreferredConfig=Bitmap.Config.ARGB_8888;
    		//如果inPureable设为True的话表示使用BitmapFactory创建的Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
    		opt.inPurgeable=true;
    		//设置这个标志位是true的话，意味着，这个bitmap引用的pixel数据的是可分享的
    		opt.inInputShareable=true;
    		Bitmap bmp=BitmapFactory.decodeStream(fis,null,opt);
    		fis.close();
    		//软引用中只被软引用指向的对象是很容易被垃圾回收器回收的 
			map.put(iconname, new SoftReference<Bitmap>(bmp));
			int h=bmp.getHeight();
			int w=bmp.getWidth();
			Log.e("h", "h="+h+"w="+w);

			//若w>h了，那么会被压缩导致变形
			if(w>h){
				Log.e("w>h", "w>h");
				// Wide images go straight to 450x250 without keeping their ratio, so an 800x400
				// image (2:1) is squeezed to 1.8:1.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp,450,250, true);
				imgview.setImageBitmap(scaledBitmap);
			}else{//若w<=h则要进行剪切，在进行压缩
				// Tall or square images are first cut to a region at (25,35) of size w/2 by h/3,
				// so 600x900 gives a 300x300 crop that is then stretched to 450x250. createBitmap
				// throws when that region runs past the edge, so this needs w of at least 49 and h
				// of at least 52.
				Bitmap croppedBitmap = Bitmap.createBitmap(bmp,25,35,w/2,h/3);
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap,450,250, true);
				imgview.setImageBitmap(scaledBitmap);
			}
    		Logger.i("path", iconname+"使用sd卡图片");
			Logger.i("path", iconname+"使用sd卡图片"+"--->存到了缓存");
		}else{
		
		if(iconpath!=null&&!iconpath.trim().equals("") ){
			//采用的是Android中异步线程加载图片
			LoadImageAsynTask task=new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap) {
					
					if (bitmap!=null) {
						//软引用
						map.put(iconname, new SoftReference<Bitmap>(bitmap));
						int h=bitmap.getHeight();
						int w=bitmap.getWidth();
						Log.e("h", "h="+h+"w="+w);

						//若w>h了，那么会被压缩导致变形
						if(w>h){
							Log.e("w>h", "w>h");
							Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,450,250, true);
							imgview.setImageBitmap(scaledBitmap);
						}else{//若w<=h则要进行剪切，在进行压缩
							// Uses the same crop and scale as the card tier. Everything from here
							// to the file write sits inside this w<=h branch, so a wide downloaded
							// image is shown and cached in memory but not saved to the card.
							Bitmap croppedBitmap = Bitmap.createBitmap(bitmap,25,35,w/2,h/3);
							Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap,450,250, true);
							imgview.setImageBitmap(scaledBitmap);
						
						Logger.i("path",iconname+"保存图片到缓存");
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File dirfile=new File(Environment.getExternalStorageDirectory()+"/MDCEbook/img");
							if(!dirfile.exists()){
								dirfile.mkdirs();
							}
							try {
								FileOutputStream fos=new FileOutputStream(imgfile);
								// Saves the uncropped original, so the card tier crops it again on
								// every later call.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
								Logger.i("path",iconname+"保存图片到sdcard");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								imgview.setImageResource(R.drawable.logo);
								
							}
						}
					}
					}
					else{
						imgview.setImageResource(R.drawable.logo);
					}
				}
				@Override
				public void beforeImageLoaded() {
						imgview.setImageResource(R.drawable.logo);
				}
			});
			task.execute(iconpath);
       }
	 }
	}
	public int getImageFromServer(String path){
		//取出icon图片的名称
				final int image=0;
				final String iconname=path.substring(path.lastIndexOf("/")+1,path.length());
				//存放的时sd卡目录
				final File imgfile=new File(Environment.getExternalStorageDirectory()+"/MDCEbook/img",iconname);
				return image;
	}
	/**
	 * 弹出警告框
	 */
	public static void promptMsg(Context context) {
		// Looper.prepare gives the calling background thread the message queue that Toast needs,
		// and it throws if the thread already has a Looper, as the main thread does. Looper.loop
		// then processes that queue and does not return until the looper is quit, so the caller
		// stays here.
		Looper.prepare();
		Toast.makeText(context, "服务器没有更新数据", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
