package com.novell.service.nds.naming;

import com.novell.service.nds.NdsBoolean;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsInterval;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.spi.InitialContextFactory;

/**
 * STAND-IN for Novell's NDS JNDI provider, which no registry serves, over a tree file instead of an NDS server.
 *
 * PROVIDER_URL is the path of the tree file: one entry a line, its full name (leaf first, typed parts
 * separated by dots, e.g. OU=Sales.O=Acme), then its attributes Name=Value, separated by '|'.
 * A value written Boolean:TRUE, Integer:5 or Interval:1800 (seconds) becomes an NdsBoolean, NdsInteger
 * or NdsInterval; any other value stays text. '#' comments and blank lines are skipped.
 * The context answers lookup(String) and search(String, "Attr=Value", SearchControls) over the whole
 * subtree of the base; every other call throws OperationNotSupportedException.
 *
 ***************************************************************************/
public class NdsInitialContextFactory implements InitialContextFactory
{
    public Context getInitialContext(Hashtable env) throws NamingException
    {
	return (Context) Proxy.newProxyInstance(NdsInitialContextFactory.class.getClassLoader(),
	    new Class[]{DirContext.class}, new Tree((String) env.get(Context.PROVIDER_URL)));
    }

    static class Tree implements InvocationHandler
    {
	// One SearchResult an entry, named by its full name, in the order of the file
	private Vector entries = new Vector();

	Tree(String path) throws NamingException
	{
	    List lines;

	    try
	    {
		lines = Files.readAllLines(Paths.get(path));
	    }
	    catch (IOException e)
	    {
		CommunicationException ce = new CommunicationException("Cannot read the tree file " + path);
		ce.setRootCause(e);
		throw ce;
	    }

	    for (int i = 0; i < lines.size(); i++)
	    {
		String line = ((String) lines.get(i)).trim();

		if ((line.length() == 0) || line.startsWith("#"))
		{
		    continue;
		}

		String[] fields = line.split("\\|");
		BasicAttributes attributes = new BasicAttributes(true);

		for (int j = 1; j < fields.length; j++)
		{
		    int split = fields[j].indexOf('=');
		    attributes.put(fields[j].substring(0, split).trim(), value(fields[j].substring(split + 1).trim()));
		}

		entries.addElement(new SearchResult(fields[0].trim(), null, attributes, false));
	    }
	}

	private static Object value(String text)
	{
	    if (text.startsWith("Boolean:"))
	    {
		return new NdsBoolean("TRUE".equalsIgnoreCase(text.substring(8)));
	    }
	    if (text.startsWith("Integer:"))
	    {
		return new NdsInteger(Integer.parseInt(text.substring(8)));
	    }
	    if (text.startsWith("Interval:"))
	    {
		return new NdsInterval(Long.parseLong(text.substring(9)));
	    }
	    return text;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws NamingException
	{
	    Class[] types = method.getParameterTypes();

	    if (method.getName().equals("lookup") && Arrays.equals(types, new Class[]{String.class}))
	    {
		return (((String) args[0]).length() == 0) ? proxy : find((String) args[0]);
	    }
	    if (method.getName().equals("search") && Arrays.equals(types, new Class[]{String.class, String.class, SearchControls.class}))
	    {
		return search((String) args[0], (String) args[1]);
	    }
	    throw new OperationNotSupportedException(method.getName());
	}

	// The entry of a full name; "" is the tree root, which has none
	private SearchResult find(String name) throws NamingException
	{
	    if (name.length() == 0)
	    {
		return null;
	    }

	    String[] parts = name.split("\\.", -1);

	    for (int i = 0; i < parts.length; i++)
	    {
		int split = parts[i].indexOf('=');

		if ((split < 1) || (split == parts[i].length() - 1))
		{
		    throw new InvalidNameException(name);
		}
	    }

	    for (int i = 0; i < entries.size(); i++)
	    {
		if (((SearchResult) entries.elementAt(i)).getName().equalsIgnoreCase(name))
		{
		    return (SearchResult) entries.elementAt(i);
		}
	    }

	    throw new NameNotFoundException(name);
	}

	// The base entry and every entry below it whose attribute has the filter's value,
	// each named relative to the base ("" for the base itself) and by its full name in the namespace
	private Object search(String base, String filter) throws NamingException
	{
	    find(base);

	    String key = base.toLowerCase();
	    int split = filter.indexOf('=');
	    String id = filter.substring(0, split);
	    String value = filter.substring(split + 1);

	    // the values of an ordered attribute serve as the NamingEnumeration of results
	    BasicAttribute results = new BasicAttribute(filter, true);

	    for (int i = 0; i < entries.size(); i++)
	    {
		SearchResult entry = (SearchResult) entries.elementAt(i);
		String name = entry.getName().toLowerCase();
		Attribute attribute = entry.getAttributes().get(id);

		if (((key.length() == 0) || name.equals(key) || name.endsWith("." + key))
		    && (attribute != null) && attribute.contains(value))
		{
		    String full = entry.getName();
		    String relative = (key.length() == 0) ? full : full.substring(0, Math.max(0, full.length() - key.length() - 1));
		    SearchResult result = new SearchResult(relative, null, entry.getAttributes(), true);

		    result.setNameInNamespace(full);
		    results.add(result);
		}
	    }

	    return results.getAll();
	}
    }
}
