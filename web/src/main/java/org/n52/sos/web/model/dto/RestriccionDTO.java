/*
 * Carries one restriction. Its id, interval, database code, error text, tolerance and type id come
 * in through the constructor, while the database display name and the full type object are added
 * afterwards with setBbddName and setRestriccionTipoDTO. There is no no-argument constructor, so
 * every instance starts from the six-argument one.
 */
package org.n52.sos.web.model.dto;

public class RestriccionDTO {

    private Integer id;
    private String  intervalo;
    private String  bbddCode;
    /**
     * The constructor does not set this field, so it stays null until setBbddName is called.
     */
    private String  bbddName;
    private String  error;
    private Integer tolerancia;
    /**
     * The constructor sets only the type id; restriccionTipoDTO below stays null until it is set
     * separately, and nothing here keeps the two consistent.
     */
    private Integer restriccionTipoId;
    private RestriccionTipoDTO restriccionTipoDTO;

    public RestriccionDTO(Integer id,
                          String intervalo,
                          String bbddCode,
                          String error,
                          Integer tolerancia,
                          Integer restriccionTipoId
    ){
        this.id = id;
        this.intervalo = intervalo;
        this.bbddCode = bbddCode;
        this.error = error;
        this.tolerancia = tolerancia;
        this.restriccionTipoId = restriccionTipoId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIntervalo() {
        return intervalo;
    }

    public void setIntervalo(String intervalo) {
        this.intervalo = intervalo;
    }

    public String getBbddCode() {
        return bbddCode;
    }

    public void setBbddCode(String bbddCode) {
        this.bbddCode = bbddCode;
    }

    public String getBbddName() {
        return bbddName;
    }

    public void setBbddName(String bbddName) {
        this.bbddName = bbddName;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Integer getTolerancia() {
        return tolerancia;
    }

    public void setTolerancia(Integer tolerancia) {
        this.tolerancia = tolerancia;
    }

    public Integer getRestriccionTipoId() {
        return restriccionTipoId;
    }

    public void setRestriccionTipoId(Integer restriccionTipoId) {
        this.restriccionTipoId = restriccionTipoId;
    }

    public RestriccionTipoDTO getRestriccionTipoDTO() {
        return restriccionTipoDTO;
    }

    public void setRestriccionTipoDTO(RestriccionTipoDTO restriccionTipoDTO) {
        this.restriccionTipoDTO = restriccionTipoDTO;
    }
}
