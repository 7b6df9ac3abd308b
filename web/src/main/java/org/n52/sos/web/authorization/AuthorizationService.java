package org.n52.sos.web.authorization;

import java.util.List;

import org.springframework.security.core.authority.SimpleGrantedAuthority;

public interface AuthorizationService {

    /**
     * Get the authorities related to the user with the id indicated.
     * @param id: User id.
     * @return List<SimpleGrantedAuthority>: List of the authorities of the user.
     */
    public List<SimpleGrantedAuthority> getAuthorities(Integer id);
}
