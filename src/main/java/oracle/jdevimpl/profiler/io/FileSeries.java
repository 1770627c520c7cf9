package oracle.jdevimpl.profiler.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.ide.net.URLFileSystem;
import oracle.jdevimpl.profiler.Bundle;

/** Binds a set of files to form a single logical file. Splits files at
    a fixed size (currently a gigabyte) so as not to limit characteristics of
    profiling sessions to what size of data the filesystem can handle.
    Permits random access to the set of files like it's a single larger file. */

public class FileSeries {
    private URL baseURL;
    private String extension;
    private String stem;
    private FileHolder[] holders;
    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes. When adding the next input file would pass this
     * size, output moves to a new file.
     */
    public static final long MAX_FILE_LENGTH = 1024L * 1024L * 1024L; // 1G

    /**
     * Copies every file into a series starting at to. Input files are never split. For example,
     * inputs of 600M and 600M go to two output files, while a single 1.5G input stays in one.
     */
    void saveAs(URL to) throws IOException {
        // The FileSeries constructor throws if the first file does not exist, so it is created
        // empty first.
        ensureFileExists(to);
        FileSeries outSeries = new FileSeries(to);
        long outLength = 0;
        int outIndex = 0;
        BufferedOutputStream out =
                new BufferedOutputStream(URLFileSystem.openOutputStream(outSeries.getURL(outIndex)));
        try {
        for (int i = 0; i < holders.length; i++) {
            FileHolder holder = holders[i];
            long length = URLFileSystem.getLength(holder.url);
            if (outLength + length > MAX_FILE_LENGTH) {
                out.close();
                outIndex++;
                // Target files are reused when the target series already has them, and added only
                // when it runs out.
                if (outIndex >= outSeries.getNumFiles())
                    outSeries.addFile();
                out =
                        new BufferedOutputStream(URLFileSystem.openOutputStream(outSeries.getURL(outIndex)));
                outLength = 0;
            }
            outLength += length;
            BufferedInputStream in =
                new BufferedInputStream(URLFileSystem.openInputStream(holder.url));
            try {
                copy(in, out);
            } finally {
                in.close();
            }
        }
        } finally {
            out.close();
        }
        outSeries.removeLastFiles(outSeries.getNumFiles() - outIndex - 1);
    }

    /**
     * Copies data up to catalogStart, then writes the catalog followed by its length, and stops.
     * Source bytes after catalogStart are not copied.
     */
    void copyAndSaveCatalog(URL to, long catalogStart, Catalog catalog) throws IOException {
        ensureFileExists(to);
        FileSeries outSeries = new FileSeries(to);
        long outLength = 0;
        int outIndex = 0;
        long inOffset = 0;
        DataOutputStream out =
            new DataOutputStream(new BufferedOutputStream(URLFileSystem.openOutputStream(outSeries.getURL(outIndex))));
        try {
        for (int i = 0; i < holders.length; i++) {
            FileHolder holder = holders[i];
            long length = URLFileSystem.getLength(holder.url);

            // FIXME: could optimize this...
            boolean containsCatalog =
                inOffset <= catalogStart && inOffset + length > catalogStart;
            // The copy of this file is cut to catalogStart - inOffset bytes, so it ends where the
            // catalog begins.
            if (containsCatalog)
                length = catalogStart - inOffset;
            inOffset += length;

            if (outLength + length > MAX_FILE_LENGTH) {
                out.close();
                outIndex++;
                if (outIndex >= outSeries.getNumFiles())
                    outSeries.addFile();
                out =
                        new DataOutputStream(new BufferedOutputStream(URLFileSystem.openOutputStream(outSeries.getURL(outIndex))));
                outLength = 0;
            }
            outLength += length;
            BufferedInputStream in =
                new BufferedInputStream(URLFileSystem.openInputStream(holder.url));
            if (!containsCatalog) {
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
            } else {
                try {
                    copy(in, out, (int) length);
                } finally {
                    in.close();
                }

                // Now write catalog
                // This is a rather ugly set of calls to get the resulting catalog
                // length. Can either write it to an in-memory array, or find out
                // the length this way.
                out.flush();
                // The flush before each length read makes the file size include buffered bytes.
                // The difference between the two reads is the catalog's size in bytes.
                long beforeCatalog = URLFileSystem.getLength(outSeries.getURL(outIndex));
                catalog.write(out);
                out.flush();
                long afterCatalog = URLFileSystem.getLength(outSeries.getURL(outIndex));
                int catalogLength = (int) (afterCatalog - beforeCatalog);
                // The length goes after the catalog and is not counted in catalogLength.
                Catalog.writeLength(out, catalogLength);

                // No further source files are copied after the catalog.
                break;
            }
        }
        } finally {
            out.close();
        }
        outSeries.removeLastFiles(outSeries.getNumFiles() - outIndex - 1);
    }

    /**
     * Copies until end of stream. Neither stream is closed here.
     */
    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int bytes;
        while ((bytes = in.read(buf)) >= 0) {
            out.write(buf, 0, bytes);
        }
    }

    /**
     * Copies at most length bytes, in chunks of up to 4096. If the stream ends first, it stops
     * without an error.
     */
    private void copy(InputStream in, OutputStream out, int length) throws IOException {
        byte[] buf = new byte[4096];
        int bytes;
        while (length > 0) {
            int readLength = Math.min(4096, length);
            bytes = in.read(buf, 0, readLength);
            if (bytes < 0) {
                break;
            }
            out.write(buf, 0, bytes);
            length -= bytes;
        }
    }

    /**
     * An existing file is left untouched.
     */
    static public void ensureFileExists(URL url) throws IOException {
        if (!URLFileSystem.exists(url)) {
            OutputStream out = URLFileSystem.openOutputStream(url);
            out.close();
        }
    }

    /**
     * Close errors are ignored and delete results are not checked. Afterwards the series has no
     * files, so addFile would fail.
     */
    void deleteFiles() {
        for (int i = 0; i < holders.length; i++) {
            if (holders[i].in != null) {
                try {
                    holders[i].in.close();
                } catch (IOException e) {
                }
                holders[i].in = null;
            }
            if (holders[i].out != null) {
                try {
                    holders[i].out.close();
                } catch (IOException e) {
                }
                holders[i].out = null;
            }
            URLFileSystem.delete(holders[i].url);
        }
        holders = new FileHolder[0];
    }

    private static class FileHolder implements Comparable {
        URL url;
        int ordinal;

        DataInputStream in;
        DataOutputStream out;

        public FileHolder(URL url, int ordinal) {
            this.url = url;
            this.ordinal = ordinal;
        }

        /**
         * Sorts by ordinal, so the unnumbered base file (0) comes first, then _1, _2, and so on.
         */
        public int compareTo(Object o) {
            FileHolder other = (FileHolder) o;
            return ordinal - other.ordinal;
        }
    }

    /** Creates a FileSeries starting at the given file, collecting the
        numbered peer files of the series from the same directory. */
    public FileSeries(URL firstFile) {
        baseURL = firstFile;
        collectFiles(baseURL);
    }

    public int getNumFiles() {
        return holders.length;
    }

    /**
     * Each file may have only one open stream, input or output. Call close(i) before opening
     * another.
     */
    public DataInputStream getInput(int i) throws IOException {
        FileHolder holder = holders[i];
        if (holder.in != null) {
            throw new IOException("Already open for input");
        }
        if (holder.out != null) {
            throw new IOException("Already open for output");
        }
        holder.in =
                new DataInputStream(new BufferedInputStream(URLFileSystem.openInputStream(holder.url)));
        return holder.in;
    }

    public DataOutputStream getOutput(int i) throws IOException {
        FileHolder holder = holders[i];
        if (holder.in != null) {
            throw new IOException("Already open for input");
        }
        if (holder.out != null) {
            throw new IOException("Already open for output");
        }
        holder.out =
                new DataOutputStream(new BufferedOutputStream(URLFileSystem.openOutputStream(holder.url)));
        return holder.out;
    }

    /**
     * Either stream may be absent. Both references are cleared so the file can be reopened.
     */
    public void close(int i) throws IOException {
        FileHolder holder = holders[i];
        if (holder.in != null) {
            holder.in.close();
        }
        if (holder.out != null) {
            holder.out.close();
        }
        holder.in = null;
        holder.out = null;
    }

    /**
     * Throws NullPointerException unless getOutput(i) has been called and not closed.
     */
    public void flush(int i) throws IOException {
        FileHolder holder = holders[i];
        holder.out.flush();
    }

    /** Gets the offset into the starting file of the given file
        within the series. If you think of all of the files as being
        concatenated, the file at the given index contains these data,
        which starts at (getFileOffset(index) + getLength(index)) ==
        getFileOffset(index + 1). */
    public long getFileOffset(int index) {
        // For example, with lengths 1G, 1G and 300, getFileOffset(2) = 2147483648, and index 0
        // always gives 0.
        long offset = 0;
        for (int i = 0; i < index; i++) {
            offset += URLFileSystem.getLength(holders[i].url);
        }
        return offset;
    }

    /** Truncates the file at index to be the given length, in
        bytes. Subsequent calls to getFileContainingOffset may produce
        different results after this is done. Because modifying the
        last file in the file set may change the dynamic catalog for
        the profiling session, this should only be performed on
        earlier portions of the file set. Up to the user of this
        package to enforce that. */
    public void setLength(int index, long length) throws IOException {
        // The file is about to be replaced, so any open stream on it is closed first.
        close(index);
        FileHolder holder = holders[index];
        BufferedInputStream in =
                new BufferedInputStream(URLFileSystem.openInputStream(holder.url));
        URL parent = URLFileSystem.getParent(holder.url);
        // The temp file is created in the same directory so the renamed copy stays next to the
        // other files.
        URL tmp =
                URLFileSystem.createTempFile("Profiler", "Tmp", parent);
        BufferedOutputStream out =
                new BufferedOutputStream(URLFileSystem.openOutputStream(tmp));
        // Only the first length bytes are kept.
        try {
            for (long i = 0; i < length; i++) {
                out.write(in.read());
            }
        } finally {
            in.close();
            out.close();
        }
        // The original is deleted before the rename. If the rename then fails, the data survives
        // only in tmp.
        if (!URLFileSystem.delete(holder.url)) {
            throw new IOException("Delete failed " + holder.url.toExternalForm());
        }
        if (!URLFileSystem.renameTo(tmp, holder.url)) {
            throw new IOException("Rename failed" + tmp.toExternalForm()
                    + "=>" + holder.url.toExternalForm());
        }
    }

    /** Finds out which file contains the given offset into the file
        series. Useful for locating out a particular file to begin
        reading events from after an arbitrary seek. If the file
        offset falls exactly on the end of one file and the beginning
        of the next, returns the later file for the sake of making
        appending to the file series easier. */
    public int getFileContainingOffset(long offset) {
        // For example, with lengths 100 and 50: offset 99 gives 0, 100 gives 1, 150 gives 1 (the
        // end of the last file), and 151 gives -1. An empty series gives -1.
        long sum = 0;
        for (int i = 0; i < holders.length; i++) {
            sum += URLFileSystem.getLength(holders[i].url);
            if ((sum > offset) ||
                (sum == offset && (i + 1) == holders.length)) {
                return i;
            }
        }
        return -1;
    }

    public long getLength(int i) {
        return URLFileSystem.getLength(holders[i].url);
    }

    public long getLength() {
        long length = 0;
        for (int i = 0; i < holders.length; i++) {
            length += getLength(i);
        }
        return length;
    }

    /**
     * Creates stem_N plus the extension, where N is the last ordinal + 1, in the first file's
     * directory, and returns its index. For example, run.ops and run_1.ops gain run_2.ops. Throws
     * ArrayIndexOutOfBoundsException if the series is empty.
     */
    public int addFile() throws IOException {
        FileHolder firstHolder = holders[0];
        FileHolder lastHolder = holders[holders.length - 1];
        int newNumber = lastHolder.ordinal + 1;
        URL parent = URLFileSystem.getParent(holders[0].url);
        String external = parent.toExternalForm();
        if (!external.endsWith("/"))
            external = external + "/";
        URL newFile = new URL(external + stem + '_' + newNumber + extension);
        tryToCreateFile(newFile);
        FileHolder[] tmp = new FileHolder[holders.length + 1];
        System.arraycopy(holders, 0, tmp, 0, holders.length);
        tmp[holders.length] = new FileHolder(newFile, newNumber);
        holders = tmp;
        return holders.length - 1;
    }

    private void tryToCreateFile(URL url) throws IOException {
        // NOTE: this operation can fail if we don't own the
        // containing directory.
        OutputStream out = URLFileSystem.openOutputStream(url);
        out.close();
    }

    /**
     * The last n entries are dropped even if deleting their files fails, and any such failure
     * returns false. n = 0 changes nothing, and n above the file count throws before anything is
     * deleted.
     */
    public boolean removeLastFiles(int n) throws IOException {
        boolean success = true;
        int newlen = holders.length - n;
        if (newlen < 0) {
            throw new IndexOutOfBoundsException();
        }
        for (int i = newlen; i < holders.length; i++) {
            if (!URLFileSystem.delete(holders[i].url)) {
                success = false;
            }
        }
        FileHolder[] tmp = new FileHolder[newlen];
        System.arraycopy(holders, 0, tmp, 0, newlen);
        holders = tmp;
        return success;
    }

    /**
     * The bare stem, without suffix or extension, resolved against the base file's directory.
     */
    public URL getStemURL() throws IOException {
        URL parent = URLFileSystem.getParent(baseURL);
        return new URL(parent, stem);
    }

    public String getExtension() {
        return extension;
    }

    public URL getURL(int index) {
        return holders[index].url;
    }

    //
    // Implementation
    //

    protected void collectFiles(URL start) {
        // The start file must exist. Because it matches its own stem, it is always collected when
        // it is not a directory.
        if (!URLFileSystem.exists(start)) {
            throw new IllegalArgumentException(Bundle.format(
                                253,
                                URLFileSystem.toDisplayString(start)));
        }
        String name = URLFileSystem.getFileName(start);
        extension = getExtension(name);
        stem = getStem(name, extension);
        String extendedStem = stem + '_';
        URL parent = URLFileSystem.getParent(start);
        URL[] peers = URLFileSystem.list(parent);
        ArrayList<FileHolder> fileHolders = new ArrayList<FileHolder>();
        for (URL peer : peers) {
            if (URLFileSystem.isDirectory(peer)) {
                continue;
            }
            String peerName = URLFileSystem.getFileName(peer);
            String peerExtension = getExtension(peerName);
            String peerStem = getStem(peerName, peerExtension);
            // Only peers with the same extension join the series: the exact stem gets ordinal 0,
            // and stem_N with an all-digit N > 0 gets ordinal N. run_x.ops and run_0.ops are
            // skipped.
            if (extension.equals(peerExtension)) {
                if (peerStem.equals(stem)) {
                    fileHolders.add(new FileHolder(peer, 0));
                } else if (peerStem.startsWith(extendedStem)) {
                    String suffix = peerStem.substring(extendedStem.length());
                    int number = getSuffixAsInt(suffix);
                    if (number > 0) {
                        fileHolders.add(new FileHolder(peer, number));
                    }
                }
            }
        }
        holders = fileHolders.toArray(new FileHolder[fileHolders.size()]);
        Arrays.sort(holders);
        // Verify that we have the complete set
        for (int i = 0; i < holders.length; i++) {
            if (holders[i].ordinal != i) {
                throw new IllegalStateException("Missing file in series before " +
                                                holders[i].url.toExternalForm());
            }
        }
    }

    /**
     * The extension includes the dot. A name with no dot or only a leading dot, such as ".ops",
     * has extension "".
     */
    protected String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            return name.substring(dot);
        }
        return "";
    }

    protected String getStem(String name, String extension) {
        String stem;
        if (extension.length() > 0) {
            stem = name.substring(0, name.length() - extension.length());
        } else {
            stem = name;
        }
        return stem;
    }

    /**
     * Any non-digit gives -1. An empty suffix gives 0, which collectFiles rejects like a
     * non-number. Leading zeros are accepted, and very long digit strings overflow int without an
     * error.
     */
    protected int getSuffixAsInt(String suffix) {
        boolean derived = true;
        int number = 0;
        int len = suffix.length();
        for (int i = 0; i < len; i++) {
            char c = suffix.charAt(i);
            if (c >= '0' && c <= '9') {
                number = (number * 10) + (c - '0');
            } else {
                derived = false;
                break;
            }
        }
        return (derived ? number : -1);
    }
}
