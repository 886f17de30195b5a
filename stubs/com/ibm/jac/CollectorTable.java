package com.ibm.jac;

import java.util.Vector;

/**
 * STAND-IN for the compliance client runtime's table definition: a table name and its columns.
 *
 ***************************************************************************/
public class CollectorTable
{
    private String name;
    private Vector columns = new Vector();

    public CollectorTable(String name)
    {
	this.name = name;
    }

    public String getName()
    {
	return name;
    }

    public void addColumn(Column column)
    {
	columns.addElement(column);
    }

    public Vector getColumns()
    {
	return columns;
    }

    public static class Column
    {
	private String name;
	private int sqlType;
	private int size;

	public Column(String name, int sqlType, int size)
	{
	    this.name = name;
	    this.sqlType = sqlType;
	    this.size = size;
	}

	public String getName()
	{
	    return name;
	}

	public int getSqlType()
	{
	    return sqlType;
	}

	public int getSize()
	{
	    return size;
	}
    }
}
