/*
 * Runs when a connection's timer fires. It logs the site's IP address, marks the SiteConnection as
 * timed out, sets the site node's icon to FAILED with a bundle text, runs the connection once
 * more, then records CONNECTION_FAILED and cancels the timer. All shared state is reached through
 * SiteConnection's static accessors.
 */
package com.jalsalor.sb.frameworks.connection;

import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;

import java.util.TimerTask;

class SiteConnection$ConnectionTimerTask extends TimerTask
{
	final SiteConnection connection;

	// encoded bundle key and log message
	private static final String[] STRINGS = { decode(""), decode("") };

	SiteConnection$ConnectionTimerTask(
			SiteConnection connection)
	{
		super();
		this.connection = connection;
	}

	@Override
	public void run()
	{
		SiteConnection.getLogger(connection).debug(SiteConnection.getSiteNode(connection).getIPAddress() + STRINGS[1]);
		// Set before runConnection below, so that call already sees the connection as timed out.
		SiteConnection.setTimedOut(connection, true);
		SiteConnection.getSiteNode(connection).setState(ProcessIconState.FAILED,
	            (SiteConnection.getBundle(connection).getString(STRINGS[0])));
		SiteConnection.getLogger(connection).debug(SiteConnection.getSiteNode(connection).getIPAddress() + STRINGS[1]);
		
		SiteConnection.runConnection(connection);
		
		SiteConnection.setStatus(connection, SiteConnection$ConnectionStatus.CONNECTION_FAILED, false);
		SiteConnection.getTimer(connection).cancel();
	}

	/**
	 * Decodes an XOR-encoded string constant.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// Each char is XORed with one of five keys chosen by its position modulo 5, so
			// positions 0, 5 and 10 share a key.
			switch (i % 5)
			{
				case 0:
					key = 52;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
