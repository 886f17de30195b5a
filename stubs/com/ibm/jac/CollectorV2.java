package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * STAND-IN for the base class of the compliance client runtime (com.ibm.jac), which no registry serves.
 * It holds the parameter values that the host hands in and the helpers that a collector calls;
 * trace and log lines go to standard error.
 *
 ***************************************************************************/
public abstract class CollectorV2
{
    private Hashtable parameters = new Hashtable();

    public abstract String[] getCompatibleOS();

    public abstract int getReleaseNumber();

    public abstract String getDescription();

    public abstract Vector getParameters();

    public abstract CollectorTable[] getTables();

    public abstract Message[] executeV2();

    // The host hands in one value of a parameter; a name may come more than once.
    public void addParameterValue(String name, String value)
    {
	if (!parameters.containsKey(name))
	{
	    parameters.put(name, new Vector());
	}

	((Vector) parameters.get(name)).addElement(value);
    }

    public Vector getParameterValues(String name)
    {
	Vector values = (Vector) parameters.get(name);

	return (values == null) ? new Vector() : new Vector(values);
    }

    public void entry(Object obj, String method)
    {
	System.err.println("ENTRY " + obj.getClass().getName() + "." + method);
    }

    public void exit(Object obj, String method)
    {
	System.err.println("EXIT " + obj.getClass().getName() + "." + method);
    }

    public void stackTrace(Throwable t, Object obj, String method)
    {
	System.err.println("EXCEPTION in " + obj.getClass().getName() + "." + method);
	t.printStackTrace();
    }

    public void logMessage(String id, String catalog, String text, Object[] args)
    {
	System.err.println(id + " " + MessageFormat.format(text, args));
    }

    public Message errorMessage(String id, String catalog, String text)
    {
	return errorMessage(id, catalog, text, null);
    }

    public Message errorMessage(String id, String catalog, String text, Object[] args)
    {
	return new Message(id, MessageFormat.format(text, args));
    }
}
