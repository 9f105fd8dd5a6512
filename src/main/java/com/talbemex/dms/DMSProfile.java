/*
 * Mutable holder for two doubles, an interval and an offset, set and read through plain accessors.
 */
package com.talbemex.dms;

public class DMSProfile
{
	public double getInterval()
	{
		return interval;
	}
	public void setInterval(double interval)
	{
		this.interval = interval;
	}
	public double getOffset()
	{
		return offset;
	}
	public void setOffset(double offset)
	{
		this.offset = offset;
	}
	private double interval;
	private double offset;
	
}
