/*
 * Device tests that drive CollectionDao through the test Context: saving keys, deleting one,
 * checking that an ISSN is absent and logging every stored key. None clears data first, so
 * outcomes depend on earlier runs.
 */
package cn.synerex.readook.db.dao.test;

import android.test.AndroidTestCase;

import cn.synerex.readook.db.dao.CollectionDao;
import cn.synerex.readook.utils.Logger;

import java.util.List;

import junit.framework.Assert;

public class CollectionTest extends AndroidTestCase {

	public CollectionTest(){
		
	}
	
	public void testSave() throws Throwable {
		CollectionDao dao = new CollectionDao(this.getContext());
		// i runs from 1 to 19, saving issn1 through issn19.
		for(int i=1;i<20;i++){
			dao.save("issn"+i);
		}
	}

	public void testDelete() throws Throwable {
		CollectionDao dao = new CollectionDao(this.getContext());
		dao.delete("issn1");
	}
	
	public void testquery() throws Throwable{
		CollectionDao dao = new CollectionDao(this.getContext());
		boolean result = dao.query("1673-0794");
		Assert.assertEquals(false, result);
	}
	
	public void testfindAll() throws Throwable{
		CollectionDao dao = new CollectionDao(this.getContext());
		List<String> list = dao.findAll();
		for(String issn : list){
			Logger.i("db", issn);
		}
	}
}
