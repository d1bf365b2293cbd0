/*
 * Edits the photo border for the SolnoRo editor. The seek bar writes the border width ratio and
 * the colour list writes the border colour into the shared SolnoRoConfigure, and each change is
 * followed by activity.refreshEditor(). The owner adds the root view with attachTo and raises it
 * with bringToFront.
 */
package solnoro.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.lfj.common.view.seekbar.CustomSeekBar;
import com.lfj.common.view.seekbar.SeekBar;

import res.R;
import app.adapter.ColorListAdapter;
import app.color.ColorRepository;
import decoration.SpaceItemDecoration;
import util.DensityUtil;

public class SolnoRoBorderPanel {

  private ColorListAdapter colorAdapter;
  private CustomSeekBar borderSeekBar;
  private RecyclerView colorRecycler;
  private View rootView;
  private SolnoRoActivity activity;
  private SolnoRoConfigure configure;

  public SolnoRoBorderPanel(SolnoRoActivity photoActivity, SolnoRoConfigure solnoRoConfigure) {
    this.activity = photoActivity;
    this.configure = solnoRoConfigure;
    this.rootView = photoActivity.getLayoutInflater().inflate(R.layout.layout_photo_multi_fit_border_panel, null);
    // Consuming every touch keeps taps on the panel from falling through to the editor below.
    this.rootView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });
    this.borderSeekBar = (CustomSeekBar) this.rootView.findViewById(R.id.seekBar_border_width);
    this.borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Fires on every progress step, including while dragging, so the border redraws live.
        configure.setBorderWidthRatio(i);
        activity.refreshEditor();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // The tracking flag stays true only between the start and the end of a drag.
        borderSeekBar.setTracking(true);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        borderSeekBar.setTracking(false);
      }
    });
    // 16dp spacing on both sides of each colour item.
    int space = DensityUtil.dpToPx(photoActivity, 16.0f);
    this.colorRecycler = (RecyclerView) this.rootView.findViewById(R.id.color_recycler_view);
    this.colorRecycler.setHasFixedSize(true);
    this.colorRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
    this.colorRecycler.setLayoutManager(new LinearLayoutManager(photoActivity, 0, false));
    this.colorAdapter = new ColorListAdapter(this.activity, ColorRepository.getInstance(this.activity).getColors(), new ColorListAdapter.ColorSelectListener() {

      @Override
      public int getSelectedPosition() {
        // The selected position is read from the stored border colour, so the value saved in
        // onSelect is the one the adapter later compares.
        return configure.getBorderColor();
      }

      @Override
      public void onSelect(int i, int i2) {
        configure.setBorderColor(i2);
        activity.refreshEditor();
        // The adapter is refreshed after saving so the highlight moves to the newly chosen item.
        colorAdapter.refresh();
      }
    });
    this.colorRecycler.setAdapter(this.colorAdapter);
  }

  public void attachTo(FrameLayout frameLayout) {
    frameLayout.addView(this.rootView);
  }

  public void bringToFront(FrameLayout frameLayout) {
    frameLayout.bringChildToFront(this.rootView);
  }
}
