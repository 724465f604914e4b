package com.calnotia.desktop.to;

/**
 * A postural deviation of one view and whether it was marked.
 */
public class PosturalTO {

	private String desvio;
	/**
	 * A Boolean, so null is possible besides true and false.
	 */
	private Boolean marcado;

	public PosturalTO(String desvio, Boolean marcado) {
		this.desvio = desvio;
		this.marcado = marcado;
	}

	public String getDesvio() {
		return desvio;
	}

	public Boolean getMarcado() {
		return marcado;
	}
}
