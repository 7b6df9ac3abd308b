/*
 * Immutable user row as the services return it. Unlike UserDTO it keeps the password and the
 * isLDAP flag, carries no API key, and holds the role as an Integer id. WebAppTest compares that
 * id with RolService.getRolByName("ADMIN").getId(), and reads getEnabled from the rows
 * modifyStatus returns.
 */
package org.n52.sos.web.model.vo;

import java.util.Date;

public class UserVO {

    private Integer id;
    private String username;
    private String password;
    private String name;
    private String surname;
    private String organization;
    /**
     * A role id, not a name: compare it with RolVO.getId.
     */
    private Integer rol;
    private Date signUpDate;
    private Boolean enabled;
    /**
     * Boxed like enabled, so it can be null; the accessor is getIsLDAP, not isLDAP.
     */
    private Boolean isLDAP;

    public UserVO(Integer id, String username, String password, String name, String surname, String organization, Integer rol, Date signUpDate, Boolean enabled, Boolean isLDAP) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.name = name;
        this.surname = surname;
        this.organization = organization;
        this.rol = rol;
        this.signUpDate = signUpDate;
        this.enabled = enabled;
        this.isLDAP = isLDAP;
    }

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getOrganization() {
        return organization;
    }

    public Integer getRol() {
        return rol;
    }

    public Date getSignUpDate() {
        return signUpDate;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getIsLDAP() {
        return isLDAP;
    }
}
