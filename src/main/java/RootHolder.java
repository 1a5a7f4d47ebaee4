public final class RootHolder {
	private static final RootHolder INSTANCE = new RootHolder();

	public static RootHolder getInstance() {
		return INSTANCE;
	}

	private RootHolder() {
	}

	/**
	 * Every call returns the same LicenseChecker, ScreenFactory's single instance.
	 */
	public LicenseChecker getRootScreen() {
		return ScreenFactory.getInstance();
	}
}
