package com.calnotia.desktop.to;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A borderless window with the logo, centred on the screen while the program starts.
 */
public class SplashScreen extends JWindow {

	private static final long serialVersionUID = 1L;

	public void showSplash(ImageIcon imagem) {
		getContentPane().add(new JLabel(imagem), BorderLayout.CENTER);
		pack();
		// Runs after pack, so the centring uses the final size. null centres the window on the
		// screen.
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
