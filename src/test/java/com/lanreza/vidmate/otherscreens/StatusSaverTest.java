/*
 * Checks the status saver screen under Robolectric against files written into the .Statuses folder
 * of external storage: the listing, the selection mode with its bulk save, the preview's save
 * button and the help screen. status creates each file with a set modification time, and grid
 * waits for the list, laying it out at 720 by 1280. title reads the header text that selection
 * mode changes.
 */
package com.lanreza.vidmate.otherscreens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.ui.whatsapp.AppFilesSaverActivity;
import com.lanreza.vidmate.ui.whatsapp.preview.PreviewActivity;
import com.lanreza.vidmate.ui.whatsapp.saver.HowitWorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    /**
     * Writes the file's own name as its content and sets its modified time, so a test can fix the
     * order of the newest-first list.
     */
    private static File status(String name, long modified) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), name.getBytes());
        f.setLastModified(modified);
        return f;
    }

    private RecyclerView grid(Activity saver) {
        RecyclerView grid = saver.findViewById(R.id.recyclerView);
        for (int i = 0; i < 50 && grid.getChildCount() == 0; i++) {
            screens.follow(100);
            // RecyclerView cells exist only after measure and layout, so each round lays the list
            // out at a fixed 720 by 1280 after follow(100).
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 720, 1280);
        }
        return grid;
    }

    private static String title(Activity saver) {
        return ((TextView) saver.findViewById(R.id.tv_htitle)).getText().toString();
    }

    @Test
    public void listsStatusesSelectsAndSavesThem() throws Exception {
        status("old.jpg", 1000_000L);
        status("new.mp4", 2000_000L);
        status("notes.txt", 3000_000L);
        Activity saver = screens.launch(new Intent(app, AppFilesSaverActivity.class).putExtra("title", "Statuses"));
        RecyclerView grid = grid(saver);
        // notes.txt is left out, leaving the image and the video; new.mp4, modified at 2000000,
        // sorts before old.jpg at 1000000.
        assertEquals(2, grid.getAdapter().getItemCount());
        // the newest first, the video marked
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_status_video).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_status_video).getVisibility());

        assertTrue(Screens.click(saver, app.getString(R.string.status_select)));
        // Entering selection mode sets the header to a count and disables save until a cell is
        // picked.
        assertEquals("0 selected", title(saver));
        assertFalse(saver.findViewById(R.id.iv_save).isEnabled());
        grid.getChildAt(1).performClick();
        assertEquals("1 selected", title(saver));
        assertTrue(Screens.click(saver, app.getString(R.string.status_save)));
        File saved = new File(Environment.getExternalStorageDirectory(), "VidMate/Status");
        // Saving copies only the picked status, cell 1, old.jpg, into VidMate/Status; afterwards
        // the header returns to the title extra.
        assertArrayEquals(new String[]{"old.jpg"}, saved.list());
        assertEquals("Statuses", title(saver));

        // out of selection mode a cell opens the preview at its status, whose button saves it
        grid.getChildAt(0).performClick();
        Activity preview = screens.follow(300).get(0);
        assertTrue(preview instanceof PreviewActivity);
        ViewPager pager = preview.findViewById(R.id.viewpager);
        // The preview pages over both statuses and opens on cell 0's, so its save adds new.mp4.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(Screens.click(preview, app.getString(R.string.status_save)));
        assertTrue(new File(saved, "new.mp4").exists());
        preview.finish();
        screens.follow(100);

        // The "?" control opens the how-it-works screen.
        assertTrue(Screens.click(saver, "?"));
        Activity how = screens.follow(300).get(0);
        assertTrue(how instanceof HowitWorkActivity);
        assertTrue(Screens.visibleTexts(how).contains(app.getString(R.string.how_it_works_steps)));
    }
}
