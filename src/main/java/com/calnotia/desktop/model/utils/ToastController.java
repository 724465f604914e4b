/*
 * Shows stacked toast messages in a JavaFX VBox; each toast is an icon and wrapped text in a
 * styled row that fades in, stays visible, fades out and then removes itself. Rows are added on
 * the FX thread, and once more than one is present a "Limpar mensagens" row is kept at the bottom.
 * Clicking that row empties the container, while clicking a toast removes only that toast. The
 * timing fields are shared across calls, so the five-argument makeToast also changes every later
 * toast.
 */
package com.calnotia.desktop.model.utils;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class ToastController {

	private VBox messageContainer;
	/**
	 * Milliseconds a toast stays fully visible between fade-in and fade-out.
	 */
	private int toastDelay = 6000;
	/**
	 * Fade-in and fade-out lengths in milliseconds.
	 */
	private int fadeInDelay = 400;
	private int fadeOutDelay = 600;
	private double wrappingWidth = 400.0;
	/**
	 * Clear-all row, built once per controller and re-added whenever a toast joins a non-empty
	 * container.
	 */
	private HBox limparMensagens;

	public ToastController() {
	}

	/**
	 * Builds the clear-all row once; its click handler empties the container, removing every toast
	 * and the row itself.
	 */
	public ToastController(VBox messageContainer) {
		this.messageContainer = messageContainer;
		limparMensagens = new HBox();
		limparMensagens.setCursor(Cursor.HAND);
		Label label = new Label("Limpar mensagens");
		label.setStyle("-fx-font-weight: bold");
		limparMensagens.getChildren().add(label);
		limparMensagens.setAlignment(Pos.CENTER);
		limparMensagens
				.setStyle("-fx-background-radius: 10; -fx-background-color: rgba(200, 200, 200, 0.9); -fx-padding: 5 20 5 20");
		limparMensagens.setOnMouseClicked(new EventHandler<Event>() {
			@Override
			public void handle(Event event) {
				messageContainer.getChildren().clear();
			}
		});
	}

	/**
	 * The custom timings are stored in the fields, so they remain in effect for later two-argument
	 * calls.
	 */
	public void makeToast(String toastMsg, String type, int customToastDelay, int customFadeInDelay,
			int customFadeOutDelay) {
		toastDelay = customToastDelay;
		fadeInDelay = customFadeInDelay;
		fadeOutDelay = customFadeOutDelay;
		createToast(toastMsg, type);
	}

	public void makeToast(String toastMsg, String type) {
		createToast(toastMsg, type);
	}

	// ToastType: success, error, info, alert
	private void createToast(String toastMsg, String type) {

		// Each toast first pauses the calling thread for 150 ms; when called on the FX thread, the
		// UI is held for that time.
		try {
			Thread.sleep(150);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		ImageView imageView = new ImageView();
		String toastStyle = new String("");

		// Known types set a classpath icon and a background colour; any other type leaves the icon
		// empty and no inline background. A null type throws NullPointerException here.
		switch (type) {
		case "error":
			imageView.setImage(
					new Image(getClass().getResource("/com/calnotia/desktop/resources/img/error.png").toExternalForm()));
			toastStyle = "-fx-background-color: rgba(80, 0, 0, 0.9);";
			break;

		case "success":
			imageView.setImage(new Image(
					getClass().getResource("/com/calnotia/desktop/resources/img/success.png").toExternalForm()));
			toastStyle = "-fx-background-color: rgba(0, 80, 0, 0.9);";
			break;

		case "alert":
			imageView.setImage(
					new Image(getClass().getResource("/com/calnotia/desktop/resources/img/alert.png").toExternalForm()));
			toastStyle = "-fx-background-color: rgba(255, 235, 150, 0.9);";
			break;

		case "info":
			imageView.setImage(
					new Image(getClass().getResource("/com/calnotia/desktop/resources/img/info.png").toExternalForm()));
			toastStyle = "-fx-background-color: rgba(0, 0, 80, 0.9);";
			break;

		default:
			break;
		}

		final Text text = new Text(toastMsg);

		text.setWrappingWidth(wrappingWidth);
		text.setStyle("-fx-font-weight: bold; ");

		// setStyle replaces the bold style set above, so alert text is black without the inline
		// bold.
		if ("alert".equals(type)) {
			text.setStyle("-fx-fill: black; ");
		}

		final HBox hbox = new HBox(20, imageView, text);
		hbox.setAlignment(Pos.CENTER);
		hbox.getStyleClass().add("custom-toast");
		hbox.setStyle(toastStyle);
		hbox.setOpacity(0);

		hbox.setOnMouseClicked(new EventHandler<Event>() {
			@Override
			public void handle(Event event) {
				if (messageContainer.getChildren().contains(hbox)) {
					messageContainer.getChildren().remove(hbox);
				}
			}
		});

		// The first toast goes in alone. Later ones add the clear row at the end if it is missing
		// and insert before the last child, so [A] plus B gives [A, B, clear], and adding C gives
		// [A, B, C, clear].
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (messageContainer.getChildren().size() == 0) {
					messageContainer.getChildren().add(hbox);
				} else {
					if (!messageContainer.getChildren().contains(limparMensagens)) {
						messageContainer.getChildren().add(limparMensagens);
					}
					messageContainer.getChildren().add(messageContainer.getChildren().size() - 1, hbox);
				}
			}
		});

		Timeline fadeInTimeline = new Timeline();
		KeyFrame fadeInKey1 = new KeyFrame(Duration.millis(fadeInDelay), new KeyValue(hbox.opacityProperty(), 1));
		fadeInTimeline.getKeyFrames().add(fadeInKey1);
		// The visible period waits on a daemon thread so it cannot block the FX thread or keep the
		// JVM alive. The fade-out timeline is then built and started on the FX thread.
		fadeInTimeline.setOnFinished((ae) -> {
			final Thread th = new Thread(() -> {
				try {
					Thread.sleep(toastDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Platform.runLater(() -> {
					final Timeline fadeOutTimeline = new Timeline();
					final KeyFrame fadeOutKey1 = new KeyFrame(Duration.millis(fadeOutDelay),
							new KeyValue(hbox.opacityProperty(), 0));
					fadeOutTimeline.getKeyFrames().add(fadeOutKey1);
					// After fading out, the row removes itself if it is still present, then
					// removes the clear row once it is the only child left.
					fadeOutTimeline.setOnFinished((aeb) -> {
						if (messageContainer.getChildren().contains(hbox)) {
							messageContainer.getChildren().remove(hbox);
						}
						if (messageContainer.getChildren().contains(limparMensagens)) {
							if (messageContainer.getChildren().size() == 1) {
								messageContainer.getChildren().remove(limparMensagens);
							}
						}
					});
					fadeOutTimeline.play();
				});
			});
			th.setDaemon(true);
			th.start();
		});
		fadeInTimeline.play();
		System.gc();
	}
}
