package com.selvetro.joopic;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * RobolectricTestRunner in which every test runs the app as a fresh process. Robolectric reuses one
 * sandbox (class loader) for all tests of the same configuration, so the app's static state (the
 * signed-in user, database helpers, managers, timers) would carry over from one test to the next,
 * which an app launched on a device never sees. Here each test gets a configuration and so a
 * sandbox of its own, with the app's classes loaded afresh; when the test ends, the process ends:
 * the threads the app started in that sandbox are stopped and the sandbox is dropped from
 * Robolectric's cache, so it does not stay in memory. And SystemClock.sleep() on a thread of the
 * app's own sleeps in real time, as on a device (Robolectric would move the app's clock on instead,
 * so a background loop that sleeps would race the clock, and every timer of the app with it).
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final AtomicInteger PROCESS = new AtomicInteger();
    private final Map<FrameworkMethod, Integer> processes = new ConcurrentHashMap<>();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        int process = processes.computeIfAbsent(method, m -> PROCESS.incrementAndGet());
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("fresh.process" + process)
                .build();
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] all = java.util.Arrays.copyOf(shadows, shadows.length + 1);
        all[shadows.length] = RealSleepSystemClock.class;
        return all;
    }

    @Override
    protected Statement methodBlock(FrameworkMethod method) {
        Statement test = super.methodBlock(method);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    test.evaluate();
                } finally {
                    endProcess(getSandbox(method));
                    processes.remove(method);
                }
            }
        };
    }

    /**
     * As the system ends an app's process: stops the threads started by code in the sandbox
     * (they inherit its class loader) and forgets the sandbox.
     */
    @SuppressWarnings("deprecation")
    private void endProcess(Sandbox sandbox) {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && thread.getContextClassLoader() == loader) {
                // Its own handler, so the app's crash handlers (which end the JVM) do not see it.
                thread.setUncaughtExceptionHandler((t, e) -> { });
                try {
                    thread.stop();
                } catch (UnsupportedOperationException | SecurityException e) {
                    thread.interrupt();
                }
            }
        }
        try {
            Field managerField = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
            managerField.setAccessible(true);
            Object manager = managerField.get(this);
            Field cacheField = manager.getClass().getDeclaredField("sandboxesByKey");
            cacheField.setAccessible(true);
            Map<?, ?> cache = (Map<?, ?>) cacheField.get(manager);
            synchronized (manager) {
                cache.values().removeIf(cached -> cached == sandbox);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot drop the test's sandbox", e);
        }
        // Not sandbox.shutdown(): closing its class loader would close the android-all jar that
        // the next sandbox's class loader shares.
    }

    /**
     * SystemClock as Robolectric's paused clock, except that sleep() off the main thread waits in
     * real time and leaves the clock alone.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleepSystemClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.getMainLooper() == null || Looper.getMainLooper().getThread() == Thread.currentThread()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
