/*
 * Maps a user's single stored role to Spring Security authorities. The role is looked up through
 * UserService, matched against Constants.ROLE_USER or ROLE_ADMIN, and turned into an upper-cased
 * authority with a "ROLE_" prefix.
 */
package org.n52.sos.web.authorization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.n52.sos.web.model.helpers.Constants;
import org.n52.sos.web.model.services.UserService;
import org.n52.sos.web.model.vo.RolVO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

public class AuthorizationServiceImpl implements AuthorizationService {

    @Autowired
    private UserService userService;
    
    /**
     * Get the authorities related to the user with the id indicated.
     * @param userId: User id.
     * @return List<SimpleGrantedAuthority>: List of the authorities of the user.
     */
    @Override
    public List<SimpleGrantedAuthority> getAuthorities(Integer userId) {
        List<SimpleGrantedAuthority> authorities = new ArrayList<SimpleGrantedAuthority>();
        
        RolVO rolVO = userService.getRolByUserId(userId);
        
        Set<String> roles = Collections.emptySet();
        
        // When no role is found the result is null, not an empty list, so callers must check for
        // null.
        if ( rolVO == null ){
            return null;
        }

        // A role name that matches neither constant leaves roles empty, and the method returns an
        // empty list.
        if ( rolVO.getName().equals(Constants.ROLE_USER) ){
            roles = Collections.singleton(Constants.ROLE_USER);            
        } else if ( rolVO.getName().equals(Constants.ROLE_ADMIN) ){
            roles = Collections.singleton(Constants.ROLE_ADMIN);    
        }
        
        for (String role : roles) {
            // Example: "USER" becomes "ROLE_USER"; upper-casing changes the result only if a
            // constant holds lower-case letters.
            String value =  "ROLE_" + role;
			value = value.toUpperCase();
            authorities.add(new SimpleGrantedAuthority(value));
        }
        
        return authorities;
    }
}
