package event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bus.Subscribe;

/**
 * The app-wide event bus. Objects register themselves; every method of theirs annotated with
 * {@link Subscribe} and taking one parameter receives each posted event whose class is assignable
 * to that parameter's type. Handlers update views, so delivery always happens on the main thread:
 * synchronously when {@link #post} is called there, otherwise through a main-looper Handler (the
 * subscribers are then those registered when the event is delivered).
 */
public class EventBus {

    private static volatile EventBus defaultInstance;

    /** Registered objects (compared by identity) with their subscriber methods, in registration order. */
    private final List<Registration> registrations = new ArrayList<>();
    /** Subscriber methods per class, found once by reflection. */
    private final Map<Class<?>, List<Method>> methodCache = new HashMap<>();
    private Handler mainHandler;

    public static EventBus getDefault() {
        EventBus bus = defaultInstance;
        if (bus == null) {
            synchronized (EventBus.class) {
                bus = defaultInstance;
                if (bus == null) {
                    bus = new EventBus();
                    defaultInstance = bus;
                }
            }
        }
        return bus;
    }

    /** The same instance as {@link #getDefault()}. */
    public static EventBus getInstance() {
        return getDefault();
    }

    /** Registers the subscriber methods of the object; an object already registered is ignored. */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = findSubscriberMethods(subscriber.getClass());
        synchronized (this) {
            if (indexOf(subscriber) < 0) {
                registrations.add(new Registration(subscriber, methods));
            }
        }
    }

    /** Stops delivering events to the object; an object not registered is ignored. */
    public synchronized void unregister(Object subscriber) {
        int index = indexOf(subscriber);
        if (index >= 0) {
            registrations.remove(index).active = false;
        }
    }

    private int indexOf(Object subscriber) {
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).subscriber == subscriber) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Delivers the event to every registered subscriber method whose parameter type accepts it, on
     * the main thread.
     */
    public void post(Object event) {
        if (event == null) {
            throw new NullPointerException("event");
        }
        Looper mainLooper = Looper.getMainLooper();
        if (Looper.myLooper() == mainLooper) {
            dispatch(event);
        } else {
            mainHandler(mainLooper).post(() -> dispatch(event));
        }
    }

    private synchronized Handler mainHandler(Looper mainLooper) {
        if (mainHandler == null) {
            mainHandler = new Handler(mainLooper);
        }
        return mainHandler;
    }

    private void dispatch(Object event) {
        List<Registration> targets;
        synchronized (this) {
            targets = new ArrayList<>(registrations);
        }
        Class<?> eventClass = event.getClass();
        for (Registration target : targets) {
            for (Method method : target.methods) {
                // A handler run earlier in this dispatch may have unregistered this object.
                if (!target.active) {
                    break;
                }
                if (method.getParameterTypes()[0].isAssignableFrom(eventClass)) {
                    invoke(method, target.subscriber, event);
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Subscriber " + method + " failed", cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Subscriber " + method + " is not accessible", e);
        }
    }

    /**
     * The annotated one-parameter methods of the class and its superclasses. A method annotated in
     * both a class and its superclass is taken once, so an override is not called twice; invoking
     * an annotated parent method reaches the override.
     */
    private List<Method> findSubscriberMethods(Class<?> type) {
        synchronized (methodCache) {
            List<Method> cached = methodCache.get(type);
            if (cached != null) {
                return cached;
            }
        }
        List<Method> methods = new ArrayList<>();
        Set<String> signatures = new HashSet<>();
        for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                String signature = method.getName() + "(" + (params.length == 1 ? params[0].getName() : "") + ")";
                if (method.isAnnotationPresent(Subscribe.class)) {
                    if (params.length != 1) {
                        throw new IllegalArgumentException("@Subscribe method " + method
                                + " must take exactly one parameter");
                    }
                    if (signatures.add(signature)) {
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
        }
        synchronized (methodCache) {
            methodCache.put(type, methods);
        }
        return methods;
    }

    private static final class Registration {
        final Object subscriber;
        final List<Method> methods;
        volatile boolean active = true;

        Registration(Object subscriber, List<Method> methods) {
            this.subscriber = subscriber;
            this.methods = methods;
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("com.google.android.");
    }
}
