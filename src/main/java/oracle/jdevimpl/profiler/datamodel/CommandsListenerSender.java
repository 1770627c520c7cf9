/*
 * Wraps one listener call as an object. send applies it to each listener in iteration order and
 * prints any exception, then moves on, so one failing listener does not stop the rest.
 * sendOnEventThread does the same through Util.invokeLaterIfNeeded, and the collection is iterated
 * only when that runnable runs.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.Collection;

import oracle.jdevimpl.profiler.ui.Util;

/**
 * Use this class to send methods to a list of CommandsListeners.
 */
public abstract class CommandsListenerSender {
  public abstract void sendToListener(CommandsListener listener);

  public static void send(Collection<CommandsListener> listeners,
                          CommandsListenerSender sender) {

    for (CommandsListener listener: listeners) {
      try { sender.sendToListener(listener); }
      catch (Exception e) { e.printStackTrace(); }
    }
  }

  public static void sendOnEventThread(final Collection<CommandsListener> listeners,
                                       final CommandsListenerSender sender) {
    Util.invokeLaterIfNeeded(new Runnable() {
      public void run() {
        CommandsListenerSender.send(listeners, sender);
      }
    });
  }
}
