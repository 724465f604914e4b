package com.calnotia.desktop.model.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Image helpers: Base64 text, JPEG shrinking and the colour palettes used by charts and by the
 * exercise list.
 */
public class ImageUtils {

	/**
	 * Series colours for the PDF charts, read with Color.decode, so each entry is "#RRGGBB".
	 */
	public static final String[] CHART_PALLETE = new String[] { "#4E79A7", "#F28E2B", "#E15759", "#76B7B2",
			"#59A14F", "#EDC948", "#B07AA1", "#FF9DA7", "#9C755F", "#BAB0AC", "#1F77B4", "#FF7F0E", "#2CA02C",
			"#D62728", "#9467BD", "#8C564B", "#E377C2", "#7F7F7F", "#BCBD22", "#17BECF" };

	/**
	 * One colour per exercise order, "#RRGGBB".
	 */
	public static final String[] COLORS_PALLETE = new String[] { "#F44336", "#E91E63", "#9C27B0", "#673AB7",
			"#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B",
			"#FFC107", "#FF9800", "#FF5722", "#795548", "#9E9E9E", "#607D8B", "#B71C1C", "#880E4F", "#4A148C",
			"#311B92", "#1A237E", "#0D47A1", "#01579B", "#006064", "#004D40", "#1B5E20", "#33691E", "#827717",
			"#F57F17", "#FF6F00", "#E65100", "#BF360C", "#3E2723", "#212121", "#263238" };

	/**
	 * Largest width and height kept by scaleSize.
	 */
	private static final int TAMANHO_MAXIMO = 600;

	private ImageUtils() {
	}

	public static String getBase64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Shrinks the image to fit within maxWidth x maxHeight, keeping its proportions, and returns it
	 * as JPEG. An image that already fits, or bytes that cannot be read as an image, are returned
	 * unchanged.
	 */
	public static byte[] compactImage(byte[] bytes, int maxWidth, int maxHeight) {
		try {
			// ImageIO.read returns null when no reader recognises the bytes, e.g. for a format it
			// does not know.
			BufferedImage original = ImageIO.read(new ByteArrayInputStream(bytes));
			if (original == null) {
				return bytes;
			}

			int largura = original.getWidth();
			int altura = original.getHeight();
			// Never enlarges. An image that fits keeps its original bytes and format, so a PNG
			// stays a PNG.
			if (largura <= maxWidth && altura <= maxHeight) {
				return bytes;
			}

			// The smaller ratio makes both sides fit: 1200×800 in 600×600 gives 0.5, so 600×400.
			double escala = Math.min((double) maxWidth / largura, (double) maxHeight / altura);
			// At least 1 pixel, because BufferedImage rejects a size of 0: a 10000×5 image scales
			// to 600×0.3, which rounds to 0.
			int novaLargura = Math.max(1, (int) Math.round(largura * escala));
			int novaAltura = Math.max(1, (int) Math.round(altura * escala));

			// No alpha channel, because the JPEG writer does not accept one.
			BufferedImage reduzida = new BufferedImage(novaLargura, novaAltura, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = reduzida.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			// JPEG has no transparency, so transparent pixels become white instead of black.
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, novaLargura, novaAltura);
			graphics.drawImage(original, 0, 0, novaLargura, novaAltura, null);
			graphics.dispose();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// ImageIO.write returns false when no writer takes the image; the original bytes are
			// returned then.
			if (!ImageIO.write(reduzida, "jpg", baos)) {
				return bytes;
			}
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return bytes;
		}
	}

	/**
	 * compactImage with the default maximum size, for photos taken with the webcam.
	 */
	public static byte[] scaleSize(byte[] bytes) {
		// Fits webcam photos within 600×600.
		return compactImage(bytes, TAMANHO_MAXIMO, TAMANHO_MAXIMO);
	}
}
