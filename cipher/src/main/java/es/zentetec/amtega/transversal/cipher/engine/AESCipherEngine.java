/*
 * Encrypts and decrypts UTF-8 text with AES under a hex key set by init, and generates fresh hex
 * keys. init must run before encrypt, decrypt or isEncrypted, because createCipher reads the key
 * field. encrypt emits hex of a random 12-byte IV followed by the GCM ciphertext and tag. decrypt
 * first reads that layout; if GCM rejects it, decrypt runs the whole buffer through plain "AES"
 * with no IV. Failures are logged and rethrown as CipherException, or as InvalidKeyException for
 * key generation.
 */
package es.zentetec.amtega.transversal.cipher.engine;

import es.zentetec.amtega.transversal.cipher.CipherEngine;
import es.zentetec.amtega.transversal.cipher.CipherKeyGenerator;
import es.zentetec.amtega.transversal.cipher.exception.CipherException;
import es.zentetec.amtega.transversal.cipher.exception.InvalidKeyException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación de CipherEngine/CipherKeyGenerator utilizando
 * el algoritmo AES para cifrado y generar la clave.
 */
final class AESCipherEngine implements CipherEngine, CipherKeyGenerator {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(AESCipherEngine.class);

    private static final String AES = "AES";
    private static final int DEFAULT_KEY_SIZE = 128;
    private static final String AES_GCM = "AES/GCM/NoPadding";
    private static final int IV_SIZE = 12;
    private static final int TAG_SIZE = 128;
    /**
     * One generator is shared by every instance, so each encrypt call draws a new IV.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Stays null until init runs; a cipher built before then fails inside the try blocks and is
     * wrapped as CipherException.
     */
    private SecretKeySpec key;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(final String key) {

        // The key must be an even-length hex string. For example, 32 characters decode to 16
        // bytes, giving AES-128. Bad hex throws straight from Hex.decode and is not wrapped.
        this.key = new SecretKeySpec(Hex.decode(key.getBytes()), AES);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encrypt(final String text) {

        try {

            // Cada texto se cifra con un vector de inicialización aleatorio, que precede al
            // texto cifrado
            byte[] iv = new byte[IV_SIZE];
            RANDOM.nextBytes(iv);
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, iv);
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf sizes the result and keeps the IV at the front; arraycopy then fills the
            // rest. A 5-byte text yields 21 encrypted bytes (5 plus a 16-byte tag), 33 bytes in
            // all, or 66 hex characters.
            byte[] result = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);

            return new String(Hex.encode(result));

        } catch (Exception e) {
            LOGGER.error("Error encriptando texto", e);
            throw new CipherException("Error encriptando texto", e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String decrypt(final String encodedText) {

        try {

            byte[] data = Hex.decode(encodedText.getBytes());
            byte[] decrypted;
            try {
                // The first 12 bytes are taken as the IV. Input shorter than that gives a negative
                // length, which throws IllegalArgumentException. A tag mismatch throws a
                // GeneralSecurityException. Both cases reach the fallback below.
                Cipher cipher = createCipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_SIZE));
                decrypted = cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
            } catch (GeneralSecurityException | IllegalArgumentException | ProviderException e) {
                // Texto cifrado con el formato anterior, sin vector de inicialización
                decrypted = createCipher(Cipher.DECRYPT_MODE, null).doFinal(data);
            }

            return new String(decrypted, StandardCharsets.UTF_8);

        } catch (Exception e) {
            LOGGER.error("Error desencriptando texto", e);
            throw new CipherException("Error desencriptando texto", e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String generateKey() {

        try {

            KeyGenerator kgen = KeyGenerator.getInstance(AES);
            // 128 bits gives 16 raw bytes, or 32 hex characters, which init accepts.
            kgen.init(DEFAULT_KEY_SIZE);
            SecretKey skey = kgen.generateKey();
            byte[] rawKey = skey.getEncoded();
            byte[] encodedKey = Hex.encode(rawKey);

            return new String(encodedKey);

        } catch (Exception e) {
            LOGGER.error("Error generando clave", e);
            throw new InvalidKeyException("Error generando clave", e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEncrypted(final String text) {
        try {
            // Any exception from decoding or decrypting yields false. decrypt still logs its own
            // error before rethrowing.
            Hex.decode(text.getBytes());
            decrypt(text);
            return true;
        } catch (Exception e) {
            LOGGER.debug("Propiedad no encriptada", e);
            return false;
        }

    }

    private Cipher createCipher(final int cipherMode, final byte[] iv) throws GeneralSecurityException,
            UnsupportedEncodingException {

        // A null IV selects the no-parameter "AES" transformation. Otherwise GCM is set up with a
        // 128-bit tag.
        Cipher cipher = Cipher.getInstance(iv == null ? AES : AES_GCM);
        if (iv == null) {
            cipher.init(cipherMode, key);
        } else {
            cipher.init(cipherMode, key, new GCMParameterSpec(TAG_SIZE, iv));
        }

        return cipher;

    }

}
