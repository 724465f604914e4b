package com.calnotia.desktop.model.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * One-way password hashing. The stored password is only ever compared with encrypt(digitada),
 * never decrypted.
 */
public class EncryptionUtils {

	/**
	 * Letters and digits without I, O, l, 0 and 1, so no two characters look alike: 57 characters
	 * in all.
	 */
	private static final String CARACTERES = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

	private static final int TAMANHO_SENHA_ALEATORIA = 10;

	private EncryptionUtils() {
	}

	/**
	 * SHA-256 of the UTF-8 bytes as lowercase hex: always 64 characters, with no '-', so it can be
	 * used as the last part of the token.
	 */
	public static String encrypt(String texto) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(texto.getBytes("UTF-8"));

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// b & 0xff makes the byte unsigned, so negative bytes still print as two digits, e.g.
			// -1 as "ff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * A random password for users created on the desktop; the user never sees it.
	 */
	public static String getRandomPassword() {
		// SecureRandom rather than Random, so the generated passwords cannot be predicted from
		// earlier ones.
		SecureRandom random = new SecureRandom();
		StringBuilder senha = new StringBuilder(TAMANHO_SENHA_ALEATORIA);
		for (int i = 0; i < TAMANHO_SENHA_ALEATORIA; i++) {
			senha.append(CARACTERES.charAt(random.nextInt(CARACTERES.length())));
		}
		return senha.toString();
	}
}
