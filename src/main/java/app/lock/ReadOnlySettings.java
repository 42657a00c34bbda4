/*
 * Wraps another Analyzer so reads pass through to it while every setter does nothing, leaving the
 * wrapped settings unchanged; only getVersion is answered locally, with a fixed 1.
 */
package app.lock;

final class ReadOnlySettings implements Analyzer {
	private Analyzer delegate;

	ReadOnlySettings(Analyzer delegate) {
		this.delegate = delegate;
	}

	/**
	 * Ignores the value without throwing, despite the declared IllegalArgumentException; the other
	 * three setters behave the same.
	 */
	@Override
	public void setTrimLevel(int value) throws IllegalArgumentException {
	}

	@Override
	public void setCacheSize(int value) throws IllegalArgumentException {
	}

	@Override
	public void setPackageName(String value) throws IllegalArgumentException {
	}

	@Override
	public void setLimit(int value) throws IllegalArgumentException {
	}

	@Override
	public int getMinCount() {
		return delegate.getMinCount();
	}

	@Override
	public int getMaxCount() {
		return delegate.getMaxCount();
	}

	@Override
	public String[] getPackageNames() {
		return delegate.getPackageNames();
	}

	@Override
	public int getTimeout() {
		return delegate.getTimeout();
	}

	@Override
	public String getLabel() {
		return delegate.getLabel();
	}

	@Override
	public int getFlags() {
		return delegate.getFlags();
	}

	@Override
	public int getPriority() {
		return delegate.getPriority();
	}

	@Override
	public int[] getPids() {
		return delegate.getPids();
	}

	@Override
	public int getState() {
		return delegate.getState();
	}

	@Override
	public int getVersion() {
		// Fixed at 1, whatever the delegate reports.
		return 1;
	}

	@Override
	public String[] getExcludedPackages() {
		return delegate.getExcludedPackages();
	}
}
