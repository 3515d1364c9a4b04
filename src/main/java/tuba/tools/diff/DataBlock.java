/*
 * Holds a block's bytes and works out the block's end position from how many bytes there are.
 */
package tuba.tools.diff;

/**
 * A block that carries bytes; it covers startPos to startPos + data.length - 1.
 */
public abstract class DataBlock extends Block {

    protected byte[] data;

    /**
     * @param startPos the start position of the block
     * @param data the bytes of the block
     * @param prevBlockPos the position of the previous block
     */
    public DataBlock(long startPos, byte[] data, long prevBlockPos) {
        // The end is inclusive: start 10 with 4 bytes ends at 13, and empty data ends at start -
        // 1.
        super(startPos, startPos + data.length - 1, prevBlockPos);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
