package com.calnotia.desktop.controller.uc004;
import com.calnotia.desktop.model.utils.BaseConstant;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.BaseEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.to.chart.CartesianSeries;
import com.calnotia.desktop.to.chart.DefaultChartTO;

import io.datafx.controller.FXMLController;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.icefaces.ace.model.chart.CartesianSeries.CartesianType;

@FXMLController(
		value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", 
		title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física",
		iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

	/*
	 * Builds one chart per selected measure, with one point per evaluation.
	 */
	private List<DefaultChartTO> montarGraficos(
			final List<BodyStateEntity> evaluations,
			final List<SelectItem> bodyMeasures) {

		// A LinkedHashMap keeps the charts keyed by measure value. If bodyMeasures holds the same
		// value twice, the later put replaces the earlier chart, and the final loop then adds that
		// one chart to the result twice.
		final Map<String, DefaultChartTO> chartMap = new LinkedHashMap<>();
		// This formatter is created for each call and never leaves this method, so it is not
		// shared between threads. The same dd/MM/yyyy text is used both as each point's x value
		// and as the tick label, which keeps points lined up with their ticks.
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		for (SelectItem item : bodyMeasures) {
			// Each chart is built with room for evaluations.size() x-axis entries. The tick writes
			// below index that space by evaluation position, so this size must match the list that
			// is iterated.
			chartMap.put(item.getValue().toString(), new DefaultChartTO(item.getLabel(), evaluations.size()));
		}

		// Tick labels are tilted only when there are more than 20 evaluations. For example, 21
		// evaluations give -45 degrees, and 20 or fewer give 0.
		final int inclination = evaluations.size() > 20 ? -45 : 0;
		final CartesianType styleChart = CartesianType.LINE;
		// This is the position of the current evaluation on the x-axis. It advances once per
		// evaluation, even when no chart receives a point, so every chart gets a tick for every
		// date and the dates stay aligned across charts.
		int xAxesNumber = 0;

		for (BaseEntity item : evaluations) {
			// Every element is cast to BodyStateEntity, so the list must contain nothing else or a
			// ClassCastException is thrown.
			final BodyStateEntity bs = (BodyStateEntity) item;

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[0])) {
				// A chart's series is created and styled only once, on the first evaluation that
				// reaches it. Later evaluations only append points.
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[0]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.kg"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getxAxes().setTickAngle(inclination);
				}

				// Evaluations with a missing or non-positive weight add no point, but they still
				// get a tick below. The line therefore skips that date instead of dropping to
				// zero.
				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getWeight() && bs.getBodyComposition().getWeight() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getWeight());
				}
				
				// The tick is written whether or not a point was added, so the x-axis always lists
				// every evaluation date.
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			/* Marcador de peso ideal / meta */
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[1])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[1]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.kg"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getWeightGoal() && bs.getBodyComposition().getWeightGoal() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getWeightGoal());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			/* Marcador de % de gordura / meta */
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[2])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[2]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.percentual"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getPercentualFatGoal() && bs.getBodyComposition().getPercentualFatGoal() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getPercentualFatGoal());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			/* Marcador de % de massa magra */
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[3])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[3]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.percentual"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getxAxes().setTickAngle(inclination);
				}

				// A point is added only when the stored value is negative. The value is then
				// plotted negated, so a stored -30 appears as 30. Zero and positive values are
				// skipped.
				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getPercentualMuscle() && 
						bs.getBodyComposition().getPercentualMuscle() * -1 > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getPercentualMuscle() * -1);
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			/* Marcador de % de massa magra / meta */
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[4])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[4]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.percentual"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getxAxes().setTickAngle(inclination);
				}

				// This uses the same sign rule as the muscle measure above: only negative stored
				// goals are plotted, and they are shown negated.
				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getPercentualMuscleGoal() && 
						bs.getBodyComposition().getPercentualMuscleGoal() * -1 > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getPercentualMuscleGoal() * -1);
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[5])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[5]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.ml.por.kg"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getCardiorespiratory() && null != bs.getCardiorespiratory().getMaxVoObtained() && bs.getCardiorespiratory().getMaxVoObtained() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getCardiorespiratory().getMaxVoObtained());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			// The charts from here on do not set a y-axis label when their series is created,
			// unlike the weight, percentage and VO2 charts above.
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[6])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[6]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getEndomorfia() && bs.getBodyComposition().getEndomorfia() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getEndomorfia());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[7])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[7]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getMesomorfia() && bs.getBodyComposition().getMesomorfia() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getMesomorfia());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[8])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[8]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getEctomorfia() && bs.getBodyComposition().getEctomorfia() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getEctomorfia());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[9])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[9]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getFlexibility() && null != bs.getFlexibility().getValueSeatTest() && bs.getFlexibility().getValueSeatTest() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getFlexibility().getValueSeatTest());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[10])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[10]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getxAxes().setTickAngle(inclination);
				}

				// This chart receives the average only when both the average and the right-side
				// average are present and greater than zero.
				if (null != bs.getStrengthTest() && null != bs.getStrengthTest().getAverage() && 
						null != bs.getStrengthTest().getAverageRight() && 
						bs.getStrengthTest().getAverageRight() > 0 && bs.getStrengthTest().getAverage() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getStrengthTest().getAverage());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[11])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[11]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getxAxes().setTickAngle(inclination);
				}

				// This chart plots the right-side average on its own, independent of the plain
				// average.
				if (null != bs.getStrengthTest() && null != bs.getStrengthTest().getAverageRight() && bs.getStrengthTest().getAverageRight() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getStrengthTest().getAverageRight());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[12])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[12]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getxAxes().setTickAngle(inclination);
				}

				// This is the counterpart of the chart above. It takes the average only when the
				// right-side average is missing or zero, so any single evaluation feeds at most
				// one of the two charts.
				if (null != bs.getStrengthTest() && null != bs.getStrengthTest().getAverage() && 
						(null == bs.getStrengthTest().getAverageRight() || bs.getStrengthTest().getAverageRight() == 0) && 
						bs.getStrengthTest().getAverage() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getStrengthTest().getAverage());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			// Perimeter charts are matched by perimeter name rather than by a fixed constant. A
			// perimeter whose name was not among the selected measures is ignored.
			if (null != bs.getBodyComposition()) {
				for (PerimeterEntity p : bs.getBodyComposition().getPerimeters()) {
					if (chartMap.containsKey(p.getName())) {
						// The y-axis label, tick and tick angle are rewritten on every evaluation
						// that has this perimeter, not only on the first one. A tick is written
						// here only when the evaluation actually contains the perimeter.
						chartMap.get(p.getName()).getyAxes()[0].setLabel(
								ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.centimetros"));
						chartMap.get(p.getName()).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
						chartMap.get(p.getName()).getxAxes().setTickAngle(inclination);
						/* Perimeters measured on both sides get a right and a left series */
						if (BaseConstant.LISTA_PERIMETROS_PADRAO[7].equals(p.getName()) || BaseConstant.LISTA_PERIMETROS_PADRAO[8].equals(p.getName())
								|| BaseConstant.LISTA_PERIMETROS_PADRAO[9].equals(p.getName()) || BaseConstant.LISTA_PERIMETROS_PADRAO[10].equals(p.getName())
								|| BaseConstant.LISTA_PERIMETROS_PADRAO[11].equals(p.getName())) {
							// Two-sided perimeters get two series. Index 0 holds value1 as the
							// right side and index 1 holds value2 as the left side, and the labels
							// follow that same order.
							if (chartMap.get(p.getName()).getSeries().isEmpty()) {
								chartMap.get(p.getName()).getSeries().add(new CartesianSeries());
								chartMap.get(p.getName()).getSeries().add(new CartesianSeries());
								// Y labels are turned on only for the two-sided perimeter charts.
								chartMap.get(p.getName()).setRenderYLabels(Boolean.TRUE);

								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).setType(styleChart);
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(1)).setType(styleChart);

								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).setLabel(
										ResourceBundleUtils.getInstance().recuperaChave(
												p.getName()) + " Direito ");
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(1)).setLabel(
										ResourceBundleUtils.getInstance().recuperaChave(
												p.getName()) + " Esquerdo ");
							}
							// Each side is checked separately, so one side may get a point for a
							// date while the other does not.
							if (null != bs.getBodyComposition() && null != p.getValue1() && p.getValue1() > 0) {
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).add(
										sdf.format(bs.getDateEvaluation()), p.getValue1());
							}
							if (null != bs.getBodyComposition() && null != p.getValue2() && p.getValue2() > 0) {
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(1)).add(
										sdf.format(bs.getDateEvaluation()), p.getValue2());
							}
						} else {
							// Single-sided perimeters use only value1, and their series label is
							// the raw perimeter name rather than a looked-up key.
							if (chartMap.get(p.getName()).getSeries().isEmpty()) {
								chartMap.get(p.getName()).getSeries().add(new CartesianSeries());
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).setType(styleChart);
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).setLabel(p.getName());
							}
							if (null != bs.getBodyComposition() && null != p.getValue1() && p.getValue1() > 0) {
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).add(
										sdf.format(bs.getDateEvaluation()), p.getValue1());
							}
						}
					}
				}
			}

			// The counter must advance exactly once per evaluation. If it were skipped, later
			// ticks would overwrite earlier ones.
			xAxesNumber++;
		}

		final List<DefaultChartTO> list = new ArrayList<DefaultChartTO>();
		// The result follows the order of bodyMeasures. Only selected measures produce charts,
		// including charts whose series stayed empty because no evaluation supplied data. With no
		// evaluations, each chart has no series at all.
		for (int i = 0; i < bodyMeasures.size(); i++) {
			final SelectItem item = bodyMeasures.get(i);
			if (chartMap.containsKey(item.getValue().toString())) { 
				list.add(chartMap.get(item.getValue().toString()));
			}
		}
		return list;
	}
}
