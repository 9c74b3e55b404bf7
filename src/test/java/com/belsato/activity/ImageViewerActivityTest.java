/*
 * Checks that the picture viewer pages through the PNG files in the opened picture's folder,
 * starts on the file named by the image_path extra, and applies share and details to the current
 * page. The pictures are written to a temporary folder: a red 2x2 and a blue 4x4 picture beside a
 * text file that the viewer must leave out. Home.awaitCentre confirms what is actually drawn,
 * which needs native graphics mode.
 */
package com.belsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;

import com.belsato.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensOnTheGivenPictureAndShowsItsDetails() throws Exception {
        // side takes the values 2 and then 4, giving 2.png in red and 4.png in blue.
        for (int side = 2; side <= 4; side += 2) {
            try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), side + ".png"))) {
                Bitmap picture = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                picture.eraseColor(side == 2 ? Color.RED : Color.BLUE);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        new File(folder.getRoot(), "notes.txt").createNewFile();
        List<File> pictures = new ArrayList<>();
        // listFiles promises no order, so the expected pages come from the same listing. The test
        // relies on the viewer ordering files as listFiles returns them.
        for (File f : folder.getRoot().listFiles()) if (f.getName().endsWith(".png")) pictures.add(f);
        // Opening the second listed picture must land the pager on index 1 of two pages, with the
        // text file not counted.
        File opened = pictures.get(1);
        ImageViewerActivity a = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                        .putExtra("image_path", opened.getAbsolutePath())).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The expected colour is chosen from the file name, since the listing order is not fixed.
        Home.awaitCentre(pager, opened.getName().equals("2.png") ? Color.RED : Color.BLUE);
        pager.setCurrentItem(0);
        opened = pictures.get(0);
        Home.awaitCentre(pager, opened.getName().equals("2.png") ? Color.RED : Color.BLUE);
        // Share goes through a chooser, so the send intent itself is the chooser's EXTRA_INTENT,
        // and its stream is the current page's file.
        a.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(opened), share.getParcelableExtra(Intent.EXTRA_STREAM));
        a.findViewById(R.id.iv_detail).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(d).getMessage().toString();
        assertTrue(message, message.contains("Name: " + opened.getName()));
        // The size is formatted with the same Formatter and context, so units and locale match the
        // viewer's text.
        assertTrue(message, message.contains("Size: " + Formatter.formatFileSize(a, opened.length())));
        // A path in a folder that does not exist still yields a single page.
        a = Robolectric.buildActivity(ImageViewerActivity.class, new Intent(a, ImageViewerActivity.class)
                .putExtra("image_path", new File(folder.getRoot(), "gone/1.png").getPath())).setup().get();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
