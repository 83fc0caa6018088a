package unnamed;

final class PingListener implements AnimationListener {

	@Override
	public final void onFrame(int i, float f, boolean flag) {
	}

	PingListener(MainController controller) {
	}
}
