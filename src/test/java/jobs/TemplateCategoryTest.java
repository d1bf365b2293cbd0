package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.category.CategoryTitles;
import app.download.AppAssets;
import app.res.Ids;
import dialog.TemplateDialog;
import res.R;
import server.LocalFileServer;
import testing.Device;

/**
 * J31: the template screen lists the categories of the material server's template catalog; a
 * category shows its templates, and a tapped template is downloaded, unpacked and chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCategoryTest {

    private LocalFileServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void templateCategoriesComeFromTheMaterialServer() throws Exception {
        File root = Files.createTempDirectory("material-server").toFile();
        File templates = new File(root, "template");
        templates.mkdirs();
        Files.write(new File(templates, "templates.json").toPath(), ("{\"types\":[{\"type\":\"Cat\"},{\"type\":\"Love\"}],"
                + "\"templates\":[{\"name\":\"cat1\",\"type\":\"Cat\",\"preview\":\"template/cat1.png\",\"download\":\"template/cat1.zip\",\"photoCount\":2},"
                + "{\"name\":\"cat2\",\"type\":\"Cat\",\"preview\":\"template/cat2.png\",\"download\":\"template/cat2.zip\",\"photoCount\":3},"
                + "{\"name\":\"love1\",\"type\":\"Love\",\"preview\":\"template/love1.png\",\"download\":\"template/love1.zip\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(templates, "cat1.zip")))) {
            zip.putNextEntry(new ZipEntry("template.json"));
            zip.write("{\"photos\":2}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        server = new LocalFileServer(root, 0);
        AppAssets.setBaseUrl(server.getUrl());

        TemplateCategoryActivity screen = Robolectric.buildActivity(TemplateCategoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(Ids.recycler_view);
        Device.waitFor(() -> list.getChildCount() == 2);
        assertEquals(CategoryTitles.getCategoryTitle(screen, "Cat"),
                ((TextView) list.getChildAt(0).findViewById(Ids.title_text)).getText().toString());

        Device.tap(list.getChildAt(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TemplateDialog && dialog.isShowing());
        RecyclerView grid = dialog.findViewById(R.id.template_grid);
        Device.waitFor(() -> grid.getChildCount() == 2);

        Device.tap(grid.getChildAt(0));
        File unpacked = new File(TemplateDialog.unzipPath(new com.prisario.photoeditor.entity.TemplateBean.Template(
                "cat1", "Cat", "template/cat1.png", "template/cat1.zip", 2)), "template.json");
        Device.waitFor(unpacked::isFile);
        Device.waitFor(screen::isFinishing);
    }
}
