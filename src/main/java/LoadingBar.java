import javax.microedition.lcdui.Graphics;

/**
 * A BaseScreen that paints a progress bar.
 */
public class LoadingBar
extends BaseScreen {
    private static final int barTop = Display.screenHeight - 15 - 2;
    private static final int messageY = Render.rowY(1);
    private static final int barWidth = Display.screenWidth - 20;

    private static int[] steps;
    private static int stepIndex = 0;

    private static final String title = Resources.texts[19];
    private static String message = title;

    private static final LoadingBar instance = new LoadingBar();
    private static Runnable task;

    private static CommandHandler listener;

    private LoadingBar() {
        setup(title, 20);
    }

    /**
     * Initializes internal data structures with the given message and step count.
     * This method is used internally, before the screen is displayed.
     */
    private static void setup(final String _message, final int maxSteps) {
        message = _message;

        int count = maxSteps;
        if (count > barWidth) {
            count = barWidth;
        }

        // A maxSteps of zero makes this array empty, and the next line then throws; one makes the
        // spacing below divide by zero. Callers must pass at least two steps.
        steps = new int[count];
        steps[0] = 2;
        // The last step is the full inner width of the bar. With a 20-step bar and barWidth 156,
        // steps run from 2 up to 151.
        steps[steps.length - 1] = barWidth - 5;

        // The spacing divides by count - 1, the number of gaps between the steps. With count 20
        // and the last step at 151, the step is 7, so steps[18] is 128.
        int step = (steps[steps.length - 1] - steps[0]) / (count - 1);

        for (int i = 1; i < steps.length - 1; i++) {
            steps[i] = steps[i - 1] + step;
        }

        stepIndex = 0;
    }

    /**
     * Call this method every time the associated runnable makes progress.
     * This way, every time the bar is painted, a different section is filled.
     * When all sections are filled, the bar starts over from the first section.
     */
    public static void advance() {
        // Reaching the last section wraps back to zero, so a task that reports more progress than
        // maxSteps just loops the bar.
        if (stepIndex < steps.length - 1) {
            stepIndex++;
        } else {
            stepIndex = 0;
        }
        Display.repaintCanvas();
    }

    /**
     * Call this method when the associated runnable is done with its task.
     * This method triggers the progressbar to fill up fully, and it waits for half a second,
     * so that the user has a chance to see it.
     */
    public static void finish() {
        // Prevent run() from starting the task:
        task = null;

        // Fill progressbar:
        stepIndex = steps.length - 1;
        Display.repaintCanvas();

        try {
            // Blocks the calling thread for half a second so the full bar stays on screen before
            // the listener moves on.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the task to run and returns this progress bar.
     */
    public static BaseScreen show(final String msg, final int maxSteps, final Runnable task, final CommandHandler listener) {
        LoadingBar.task = task;
        LoadingBar.listener = listener;
        setup(msg, maxSteps);
        return instance;
    }

    public void run() {
        // When finish() has already run, task is null, so repeated calls do nothing until show()
        // sets a new task.
        if (task != null) {
            // Run the task here:
            task.run();
            // Complete the progressbar:
            finish();
            // Notify the listener that the job is done:
            listener.onAction(null);
        }
    }

    public void paint(final Graphics g) {
        // Clear:
        Render.drawSplash(g);

        // Draw message:
        if (message != null) {
            g.setFont(Render.menuFont);
            Render.drawCenteredText(g, message, messageY, 16777215);
        }

        // Draw progressbar frame:
        g.setColor(16777215);
        g.fillRect(10, barTop, barWidth, 15);
        g.setColor(0);
        // The black inner area is as wide as the last step, which leaves a dark border of a few
        // pixels inside the white frame.
        g.fillRect(10 + steps[0], barTop + 2, steps[steps.length - 1], 11);

        // Draw orange filler:
        g.setColor(16755200);
        // Keeps the index inside the array in case it is out of range when painting.
        if (stepIndex >= steps.length) {
            stepIndex = steps.length - 1;
        }
        g.fillRect(10 + steps[0] + 1, barTop + 3, steps[stepIndex] - 2, 9);
    }
}
