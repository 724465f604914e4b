// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): the USB
// stick. There is no stick here; the stand-in scale stub.ant.BalancaAnt plays the scale in range.
// Without the system property ant.balanca (a properties file with the scale's values) it behaves
// as no stick plugged in.
package org.cowboycoders.ant.interfaces;

import stub.ant.BalancaAnt;

public class AntTransceiver {

	private final BalancaAnt balanca;

	public AntTransceiver(AntDeviceId deviceId, int usbNumber) throws AntCommunicationException {
		String arquivo = System.getProperty(BalancaAnt.PROPRIEDADE);
		if (arquivo == null) {
			throw new AntCommunicationException("Nenhum conector " + deviceId + " encontrado (propriedade "
					+ BalancaAnt.PROPRIEDADE + " não informada).");
		}
		try {
			balanca = new BalancaAnt(arquivo);
		} catch (java.io.IOException e) {
			throw new AntCommunicationException("Não foi possível ler " + arquivo, e);
		}
	}

	public BalancaAnt getBalanca() {
		return balanca;
	}
}
