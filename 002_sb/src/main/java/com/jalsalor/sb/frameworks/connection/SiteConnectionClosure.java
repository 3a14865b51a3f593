/*
 * Thread whose run calls SiteConnection.runConnection for the connection given at construction.
 */
package com.jalsalor.sb.frameworks.connection;

class SiteConnectionClosure extends Thread
{
	final SiteConnection connection;

	SiteConnectionClosure(SiteConnection connection)
	{
		super();
		this.connection = connection;
	}
	
	@Override
	public void run()
	{
		SiteConnection.runConnection(connection);
	}
}
