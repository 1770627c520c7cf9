package oracle.jdevimpl.profiler.snapshot;

import java.util.Arrays;
import java.util.BitSet;

/**
 * Computes over the graph of an HprofReader: the back references, the distance from the roots,
 * the dominator tree (Lengauer-Tarjan, iterative) with the retained sizes, and the retained
 * totals per class. The referent of a java.lang.ref.Reference is a weak reference: it keeps
 * nothing alive, so it is left out of the dominator tree and of the strong distance. Objects that
 * no root reaches strongly (weakly reachable ones, or garbage in a dump taken without a GC) get
 * their own dominator trees: like the roots, their entries hang under a virtual top node, and an
 * object under the top node has no dominator.
 */
final class HeapAnalysis {

    /** Marks a distance that only a path through a weak reference gives. */
    static final int WEAK_DISTANCE = 0x40000000;
    static final int UNREACHABLE = 0x7fffffff;

    private final HprofReader reader;
    /** Number of nodes; the virtual top node is n. */
    private final int n;
    int[] backStart, back;
    private BitSet strongBack;
    int[] distance;
    /** Immediate dominator of each node, -1 for the top node. */
    int[] idom;
    /** Index, in the dominator's references, of the one that leads to the dominated object. */
    int[] via;
    long[] retainedSize;
    int[] retainedCount;
    int[] domStart, dominated;
    long[] classCount, classSize, classRetainedCount, classRetainedSize;

    HeapAnalysis(HprofReader reader) {
        this.reader = reader;
        this.n = reader.numObjects + HprofReader.NUM_ROOT_KINDS;
    }

    void run(HprofReader.Status status) {
        status.status("Finding back references");
        backReferences();
        status.status("Measuring distances from the roots");
        distances();
        status.status("Computing dominators");
        dominators();
        status.status("Computing retained sizes");
        retained();
    }

    boolean isWeak(int from, int ref) {
        return reader.refKind[ref] == HprofReader.FIELD && reader.refIndex[ref] == 0
            && reader.classes.get(reader.nodeClass[from]).isReference;
    }

    /** One back reference per referrer, in referrer order; strongBack marks strong referrers. */
    private void backReferences() {
        int[] last = new int[n];
        Arrays.fill(last, -1);
        backStart = new int[n + 1];
        for (int u = 0; u < n; u++) {
            for (int e = reader.refStart[u]; e < reader.refStart[u + 1]; e++) {
                int t = reader.refTarget[e];
                if (last[t] != u) {
                    last[t] = u;
                    backStart[t + 1]++;
                }
            }
        }
        for (int v = 0; v < n; v++) {
            backStart[v + 1] += backStart[v];
        }
        back = new int[backStart[n]];
        strongBack = new BitSet(back.length);
        int[] fill = Arrays.copyOf(backStart, n);
        Arrays.fill(last, -1);
        for (int u = 0; u < n; u++) {
            for (int e = reader.refStart[u]; e < reader.refStart[u + 1]; e++) {
                int t = reader.refTarget[e];
                if (last[t] != u) {
                    last[t] = u;
                    back[fill[t]++] = u;
                }
                if (!isWeak(u, e)) {
                    strongBack.set(fill[t] - 1);
                }
            }
        }
    }

    /**
     * Breadth-first from the root pseudo nodes, which are at distance 1. Objects reached only
     * through a weak reference get WEAK_DISTANCE plus their distance over all references.
     */
    private void distances() {
        int[] strong = bfs(true);
        distance = bfs(false);
        for (int v = 0; v < n; v++) {
            if (strong[v] != UNREACHABLE) {
                distance[v] = strong[v];
            } else if (distance[v] != UNREACHABLE) {
                distance[v] |= WEAK_DISTANCE;
            }
        }
    }

    private int[] bfs(boolean strongOnly) {
        int[] dist = new int[n];
        Arrays.fill(dist, UNREACHABLE);
        int[] queue = new int[n];
        int head = 0, tail = 0;
        for (int r = reader.numObjects; r < n; r++) {
            dist[r] = 1;
            queue[tail++] = r;
        }
        while (head < tail) {
            int u = queue[head++];
            for (int e = reader.refStart[u]; e < reader.refStart[u + 1]; e++) {
                int t = reader.refTarget[e];
                if (dist[t] == UNREACHABLE && !(strongOnly && isWeak(u, e))) {
                    dist[t] = dist[u] + 1;
                    queue[tail++] = t;
                }
            }
        }
        return dist;
    }

    // The depth-first search, shared by dominators() and findVia()
    private int[] dfnum, vertex, parent, stackNode, stackRef;
    private int count;
    private BitSet entry;
    private int[] entries;
    private int numEntries;
    /** The strongly reachable objects have the depth-first numbers below tier1. */
    private int tier1;

    /**
     * The depth-first search from the top node enters first the roots, then the other objects,
     * those no strong reference reaches first.
     */
    private void dominators() {
        dfnum = new int[n + 1];
        Arrays.fill(dfnum, -1);
        vertex = new int[n + 1];
        parent = new int[n + 1];
        stackNode = new int[n + 1];
        stackRef = new int[n + 1];
        entry = new BitSet(n);
        entries = new int[16];
        dfnum[n] = 0;
        vertex[0] = n;
        count = 1;
        for (int r = reader.numObjects; r < n; r++) {
            search(r);
        }
        tier1 = count;
        for (int v = 0; v < reader.numObjects; v++) {
            if (dfnum[v] < 0 && !hasStrongReferrer(v)) {
                search(v);
            }
        }
        for (int v = 0; v < reader.numObjects; v++) {
            if (dfnum[v] < 0) {
                search(v);
            }
        }
        lengauerTarjan();
        findVia();
        dfnum = parent = stackNode = stackRef = entries = null;
        entry = null;
    }

    private boolean hasStrongReferrer(int v) {
        int b = strongBack.nextSetBit(backStart[v]);
        return b >= 0 && b < backStart[v + 1];
    }

    /** Iterative depth-first search over the strong references from an entry of the top node. */
    private void search(int start) {
        entry.set(start);
        if (numEntries == entries.length) {
            entries = Arrays.copyOf(entries, numEntries * 2);
        }
        entries[numEntries++] = start;
        dfnum[start] = count;
        vertex[count] = start;
        parent[count++] = 0;
        int sp = 0;
        stackNode[0] = start;
        stackRef[0] = reader.refStart[start];
        while (sp >= 0) {
            int u = stackNode[sp];
            int e = stackRef[sp]++;
            if (e == reader.refStart[u + 1]) {
                sp--;
                continue;
            }
            int t = reader.refTarget[e];
            if (dfnum[t] >= 0 || isWeak(u, e)) {
                continue;
            }
            dfnum[t] = count;
            vertex[count] = t;
            parent[count++] = dfnum[u];
            stackNode[++sp] = t;
            stackRef[sp] = reader.refStart[t];
        }
    }

    /** Lengauer-Tarjan with path compression, over depth-first numbers; idom in node numbers. */
    private void lengauerTarjan() {
        int m = count;
        int[] semi = new int[m], label = new int[m], ancestor = new int[m], dom = new int[m];
        int[] bucket = new int[m], next = new int[m];
        for (int i = 0; i < m; i++) {
            semi[i] = label[i] = i;
        }
        Arrays.fill(ancestor, -1);
        Arrays.fill(bucket, -1);
        for (int i = m - 1; i > 0; i--) {
            int w = vertex[i];
            int p = parent[i];
            if (entry.get(w)) {
                semi[i] = 0;
            }
            for (int b = backStart[w]; b < backStart[w + 1]; b++) {
                int du = dfnum[back[b]];
                // An object left for the second tier cannot lead to a strongly reachable one
                if (!strongBack.get(b) || (du >= tier1 && i < tier1)) {
                    continue;
                }
                int x = eval(du, ancestor, label, semi);
                if (semi[x] < semi[i]) {
                    semi[i] = semi[x];
                }
            }
            next[i] = bucket[semi[i]];
            bucket[semi[i]] = i;
            ancestor[i] = p;
            for (int v = bucket[p]; v >= 0; v = next[v]) {
                int x = eval(v, ancestor, label, semi);
                dom[v] = semi[x] < semi[v] ? x : p;
            }
            bucket[p] = -1;
        }
        idom = new int[n];
        for (int i = 1; i < m; i++) {
            if (dom[i] != semi[i]) {
                dom[i] = dom[dom[i]];
            }
            idom[vertex[i]] = dom[i] == 0 ? -1 : vertex[dom[i]];
        }
    }

    private int eval(int v, int[] ancestor, int[] label, int[] semi) {
        if (ancestor[v] < 0) {
            return v;
        }
        int sp = 0;
        for (int x = v; ancestor[ancestor[x]] >= 0; x = ancestor[x]) {
            stackNode[sp++] = x;
        }
        while (sp > 0) {
            int x = stackNode[--sp];
            int a = ancestor[x];
            if (semi[label[a]] < semi[label[x]]) {
                label[x] = label[a];
            }
            ancestor[x] = ancestor[a];
        }
        return label[v];
    }

    /**
     * Prefers a reference of the dominator to the dominated object itself. Otherwise repeats the
     * depth-first search: a dominator is on the search stack above what it dominates, and the
     * reference it is following there leads to it.
     */
    private void findVia() {
        via = new int[n];
        BitSet direct = new BitSet(n);
        for (int u = 0; u < n; u++) {
            for (int e = reader.refStart[u]; e < reader.refStart[u + 1]; e++) {
                int t = reader.refTarget[e];
                if (idom[t] == u && !direct.get(t) && !isWeak(u, e)) {
                    direct.set(t);
                    via[t] = e - reader.refStart[u];
                }
            }
        }
        int[] stackPos = new int[n];
        int next = 1;
        for (int k = 0; k < numEntries; k++) {
            int sp = 0;
            stackNode[0] = entries[k];
            stackRef[0] = reader.refStart[entries[k]];
            stackPos[entries[k]] = 0;
            next++;
            while (sp >= 0) {
                int u = stackNode[sp];
                int e = stackRef[sp]++;
                if (e == reader.refStart[u + 1]) {
                    sp--;
                    continue;
                }
                int t = reader.refTarget[e];
                if (dfnum[t] != next || isWeak(u, e)) {
                    continue;
                }
                next++;
                stackNode[++sp] = t;
                stackRef[sp] = reader.refStart[t];
                stackPos[t] = sp;
                int d = idom[t];
                if (d >= 0 && !direct.get(t)) {
                    via[t] = stackRef[stackPos[d]] - 1 - reader.refStart[d];
                }
            }
        }
    }

    /**
     * Sums the shallow sizes up the dominator tree, in reverse depth-first order, and lists the
     * dominated objects. A class retains what its instances retain, each object counted once.
     */
    private void retained() {
        retainedSize = new long[n + 1];
        retainedCount = new int[n + 1];
        domStart = new int[n + 1];
        for (int v = 0; v < reader.numObjects; v++) {
            retainedSize[v] = reader.size[v];
            retainedCount[v] = 1;
        }
        for (int i = count - 1; i > 0; i--) {
            int w = vertex[i];
            int d = idom[w] < 0 ? n : idom[w];
            retainedSize[d] += retainedSize[w];
            retainedCount[d] += retainedCount[w];
            if (d < n) {
                domStart[d + 1]++;
            }
        }
        vertex = null;
        for (int v = 0; v < n; v++) {
            domStart[v + 1] += domStart[v];
        }
        dominated = new int[domStart[n]];
        int[] fill = Arrays.copyOf(domStart, n);
        for (int v = 0; v < n; v++) {
            if (idom[v] >= 0) {
                dominated[fill[idom[v]]++] = v;
            }
        }
        fill = null;
        int numClasses = reader.classes.size();
        classCount = new long[numClasses];
        classSize = new long[numClasses];
        classRetainedCount = new long[numClasses];
        classRetainedSize = new long[numClasses];
        for (int v = 0; v < reader.numObjects; v++) {
            int c = reader.classOf(v);
            classCount[c]++;
            classSize[c] += reader.size[v];
        }
        // Walk the dominator tree from each top object, counting the open objects per class
        int[] open = new int[numClasses];
        int[] stack = new int[n], pos = new int[n];
        for (int top = 0; top < n; top++) {
            if (idom[top] >= 0) {
                continue;
            }
            int sp = 0;
            stack[0] = top;
            pos[0] = domStart[top];
            enter(top, open);
            while (sp >= 0) {
                int u = stack[sp];
                if (pos[sp] == domStart[u + 1]) {
                    if (u < reader.numObjects) {
                        open[reader.classOf(u)]--;
                    }
                    sp--;
                    continue;
                }
                int child = dominated[pos[sp]++];
                enter(child, open);
                stack[++sp] = child;
                pos[sp] = domStart[child];
            }
        }
    }

    private void enter(int v, int[] open) {
        if (v >= reader.numObjects) {
            return;
        }
        int c = reader.classOf(v);
        if (open[c]++ == 0) {
            classRetainedCount[c] += retainedCount[v];
            classRetainedSize[c] += retainedSize[v];
        }
    }
}
