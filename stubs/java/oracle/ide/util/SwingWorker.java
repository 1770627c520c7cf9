// Stand-in for the host IDE API: runs construct() on its own thread, then finished() on the Swing thread.
package oracle.ide.util;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {
    private Thread thread;

    public abstract Object construct();

    /** Called on the event dispatch thread after construct() returned. */
    public void finished() {
    }

    public void start() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    construct();
                } finally {
                    synchronized (SwingWorker.this) {
                        thread = null;
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        }, "SwingWorker");
        synchronized (this) {
            thread = t;
        }
        t.start();
    }

    public void interrupt() {
        synchronized (this) {
            if (thread != null)
                thread.interrupt();
        }
    }
}
