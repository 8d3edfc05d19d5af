/*
 * Device tests for FavoriteDao: saving nineteen favourites, deleting by an ISSN and a second key,
 * querying, and logging how many rows findAll returns. No test clears data first, so the delete
 * and query results depend on earlier saves.
 */
package cn.synerex.readook.db.dao.test;

import android.test.AndroidTestCase;

import cn.synerex.readook.db.dao.FavoriteDao;
import cn.synerex.readook.domain.FavoriteArticle;
import cn.synerex.readook.utils.Logger;

import java.util.List;

import junit.framework.Assert;

public class FavoriteTest extends AndroidTestCase {
	
	public FavoriteTest(){
		
	}
	
	public void testSave() throws Throwable {
		FavoriteDao dao = new FavoriteDao(this.getContext());
		for(int i=1;i<20;i++){
			// Only the fifth argument changes, from 1 to 19; every other value is the same in each
			// call.
			dao.save("有一种寒冷叫做忘记穿裤子", "都市丽人", "1009-9182", "1", i+"",
					"45","12","www.magazine.example","www.magazine.example","www.magazine.example","very good");
		}
	}
	
	

	public void testDelete() throws Throwable {
		FavoriteDao dao = new FavoriteDao(this.getContext());
		boolean result = dao.delete("1009-9182", "1");
		Assert.assertEquals(true, result);
	}
	
	public void query() throws Throwable{
		FavoriteDao dao = new FavoriteDao(this.getContext());
		boolean result = dao.query("1009-9182", "12");
		Assert.assertEquals(true, result);
	}
	
	public void testfindAll() throws Throwable{
		FavoriteDao dao = new FavoriteDao(this.getContext());
		List<FavoriteArticle> list = dao.findAll();
		Logger.i("favoritedb", list.size()+"");
	}
}
