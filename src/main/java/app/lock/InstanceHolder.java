package app.lock;

public class InstanceHolder {
	private static InstanceHolder instance;

	public static void close(){
		instance = null;
	}

}
