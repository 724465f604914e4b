// Stand-in for an ANT+ weight scale (device type 119) in range of the replacement ANT+ USB stick
// (org.cowboycoders.ant stand-ins). Its values come from the properties file named by the system
// property ant.balanca, with the keys of the map WeightScale fills: peso (kg), porcentagemGordura,
// porcentagemAgua (%), massaMuscular, massaOssea (kg), taxaGorduraVisceral, taxaFisica,
// idadeMetabolica. A missing key leaves out the page that carries it.
package stub.ant;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * Once the channel opens, sends page 1 asking for a user profile until a page 58 (0x3A) arrives,
 * then page 1 with the profile selected and the weight (hundredths of kg), the body-composition
 * pages 241 (0xA2 fat/water %, 0xA3 muscle mass/physique rating, 0xA9 bone mass/visceral fat,
 * 0xD4 metabolic age) and page 0, each twice, one page per channel period.
 */
public class BalancaAnt {

	public static final String PROPRIEDADE = "ant.balanca";
	public static final int TIPO_DISPOSITIVO = 119;

	private static final int SEM_PERFIL = 0xFFFF;
	private static final int CALCULANDO = 0xFFFE;

	private final Properties valores = new Properties();
	private volatile int perfil = SEM_PERFIL;
	private Thread envio;

	public BalancaAnt(String arquivo) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(arquivo), StandardCharsets.UTF_8)) {
			valores.load(reader);
		}
	}

	public synchronized void iniciar(int periodo, Consumer<byte[]> saida) {
		parar();
		final long intervalo = periodo * 1000L / 32768;
		envio = new Thread(() -> enviar(saida, intervalo), "balanca-ant");
		envio.setDaemon(true);
		envio.start();
	}

	public synchronized void parar() {
		if (envio != null) {
			envio.interrupt();
			envio = null;
		}
	}

	/** A page sent to the scale: page 58 carries the user profile, whose id it takes. */
	public void receber(int[] dados) {
		if (dados[0] == 0x3A) {
			perfil = dados[1] | (dados[2] << 8);
		}
	}

	private void enviar(Consumer<byte[]> saida, long intervalo) {
		try {
			// capabilities: bit 0 profile selected, bit 1 profile exchange supported
			while (perfil == SEM_PERFIL) {
				saida.accept(pagina(1, perfil, 0x02, CALCULANDO));
				Thread.sleep(intervalo);
			}
			List<byte[]> paginas = new ArrayList<>();
			paginas.add(pagina(1, perfil, 0x03, CALCULANDO));
			if (valores.containsKey("peso")) {
				paginas.add(pagina(1, perfil, 0x03, valor("peso", 100)));
			}
			composicao(paginas, 0xA2, "porcentagemGordura", 100, "porcentagemAgua", 100);
			composicao(paginas, 0xA3, "massaMuscular", 1000, "taxaFisica", 1);
			composicao(paginas, 0xA9, "massaOssea", 1000, "taxaGorduraVisceral", 1000);
			composicao(paginas, 0xD4, null, 0, "idadeMetabolica", 1);
			paginas.add(new byte[] {0, -1, -1, -1, -1, -1, -1, -1});
			for (byte[] pagina : paginas) {
				for (int i = 0; i < 2; i++) {
					saida.accept(pagina);
					Thread.sleep(intervalo);
				}
			}
		} catch (InterruptedException e) {
			// canal fechado
		}
	}

	/** Page 241: byte 1 an indicator (255 = empty), byte 2 the id, values at bytes 3-4 and 6-7. */
	private void composicao(List<byte[]> paginas, int id, String chave1, int escala1, String chave2, int escala2) {
		if ((chave1 != null && !valores.containsKey(chave1)) || !valores.containsKey(chave2)) {
			return;
		}
		int valor1 = chave1 != null ? valor(chave1, escala1) : 0xFFFF;
		int valor2 = valor(chave2, escala2);
		paginas.add(new byte[] {(byte) 241, 0, (byte) id, (byte) valor1, (byte) (valor1 >> 8), -1, (byte) valor2,
				(byte) (valor2 >> 8)});
	}

	/** Page with a 16-bit field at bytes 1-2, one byte at 3, and a 16-bit value at bytes 6-7, LSB first. */
	private static byte[] pagina(int numero, int campo, int byte3, int valor) {
		return new byte[] {(byte) numero, (byte) campo, (byte) (campo >> 8), (byte) byte3, -1, -1, (byte) valor,
				(byte) (valor >> 8)};
	}

	private int valor(String chave, int escala) {
		return (int) Math.round(Double.parseDouble(valores.getProperty(chave).trim()) * escala) & 0xFFFF;
	}
}
