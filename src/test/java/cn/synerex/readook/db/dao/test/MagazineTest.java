/*
 * Device tests for MagazineDao that expect a delete and a query on given ISSN and second-key pairs
 * to return false, and that call findAll.
 */
package cn.synerex.readook.db.dao.test;

import android.test.AndroidTestCase;

import cn.synerex.readook.db.dao.MagazineDao;

import junit.framework.Assert;

public class MagazineTest extends AndroidTestCase {

	public MagazineTest(){
		
	}
	
	
	public void testDelete() throws Throwable {
		MagazineDao dao = new MagazineDao(this.getContext());
		boolean result = dao.delete("1009-9182", "3");
		Assert.assertEquals(false, result);
	}
	
	public void testQuery() throws Throwable{
		MagazineDao dao = new MagazineDao(this.getContext());
		boolean result = dao.query("1007-7009", "1");
		Assert.assertEquals(false, result);
	}
	
	public void testQueryAll() throws Throwable{
		MagazineDao dao = new MagazineDao(this.getContext());
		// The result is discarded, so this test fails only if findAll throws.
		dao.findAll();
	}
}
