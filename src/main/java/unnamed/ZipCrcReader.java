package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Computes a CRC32 over the bytes of a zip file's central directory, found through the End Of
 * Central Directory record.
 */
final class ZipCrcReader {
	static long checksumFile(File file) throws IOException {
		RandomAccessFile c = new RandomAccessFile(file,"r");
		// The file is closed even when no EOCD is found or a read fails.
		try {
			LongPair endCentralDirectoryOffsetAndLength = findEndOfCentralDirectory(c);
			return checksumEntry(c, endCentralDirectoryOffsetAndLength);
		}finally{
			c.close();
		}
	}
	
	/**
	 * first is the start offset and second the byte count, read in 16 KiB chunks. A zero count
	 * gives the CRC of no bytes. If the file ends early, the CRC covers only the bytes read.
	 */
	static long checksumEntry(RandomAccessFile c, LongPair endCentralDirectoryOffsetAndLength) throws IOException {
		CRC32 result = new CRC32();
		long remaining = endCentralDirectoryOffsetAndLength.second;

		c.seek(endCentralDirectoryOffsetAndLength.first);

		final int initialBufferSize = (int) Math.min(16*1024, remaining);
		byte[] buffer = new byte[16*1024];
		int read = c.read(buffer, 0, initialBufferSize);
		while (read != -1) {
			result.update(buffer, 0, read);
			remaining -= read;
			if (remaining == 0) {
				break;
			}

			read = c.read(buffer, 0, (int) Math.min(16*1024, remaining));
		}

		return result.getValue();
	}


	static LongPair findEndOfCentralDirectory(RandomAccessFile c) throws IOException {
		// Scan back, looking for the End Of Central Directory field. If the zip file doesn't
		// have an overall comment (unrelated to any per-entry comments), we'll hit the EOCD
		// on our first try. The spec allows up to 64KiB of overall comment.

		// 22 bytes is the minimum (empty) EOCD record.
		long currentOffset = c.length() - 22;

		if (currentOffset < 0) {
			throw new ZipException("File too short to be a zip file: " + c.length());
		}

		long minimumHeader = 0;
		// readInt is big-endian while zip fields are little-endian, so the signature, size and
		// offset are byte-reversed.
		final int eocdSig = Integer.reverseBytes(0x06054b50);

		final long maxCommentLength = 65536; // The most comment the spec allows.

		final long expectedEocdOffset = currentOffset;
		// Example: for a 100-byte file the scan starts at 78, the cutoff is negative, so it runs
		// down to offset 0.
		final long cutoff = expectedEocdOffset - maxCommentLength;
		if (cutoff >= 0) {
			minimumHeader = cutoff;
		}

		do {
			c.seek(currentOffset);
			int i = c.readInt();
			if (i == eocdSig) {
				// Skip disk numbers and entry counts; central directory size and offset follow.
				c.skipBytes(2);
				c.skipBytes(2);
				c.skipBytes(2);
				c.skipBytes(2);
				// The mask keeps the 32-bit field unsigned.
				long size = 0xffffffffL & Integer.reverseBytes(c.readInt());
				long offset = 0xffffffffL & Integer.reverseBytes(c.readInt());
				LongPair result = new LongPair();
				result.first = offset;
				result.second = size;
				return result;
			}
			currentOffset--;
		} while (currentOffset >= minimumHeader);
		throw new ZipException("End Of Central Directory signature not found");
	}
}
