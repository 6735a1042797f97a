/*
 * Byte readers over an InputStream. Apart from readUnsignedShort, they report end of stream or
 * errors through return values instead of exceptions.
 */
package app;

import java.io.IOException;
import java.io.InputStream;

public final class StreamReader {

	/*
	 * 从输入流中读取一个无符号短整型数
	 */
	public static int readUnsignedShort(InputStream in) throws IOException {
		// Big-endian: the first byte is the high byte, and -1 at end of stream is masked to 255.
		return (in.read() & 255) << 8 | in.read() & 255;
	}

	public static int readFully(InputStream in, byte[] buffer, int offset, int length) {
		int len = 0;
		try {
			for (int i = 0; i < length; i++) {
				// Returns the bytes stored before end of stream, length if all arrive, or -1 on an
				// exception; stored bytes stay in buffer.
				if ((len = in.read()) == -1) {
					return i;
				}
				buffer[offset + i] = (byte) len;
			}
		} catch (Exception e) {
			return -1;
		}
		return length;
	}

	public static int readByte(InputStream in) {
		try {
			return in.read();
		} catch (Exception e) {
			return -1;
		}
	}
}
