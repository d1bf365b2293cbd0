package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lfj.draw.DrawView;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.manager.params.EditorParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.res.ResourceIds2;
import app.res.ViewIds;
import res.R;
import testing.Device;

/** Rules of the photo editor's tools: crop turns and ratios, and the drawing history's undo and redo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorRulesTest {

    private static PhotoEditorActivity open(int color) throws Exception {
        File file = Device.picture("DCIM/Camera", "IMG_rules.png", color, System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(EditorParams.TAG, new EditorParams().setImageEntity(new ImageEntity(file.getPath())));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        Device.waitFor(() -> editor.getCurrentBitmap() != null);
        return editor;
    }

    private static Fragment tool(PhotoEditorActivity editor, String tag) {
        Device.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag(tag) != null
                && editor.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void cropTurnsAQuarterAndKeepsTheChosenRatio() throws Exception {
        PhotoEditorActivity editor = open(Color.GREEN);
        Device.tap(editor.findViewById(R.id.editor_crop));
        View crop = tool(editor, "CropFragment").requireView();
        Device.tap(crop.findViewById(ResourceIds2.btn_rotate));
        Device.tap(crop.findViewById(ResourceIds2.btn_confirm));
        Device.waitFor(() -> editor.getCurrentBitmap().getWidth() == 48);
        assertEquals(64, editor.getCurrentBitmap().getHeight());
        assertEquals(0, editor.getCropConfig().getRatioIndex());

        Device.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("CropFragment") == null);
        Device.tap(editor.findViewById(R.id.editor_crop));
        View again = tool(editor, "CropFragment").requireView();
        RecyclerView ratios = again.findViewById(ResourceIds2.ratio_recycler);
        Device.waitFor(() -> ratios.getChildCount() > 3);
        Device.tap(ratios.getChildAt(3)); // 4:5
        Device.tap(again.findViewById(ResourceIds2.btn_confirm));
        Device.waitFor(() -> editor.getCurrentBitmap().getHeight() == 60);
        assertEquals(48, editor.getCurrentBitmap().getWidth());
        assertEquals(3, editor.getCropConfig().getRatioIndex());
    }

    @Test
    public void doodleStrokesUndoAndRedo() throws Exception {
        PhotoEditorActivity editor = open(Color.BLUE);
        Device.tap(editor.findViewById(R.id.editor_mosaic));
        View mosaic = tool(editor, "MosaicFragment").requireView();
        View undo = mosaic.findViewById(ViewIds.undo);
        View redo = mosaic.findViewById(ViewIds.redo);
        DrawView draw = mosaic.findViewById(ViewIds.draw_view);
        Device.waitFor(() -> draw.getWidth() > 0);
        assertFalse(undo.isEnabled());
        Device.tap(mosaic.findViewById(ViewIds.pen_toggle)); // the doodle pen, red

        long t = SystemClock.uptimeMillis();
        float cx = draw.getWidth() / 2f;
        float cy = draw.getHeight() / 2f;
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, cx, cy, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, cx + 20, cy, 0));
        Device.waitFor(undo::isEnabled);
        assertFalse(redo.isEnabled());
        assertEquals(Color.RED, draw.getResultBitmap().getPixel(32, 24));

        Device.tap(undo);
        Device.waitFor(redo::isEnabled);
        assertFalse(undo.isEnabled());
        assertEquals(Color.BLUE, draw.getResultBitmap().getPixel(32, 24));

        Device.tap(redo);
        Device.waitFor(undo::isEnabled);
        assertFalse(redo.isEnabled());
        assertEquals(Color.RED, draw.getResultBitmap().getPixel(32, 24));

        Device.tap(mosaic.findViewById(ViewIds.confirm));
        Device.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("MosaicFragment") == null);
        Bitmap edited = editor.getCurrentBitmap();
        assertEquals(Color.RED, edited.getPixel(32, 24));
        assertTrue(edited.getPixel(2, 2) == Color.BLUE);
    }
}
