/*
 * Converts between byte arrays and lowercase hex text held as default-charset bytes, two
 * characters per byte. decode parses successive character pairs in base 16. encode writes each
 * byte's unsigned value, padded to two digits.
 */
package es.zentetec.amtega.transversal.cipher.engine;

import java.io.ByteArrayOutputStream;

/**
 * Codifica en Hex.
 */
final class Hex {

    private static final String ZERO = "0"; //$NON-NLS-1$
    private static final int HEX_CHAR_SIZE = 2;
    private static final int HEX_RADIX = 16;

    private Hex() {

    }

    /**
     * Decodifica desde Hex.
     *
     * @param entrada
     *            Entrada a decodificar.
     * @return Entrada decodificada.
     */
    public static byte[] decode(final byte[] entrada) {

        int index = 0;
        String in = new String(entrada);

        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        while (index < in.length()) {

            // Odd-length input makes the last pair run past the end and throws
            // StringIndexOutOfBoundsException. A non-hex pair throws NumberFormatException from
            // parseInt. Empty input yields an empty array.
            String aux = in.substring(index, index + HEX_CHAR_SIZE);

            index += HEX_CHAR_SIZE;

            int b = Integer.parseInt(aux, HEX_RADIX);

            // Only the low 8 bits are kept, so "ff" (255) becomes the byte -1.
            buf.write(b);

        }

        return buf.toByteArray();

    }

    /**
     * Codifica en Hex.
     *
     * @param buf
     *            Entrada a codificar.
     * @return Entrada codificada.
     */
    public static byte[] encode(final byte[] buf) {

        StringBuilder builder = new StringBuilder(buf.length * HEX_CHAR_SIZE);
        for (int i = 0; i < buf.length; i++) {
            // Values below 16 get a leading zero. Byte 0x0A gives "0" then "a", so "0a"; byte -1
            // masks to 255 and gives "ff".
            if ((buf[i] & 0xff) < HEX_RADIX) {
                builder.append(ZERO);
            }
            builder.append(Long.toString(buf[i] & 0xff, HEX_RADIX));
        }

        return builder.toString().getBytes();

    }

}
