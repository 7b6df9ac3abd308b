/*
 * Name and order of one interval configuration entry. UtilsService returns these in maps that
 * WebAppTest reads by name for meteodatos ("Horario" has orden 2) and by a number string for
 * plataformas.
 */
package org.n52.sos.web.model.dto;

public class IntervaloConfigElementDTO {

    private String nombre;
    private Integer orden;

    public IntervaloConfigElementDTO() {
    }

    public IntervaloConfigElementDTO(String nombre, Integer orden) {
        this.nombre = nombre;
        this.orden = orden;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }
}
