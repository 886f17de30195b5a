package com.novell.service.nds;

/**
 * STAND-IN for Novell's NDS Boolean syntax value, handed out by the NDS stand-in in naming/.
 */
public class NdsBoolean
{
    private boolean value;

    public NdsBoolean(boolean value)
    {
	this.value = value;
    }

    public boolean getBoolean()
    {
	return value;
    }
}
