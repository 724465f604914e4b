package com.calnotia.desktop.model.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Texts of the messages bundle (labels of the PDFs and charts). Some callers pass a value that is
 * already the text to show (for example an enum whose toString is in Portuguese); a key that is
 * not in the bundle is therefore returned as it is.
 */
public class ResourceBundleUtils {

	/**
	 * Read from the classpath, so the file must be packaged with the classes under this path.
	 */
	private static final String BUNDLE = "/com/calnotia/desktop/resources/messages.properties";

	/**
	 * Created on the first getInstance call. getInstance is synchronized, so the file is read only
	 * once.
	 */
	private static ResourceBundleUtils instance;

	private ResourceBundle bundle;

	private ResourceBundleUtils() {
		InputStream in = ResourceBundleUtils.class.getResourceAsStream(BUNDLE);
		// A missing file stops startup here. Otherwise every label would quietly fall back to its
		// key.
		if (in == null) {
			throw new IllegalStateException("Arquivo de mensagens não encontrado: " + BUNDLE);
		}
		// Read as UTF-8, so the Portuguese texts can be written in the file as they are.
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			bundle = new PropertyResourceBundle(reader);
		} catch (IOException e) {
			throw new IllegalStateException("Não foi possível ler " + BUNDLE, e);
		}
	}

	public static synchronized ResourceBundleUtils getInstance() {
		if (instance == null) {
			instance = new ResourceBundleUtils();
		}
		return instance;
	}

	/**
	 * Only a missing key falls back to itself. A null key makes getString throw
	 * NullPointerException, which is not caught.
	 */
	public String recuperaChave(String chave) {
		try {
			return bundle.getString(chave);
		} catch (MissingResourceException e) {
			return chave;
		}
	}

	/**
	 * The text of the key with {0}, {1}... replaced by the arguments.
	 */
	public String recuperaChave(String chave, Object... argumentos) {
		String texto = recuperaChave(chave);
		// Without arguments the text skips MessageFormat, so quotes and braces stay as written.
		// Through MessageFormat, "it's" would come out as "its".
		if (argumentos == null || argumentos.length == 0) {
			return texto;
		}
		return MessageFormat.format(texto, argumentos);
	}
}
