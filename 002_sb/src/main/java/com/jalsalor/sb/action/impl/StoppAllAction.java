/*
 * An action whose execution aborts the network model's current work. Its constructor also stores a
 * label and a mnemonic read from the action's resource bundle, under keys computed once when the
 * class loads.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class StoppAllAction extends SBAction<SBExecutable>
{
	/**
	 * Index 3 and index 0 are used as putValue keys in the constructor, while index 1 and index 2
	 * are looked up in the bundle.
	 */
	private static final String[] KEYS = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// Decodes a string literal obfuscated with a repeating five-value XOR mask
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			// The mask depends only on the position modulo 5, so the pattern repeats every five
			// characters; because XOR with the same mask restores the input, applying decode twice
			// returns the original string.
			switch (i % 5)
			{
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 1;
					break;
				default:
					mask = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// intern returns the pooled canonical instance of the result.
		return new String(chars).intern();
	}

	public StoppAllAction()
	{
		super(StoppAllAction.class);
		putValue(KEYS[3], myBundle.getString(KEYS[1]));
		// The mnemonic is boxed into an Integer so it can be stored as an object value.
		putValue(KEYS[0], new Integer(myBundle.getMnemonic(KEYS[2])));
	}

	protected SBExecutable createExecutable()
	{
		return new StoppAllActionActionController(this);
	}

	public static class StoppAllActionActionController implements SBExecutable
	{

		final StoppAllAction action;
	    
		protected StoppAllActionActionController(StoppAllAction action)
		{
			this.action = action;
		}

		public void execute()
		{
			NetworkModel network = 
					(NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
			network.abort();
		}

	}
}
