package oracle.jdevimpl.profiler.datamodel.refs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.NoSuchElementException;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.AATree;
import oracle.jdevimpl.profiler.util.ObjectHashSet;

/**
 * RootSniffer - a RootFinder that uses the distance-from-root information
 * of the reference dictionary to find the shortest paths to roots first.
 */
public class RootSniffer extends RootFinder {
    public RootSniffer(RefDictionary refDictionary, RefDictionary cmpToRefDictionary, 
                       Dictionary dictionary,
                       ArrayList<Row> result, RefsObjectItem start,
                       int maxRoots, LazyRefRootChildren lazyChild,
                       ProfilerSettings settings) 
    {
        super(refDictionary, cmpToRefDictionary, dictionary, 
              result, start, maxRoots, lazyChild, settings);
    }

    /** Keeps track of the objects we've already examined */
    private ObjectHashSet seen = new ObjectHashSet();

    private static class Path extends PathItem {
        // level counts the references from the starting object
        public int level;
        // Estimated distance of this object from a root
        public int distance;
        // The next item in a singly-linked list used for a 
        // stack of items to check.
        public Path next;

        public Path(int classID, int objectID, int refType, int refIndex, 
                    Path parent, int distance) 
        {
            super(classID, objectID, refType, refIndex, parent);
            // The start object is level 0, its referrer level 1, and so on.
            this.level = parent == null ? 0 : parent.level + 1;
            this.distance = distance;

            // Strip off the infinite-distance marker bit
            this.distance &= ~(REFERENCE_DISTANCE);
        }
    }

    private static class ObjectComparator implements Comparator<Path> {
        public int compare(Path p1, Path p2) {
            int cmp = p1.classID - p2.classID;
            if (cmp == 0) {
                cmp = p1.objectID - p2.objectID;
            }
            return cmp;
        }
    }

    private ObjectComparator oc = new ObjectComparator();

    // If we see a reference distance marked with this bit, treat it
    // as infinite
    private static final int REFERENCE_DISTANCE = 0x40000000;

    // Ensure roughly no more than one report every three seconds
    private static final long MAX_TIME_BETWEEN_REPORTS = 3000;

    // This is efficiency vs. immediacy trade-off; a higher number
    // makes this more efficient, but results are returned in bursts; 
    // a lower number means less efficiency but more frequent updates
    private static final int MAX_BATCH_SIZE = 5;
    
    /**
     * The sums are taken as long so that large distances cannot overflow. For example, level 2 +
     * distance 3 = 5 sorts before level 1 + distance 5 = 6.
     */
    private static class ShortestComparator implements Comparator<Path> {
        public int compare(Path p1, Path p2) {
            long i1 = p1.level + p1.distance;
            long i2 = p2.level + p2.distance;
            int cmp = i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
            if (cmp == 0) {
                // Break ties by preferring the shallower path
                cmp = p1.level - p2.level;
            }
            return cmp;
        }
    }

    /** 
     * The set of paths to explore, sorted first by shortest path estimate,
     * and second by level. Only the best maxElements paths are kept.
     */
    private class PathQueue {
        /**
         * Capacity bounds memory: add drops the worst-ranked entries beyond maxElements, and once
         * capacity reaches 0 every add is discarded.
         */
        PathQueue(int maxElements) {
            this.maxElements = maxElements;
        }

        /**
         * Each path ending at distance 1 narrows the queue by one, so exploration tightens as
         * results arrive.
         */
        public void decrementMaxElements() {
            maxElements = Math.max(maxElements - 1, 0);
        }

        public boolean isEmpty() {
            return tree.isEmpty();
        }
        
        public void add(Path path) {
            if (maxElements > 0) {
                tree.add(path);
                while (tree.size() > maxElements) {
                    tree.removeLast();
                }
            }
        }

        public Path removeFirst() {
            if (tree.size() == 0) {
                throw new NoSuchElementException();
            }
            return tree.removeFirst();
        }

        AATree<Path> tree = new AATree<Path>(new ShortestComparator(), true);
        int maxElements;
        int size;
    }

    private ArrayList<PathItem> pathsFound = new ArrayList<PathItem>(); 
    private int numFound;
    private int firstNum;
    private PathQueue queue;
    private boolean onlyStrongRefs;
    private RefDictionary findRefDictionary;
    private boolean interrupted;
    private Thread findThread;
    private long lastOutput;
    
    /**
     * Reports the first path at once, then on every 5th path (5, 10, ...) or after 3 seconds.
     * Returns true once maxRoots paths are found; with maxRoots of 0 or less that happens on the
     * first path.
     */
    private boolean outputPath(Path path) {
        pathsFound.add(path);
        numFound++;
        long time = System.currentTimeMillis();
        if (numFound == 1 ||
            (time - lastOutput >= MAX_TIME_BETWEEN_REPORTS) ||
            (numFound % MAX_BATCH_SIZE) == 0) 
        {
            lastOutput = time;
            reportPaths(firstNum, pathsFound);
            firstNum = numFound + 1;
        }
        if (numFound == 1) {
            // Let the caller pick up the first path immediately
            notifyCaller();
        }
        
        // Should we quit because we have reached the max # of paths to find?
        return numFound >= maxRoots;
    }

    /**
     * Referrers strictly closer to a root are followed depth-first through the linked stack in
     * next, and others are deferred to the ranked queue. Returns true when the search must stop,
     * either because it was interrupted or because enough paths were found.
     */
    private boolean findShortestPaths(Path path) throws IOException {
        // Follow back references that lead closer to a root depth-first
        // via a stack; the others are put into the queue.
        Path stack = path;
        stack.next = null;
        while (stack != null) {
            path = stack;
            stack = stack.next;

            // Should we quit?
            if (findThread.isInterrupted()) {
                interrupted = true;
                return true;
            }

            // Distance 1 ends the path here; it is output rather than expanded.
            if (path.distance == 1) {
                // Directly referenced by a root: output the path now
                numRoots++;
                queue.decrementMaxElements();
                if (outputPath(path)) {
                    return true;
                }
                continue;
            }

            synchronized (findRefDictionary.getLock()) {
                // Not a root: add shortest paths
                BackRef[] backRefs = findRefDictionary.getBackReferences(path.classID, path.objectID);

                for (BackRef backRef : backRefs) {
                    if (seen.contains(backRef.classID, backRef.objectID)) {
                        continue;
                    }
                    seen.add(backRef.classID, backRef.objectID);

                    int distance = findRefDictionary.getDistanceFromRoot(backRef.classID, backRef.objectID);

                    boolean strong = dictionary.getClass(backRef.classID).isStrongReferenceClass();
                    // The raw distance is tested here, before the Path constructor strips the
                    // marker bit.
                    if (onlyStrongRefs && ((distance >= REFERENCE_DISTANCE) || !strong)) {
                        // If we are only following strong references, skip
                        // objects with an "infinite" distance and objects of
                        // non-strong reference classes
                        continue;
                    }

                    ForwardRef[] fwdRefs = findRefDictionary.getReferences(backRef.classID, backRef.objectID);
                    for (int i = 0; i < fwdRefs.length; i++) {
                        ForwardRef fwdRef = fwdRefs[i];
                        if (fwdRef.classID != path.classID || fwdRef.objectID != path.objectID) {
                            continue;
                        }
                        Path newPath = new Path(backRef.classID, backRef.objectID,
                                                fwdRef.refType, fwdRef.refIndex,
                                                path,
                                                distance);
                        // For this path end, refIndex holds the slot position i in the referrer's
                        // forward array rather than the reference's own index.
                        if (newPath.distance == 1) {
                            // This is a root, so store the index of the
                            // reference within the root
                            newPath.refIndex = i;
                        }
                        // One distance-1 referrer is enough, so scanning this referrer's slots
                        // stops there and continues with the next back reference.
                        if (newPath.distance < path.distance) {
                            newPath.next = stack;
                            stack = newPath;
                            if (newPath.distance == 1) {
                                break;
                            }
                        } else {
                            queue.add(newPath);
                        }
                    }
                }
            }
        }
        
        return false;
    }

    /** 
     * Find minimal paths from the various roots; this method uses
     * the distance-from-root information available in the snapshot
     * to guide the search, expanding the paths with the smallest
     * estimated length first.
     */
    @Override
    protected boolean findPaths()
                throws IOException 
    {
        findThread = Thread.currentThread();
        lastOutput = System.currentTimeMillis();
        firstNum = 1;
        
        // Maximum number of pending paths kept in the queue
        queue = new PathQueue(maxRoots == 1 ? 1 : 100);
        
        onlyStrongRefs = !settings.isFollowWeakReferences();

        findRefDictionary = refDictionary;

        int distance;
        synchronized (refDictionary.getLock()) {
            // Objects missing from the open snapshot come from the comparison snapshot
            if (!refDictionary.hasClassObject(start.classID, start.objectID)) {
                findRefDictionary = cmpToRefDictionary;
            }            
        }
        synchronized (findRefDictionary.getLock()) {
            distance = findRefDictionary.getDistanceFromRoot(start.classID, start.objectID);
        }
        
        // If only strong references are followed and the start is infinitely far from any root,
        // nothing is searched or reported.
        if (!onlyStrongRefs || distance < REFERENCE_DISTANCE) {
            Path startPath = new Path(start.classID, start.objectID, 0, 0, null, distance);
            queue.add(startPath);

            Path path;

            while (!queue.isEmpty()) {
                path = queue.removeFirst();
                boolean isFull = findShortestPaths(path);
                if (isFull) {
                    break;
                }
            }
        }
        
        // Put out any remaining paths not yet output
        if (!interrupted && pathsFound.size() > 0) {
            lazyChild.addPaths(pathsFound, start, result, firstNum);
        }

        return interrupted;
    }
}
