package coloring.book.engine.util;

import android.os.AsyncTask;

/**
 * Waits the given time in the background; callers act in onPostExecute.
 */
public class WaitTask extends AsyncTask<Void, Void, Void> {
    private final long ms;

    public WaitTask(long ms) {
        this.ms = ms;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Sleeps on the background thread, so the UI thread is never held up.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // cancelled: onPostExecute is not called
        }
        return null;
    }
}
