/*
 * Checks CipherUtils round trips and failures. Generated keys are 32 lowercase hex characters and
 * differ from call to call. Encrypting the same text twice with one key gives different outputs
 * that both decrypt back. A key file behaves exactly like the key text it holds. Malformed keys,
 * foreign ciphertext and a missing key file raise the expected exceptions.
 */
package es.zentetec.amtega.transversal.cipher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zentetec.amtega.transversal.cipher.exception.CipherException;
import es.zentetec.amtega.transversal.cipher.exception.InvalidKeyFileException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CipherUtilsTest {

    @Test
    void generatedKeyEncryptsAndDecrypts() {
        String key = CipherUtils.generateKey();
        assertTrue(key.matches("[0-9a-f]{32}"), key);
        assertNotEquals(key, CipherUtils.generateKey());

        String encrypted = CipherUtils.encrypt("Texto de prueba", key);
        assertNotEquals("Texto de prueba", encrypted);
        // Two encryptions of one text under one key must differ, so the output cannot be a
        // deterministic function of text and key.
        assertNotEquals(encrypted, CipherUtils.encrypt("Texto de prueba", key));
        assertTrue(CipherUtils.createCipher(key).isEncrypted(encrypted));
        assertFalse(CipherUtils.createCipher(key).isEncrypted("texto plano"));
        assertEquals("Texto de prueba", CipherUtils.decrypt(encrypted, key));
    }

    @Test
    void keyFileGivesTheSameCipherAsItsKey(@TempDir Path dir) throws Exception {
        String key = CipherUtils.generateKey();
        File keyFile = dir.resolve("app.semilla").toFile();
        // The key is split over two lines with a trailing space, CRLF and a final newline, yet the
        // file must give the same cipher as the bare key. Whitespace and line breaks therefore do
        // not count as key content.
        Files.writeString(keyFile.toPath(), key.substring(0, 16) + " \r\n" + key.substring(16) + "\n");

        assertEquals("hola", CipherUtils.decrypt(CipherUtils.encrypt("hola", keyFile), key));
        assertEquals("hola", CipherUtils.decrypt(CipherUtils.encrypt("hola", key), keyFile));
    }

    @Test
    void badKeysAreRejected(@TempDir Path dir) {
        assertThrows(CipherException.class, () -> CipherUtils.createCipher("abc"));
        assertThrows(CipherException.class, () -> CipherUtils.createCipher((String) null));
        // A 16-character hex key is rejected just like "abc" and null.
        assertThrows(CipherException.class, () -> CipherUtils.encrypt("hola", "0123456789abcdef"));
        assertThrows(CipherException.class,
                () -> CipherUtils.decrypt("00ff", CipherUtils.generateKey()));
        assertThrows(InvalidKeyFileException.class,
                () -> CipherUtils.createCipher(dir.resolve("no-existe.semilla").toFile()));
    }
}
