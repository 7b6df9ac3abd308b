package org.n52.sos.web.model.helpers;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.web.model.services.UserService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthenticationUtils {

    private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

    /////////////////////////////////////////////////////////////////////////////
    // ATRIBUTES
    /////////////////////////////////////////////////////////////////////////////
    @Autowired
    private UserService userService;
	
	/**
	* Calculate the SHA-256 hash (hex encoded) of the salt followed by the password.
	* @param password: user password to hash.
	* @param salt: salt prepended to the password.
	*/
	public String getEncryptedPassword(String password, String salt) throws Exception {
		try {
			String fullPass = salt + password;
			MessageDigest digest;
			digest = MessageDigest.getInstance("SHA-256");
			byte[] encodedHash = digest.digest(fullPass.getBytes(StandardCharsets.UTF_8)); 
				    
			StringBuilder sb = new StringBuilder(); 
			for (int i = 0; i < encodedHash.length; i++) { 
				sb.append(String.format("%02x", encodedHash[i])); 
			}
			String hashed = sb.toString(); 
			return hashed;           
		} catch (NoSuchAlgorithmException e) {
			LOGGER.catching(e);
			throw new Exception(e);
		} 
	}

    public String encriptPassword(String salt, String password) throws Exception {
        MessageDigest digest;
        try {
            String newPass = salt + password;
            digest = null;
            digest = MessageDigest.getInstance("SHA-256");
            byte[] encodedHash = digest.digest(newPass.getBytes(StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < encodedHash.length; i++) {
                sb.append(String.format("%02x", encodedHash[i]));
            }

            String hashedPassword = sb.toString();
            return hashedPassword;
        } catch (NoSuchAlgorithmException e) {
            LOGGER.catching(e);
            throw new Exception(e);
        }
    }
	
	/**
	 * Generate a random salt, to use in the password codification.
	 * @return the generated salt.
	 */
	public String generateSalt() {
		String caracteres = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		String salt = "";
		Random rnd = new SecureRandom();
		for (int i = 0; i < 10; i++) {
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

            JWSSigner signer = new MACSigner(Constants.LONG_PHRASE);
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
            if (!signedJWT.verify(new MACVerifier(Constants.LONG_PHRASE))) {
                return null;
            }

            // Retrieve the JWT claims...
            JWTClaimsSet claimsSet = signedJWT.getJWTClaimsSet();

            Integer userId = Integer.parseInt(claimsSet.getClaim("user").toString());

            return userId;

        } catch (Exception e){
            LOGGER.catching(e);
        }

        return null;
    }

}
