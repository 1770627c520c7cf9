package oracle.jdevimpl.profiler.ui;

import java.awt.EventQueue;
import java.util.Date;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ProfilerGlobals;
import oracle.jdevimpl.profiler.io.UseCase;

public class Util {
	
	/**
	 * A helper method to run some code on the dispatch thread, even if we aren't on it already.
	 * @param runnable The code to execute.
	 */
	public static void invokeLaterIfNeeded(Runnable runnable) {
		// Runs inline when already on the dispatch thread, so the call is synchronous there and
		// deferred otherwise.
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		}
		else {
			EventQueue.invokeLater(runnable);
		}
	}
	
	public static String getLabel(UseCase useCase) {
	    String name = useCase.getName();
	    // Unnamed use cases get a numbered label; the ordinal is zero-based, hence the plus one.
	    if (name == null || name.length() == 0)
	      name = Bundle.format(216, useCase.getOrdinal() + 1);
	    return name;
	  }
	
	public static void trace(String msg) {
		Date d = new Date(System.currentTimeMillis());
	    ProfilerGlobals.LOGGER.fine(String.format("%1$tH%1$tM.%1$tS.%1$tL %2$s",d,msg));
	}
}
