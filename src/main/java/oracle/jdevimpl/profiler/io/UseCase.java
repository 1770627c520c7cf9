package oracle.jdevimpl.profiler.io;

/**
 * One entry of a Catalog: a use case of a session, with its place in the file series. The public
 * fields are the same storage the getters read.
 */
public class UseCase {
    /** 0-based index of the use case in its catalog. */
    public int ordinal;
    /** Series offset of the use case's begin event, where reading it starts. */
    public long position;
    /** Processed heap snapshot (.opd) file, or null; not stored in the catalog. */
    public String snapshotFilePath;

    private final Catalog catalog;
    byte flags;
    long beginMillis;
    long endMillis;
    boolean finished;
    private String name;
    private String snapshotInputPath;
    private boolean snapshotFileTemporary;
    private boolean hprofDump;

    UseCase(Catalog catalog, int ordinal, byte flags, long beginMillis, String name, long position) {
        this.catalog = catalog;
        this.ordinal = ordinal;
        this.flags = flags;
        this.beginMillis = beginMillis;
        this.name = name;
        this.position = position;
    }

    public int getOrdinal() {
        return ordinal;
    }

    /**
     * @return the label given by the user; "" when there is none
     */
    public String getName() {
        return name;
    }

    /**
     * Renames the use case; a change marks the catalog dirty.
     *
     * @return true when the name changed
     */
    public boolean setName(String name) {
        if (name == null ? this.name == null : name.equals(this.name))
            return false;
        this.name = name;
        catalog.setDirty(true);
        return true;
    }

    /**
     * @return true when the use case's end event was seen
     */
    public boolean isFinished() {
        return finished;
    }

    public String getSnapshotFilePath() {
        return snapshotFilePath;
    }

    public void setSnapshotFilePath(String snapshotFilePath) {
        this.snapshotFilePath = snapshotFilePath;
    }

    /**
     * @return the raw snapshot (.opi or hprof) file, or null
     */
    public String getSnapshotInputPath() {
        return snapshotInputPath;
    }

    public void setSnapshotInputPath(String snapshotInputPath) {
        this.snapshotInputPath = snapshotInputPath;
    }

    public boolean isSnapshotFileTemporary() {
        return snapshotFileTemporary;
    }

    public void setSnapshotFileTemporary(boolean snapshotFileTemporary) {
        this.snapshotFileTemporary = snapshotFileTemporary;
    }

    public boolean isHprofDump() {
        return hprofDump;
    }

    public void setHprofDump(boolean hprofDump) {
        this.hprofDump = hprofDump;
    }
}
