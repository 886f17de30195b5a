/*
 * Tests OrgV1 the way the host drives it. It first checks the collector's table and parameter
 * registration, then calls executeV2() against a tree file named through the SCM_NDS_TREE system
 * property and compares the returned rows or error messages. The run helper builds a fresh
 * collector for every call, so parameter values never carry over between runs. clearProperties
 * removes both properties after each test, so a FAILURE auth status cannot leak into later tests.
 */
package nw.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorTable;
import com.ibm.jac.Message;

import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * OrgV1 as the host joins it: registration data, then executeV2() on the sample tree of the NDS stand-in.
 */
public class OrgV1Test
{
    /**
     * The path is relative, so it resolves against the working directory the tests run in.
     */
    private static final String TREE = "stubs/sample-tree.txt";

    @After
    public void clearProperties()
    {
	System.clearProperty("SCM_NDS_TREE");
	System.clearProperty("SCM_NDS_AUTH_STATUS");
    }

    private static Message[] run(String tree, String[] contexts)
    {
	OrgV1 collector = new OrgV1();

	System.setProperty("SCM_NDS_TREE", tree);
	// Each value is a separate addParameterValue call, so one name can carry several values; an
	// empty array hands in none.
	for (int i = 0; i < contexts.length; i++)
	{
	    collector.addParameterValue("CONTEXT_NAME", contexts[i]);
	}
	return collector.executeV2();
    }

    private static void assertRows(Message message, Object[][] rows)
    {
	Vector data = message.getDataVector();

	// Element 0 of the data vector is never compared, so the size is one more than the expected
	// rows: one expected row needs a size of 2.
	assertEquals(rows.length + 1, data.size());
	for (int i = 0; i < rows.length; i++)
	{
	    // Comparing as lists checks cell contents with equals, and a null cell matches only null.
	    assertEquals(Arrays.asList(rows[i]), Arrays.asList((Object[]) data.elementAt(i + 1)));
	}
    }

    private static void assertError(String id, String text, Message[] messages)
    {
	assertEquals(1, messages.length);
	assertEquals(id, messages[0].getMessageId());
	// Only a fragment of the formatted text is pinned; the full text becomes the failure message.
	assertTrue(messages[0].getMessageText(), messages[0].getMessageText().contains(text));
    }

    private static Object[] row(String dn, int detect, Integer attempts, Long retention, int lock, Long lockLength)
    {
	// The flags must be Short, attempts Integer and times Long, because equals is false across
	// boxed types: Short 1 never equals Integer 1.
	return new Object[]{dn, new Short((short) detect), attempts, retention, new Short((short) lock), lockLength};
    }

    @Test
    public void registrationData()
    {
	OrgV1 collector = new OrgV1();
	CollectorTable[] tables = collector.getTables();
	String[] columns = {"DN", "DETECT_INTRUDER", "INTRUDER_LOGIN_ATTEMPTS", "INTRUDER_LOGIN_RETEN_TIME", "LOCK_ACCOUNT", "LOCK_LEN"};

	assertEquals(2, tables.length);
	assertEquals("NW_ORG_V1", tables[0].getName());
	assertEquals("NW_ORG_UNIT_V1", tables[1].getName());
	for (int i = 0; i < tables.length; i++)
	{
	    Vector names = new Vector();

	    for (int j = 0; j < tables[i].getColumns().size(); j++)
	    {
		names.addElement(((CollectorTable.Column) tables[i].getColumns().elementAt(j)).getName());
	    }
	    // Both tables must list the same six columns in this order.
	    assertEquals(Arrays.asList(columns), names);
	}
	assertEquals(Arrays.asList(new String[]{"CONTEXT_NAME"}), collector.getParameters());
	assertEquals(collector.getDescription(), ResourceBundle.getBundle("nw.any.OrgV1Messages").getString("description"));
    }

    @Test
    public void refusalsBeforeTheDirectory()
    {
	// With the auth status set to FAILURE, HCVHC0105E is expected even though the tree path is
	// valid.
	System.setProperty("SCM_NDS_AUTH_STATUS", "FAILURE");
	assertError("HCVHC0105E", "failed to authenticate", run(TREE, new String[0]));

	System.clearProperty("SCM_NDS_AUTH_STATUS");
	// Two CONTEXT_NAME values are expected to be refused with HCVHC0010E.
	assertError("HCVHC0010E", "Parameter CONTEXT_NAME cannot", run(TREE, new String[]{"O=Acme", "OU=Sales.O=Acme"}));
    }

    @Test
    public void wholeTree()
    {
	Message[] messages = run(TREE, new String[0]);

	assertEquals("NW_ORG_V1", messages[0].getTableName());
	assertRows(messages[0], new Object[][]{row("O=Acme", 1, new Integer(3), new Long(60), 1, new Long(15))});
	assertEquals("NW_ORG_UNIT_V1", messages[1].getTableName());
	// The Labs row expects null attempts, retention and lock length, while both flags are still 0.
	assertRows(messages[1], new Object[][]{
	    row("OU=Sales.O=Acme", 1, new Integer(5), new Long(30), 0, null),
	    row("OU=East.OU=Sales.O=Acme", 0, new Integer(10), new Long(10), 1, new Long(20)),
	    row("OU=Labs.O=Acme", 0, null, null, 0, null)});
    }

    @Test
    public void oneContextAndItsSubtree()
    {
	// the blank value counts as none; names compare without regard to case
	Message[] messages = run(TREE, new String[]{" ", "ou=sales.o=acme"});

	// An empty expectation still requires the data vector to hold exactly one element.
	assertRows(messages[0], new Object[0][]);
	assertRows(messages[1], new Object[][]{
	    row("OU=Sales.O=Acme", 1, new Integer(5), new Long(30), 0, null),
	    row("OU=East.OU=Sales.O=Acme", 0, new Integer(10), new Long(10), 1, new Long(20))});
    }

    @Test
    public void namingErrors()
    {
	// The double dot gives an empty name part (HCVHC0101E), while a well-formed but unknown unit
	// gives HCVHC0102E.
	assertError("HCVHC0101E", "OU=Sales..O=Acme", run(TREE, new String[]{"OU=Sales..O=Acme"}));
	assertError("HCVHC0102E", "OU=Nowhere.O=Acme", run(TREE, new String[]{"OU=Nowhere.O=Acme"}));
	// A tree file that cannot be read is expected as HCVHC0100E naming CommunicationException.
	assertError("HCVHC0100E", "CommunicationException", run("stubs/no-such-tree.txt", new String[0]));
    }
}
