package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.util.concurrency.CachedThread;

/**
 * This thread sleeps for a specified time or minimal 0.5 seconds and will notify the lock object. 
 */
public class TimeOutThread extends CachedThread
{
    private Object lock;
    private int timeout;
    
    /**
     * Creates a timeout thread
     * @param lock 		The object to lock
     * @param timeout 	The timeout in milliseconds
     */
    public TimeOutThread(Object lock, int timeout)
    {
        this.lock = lock;
        
        //check for minimum
        if (timeout < 500)
        {
            this.timeout = 500;
        }
        else
        {
            this.timeout = timeout;
        }
    }
    
    public void run()
    {   
        try
        {
            Thread.sleep(timeout);            
            synchronized (this.lock)
            {
                lock.notifyAll();
            }
        }
        catch (InterruptedException e)
        {
            // interrupted before the timeout, the lock is not notified
        }
    }
    
}
