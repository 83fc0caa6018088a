package unnamed;

final class VideoModeListener implements AnimationListener {
	private MainController owner;
	
	VideoModeListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onFrame(int i, float f, boolean flag) {
		// Invalidates the panel on every frame.
		owner.getRootPanel().invalidate();
	}
}
