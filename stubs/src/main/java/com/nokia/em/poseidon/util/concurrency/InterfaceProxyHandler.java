/*
 * Replacement of the Poseidon framework's interface proxy: a proxy implementing every interface of the target's
 * class and superclasses that passes each call to the target on the Swing event thread (useEdt) or off it
 * (avoidEdt). The proxy equals the target and every other proxy of the same target.
 */
package com.nokia.em.poseidon.util.concurrency;

import java.awt.EventQueue;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

public class InterfaceProxyHandler implements InvocationHandler {

    private final Object myTarget;
    private boolean myOnEdt = true;

    public InterfaceProxyHandler(Object target) {
        myTarget = target;
    }

    public void useEdt(Class<?>[] unused) {
        myOnEdt = true;
    }

    public void avoidEdt(Class<?>[] unused) {
        myOnEdt = false;
    }

    public Object getProxy() {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> type = myTarget.getClass(); type != null; type = type.getSuperclass()) {
            for (Class<?> anInterface : type.getInterfaces()) {
                interfaces.add(anInterface);
            }
        }
        return Proxy.newProxyInstance(myTarget.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]), this);
    }

    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        String name = method.getName();
        int count = args == null ? 0 : args.length;
        if (name.equals("equals") && count == 1) {
            return myTarget.equals(unwrap(args[0]));
        }
        if (name.equals("hashCode") && count == 0) {
            return myTarget.hashCode();
        }
        if (name.equals("toString") && count == 0) {
            return myTarget.toString();
        }
        if (EventQueue.isDispatchThread() == myOnEdt) {
            return call(method, args);
        }
        final Object[] result = new Object[1];
        final Throwable[] failure = new Throwable[1];
        Runnable call = new Runnable() {
            public void run() {
                try {
                    result[0] = call(method, args);
                }
                catch (Throwable t) {
                    failure[0] = t;
                }
            }
        };
        if (myOnEdt) {
            EventQueue.invokeAndWait(call);
        }
        else {
            Thread thread = new Thread(call, "InterfaceProxy " + name);
            thread.start();
            thread.join();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        return result[0];
    }

    private Object call(Method method, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(myTarget, args);
        }
        catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Object unwrap(Object object) {
        if (object != null && Proxy.isProxyClass(object.getClass())
                && Proxy.getInvocationHandler(object) instanceof InterfaceProxyHandler) {
            return ((InterfaceProxyHandler) Proxy.getInvocationHandler(object)).myTarget;
        }
        return object;
    }
}
