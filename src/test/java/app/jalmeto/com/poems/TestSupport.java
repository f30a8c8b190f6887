package app.jalmeto.com.poems;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import poems.stub.ApiServer;

/**
 * Shared by the tests: the stand-in API server (started once, and the app's settings pointed at
 * it) and a wait that runs the main looper while background work finishes.
 */
public class TestSupport {
    private static ApiServer server;

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("poems.api.base", server.apiBase());
            System.setProperty("poems.wallpaper.page", server.wallpaperPage());
            // Retrofit hands its callbacks to the main thread only where it sees the Android VM.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            new retrofit2.Retrofit.Builder();
            System.setProperty("java.vm.name", vm);
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** A view of the given interface that records each call as {method name, args...}. */
    public static <T> T recorder(Class<T> type, final List<Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getSimpleName();
            }
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) for (Object a : args) call.add(a);
            calls.add(call.toArray());
            return method.getReturnType() == boolean.class ? false : null;
        }));
    }

    /** Waits for the first recorded call of that name and returns it. */
    public static Object[] awaitCall(List<Object[]> calls, String name) {
        waitFor(() -> find(calls, name) != null);
        return find(calls, name);
    }

    private static Object[] find(List<Object[]> calls, String name) {
        for (Object[] c : calls) if (c[0].equals(name)) return c;
        return null;
    }
}
