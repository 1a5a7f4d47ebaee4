public final class RootHolder {
	private static final RootHolder INSTANCE = new RootHolder();

	public static RootHolder getInstance() {
		return INSTANCE;
	}

	private RootHolder() {
	}

	/**
	 * A new root screen is created on every call.
	 */
	public LicenseChecker getRootScreen() {
		return ScreenFactory.createRoot();
	}
}
