package tuba.tools.diff;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import tuba.tools.common.ProviderException;

/**
 * The editable view of one file. The file is never loaded whole: the edit log (blocks, each given
 * in positions of the document as it was when the edit was made) is replayed on a list of pieces,
 * each a range of the file or bytes held in memory, and reads go through the pieces. Methods that
 * touch the pieces or the file are synchronized, as tasks save and search in the background while
 * the table reads.
 */
public class BlockStore implements Serializable {

    private static final int CHUNK = 64 * 1024;

    private final String name;
    private final File file;
    private long fileSize;
    private List<Block> blocks = new ArrayList<Block>();
    private boolean unsaved;
    /** Opened on first read, so also after deserialisation. */
    private transient RandomAccessFile raf;
    /** Built from the log on first use; null after the log is replaced or shortened. */
    private transient List<Piece> pieces;
    private transient long size;

    /** A range of the file (data == null) or of an in-memory array. */
    private static final class Piece {
        final long pos;
        final long len;
        final byte[] data;

        Piece(long pos, long len, byte[] data) {
            this.pos = pos;
            this.len = len;
            this.data = data;
        }

        Piece sub(long from, long length) {
            return new Piece(pos + from, length, data);
        }
    }

    /**
     * @param file the file to show and edit
     * @throws IOException if the file cannot be opened
     */
    public BlockStore(File file) throws IOException {
        this.name = file.getPath();
        this.file = file;
        fileSize = file.length();
        file();
    }

    private RandomAccessFile file() throws IOException {
        if (raf == null) {
            raf = new RandomAccessFile(file, "r");
        }
        return raf;
    }

    private List<Piece> pieces() {
        if (pieces == null) {
            pieces = new ArrayList<Piece>();
            size = fileSize;
            if (fileSize > 0) {
                pieces.add(new Piece(0, fileSize, null));
            }
            for (Block block : blocks) {
                apply(block);
            }
        }
        return pieces;
    }

    private void apply(Block block) {
        if (block instanceof RemoveBlock) {
            cut(block.getStartPos(), block.getEndPos() + 1);
            return;
        }
        byte[] data = ((DataBlock) block).getData();
        if (block instanceof ReplaceBlock) {
            cut(block.getStartPos(), Math.min(block.getStartPos() + data.length, size));
        }
        pieces.add(split(block.getStartPos()), new Piece(0, data.length, data));
        size += data.length;
    }

    /** Removes the document range [start, end). */
    private void cut(long start, long end) {
        int i = split(start);
        int j = split(end);
        for (int k = i; k < j; k++) {
            size -= pieces.get(i).len;
            pieces.remove(i);
        }
    }

    /** @return the index of the piece starting at pos, splitting a piece there if needed */
    private int split(long pos) {
        long at = 0;
        for (int i = 0; i < pieces.size(); i++) {
            Piece p = pieces.get(i);
            if (pos == at) {
                return i;
            }
            if (pos < at + p.len) {
                pieces.set(i, p.sub(0, pos - at));
                pieces.add(i + 1, p.sub(pos - at, p.len - (pos - at)));
                return i + 1;
            }
            at += p.len;
        }
        return pieces.size();
    }

    private synchronized void add(Block block) {
        pieces();
        blocks.add(block);
        apply(block);
        unsaved = true;
    }

    private long lastPos() {
        return blocks.isEmpty() ? -1 : blocks.get(blocks.size() - 1).getStartPos();
    }

    private synchronized byte[] readBytes(long offset, int length) throws IOException {
        if (offset >= size()) {
            return null;
        }
        byte[] rv = new byte[(int) Math.min(length, size - offset)];
        int done = 0;
        long at = 0;
        for (Piece p : pieces) {
            if (done == rv.length) {
                break;
            }
            if (offset + done < at + p.len) {
                long from = offset + done - at;
                int n = (int) Math.min(p.len - from, rv.length - done);
                if (p.data != null) {
                    System.arraycopy(p.data, (int) (p.pos + from), rv, done, n);
                } else {
                    file().seek(p.pos + from);
                    file().readFully(rv, done, n);
                }
                done += n;
            }
            at += p.len;
        }
        return rv;
    }

    /**
     * @return up to length bytes at offset, or null when offset is at or past the end
     */
    public byte[] read(long offset, int length) {
        try {
            return readBytes(offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Overwrites the bytes at offset; the document grows when data runs past its end. */
    public void write(long offset, byte[] data) {
        add(new ReplaceBlock(offset, data, lastPos()));
    }

    /** Inserts data before offset. */
    public void insert(long offset, byte[] data) {
        add(new SuffixBlock(offset, data, lastPos()));
    }

    /** Removes the inclusive range [start, end]. */
    public void remove(long start, long end) {
        add(new RemoveBlock(start, end, lastPos()));
    }

    public synchronized long size() {
        pieces();
        return size;
    }

    public long getSize() {
        return size();
    }

    /** Reverts the last write, insert or remove. */
    public synchronized void undo() {
        if (!blocks.isEmpty()) {
            blocks.remove(blocks.size() - 1);
            pieces = null;
        }
    }

    /**
     * @return the offset of the first match at or after from (backward: the last match starting
     * at or before from), or -1
     */
    public long find(long from, byte[] data, boolean backward) throws IOException, ProviderException {
        if (backward) {
            from = Math.min(from, size() - data.length);
            while (from >= 0) {
                long start = Math.max(0, from - CHUNK + 1);
                byte[] buf = readBytes(start, (int) (from - start) + data.length);
                for (int i = (int) (from - start); i >= 0; i--) {
                    if (matches(buf, i, data)) {
                        return start + i;
                    }
                }
                from = start - 1;
            }
            return -1;
        }
        long start = Math.max(0, from);
        byte[] buf;
        while ((buf = readBytes(start, CHUNK + data.length - 1)) != null && buf.length >= data.length) {
            for (int i = 0; i + data.length <= buf.length; i++) {
                if (matches(buf, i, data)) {
                    return start + i;
                }
            }
            start += buf.length - data.length + 1;
        }
        return -1;
    }

    private static boolean matches(byte[] buf, int at, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (buf[at + i] != data[i]) {
                return false;
            }
        }
        return true;
    }

    /** @return the edit log, in order */
    public List<Block> getBlocks() {
        return blocks;
    }

    public synchronized void setBlocks(List<Block> blocks) {
        this.blocks = blocks;
        pieces = null;
        unsaved = !blocks.isEmpty();
    }

    public boolean hasChanges() {
        return !blocks.isEmpty();
    }

    /** @return whether the document was edited since it was opened or last saved */
    public boolean hasUnsavedData() {
        return unsaved;
    }

    /** @return the path the store was opened with (its ProviderManager name) */
    public String getKey() {
        return name;
    }

    public String getFileName() {
        return name;
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public synchronized void close() {
        try {
            if (raf != null) {
                raf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        raf = null;
    }

    /** Writes the edited bytes into the file, then starts a new edit log on it. */
    public void save() throws IOException, ProviderException {
        writeFile(file);
        synchronized (this) {
            close();
            fileSize = file.length();
            blocks.clear();
            pieces = null;
            unsaved = false;
        }
    }

    /** Writes the edited bytes to path; the document is unchanged. */
    public void saveAs(String path) throws IOException, ProviderException {
        writeFile(new File(path));
    }

    /**
     * Writes into a temporary file beside target and renames it over target, as the pieces may
     * read from target itself.
     */
    private void writeFile(File target) throws IOException, ProviderException {
        File tmp = File.createTempFile("hex", ".tmp", target.getAbsoluteFile().getParentFile());
        OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp));
        try {
            for (long pos = 0; pos < size(); pos += CHUNK) {
                out.write(readBytes(pos, CHUNK));
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new ProviderException("Can't write " + target);
        }
    }

    /** Writes the edit log to path: each block's toBytes() in order. */
    public void saveDiff(String path) throws IOException, ProviderException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            for (Block block : blocks) {
                out.write(block.toBytes());
            }
        } finally {
            out.close();
        }
    }

    /** Reads a diff file written by saveDiff and replays its blocks on the document. */
    public void applyDiff(String path) throws IOException, ProviderException {
        RandomAccessFile diff = new RandomAccessFile(path, "r");
        byte[] bytes = new byte[(int) diff.length()];
        try {
            diff.readFully(bytes);
        } finally {
            diff.close();
        }
        InputStream in = new ByteArrayInputStream(bytes);
        int type;
        while ((type = in.read()) != -1) {
            switch ((byte) type) {
                case -13:
                    add(ReplaceBlock.readFrom(in));
                    break;
                case -14:
                    add(RemoveBlock.readFrom(in));
                    break;
                case -15:
                    add(SuffixBlock.readFrom(in));
                    break;
                default:
                    throw new ProviderException("Not a diff file : " + path);
            }
        }
    }
}
