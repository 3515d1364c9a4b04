/*
 * Exercises BlockStore, an editable view over a file whose writes, inserts and removes are kept as
 * blocks that can be undone, searched, written out as a diff, saved and serialised. Each test
 * creates its own files in a TemporaryFolder through the file helper, builds a store on one of
 * them and checks the bytes read back through text.
 */
package tuba.tools.diff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;

public class BlockStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String name, byte[] data) throws Exception {
        File f = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    /**
     * Asks for 5 bytes more than the size to show that read clips at the end instead of failing.
     */
    private static String text(BlockStore store) {
        return new String(store.read(0, (int) store.size() + 5));
    }

    @Test
    public void readsThroughEditsAndUndo() throws Exception {
        BlockStore store = new BlockStore(file("a", "0123456789".getBytes()));
        assertFalse(store.hasChanges());
        store.write(2, "ab".getBytes());
        store.insert(0, "XY".getBytes());
        // Traced: 0123456789, then a write at 2 gives 01ab456789, the insert at 0 gives
        // XY01ab456789, and remove(3, 4) drops offsets 3 and 4 inclusive (the 1 and the a),
        // leaving XY0b456789.
        store.remove(3, 4);
        assertEquals("XY0b456789", text(store));
        assertEquals("0b45", new String(store.read(2, 4)));
        assertEquals("89", new String(store.read(8, 10)));
        // A read at offset 10, the current size, returns null rather than an empty array.
        assertNull(store.read(10, 1));
        // Two bytes written at the last offset 9 overwrite one byte and append one, so the size
        // grows from 10 to 11.
        store.write(9, "ZZ".getBytes());
        assertEquals("XY0b45678ZZ", text(store));
        assertEquals(11, store.getSize());
        assertTrue(store.hasChanges() && store.hasUnsavedData());

        // Each undo reverts one edit, newest first; once all four are undone, hasChanges is false
        // again.
        store.undo();
        assertEquals("XY0b456789", text(store));
        store.undo();
        assertEquals("XY01ab456789", text(store));
        store.undo();
        store.undo();
        assertEquals("0123456789", text(store));
        assertFalse(store.hasChanges());
    }

    @Test
    public void findsAcrossPiecesAndChunks() throws Exception {
        BlockStore store = new BlockStore(file("a", "abcabc".getBytes()));
        store.insert(3, "xab".getBytes()); // abcxababc
        // "cxa" spans the original c and the inserted xa, so this match crosses the join between
        // file bytes and inserted bytes.
        assertEquals(2, store.find(0, "cxa".getBytes(), false));
        assertEquals(0, store.find(0, "ab".getBytes(), false));
        assertEquals(4, store.find(1, "ab".getBytes(), false));
        // Backward search returns the last match that starts at or before the offset: from 8 it
        // finds bc at 7, from 6 it finds bc at 1, a start of 100 past the end still finds abc at
        // 6, and from 0 nothing matches.
        assertEquals(7, store.find(8, "bc".getBytes(), true));
        assertEquals(6, store.find(100, "abc".getBytes(), true));
        assertEquals(1, store.find(6, "bc".getBytes(), true));
        assertEquals(-1, store.find(8, "bc".getBytes(), false));
        assertEquals(-1, store.find(0, "zz".getBytes(), false));
        assertEquals(-1, store.find(0, "bc".getBytes(), true));

        // The first copy covers offsets 65534 to 65537, across the 65536 mark; a search from 65535
        // skips it and reaches 140000, and a backward search from 139999 goes back to 65534.
        byte[] big = new byte[150000];
        byte[] pattern = {1, 2, 3, 4};
        System.arraycopy(pattern, 0, big, 65534, 4);
        System.arraycopy(pattern, 0, big, 140000, 4);
        store = new BlockStore(file("big", big));
        assertEquals(65534, store.find(0, pattern, false));
        assertEquals(140000, store.find(65535, pattern, false));
        assertEquals(65534, store.find(139999, pattern, true));
    }

    @Test
    public void diffWrittenThenAppliedGivesEditedBytes() throws Exception {
        File orig = file("a", "0123456789".getBytes());
        BlockStore store = new BlockStore(orig);
        // Traced: the write gives 01234567abcd (size 12), removing 0 and 1 gives 234567abcd, and
        // inserting XY at 3 gives 234XY567abcd.
        store.write(8, "abcd".getBytes());
        store.remove(0, 1);
        store.insert(3, "XY".getBytes());
        String diff = new File(tmp.getRoot(), "a.diff").getPath();
        store.saveDiff(diff);

        BlockStore other = new BlockStore(orig);
        other.applyDiff(diff);
        assertEquals(text(store), text(other));
        assertEquals("234XY567abcd", text(other));
        // The three edits come back as three blocks, and data applied from a diff counts as
        // unsaved in the receiving store.
        assertEquals(3, other.getBlocks().size());
        assertTrue(other.hasUnsavedData());

        // A replace block read from a stream that hands its data over in two parts.
        byte[] bytes = new ReplaceBlock(8, "abcd".getBytes(), 3).toBytes();
        // The bytes reach readFrom through two streams, the first holding bytes 1 to 14, with byte
        // 0 not passed in; the block must still come back whole.
        ReplaceBlock block = ReplaceBlock.readFrom(new SequenceInputStream(new ByteArrayInputStream(bytes, 1, 14),
                new ByteArrayInputStream(bytes, 15, bytes.length - 15)));
        assertEquals("abcd", new String(block.getData()));
        assertEquals(3, block.getPrevBlockPos());
    }

    @Test
    public void saveAsThenSaveWriteEditedBytes() throws Exception {
        File orig = file("a", "0123456789".getBytes());
        BlockStore store = new BlockStore(orig);
        // Traced: removing 0 to 4 leaves 56789, and inserting ! at 5 appends it, giving 56789!.
        store.remove(0, 4);
        store.insert(5, "!".getBytes());
        File copy = new File(tmp.getRoot(), "copy");
        // saveAs writes the edited bytes to the new path only; the original stays unchanged and
        // the store still reports unsaved data.
        store.saveAs(copy.getPath());
        assertEquals("56789!", new String(Files.readAllBytes(copy.toPath())));
        assertEquals("0123456789", new String(Files.readAllBytes(orig.toPath())));
        assertTrue(store.hasUnsavedData());

        // save writes back to the original file and clears both flags; the next write makes the
        // store dirty again before it is serialised.
        store.save();
        assertEquals("56789!", new String(Files.readAllBytes(orig.toPath())));
        assertFalse(store.hasChanges() || store.hasUnsavedData());
        store.write(0, "A".getBytes());

        // as ProviderManager's Bundle would keep it: the file is reopened after deserialisation
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The copy must carry the unsaved A and read the other bytes from the original path, which
        // getKey returns.
        new ObjectOutputStream(bytes).writeObject(store);
        BlockStore back = (BlockStore) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("A6789!", text(back));
        assertEquals(orig.getPath(), back.getKey());
    }
}
