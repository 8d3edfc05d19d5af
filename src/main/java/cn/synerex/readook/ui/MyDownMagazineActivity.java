/*
 * Lists the magazine issues stored through MagazineDao and lets the user open or delete them.
 * onCreate calls fileData, whose worker thread reads every row and posts the list to handler;
 * handler then swaps in a new MyDownMagazineAdapter and records the row count in updataState.
 * onResume compares that count with the database and reloads when it differs, then checks network
 * and external storage. A long press offers deletion, which removes the issue's files on a worker
 * thread and drops the row from both the database and the in-memory list. Tapping a row opens
 * DetailMagazineActivity with the issue's fields as extras.
 */
package cn.synerex.readook.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.adapter.MyDownMagazineAdapter;
import cn.synerex.readook.db.dao.MagazineDao;
import cn.synerex.readook.domain.Article;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.UrlUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class MyDownMagazineActivity extends BaseActivity {

    /**
     * Read by the handler, the context menu and the click listener; list positions index straight
     * into it, so it must stay the same list the adapter wraps.
     */
    private ArrayList<Magazine> magazines;
    private MagazineDao dao;
    ListView mListView;
    MyDownMagazineAdapter adapter;
    private ImageView errorpage;
    private ImageView naviga_down_img;
    private TextView naviga_down_tv;
    /**
     * Row count from the last load; onResume compares it with dao.findAll().size() to decide
     * whether to reload.
     */
    private int updataState = 0;// 更新的状态，初始为0,没有更新
    private final String TAG = "MyMagazineActivity";
    /**
     * Message.what value that fileData's thread posts to handler.
     */
    private final int GETDATA_SUCCFUL = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.down_collection_magazine);

        errorpage = (ImageView) findViewById(R.id.errorpage);//图片提示
        mListView = (ListView) findViewById(R.id.list_category_magainze);
        mListView.setOnItemClickListener(new MListItemClickListener());
        dao = new MagazineDao(getApplicationContext());
        // Long presses on the list open the menu built in onCreateContextMenu.
        this.registerForContextMenu(mListView);
        fileData();
    }



    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.down_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // Info.position指点击项在列表中的位置
        int postion = menuInfo.position;
        // menuInfo.position equals the index in magazines because the adapter wraps this same
        // list.
        Magazine magazine = magazines.get(postion);
        String issn = magazine.getIssn();
        String issueid = magazine.getIssueid();
        switch (item.getItemId()) {
            // deleteFile runs on its own thread, so the toast and list update below can happen
            // before the files are gone.
            case R.id.item1:
                //删除下载好的XML文件
                deleteFile(issn, issueid);
                //删除对应的数据库
                MagazineDao dao = new MagazineDao(getApplicationContext());
                if (dao.delete(issn, issueid)) { // issn和issueid做删除条件
                    Toast.makeText(getApplicationContext(), "删除成功...", Toast.LENGTH_SHORT).show();
                    // updataState is not lowered here. With 5 loaded and one deleted, the database
                    // holds 4, so the next onResume sees 5 ≠ 4 and reloads.
                    magazines.remove(postion);// 界面立即更新，不需要从新从数据库读取磁盘再加载
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // For example, 3 rows were loaded and an issue downloaded elsewhere makes 4, so 3 ≠ 4
        // triggers fileData.
        if (updataState != dao.findAll().size()) {// 数据库记录数变化时重新查询
            fileData();
        }
        //判断是否有网络和sdcard状态
        if (!NetUtil.checkNet(this) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With no network and no mounted storage, a dialog whose only button exits the app is
            // shown.
            Logger.i(TAG, Environment.getExternalStorageState());
            promptExit();
        }
        // With network but no mounted storage, only a toast appears and the screen stays usable.
        if (NetUtil.checkNet(this) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), "sdcard不能访问，将启用在线阅读功能", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Built on the UI thread while the activity is constructed, so handleMessage runs there and
     * can touch views that fileData's worker thread must not.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETDATA_SUCCFUL:
                    magazines = (ArrayList<Magazine>) msg.obj;
                    // An empty result shows the errorpage image in place of the list.
                    if (magazines == null || magazines.size() == 0) {
                        errorpage.setVisibility(View.VISIBLE);
                    } else {
                        errorpage.setVisibility(View.GONE);
                    }
                    updataState = magazines.size();
                    // A fresh adapter is made on every load, so adapter always wraps the current
                    // magazines list.
                    adapter = new MyDownMagazineAdapter(getApplicationContext(),
                            magazines);
                    mListView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 删除期刊文件
     *
     * @param issn
     * @param issueid
     */
    private void deleteFile(final String issn, final String issueid) {
        // Runs off the UI thread because it reads a file and deletes several more. Any exception
        // is only printed and leaves the remaining files in place.
        new Thread() {
            @Override
            public void run() {
                // The issue file sits at external storage
                // /MDCEbook/magazine/<issn>/<issn><issueid>.xml and is read as a Java-serialized
                // ArrayList of Article, whatever its extension.
                String mnameFile = issn + issueid + ".xml";
                //删除下载期刊
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/MDCEbook/magazine/" + issn, mnameFile);

                try {
                    if (file.exists()) {
                        ObjectInputStream objInStream = new ObjectInputStream(
                                new FileInputStream(file)) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc)
                                    throws IOException, ClassNotFoundException {
                                // readObject throws InvalidClassException as soon as the stream
                                // names a class that isArticleListClass refuses, before that class
                                // is resolved.
                                if (!isArticleListClass(desc.getName())) {
                                    throw new InvalidClassException(desc.getName());
                                }
                                return super.resolveClass(desc);
                            }
                        };
                        ArrayList<Article> articles;
                        try {
                            articles = (ArrayList<Article>) objInStream.readObject();
                        } finally {
                            objInStream.close();
                        }
                        // Each article's <aid>.xml in the same folder is deleted first. The issue
                        // file goes last because it is the only record of which article files
                        // belong to the issue.
                        for (int i = 0; i < articles.size(); i++) {
                            String aid = articles.get(i).getAid();
                            //删除下载文章
                            File articleFile = new File(Environment
                                    .getExternalStorageDirectory()
                                    + "/MDCEbook/magazine/"
                                    + issn,
                                    aid + ".xml");
                            if (articleFile.exists()) {
                                articleFile.delete();
                            }
                        }
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 期刊文件中文章列表所用的类
     */
    private static boolean isArticleListClass(String name) {
        // Strips leading "[" and an optional "L" and removes ";", so "[Ljava.lang.String;" becomes
        // "java.lang.String" and passes by prefix. "[I" becomes "I", a one-letter primitive array
        // code that the last clause accepts. Classes outside java.lang, java.util and Article's
        // package are refused.
        String element = name.replaceFirst("^\\[+L?", "").replace(";", "");
        return element.startsWith("java.lang.")
                || element.startsWith("java.util.")
                || element.startsWith(Article.class.getPackage().getName() + ".")
                || (name.startsWith("[") && element.length() == 1);
    }

    /**
     * 在后台读取数据库
     */
    private void fileData() {

        new Thread() {
            public void run() {
                // The database read happens on this worker thread; the list reaches the UI only
                // through handler.
                Message msg = new Message();
                ArrayList<Magazine> magazines = (ArrayList<Magazine>) dao.findAll();
                msg.what = GETDATA_SUCCFUL;
                msg.obj = magazines;
                handler.sendMessage(msg);
            }
        }.start();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is consumed by returning true and only opens the exit confirmation, so this
        // activity never closes on back alone.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            promptExit(this);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void promptExit(Context con) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setIcon(R.drawable.ic_help);
        builder.setTitle("确认退出");
        builder.setMessage("确定退出Readook？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        });
        // Cancel has no listener and just dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Storage prompt with a single button, which always exits.
     */
    private void promptExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(getResources().getString(R.string.sdcard_remove));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        });
        builder.create().show();
    }

    private void exitApp() {
        // Every activity in allActivity, inherited from BaseActivity, is finished before the
        // process is killed.
        for (Activity ac : allActivity) {
            ac.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private final class MListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Magazine magazine = magazines.get(position);
            // articlepath is built from issn and issueid by UrlUtil.getIssueidUrl. The other
            // extras are copied unchanged from the Magazine at the tapped position.
            String articlepath = UrlUtil.getIssueidUrl(magazine.getIssn(),
                    magazine.getIssueid());
            String mname = magazine.getMname();
            String issn=magazine.getIssn();
            String issueid=magazine.getIssueid();
            String iconpath = magazine.getThumb();
            String time = magazine.getTime();
            String qkh = magazine.getQkh();
            String year = magazine.getYear();
            String desc = magazine.getDesc();
            String cycle = magazine.getCycle();
            Intent intent = new Intent(MyDownMagazineActivity.this,
                    DetailMagazineActivity.class);
            intent.putExtra("mname", mname);
            intent.putExtra("articlepath", articlepath);
            intent.putExtra("issn", issn);
            intent.putExtra("issueid", issueid);
            intent.putExtra("iconpath", iconpath);
            intent.putExtra("time", time);
            intent.putExtra("qkh", qkh);
            intent.putExtra("year", year);
            intent.putExtra("time", time);
            intent.putExtra("cycle", cycle);
            intent.putExtra("desc", desc);

            startActivity(intent);
        }
    }
}
