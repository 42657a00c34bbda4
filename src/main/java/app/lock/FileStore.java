package app.lock;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps a Serializable object in a file of the app's files folder. */
public class FileStore {

	/** Writes obj to files/name; false when it can't be written. */
	public static boolean save(Context context, Object obj, String name) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)));
			out.writeObject(obj);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/** Reads the object saved under name. */
	public static Object load(Context context, String name) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), name)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
