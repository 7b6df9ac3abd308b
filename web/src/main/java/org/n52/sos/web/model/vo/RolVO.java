/*
 * Immutable role id and name. WebAppTest finds "ADMIN" by name but not "admin".
 */
package org.n52.sos.web.model.vo;

public class RolVO {

    private Integer id;
    private String name;

    public RolVO(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
