package com.novell.service.nds;

/**
 * STAND-IN for Novell's NDS Interval syntax value, a number of seconds, handed out by the NDS stand-in in naming/.
 */
public class NdsInterval
{
    private long seconds;

    public NdsInterval(long seconds)
    {
	this.seconds = seconds;
    }

    public long getInterval()
    {
	return seconds;
    }
}
