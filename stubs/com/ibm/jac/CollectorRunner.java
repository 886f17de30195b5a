package com.ibm.jac;

import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * STAND-IN for the host's part of the compliance client runtime, so that a collector can be started
 * from the command line:
 *
 *   java -cp target/classes -DSCM_NDS_TREE=... com.ibm.jac.CollectorRunner <collector class> [NAME=value ...]
 *
 * It loads the collector, prints its registration data, hands it the parameter values,
 * calls executeV2() and prints the messages it returns.
 *
 ***************************************************************************/
public class CollectorRunner
{
    public static void main(String[] args) throws Exception
    {
	CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();

	System.out.println("Release: " + collector.getReleaseNumber());
	System.out.println(ResourceBundle.getBundle(args[0] + "Messages").getString("description"));
	System.out.println("Compatible OS: " + Arrays.asList(collector.getCompatibleOS()));
	System.out.println("Parameters: " + collector.getParameters());

	CollectorTable[] tables = collector.getTables();

	for (int i = 0; i < tables.length; i++)
	{
	    System.out.println("Table " + tables[i].getName());
	    Vector columns = tables[i].getColumns();

	    for (int j = 0; j < columns.size(); j++)
	    {
		CollectorTable.Column column = (CollectorTable.Column) columns.elementAt(j);
		System.out.println("    " + column.getName() + " " + column.getSqlType() + " " + column.getSize());
	    }
	}

	for (int i = 1; i < args.length; i++)
	{
	    int split = args[i].indexOf('=');
	    collector.addParameterValue(args[i].substring(0, split), args[i].substring(split + 1));
	}

	Message[] messages = collector.executeV2();

	for (int i = 0; i < messages.length; i++)
	{
	    if (messages[i].getMessageId() != null)
	    {
		System.out.println(messages[i].getMessageId() + " " + messages[i].getMessageText());
		continue;
	    }

	    System.out.println("Table " + messages[i].getTableName() + ":");
	    Vector rows = messages[i].getDataVector();

	    for (int j = 0; j < rows.size(); j++)
	    {
		System.out.println("    " + Arrays.asList((Object[]) rows.elementAt(j)));
	    }
	}
    }
}
