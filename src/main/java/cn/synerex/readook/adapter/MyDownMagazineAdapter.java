/*
 * Builds rows for downloaded magazines with the name, a year-and-issue line, the download time and
 * a cover. Each getView call inflates a new row and fills these fields from the magazine at that
 * position. The cover is looked up in three tiers: the soft-reference map keyed by thumbnail file
 * name, a file of that name under MDCEbook/img, and finally MainService.downAndSave. The views
 * holder is a single instance overwritten by every call.
 */
package cn.synerex.readook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.MainService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理的适配器
 */
public class MyDownMagazineAdapter extends BaseAdapter {
    /**
     * The same tag as ListMagazineAdapter, so log lines from both adapters appear under one name.
     */
    private final String TAG = "ListMagazineAdapter";
    private List<Magazine> magazines;//杂志信息
    private LayoutInflater inflater;//布局填充器
    private Context context;
    String iconname;//缩略图文件名称
    private Magazine magazine;

    Map<String, SoftReference<Bitmap>> map ;

    public MyDownMagazineAdapter(Context context, List<Magazine> magazines){
        this.context  = context;
        this.magazines = magazines;
        inflater = LayoutInflater.from(this.context);
        // Each adapter has its own map, so covers cached by another adapter in memory are not seen
        // here; the MDCEbook/img files are read by both.
        map = new HashMap<String, SoftReference<Bitmap>>();

    }

    @Override
    public int getCount() {
        return magazines.size();
    }


    @Override
    public Object getItem(int position) {
        return magazines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /*杂志视图单元*/
    static  class  ViewHolder{//视图单元
        ImageView magazine_cover;//封面
        TextView magazine_title;//标题
        TextView magazine_time;//下载时间
        TextView magazine_qkh;
    }
    /**
     * A single holder reused by every row; getView replaces all four of its fields on each call.
     */
    ViewHolder views = new ViewHolder();
    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        /***初始化视图***/
        View view = inflater.inflate(R.layout.mydownmagazine_item, null);
        views.magazine_cover = (ImageView)view.findViewById(R.id.magazine_img);
        views.magazine_title = (TextView)view.findViewById(R.id.magazine_title);
        views.magazine_qkh = (TextView)view.findViewById(R.id.magazine_qkh);
        views.magazine_time = (TextView)view.findViewById(R.id.magazine_downloadtime);
        /*初始化杂志文章内容*/

        magazine = magazines.get(position);
        String mname = magazine.getMname();
        String year = magazine.getYear();
        String downtime =magazine.getDowntime();
        String qkh = magazine.getQkh();
        /*杂志内容填充*/
        views.magazine_title.setText(mname);
        views.magazine_qkh.setText(" "+year+"年 "+"第"+qkh+"期");
         /*下载时间填充*/
        if(downtime==null||downtime.equals("")){
            // A null or empty download time is shown as 未知.
            downtime = "未知";
        }
        views.magazine_time.setText("下载时间："+downtime);

        String iconpath =  magazine.getThumb();//缩略图路径
        // The cache key and file name are the part after the last slash, for example "abc.jpg"
        // from "…/covers/abc.jpg".
        String iconname = iconpath.substring(iconpath.lastIndexOf("/")+1, iconpath.length());
        File imgfile = new File(Environment.getExternalStorageDirectory()+"/MDCEbook/img", iconname);
        // A hit needs both a map entry and a soft reference that the garbage collector has not
        // cleared.
        if(map!=null&&map.get(iconname)!=null&&map.get(iconname).get()!=null){
            views.magazine_cover.setImageBitmap(map.get(iconname).get());//为封面设置图标
            Logger.i(TAG, iconname+"使用内存缓存");
        }else{//如果地内存中没有
            if(imgfile.exists()){//如果存在则从sd卡中提取图片
                try {
                    FileInputStream fis = new FileInputStream(imgfile);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A sample size of 2 halves both dimensions, so the bitmap holds a quarter of
                    // the pixels.
                    opts.inSampleSize = 2;//压缩两倍
                    Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
                    fis.close();
                    views.magazine_cover.setImageBitmap(bitmap);
                    Logger.i(TAG, iconname+"使用sd卡图片");
                    // Caching the decoded bitmap lets later calls for this file name skip the disk
                    // read.
                    map.put(iconname, new SoftReference<Bitmap>(bitmap));
                    Logger.i(TAG, iconname+"使用sd卡图片--->存到了缓存" );
                } catch (IOException e) {
                    // If the file cannot be opened or read, the row shows the logo.
                    views.magazine_cover.setImageResource(R.drawable.logo);
                    e.printStackTrace();
                }

            }else if(iconpath!=null&&!iconpath.trim().equals("")){//不满足就从网上请求图片后存到本地sd
                try {
                    // Reached only when neither memory nor disk has the image; failures are
                    // printed and the row keeps its default image.
                    MainService.downAndSave(views.magazine_cover, iconpath, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return view;
    }


}
