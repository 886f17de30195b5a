/*
 * Provides a list resource bundle with one entry, the collector description, which
 * ListResourceBundle looks up by key through getContents.
 */
package nw.any;

import java.util.ListResourceBundle;

public class OrgV1Messages extends ListResourceBundle
{
    private static final String COPYRIGHT = "IBM Confidential OCO Source Materials 5724-F82 (C) Copyright IBM Corp. 2004 " +
	"The source code for this program is not published or otherwise divested of its trade " +
	"secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public static final String CLASS_NAME = "nw.any.OrgV1Messages";

    /**
     * Bundle key under which contents_ stores the description text.
     */
    public static final String description = "description";

    public Object[][] getContents()
    {
	return contents_;
    }


    /**
     * The text is word-for-word the DESCRIPTION string in OrgV1, so an edit to one leaves the
     * other different.
     */
    private static final Object[][] contents_ =
    {
	{description, "Description: Returns the intruder detection attributes for the organizations and organizational units " +
	    "in the specified context.\nDefault Parameter: CONTEXT_NAME\nDefault Value: Search the entire tree."}
    };
}
