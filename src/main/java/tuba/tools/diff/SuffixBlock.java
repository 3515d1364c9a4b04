/*
 * Represents bytes inserted before startPos. It serializes them by reusing ReplaceBlock's format
 * and changing only the leading type byte. readFrom reverses this: it parses a ReplaceBlock body
 * and rewraps its fields.
 */
package tuba.tools.diff;

import java.io.IOException;
import java.io.InputStream;

import tuba.tools.common.ProviderException;

/**
 * Data inserted into the data source before startPos. In a diff file it is laid out as a
 * ReplaceBlock, under its own type byte.
 */
public class SuffixBlock extends DataBlock {

    /** The type prefix of an insert block. */
    private static final byte TYPE = -15;

    /**
     * @param startPos the position the data is inserted at
     * @param data the inserted data
     * @param prevBlockPos the position of the previous block
     */
    public SuffixBlock(long startPos, byte[] data, long prevBlockPos) {
        super(startPos, data, prevBlockPos);
    }

    /**
     * @see tuba.tools.diff.Block#toBytes()
     */
    @Override
    public byte[] toBytes() throws ProviderException {
        // Builds the full ReplaceBlock encoding and overwrites index 0, so both formats share
        // every byte after the type and change together if ReplaceBlock's layout changes.
        byte[] bytes = new ReplaceBlock(getStartPos(), data, getPrevBlockPos()).toBytes();
        bytes[0] = TYPE;
        return bytes;
    }

    /**
     * Reads the fields after the type byte, in the order toBytes writes them.
     *
     * @param in the input stream
     * @return the created {@link SuffixBlock}
     * @throws IOException on error
     */
    public static SuffixBlock readFrom(InputStream in) throws IOException {
        // Delegates the parsing, so both block kinds accept the same body; only the class of the
        // result differs.
        ReplaceBlock block = ReplaceBlock.readFrom(in);
        return new SuffixBlock(block.getStartPos(), block.getData(), block.getPrevBlockPos());
    }

    @Override
    public String toString() {
        return "Block type     : INSERT\nstart position : " + getStartPos()
                + "\ndata length    : " + getLength() + "\n";
    }
}
