package app.lock;

import android.content.Intent;
import android.net.Uri;

import com.bridera.appbooster.server.base.QQSecureApplication;

import java.io.File;

/**
 * Opens a file found by the deep clean in a viewer app, by its kind; the four options of
 * OpenFileDialog open it as text, audio, video or image.
 */
public class FileOpHandler {

    public static void openAudio(String path) {
        open(path, "audio/*");
    }

    public static void openVideo(String path) {
        open(path, "video/*");
    }

    public static void openImage(String path) {
        open(path, "image/*");
    }

    public static void openApk(String path) {
        open(path, "application/vnd.android.package-archive");
    }

    public static void openFileForOptionOne(String path) {
        open(path, "text/plain");
    }

    public static void openFileForOptionTwo(String path) {
        openAudio(path);
    }

    public static void openFileForOptionThree(String path) {
        openVideo(path);
    }

    public static void openFileForOptionFour(String path) {
        openImage(path);
    }

    private static void open(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            QQSecureApplication.getContext().startActivity(intent);
        } catch (Exception e) {
            // No app on the phone views this kind of file.
        }
    }
}
