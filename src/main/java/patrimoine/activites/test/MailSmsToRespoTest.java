package patrimoine.activites.test;

import InterGest.util.DataDescriptor;

import java.util.logging.Logger;

import junit.framework.TestCase;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LocalFindModuleReleaser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import patrimoine.MainDataModule;
import patrimoine.activites.MailSmsToRespo;

/**
 * Extends TestCase, so it runs under JUnit 3 rules: setUp and tearDown are called by name around
 * each test, and the JUnit 4 annotations have no effect.
 */
public class MailSmsToRespoTest extends TestCase {
    static LocalFindModule lfm;

	public MailSmsToRespoTest(String name) {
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

	/**
	 * Runs tearDownAfterClass once after all the tests of the suite under JUnit 3.
	 */
	public static junit.framework.Test suite() {
		return new junit.extensions.TestSetup(new junit.framework.TestSuite(MailSmsToRespoTest.class)) {
			protected void tearDown() throws Exception {
				tearDownAfterClass();
			}
		};
	}

	@Before public void setUp() throws Exception {
		Logger.global.info("setup");
		Thread.dumpStack();
		// lfm is static, so the connection is opened by the first test and reused by the ones
		// after it.
		if (lfm != null) {
			return;
		}
    	DataDescriptor dd=new DataDescriptor("jdbc:mysql://localhost:3307/bdqo?user=root&password=CHANGE_ME","","","com.mysql.jdbc.Driver");
    	LocalFindModule.setDd(dd);
		MainDataModule.verify("system","CHANGE_ME");
		FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
		lfm=((MainDataModule) MainDataModule.getDataModule(dd.url, dd.login, dd.passWord, dd.driver)); 
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public final void testReadParams() throws Exception {
		//Verification de la valeur ajoutee a la creation du traitement ici recuperee des la base au moyen du DataDescriptor
		MailSmsToRespo mstr=new MailSmsToRespo(lfm);
		mstr.readParams();
		String compte=mstr.getParametersDataSet().getColumn("zoom_code_3220923_messagerie").getDefault();
		assertEquals("1000000075",compte);
	}
	@Test public final void testMailSmsToRespo() {
		//Verification de la valeur ajoutee a la creation du traitement ici recuperee des le constructeur du traitement
		MailSmsToRespo mstr=new MailSmsToRespo(lfm);
		// Reads the third declared parameter by position, so reordering the constructor's
		// parameters breaks this check. testReadParams reaches the same column by name.
		String compte=mstr.getParametres()[2].getColumn().getDefault();
		assertEquals("1000000075",compte);
	}
	
	@Test public final void testOkPerformedActionEvent() {
//		Envoi du message a un respo
		fail("Not yet implemented");
	}

}
