package com.calnotia.desktop.controller.uc004;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamResolution;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.BadPdfFormatException;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.calnotia.desktop.controller.uc004.pdf.AvaliacaoFisicaPdfCreator;
import com.calnotia.desktop.controller.uc004.pdf.ComparativoMedidasPDF;
import com.calnotia.desktop.controller.uc004.pdf.ComparativoPosturalPDF;
import com.calnotia.desktop.controller.uc004.pdf.MedidasCorporaisPdfCreator;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.ImageUtils;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BaseEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.to.chart.DefaultChartTO;

import io.datafx.controller.FXMLController;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javax.imageio.ImageIO;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

	@FXML
	private StackPane stackPane;
	@FXML
	private JFXButton imprimirButton;

	private Webcam webCam = null;
	private boolean stopCamera = false;
	private ObjectProperty<Image> imageProperty = new SimpleObjectProperty<Image>();
	private ImageView imgWebCamCapturedImage;

	// Impressão
	private Map<String, Boolean> impressao;
	private Map<String, Boolean> selectedBodyMeasures;
	private String periodoImpressao;
	private Boolean posturalImpressao;

	private void abrirWebcam(String lado) {

		try {
			final JFXDialogLayout imageDialogLayout = new JFXDialogLayout();
			imageDialogLayout.setHeading(new Text("Webcam"));

			final HBox camerasHBox = new HBox(20);
			camerasHBox.setAlignment(Pos.TOP_CENTER);
			camerasHBox.getChildren().add(new Label("Selecione a câmera"));

			final JFXComboBox<String> camerasComboBox = new JFXComboBox<String>();
			final List<Webcam> listaCameras = Webcam.getWebcams();

			ObservableList<String> observableListCameras = FXCollections.observableArrayList();
			for (Webcam wc : listaCameras) {
				observableListCameras.add(wc.getName());
			}

			camerasComboBox.setItems(observableListCameras);
			camerasComboBox.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					if (camerasComboBox.getValue() != null) {
						initializeWebCam(camerasComboBox.getSelectionModel().getSelectedIndex());
					}
				}
			});
			camerasHBox.getChildren().add(camerasComboBox);

			// cria o objeto que vai mostrar a imagem da webcam
			imgWebCamCapturedImage = new ImageView();
			imgWebCamCapturedImage.setFitWidth(640);
			imgWebCamCapturedImage.setFitHeight(480);

			final VBox vBox = new VBox(10);
			vBox.setAlignment(Pos.CENTER);
			vBox.getChildren().add(camerasHBox);
			vBox.getChildren().add(imgWebCamCapturedImage);
			imageDialogLayout.setBody(vBox);
			final JFXDialog webcamDialog = new JFXDialog(stackPane, imageDialogLayout, JFXDialog.DialogTransition.CENTER);

			final HBox buttonsHBox = new HBox(20);

			JFXButton captureButton = new JFXButton("Capturar");
			JFXButton cancelarButton = new JFXButton("Cancelar");

			buttonsHBox.getChildren().add(captureButton);
			buttonsHBox.getChildren().add(cancelarButton);

			imageDialogLayout.setActions(buttonsHBox);

			captureButton.setOnAction((e) -> {

				WritableImage imagemCapturada = null;

				// Faz o "snapshot" da imagem que está sendo mostrada no ImageView
				imagemCapturada = imgWebCamCapturedImage.snapshot(null, imagemCapturada);
				webcamDialog.close();
				showCropDialog(imagemCapturada, lado);
			});

			cancelarButton.setOnAction((e) -> {
				webcamDialog.close();
			});

			webcamDialog.setOverlayClose(false);

			// With no camera present, a fixed-height message replaces the preview so the dialog
			// keeps its size; otherwise the first camera starts on its own.
			if (observableListCameras.size() > 0) {
				camerasComboBox.getSelectionModel().select(0);
				initializeWebCam(0);
			} else {
				vBox.getChildren().remove(imgWebCamCapturedImage);
				StackPane semCamerasStackPane = new StackPane();
				semCamerasStackPane.setAlignment(Pos.CENTER);
				semCamerasStackPane.setMinHeight(480);
				semCamerasStackPane.setMaxHeight(480);
				semCamerasStackPane.getChildren().add(new Label("Nenhum dispositivo encontrado."));
				vBox.getChildren().add(semCamerasStackPane);
			}

			// Every way of closing the dialog, whether capture or cancel, goes through here, so
			// the camera is always released.
			webcamDialog.setOnDialogClosed(new EventHandler<Event>() {
				@Override
				public void handle(Event event) {
					disposeWebCamCamera();
				}
			});
			webcamDialog.show(stackPane);
		} catch (Exception e) {
			e.printStackTrace();
			toastController.makeToast("Não foi possível abrir a webcam.", "error");
		}

	}

	private void initializeWebCam(final int webCamIndex) {
		Task<Void> webCamTask = new Task<Void>() {

			@Override
			protected Void call() throws Exception {

				// Switching cameras closes the one that is open before the new one is taken, and
				// that close also stops the running frame loop through stopCamera.
				if (webCam != null) {
					disposeWebCamCamera();
				}
				webCam = Webcam.getWebcams().get(webCamIndex);
				// The view size is set to VGA, 640x480, before open() so it matches the size of
				// the ImageView the frames are shown in.
				webCam.setViewSize(WebcamResolution.VGA.getSize());
				webCam.open();
				startWebCamStream();
				return null;
			}
		};

		Thread webCamThread = new Thread(webCamTask);
		webCamThread.setDaemon(true);
		webCamThread.start();

	}

	private void disposeWebCamCamera() {
		stopCamera = true;
		if (webCam != null) {
			webCam.close();
		}
	}

	private void startWebCamStream() {

		stopCamera = false;
		Task<Void> task = new Task<Void>() {

			@Override
			protected Void call() throws Exception {

				final AtomicReference<WritableImage> ref = new AtomicReference<WritableImage>();
				BufferedImage img = null;

				// The loop keeps grabbing frames until disposeWebCamCamera sets stopCamera; a
				// frame that fails is logged and the loop carries on rather than ending the
				// stream.
				while (!stopCamera) {
					try {
						if ((img = webCam.getImage()) != null) {
							// The previous WritableImage is passed back in, so the same buffer is
							// reused when the size matches instead of a new image being allocated
							// for every frame.
							ref.set(SwingFXUtils.toFXImage(img, ref.get()));
							img.flush();
							// The image property is bound to an ImageView, so it may only be
							// updated on the FX application thread.
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									imageProperty.set(ref.get());
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

		};

		Thread th = new Thread(task);
		th.setDaemon(true);
		th.start();

		// The bind runs on the background thread that opens the camera, not on the FX thread.
		imgWebCamCapturedImage.imageProperty().bind(imageProperty);
	}

	private byte[] extrairBytesImageFX(Image imagem) {

		byte[] retorno = null;
		BufferedImage bImage = SwingFXUtils.fromFXImage(imagem, null);
		// The image is redrawn into an RGB image with no alpha channel so that ImageIO can encode
		// it as a JPEG.
		BufferedImage imageRGB = new BufferedImage(bImage.getWidth(), bImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = imageRGB.createGraphics();
		graphics.drawImage(bImage, 0, 0, null);

		try (ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
			ImageIO.write(imageRGB, "jpg", baos);
			retorno = ImageUtils.scaleSize(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null when encoding or scaling fails.
		return retorno;
	}

	private byte[] read(File file) throws IOException {

		// The buffer is sized from file.length() and filled by a single read() call, which may
		// return fewer bytes than that; any exception is logged and the buffer is still returned.
		byte[] buffer = new byte[(int) file.length()];

		try (InputStream ios = new FileInputStream(file)) {
			if (ios.read(buffer) == -1) {
				throw new IOException("EOF reached while trying to read the whole file");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	private void imprimirAvaliacao() {
		try {
			// With the print-steps option on, the user picks sections, measures and period in a
			// dialog before printing; otherwise the full evaluation report is printed straight
			// away with no section map.
			if (Boolean.TRUE.equals(config.getPrintStepsConfig())) {

				JFXDialogLayout messageContent = new JFXDialogLayout();
				messageContent.setHeading(new Text("Configure a impressão"));

				conteudoConfigImpressao(messageContent);

				JFXDialog dialog = new JFXDialog(stackPane, messageContent, JFXDialog.DialogTransition.CENTER);

				JFXButton cancelarButton = new JFXButton("Cancelar");
				cancelarButton.getStyleClass().add("JFXButton-login-screen");
				cancelarButton.setPadding(new Insets(5, 15, 5, 15));
				cancelarButton.setOnAction(event -> {
					dialog.close();
				});

				JFXButton imprimirButton = new JFXButton("Imprimir");
				imprimirButton.getStyleClass().add("JFXButton-login-screen");
				imprimirButton.setPadding(new Insets(5, 15, 5, 15));
				imprimirButton.setOnAction(event -> {

					try {

						AvaliacaoFisicaPdfCreator creatorAvaliacao = AvaliacaoFisicaPdfCreator.getInstance();
						creatorAvaliacao.createPdf(avaliacao, getUsuarioLogado(), impressao, context);
						byte[] pdf = null;
						// The measures comparison takes precedence: when measures are selected,
						// the postural comparison is only added inside adicionaComparativos, and
						// adicionaComparativosPostural runs only when no measure is selected.
						if (!getSelectedBodyMeasures().isEmpty() && periodoImpressao != null) {
							pdf = adicionaComparativos(creatorAvaliacao);
						} else if (Boolean.TRUE.equals(posturalImpressao) && periodoImpressao != null) {
							pdf = adicionaComparativosPostural(creatorAvaliacao);
						}
						// sem comparativos gerados, usa o relatório padrão
						if (pdf == null) {
							pdf = creatorAvaliacao.getBytes();
						}
						this.gravaPdf(pdf);
					} catch (Exception e) {
						e.printStackTrace();
						toastController.makeToast("Ocorreu um erro durante a impressão: " + e.getMessage(), "error");
					} finally {
						dialog.close();
					}

				});

				messageContent.setActions(cancelarButton, imprimirButton);

				dialog.setOverlayClose(true);
				dialog.show();

			} else {
				AvaliacaoFisicaPdfCreator creatorAvaliacao = AvaliacaoFisicaPdfCreator.getInstance();
				creatorAvaliacao.createPdf(avaliacao, getUsuarioLogado(), null, context);
				gravaPdf(creatorAvaliacao.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private byte[] adicionaComparativos(AvaliacaoFisicaPdfCreator creatorAvaliacao) throws Exception, DocumentException, FileNotFoundException, IOException, BadPdfFormatException {
		List<BodyStateEntity> listaAvaliacoes = new ArrayList<BodyStateEntity>();
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("athlete.id", this.avaliacao.getAthlete().getId());
		AthleteEntity atleta = (AthleteEntity) BasePesquisa.recuperaObjeto(AthleteEntity.class, this.avaliacao.getAthlete().getId());
		args.put("athlete.name", atleta.getName());
		args.put("status", BodyStateStatus.COMPLETED);
		Calendar dataInicio = Calendar.getInstance();
		// Goes back periodoImpressao whole months from now, e.g. "6" on a date in March gives
		// September of the year before; a non-numeric value throws NumberFormatException, which
		// the print button's handler turns into an error toast.
		dataInicio.add(Calendar.MONTH, Integer.parseInt(periodoImpressao) * -1);
		// The search window runs from the computed start date up to the current moment, and only
		// evaluations with COMPLETED status for this athlete are returned.
		args.put("dateEvaluation_maior_data", dataInicio.getTime());
		args.put("dateEvaluation_menor_data", new Date());
		listaAvaliacoes = (List<BodyStateEntity>) BasePesquisa.pesquisaSimples(BodyStateEntity.class, "findAllEagerChartPrint", args);
		if (listaAvaliacoes != null && !listaAvaliacoes.isEmpty()) {
			for (BaseEntity entity : listaAvaliacoes) {
				BodyStateEntity b = (BodyStateEntity) entity;
				Map<String, PerimeterEntity> pMap = new HashMap<String, PerimeterEntity>();
				// The perimeters are keyed by name so the charts and the comparison table can look
				// up each selected measure directly; if two perimeters share a name, the last one
				// wins.
				for (PerimeterEntity p : b.getBodyComposition().getPerimeters()) {
					pMap.put(p.getName(), p);
				}
				b.setPerimeterMap(pMap);
			}

			List<DefaultChartTO> charts = montarGraficos(listaAvaliacoes, getSelectedBodyMeasures());

			ComparativoMedidasPDF creatorComparativo = ComparativoMedidasPDF.getInstance();
			creatorComparativo.setContext(context);
			creatorComparativo.createPdf(listaAvaliacoes, getSelectedBodyMeasures(), getUsuarioLogado());

			MedidasCorporaisPdfCreator creatorGraficos = MedidasCorporaisPdfCreator.getInstance();
			creatorGraficos.setContext(context);
			creatorGraficos.createPdf(charts, args,getUsuarioLogado());

			// gera o comparativo postural das avaliações do período
			ComparativoPosturalPDF creatorPostural = null;
			if (Boolean.TRUE.equals(posturalImpressao)) {
				creatorPostural = ComparativoPosturalPDF.getInstance();
				creatorPostural.setContext(context);
				creatorPostural.createPdf(listaAvaliacoes, getSelectedBodyMeasures(), getUsuarioLogado());
			}

			// The merged report is written to a fixed relative path in the working directory, so
			// each print overwrites the previous one and both comparison methods share the same
			// file.
			File relatorioCompleto = new File("relatorioCompleto.pdf");
			// The order of this list is the page order of the final PDF: the evaluation first,
			// then the measures table, the charts, and the postural comparison when it was
			// requested.
			List<byte[]> files = new ArrayList<>();
			files.add(creatorAvaliacao.getBytes());
			files.add(creatorComparativo.getBytes());
			files.add(creatorGraficos.getBytes());
			if (creatorPostural != null) {
				files.add(creatorPostural.getBytes());
			}
			Document document = new Document();
			PdfCopy copy = new PdfCopy(document, new FileOutputStream(relatorioCompleto));
			document.open();
			PdfReader reader;
			int n;
			for (byte[] file : files) {
				reader = new PdfReader(file);
				n = reader.getNumberOfPages();
				// PdfReader pages are 1-based, so the pre-increment turns the 0-based loop counter
				// into pages 1..n; moving the increment to the loop header would request page 0
				// and skip the last page.
				for (int page = 0; page < n;) {
					copy.addPage(copy.getImportedPage(reader, ++page));
				}
				// Freeing the reader after its pages are copied lets PdfCopy release the imported
				// data before the next source is read; it must come before reader.close().
				copy.freeReader(reader);
				reader.close();
			}
			// Closing the document is what finishes the merged file on disk; it must happen before
			// the file is read back below, or the bytes would be incomplete.
			document.close();
			InputStream stream = new FileInputStream(relatorioCompleto);
			return org.icefaces.apache.commons.io.IOUtils.toByteArray(stream);
		}
		// Returning null when no evaluation falls in the period makes the caller fall back to the
		// single evaluation report.
		return null;

	}

	private List<SelectItem> getSelectedBodyMeasures() {
		final List<SelectItem> list = new ArrayList<>();
		// Only measures marked TRUE are returned; each one's key serves as both the value and the
		// label.
		for (String key : selectedBodyMeasures.keySet()) {
			if (Boolean.TRUE.equals(selectedBodyMeasures.get(key))) {
				list.add(new SelectItem(key, key));
			}
		}
		return list;
	}

	private byte[] adicionaComparativosPostural(AvaliacaoFisicaPdfCreator creatorAvaliacao) throws Exception {

		List<BodyStateEntity> listaAvaliacoes = new ArrayList<BodyStateEntity>();
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("athlete.id", this.avaliacao.getAthlete().getId());
		AthleteEntity atleta = (AthleteEntity) BasePesquisa.recuperaObjeto(AthleteEntity.class, this.avaliacao.getAthlete().getId());
		args.put("athlete.name", atleta.getName());
		args.put("status", BodyStateStatus.COMPLETED);
		Calendar dataInicio = Calendar.getInstance();
		dataInicio.add(Calendar.MONTH, Integer.parseInt(periodoImpressao) * -1);
		args.put("dateEvaluation_maior_data", dataInicio.getTime());
		args.put("dateEvaluation_menor_data", new Date());
		listaAvaliacoes = (List<BodyStateEntity>) BasePesquisa.pesquisaSimples(BodyStateEntity.class, "findAllPostural", args);
		if (listaAvaliacoes != null && !listaAvaliacoes.isEmpty()) {

			ComparativoPosturalPDF creatorPostural = ComparativoPosturalPDF.getInstance();
			creatorPostural.setContext(context);
			creatorPostural.createPdf(listaAvaliacoes,null, getUsuarioLogado());

			File relatorioCompleto = new File("relatorioCompleto.pdf");
			List<byte[]> files = new ArrayList<>();
			files.add(creatorAvaliacao.getBytes());
			files.add(creatorPostural.getBytes());

			Document document = new Document();
			PdfCopy copy = new PdfCopy(document, new FileOutputStream(relatorioCompleto));
			document.open();
			PdfReader reader;
			int n;
			for (byte[] file : files) {
				reader = new PdfReader(file);
				n = reader.getNumberOfPages();
				for (int page = 0; page < n;) {
					copy.addPage(copy.getImportedPage(reader, ++page));
				}
				copy.freeReader(reader);
				reader.close();
			}
			document.close();
			InputStream stream = new FileInputStream(relatorioCompleto);
			return org.icefaces.apache.commons.io.IOUtils.toByteArray(stream);
		}
		return null;

	}

}
