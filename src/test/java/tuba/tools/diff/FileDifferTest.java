/*
 * Checks that FileDiffer compares two open files and returns one difference block per nextDiff
 * call, then null once no difference is left.
 */
package tuba.tools.diff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

public class FileDifferTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RandomAccessFile open(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes());
        return new RandomAccessFile(f, "r");
    }

    @Test
    public void nextDiffListsReplaceInsertRemove() throws Exception {
        // Traced: abcdefghijk against abXdefYYghjk gives c replaced by X at 2, YY inserted at 6
        // before g, and the i at 8 removed, reported as a range whose start and end are both 8.
        FileDiffer differ = new FileDiffer(open("a", "abcdefghijk"), open("b", "abXdefYYghjk"));
        Block block = differ.nextDiff();
        assertTrue(block instanceof ReplaceBlock);
        assertEquals(2, block.getStartPos());
        assertEquals("X", new String(((DataBlock) block).getData()));

        block = differ.nextDiff();
        assertTrue(block instanceof SuffixBlock);
        assertEquals(6, block.getStartPos());
        assertEquals("YY", new String(((DataBlock) block).getData()));

        block = differ.nextDiff();
        assertTrue(block instanceof RemoveBlock);
        assertEquals(8, block.getStartPos());
        assertEquals(8, block.getEndPos());

        assertNull(differ.nextDiff());
    }
}
