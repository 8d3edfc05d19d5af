/*
 * Shows the about screen: a title bar with a back button that finishes the activity, and two image
 * buttons that each open a fixed microblog profile page through an ACTION_VIEW intent. Pause and
 * resume are forwarded to the MobclickAgent analytics library.
 */
package cn.synerex.readook.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.synerex.readook.R;

import com.umeng.analytics.MobclickAgent;

public class AboutMagazineActivity extends BaseActivity {
	private final String about="Readook v2.0 \n\n"
		   +"\t  Readook（阅读客），提供个性化订阅服务的手机阅读产品。 目前支持iPhone、Android 平台。\n"
			 +"\t  Readook为用户提供杂志、报纸、微博、RSS等个性化订阅内容，您可以添加订阅自己喜欢的杂志。\n"
			 +"\t  Readook提供两种阅读方式：在线阅读和下载阅读。软件安装成功后，用户可在线或下载阅读原滋原味杂志内容。\n\n"
			+ "公司名称：示例科技有限公司 \n" +"网址: www.company.example\n" + "反馈及内容合作请联系：" 
			+ " \n" + "电话：010-55501234";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, because requesting it
		// after content has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutmagazine);
		ImageButton go_back = (ImageButton)findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AboutMagazineActivity.this.finish();
			}
		});
		ImageButton qqBtn=(ImageButton)findViewById(R.id.qq_weibo);
		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// startActivity throws ActivityNotFoundException if no app can open the link.
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://t.qq.com/sample_reader");
				intent.setData(content_url);
				
				
				startActivity(intent);
			}
		});
		// Same pattern as the button above, pointing at another profile page.
		ImageButton sinaBtn=(ImageButton)findViewById(R.id.sina_weibo);
		sinaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://weibo.com/sample_reader");
				intent.setData(content_url);
				startActivity(intent);
				
			}
		});
		TextView title = (TextView)findViewById(R.id.title_textView);
		// The title text is set in code here ("About us") rather than in the layout.
		title.setText("关于我们");
	}
	@Override
    protected void onPause() {
	    super.onPause();
	    // Analytics session tracking needs onPause and onResume paired in each activity, and each
	    // call here comes after the super call.
	    MobclickAgent.onPause(this);
    }
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
