/*
 * Holds one saved favorite address as five strings, id, address, pistadirfav, barrio and
 * nomdireccion, with a getter and setter for each and no validation.
 */
package com.calrador.taxiwebgpstaxctm;

public class direccionfavorita {
    private String idDirfav;
    private String direccionfavorita;
    private String pistadirfav;
    private String barrio;
    private String nomdireccion;

    /**
     * All parameters are Strings, so passing them in the wrong order still compiles but puts
     * values in the wrong fields; they are stored as given, nulls included.
     */
    public direccionfavorita (String idDirfav, String direccionfavorita, String pistadirfav, String barrio, String nomdireccion){
        this.idDirfav = idDirfav;
        this.direccionfavorita = direccionfavorita ;
        this.pistadirfav = pistadirfav;
        this.barrio = barrio;
        this.nomdireccion = nomdireccion;
    }

    public String getIdDirfav() {
        return idDirfav;
    }

    public void setIdDirfav(String idDirfav) {
        this.idDirfav = idDirfav;
    }

    public String getDireccionfavorita() {
        return direccionfavorita;
    }

    public void setDireccionfavorita(String direccionfavorita) {
        this.direccionfavorita = direccionfavorita;
    }

    public String getPistadirfav() {
        return pistadirfav;
    }

    public void setPistadirfav(String pistadirfav) {
        this.pistadirfav = pistadirfav;
    }

    public String getBarrio() {
        return barrio;
    }

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }

    public String getNomdireccion() {
        return nomdireccion;
    }

    /**
     * Sets nomdireccion.
     */
    public void setNomdireccion(String Nomdirecion) {
        this.nomdireccion = Nomdirecion;
    }
}
