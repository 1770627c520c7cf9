/*
 * Commands a profiler editor can issue: listener registration, starting, ending and stepping
 * through use cases, pausing, resuming, terminating or detaching the profiled VM, garbage
 * collection, and starting reporting. Most actions have a matching can... query that a caller can
 * check before invoking it. Most actions that reach the VM or change use cases declare
 * IOException.
 */
package oracle.jdevimpl.profiler.ui;

import java.io.IOException;
import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.CommandsListener;

public interface EditorCommands {

    //--- Listeners
    public void addListener(CommandsListener listener);
    public void removeListener(CommandsListener listener);
    /**
     * Like addListener, but can throw IOException.
     */
    public void addListenerAndForceUseCaseChanged(CommandsListener listener) throws IOException;


    //--- UseCase
    public boolean isUseCaseActive();
    /**
     * getValidUseCaseFlags reports which flag values this method accepts.
     */
    public void beginUseCase(int useCaseFlags) throws IOException;
    public int getValidUseCaseFlags();
    public boolean canBeginUseCase();
    public void endUseCase() throws IOException;
    public boolean canEndUseCase();
    public boolean canSetFirstUseCase();
    public boolean canSetLastUseCase();
    public boolean canSetNextUseCase();
    public boolean canSetPreviousUseCase();
    public void setFirstUseCase() throws IOException;
    public void setNextUseCase() throws IOException;
    public void setPreviousUseCase() throws IOException;
    public void setLastUseCase() throws IOException;
    public void setUseCase(int useCase) throws IOException;
    /**
     * A label is set by use-case number through setUseCaseLabel.
     */
    public ArrayList<String> getUseCaseLabels();
    public void setUseCaseLabel(String label, int useCase);

    //--- VM
    public boolean canPause();
    public void pause() throws IOException;
    public boolean canResume();
    public void resume() throws IOException;
    public boolean canTerminate();
    public void terminate() throws IOException;
    public boolean canDetach();
    public void detach() throws IOException;
    public boolean canGarbageCollect();
    public void garbageCollect() throws IOException;
    /**
     * Unlike garbageCollect, this takes flags and returns a boolean result; canForceGc is its
     * matching query.
     */
    public boolean forceGc(int gcFlags) throws IOException;
    public boolean canForceGc();

    //--- Reporting
    public void startReporting();

}
