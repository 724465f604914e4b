/*
 * Builds shared pieces for exported PDF documents: an export folder path under the user's home, a
 * plain-text or HTML contact header for a user, a QR code image, and preset Helvetica font sets.
 * Both header methods pick the contact source in the same order: the user's own academy first,
 * otherwise the academy linked to the user's athlete or personal trainer profile. An academy name
 * with exactly one '|' is read as "email|rest", and the contact comes from the user found by that
 * e-mail; any other name uses the first active user of that academy.
 */
package com.calnotia.desktop.model.utils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.calnotia.desktop.model.enumeration.OperationalSystem;
import com.calnotia.desktop.model.enumeration.Status;
import com.calnotia.desktop.persistence.AcademyEntity;
import com.calnotia.desktop.persistence.AddressEntity;
import com.calnotia.desktop.persistence.PersonalTrainerEntity;
import com.calnotia.desktop.persistence.UserEntity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class ExportCoreUtils {

	/**
	 * Returns the export folder plus "/export_" and the current epoch milliseconds, with no
	 * extension, creating the folder tree first if it is absent; at time 12345 ms the path ends in
	 * "/export_12345". Two calls in the same millisecond return the same path.
	 */
	public static String getPathWithoutExtension() {
		String basePath = "";
		OperationalSystem operationalSystem = null;
		// Any OS name containing "nux" counts as Linux; every other name, including the "generic"
		// default, gets the Windows-style folder.
		final String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
		if (os.indexOf("nux") >= 0) {
			operationalSystem = OperationalSystem.LINUX;
		} else {
			operationalSystem = OperationalSystem.WINDOWS;
		}
		// On Linux the folder name starts with a dot, so it is hidden; both branches use forward
		// slashes.
		basePath = operationalSystem.equals(OperationalSystem.LINUX)
				? System.getProperty("user.home").concat( "/.appData/Local/StartJob Tecnologia/exports")
				: System.getProperty("user.home").concat( "/AppData/Local/StartJob Tecnologia/exports");
		File exportDir = new File(basePath);
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}
		String pathWithoutExt = basePath.concat( "/export_").concat(new Date().getTime() + "");
		return pathWithoutExt;
	}

	/**
	 * Chooses the same base folder as getPathWithoutExtension but neither creates it nor appends a
	 * file name.
	 */
	public static String getPath() {
		String basePath = "";
		OperationalSystem operationalSystem = null;
		final String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
		if (os.indexOf("nux") >= 0) {
			operationalSystem = OperationalSystem.LINUX;
		} else {
			operationalSystem = OperationalSystem.WINDOWS;
		}
		basePath = operationalSystem.equals(OperationalSystem.LINUX)
				? System.getProperty("user.home").concat( "/.appData/Local/StartJob Tecnologia/exports")
				: System.getProperty("user.home").concat( "/AppData/Local/StartJob Tecnologia/exports");
		return basePath;
	}

	/**
	 * Plain-text header. A stand-alone user, or one with an academy, gets their own e-mail, a line
	 * break, then the academy phone or the personal trainer's phones. Any other user's contact is
	 * looked up through the linked academy, and any exception there is printed and yields an empty
	 * string.
	 */
	public static String getContactHeader(UserEntity user) {
		StringBuffer header = new StringBuffer();
		if (user.getUserStandAlone() || user.getAcademy() != null) {
			header.append("E-mail: " + user.getEmail() + " \n");
			if (user.getAcademy() != null) {
				header.append("Telefone: " + user.getAcademy().getPhone());
			}else if (user.getPersonalTrainer() != null) {
				// With both numbers present it prints "Telefones: phone / cell"; otherwise
				// telefone picks the one that exists, and string concatenation prints "null" if
				// both are missing.
				if (user.getPersonalTrainer().getPhone() != null && user.getPersonalTrainer().getCelphone() != null) {
					header.append("Telefones: ".concat(user.getPersonalTrainer().getPhone() + " / " + user.getPersonalTrainer().getCelphone()));
				} else {
					header.append("Telefone: " + telefone(user.getPersonalTrainer()));
				}
			}
		} else {
			AcademyEntity academy = null;
			if(user.getAthlete() != null) {
				academy = user.getAthlete().getAcademy();
			} else if(user.getPersonalTrainer() != null) {
				academy = user.getPersonalTrainer().getAcademy();
			}
			try {
				if(academy != null) {
					String [] div = academy.getName().split("\\|");
					if(div.length == 2) {
						header.append("E-mail: " + div[0] + " - ");
						Map<String, Object> arg = new HashMap<String, Object>();
						arg.put("EMAIL", div[0]);
						// Only the first matching user is used, and its personal trainer profile
						// supplies the phones; if no user matches, the header ends after "E-mail:
						// ... - ".
						List<UserEntity> existente = (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class,"findByEmail", arg);
						if(existente != null && !existente.isEmpty()) {
							UserEntity userPt = existente.get(0);
							if(userPt.getPersonalTrainer().getPhone() != null && userPt.getPersonalTrainer().getCelphone() != null) {
								header.append("Telefones: ".concat(userPt.getPersonalTrainer().getPhone() + " / " + userPt.getPersonalTrainer().getCelphone()));
							} else {
								header.append("Telefone: " + telefone(userPt.getPersonalTrainer()));
							}
						}
					}else {
						// Looks up active users of this academy ID and shows the first one's
						// e-mail; the academy phone is appended even when none is found.
						Map<String, Object> args2 = new HashMap<>();
						args2.put("ID_ACADEMY", academy.getId());
						args2.put("STATUS", Status.ACTIVE);
						List<UserEntity> usuariosProprietario = (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class, "findByIdAcademy",args2);
						if (usuariosProprietario != null && !usuariosProprietario.isEmpty()) {
							header.append("E-mail: " + usuariosProprietario.get(0).getEmail() + " - ");
						}
						header.append("Telefone: " + academy.getPhone());
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return header.toString();
	}

	/**
	 * HTML variant that joins bold name, CNPJ or CPF (" - " when absent), address, phone and
	 * e-mail with <br/> and " | ". It does not check the stand-alone flag, and a user with no
	 * academy reachable gets an empty string.
	 */
	public static String getFullContactHeaderHTML(UserEntity user) {
		StringBuffer header = new StringBuffer();
		if(user.getAcademy() != null) {
			header.append("<b>" + user.getAcademy().getName() + "</b>" + " | CNPJ: " + (user.getAcademy().getDocument() != null ? user.getAcademy().getDocument() : " - ") + "<br/>" + montaEndereco(user.getAcademy().getAddress()) + "<br/>Telefone: " + user.getAcademy().getPhone() + " | E-mail: " + user.getEmail());
		}else {
	        AcademyEntity academy = null;
			if(user.getAthlete() != null) {
				academy = user.getAthlete().getAcademy();
			} else if(user.getPersonalTrainer() != null) {
				academy = user.getPersonalTrainer().getAcademy();
			}
			try {
				if(academy != null) {
					String [] div = academy.getName().split("\\|");
					if(div.length == 2) {
						Map<String, Object> arg = new HashMap<String, Object>();
						arg.put("EMAIL", div[0]);
						List<UserEntity> existente = (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class,"findByEmail", arg);
						if(existente != null && !existente.isEmpty()) {
							UserEntity userPt = existente.get(0);
							header.append("<b>" + userPt.getPersonalTrainer().getName() + "</b>" + " | CPF: " + (userPt.getPersonalTrainer().getDocNumber() != null ? userPt.getPersonalTrainer().getDocNumber() : " - ") + "<br/>" + montaEndereco(userPt.getPersonalTrainer().getAddress()) + "<br/>Telefone: " + telefone(userPt.getPersonalTrainer()) + " | E-mail: " + userPt.getEmail());
						}
					}else {
						Map<String, Object> args2 = new HashMap<>();
						args2.put("ID_ACADEMY", academy.getId());
						args2.put("STATUS", Status.ACTIVE);
						// The header is built from the first active user's own academy record
						// rather than from the academy found above.
						List<UserEntity> usuariosProprietario = (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class, "findByIdAcademy",args2);
						if (usuariosProprietario != null && !usuariosProprietario.isEmpty()) {
							UserEntity userAc = usuariosProprietario.get(0);
							header.append("<b>" + userAc.getAcademy().getName() + "</b>" + " | CNPJ: " + (userAc.getAcademy().getDocument() != null ? userAc.getAcademy().getDocument() : " - ") + "<br/>" + montaEndereco(userAc.getAcademy().getAddress()) + "<br/>Telefone: " + userAc.getAcademy().getPhone() + " | E-mail: " + userAc.getEmail());
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				return "";
			}

		}
		return header.toString();
	}

	/** The landline, or the cell phone when there is no landline. */
	private static String telefone(PersonalTrainerEntity personalTrainer) {
		return personalTrainer.getPhone() != null ? personalTrainer.getPhone() : personalTrainer.getCelphone();
	}

	/**
	 * Returns " - " when the street number is 0. Otherwise it returns "Street, 12, Apt 3, CEP:
	 * ..., Neighborhood, City - State", leaving out the complement when it is null or empty.
	 */
	private static String montaEndereco(AddressEntity address) {

		if(address.getNumber() == 0) {
			return " - ";
		}

		return address.getStreet() + ", " + address.getNumber() + ((address.getComplement() != null && !"".equals(address.getComplement()) ? ", " + address.getComplement() : "")) + ", CEP: " + address.getZipCode() + ", " + address.getNeighborhood() + ", " + address.getCity() + " - " + address.getState();
	}

	public static Paragraph getContactParagraph(UserEntity user, BasePesquisa basePesquisa) {
		Paragraph p = new Paragraph(getContactHeader(user), FONT_SMALL.tinyNormal);
		return p;
	}

	/**
	 * Encodes the text as a QR code, stretches its AWT image onto a 500 by 500 RGB canvas and
	 * returns JPEG bytes. If writing fails, the stack trace is printed and whatever bytes were
	 * written, possibly none, are returned.
	 */
	public static byte[] geraQRCode(String text) {
		BarcodeQRCode qrcode = new BarcodeQRCode(text, 1, 1, null);
		Image awtImage = qrcode.createAwtImage(Color.BLACK, Color.WHITE);
		BufferedImage bi = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = bi.createGraphics();
		graphics2D.drawImage(awtImage, 0, 0, 500, 500, null);
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, "JPG", buff);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return buff.toByteArray();
	}

	/**
	 * Each set has a bold title two points above its bold, red bold and normal faces, plus a
	 * smaller mini face; base sizes run 6, 8, 10, 12 and 14 across the five sets.
	 */
	public interface FONT_EXTRA_SMALL {
		public static Font titleFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
		public static Font smallRedBold = new Font(Font.FontFamily.HELVETICA, 6, Font.BOLD, BaseColor.RED);
		public static Font smallBold = new Font(Font.FontFamily.HELVETICA, 6, Font.BOLD);
		public static Font tinyNormal = new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL);
		public static Font tinyMini = new Font(Font.FontFamily.HELVETICA, 4, Font.NORMAL);
	}

	/**
	 * getContactParagraph sets the contact text in this set's 8-point normal face.
	 */
	public interface FONT_SMALL {
		public static Font titleFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
		public static Font smallRedBold = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.RED);
		public static Font smallBold = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
		public static Font tinyNormal = new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL);
		public static Font tinyMini = new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL);
	}

	public interface FONT_MIDDLE {
		public static Font titleFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD);
		public static Font smallRedBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.RED);
		public static Font smallBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
		public static Font tinyNormal = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
		public static Font tinyMini = new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL);
	}

	public interface FONT_BIG {
		public static Font titleFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
		public static Font smallRedBold = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.RED);
		public static Font smallBold = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD);
		public static Font tinyNormal = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL);
		public static Font tinyMini = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
	}

	/**
	 * The mini face here is 10 points, the same as FONT_BIG's and four below this set's base size.
	 */
	public interface FONT_EXTRA_BIG {
		public static Font titleFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
		public static Font smallRedBold = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD, BaseColor.RED);
		public static Font smallBold = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
		public static Font tinyNormal = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL);
		public static Font tinyMini = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
	}

}
