package nw.any;

import com.ibm.jac.CollectorTable;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.novell.service.nds.NdsBoolean;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsInterval;

import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * INTRUDER ATTRIBUTES: These are the intruder detection/lockout attributes for organizations and organization units.
 * By default the OrgV1 collector runs over all containers in the tree, but if a CONTEXT_NAME parameter is supplied
 * it only reports on that context and the containers below it.
 *
 * NAME is the fully distinguished name of the organization or org-unit.
 *
 ***************************************************************************/
public class OrgV1 extends CollectorV2
{
//***************************************************************************/
//******* Collector object information

	private static final int RELEASE = 1;

	/**
	 * Index order is shared with TABLE_DEFINITION and with messages[]. Entry 0 holds organizations
	 * and entry 1 holds org units, and executeV2 writes into messages[0] and messages[1] by those
	 * positions.
	 */
	private static final String[] TABLENAME =
	{
	    "NW_ORG_V1",
	    "NW_ORG_UNIT_V1"
	};

	private static final String DESCRIPTION =
	    "Description: Returns the intruder detection attributes for the organizations and organizational " +
	    "units in the specified context.\nDefault Parameter: CONTEXT_NAME\nDefault Value: Search the entire " +
	    "tree.";

	private static final String[] PARAMETERS =
	{
	    "CONTEXT_NAME"
	};

	/**
	 * Each inner array lists its columns in the same order populateColumns fills row[0..5].
	 * Reordering a column here means changing the matching row index there.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION =
	{
	    {
		new CollectorTable.Column("DN", Types.VARCHAR, 1024),
		new CollectorTable.Column("DETECT_INTRUDER", Types.SMALLINT, 0),
		new CollectorTable.Column("INTRUDER_LOGIN_ATTEMPTS", Types.INTEGER, 0),
		new CollectorTable.Column("INTRUDER_LOGIN_RETEN_TIME", Types.BIGINT, 0),
		new CollectorTable.Column("LOCK_ACCOUNT", Types.SMALLINT, 0),
		new CollectorTable.Column("LOCK_LEN", Types.BIGINT, 0)
	    },
	    {
		new CollectorTable.Column("DN", Types.VARCHAR, 1024),
		new CollectorTable.Column("DETECT_INTRUDER", Types.SMALLINT, 0),
		new CollectorTable.Column("INTRUDER_LOGIN_ATTEMPTS", Types.INTEGER, 0),
		new CollectorTable.Column("INTRUDER_LOGIN_RETEN_TIME", Types.BIGINT, 0),
		new CollectorTable.Column("LOCK_ACCOUNT", Types.SMALLINT, 0),
		new CollectorTable.Column("LOCK_LEN", Types.BIGINT, 0)
	    }
	};

    	private static final String[] COMPATIBLE_OS =
    	{
    	    "NetWare"
    	};

	/**
	 * This is an instance field, so it reports the runtime class name, which is a subclass name if
	 * the class is extended.
	 */
	private final String COLLECTOR_NAME = this.getClass().getName();

//***************************************************************************/
//******* Collector message strings

	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

	private static final String EXECUTE_METHOD_NAME = "executeV2()";

//***************************************************************************/
//******* Additional constant and static variable definitions

	// Filter for orgs and org units
	private static final String FILTER_EXPR_ORG = "Object Class=Organization";
	/**
	 * These filter strings are passed unchanged to the NDS provider's search.
	 */
	private static final String FILTER_EXPR_OU = "Object Class=Organizational Unit";

	// Constants for setting smallint values
	private static final short TRUE = 1;
	/**
	 * These are stored as Short in the SMALLINT columns DETECT_INTRUDER and LOCK_ACCOUNT.
	 */
	private static final short FALSE = 0;

	// Field names
	private static final String DETECT_INTRUDER = "Detect Intruder";
	/**
	 * These names are looked up verbatim with Attributes.get, so they must match the NDS attribute
	 * names exactly.
	 */
	private static final String LOGIN_INTRUDER_LIMIT = "Login Intruder Limit";
	private static final String INTRUDER_ATTEMPT_RESET_INTERVAL = "Intruder Attempt Reset Interval";
	private static final String LOCKOUT_AFTER_DETECTION = "Lockout After Detection";
	private static final String INTRUDER_LOCKOUT_RESET_INTERVAL = "Intruder Lockout Reset Interval";

//***************************************************************************/
//***************** M E T H O D   G E T   C O M P A T I B L E   O S *********/
//***************************************************************************/
//******* getCompatibleOS
//***************************************************************************/
//***************************************************************************/
   public String[] getCompatibleOS()
   {
        return COMPATIBLE_OS;
   }


//***************************************************************************/
//************************ M E T H O D   G E T   R E L E A S E   N U M B E R
//***************************************************************************/
//******* getReleaseNumber
//***************************************************************************/
//***************************************************************************/
    public int getReleaseNumber()
    {
	return RELEASE;
    }


//***************************************************************************/
//************************ M E T H O D   G E T   D E S C R I P T I O N
//***************************************************************************/
//******* getDescription
//***************************************************************************/
//***************************************************************************/
    public String getDescription()
    {
	return DESCRIPTION;
    }


//***************************************************************************/
//************************ M E T H O D   G E T   P A R A M E T E R S
//***************************************************************************/
//******* getParameters
//***************************************************************************/
//***************************************************************************/
    public Vector getParameters()
    {
	// A fresh Vector is built on each call, so a caller that edits it does not change PARAMETERS.
	Vector v = new Vector();

	v.addAll(Arrays.asList(PARAMETERS));

	return v;
    }


//***************************************************************************/
//************************ M E T H O D   G E T   T A B L E S
//***************************************************************************/
//******* getTables
//***************************************************************************/
//***************************************************************************/
    public CollectorTable[] getTables()
    {
	// New CollectorTable objects are built on every call. executeV2 relies on this to read column
	// names that match TABLE_DEFINITION.
	CollectorTable[] tables = new CollectorTable[TABLENAME.length];

	for (int i = 0; i < TABLENAME.length; i++)
	{
	    tables[i] = new CollectorTable(TABLENAME[i]);

	    for (int j = 0; j < TABLE_DEFINITION[i].length; j++)
	    {
		tables[i].addColumn(TABLE_DEFINITION[i][j]);
	    }
	}

	return tables;
    }


//***************************************************************************/
//************************ M E T H O D   E X E C U T E  V 2
//***************************************************************************/
//******* executeV2
//***************************************************************************/
//***************************************************************************/
    public Message[] executeV2()
    {
	entry(this, EXECUTE_METHOD_NAME);

	//
	// Check for local NDS authentication failure.
	//
	if ("FAILURE".equals(System.getProperty("SCM_NDS_AUTH_STATUS")))
	{
	    // Only the exact value FAILURE stops the run; an unset property lets collection go ahead.
	    // Every return path calls exit so entry/exit tracing stays paired.
	    exit(this, EXECUTE_METHOD_NAME);
	    return new Message[]{errorMessage("HCVHC0105E", COMMON_MESSAGE_CATALOG,
		"The Tivoli Security Compliance Manager client failed to authenticate with NDS.")};
	}

	//
	// create iterators.
	//
	Message[] messages = new Message[TABLENAME.length];
	Vector[] columns = new Vector[TABLENAME.length];
	CollectorTable[] coltabs = getTables();

	//
	// Will write column names as first row
	//
	for (int x = 0; x < TABLENAME.length; x++)
	{
	    messages[x] = new Message(TABLENAME[x]);
	    columns[x] = coltabs[x].getColumns();
	    String[] colnames = new String[columns[x].size()];

	    for (int j = 0; j < columns[x].size(); j++)
	    {
		colnames[j] = ((CollectorTable.Column) (columns[x].elementAt(j))).getName();
	    }

	    // The header row of column names goes in before any data rows, so each table's data vector
	    // starts with String[] names.
	    messages[x].getDataVector().addElement(colnames);
	}

	//
	// retrieve NDS tree context for naming service.
	//
	String _tree = System.getProperty("SCM_NDS_TREE");
	try
	{
	    //
	    // We accept 0 or 1 parameters:
	    //
	    // CONTEXT_NAME - The context to scan. If not specified,
	    // the entire tree will be scanned.
	    //
	    // We may get this as null or as 0 length arrays.
	    // Deal with this now.
	    //

	    Vector contexts = getParameterValues("CONTEXT_NAME");

	    if ( (contexts.size() > 0))
	    {
		// Walking backwards keeps removeElementAt from shifting entries that are still to be
		// checked.
		for (int z = contexts.size() - 1; z >= 0; z--)
		{
		    // Null and blank values count as absent, so a lone blank CONTEXT_NAME means the whole
		    // tree is searched.
		    if ( (contexts.elementAt(z) == null) || ( ( (String) (contexts.elementAt(z))).trim().length() == 0))
		    {
			contexts.removeElementAt(z);
		    }
		}
	    }

	    // After blanks are removed, more than one value is rejected before any NDS connection is
	    // made.
	    if (contexts.size() > 1)
	    {
		exit(this, EXECUTE_METHOD_NAME);
		return new Message[]{errorMessage("HCVHC0010E", COMMON_MESSAGE_CATALOG,
		    "Parameter {0} cannot have more than one value.",
		    new Object[]{"CONTEXT_NAME"})};
	    }

	    //
	    // Now we have working values.
	    // Perform the context query.
	    //
	    try
	    {
		int rows_org = 0;
		int rows_ou = 0;

		NamingEnumeration srResults_org = null;
		NamingEnumeration srResults_ou = null;

		Hashtable env = new Hashtable();

		// Create the naming context
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.nds.naming.NdsInitialContextFactory");
		env.put(Context.PROVIDER_URL, _tree);
		InitialDirContext dirCtx = new InitialDirContext(env);

		// Create the search controls to search entire subtree
		SearchControls _searchCtrl = new SearchControls();
		// Subtree scope includes the base container itself as well as every container below it.
		_searchCtrl.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// Retrieve all orgs from tree that match the FILTER_EXPR_ORG filter
		if (contexts.size() == 0)
		{
		    // An empty name searches from the root of the tree given by SCM_NDS_TREE.
		    srResults_org = dirCtx.search("", FILTER_EXPR_ORG, _searchCtrl);
		}
		else if ( (dirCtx.lookup(contexts.elementAt(0).toString())) != null) // make
									 // sure
									 // context
									 // exists
									 // first
		{
		    // The lookup above throws NameNotFoundException for a context that does not exist. The
		    // handler below reports that as HCVHC0102E instead of the generic naming error.
		    srResults_org = dirCtx.search(contexts.elementAt(0).toString(), FILTER_EXPR_ORG, _searchCtrl);
		}

		while (srResults_org.hasMore()) // loop through results
		{
		    SearchResult rslt = (SearchResult)srResults_org.next();
		    Object[] row = new Object[TABLE_DEFINITION[0].length];

		    populateColumns(rslt, row);

		    // final step - add to the table.
		    messages[0].getDataVector().addElement(row);

		    rows_org++;
		}

		// Finding nothing only logs a warning. The table is still returned holding just its header
		// row.
		if (rows_org == 0)
		{
		    if (contexts.size() == 0)
		    {
			logMessage("HCVHC0103W", COMMON_MESSAGE_CATALOG,
			    "No object of type {0} was found when the entire tree {1} was searched.",
			    new Object[]
				{"Organization", _tree});
		    }
		    else
		    {
			logMessage("HCVHC0104W", COMMON_MESSAGE_CATALOG,
			    "No object of type {0} was found when the context {1} of the tree {2} was searched.",
			    new Object[]
				{"Organization", contexts.elementAt(0).toString(), _tree});
		    }
		}

		//
		// Org Units
		//

		if (contexts.size() == 0)
		{
		    // The context is looked up again here before the second search, in the same way as for
		    // organizations.
		    srResults_ou = dirCtx.search("", FILTER_EXPR_OU, _searchCtrl);
		}
		else if ( (dirCtx.lookup(contexts.elementAt(0).toString())) != null) // make
										     // sure
										     // context
										     // exists
										     // first
		{
		    srResults_ou = dirCtx.search(contexts.elementAt(0).toString(), FILTER_EXPR_OU, _searchCtrl);
		}

		while (srResults_ou.hasMore()) // loop through results
		{
		    SearchResult rslt = (SearchResult)srResults_ou.next();
		    Object[] row = new Object[TABLE_DEFINITION[1].length];

		    populateColumns(rslt, row);

		    // final step - add to the table.
		    messages[1].getDataVector().addElement(row);

		    rows_ou++;
		}

		if (rows_ou == 0)
		{
		    if (contexts.size() == 0)
		    {
			logMessage("HCVHC0103W", COMMON_MESSAGE_CATALOG,
			    "No object of type {0} was found when the entire tree {1} was searched.",
			    new Object[]
				{"Organizational Unit", _tree});
		    }
		    else
		    {
			logMessage("HCVHC0104W", COMMON_MESSAGE_CATALOG,
			    "No object of type {0} was found when the context {1} of the tree {2} was searched.",
			    new Object[]
				{"Organizational Unit", contexts.elementAt(0).toString(), _tree});
		    }
		}
	    }
	    catch (InvalidNameException ine)
	    {
		// InvalidNameException and NameNotFoundException are subclasses of NamingException, so
		// their handlers must stay ahead of it. Any failure replaces both tables with one error
		// message, so rows already gathered are dropped.
		exit(this, EXECUTE_METHOD_NAME);
		stackTrace(ine, this, EXECUTE_METHOD_NAME);
		return new Message[]{errorMessage("HCVHC0101E", COMMON_MESSAGE_CATALOG,
		    "The {0} value specified by the {1} parameter does not conform to the NDS naming conventions.",
		    new Object[]{contexts.elementAt(0).toString(), "CONTEXT_NAME"})};
	    }
	    catch (NameNotFoundException nnfe)
	    {
		exit(this, EXECUTE_METHOD_NAME);
		stackTrace(nnfe, this, EXECUTE_METHOD_NAME);
		return new Message[]{errorMessage("HCVHC0102E", COMMON_MESSAGE_CATALOG,
		    "The {0} value specified by the {1} parameter was not found in the NDS naming system.",
		    new Object[]{contexts.elementAt(0).toString(), "CONTEXT_NAME"})};
	    }
	    catch (NamingException ne)
	    {
		// This also covers failures from creating the InitialDirContext, such as an unreachable
		// tree.
		exit(this, EXECUTE_METHOD_NAME);
		stackTrace(ne, this, EXECUTE_METHOD_NAME);
		return new Message[]{errorMessage("HCVHC0100E", COMMON_MESSAGE_CATALOG,
		    "The {0} collector encountered a naming exception in the {1} method. The following exception was not handled: {2}.",
		    new Object[]{COLLECTOR_NAME, EXECUTE_METHOD_NAME, ne.getClass().getName()})};
	    }
	}
	catch (Exception e)
	{
	    //
	    // Report unhandled exceptions in the stackTrace
	    // and the engine_log.
	    //
	    exit(this, EXECUTE_METHOD_NAME);
	    // This also catches a ClassCastException from populateColumns when an attribute value is
	    // not the NDS type it is cast to.
	    stackTrace(e, this, EXECUTE_METHOD_NAME);
	    return new Message[]{errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG,
		"The {0} collector encountered an exception in the {1} method. The following " +
		"exception was not handled: {2}",
		new Object[]{COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName()})};
	}

	// On success one Message per table is returned, in TABLENAME order.
	exit(this, EXECUTE_METHOD_NAME);
	return messages;
    }

    /**
     * Fills row[0..5] in TABLE_DEFINITION column order, so row must have at least six slots. A
     * missing boolean attribute is stored as FALSE, and a missing numeric one as null. attr.get()
     * reads only the first value of each attribute.
     */
    void populateColumns(SearchResult rslt, Object[] row) throws NamingException
    {
	//
	// The search result carries its attributes in an Attributes object
	//
	Attributes attributes = rslt.getAttributes();
	Attribute attr;
	row[0] = rslt.getNameInNamespace(); // full name; getName() is relative to the search base

	if ( (attr = attributes.get(DETECT_INTRUDER)) != null)
	{
	    NdsBoolean field = (NdsBoolean)attr.get();

	    if (field.getBoolean()) // true or false
	    {
		row[1] = new Short(TRUE);
	    }
	    else
	    {
		row[1] = new Short(FALSE);
	    }
	}
	else
	{
	    row[1] = new Short(FALSE); // flag as false, which is default value
	}

	if ( (attr = attributes.get(LOGIN_INTRUDER_LIMIT)) != null)
	{
	    NdsInteger field = (NdsInteger)attr.get();

	    row[2] = new Integer(field.intValue());
	}
	else
	{
	    row[2] = null;
	}

	if ( (attr = attributes.get(INTRUDER_ATTEMPT_RESET_INTERVAL)) != null)
	{
	    NdsInterval field = (NdsInterval)attr.get();

	    // Integer division truncates. For example, 1800 seconds gives 30 minutes and 90 seconds
	    // gives 1.
	    long interval = field.getInterval(); // in seconds
	    interval = interval / 60; // minutes

	    row[3] = new Long(interval);
	}
	else
	{
	    row[3] = null;
	}

	if ( (attr = attributes.get(LOCKOUT_AFTER_DETECTION)) != null)
	{
	    NdsBoolean field = (NdsBoolean)attr.get();

	    if (field.getBoolean()) // true or false
	    {
		row[4] = new Short(TRUE);
	    }
	    else
	    {
		row[4] = new Short(FALSE);
	    }
	}
	else
	{
	    row[4] = new Short(FALSE); // flag as false, which is default value
	}

	if ( (attr = attributes.get(INTRUDER_LOCKOUT_RESET_INTERVAL)) != null)
	{
	    NdsInterval field = (NdsInterval)attr.get();

	    // This is the same truncating conversion as above; 59 seconds or less is stored as 0.
	    long interval = field.getInterval(); // in seconds
	    interval = interval / 60; // minutes

	    row[5] = new Long(interval);
	}
	else
	{
	    row[5] = null;
	}

	return;
    }

}
