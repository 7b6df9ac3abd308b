/*
 * Immutable API key row: its id, the key text, and in usuario the id of the user that WebAppTest
 * looks it up by.
 */
package org.n52.sos.web.model.vo;

public class ApiKeyVO {

    private Integer id;
    private String value;
    private Integer usuario;

    public ApiKeyVO(Integer id, String value, Integer usuario) {
        this.id = id;
        this.value = value;
        this.usuario = usuario;
    }

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public Integer getUsuario() {
        return usuario;
    }
}
