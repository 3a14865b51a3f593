/*
 * Starts the whole program through PoseidonRuntime.main with a temporary address list, then throws
 * on the event dispatch thread. It checks that a logged error and an "Unexpected Problem" dialog
 * follow.
 */
package com.jalsalor.sb.frameworks.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalsalor.sb.Sites;
import com.nokia.em.poseidon.PoseidonRuntime;

import java.awt.EventQueue;
import java.io.File;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * The program's handler of unexpected errors, installed by the start.
 */
public class SbExceptionHandlerTest {

    @Test
    public void uncaughtExceptionOnTheEventThreadIsLoggedAndShown() throws Exception {
        // File.createTempFile makes an empty file, so start-up reads a list that holds no sites.
        PoseidonRuntime.main(new String[] {"-addressList", File.createTempFile("addresses", ".txt").getPath()});
        StringWriter log = new StringWriter();
        // The appender keeps the root logger's output in memory; added after start-up, it gets
        // only later lines.
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
        EventQueue.invokeLater(() -> {
            throw new IllegalStateException("broken on purpose");
        });
        JDialog dialog = Sites.waitForDialog("OK");
        // The dialog's first component is a JOptionPane whose message is an array, and its first
        // element is the headline.
        assertEquals("Unexpected Problem", ((Object[]) ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage())[0]);
        assertTrue(log.toString(), log.toString().contains("Unexpected error in thread AWT-EventQueue"));
        assertTrue(log.toString(), log.toString().contains("broken on purpose"));
        Sites.click(dialog, "OK");
    }
}
