package tuba.tools.diff;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tuba.tools.common.ProviderException;

/**
 * Data inserted into the data source before startPos.
 */
public class SuffixBlock extends DataBlock {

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
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        try {
            // type prefix of an insert block
            out.writeByte(-15);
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
     * Reads the fields after the type byte, in the order toBytes writes them.
     *
     * @param in the input stream
     * @return the created {@link SuffixBlock}
     * @throws IOException on error
     */
    public static SuffixBlock readFrom(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        long startPos = data.readLong();
        byte[] d = new byte[data.readInt()];
        data.readFully(d);
        return new SuffixBlock(startPos, d, data.readLong());
    }

    @Override
    public String toString() {
        return "Block type     : INSERT\nstart position : " + getStartPos()
                + "\ndata length    : " + getLength() + "\n";
    }
}
