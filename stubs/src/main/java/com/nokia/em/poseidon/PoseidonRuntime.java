/*
 * Stand-in for the Poseidon host runtime: the service locator, the objects plug-ins share, runtime properties and
 * the command-line parameters. A service that is not registered by the host is created on its first request
 * (public no-arg constructor; for a host service named by its interface, the host's implementation class) and
 * started when it is a Service.
 * main() is the host program: it starts the application that "poseidon-plugin.properties" at the root of the
 * class path names ("application=<class>"), after installing the plug-in's handler of uncaught exceptions
 * ("exceptionHandler=<class>") as the default one.
 */
package com.nokia.em.poseidon;

import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.ui.UIUtil;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.UserInterfaceImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class PoseidonRuntime {

    private static final PoseidonRuntime theRuntime = new PoseidonRuntime();

    private static final Map<Class<?>, Class<?>> theHostServices = Map.<Class<?>, Class<?>>of(
            UserInterface.class, UserInterfaceImpl.class);

    private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<Class<?>, Object>();
    private final List<Object> myObjects = new CopyOnWriteArrayList<Object>();
    private final Map<String, String> myProperties = new ConcurrentHashMap<String, String>();
    private final CommandLine myParameters = new CommandLine();

    public static PoseidonRuntime getRuntime() {
        return theRuntime;
    }

    public <T> T getService(Class<T> type) {
        Object service = myServices.get(type);
        if (service == null) {
            synchronized (this) {
                service = myServices.get(type);
                if (service == null) {
                    service = createService(type);
                }
            }
        }
        return type.cast(service);
    }

    /**
     * Registers the host's own implementation of a service.
     */
    public void registerService(Class<?> type, Object service) {
        myServices.put(type, service);
    }

    private Object createService(Class<?> type) {
        try {
            Object service = theHostServices.getOrDefault(type, type).getConstructor().newInstance();
            myServices.put(type, service);
            if (service instanceof Service) {
                ((Service) service).start();
            }
            return service;
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No service " + type.getName(), e);
        }
    }

    /**
     * The host program: -name value ... arguments, then the application's initialize, startUp and ready.
     */
    public static void main(String[] args) {
        Logger logger = Logger.getLogger(PoseidonRuntime.class);
        try {
            final PoseidonRuntime runtime = getRuntime();
            runtime.setArguments(args);
            Properties plugin = new Properties();
            InputStream in = PoseidonRuntime.class.getClassLoader().getResourceAsStream("poseidon-plugin.properties");
            try {
                plugin.load(in);
            }
            finally {
                in.close();
            }
            Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) Class.forName(
                    plugin.getProperty("exceptionHandler")).getConstructor().newInstance());
            Application application = (Application) Class.forName(plugin.getProperty("application"))
                    .getConstructor().newInstance();
            LifecycleManager.getInstance().setApplication(application);
            UIUtil.runAndWaitOnEDT(new Runnable() {
                public void run() {
                    runtime.getService(UserInterface.class);
                }
            });
            application.initialize();
            runtime.setRuntimeProperty("shortPublicName",
                    (String) application.getDescription().getProperty("shortPublicName"));
            application.startUp();
            application.ready();
            logger.info("Started " + application.getClass().getName());
        }
        catch (Throwable e) {
            logger.fatal("Cannot start", e);
            System.exit(1);
        }
    }

    public String getUserHome() {
        return System.getProperty("user.home");
    }

    public Object getObject(Class<?> type) {
        for (Object object : myObjects) {
            if (type.isInstance(object)) {
                return object;
            }
        }
        return null;
    }

    public void addObject(Object object) {
        myObjects.add(object);
    }

    public String getRuntimeProperty(String name) {
        return myProperties.get(name);
    }

    public void setRuntimeProperty(String name, String value) {
        if (value == null) {
            myProperties.remove(name);
        }
        else {
            myProperties.put(name, value);
        }
    }

    public Parameters getParameters() {
        return myParameters;
    }

    /**
     * Reads the command line: "-name value value -other value".
     */
    public void setArguments(String[] args) {
        String name = null;
        for (String arg : args) {
            if (arg.startsWith("-")) {
                name = arg.substring(1);
                myParameters.storeParamValues(name, new String[0]);
            }
            else if (name != null) {
                myParameters.add(name, arg);
            }
        }
    }

    public static interface Parameters {

        String getFirstValue(String name);

        void storeParamValues(String name, String[] values);
    }

    private static class CommandLine implements Parameters {

        private final Map<String, List<String>> myValues = new HashMap<String, List<String>>();

        public synchronized String getFirstValue(String name) {
            List<String> values = myValues.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public synchronized void storeParamValues(String name, String[] values) {
            List<String> list = new ArrayList<String>();
            if (values != null) {
                for (String value : values) {
                    list.add(value);
                }
            }
            myValues.put(name, list);
        }

        synchronized void add(String name, String value) {
            myValues.get(name).add(value);
        }
    }
}
