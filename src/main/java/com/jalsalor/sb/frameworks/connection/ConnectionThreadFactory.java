/*
 * Supplies threads for an executor. Each thread joins the security manager's thread group if one
 * is installed, otherwise the creating thread's group. It is named by a fixed prefix plus a
 * counter, and is made non-daemon at normal priority.
 */
package com.jalsalor.sb.frameworks.connection;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link ThreadFactory} implementation which creates configurable thread instance. This implementation uses an {@link AtomicInteger} to ensure concurrent access safe thread number.
 */
class ConnectionThreadFactory implements ThreadFactory
{
    private final ThreadGroup  group;
    /**
     * getAndIncrement is atomic, so concurrent newThread calls never share a number: the first
     * thread gets suffix 1 and the next gets 2.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String       namePrefix;

    // encoded thread name prefix
    private static final String NAME_PREFIX = decode("");
    
    ConnectionThreadFactory()
    {
        SecurityManager s = System.getSecurityManager();
        group = ( s != null ) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = NAME_PREFIX;
    }
    
    @Override
    public Thread newThread( Runnable r )
    {
        // A stack size of 0 leaves the choice to the VM.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // A new Thread copies daemon status and priority from the thread calling newThread, so
        // both are reset here; non-daemon threads keep the VM running.
        if( t.isDaemon() )
        {
            t.setDaemon(false);
        }
        if( t.getPriority() != Thread.NORM_PRIORITY )
        {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }

    /**
     * Decodes an XOR-encoded string constant.
     */
    private static String decode( String encoded )
    {
        char[] chars = encoded.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String(chars).intern();
    }
}
