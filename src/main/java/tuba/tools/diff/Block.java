package tuba.tools.diff;

import java.io.Serializable;

import tuba.tools.common.ProviderException;

/**
 * An inclusive range [startPos, endPos] of a data source, with the position of the block before it.
 */
public abstract class Block implements Serializable {

    private long startPos;
    private long endPos;
    private long prevBlockPos;

    /**
     * An empty block: start 0, end -1, so its length is 0.
     */
    public Block() {
        endPos = -1;
    }

    /**
     * @param startPos the start position of the block
     * @param endPos the end position of the block (inclusive)
     * @param prevBlockPos the position of the previous block
     */
    public Block(long startPos, long endPos, long prevBlockPos) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.prevBlockPos = prevBlockPos;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public long getPrevBlockPos() {
        return prevBlockPos;
    }

    public long getStart() {
        return startPos;
    }

    public void setStart(long start) {
        startPos = start;
    }

    public long getEnd() {
        return endPos;
    }

    public void setEnd(long end) {
        endPos = end;
    }

    /**
     * @return the number of positions in the inclusive range
     */
    public long getLength() {
        return endPos - startPos + 1;
    }

    /**
     * @return the number of bytes the block carries or affects
     */
    public long getSize() {
        return getLength();
    }

    /**
     * @return the block as written to a diff file, starting with its type byte
     * @throws ProviderException if it cannot be written
     */
    public abstract byte[] toBytes() throws ProviderException;
}
