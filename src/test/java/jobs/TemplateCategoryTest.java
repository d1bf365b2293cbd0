/*
 * Serves a small template catalog from a temporary folder through a local file server and points
 * the app's asset downloads at it. It then drives the app from a camera photo, through the collage
 * picker and editor, to the template screen. The test checks, in order, the category list, the
 * category's template grid in a dialog, the download and unpacking of the tapped template, and the
 * template's red picture appearing on the collage canvas. The server is a field so that the @After
 * method can stop it even when an assertion fails partway through.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.TemplateCategoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.category.CategoryTitles;
import app.core.MediaActions;
import app.db.MediaDbManager;
import app.download.AppAssets;
import app.res.Ids;
import dialog.TemplateDialog;
import res.R;
import server.LocalFileServer;
import testing.Device;

/**
 * The collage editor's template entry opens the template screen, which lists the categories of
 * the material server's template catalog; a category shows its templates, and a tapped template is
 * downloaded, unpacked, chosen and laid over the collage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCategoryTest {

    /**
     * Set only after the catalog is built, so it stays null if the test fails before that point,
     * which stopServer allows for.
     */
    private LocalFileServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void templateCategoriesComeFromTheMaterialServer() throws Exception {
        // The catalog lists two types, Cat and Love, and three templates, so the screen should
        // show two category rows and the Cat dialog should show two templates.
        File root = Files.createTempDirectory("material-server").toFile();
        File templates = new File(root, "template");
        templates.mkdirs();
        Files.write(new File(templates, "templates.json").toPath(), ("{\"types\":[{\"type\":\"Cat\"},{\"type\":\"Love\"}],"
                + "\"templates\":[{\"name\":\"cat1\",\"type\":\"Cat\",\"preview\":\"template/cat1.png\",\"download\":\"template/cat1.zip\",\"photoCount\":2},"
                + "{\"name\":\"cat2\",\"type\":\"Cat\",\"preview\":\"template/cat2.png\",\"download\":\"template/cat2.zip\",\"photoCount\":3},"
                + "{\"name\":\"love1\",\"type\":\"Love\",\"preview\":\"template/love1.png\",\"download\":\"template/love1.zip\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Only cat1.zip is written because only the first Cat template is tapped; the archive
        // holds a template.json asking for two photos and an 8 by 8 red PNG.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(templates, "cat1.zip")))) {
            zip.putNextEntry(new ZipEntry("template.json"));
            zip.write("{\"photos\":2}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("cat1.png"));
            Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            picture.compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.closeEntry();
        }
        // The URL is read back from the server rather than built from the port argument, so the
        // base URL matches wherever the server listens.
        server = new LocalFileServer(root, 0);
        AppAssets.setBaseUrl(server.getUrl());

        // A photo's collage action, confirm, then the collage editor's "templates" entry.
        Device.picture("DCIM/Camera", "grey.jpg", Color.GRAY, System.currentTimeMillis());
        Device.scan();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passes every scanned media row, here just the grey photo, and requires the action to
        // report that it opened the picker.
        assertTrue(MediaActions.openCollageSelectLimited(main, new ArrayList<>(MediaDbManager.getInstance().getAllMedia())));
        CollageSelectActivity picker = Device.follow(main, CollageSelectActivity.class);
        Device.tap(picker.findViewById(R.id.collage_confirm));
        CollageActivity collage = Device.follow(picker, CollageActivity.class);
        Device.tap(collage.findViewById(R.id.collage_template));
        TemplateCategoryActivity screen = Device.follow(collage, TemplateCategoryActivity.class);
        RecyclerView list = screen.findViewById(Ids.recycler_view);
        // Rows appear only after the catalog is fetched, so the test waits for both types instead
        // of checking at once.
        Device.waitFor(() -> list.getChildCount() == 2);
        // The expected title comes from the same lookup the app uses, so the check does not depend
        // on the wording of any one language.
        assertEquals(CategoryTitles.getCategoryTitle(screen, "Cat"),
                ((TextView) list.getChildAt(0).findViewById(Ids.title_text)).getText().toString());

        Device.tap(list.getChildAt(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TemplateDialog && dialog.isShowing());
        RecyclerView grid = dialog.findViewById(R.id.template_grid);
        // Cat has two templates, cat1 and cat2; the single Love template must not appear in this
        // grid.
        Device.waitFor(() -> grid.getChildCount() == 2);

        Device.tap(grid.getChildAt(0));
        // Built with the same name, type, preview, download and photo count as the cat1 catalog
        // entry, so unzipPath gives the folder the app unpacks into.
        File unpacked = new File(TemplateDialog.unzipPath(new com.prisario.photoeditor.entity.TemplateBean.Template(
                "cat1", "Cat", "template/cat1.png", "template/cat1.zip", 2)), "template.json");
        Device.waitFor(unpacked::isFile);
        // The template screen closes itself once a template is chosen, which returns control to
        // the collage editor.
        Device.waitFor(screen::isFinishing);

        // The collage editor lays the chosen template's picture over its square.
        CollageActivity.CollageCanvasView canvas = (CollageActivity.CollageCanvasView)
                ((ViewGroup) collage.findViewById(R.id.collage_container)).getChildAt(0);
        // A 64-pixel render has its centre at (32, 32), and that pixel turns red only when the
        // template's red picture covers it.
        Device.waitFor(() -> canvas.render(64).getPixel(32, 32) == Color.RED);
    }
}
