package com.calnotia.desktop.controller.uc002;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.context.FXMLViewFlowContext;
import io.datafx.controller.flow.context.ViewFlowContext;

import javax.annotation.PostConstruct;

/**
 * The start view of the main screen's content area, shown after login and from the side menu.
 */
@FXMLController(value = "/com/calnotia/desktop/resources/fxml/dashboard.fxml", title = "Dashboard", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class DashboardController {

	@FXMLViewFlowContext
	private ViewFlowContext context;

	@PostConstruct
	public void init() {
		// Like the search screens: no registration is in progress on the dashboard.
		context.register("CADASTRANDO", false);
	}
}
