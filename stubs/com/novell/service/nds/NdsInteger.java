package com.novell.service.nds;

/**
 * STAND-IN for Novell's NDS Integer syntax value, handed out by the NDS stand-in in naming/.
 */
public class NdsInteger
{
    private int value;

    public NdsInteger(int value)
    {
	this.value = value;
    }

    public int intValue()
    {
	return value;
    }
}
