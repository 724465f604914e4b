// Stand-in for a webcam: a webcam-capture driver with one device whose frames are the picture in
// an image file (stubs/data/camera.jpg, or the file the caller names), drawn at the VGA size the
// program asks for. webcam-capture picks its driver only in code, so a test or a try engages it
// in the program's JVM with Webcam.setDriver(new CameraDeArquivo()) before the camera button.
package stub.webcam;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import com.github.sarxos.webcam.WebcamDevice;
import com.github.sarxos.webcam.WebcamDriver;
import com.github.sarxos.webcam.WebcamException;
import com.github.sarxos.webcam.WebcamResolution;

public class CameraDeArquivo implements WebcamDriver {

	public static final String NOME = "Câmera de arquivo";

	private final Dispositivo dispositivo;

	public CameraDeArquivo() {
		this("stubs/data/camera.jpg");
	}

	public CameraDeArquivo(String arquivo) {
		dispositivo = new Dispositivo(new File(arquivo));
	}

	@Override
	public List<WebcamDevice> getDevices() {
		return Collections.<WebcamDevice>singletonList(dispositivo);
	}

	@Override
	public boolean isThreadSafe() {
		return true;
	}

	/** A câmera: aberta, dá um quadro por período, como uma câmera de 30 quadros por segundo. */
	private static class Dispositivo implements WebcamDevice {

		private static final long PERIODO_MS = 33;

		private final File arquivo;
		private Dimension resolucao = WebcamResolution.VGA.getSize();
		private volatile BufferedImage quadro;

		Dispositivo(File arquivo) {
			this.arquivo = arquivo;
		}

		@Override
		public String getName() {
			return NOME;
		}

		@Override
		public Dimension[] getResolutions() {
			return new Dimension[] { WebcamResolution.VGA.getSize() };
		}

		@Override
		public Dimension getResolution() {
			return resolucao;
		}

		@Override
		public void setResolution(Dimension resolucao) {
			this.resolucao = resolucao;
		}

		@Override
		public synchronized void open() {
			try {
				BufferedImage imagem = ImageIO.read(arquivo);
				if (imagem == null) {
					throw new WebcamException("Formato de imagem desconhecido: " + arquivo);
				}
				// The file is read only here, so a change to it shows after the next open, and the
				// picture is stretched to the size without keeping its aspect ratio.
				quadro = redimensiona(imagem, resolucao);
			} catch (IOException e) {
				throw new WebcamException(e);
			}
		}

		@Override
		public BufferedImage getImage() {
			BufferedImage atual = quadro;
			if (atual == null) {
				return null;
			}
			try {
				Thread.sleep(PERIODO_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
			// cada quadro é uma imagem nova, como os de uma câmera
			return redimensiona(atual, resolucao);
		}

		@Override
		public synchronized void close() {
			quadro = null;
		}

		@Override
		public void dispose() {
			close();
		}

		@Override
		public boolean isOpen() {
			return quadro != null;
		}

		private static BufferedImage redimensiona(BufferedImage imagem, Dimension tamanho) {
			BufferedImage saida = new BufferedImage(tamanho.width, tamanho.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = saida.createGraphics();
			g.drawImage(imagem, 0, 0, tamanho.width, tamanho.height, null);
			g.dispose();
			return saida;
		}
	}
}
