/*
 * Holds constants shared by the application as interface fields, which are implicitly public,
 * static and final. They cover a version number, the service base URL and sync timing, and default
 * key lists for perimeter, flexibility and postural assessments. There are also a pt-BR Locale,
 * the labels of comparison items and two nested groups of string codes. Alert compares the
 * USER_TYPES codes with equals to choose the layout of its expired-account dialog.
 */
package com.calnotia.desktop.model.utils;

import java.util.Locale;

public interface BaseConstant {

	/**
	 * A float literal widened to double; 1.5 is exact in float, so the stored value is exactly
	 * 1.5.
	 */
	double VERSAO = 1.5f;

	String URL_APLICACAO = "https://www.app-host.example/restful-services";
	/**
	 * 5 * 60 * 1000 = 300000 milliseconds, or five minutes, computed in int and then widened to
	 * long.
	 */
	long SYNC_PERIOD =  5 * 60 * 1000;
    /**
     * 1000 * 60 * 60 = 3600000 milliseconds in one hour, well inside int range.
     */
    int MILI_SEG_TO_HOURS = 1000 * 60 * 60;
    /**
     * Multiplied by MILI_SEG_TO_HOURS it gives 24 * 3600000 = 86400000 milliseconds per day, which
     * still fits in an int.
     */
    int HORS_TO_DAY = 24;

    /**
     * Twelve dot-separated keys, one per default perimeter measure, in a fixed order.
     */
    String[] LISTA_PERIMETROS_PADRAO = new String[] {"perimetro.ombro",
            "perimetro.pescoco",
            "perimetro.torax.relaxado",
            "perimetro.torax.inspir",
            "perimetro.abdomem",
            "perimetro.cintura",
            "perimetro.quadril",
            "perimetro.antebraco",
            "perimetro.braco.relaxado",
            "perimetro.braco.contraido",
            "perimetro.coxa",
            "perimetro.panturrilha"};

    /**
     * Ten dot-separated keys, one per default flexibility item.
     */
    String[] LISTA_FLEXIBILIDADE_PADRAO = new String[] {"flex.isquiotibias",
            "flex.iliopsoas",
            "flex.retoFemural",
            "flex.adutoresQuadril",
            "flex.tricepsSural",
            "flex.grandeDorsal",
            "flex.peitoralMaior",
            "flex.peitoralMenor",
            "flex.rotadoresExternosOmbros",
            "flex.rotadresInternosOmbros"};

    /**
     * The frontal, posterior, left and right lists hold 16, 16, 10 and 16 numbered keys; each list
     * uses its own prefix, so no key appears in two lists.
     */
    String[] LISTA_DESVIOS_POSTURAIS_PADRAO_FRONTAL = new String[]{"postural.desvio.1",
            "postural.desvio.2",
            "postural.desvio.3",
            "postural.desvio.4",
            "postural.desvio.5",
            "postural.desvio.6",
            "postural.desvio.7",
            "postural.desvio.8",
            "postural.desvio.9",
            "postural.desvio.10",
            "postural.desvio.11",
            "postural.desvio.12",
            "postural.desvio.13",
            "postural.desvio.14",
            "postural.desvio.15",
            "postural.desvio.16"};

    String[] LISTA_DESVIOS_POSTURAIS_PADRAO_POSTERIOR = new String[]{"postural.posterior.desvio.1",
            "postural.posterior.desvio.2",
            "postural.posterior.desvio.3",
            "postural.posterior.desvio.4",
            "postural.posterior.desvio.5",
            "postural.posterior.desvio.6",
            "postural.posterior.desvio.7",
            "postural.posterior.desvio.8",
            "postural.posterior.desvio.9",
            "postural.posterior.desvio.10",
            "postural.posterior.desvio.11",
            "postural.posterior.desvio.12",
            "postural.posterior.desvio.13",
            "postural.posterior.desvio.14",
            "postural.posterior.desvio.15",
            "postural.posterior.desvio.16"};

    String[] LISTA_DESVIOS_POSTURAIS_PADRAO_ESQUERDA = new String[]{"postural.esquerda.desvio.1",
            "postural.esquerda.desvio.2",
            "postural.esquerda.desvio.3",
            "postural.esquerda.desvio.4",
            "postural.esquerda.desvio.5",
            "postural.esquerda.desvio.6",
            "postural.esquerda.desvio.7",
            "postural.esquerda.desvio.8",
            "postural.esquerda.desvio.9",
            "postural.esquerda.desvio.10"};

    String[] LISTA_DESVIOS_POSTURAIS_PADRAO_DIREITA = new String[]{"postural.direita.desvio.1",
            "postural.direita.desvio.2",
            "postural.direita.desvio.3",
            "postural.direita.desvio.4",
            "postural.direita.desvio.5",
            "postural.direita.desvio.6",
            "postural.direita.desvio.7",
            "postural.direita.desvio.8",
            "postural.direita.desvio.9",
            "postural.direita.desvio.10",
            "postural.direita.desvio.11",
            "postural.direita.desvio.12",
            "postural.direita.desvio.13",
            "postural.direita.desvio.14",
            "postural.direita.desvio.15",
            "postural.direita.desvio.16"};

    /**
     * Created once when the interface is initialized and shared by every reader of PT_BR.
     */
    Locale PT_BR = new Locale("pt", "BR");

    /**
     * Fourteen Portuguese display labels in a fixed order, each a target or a test next to its
     * measure.
     */
    String[] COMPARATIVES_ITEMS = {"Peso", "Meta de Peso", "Percentual Gordura", "Meta de Percentual Gordura", "Percentual Massa Magra",
            "Meta de Percentual Massa Magra", "VO² Máximo", "Endoformia", "Mesoformia", "Ectoformia", "Teste de Banco",
            "Teste de força esquerda", "Teste de força direita", "Teste de força média"};

    interface PATHS {
        String WINDOWS = "";
        String LINUX = "";
        String MAC = "";
    }

    /**
     * Two-letter codes compared with String.equals. Alert gives ACADEMY a clickable renewal text
     * and PERSONAL_TRAINER an OK button, and any other code gets neither.
     */
    interface USER_TYPES {
        String ACADEMY = "AC";
        String ATHLETE = "AT";
        String PERSONAL_TRAINER = "PT";
    }
}
