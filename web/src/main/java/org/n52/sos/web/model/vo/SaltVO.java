/*
 * Immutable row that pairs a salt with the id of its user, held in usuario. It has no setters, so
 * a new salt means a new instance.
 */
package org.n52.sos.web.model.vo;

public class SaltVO {

    private Integer id;
    private String salt;
    private Integer usuario;

    public SaltVO(Integer id, String salt, Integer usuario) {
        this.id = id;
        this.salt = salt;
        this.usuario = usuario;
    }

    public Integer getId() {
        return id;
    }

    public String getSalt() {
        return salt;
    }

    public Integer getUsuario() {
        return usuario;
    }
}
