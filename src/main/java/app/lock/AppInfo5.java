/*
 * Encodes the requesting app as a one-field JCE struct: the package name at tag 0, required when
 * read back and empty by default.
 */
package app.lock;

/** The requesting app, by package name. */
public final class AppInfo5 extends JceStruct {
	public String packageName = "";

	public AppInfo5() {
	}

	public AppInfo5(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(packageName, 0);
	}

	@Override
	public void readFrom(JceInputStream in) {
		packageName = in.readString(0, true);
	}
}
