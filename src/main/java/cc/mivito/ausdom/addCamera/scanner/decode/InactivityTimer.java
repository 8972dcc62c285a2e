/*
 * Finishes the given activity once five minutes pass with no call to onActivity. The constructor
 * starts the first countdown, and each onActivity call replaces the pending one. shutdown cancels
 * it and stops the executor for good. The countdown runs on its own background thread, so the
 * finish is posted to the UI thread.
 */
package cc.mivito.ausdom.addCamera.scanner.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanner after five minutes without a scanned code, so the camera is not left running.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 = 300 seconds.
     */
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "scanner-inactivity");
                    // A daemon thread, so a pending countdown does not keep the JVM from exiting.
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * Starts the five minutes anew.
     */
    public synchronized void onActivity() {
        cancel();
        // Scheduling on a shut-down executor throws RejectedExecutionException, so once shutdown
        // has run, later calls are ignored.
        if (!inactivityTimer.isShutdown()) {
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void shutdown() {
        cancel();
        inactivityTimer.shutdown();
    }

    /**
     * Only the two synchronized methods call this, and they guard inactivityFuture; cancel(true)
     * also interrupts the task if it has already started.
     */
    private void cancel() {
        if (inactivityFuture != null) {
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }
}
