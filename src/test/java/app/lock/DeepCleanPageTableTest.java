package app.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.AppDetailExtra;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao;
import com.bridera.appbooster.plugin.deepclean.view.AppCleanDetailView;
import com.bridera.appbooster.plugin.deepclean.view.PhotoMomentListPage;
import com.bridera.appbooster.plugin.deepclean.view.RubbishDirListPage;
import com.bridera.appbooster.plugin.deepclean.view.RubbishFileListPage;
import com.bridera.appbooster.plugin.deepclean.view.RubbishFilePage;
import com.bridera.appbooster.plugin.deepclean.view.UninstallRubbishPage;
import com.bridera.appbooster.server.base.StandardActivity;
import com.bridera.pluginsdk.BasePluginActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page table of plugin 145 against its senders: each page id, opened with the extras its
 * senders put in (result card, app detail rows, folder rows, manual clean rows), shows the page
 * that reads them; the manual clean list colours each row by its own item; and the photo page's
 * select-all counts photos of any total size.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanPageTableTest {

    @Test
    public void eachSendersIdOpensThePageThatReadsItsExtras() {
        // JunkCardController: a result card with "app_info", read only by the app detail page.
        AppDetailExtra app = new AppDetailExtra();
        app.setPackageName("com.tencent.mm");
        app.setAppName("WeChat");
        assertEquals(AppCleanDetailView.class, open(9502727, new Intent().putExtra("app_info", app)));
        // AppCleanDetailView / MyFilesCleanPage rows of type1 0: the folder list.
        Intent rows = new Intent().putExtra("INTENT_KEY_TYPE2", 92).putExtra("INTENT_KEY_TYPE3", 3)
                .putExtra("INTENT_TITLE", "Audio");
        assertEquals(RubbishDirListPage.class, open(9502731, rows));
        // Folder or detail rows with a directory: the picture grid (file type 1) or the file list.
        Intent folder = new Intent().putExtra("INTENT_KEY_TYPE1", 0).putExtra("INTENT_KEY_TYPE2", 92)
                .putExtra("INTENT_KEY_DIR", "/sdcard/Music").putExtra("INTENT_TITLE", "Music");
        assertEquals(PhotoMomentListPage.class, open(9502728, folder));
        assertEquals(RubbishFileListPage.class, open(9502730, folder));
        // ManualCleanView rows: system rubbish and leftovers of removed apps.
        assertEquals(RubbishFilePage.class, open(9502723, new Intent()));
        assertEquals(UninstallRubbishPage.class, open(9502726, new Intent()));
    }

    @Test
    public void aManualCleanRowReusedForAnotherItemTakesItsTextColours() {
        // ManualCleanView's rows: a total of 0 disables a row, and its text is dimmed.
        ImageItem empty = new ImageItem((Drawable) null, "System rubbish", "0 B", "");
        empty.setEnabled(false);
        ImageItem full = new ImageItem((Drawable) null, "Software cache", "2 MB", "");
        full.setEnabled(true);
        ColoredListItemAdapter adapter = new ColoredListItemAdapter(RuntimeEnvironment.getApplication(),
                Arrays.<ListItem>asList(empty, full), null);
        View row = adapter.getView(0, null, null);

        adapter.getView(1, row, null);

        assertEquals(0xFF, Color.alpha(((TextView) row.findViewById(R.id.title)).getCurrentTextColor()));
    }

    @Test
    public void selectAllOverPhotosOfMoreThan2GbShowsTheirWholeSize() throws Exception {
        DeepCleanDao dao = DeepCleanDao.getInstance(RuntimeEnvironment.getApplication());
        long dir = dao.insertDir(dao.insertApp("Camera", null, (byte) 0, 0, 0, (byte) 1), "/sdcard/DCIM",
                (byte) 0, (byte) 92, (byte) 1, (byte) 1);
        dao.insertFile(dir, "a.jpg", 1000, 1536L << 20, (byte) 1);
        dao.insertFile(dir, "b.jpg", 1000, 1536L << 20, (byte) 1);
        open(9502728, new Intent().putExtra("INTENT_KEY_TYPE1", 0).putExtra("INTENT_KEY_TYPE2", 92)
                .putExtra("INTENT_KEY_DIR", "/sdcard/DCIM"));
        View page = BasePluginActivity.getResourceHolder().getContentView();
        ExpandableListView list = findList(page);
        for (int i = 0; i < 100 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.select_layout)
                .performClick();

        assertEquals("Delete (" + SizeFormatter.formatSize(3L << 30, false) + ")",
                ((TextView) page.findViewById(R.id.btnDelete)).getText().toString());
    }

    private static ExpandableListView findList(View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ExpandableListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static Class<?> open(int pivid, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardActivity.class)
                .putExtras(extras).putExtra("pivid", pivid);
        Robolectric.buildActivity(StandardActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return BasePluginActivity.getResourceHolder().getClass();
    }
}
