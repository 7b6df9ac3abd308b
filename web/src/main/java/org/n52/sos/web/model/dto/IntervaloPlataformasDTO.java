/*
 * Plain pair of an interval id and its description, filled through the two-argument constructor or
 * the setters; the empty constructor leaves both null.
 */
package org.n52.sos.web.model.dto;

public class IntervaloPlataformasDTO {

    private Integer idIntervalo;
    private String descripcion;

    public IntervaloPlataformasDTO() {
    }

    public IntervaloPlataformasDTO(Integer idIntervalo, String descripcion){
        this.idIntervalo = idIntervalo;
        this.descripcion = descripcion;
    }

    public Integer getIdIntervalo() {
        return idIntervalo;
    }

    public void setIdIntervalo(Integer idIntervalo) {
        this.idIntervalo = idIntervalo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    
}
