package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.plugin.service.Service;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * The ConnectionThreadService executes connection runnables on a fixed thread pool. 
 *  
 */
public class ConnectionThreadService implements Service {

    private Logger logger = Logger.getLogger(this.getClass());

	// encoded log messages
	private static final String[] LOG_MESSAGES = { "Aborting the connection threads", "Executing connection thread " };

	private static final ExecutorService executor = Executors.newFixedThreadPool(15, new ConnectionThreadFactory());

	/**
	 * Executes a new Runnable
	 * @param runnable		the Runnable to schedule
	 */
	public void execute(Runnable runnable)
	{
		logger.debug(LOG_MESSAGES[1] + runnable);
		executor.execute(runnable);
	}
	
	/**
	 * Aborts the threads. No new threads can be added here after this
	 * @return		a list of runnables that did not execute
	 */
	public List<Runnable> abort() 
	{
		logger.debug(LOG_MESSAGES[0]);
		return executor.shutdownNow();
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
			switch (i % 5)
			{
				case 0:
					key = 1;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
    /*
     * (non-Javadoc)
     * @see com.nokia.em.poseidon.plugin.service.Service#start()
     */
    @Override
    public void start() 
    {
    }
 
     /*
      * (non-Javadoc)
      * @see com.nokia.em.poseidon.plugin.service.Service#stop()
      */
    @Override
    public void stop() 
    {
    }
    
}
