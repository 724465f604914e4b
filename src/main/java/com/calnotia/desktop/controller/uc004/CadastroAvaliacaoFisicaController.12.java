package com.calnotia.desktop.controller.uc004;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.FlexibilityEvaluation;
import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.model.enumeration.SeatTestResult;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.FlexibilityEntity;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;

import io.datafx.controller.FXMLController;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.geometry.Rectangle2D;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Screen;
import javax.imageio.ImageIO;

/**
 * UC004 - Cadastrar Avaliação Física
 * 
 */
@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

	// posturais begin
	@FXML
	private JFXTabPane stepsTabPane;

	@FXML
	private Tab posturalTab;
	// posturais end

	// flexibilidade begin
	@FXML
	private JFXComboBox<SelectItem> metodoFlexibilidadeComboBox;
	@FXML
	private JFXTextField ritmoEscapuloUmeralTextField;
	@FXML
	private JFXTextField ritmoLomboPelvicoTextField;
	@FXML
	private JFXTextField hiperExtensaoColunaTextField;
	@FXML
	private JFXTextField inclinacaoLateralTextField;
	@FXML
	private JFXTextField agachamentoBipodalTextField;
	@FXML
	private JFXTextField agachamentoUnipodalTextField;
	@FXML
	private JFXTextField alcanceTesteBancoTextField;
	@FXML
	private Label classificacaoTesteBancoLabel;
	@FXML
	private GridPane resultadoTesteBancoGrid;
	@FXML
	private JFXTextArea observacoesFlexibilidade;
	// flexibilidade end

	// postural begin
	@FXML
	private JFXTabPane posturalTabPane;

	@FXML
	private Tab frontalTab;
	@FXML
	private Tab posteriorTab;
	@FXML
	private Tab esquerdaTab;
	@FXML
	private Tab direitaTab;

	@FXML
	private VBox frontalVBox;
	@FXML
	private ImageView frontalImageView;
	@FXML
	private JFXButton selecionarFrontalButton;
	@FXML
	private JFXButton cameraFrontalButton;
	@FXML
	private GridPane desviosFrontalGrid;
	@FXML
	private JFXTextArea observacoesFrontal;
	
	@FXML
	private VBox posteriorVBox;
	@FXML
	private ImageView posteriorImageView;
	@FXML
	private JFXButton selecionarPosteriorButton;
	@FXML
	private JFXButton cameraPosteriorButton;
	@FXML
	private GridPane desviosPosteriorGrid;
	@FXML
	private JFXTextArea observacoesPosterior;
	
	@FXML
	private VBox lateralEsquerdaVBox;
	@FXML
	private ImageView esquerdaImageView;
	@FXML
	private JFXButton selecionarLateralEsquerdaButton;
	@FXML
	private JFXButton cameraEsquerdaButton;
	@FXML
	private GridPane desviosLateralEsquerdaGrid;
	@FXML
	private JFXTextArea observacoesLateralEsquerda;
	
	@FXML
	private VBox lateralDireitaVBox;
	@FXML
	private ImageView direitaImageView;
	@FXML
	private JFXButton selecionarLateralDireitaButton;
	@FXML
	private JFXButton cameraDireitaButton;
	@FXML
	private GridPane desviosLateralDireitaGrid;
	@FXML
	private JFXTextArea observacoesLateralDireita;
	// postural end
	
	private List<ToggleGroup> alongamentosList;
	
	private DecimalFormat decimalFormatter;
	
	/**
	 * Highlights the cell of the seat test table that matches the evaluated person's age band and
	 * result, and writes the result into the label. Every call restyles all 30 cells, so an
	 * earlier highlight is always cleared.
	 */
	private void destacarResultadoTesteBanco(){
		SeatTestResult resultado = this.avaliacao.getFlexibility().getResultSeatTest();
		// 99 lies beyond every index the loop visits (8 to 41), so when no result is set every
		// label is reset and none is highlighted.
		int indexParaMarcar = 99;
		int refLinha = 0;
		int refColuna = 0;
		
		if((resultado == null || (SeatTestResult.NAO_DEFINIDO.equals(resultado)) || (this.idade == null) || ("".equals(this.idade)))){
			this.classificacaoTesteBancoLabel.setText("Classificação: -------");
		} else {
			// The age is kept as a string; an empty or null value is filtered out above, but a
			// non-numeric value makes parseInt throw here.
			int idadeInt = Integer.parseInt(this.idade);
			//calculando a coluna referente a idade do avaliado
			if(idadeInt <= 19){
				refColuna = 1;							
			} else if((idadeInt >= 20) && (idadeInt <= 29)){
				refColuna = 2;
			} else if((idadeInt >= 30) && (idadeInt <= 39)  ){
				refColuna = 3;				
			} else if((idadeInt >= 40) && (idadeInt <= 49)  ){
				refColuna = 4;
			} else if((idadeInt >= 50) && (idadeInt <= 59)  ){
				refColuna = 5;
			} else {
				refColuna = 6;
			}
			//calculando a linha referente a classificação do avaliado

			if(SeatTestResult.FRACO.equals(resultado)){
				refLinha = 1;
			} else if(SeatTestResult.REGULAR.equals(resultado)){
				refLinha = 2;
			} else if(SeatTestResult.MEDIO.equals(resultado)){
				refLinha = 3;
			} else if(SeatTestResult.BOM.equals(resultado)){
				refLinha = 4;
			} else {
				refLinha = 5;
			}
			// Each grid row holds 7 children, a header cell plus 6 age columns, so the target
			// index is 7*row + column. Example: age 25 (column 2) with REGULAR (row 2) gives 7*2+2
			// = 16. The first 7 children form the header row.
			indexParaMarcar = (7*refLinha) + refColuna;
			this.classificacaoTesteBancoLabel.setText((new StringBuilder("Classificação: ").append(resultado.toString())).toString());
		}		
		
		// The scan starts at child 8, the first result label after the 7 header children and the
		// row-1 header cell. It relies on the grid children staying in this fixed order.
		int index = 8;
		//loop nos 30 labels de resultado da grid
		for(int linha = 0; linha < 5; linha++){
			for(int coluna = 0; coluna < 6 ; coluna++){
				Label label = (Label) this.resultadoTesteBancoGrid.getChildren().get(index);

				if(index == indexParaMarcar){
					label.setStyle("-fx-font-weight: bold; -fx-text-fill: red;");					
				} else {
					label.setStyle("-fx-font-weight: normal; -fx-text-fill: black;");					
				}
				index++;
			}		
			// This extra step skips the header cell that starts each following row, so only the
			// 5x6 result labels get styled.
			index++;
		}		
		
	}
	
	/**
	 * Fills the flexibility step from the evaluation. ENCURTAMENTO and COMPLETO fill the
	 * shortening fields and toggles, COMPLETO and TESTE_BANCO fill the seat test. The notes are
	 * always filled.
	 */
	private void preencheRespostasFlexibilidade(){
		FlexibilityEntity flexibilidade = this.avaliacao.getFlexibility();
		// A missing type is written back to the entity as COMPLETO, so the combo box and the
		// fields below always have a method.
		if(flexibilidade.getType() == null) {
			flexibilidade.setType(FlexibilityType.COMPLETO);
		}
		this.metodoFlexibilidadeComboBox.getSelectionModel().select(new SelectItem(flexibilidade.getType()));
				
		//flexibilidade COMPLETO ou ENCURTAMENTO
		if((FlexibilityType.ENCURTAMENTO.equals(flexibilidade.getType())) || FlexibilityType.COMPLETO.equals(flexibilidade.getType())) {
			this.ritmoEscapuloUmeralTextField.setText(flexibilidade.getRitmoEscapuloUmeral());
			this.ritmoLomboPelvicoTextField.setText(flexibilidade.getRitmoLomboPelvico());
			this.hiperExtensaoColunaTextField.setText(flexibilidade.getHiperExtensaoColuna());
			this.inclinacaoLateralTextField.setText(flexibilidade.getInclinacaoLateral());
			this.agachamentoBipodalTextField.setText(flexibilidade.getAgachamentoBipodal());
			this.agachamentoUnipodalTextField.setText(flexibilidade.getAgachamentoUnipodal());
			
			//monta a aba de alongamentos
			List<FlexibilityPartEntity> flexibilityParts = flexibilidade.getParts();

			for(ToggleGroup toggleGroup : this.alongamentosList){
				// The user data must look like "name_side"; a value without "_" makes index 1
				// throw. Any side other than "D" is read from the left value.
				String nome = ((String)toggleGroup.getUserData()).split("_")[0];
				String lado = ((String)toggleGroup.getUserData()).split("_")[1];

				for(FlexibilityPartEntity part : flexibilityParts){
					if(nome.equals(part.getName())){
						// The toggles are expected in the order none, LEVE, MODERADO, SEVERO, so
						// index 0 is picked when the side has no value or an unlisted one.
						int index = 0;
						if("D".equals(lado)){
							if(FlexibilityEvaluation.LEVE.equals(part.getRight())){
								index = 1;
							} else if(FlexibilityEvaluation.MODERADO.equals(part.getRight())){
								index = 2;
							} else if(FlexibilityEvaluation.SEVERO.equals(part.getRight())){
								index = 3;
							}
						} else {
							if(FlexibilityEvaluation.LEVE.equals(part.getLeft())){
								index = 1;
							} else if(FlexibilityEvaluation.MODERADO.equals(part.getLeft())){
								index = 2;
							} else if(FlexibilityEvaluation.SEVERO.equals(part.getLeft())){
								index = 3;
							}
						}

						toggleGroup.selectToggle(toggleGroup.getToggles().get(index));
						// Only the first part with a matching name is applied; later duplicates
						// are ignored.
						break;
					}
				}
			}
			
			if(FlexibilityType.COMPLETO.equals(flexibilidade.getType())) {
				if(flexibilidade.getValueSeatTest() != null){
					this.alcanceTesteBancoTextField.setText(this.decimalFormatter.format(flexibilidade.getValueSeatTest()));
					// The result is recalculated from the stored reach before highlighting,
					// because the table reads the result from the entity.
					calcSeatTest(this.avaliacao.getFlexibility().getValueSeatTest());
					this.destacarResultadoTesteBanco();
				} else {
					// A missing reach clears the field but leaves the table highlight and label as
					// they were.
					this.alcanceTesteBancoTextField.setText(null);
				}
			}
			
		} else if(FlexibilityType.TESTE_BANCO.equals(flexibilidade.getType())) {
			if(flexibilidade.getValueSeatTest() != null){
				this.alcanceTesteBancoTextField.setText(this.decimalFormatter.format(flexibilidade.getValueSeatTest()));
				calcSeatTest(this.avaliacao.getFlexibility().getValueSeatTest());
				this.destacarResultadoTesteBanco();
			} else {
				this.alcanceTesteBancoTextField.setText(null);
			}
		}

		this.observacoesFlexibilidade.setText(flexibilidade.getObs());		

	}
	
	/**
	 * Adds the postural tab and builds each view. A view with a null or empty deviation list has
	 * its tab removed, and that view then gets no handlers.
	 */
	private void montaAbaPostural() {
		int maxChildren = 2;
		
		this.stepsTabPane.getTabs().add(this.posturalTab);
		Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
		// Screens wider than 1024 px get a 500 px photo width, smaller ones get 300 px.
		double maxDimension = visualBounds.getWidth() > 1024 ? 500 : 300;

		//tratamento para a visão frontal
		int linha = 0;
		int coluna = 0;
		
		if((this.listPosturalEvaluationFrontal != null) && (!this.listPosturalEvaluationFrontal.isEmpty())) {
			for(SelectItem item : this.listPosturalEvaluationFrontal) {
				JFXCheckBox checkBox = new JFXCheckBox(item.getLabel()); 
				checkBox.getStyleClass().add("desvios-jfx-check-box");
				this.desviosFrontalGrid.add(checkBox, coluna, linha);
				coluna++;
				// Check boxes fill two per row, left to right.
				if(coluna == maxChildren){
					coluna = 0;
					linha++;
				}
			}
			
			// When the last row is full, linha already points past it, so it steps back. Example:
			// 4 items leave linha 2, which becomes 1, and only one row constraint is added.
			if(coluna == 0){
				linha--;
			}
			
			// One constraint fewer than the rows in use is added; this grid may already define its
			// first row.
			for(int i = 0; i < linha; i++){
				this.desviosFrontalGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 40.0));				
			}
			
			// If the image view is already in the box it is taken out, otherwise only its width is
			// set. A second call therefore flips the view's presence.
			if(this.frontalVBox.getChildren().contains(this.frontalImageView)){
				this.frontalVBox.getChildren().remove(this.frontalImageView);
			} else {
				this.frontalImageView.setFitWidth(maxDimension);
			}
			
			this.selecionarFrontalButton.setOnAction((event) -> {
				try {
					FileChooser fileChooser = new FileChooser();
					fileChooser.getExtensionFilters().add(new ExtensionFilter("JPG", "*.jpg"));
					// No owner window is given, so the dialog is not tied to this stage.
					File file = fileChooser.showOpenDialog(null);

					if (file == null){
						//do nothing
					} else {
						//o crop so aceita imagens do tipo Image
						BufferedImage bufferedImage = ImageIO.read(file);
			            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
			            showCropDialog(image, "frontal");			
					}
				} catch (Exception e) {
					// Read or conversion errors, including a file ImageIO cannot decode (it
					// returns null), are only printed; the user sees nothing.
					e.printStackTrace();
				}
			});
			
			this.cameraFrontalButton.setOnAction((event) -> {
				abrirWebcam("frontal");
			});
			
			this.observacoesFrontal.focusedProperty().addListener(new ChangeListener<Boolean>(){
			    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue){
			        // The notes are copied into the model only when the field loses focus, so text
			        // typed without leaving the field is not saved by this listener.
			        if(!newPropertyValue){
			        	avaliacao.getPostural().setBodyFrontalViewObs(observacoesFrontal.getText());
			        }
			    }
			});
		} else {
			// The view is hidden only by removing its tab; its grid, buttons and notes stay
			// unbound.
			this.posturalTabPane.getTabs().remove(this.frontalTab);
		}
		
		//tratamento para a visão posterior
		if((this.listPosturalEvaluationBack != null) && (!this.listPosturalEvaluationBack.isEmpty())) {
			linha = 0;
			coluna = 0;
			for(SelectItem item : this.listPosturalEvaluationBack) {
				JFXCheckBox checkBox = new JFXCheckBox(item.getLabel()); 
				checkBox.getStyleClass().add("desvios-jfx-check-box");
				this.desviosPosteriorGrid.add(checkBox, coluna, linha);
				coluna++;
				if(coluna == maxChildren){
					coluna = 0;
					linha++;
				}
			}
			
			if(coluna == 0){
				linha--;
			}
			
			for(int i = 0; i < linha; i++){
				this.desviosPosteriorGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 40.0));				
			}
			
			if(this.posteriorVBox.getChildren().contains(this.posteriorImageView)){
				this.posteriorVBox.getChildren().remove(this.posteriorImageView);
			} else {
				this.posteriorImageView.setFitWidth(maxDimension);
			}
			
			this.selecionarPosteriorButton.setOnAction((event) -> {
				try {
					FileChooser fileChooser = new FileChooser();
					fileChooser.getExtensionFilters().add(new ExtensionFilter("JPG", "*.jpg"));
					File file = fileChooser.showOpenDialog(null);

					if (file == null){
						//do nothing
					} else {
						//o crop so aceita imagens do tipo Image
						BufferedImage bufferedImage = ImageIO.read(file);
			            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
			            showCropDialog(image, "posterior");			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			
			this.cameraPosteriorButton.setOnAction((event) -> {
				abrirWebcam("posterior");
			});	
			
			this.observacoesPosterior.focusedProperty().addListener(new ChangeListener<Boolean>(){
			    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue){
			        if(!newPropertyValue){
			        	avaliacao.getPostural().setBodyBackViewObs(observacoesPosterior.getText());
			        }
			    }
			});
		} else {
			this.posturalTabPane.getTabs().remove(this.posteriorTab);
		}
		
		//tratamento para a visão lateral esquerda
		if((this.listPosturalEvaluationLeft != null) && (!this.listPosturalEvaluationLeft.isEmpty())) {
			linha = 0;
			coluna = 0;
			for(SelectItem item : this.listPosturalEvaluationLeft) {
				JFXCheckBox checkBox = new JFXCheckBox(item.getLabel()); 
				checkBox.getStyleClass().add("desvios-jfx-check-box");
				this.desviosLateralEsquerdaGrid.add(checkBox, coluna, linha);
				coluna++;
				if(coluna == maxChildren){
					coluna = 0;
					linha++;
				}
			}
			
			if(coluna == 0){
				linha--;
			}
			
			for(int i = 0; i < linha; i++){
				this.desviosLateralEsquerdaGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 40.0));				
			}
			
			if(this.lateralEsquerdaVBox.getChildren().contains(this.esquerdaImageView)){
				this.lateralEsquerdaVBox.getChildren().remove(this.esquerdaImageView);
			} else {
				this.esquerdaImageView.setFitWidth(maxDimension);
			}
			
			this.selecionarLateralEsquerdaButton.setOnAction((event) -> {
				try {
					FileChooser fileChooser = new FileChooser();
					fileChooser.getExtensionFilters().add(new ExtensionFilter("JPG", "*.jpg"));
					File file = fileChooser.showOpenDialog(null);

					if (file == null){
						//do nothing
					} else {
						//o crop so aceita imagens do tipo Image
						BufferedImage bufferedImage = ImageIO.read(file);
			            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
			            showCropDialog(image, "esquerda");			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			
			this.cameraEsquerdaButton.setOnAction((event) -> {
				abrirWebcam("esquerda");
			});	
			
			this.observacoesLateralEsquerda.focusedProperty().addListener(new ChangeListener<Boolean>(){
			    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue){
			        if(!newPropertyValue){
			        	avaliacao.getPostural().setBodyLeftViewObs(observacoesLateralEsquerda.getText());
			        }
			    }
			});
		} else {
			this.posturalTabPane.getTabs().remove(this.esquerdaTab);
		}
		
		//tratamento para a visão lateral direita
		if((this.listPosturalEvaluationRight != null) && (!this.listPosturalEvaluationRight.isEmpty())) {
			linha = 0;
			coluna = 0;
			for(SelectItem item : this.listPosturalEvaluationRight) {
				JFXCheckBox checkBox = new JFXCheckBox(item.getLabel()); 
				checkBox.getStyleClass().add("desvios-jfx-check-box");
				this.desviosLateralDireitaGrid.add(checkBox, coluna, linha);
				coluna++;
				if(coluna == maxChildren){
					coluna = 0;
					linha++;
				}
			}
			
			if(coluna == 0){
				linha--;
			}
			
			for(int i = 0; i < linha; i++){
				this.desviosLateralDireitaGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 40.0));				
			}
			
			if(this.lateralDireitaVBox.getChildren().contains(this.direitaImageView)){
				this.lateralDireitaVBox.getChildren().remove(this.direitaImageView);
			} else {
				this.direitaImageView.setFitWidth(maxDimension);
			}
			
			this.selecionarLateralDireitaButton.setOnAction((event) -> {
				try {
					FileChooser fileChooser = new FileChooser();
					fileChooser.getExtensionFilters().add(new ExtensionFilter("JPG", "*.jpg"));
					File file = fileChooser.showOpenDialog(null);

					if (file == null){
						//do nothing
					} else {
						//o crop so aceita imagens do tipo Image
						BufferedImage bufferedImage = ImageIO.read(file);
			            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
			            showCropDialog(image, "direita");			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			
			this.cameraDireitaButton.setOnAction((event) -> {
				abrirWebcam("direita");
			});
			
			this.observacoesLateralDireita.focusedProperty().addListener(new ChangeListener<Boolean>(){
			    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue){
			        if(!newPropertyValue){
			        	avaliacao.getPostural().setBodyRightViewObs(observacoesLateralDireita.getText());
			        }
			    }
			});
		} else {
			this.posturalTabPane.getTabs().remove(this.direitaTab);
		}
		
	}

}
