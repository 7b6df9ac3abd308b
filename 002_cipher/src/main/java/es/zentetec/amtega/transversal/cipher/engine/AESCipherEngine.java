package es.zentetec.amtega.transversal.cipher.engine;

import es.zentetec.amtega.transversal.cipher.CipherEngine;
import es.zentetec.amtega.transversal.cipher.CipherKeyGenerator;
import es.zentetec.amtega.transversal.cipher.exception.CipherException;
import es.zentetec.amtega.transversal.cipher.exception.InvalidKeyException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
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

    private SecretKeySpec key;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(final String key) {

        this.key = new SecretKeySpec(Hex.decode(key.getBytes()), AES);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encrypt(final String text) {

        try {

            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            byte[] encrypted = cipher.doFinal(text.getBytes());

            return new String(Hex.encode(encrypted));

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

            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            byte[] decrypted = cipher.doFinal(Hex.decode(encodedText.getBytes()));

            return new String(decrypted);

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
            Hex.decode(text.getBytes());
            return true;
        } catch (Exception e) {
            LOGGER.debug("Propiedad no encriptada", e);
            return false;
        }

    }

    private Cipher createCipher(final int cipherMode) throws GeneralSecurityException,
            UnsupportedEncodingException {

        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(cipherMode, key);

        return cipher;

    }

}
