package com.calnotia.desktop;

import io.datafx.controller.flow.container.ContainerAnimations;

import javafx.util.Duration;

/**
 * The flow container of the main screen: a StackPane that swaps views with the given animation.
 * When the view changes, a snapshot of the old view is laid over the new one and animated away
 * (DataFX's own animated container does the work).
 */
public class AnimatedFlowContainer extends io.datafx.controller.flow.container.AnimatedFlowContainer {

	/**
	 * Both arguments go straight to the DataFX container; this class adds no behaviour of its own.
	 */
	public AnimatedFlowContainer(Duration duration, ContainerAnimations animation) {
		super(duration, animation);
	}
}
