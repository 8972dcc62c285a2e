package cc.mivito.ausdom.deviceManager.Thread;

/**
 * A thread that runs while isRunFlag is set. SafeStop clears the flag and waits until run()
 * has returned, so the caller may then release what the thread used (Camera drops the channel
 * queues right after it). Subclasses that block in a call cancel that call in their SafeStop
 * before calling this one.
 */
public class SafeThread extends Thread {
    protected volatile boolean isRunFlag = false;

    /**
     * The flag is set before the thread starts, so a SafeStop that comes before run() begins
     * still makes run() skip its work.
     */
    public void SafeStart() {
        isRunFlag = true;
        start();
    }

    /**
     * Called from the thread itself, it only clears the flag.
     */
    public void SafeStop() {
        isRunFlag = false;
        // Joining itself would never return. A thread stopping itself only clears the flag and
        // ends when its loop next checks it.
        if (Thread.currentThread() == this)
            return;
        try {
            join();
        } catch (InterruptedException e) {
            // Restores the interrupt status. The caller then returns before run() has ended.
            Thread.currentThread().interrupt();
        }
    }
}
