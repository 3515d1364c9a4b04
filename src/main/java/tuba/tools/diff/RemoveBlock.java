package tuba.tools.diff;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tuba.tools.common.ProviderException;

/**
 * Remove a part of the data source.
 */
public class RemoveBlock extends Block {

    /**
     * @param startPos the start position of the block
     * @param endPos the end position of the block
     * @param prevBlockPos the position of the previous block
     */
    public RemoveBlock(long startPos, long endPos, long prevBlockPos) {
        super(startPos, endPos, prevBlockPos);
    }

    /**
     * @see tuba.tools.diff.Block#toBytes()
     */
    @Override
    public byte[] toBytes() throws ProviderException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        try {
            // type prefix of a remove block
            out.writeByte(-14);
            out.writeLong(getStartPos());
            out.writeLong(getEndPos());
            out.writeLong(getPrevBlockPos());
        } catch (IOException e) {
            // The IOException is rethrown carrying only its message.
            throw new ProviderException(e.getMessage());
        }
        return byteOut.toByteArray();
    }

    /**
     * @param in the input stream
     * @return the created {@link RemoveBlock}
     * @throws IOException on error
     */
    public static RemoveBlock readFrom(InputStream in) throws IOException {
        // Reads only the fields after the type byte, so the caller must already have consumed the
        // prefix. The field order must match toBytes.
        DataInputStream data = new DataInputStream(in);
        long startPos = data.readLong();
        long endPos = data.readLong();
        long prevBlockPos = data.readLong();

        return new RemoveBlock(startPos, endPos, prevBlockPos);
    }

    /**
     * @see tuba.tools.diff.Block#toString()
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // The previous block position is not printed.
        buf.append("Block type     : REMOVE\n");
        buf.append("start position : ").append(getStartPos()).append("\n");
        buf.append("end position   : ").append(getEndPos()).append("\n");
        return buf.toString();
    }
}
