/*
 * Pairs a name with an Intent, both set only through a constructor and read back through getters.
 */
package com.garlalix.gdroidxupdater;

import android.content.Intent;

public class NameIntentPair 
{
	// data members
	private String name;
	private Intent intent;
	
	// defualt constructor
	public NameIntentPair()
	{
		// The no-argument constructor falls back to these defaults instead of leaving the fields
		// null.
		name = "Empty";
		intent = new Intent();
	}
	
	// constructor
	public NameIntentPair(String n, Intent i)
	{
		name = n;
		intent = i;
	}
	
	// getters
	public String getName()
	{
		return name;
	}
	public Intent getIntent()
	{
		return intent;
	}
}
