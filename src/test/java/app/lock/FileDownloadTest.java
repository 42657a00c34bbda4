/*
 * Drives DefaultTaskManager against a local CloudServerStub that serves a seeded 1 MiB file, with
 * a Recorder listener watching saves, completion and failure. Each test builds a fresh manager
 * through newManager and adds one AppDownloadTask. It then waits on one of three things: the
 * task's state, the worker thread the Recorder captured, or the Recorder's latch. The first test
 * pauses on the first progress report and then resumes, the second removes the task instead of
 * pausing, and the third asks for a file the server does not have. startServer and stopServer
 * bracket every test, so the server and InstanceHolder are shut down after each one.
 */
package app.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridera.appbooster.model.AppDownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The download plugin's task manager as DownloadManagerService.createBinder sets it up (the
 * file-watch part of that method is behind the licence gate): a task is fetched from the cloud
 * stand-in's file server into its .tmp file, paused, resumed with a Range request and renamed
 * when done.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
    private CloudServerStub server;
    /**
     * The bytes written to files/app.apk; finished downloads are compared against them byte for
     * byte.
     */
    private byte[] content;
    /**
     * Save directory given to every manager; the .tmp and final files are looked up here.
     */
    private File dir;

    /** Records what the manager reports; the manager holds listeners weakly. */
    static class Recorder extends TaskListener<AppDownloadTask> {
        /**
         * Downloaded byte counts in the order onSaved saw them. Worker threads append and the test
         * thread reads, both under the Recorder's own monitor.
         */
        final List<Long> savedBytes = new ArrayList<Long>();
        /**
         * Released once, by whichever of onCompleted or onFailed runs first; a count still at 1
         * means neither ran.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * When set, the first onSaved pauses or removes the task through this manager and then
         * clears the field, so only one stop happens.
         */
        DefaultTaskManager<AppDownloadTask> stopOnFirstSave;
        boolean removeInsteadOfPause;
        /**
         * Written on the worker thread and read by the test thread to join it, hence volatile.
         */
        volatile Thread stoppedWorker;
        /**
         * Stays -100 until a final callback copies task.mState into it.
         */
        volatile int finalState = -100;

        @Override
        public void onSaved(AppDownloadTask task) {
            synchronized (this) {
                savedBytes.add(task.downloadedBytes);
            }
            // The user pauses, or removes the task keeping its files, as soon as the first progress
            // shows.
            if (stopOnFirstSave != null) {
                DefaultTaskManager<AppDownloadTask> manager = stopOnFirstSave;
                // Cleared before stopping, so every later onSaved, including those after a resume,
                // only records bytes.
                stopOnFirstSave = null;
                // Captured before the stop, so the test can join the thread that was running the
                // download.
                stoppedWorker = task.worker;
                if (removeInsteadOfPause) {
                    manager.removeTask(task, false);
                } else {
                    manager.pauseTask(task);
                }
            }
        }

        @Override
        public void onCompleted(AppDownloadTask task) {
            // The test reads this only after done.await returns, so the countDown below orders
            // this write before that read.
            finalState = task.mState;
            done.countDown();
        }

        @Override
        public void onFailed(AppDownloadTask task) {
            finalState = task.mState;
            done.countDown();
        }
    }

    @Before
    public void startServer() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud");
        new File(data, "files").mkdirs();
        content = new byte[1024 * 1024];
        // A fixed seed of 7 makes every run serve the same 1048576 bytes.
        new Random(7).nextBytes(content);
        Files.write(new File(data, "files/app.apk").toPath(), content);
        server = new CloudServerStub(data, 0);
        server.start();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "QQSecureDownload");
    }

    @After
    public void stopServer() {
        server.stop();
        InstanceHolder.close();
    }

    /**
     * Each test gets its own manager with the same settings: the save dir, at most 2 concurrent
     * tasks, the shared TaskStorage instance and the recorder as listener. The caller keeps the
     * recorder in a local variable, which keeps it reachable while the manager holds it only
     * weakly.
     */
    private DefaultTaskManager<AppDownloadTask> newManager(Recorder recorder) {
        DefaultTaskManager<AppDownloadTask> manager = new DefaultTaskManager<AppDownloadTask>();
        manager.setSaveDir(dir.getPath());
        manager.setMaxConcurrent((byte) 2);
        manager.setStorage(TaskStorage.<AppDownloadTask>getInstance());
        manager.addListener(recorder);
        return manager;
    }

    @Test
    public void downloadShowsProgressAndResumesAfterPause() throws Exception {
        Recorder recorder = new Recorder();
        DefaultTaskManager<AppDownloadTask> manager = newManager(recorder);
        recorder.stopOnFirstSave = manager;
        // The package name and version code 12 form the file names checked below,
        // com.example.app12.apk and its .tmp.
        AppDownloadTask task = new AppDownloadTask("com.example.app", server.getBaseUrl() + "/file/app.apk",
                "Example", "1.2", 12, null);

        manager.addTask(task);
        // Polls for up to 10 s for the pause that the recorder triggers on the first save.
        long deadline = System.currentTimeMillis() + 10000;
        while (task.mState != DownloadTask.STATE_PAUSED && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        // Joining the stopped worker, for up to 5 s, lets it finish writing before the .tmp length
        // is read.
        recorder.stoppedWorker.join(5000);

        File tmp = new File(dir, "com.example.app12.apk.tmp");
        assertEquals(DownloadTask.STATE_PAUSED, task.mState);
        long pausedAt = tmp.length();
        // A length strictly between 0 and 1048576 shows the pause cut the download short, rather
        // than landing before the first byte or after the last.
        assertTrue("paused part way: " + pausedAt, pausedAt > 0 && pausedAt < content.length);
        assertTrue(task.rangeSupported);

        // The resumed download runs on a worker; the latch waits up to 20 s for onCompleted or
        // onFailed.
        manager.resumeTask(task);
        assertTrue(recorder.done.await(20, TimeUnit.SECONDS));

        assertEquals(DownloadTask.STATE_COMPLETED, recorder.finalState);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "com.example.app12.apk").toPath()));
        // Once the download completes, the .tmp has been renamed to the final name, so it no
        // longer exists.
        assertFalse(tmp.exists());
        synchronized (recorder) {
            // The resumed request went on from the paused length instead of starting again.
            assertTrue(recorder.savedBytes.get(1) > pausedAt);
            assertEquals(content.length, (long) recorder.savedBytes.get(recorder.savedBytes.size() - 1));
        }
        // Progress must be exactly 1.0, with zero tolerance.
        assertEquals(1f, task.progress, 0f);
        // The stored row follows the task: it comes back completed with its size.
        AppDownloadTask stored = TaskStorage.<AppDownloadTask>getInstance().loadAllTasks().get(0);
        assertEquals(task.taskId, stored.taskId);
        assertEquals(DownloadTask.STATE_COMPLETED, stored.mState);
        assertEquals(content.length, stored.totalBytes);
    }

    @Test
    public void removingARunningTaskStopsItsDownload() throws Exception {
        Recorder recorder = new Recorder();
        DefaultTaskManager<AppDownloadTask> manager = newManager(recorder);
        recorder.stopOnFirstSave = manager;
        // The first save now removes the task instead of pausing it.
        recorder.removeInsteadOfPause = true;
        AppDownloadTask task = new AppDownloadTask("com.example.app", server.getBaseUrl() + "/file/app.apk",
                "Example", "1.2", 12, null);

        manager.addTask(task);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits on stoppedWorker rather than on the task's state, because it is the removal that
        // marks the stop here.
        while (recorder.stoppedWorker == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        recorder.stoppedWorker.join(5000);

        assertEquals(DownloadTask.STATE_CANCELED, task.mState);
        // The latch is still 1: removing the task produced neither onCompleted nor onFailed.
        assertEquals(1, recorder.done.getCount());
        assertFalse(new File(dir, "com.example.app12.apk").exists());
    }

    @Test
    public void missingFileFailsTheTask() throws Exception {
        Recorder recorder = new Recorder();
        DefaultTaskManager<AppDownloadTask> manager = newManager(recorder);
        // gone.apk is not in the served files directory; the failure below is expected to carry
        // errorCode -404.
        AppDownloadTask task = new AppDownloadTask("com.example.gone", server.getBaseUrl() + "/file/gone.apk",
                "Gone", "1.0", 1, null);

        manager.addTask(task);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals(DownloadTask.STATE_FAILED, recorder.finalState);
        assertEquals(-404, task.errorCode);
        // onFailed runs before the manager moves the task out of running.
        long deadline = System.currentTimeMillis() + 2000;
        while (!manager.getFailedTasks().contains(task) && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        assertTrue(manager.getFailedTasks().contains(task));
        // A failed download leaves no final file behind.
        assertFalse(new File(dir, "com.example.gone1.apk").exists());
    }
}
