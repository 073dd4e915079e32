/*
 * Loads a classpath resource whole into memory and joins byte pairs into signed 16-bit values.
 */
package xmen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the classes that read the game's data files.
 */
class DataFile {

    /**
     * Returns the whole resource, or null when there is none.
     */
    static byte[] readResource(String path) throws IOException {
        InputStream in = DataFile.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            // Stops on -1 at end of stream; with a 1024-byte buffer read never returns 0.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Signed 16-bit value of two bytes, low byte first: the byte order of every data file.
     */
    static short combineBytes(byte low, byte high) {
        // Masking keeps a negative low byte from setting the upper bits, and the high byte's sign
        // carries over: low 0xFE, high 0xFF gives -2.
        return (short) ((low & 0xff) | (high << 8));
    }
}
