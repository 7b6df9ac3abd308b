/*
 * Plain data holder for one interval type: a numeric id, a type string and two descriptions. They
 * are set all at once by the four-argument constructor or one by one through the setters; the
 * no-argument constructor leaves every field null.
 */
package org.n52.sos.web.model.dto;

public class IntervaloMeteoDatosDTO {
    
    private Integer idTipoIntervalo;
    private String tipoIntervalo;
    private String descripcionGI;
    private String descripcionEs;
    
    public IntervaloMeteoDatosDTO(){}
    
    /**
     * Arguments are stored in the order given, without checks, so null values are kept as they
     * are.
     */
    public IntervaloMeteoDatosDTO(Integer idTipoIntervalo, String tipoIntervalo, String descripcionGI, String descripcionEs){
        this.idTipoIntervalo = idTipoIntervalo;
        this.tipoIntervalo = tipoIntervalo;
        this.descripcionGI = descripcionGI;
        this.descripcionEs = descripcionEs;
    }
    
    public Integer getIdTipoIntervalo() {
        return idTipoIntervalo;
    }

    public void setIdTipoIntervalo(Integer idTipoIntervalo) {
        this.idTipoIntervalo = idTipoIntervalo;
    }

    public String getTipoIntervalo() {
        return tipoIntervalo;
    }

    public void setTipoIntervalo(String tipoIntervalo) {
        this.tipoIntervalo = tipoIntervalo;
    }

    public String getDescripcionGI() {
        return descripcionGI;
    }

    public void setDescripcionGI(String descripcionGI) {
        this.descripcionGI = descripcionGI;
    }

    public String getDescripcionEs() {
        return descripcionEs;
    }

    public void setDescripcionEs(String descripcionEs) {
        this.descripcionEs = descripcionEs;
    }
}
