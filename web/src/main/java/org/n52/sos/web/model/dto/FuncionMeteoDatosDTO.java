/*
 * Mutable carrier for one function: an Integer id, a name and two descriptions. It has both a
 * no-argument constructor with setters and an all-fields constructor. WebAppTest expects
 * UtilsService.recuperarFuncionesMeteodatos to return four of these, the second with descripcionEs
 * Maximo.
 */
package org.n52.sos.web.model.dto;

public class FuncionMeteoDatosDTO {

    /**
     * Boxed, so an id that was never set stays null rather than 0.
     */
    private Integer idFuncion;
    private String funcion;
    private String descripcionGl;
    private String descripcionEs;

    public FuncionMeteoDatosDTO() {
    }

    public FuncionMeteoDatosDTO(Integer idFuncion, String funcion, String descripcionGl, String descripcionEs) {
        this.idFuncion = idFuncion;
        this.funcion = funcion;
        this.descripcionGl = descripcionGl;
        this.descripcionEs = descripcionEs;
    }

    public Integer getIdFuncion() {
        return idFuncion;
    }

    public void setIdFuncion(Integer idFuncion) {
        this.idFuncion = idFuncion;
    }

    public String getFuncion() {
        return funcion;
    }

    public void setFuncion(String funcion) {
        this.funcion = funcion;
    }

    public String getDescripcionGl() {
        return descripcionGl;
    }

    public void setDescripcionGl(String descripcionGl) {
        this.descripcionGl = descripcionGl;
    }

    public String getDescripcionEs() {
        return descripcionEs;
    }

    public void setDescripcionEs(String descripcionEs) {
        this.descripcionEs = descripcionEs;
    }
}
