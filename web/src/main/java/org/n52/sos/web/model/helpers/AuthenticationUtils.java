package org.n52.sos.web.model.helpers;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import es.zentetec.amtega.transversal.configuration.Configuration;

import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.web.model.services.UserService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthenticationUtils {

    private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

    // Las sales de SALT_LENGTH caracteres derivan la contraseña con PBKDF2; las anteriores, de 10,
    // con un solo SHA-256
    private static final int SALT_LENGTH = 16;
    private static final int PBKDF2_ITERATIONS = 600000;
    private static final int PBKDF2_KEY_LENGTH = 256;

    /////////////////////////////////////////////////////////////////////////////
    // ATRIBUTES
    /////////////////////////////////////////////////////////////////////////////
    @Autowired
    private UserService userService;
	
	/**
	* Calculate the PBKDF2 hash (hex encoded) of the password with a salt of SALT_LENGTH characters,
	* or the SHA-256 hash of the salt followed by the password with an older salt.
	* @param password: user password to hash.
	* @param salt: salt prepended to the password.
	*/
	public String getEncryptedPassword(String password, String salt) throws Exception {
		try {
			if (salt.length() == SALT_LENGTH) {
				return hashPbkdf2(password, salt);
			}
			String fullPass = salt + password;
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] encodedHash = digest.digest(fullPass.getBytes(StandardCharsets.UTF_8)); 
				    
			StringBuilder sb = new StringBuilder(); 
			for (int i = 0; i < encodedHash.length; i++) { 
				sb.append(String.format("%02x", encodedHash[i])); 
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LOGGER.catching(e);
			throw new Exception(e);
		} 
	}

    public String encriptPassword(String salt, String password) throws Exception {
        MessageDigest digest;
        try {
            if (salt.length() == SALT_LENGTH) {
                return hashPbkdf2(password, salt);
            }
            String newPass = salt + password;
            digest = MessageDigest.getInstance("SHA-256");
            byte[] encodedHash = digest.digest(newPass.getBytes(StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < encodedHash.length; i++) {
                sb.append(String.format("%02x", encodedHash[i]));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LOGGER.catching(e);
            throw new Exception(e);
        }
    }
	
	/**
	 * PBKDF2 (HMAC SHA-256) of the password with the salt, hex encoded.
	 */
	private String hashPbkdf2(String password, String salt) throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		byte[] encodedHash = factory.generateSecret(new PBEKeySpec(password.toCharArray(),
				salt.getBytes(StandardCharsets.UTF_8), PBKDF2_ITERATIONS, PBKDF2_KEY_LENGTH)).getEncoded();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < encodedHash.length; i++) {
			sb.append(String.format("%02x", encodedHash[i]));
		}
		return sb.toString();
	}

	/**
	 * Reads the secret that signs the API keys from the meteodatos configuration.
	 */
	private String getLongPhrase() {
		return Configuration.build("metsos", "meteodatos/config.properties").getProperty(Constants.LONG_PHRASE_PROPERTY);
	}
	
	/**
	 * Generate a random salt, to use in the password codification.
	 * @return the generated salt.
	 */
	public String generateSalt() {
		String caracteres = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		String salt = "";
		Random rnd = new SecureRandom();
		for (int i = 0; i < SALT_LENGTH; i++) {
			salt = salt + caracteres.charAt(rnd.nextInt(caracteres.length()));
		}
		return salt;
	}

    public String generateApiKey(Integer userId){
        String apiKey = null;

        try {
            JWTClaimsSet claimsSet = new JWTClaimsSet.Builder()
                    .claim("user", userId)
                    .build();

            JWSSigner signer = new MACSigner(getLongPhrase());
            SignedJWT signedJWT = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claimsSet);
            signedJWT.sign(signer);
            apiKey = signedJWT.serialize();
        } catch (Exception e){
            LOGGER.catching(e);
        }
        return apiKey;
    }



    public Integer validateApikey(String apikey){

        try {

            SignedJWT signedJWT = SignedJWT.parse(apikey);

            // Reject keys not signed with the application secret
            if (!signedJWT.verify(new MACVerifier(getLongPhrase()))) {
                return null;
            }

            // Retrieve the JWT claims...
            JWTClaimsSet claimsSet = signedJWT.getJWTClaimsSet();

            return Integer.parseInt(claimsSet.getClaim("user").toString());

        } catch (Exception e){
            LOGGER.catching(e);
        }

        return null;
    }

}
