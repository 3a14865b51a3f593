/*
 * Replacement of the BTS library's connection: a TCP client of the simulated BTS (btssim.SimulatedBts, loopback
 * addresses only). The site greets with "HELLO <btsId>"; then each request is one line "VERB arg..." and each answer
 * one line "OK arg..." or "ERR <reason> <text>". Names, texts and file contents travel Base64 encoded (pack/unpack).
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.coreasset.message.BTSMessageFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class BTSConnectionImpl implements BTSConnection {

    private static final int CONNECT_TIMEOUT = 10000;

    private static final int ANSWER_TIMEOUT = 120000;

    private final Logger myLogger = Logger.getLogger(getClass());

    private final List<ConnectionInfoListener> myInfoListeners = new CopyOnWriteArrayList<ConnectionInfoListener>();

    private final List<HandShakeListener> myHandShakeListeners = new CopyOnWriteArrayList<HandShakeListener>();

    private final Object myRequestLock = new Object();

    private volatile Socket mySocket;

    private BufferedReader myReader;

    private Writer myWriter;

    public void start() {
        // nothing to start: the connection is opened by connect()
    }

    public void addMessageFactory(BTSMessageFactory factory) {
        // the scenarios build their own requests
    }

    public void connect(final String address, final int port) {
        new Thread(() -> open(address, port), "BTS connect " + address).start();
    }

    private void open(String address, int port) {
        Socket socket = new Socket();
        try {
            if (!InetAddress.getByName(address).isLoopbackAddress()) {
                throw new IOException("only loopback addresses are served");
            }
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(ANSWER_TIMEOUT);
            myReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            myWriter = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            String greeting = myReader.readLine();
            if (greeting == null || !greeting.startsWith("HELLO")) {
                throw new IOException("no BTS greeting");
            }
        } catch (IOException e) {
            myLogger.debug("Connection to " + address + " refused: " + e.getMessage());
            close(socket);
            for (ConnectionInfoListener listener : myInfoListeners) {
                listener.btsConnectionRefused(address);
            }
            return;
        }
        mySocket = socket;
        for (ConnectionInfoListener listener : myInfoListeners) {
            listener.btsConnected();
        }
        for (HandShakeListener listener : myHandShakeListeners) {
            listener.authorisationRequired(true);
        }
    }

    /**
     * Sends one request and waits for its answer.
     *
     * @return the words of an "OK" answer after the "OK"
     * @throws SiteError if the site answers "ERR"
     * @throws IOException if the connection fails
     */
    public String[] request(String verb, String... args) throws IOException {
        StringBuilder line = new StringBuilder(verb);
        for (String arg : args) {
            line.append(' ').append(arg);
        }
        String answer;
        synchronized (myRequestLock) {
            if (mySocket == null) {
                throw new IOException("not connected");
            }
            myWriter.write(line.append('\n').toString());
            myWriter.flush();
            answer = myReader.readLine();
        }
        if (answer == null) {
            throw new IOException("connection closed by the site");
        }
        String[] words = answer.split(" ", -1);
        if ("ERR".equals(words[0])) {
            String[] error = answer.split(" ", 3);
            throw new SiteError(Integer.parseInt(error[1]), error.length > 2 ? error[2] : "");
        }
        return Arrays.copyOfRange(words, 1, words.length);
    }

    public void disconnect() {
        Socket socket = mySocket;
        mySocket = null;
        if (socket != null) {
            close(socket);
        }
        new Thread(() -> {
            for (ConnectionInfoListener listener : myInfoListeners) {
                listener.btsDisconnected();
            }
        }, "BTS disconnect").start();
    }

    private void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            myLogger.debug("Closing failed", e);
        }
    }

    public boolean isBTSConnected() {
        return mySocket != null;
    }

    public String getLocalIPAddress() {
        Socket socket = mySocket;
        return socket == null ? "" : socket.getLocalAddress().getHostAddress();
    }

    public void addConnectionInfoListener(ConnectionInfoListener listener) {
        myInfoListeners.add(listener);
    }

    public void removeConnectionInfoListener(ConnectionInfoListener listener) {
        myInfoListeners.remove(listener);
    }

    public void addHandShakeListener(HandShakeListener listener) {
        myHandShakeListeners.add(listener);
    }

    public void removeHandShakeListener(HandShakeListener listener) {
        myHandShakeListeners.remove(listener);
    }

    public static String pack(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String pack(String text) {
        return pack(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] unpack(String word) {
        return Base64.getDecoder().decode(word);
    }

    public static String unpackText(String word) {
        return new String(unpack(word), StandardCharsets.UTF_8);
    }

    /**
     * An "ERR" answer of the site.
     */
    public static class SiteError extends IOException {

        private final int myReason;

        public SiteError(int reason, String text) {
            super(text);
            myReason = reason;
        }

        public int getReason() {
            return myReason;
        }
    }
}
