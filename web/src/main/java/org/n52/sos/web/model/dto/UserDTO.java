/*
 * Mutable user view for listings, filled by UserService.findAll. Unlike UserVO it holds the role
 * as its name and carries the user's API key, but it has no password or LDAP flag. It has a
 * no-argument constructor with setters and an all-fields constructor.
 */
package org.n52.sos.web.model.dto;

import java.util.Date;

public class UserDTO {

    private Integer id;
    private String username;
    private String name;
    private String surname;
    private String organization;
    /**
     * The key text itself; WebAppTest expects it to equal ApiKeyVO.getValue for the same user.
     */
    private String apikey;
    /**
     * A role name such as ADMIN, whereas UserVO keeps the numeric role id.
     */
    private String rol;
    private Date signUpDate;
    /**
     * Boxed, so a null here means unset and is neither true nor false.
     */
    private Boolean enabled;

    public UserDTO() {
    }

    /**
     * Several neighbouring parameters are Strings, so arguments passed in the wrong order still
     * compile and land in the wrong fields.
     */
    public UserDTO(Integer id, String username, String name, String surname, String organization, String apikey, String rol, Date signUpDate, Boolean enabled) {
        this.id = id;
        this.username = username;
        this.name = name;
        this.surname = surname;
        this.organization = organization;
        this.apikey = apikey;
        this.rol = rol;
        this.signUpDate = signUpDate;
        this.enabled = enabled;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public String getRol() {
        return rol;
    }

    public void setRol(String rol) {
        this.rol = rol;
    }

    public Date getSignUpDate() {
        return signUpDate;
    }

    public void setSignUpDate(Date signUpDate) {
        this.signUpDate = signUpDate;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
