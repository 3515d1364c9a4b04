package tuba.tools.diff;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FileDiffer {

	private long offsetA;
	private long offsetB;
	private RandomAccessFile fileA;
	private RandomAccessFile fileB;

	/**
	 * @param a file to generate the difference from
	 * @param b file to generate the difference to
	 */
	public FileDiffer(RandomAccessFile a, RandomAccessFile b) {
		fileA = a;
		fileB = b;
	}

	/**
	 * Reads the bytes of b that differ position by position from a and returns them as a ReplaceBlock.
	 * 
	 * @param locationA position in a at which to start comparing
	 * @param locationB position in b at which to start comparing
	 * @return ReplaceBlock, or null if the bytes at both positions are equal
	 * @throws IOException if reading file A or file B fails
	 */
	public ReplaceBlock readPrefix(long locationA, long locationB) throws IOException {
		fileA.seek(locationA);
		fileB.seek(locationB);
		offsetB = locationB;
		offsetA = locationA;
		byte[] buffer;
		int a, b;
		int count = 0;
		try {
			a = fileA.read();
			b = fileB.read();
			// This stops at the first equal pair or at the end of either file, so count never runs
			// past the shorter file.
			while ((a != b) && (a != -1 && b != -1)) {
				count++;
				a = fileA.read();
				b = fileB.read();
			}
			if (count != 0) {
				buffer = new byte[count];
				fileB.seek(locationB);
				fileB.read(buffer);
				// Offsets move one past the differing run, also skipping the first equal pair. For
				// example, 3 differing bytes from 10 in both files give 14.
				offsetA = locationA + count + 1;
				offsetB = locationB + count + 1;
				return new ReplaceBlock(locationA, buffer, -1);
			}
		} catch (EOFException e) {
			return null;
		}
		return null;
	}

	/**
	 * Reads the bytes of b up to the next occurrence of the current byte of a and returns them as a SuffixBlock.
	 * 
	 * @param locationA position in a at which to start comparing
	 * @param locationB position in b at which to start comparing
	 * @return SuffixBlock, or null if the bytes at both positions are equal
	 * @throws IOException if reading file A or file B fails
	 */
	public SuffixBlock readSuffix(long locationA, long locationB) throws IOException {
		fileA.seek(locationA);
		fileB.seek(locationB);
		offsetA = locationA;
		offsetB = locationB;
		int a = fileA.read();
		int b;
		byte[] buffer;
		int count = 0;
		try {

			b = fileB.read();
			while (b != a && b != -1) {
				count++;
				b = fileB.read();
			}
			if (count == 0) {
				return null;
			}
			fileB.seek(locationB);
			buffer = new byte[count];
			fileB.read(buffer);
			// Only b's run and the matching byte are consumed; a advances by just its one compared
			// byte.
			offsetA = locationA + 1;
			offsetB = locationB + count + 1;
			return new SuffixBlock(locationA, buffer, -1);

		} catch (EOFException e) {
			return null;
		}
	}

	/**
	 * Skips the bytes of a up to the next occurrence of the current byte of b and returns that range as a RemoveBlock.
	 * 
	 * @param locationA position in a at which to start comparing
	 * @param locationB position in b at which to start comparing
	 * @return RemoveBlock, or null if the bytes at both positions are equal
	 * @throws IOException if reading file A or file B fails
	 */
	public RemoveBlock readRange(long locationA, long locationB) throws IOException {
		fileA.seek(locationA);
		fileB.seek(locationB);
		offsetA = locationA;
		offsetB = locationB;
		int b = fileB.read();
		int a;
		int count = 0;
		try {
			a = fileA.read();
			while (b != a && a != -1) {
				count++;
				a = fileA.read();
			}
			if (count == 0) {
				return null;
			}
			offsetA = locationA + count + 1;
			offsetB = locationB + 1;
			// The end is inclusive. For example, count 2 from 10 removes bytes 10 and 11, while
			// offsetA moves to 13, past the byte matching b.
			return new RemoveBlock(locationA, locationA + count - 1, -1);
		} catch (EOFException e) {
			return null;
		}
	}

	/**
	 * Skips equal bytes and returns the next difference, choosing the candidate block with the smallest size.
	 * 
	 * @return the next difference, or null if there is none
	 * @throws IOException if reading file A or file B fails
	 */
	public Block nextDiff() throws IOException {
		fileA.seek(getOffsetA());
		fileB.seek(getOffsetB());
		int byte1 = fileA.read();
		int byte2 = fileB.read();
		if (byte1 < 0) {
			offsetA = offsetA - 1;
			offsetB = offsetB - 1;
		}
		if (byte1 < 0 && byte2 < 0) {
			return null;
		}
		while (byte1 == byte2 && byte1 != -1) {
			offsetA = offsetA + 1;
			offsetB = offsetB + 1;
			byte1 = fileA.read();
			byte2 = fileB.read();
		}
		// After the loop both offsets point at the first unequal pair.
		long offsetAPrevious = getOffsetA();
		long offsetBPrevious = getOffsetB();

		// Each read call reseeks and overwrites offsetA and offsetB, so the offsets are captured
		// right after each call to restore the chosen candidate's position later.
		ReplaceBlock replace = readPrefix(offsetAPrevious, offsetBPrevious);
		long replaceOffsetA = getOffsetA();
		long replaceOffsetB = getOffsetB();

		RemoveBlock removed = readRange(offsetAPrevious, offsetBPrevious);
		long removeOffsetA = getOffsetA();
		long removeOffsetB = getOffsetB();

		SuffixBlock append = readSuffix(offsetAPrevious, offsetBPrevious);
		long appendOffsetA = getOffsetA();
		long appendOffsetB = getOffsetB();

		if (replace == null && removed == null && append == null) {
			return null;
		}

		// Candidates are keyed by size, so equal sizes overwrite each other and the later put
		// wins: on a tie SuffixBlock beats RemoveBlock, which beats ReplaceBlock.
		Map<Long, Block> smallest = new HashMap<Long, Block>();

		if (replace != null) {
			smallest.put(replace.getSize(), replace);
		}

		if (removed != null) {
			smallest.put(removed.getSize(), removed);
		}

		if (append != null) {
			smallest.put(append.getSize(), append);
		}

		ArrayList<Long> keyValue = new ArrayList<Long>(smallest.keySet());
		Collections.sort(keyValue);

		Block modification = smallest.get(keyValue.get(0));

		// The last call to run was readSuffix, so the chosen block's own saved offsets must be put
		// back.
		if (modification instanceof ReplaceBlock) {
			offsetA = replaceOffsetA;
			offsetB = replaceOffsetB;
		} else if (modification instanceof RemoveBlock) {
			offsetA = removeOffsetA;
			offsetB = removeOffsetB;
		} else if (modification instanceof SuffixBlock) {
			offsetA = appendOffsetA;
			offsetB = appendOffsetB;
		}

		return modification;
	}

	public long getOffsetA() {
		return offsetA;
	}

	public long getOffsetB() {
		return offsetB;
	}

}
