/**
 * The instance of this class runs a Runnable forever,
 * until it is changed to another one.
 *
 * Create a Thread and a Runnable it calls in a loop, every 0.1 seconds.
 *
 * The actual Runnable can be set with the static start() method.
 */
public final class FrameTimer implements Runnable {
    private static Thread thread;
    private static boolean running = false;
    private static Runnable task;
    private static final FrameTimer instance = new FrameTimer();

    private FrameTimer() {
    }

    /**
     * Creates and starts the Thread object if needed and sets up the Runnable
     * to be executed every 0.1 second.
     * Call this method to reset the timer: the only way to get it running again
     * if it was ever stopped.
     */
    public static void start(final Runnable target) {
        if (thread == null) {
            // The flag is set before the thread starts so that its loop does not end at once.
            running = true;

            thread = new Thread(instance);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
        // Swapping the task leaves the running thread in place; the new task runs on its next
        // pass.
        task = target;
    }

    public void run() {
        while (running && thread == Thread.currentThread()) {
            final long startTime = System.currentTimeMillis();
            // Execute the task:
            if (task != null) {
                task.run();
            }
            // The idea is to update it 0.1s if possible, but not if it takes too long.
            final long deltaTime = 100 - (System.currentTimeMillis() - startTime);
            if (deltaTime > 0) {
                try {
                    Thread.sleep(deltaTime);
                } catch (InterruptedException ie) {
                    // Stop running:
                    running = false;
                    return;
                }
            }
            // Go on:
            Thread.yield();
        }
    }

    /**
     * Sets the static variables to a state that enables the GC to return
     * all resources. This method should be called when a full-screen
     * Canvas with animation is not displayed anymore, as in that case
     * employing a second thread is not necessary.
     */
    public static void stop() {
        // The loop notices this after its current sleep. A start() before then makes a new thread,
        // and the old one ends as it is no longer the current thread.
        running = false;
        task = null;
        thread = null;
    }

}
