package tuba.tools.diff;

/**
 * Describes a marked range of the data source.
 */
public class MarkedSection extends Block {

    /**
     * @param startPos the start position of the block
     * @param endPos the end position of the block
     */
    public MarkedSection(long startPos, long endPos) {
        // The previous block position is always 0 for a section built from a range.
        super(startPos, endPos, 0);
    }

    public MarkedSection() {
    }

    /**
     * A marked section is not serialized.
     *
     * @see tuba.tools.diff.Block#toBytes()
     */
    @Override
    public byte[] toBytes() {
        return null;
    }
}
