package tuba.tools.diff;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tuba.tools.common.ProviderException;

/**
 * Defines a block of data which replaces an existing part of the data source.
 */
public class ReplaceBlock extends DataBlock {

    /**
     * @param startPos the start position of the block
     * @param data the data that replaces the existing one
     * @param prevBlockPos the position of the previous block
     */
    public ReplaceBlock(long startPos, byte[] data, long prevBlockPos) {
        super(startPos, data, prevBlockPos);
    }

    /**
     * @see tuba.tools.diff.Block#toBytes()
     */
    @Override
    public byte[] toBytes() throws ProviderException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        try {
            // type prefix of a replace block
            out.writeByte(-13);
            out.writeLong(getStartPos());
            out.writeInt(data.length);
            out.write(data);
            out.writeLong(getPrevBlockPos());
        } catch (IOException e) {
            throw new ProviderException(e.getMessage());
        }
        return byteOut.toByteArray();
    }

    /**
     * Creates a {@link ReplaceBlock} instance from the given input stream.
     *
     * @param in the input stream
     * @return the created {@link ReplaceBlock}
     * @throws IOException on error
     */
    public static ReplaceBlock readFrom(InputStream in) throws IOException {
        // The stream must be positioned after the type byte. Fields are read in the order toBytes
        // writes them.
        DataInputStream data = new DataInputStream(in);
        long startPos = data.readLong();
        int size = data.readInt();
        byte[] d = new byte[size];
        // readFully waits for the whole block, however many reads the stream takes to hand it over.
        data.readFully(d);
        long prevBlockPos = data.readLong();

        return new ReplaceBlock(startPos, d, prevBlockPos);
    }

    /**
     * @see tuba.tools.diff.Block#toString()
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Block type     : REPLACE\n");
        buf.append("start position : ").append(getStartPos()).append("\n");
        buf.append("data length    : ").append(getLength()).append("\n");
        return buf.toString();
    }
}
