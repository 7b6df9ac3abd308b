/*
 * Id, name and order of one restriction type. WebAppTest expects them listed as Rango, Salto,
 * Persistencia, yet finds Rango under id 2.
 */
package org.n52.sos.web.model.dto;

public class RestriccionTipoDTO {

    private Integer id;
    private String nome;
    /**
     * Ordering position, kept apart from id.
     */
    private Integer orden;

    public RestriccionTipoDTO() {
    }

    public RestriccionTipoDTO(Integer id, String nome, Integer orden) {
        this.id = id;
        this.nome = nome;
        this.orden = orden;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }
}
