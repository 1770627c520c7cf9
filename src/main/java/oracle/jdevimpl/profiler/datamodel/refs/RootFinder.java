package oracle.jdevimpl.profiler.datamodel.refs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

/**
 * RootFinder - implements a background thread to locate and output paths
 * from a starting node to all their root nodes. This class discovers these
 * paths using a conventional breadth-first search, which means that the
 * first path it encounters to a root node is actually the shortest path.
 */
public class RootFinder implements Runnable {
    protected RefDictionary refDictionary;
    protected RefDictionary cmpToRefDictionary;
    protected Dictionary dictionary;
    protected ArrayList<Row> result;
    protected RefsObjectItem start;
    protected Object lock = new Object();
    protected int maxRoots;
    protected int numRoots;
    protected LazyRefRootChildren lazyChild;
    protected ProfilerSettings settings;

    /** Threads of root finders scheduled to run (when the current one completes) */
    protected static LinkedList<Thread> queue = new LinkedList<Thread>();
    protected static boolean running; // Is there a RootFinder currently running?
    protected static boolean dequeuing;
    /** Guards the static queue state shared by all finders */
    private static final Object queueLock = new Object();
    /** The queued thread that has been handed the next turn */
    private static Thread dequeued;

    public static class PathItem {
        public int classID;
        public int objectID;

        public int refType;
        public int refIndex;

        public PathItem parent;

        public PathItem(int classID, int objectID, int refType, int refIndex,
                        PathItem parent) 
        {
            this.classID = classID;
            this.objectID = objectID;
            this.parent = parent;
            this.refType = refType;
            this.refIndex = refIndex;
        }

        @Override
        public boolean equals(Object obj) {
            // A refType of 0 acts as a wildcard: an item with refType 0 equals any item for the
            // same class and object, whatever the other's refType and refIndex.
            PathItem other = (PathItem)obj;
            // Ignore refType/index when either side has no refType
            return (other.classID == classID) && (other.objectID == objectID) &&
                    (other.refType == 0 || refType == 0 || 
                        (other.refType == refType) && (other.refIndex == refIndex));
        }

        @Override
        public int hashCode() {
            return classID * 31 + objectID;
        }

        public boolean isRoot() {
            return false;
        }
    }

    /**
     * The first root found for an object becomes the path entry; further roots pointing at the
     * same object are attached here rather than queued as separate paths.
     */
    public static class RootPathItem extends PathItem {
        /** The further root objects that point to the same object */
        ArrayList<PathItem> roots;

        public RootPathItem(PathItem item) {
            super(item.classID, item.objectID, item.refType, item.refIndex,
                  item.parent);
        }

        public void addRoot(PathItem item) {
            if (roots == null) {
                roots = new ArrayList<PathItem>();
            }
            roots.add(item);
        }

        @Override
        public boolean isRoot() {
            return true;
        }
    }
    
    public RootFinder(RefDictionary refDictionary,
                        Dictionary dictionary,
                        ArrayList<Row> result, RefsObjectItem start,
                        int maxRoots, LazyRefRootChildren lazyChild,
                        ProfilerSettings settings) 
    {
        init(refDictionary, dictionary, result, start, maxRoots, lazyChild, settings);
        cmpToRefDictionary = null;
    }

    public RootFinder(RefDictionary refDictionary,
                        RefDictionary cmpToRefDictionary,
                        Dictionary dictionary,
                        ArrayList<Row> result, RefsObjectItem start,
                        int maxRoots, LazyRefRootChildren lazyChild,
                        ProfilerSettings settings) 
    {
        init(refDictionary, cmpToRefDictionary, dictionary, result, start, maxRoots, lazyChild, settings);
    }

    public RootFinder() {
        cmpToRefDictionary = null;
    }

    public void init(RefDictionary refDictionary, 
                     Dictionary dictionary,
                     ArrayList<Row> result, RefsObjectItem start,
                     int maxRoots, LazyRefRootChildren lazyChild,
                     ProfilerSettings settings) 
    {
        this.refDictionary = refDictionary;
        this.cmpToRefDictionary = null;
        this.dictionary = dictionary;
        this.result = result;
        this.start = start;
        this.maxRoots = maxRoots;
        this.lazyChild = lazyChild;
        this.settings = settings;
    }

    public void init(RefDictionary refDictionary, 
                     RefDictionary cmpToRefDictionary, 
                     Dictionary dictionary,
                     ArrayList<Row> result, RefsObjectItem start,
                     int maxRoots, LazyRefRootChildren lazyChild,
                     ProfilerSettings settings) 
    {
        this.refDictionary = refDictionary;
        this.cmpToRefDictionary = cmpToRefDictionary;
        this.dictionary = dictionary;
        this.result = result;
        this.start = start;
        this.maxRoots = maxRoots;
        this.lazyChild = lazyChild;
        this.settings = settings;
    }
    
    public Object getFinderLock() {
        return lock;
    }

    /**
     * Enqueue this thread to run after the current
     * RootFinder task completes. Only one task runs at a time.
     */
    public void queue(Thread thread) {
        synchronized (queueLock) {
            if (running) {
                queue.addLast(thread);
            }
        }
    }

    protected static final boolean TRACE_PATHS = false;
    protected static final int REPORT_EVERY = 3;
    protected static final long MAX_DELAY = 1000;
        
    @Override
    public void run() {
        // Order matters: wait for our turn, search, wake waiters on the finder lock, and in
        // finally always release the turn so a queued finder can proceed even after an
        // IOException.
        boolean interrupted = false;
        try {
            checkRunning();
            interrupted = findPaths();
            notifyCaller();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (InterruptedException ie) {
            interrupted = true;
        } finally {
            runNextInQueue(interrupted);
        }
    }

    /**
     * Only one finder searches at a time. If one is running, or a queued thread has been woken but
     * has not yet claimed the slot (dequeuing), this thread queues and waits on the shared queue
     * lock until runNextInQueue hands it the turn.
     */
    private void checkRunning() throws InterruptedException {
        synchronized (lock) {
            synchronized (queueLock) {
                if (running || dequeuing) {
                    Thread thread = Thread.currentThread();
                    queue.addLast(thread);
                    while (dequeued != thread) {
                        queueLock.wait();
                    }
                    // The woken thread clears the hand-off flag before marking itself running, so
                    // later arrivals queue behind it.
                    dequeued = null;
                    dequeuing = false;
                }

                running = true;
                lazyChild.beginFind(start);
            }
        }
    }

    /**
     * The oldest waiter is given the turn, also after an interrupted search; the other queued
     * finders still wait for theirs. A finder interrupted while it waited only leaves the queue,
     * and the running one keeps the turn. findComplete is called in every case.
     */
    private void runNextInQueue(boolean interrupted) {
        synchronized (lock) {
            synchronized (queueLock) {
                // A finder interrupted after it was handed the turn gives the turn up
                if (dequeued == Thread.currentThread()) {
                    dequeued = null;
                    dequeuing = false;
                }
                if (!queue.remove(Thread.currentThread())) {
                    if (!queue.isEmpty()) {
                        dequeued = queue.removeFirst();
                        dequeuing = true;
                    }
                    running = false;
                }
                queueLock.notifyAll();
                lazyChild.findComplete(numRoots, start, dictionary);
            }
        }
    }

    /**
     * Wakes any thread waiting on getFinderLock(), both for the first path and at the end of the
     * search.
     */
    protected void notifyCaller() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
    
    /**
     * firstNum is the 1-based number of the first path in this batch; the list is cleared so each
     * path is reported once.
     */
    protected void reportPaths(int firstNum, ArrayList<PathItem> pathsFound) {
        lazyChild.addPaths(pathsFound, start, result, firstNum);
        pathsFound.clear();
    }
    
    /**
     * Expands one breadth-first step: for each object referring to item, every forward slot of
     * that referrer that points back at item becomes a new PathItem whose parent is item.
     */
    private void findPaths(PathItem item, RefDictionary refDictionary,
                           LinkedList<PathItem> queue, HashSet<PathItem> seen) 
        throws IOException 
    {
        boolean onlyStrongRefs = !settings.isFollowWeakReferences();
        int firstRoot = refDictionary.getFirstRootReferenceObject();
        RootPathItem rootPath = null;
        
        BackRef[] backRefs = 
            refDictionary.getBackReferences(item.classID, item.objectID);
        for (BackRef backRef : backRefs) {

            boolean strong = true;
            if (onlyStrongRefs) {
                strong = refDictionary.isStrongReferenceClass(backRef.classID);
            }

            // A root referrer (class 0, objectID at or above the first root ID) contributes only
            // its first matching slot, and refIndex then records that slot's position i in the
            // root's forward array.
            boolean once = false;
            if ((backRef.classID == 0) && (backRef.objectID >= refDictionary.getFirstRootReferenceObject())) {
                once = true;
            }
            ForwardRef[] fwdRefs = refDictionary.getReferences(backRef.classID, backRef.objectID);
            for (int i = 0; i < fwdRefs.length; i++) {
                ForwardRef fwdRef = fwdRefs[i];
                // For a non-strong referencing class, don't follow the
                // reference if it is the weak/soft referent
                if (fwdRef.classID == item.classID && fwdRef.objectID == item.objectID
                        && (strong || !refDictionary.isReferent(fwdRef.refType, fwdRef.refIndex))) {
                    
                    int refIndex = once ? i : fwdRef.refIndex;
                    PathItem back = new PathItem(backRef.classID,
                                                      backRef.objectID,
                                                      fwdRef.refType,
                                                      refIndex,
                                                      item);
                    boolean isRoot = ((backRef.classID == 0) && (backRef.objectID >= firstRoot));
                    // Only the first root reaching this item is queued; later roots are added to
                    // it and skip the queue.
                    if (isRoot) {
                        if (rootPath != null) {
                            rootPath.addRoot(back);
                            // Continue looking for more roots
                            continue;
                        } else {
                            back = rootPath = new RootPathItem(back);
                        }
                    }
                    
                    // Roots bypass the seen check, so a root is queued even when an equal item was
                    // seen earlier.
                    if (!seen.contains(back) || isRoot) {
                        seen.add(back);
                        queue.add(back);
                    }
                    
                    if (once) {
                        break;
                    }
                }
            }
        }
    }
    
    /** 
     * Find all the paths with no repeated objects from the root
     * to the starting node.
     */
    protected boolean findPaths()
                throws IOException 
    {
        Thread pathThread = Thread.currentThread();
        ArrayList<PathItem> pathsFound = new ArrayList<PathItem>();
        LinkedList<PathItem> queue = new LinkedList<PathItem>();
        HashSet<PathItem> seen = new HashSet<PathItem>();
        boolean interrupted = false;
        
        int firstNum = 1;
        
        PathItem startItem = new PathItem(start.classID, start.objectID, 0, 0, null);
        
        seen.add(startItem);
        queue.add(startItem);

        int firstRoot = refDictionary.getFirstRootReferenceObject();
        long lastTime = System.currentTimeMillis();
        int counter = 1;
        
        // The dictionary is chosen once from the start object, and every later expansion uses it.
        RefDictionary findDictionary = refDictionary;
        synchronized (refDictionary.getLock()) {
            // Objects missing from the open snapshot come from the comparison snapshot
            if (!refDictionary.hasClassObject(start.classID, start.objectID)) {
                findDictionary = cmpToRefDictionary;
            }            
        }
        firstRoot = findDictionary.getFirstRootReferenceObject();

        while (!queue.isEmpty()) {

            // Should we quit?
            if (pathThread.isInterrupted()) {
                interrupted = true;
                break;
            }
            // Only check the millis() every 64 iterations, since it adds
            // a small amount of time overhead. Since the reports come out at
            // most every second, checking every couple of iterations is plenty.
            if (((counter++ & 0x3f) == 0) && (pathsFound.size() > 0)) {
                long thisTime = System.currentTimeMillis();
                if (thisTime - lastTime > MAX_DELAY) {
                    reportPaths(firstNum, pathsFound);
                    firstNum = numRoots + 1;
                }
            }

            PathItem item = queue.removeFirst();

            // Anything that is not a root is expanded further; reaching a root ends one path.
            if ((item.classID != 0) || (item.objectID < firstRoot)) {
                synchronized (findDictionary.getLock()) {
                    findPaths(item, findDictionary, queue, seen);
                }
                continue;
            }

            numRoots++;
            pathsFound.add(item);
            
            long thisTime = System.currentTimeMillis();
            // The first root is reported at once. After that, roots are reported when 3 are
            // pending or when more than a second has passed.
            if (numRoots == 1 ||
                thisTime - lastTime > MAX_DELAY ||
                pathsFound.size() >= REPORT_EVERY) 
            {
                reportPaths(firstNum, pathsFound);
                firstNum = numRoots + 1;
                if (numRoots == 1) {
                    // Let the caller pick up the first path immediately
                    notifyCaller();
                }
            }

            // With maxRoots of 0 or less this never matches, so the search runs until the queue is
            // empty.
            if (numRoots == maxRoots) {
                break;
            }
            
            lastTime = thisTime;
        }

        // The remaining paths are flushed even when the search was interrupted.
        if (pathsFound.size() > 0) {
            lazyChild.addPaths(pathsFound, start, result, firstNum);
        }

        return interrupted;
    }
}
