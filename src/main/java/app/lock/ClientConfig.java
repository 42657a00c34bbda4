/*
 * Carries eight fields through the JCE streams under tags 0 to 7. readFrom reads tags 0 to 6 with
 * a true flag and flag (tag 7) with false, and writeTo writes all eight in tag order with no null
 * checks.
 */
package app.lock;

public final class ClientConfig extends JceStruct{
	public String packageName = "";
	public boolean enabled = true;
	/* 对应版本*/
	public int version = 0;
	public int code = 0;
	public String url = "";
	public String md5 = "";
	public String path = "";
	/* 默认为 2*/
	public int flag = 2;

	public ClientConfig() {
	}

	public ClientConfig(String packageName, boolean enabled, int version, int code, String url, String md5, String path, int flag) {
		this.packageName = packageName;
		this.enabled = enabled;
		this.version = version;
		this.code = code;
		this.url = url;
		this.md5 = md5;
		this.path = path;
		this.flag = flag;
	}

	@Override
	public void readFrom(JceInputStream inputStream) {
		packageName = inputStream.c(0, true);
        enabled = inputStream.a(enabled, 1, true);
        version = inputStream.c(version, 2, true);
        code = inputStream.c(code, 3, true);
        url = inputStream.c(4, true);
        md5 = inputStream.c(5, true);
        path = inputStream.c(6, true);
        flag = inputStream.c(flag, 7, false);
	}

	@Override
	public void writeTo(JceOutputStream output){
		output.s(packageName, 0);
		output.b(enabled, 1);
        output.j(version, 2);
        output.j(code, 3);
        output.s(url, 4);
        output.s(md5, 5);
        output.s(path, 6);
        output.j(flag, 7);
	}
}
