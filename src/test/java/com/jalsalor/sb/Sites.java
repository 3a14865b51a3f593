package com.jalsalor.sb;

import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.AddressListParser;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import btssim.SimulatedBts;

/**
 * The simulated sites of stubs/btssim/sites.xml, played on 127.0.1.x (or the loopback block the system property
 * sites.net names) so that they do not clash with a simulator started from the README on 127.0.0.x, and the
 * program's start as the host drives it.
 */
public final class Sites {

    private static final String NET = System.getProperty("sites.net", "127.0.1.");

    public static final String ESPOO_FLEXI = NET + "2";
    public static final String TAMPERE_LTE = NET + "3";
    public static final String TURKU_ULTRA = NET + "4";
    public static final String OULU_FLEXI = NET + "5";
    public static final String NO_SITE = NET + "9";
    public static final String USER = "Nemuadmin";
    public static final String PASSWORD = "nemuuser";

    private static boolean theStarted;

    private Sites() {
    }

    public static synchronized void start() throws Exception {
        if (!theStarted) {
            String sites = new String(Files.readAllBytes(new File("stubs/btssim/sites.xml").toPath()), StandardCharsets.UTF_8);
            File file = new File("target/test-sites.xml");
            Files.write(file.toPath(), sites.replace("127.0.0.", NET).getBytes(StandardCharsets.UTF_8));
            SimulatedBts.main(new String[] {file.getPath()});
            theStarted = true;
        }
    }

    /**
     * Loads an address list of the given addresses as the program does at its start.
     */
    public static NetworkModel load(String... addresses) throws Exception {
        File list = File.createTempFile("addresses", ".txt");
        Files.write(list.toPath(), String.join("\n", addresses).getBytes(StandardCharsets.UTF_8));
        PoseidonRuntime.getRuntime().setArguments(new String[] {"-addressList", list.getPath()});
        PoseidonRuntime.getRuntime().getService(AddressListParser.class).loadAddressListFromProperties();
        return PoseidonRuntime.getRuntime().getService(NetworkModel.class);
    }

    /**
     * Loads the given addresses and scans them as the program does at its start, answering the login (and, for
     * OULU_FLEXI, the second login with its own password).
     */
    public static NetworkModel scan(String... addresses) throws Exception {
        final NetworkModel network = load(addresses);
        new Thread(() -> network.startScan(false)).start();
        answerLogin(USER, PASSWORD);
        if (Arrays.asList(addresses).contains(OULU_FLEXI)) {
            click(waitForDialog("Close"), "Close");
            answerLogin(USER, "oulu2024");
        }
        pause(500);
        waitDone(addresses);
        return network;
    }

    public static SiteNode site(String address) {
        for (SiteNode node : PoseidonRuntime.getRuntime().getService(NetworkModel.class).getSiteNodes()) {
            if (node.getIPAddress().equals(address)) {
                return node;
            }
        }
        throw new AssertionError("No site " + address);
    }

    /**
     * Checks the given sites in the table, as the user does before an operation.
     */
    public static void check(String... addresses) {
        for (String address : addresses) {
            site(address).setSelected(true);
        }
    }

    /**
     * Asks the simulated site for a file it holds, as the BTS library does (port 12000, "GET"), logged in with
     * USER / PASSWORD.
     *
     * @return the file's content, or null if the site holds no such file
     */
    public static byte[] siteFile(String address, String path) throws IOException {
        Base64.Encoder base64 = Base64.getEncoder();
        try (Socket socket = new Socket(address, 12000)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            in.readLine();
            out.write("LOGIN " + base64.encodeToString(USER.getBytes(StandardCharsets.UTF_8)) + " "
                    + base64.encodeToString(PASSWORD.getBytes(StandardCharsets.UTF_8)) + "\nGET "
                    + base64.encodeToString(path.getBytes(StandardCharsets.UTF_8)) + "\n");
            out.flush();
            in.readLine();
            String[] answer = in.readLine().split(" ");
            return "OK".equals(answer[0]) ? Base64.getDecoder().decode(answer[1]) : null;
        }
    }

    /**
     * Checks only the given sites.
     */
    public static void checkOnly(String... addresses) {
        for (SiteNode node : PoseidonRuntime.getRuntime().getService(NetworkModel.class).getSiteNodes()) {
            node.setSelected(false);
        }
        check(addresses);
    }

    /**
     * Runs the action as its menu item does, on a thread of its own (the dialogs it opens are modal).
     */
    public static void run(final PoseidonAction action) {
        new Thread(() -> action.actionExecuted(null)).start();
    }

    public static void waitDone(String... addresses) {
        for (final String address : addresses) {
            waitFor(new BooleanSupplier() {
                public boolean getAsBoolean() {
                    return !site(address).isRunning();
                }
            });
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pause(100);
        }
    }

    /**
     * Answers the next login dialog with the given credentials.
     */
    public static void answerLogin(String user, String password) {
        JDialog dialog = waitForDialog("userName");
        type(dialog, "userName", user);
        type(dialog, "password", password);
        click(dialog, "UserAuthentication.Authenticate");
    }

    /**
     * Waits for a showing dialog holding a component of the given name.
     */
    public static JDialog waitForDialog(String componentName) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && find(window, componentName) != null) {
                    return (JDialog) window;
                }
            }
            pause(100);
        }
        throw new AssertionError("No dialog with " + componentName);
    }

    /**
     * Chooses the file in the showing file chooser that holds the given button, and approves it.
     *
     * @return for each approval that the chooser then fires, whether it came on the event thread
     */
    public static List<Boolean> chooseFile(String button, final File file) {
        final JFileChooser chooser = (JFileChooser) SwingUtilities.getAncestorOfClass(JFileChooser.class,
                find(waitForDialog(button), button));
        final List<Boolean> approvals = new CopyOnWriteArrayList<Boolean>();
        chooser.addActionListener(e -> approvals.add(SwingUtilities.isEventDispatchThread()));
        onEdt(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        return approvals;
    }

    /**
     * @return the text of a message dialog (its last line, after any headline)
     */
    public static String message(JDialog dialog) {
        Object message = ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
        return String.valueOf(message instanceof Object[] ? ((Object[]) message)[((Object[]) message).length - 1] : message);
    }

    public static void type(Container container, String name, final String text) {
        final JTextComponent field = (JTextComponent) find(container, name);
        onEdt(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    public static void click(Container container, String name) {
        final AbstractButton button = (AbstractButton) find(container, name);
        onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * @return the component of the given name or, for a button, the given text
     */
    public static Component find(Container container, String name) {
        for (Component component : container.getComponents()) {
            if (name.equals(component.getName())
                    || component instanceof AbstractButton && name.equals(((AbstractButton) component).getText())) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void onEdt(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
