package com.calnotia.desktop.model.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Date helpers: age in whole years and durations as hh:mm:ss.
 */
public class DateUtils {

	private static DateUtils instance;

	private DateUtils() {
	}

	/**
	 * Lazy and synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized DateUtils getInstance() {
		if (instance == null) {
			instance = new DateUtils();
		}
		return instance;
	}

	/**
	 * Age in whole years today.
	 */
	public Long calculaIdade(Date dataNascimento) {
		return calculaIdade(dataNascimento, new Date());
	}

	/**
	 * Age in whole years on the given date.
	 */
	public Long calculaIdade(Date dataNascimento, Date dataReferencia) {
		LocalDate nascimento = toLocalDate(dataNascimento);
		LocalDate referencia = toLocalDate(dataReferencia);
		// Counts whole years only: born 15/05/2000, on 14/05/2020 gives 19. A null date throws
		// NullPointerException.
		return ChronoUnit.YEARS.between(nascimento, referencia);
	}

	/**
	 * A duration in milliseconds as hh:mm:ss.
	 */
	public String getTimeFormat(long millis) {
		long segundos = millis / 1000;
		// Hours do not wrap at 24. 3,725,000 ms gives "01:02:05".
		return String.format("%02d:%02d:%02d", segundos / 3600, (segundos % 3600) / 60, segundos % 60);
	}

	private LocalDate toLocalDate(Date data) {
		// Copying into a plain Date first avoids java.sql.Date.toInstant, which throws
		// UnsupportedOperationException.
		return new Date(data.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
