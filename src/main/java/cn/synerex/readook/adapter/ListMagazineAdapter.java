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
import cn.synerex.readook.db.dao.CollectionDao;
import cn.synerex.readook.db.dao.MagazineDao;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.MainService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds magazine list rows with a cover, a year-and-issue title and a shortened description. Each
 * getView call inflates a new row and rewrites descriptions that contain 【 section markers. It
 * then looks for the cover in three tiers: the soft-reference map keyed by thumbnail file name, a
 * file of that name under MDCEbook/img on external storage, and finally MainService.downAndSave
 * with the thumbnail path. The views holder and the magazine field are single instances
 * overwritten by every getView call, and addNewData appends items and asks the list view to
 * refresh.
 */
public class ListMagazineAdapter extends BaseAdapter {
    private final String TAG = "ListMagazineAdapter";
    private int checkbookmart = 0;
    private List<Magazine> magazines;//杂志信息
    private LayoutInflater inflater;//布局填充器
    private Context context;
    String iconname;//缩略图文件名称
    private Magazine magazine;
    private MagazineDao downDao;//用于数据库操作
    private CollectionDao collectionDao;


    Map<String, SoftReference<Bitmap>> map ;

    /**
     * Starts with an empty ArrayList so addNewData has a list to append to.
     */
    public ListMagazineAdapter(Context context){
        this.context  = context;
        magazines = new ArrayList<Magazine>();
        inflater = LayoutInflater.from(this.context);
        map = new HashMap<String, SoftReference<Bitmap>>();
        downDao = new MagazineDao(context);
        collectionDao = new CollectionDao(context);
    }

    public ListMagazineAdapter(Context context, List<Magazine> magazines){
        this.context  = context;
        // The caller's list is kept by reference, so addNewData adds to that same list object.
        this.magazines = magazines;
        inflater = LayoutInflater.from(this.context);
        map = new HashMap<String, SoftReference<Bitmap>>();
        downDao = new MagazineDao(context);
        collectionDao = new CollectionDao(context);

    }
    public void addNewData(List<Magazine> news){//为适配器添加新的数据
        this.magazines.addAll(news);
        // Notifying after addAll makes the list view read getCount and the rows again.
        notifyDataSetChanged();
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
        TextView magazine_desc;//描述
        ImageView downbookmark;//下载图标
    }
    /**
     * One holder shared by all rows; each getView overwrites its fields and no row keeps it as a
     * tag.
     */
    ViewHolder views = new ViewHolder();
    @Override
    public View getView(int position, View converview, ViewGroup parent) {
        /***初始化视图***/
        View view = inflater.inflate(R.layout.list_category_magazine_item, null);
        views.magazine_cover = (ImageView)view.findViewById(R.id.magazine_img);
        views.magazine_title = (TextView)view.findViewById(R.id.magazine_title);
        views.magazine_desc = (TextView)view.findViewById(R.id.magazine_desc);
        /*初始化杂志文章内容*/

        magazine = magazines.get(position);
        String mname = magazine.getMname();
        String year = magazine.getYear();
        String qkh = magazine.getQkh();
        String issueid = magazine.getIssueid();
        String desc = magazine.getDesc();
        String issn_n = magazine.getIssn();

        /*正则表达式处理杂志简介，以方便杂志阅读*/
        if(desc!=null&&(desc.contains("【"))){
            // Entities such as &nbsp; go first, then tags, then stray brackets, slashes and
            // parentheses, then all whitespace.
            desc = desc.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "")
                    .replaceAll("\\s+", "");
            // Records the index of every 【 in the cleaned text. Each section runs from its 【 up to
            // the next one and is cut to 15 characters with a newline; the last section runs to
            // the end uncut. Text before the first 【 is dropped. Example:
            // "【A】abcdefghijklmnopq【B】xy" becomes "【A】abcdefghijkl", a newline, then "【B】xy".
            ArrayList<Integer> arr = new ArrayList<Integer>();
            StringBuilder sb =  new StringBuilder();
            char[] charDesc = desc.toCharArray();
            for(int i=0;i<charDesc.length;i++){
                if((String.valueOf(charDesc[i])).equals("【")){
                    arr.add(i);
                    Logger.i("desc", i+"");
                }
            }
            String subcontent = null;
            for(int i=0;i<arr.size();i++){
                if(i!=arr.size()-1){
                    // 除最后一段外，每段截取前15个字符并换行
                    subcontent = desc.substring(arr.get(i), arr.get(i+1));
                    if(subcontent.length()>15){
                        subcontent = subcontent.substring(0, 15);
                    }
                    sb.append(subcontent).append("\n");
                }else{
                    sb.append(desc.substring(arr.get(i), desc.length()));
                }
            }
            desc = sb.toString();
            Logger.i("desc", "sb append"+sb.toString());
            views.magazine_desc.setText(desc);
        }else{
            views.magazine_desc.setText(desc);
        }
        // The title line shows year and issue number only, not the magazine name.
        views.magazine_title.setText(" "+year+"年 "+"第"+qkh+"期");
        String imgName = String.valueOf(magazine.getMname())+issueid+".xml";
        String iconpath =  magazine.getThumb();//缩略图路径
        // Takes what follows the last slash, so "…/covers/abc.jpg" gives "abc.jpg"; with no slash,
        // lastIndexOf returns -1 and the whole string is kept.
        String iconname = iconpath.substring(iconpath.lastIndexOf("/")+1, iconpath.length());
        File imgfile = new File(Environment.getExternalStorageDirectory()+"/MDCEbook/img", iconname);
        // A hit needs both a map entry and a soft reference not yet cleared by the garbage
        // collector.
        if(map!=null&&map.get(iconname)!=null&&map.get(iconname).get()!=null){
            views.magazine_cover.setImageBitmap(map.get(iconname).get());//为封面设置图标
            Logger.i(TAG, iconname+"使用内存缓存");
        }else{//如果地内存中没有
            if(imgfile.exists()){//如果存在则从sd卡中提取图片
                try {
                    FileInputStream fis = new FileInputStream(imgfile);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A sample size of 2 decodes at half width and half height, one quarter of the
                    // pixels.
                    opts.inSampleSize = 2;//压缩两倍
                    Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
                    fis.close();
                    views.magazine_cover.setImageBitmap(bitmap);
                    Logger.i(TAG, iconname+"使用sd卡图片");
                    // Caching under the file name lets the next call for this icon skip the disk
                    // read.
                    map.put(iconname, new SoftReference<Bitmap>(bitmap));
                    Logger.i(TAG, iconname+"使用sd卡图片--->存到了缓存" );
                } catch (IOException e) {
                    // If the file cannot be opened or read, the logo is shown instead.
                    views.magazine_cover.setImageResource(R.drawable.logo);
                    e.printStackTrace();
                }

            }else if(iconpath!=null&&!iconpath.trim().equals("")){//不满足就从网上请求图片后存到本地sd
                try {
                    // Reached only when neither memory nor disk has the image; exceptions are
                    // printed and the row keeps the layout's image.
                    MainService.downAndSave(views.magazine_cover, iconpath, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return view;
    }


}
