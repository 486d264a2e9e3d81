/*
 * Checks that changing a record's parent persists. Each test fetches the data set with id 3219011,
 * locates an existing row by id, sets code_parent, posts, locates the row again and asserts the
 * new parent, so those rows must already exist in the database. setUp takes the find module from
 * MainClass before each test, and tearDown closes its session after each one. main runs one test
 * in that same order outside JUnit.
 */
package patrimoine.activites.test;

import java.util.logging.Logger;

import junit.framework.TestCase;

import megasoft.search.LocalFindModule;
import megasoft.search.LocalFindModuleReleaser;
import megasoft.util.SimpleDataSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import patrimoine.MainClass;

public class TestHierarchieTicket extends TestCase {
	static LocalFindModule lfm;

	public TestHierarchieTicket(String name) {
		super(name);
	}
	/**
	 * C'est la premiere phase lancee au demarrage du test
	 * @throws Exception
	 */
	@BeforeClass public static void setUpBeforeClass() throws Exception {
    }
	/**
	 * C'est la derniere phase lancee a la fin du test
	 * @throws Exception
	 */
	@AfterClass public static void tearDownAfterClass() throws Exception {
    	new LocalFindModuleReleaser().completelyCloseSession(lfm);
	}

	@Before public void setUp() throws Exception {
		Logger.global.info("setup");
		lfm=MainClass.getFindModule();
	}
	public static void main(String[] args) throws Exception{
		try{
			TestHierarchieTicket tht=new TestHierarchieTicket("");
			tht.setUp();
			try{
				tht.testHierarchy();
			}finally{
				tht.tearDown();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Exits explicitly after the run, whether the test passed or failed.
		System.exit(0);
	}
	

	@After
	public void tearDown() throws Exception {
		tearDownAfterClass();
	}

	@Test public final void testHierarchy() throws Exception {
		SimpleDataSet sds=(SimpleDataSet) lfm.getDataSet(3219011);
		sds.locateById("1100099393",true);
		sds.setString("code_parent","1100099392");
		sds.post();
		// Locating the row again after post makes the assertion read the row as the data set holds
		// it once posted.
		sds.locateById("1100099393",true);
		assertEquals("1100099392",sds.getString("code_parent"));
	}

	@Test public final void testHierarchy1() throws Exception {
		SimpleDataSet sds=(SimpleDataSet) lfm.getDataSet(3219011);
		sds.locateById("1200009981",true);
		sds.setString("code_parent","1200009982");
		sds.post();
		sds.locateById("1200009981",true);
		assertEquals("1200009982",sds.getString("code_parent"));
	}

}
