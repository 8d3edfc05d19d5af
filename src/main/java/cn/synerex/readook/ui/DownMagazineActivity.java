/*
 * Downloads one magazine issue as a zip on a worker thread, then hands each later stage back to
 * the UI thread through `handler`. Progress messages move the bar; once progress equals the
 * maximum and the zip exists, `UnzipTask` runs, then `getArticleTask` turns each xml entry into a
 * serialized `Article` under the issn folder and copies jpgs to the img folder. Success records
 * the issue through `dao` and finishes. A failure in download, unzip or xml parsing posts
 * `GETDATA_ERROR`, which deletes the download folder and finishes. The workers and the cancel
 * button share the `isRun` flag and the path fields set in `onCreate`.
 */
package cn.synerex.readook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.db.dao.MagazineDao;
import cn.synerex.readook.domain.Article;
import cn.synerex.readook.down.DownloadProgressListener;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.XmlParser;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownMagazineActivity extends BaseActivity implements View.OnClickListener{

	ProgressBar progressBar;
	TextView download_percentTV,down_magazine_captionTV;
	private String downPath;
	private String mname;
	private MagazineDao dao;
	private File downdir;
	private String zipName;
	private File zipFile ;
	private String issn;
	private String issueid;
	private String time;
	private String iconpath;
	private String year;
	private String qkh;
	private String cycle;
	private String desc;
	private String mnameFile;
	ImageButton downcancelBtn;
	/** Cleared by the cancel button; the download worker stops at its next block. */
	private volatile boolean isRun=true;

	/**
	 * Message codes for the `handler` switch; every worker reports its outcome with one of these
	 * `what` values.
	 */
	protected final int PARSER_SUCCESSFUL=3;
	protected final int GETDATA_SUCCFUL=1;
	protected final int UNZIP_SUCCFUL=2;
	protected final int GETDATA_ERROR=-1;
	
	/**
	 * Created while the activity is constructed on the main thread, so `handleMessage` runs on the
	 * UI thread and the worker threads can only touch views through it.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETDATA_SUCCFUL: //下载进度更新
				int size = msg.getData().getInt("size");
				progressBar.setProgress(size);
				// Example: progress 512 of max 2048 gives 0.25, shown as "25%".
				float num = (float) progressBar.getProgress() / (float) progressBar.getMax();
				int result = (int) (num * 100); // 计算下载百分比
				download_percentTV.setText(result+"%");
				
				
				// This is the only trigger for unzipping. After a cancel, `isRun` is false and
				// late progress messages no longer start it.
				if (isRun && progressBar.getProgress() == progressBar.getMax() && zipFile.exists()) { // 下载完成
					UnzipTask(zipFile);
					downcancelBtn.setImageResource(R.drawable.down_done);
					downcancelBtn.setClickable(false);
					Toast.makeText(DownMagazineActivity.this.getApplicationContext(), "解析数据中...", Toast.LENGTH_SHORT).show();
				}
				break;
		
			case UNZIP_SUCCFUL:  //解压成功
				getArticleTask();
				break;	
			case GETDATA_ERROR:
				delteFileTask();
				Toast.makeText(getApplicationContext(),"下载失败....", Toast.LENGTH_SHORT).show();
				finish();
				break;
			
			case PARSER_SUCCESSFUL:
				Toast.makeText(getApplicationContext(),"下载成功....", Toast.LENGTH_SHORT).show();
				// The same issn and issueid keys are deleted and then saved, followed by the
				// formatted local download time.
				dao.delete(issn,issueid);
				long currentTime = System.currentTimeMillis();//系统当前时间
				Date date = new Date(currentTime);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String downtime = formatter.format(date);
				dao.save(mname,issn, issueid,iconpath,time,qkh,year,desc,cycle,downtime);
				finish();
				break;
				
			default:
				break;
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_downloader);
		Intent intent=this.getIntent();
		mname=intent.getStringExtra("mname");
		downPath=intent.getStringExtra("downPath");
		issn=intent.getStringExtra("issn");
		issueid=intent.getStringExtra("issueid");
		time=intent.getStringExtra("time");
		iconpath=intent.getStringExtra("iconpath");
		year = intent.getStringExtra("year");
		qkh = intent.getStringExtra("qkh");
		cycle = intent.getStringExtra("cycle");
		mnameFile = intent.getStringExtra("mnameFile");
		desc = intent.getStringExtra("desc");
		
		Logger.i("down", "detail 传过来的desc"+desc);
		dao = new MagazineDao(this);
		Logger.i("path",downPath);
		progressBar=(ProgressBar)this.findViewById(R.id.download_progress);
		download_percentTV=(TextView)this.findViewById(R.id.download_percent);
		down_magazine_captionTV=(TextView)this.findViewById(R.id.down_magazine_caption);
		

		Toast.makeText(DownMagazineActivity.this.getApplicationContext(), "正在准备下载", Toast.LENGTH_SHORT).show();
		Toast.makeText(DownMagazineActivity.this.getApplicationContext(), "您可以边下载边在线阅读", Toast.LENGTH_SHORT).show();
		downcancelBtn=(ImageButton) this.findViewById(R.id.down_cancel);
		down_magazine_captionTV.setText(mname+"  "+time);
		
		// "download" is followed directly by the issn, so issn "X" and issueid "7" give the folder
		// MDCEbook/downloadX_7 holding X_7.zip.
		downdir=new File(Environment.getExternalStorageDirectory()+"/MDCEbook/download"+issn+"_"+issueid);
		zipName=issn+"_"+issueid+".zip";
		zipFile=new File(downdir,zipName);
		
		File appDir = new File(Environment.getExternalStorageDirectory(), "MDCEbook");
		File magazineDir = new File(appDir, "magazine");
		File issnDir = new File(Environment.getExternalStorageDirectory() + "/MDCEbook/magazine/" + issn);
		// The intent values become path parts, so an issn or issueid containing ".." could resolve
		// outside the app folders. In that case the activity finishes before anything is
		// downloaded.
		if (!isWithin(appDir, downdir) || !isWithin(magazineDir, issnDir)) {
			Toast.makeText(this.getApplicationContext(), "下载失败....", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// Without mounted storage only a toast is shown, and the activity stays open with the
		// cancel button still wired.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {			
			download(downPath, downdir, zipName);
		}else{
			Toast.makeText(this.getApplicationContext(), "sdcard error", Toast.LENGTH_LONG).show();
		}
		
		downcancelBtn.setOnClickListener(this);
	}
	/**
	 * A separator is appended to the base so that a sibling such as "MDCEbookX" does not pass the
	 * prefix test. The base itself and any `IOException` also return false.
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 下载zip文件
	 * @param path
	 * @param saveDir
	 */
	private void download(String path, File saveDir,String name) {
		  Thread thread=new Thread(new DownloadTask(path, saveDir,name));
		  thread.start();
	}
	/*
	 *  解压zip文件
	 */
	private void UnzipTask(final File zipFile){
		// Runs off the UI thread because extraction is file I/O. It is started once per completed
		// download from the progress handler.
		new Thread(){
			public void run() {
				try {
					int listSize=StreamTool.Unzip(zipFile);
					Logger.i("stream", "unzip successful size ="+listSize);
					Logger.i("stream", "zip file size ="+zipFile.length());
					// An archive that yields nothing counts as a failed download.
					if (listSize!=0) {
						Message msg = new Message();
						msg.what=UNZIP_SUCCFUL;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(GETDATA_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what=GETDATA_ERROR;
					handler.sendMessage(msg);
				}
			};
			
		}.start();
	}
	
	/**
	 * 解析article文件并复制图片
	 */
	private void getArticleTask() {
		new Thread() {
			public void run() {

				File[] list = downdir.listFiles();
				for (File file : list) {
					String filename = file.getName();
					if (filename.endsWith(".xml")) {

						FileInputStream fileIn = null;
						ObjectOutputStream objOut = null;
						try {
							fileIn = new FileInputStream(file);
							// Only the first `Article` parsed from each xml file is kept. It is
							// written with Java serialization under the same filename in
							// magazine/<issn>, and the source xml is then deleted.
							Article article = XmlParser.parserArticle(fileIn).get(0);
							File xmldir = new File(Environment.getExternalStorageDirectory() + "/MDCEbook/magazine/" + issn);
							if (!xmldir.exists()) {
								xmldir.mkdirs();
							}
							// `fileOut` has no separate close; closing `objOut` also closes the
							// stream it wraps.
							FileOutputStream fileOut = new FileOutputStream(xmldir.getAbsolutePath() + "/" + filename);
							objOut = new ObjectOutputStream(fileOut);
							objOut.writeObject(article);
							objOut.flush();

							objOut.close();
							file.delete();

						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = GETDATA_ERROR;
							handler.sendMessage(msg);
							return;
						} finally {
							// 关掉文件流，释放资源
							if (objOut != null) {
								try {
									objOut.close();
								} catch (IOException e) {
									e.printStackTrace();
								}

								if (fileIn != null) {
									try {
										fileIn.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}

						}

					}

					// Images go into one flat MDCEbook/img folder keyed by filename, so a
					// same-named image from another issue is overwritten. `copyFile` swallows its
					// own errors, so a failed copy does not stop the success path.
					if (filename.endsWith(".jpg")) {
						File newdir  = new File(Environment.getExternalStorageDirectory() + "/MDCEbook/img" + "/" + filename);
						String olddir = downdir + "/" + filename;
						Log.e("downdir+filename","olddir="+olddir+"newdir="+newdir);
						copyFile(olddir, newdir.toString());
					}
				}
				// Reached only when every xml file was parsed and written; a failure above has sent
				// GETDATA_ERROR and returned.
				zipFile.delete();
				downdir.delete();
				Message message=new Message();
				message.what=PARSER_SUCCESSFUL;
				handler.sendMessage(message);
				
			}
		}.start();
	}

	/**
	 *删除已下载的文件 
	 */
	private void delteFileTask() {
		new Thread() {
			public void run() {

				// `listFiles` returns null when the folder is absent, for example after
				// `getArticleTask` already removed it, so the loop guards against that. Entries
				// are deleted one level deep before the folder itself.
				File[] list = downdir.listFiles();
				for (int i = 0; list != null && i < list.length; i++) {

					File file = list[i];
					file.delete();
					Logger.i("stream", "下载取消或失败：删除文件" + file.getName());
				}
				downdir.delete();

			}

		}.start();
	}
	/**
	 * 下载zip文件
	 */
	private final class DownloadTask implements Runnable
	{
		/**
		 * Download URL; `saveDir` and `name` give the target folder and zip filename handed to
		 * `FileDownloader`.
		 */
		private String path; //zip
		private File saveDir;
		private String name;
		public DownloadTask(String path, File saveDir,String name) {
			
			this.path = path;
			this.saveDir = saveDir;
			this.name=name;
		}
		/**
		 * 下载zip
		 */
		public void run()  {
			try {
			     FileDownloader loader = new FileDownloader(path, saveDir,name);
				  // The bar's maximum is set to the file size before any progress arrives, so the
				  // completion test in the handler compares against the real length.
				  int max=loader.getFileSize();//获取文件大小
				  progressBar.setMax(max);
				  loader.download(new DownloadProgressListener() {
				  public void onDownloadSize(int size) {//可以实时得到文件下载的长度
					 // If this exception propagates out of `loader.download`, the catch below
					 // posts `GETDATA_ERROR`, which deletes whatever was written after cancel.
					 if (!isRun) throw new IllegalStateException("download cancelled");
	                 Message msg = new Message();
	                 msg.what=GETDATA_SUCCFUL;
	                 // `size` is used directly as the bar's progress value, so it is treated as
	                 // the running total of bytes downloaded, not a per-block increment.
	                 msg.getData().putInt("size", size);
	                 handler.sendMessage(msg);	                 
	              }
				  });
				
			} catch (Exception e) {
				Message msg = new Message();
				msg.what=GETDATA_ERROR;
				handler.sendMessage(msg);
			}
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.down_cancel:
			Toast.makeText(this.getApplicationContext(), "取消中..", Toast.LENGTH_LONG).show();
			// The worker sees isRun at its next block and stops; its GETDATA_ERROR deletes what it
			// wrote after this.
			isRun=false;
			// Deletion starts at once, in parallel with the worker's own stop. The activity
			// finishes without waiting for either.
			delteFileTask();
			finish();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Copies in 1444-byte blocks; a 3000-byte file is read as 1444, 1444 and 112 bytes. A missing
	 * source does nothing, and any exception is printed rather than thrown, so callers cannot tell
	 * whether the copy happened.
	 */
	public  void copyFile(String oldPath, String newPath) {    
	    try {    
	        int bytesum = 0;    
	        int byteread = 0;    
	        File oldfile = new File(oldPath);
	        if (oldfile.exists()) { 
	        	Logger.e("copy", "copy");
	            InputStream inStream = new FileInputStream(oldPath);   
	            FileOutputStream fs = new FileOutputStream(newPath);    
	            byte[] buffer = new byte[1444];    
	            while ( (byteread = inStream.read(buffer)) != -1) {    
	                bytesum += byteread; 
	                // Prints the running byte total after each block.
	                System.out.println(bytesum);
	                fs.write(buffer, 0, byteread);    
	            } 
	            inStream.close();   
	            fs.close();
	        }    
	    } catch (Exception e) {    
	        System.out.println("复制单个文件操作出错");    
	        e.printStackTrace();    
	    }    
	}

}
