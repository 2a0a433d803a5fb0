/*
 * Holds one service record as eight plain strings: an id, an address, buscarS, a plate, a user, a
 * date, pista and an availability value. The constructor fills them all and each has a getter and
 * setter, with no parsing or checks.
 */
package com.calrador.taxiwebgpstaxctm;

public class servicios {
    private String idServCW;
    private String direccion;
    private String buscarS;
    private String placa;
    private String usuario;
	private String fecha;
	private String pista;
    private String disponibilidad;

    /**
     * Arguments are assigned in declaration order; since all eight are Strings, a swapped pair
     * such as placa and usuario compiles and goes unnoticed.
     */
    public servicios(String idServCW,String direccion, String buscarS,String placa, String usuario, String fecha,String pista,String disponibilidad){
        this.idServCW = idServCW;
        this.direccion=direccion;
        this.buscarS=buscarS;
        this.placa=placa;
        this.usuario=usuario;
		this.fecha=fecha;
		this.pista=pista;
		this.disponibilidad=disponibilidad;
    }

    public String getIdServCW() {
        return idServCW;
    }

    public void setIdServCW(String idServCW) {
        this.idServCW = idServCW;
    }
    public String getDireccion() {
        return direccion;
    }
    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }
    public String getBuscarS() {
        return buscarS;
    }
    public void setBuscarS(String buscarS) {
        this.buscarS = buscarS;
    }
	public String getPlaca() {
        return placa;
    }
    public void setPlaca(String placa) {
        this.placa = placa;
    }
	public String getUsuario() {
        return usuario;
    }
    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
	/**
	 * The date is returned exactly as stored, as text, with no parsing or formatting.
	 */
	public String getFecha() {
        return fecha;
    }
    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
    public String getPista() {
        return pista;
    }
    public void setPista(String pista) {
        this.pista = pista;
    }
    /**
     * Availability is kept as a string, so callers compare it as text.
     */
    public String getDisponibilidad() {
        return disponibilidad;
    }
    public void setDisponibilidad(String disponibilidad) {
        this.disponibilidad = disponibilidad;
    }
}
