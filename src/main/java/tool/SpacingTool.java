package tool;

import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.stitch.StitchView;

import res.R;
import util.DensityUtil;

/**
 * Stitch tool that sets the border width (the space between and around the photos) with a slider
 * of 0 to 30 dp. The template types 100 to 105 are presets: 0, 2, 4, 8, 12 and 16 dp, applied when
 * a type is first chosen, so reopening the panel on the same type keeps the width set.
 */
public class SpacingTool extends StitchTool implements SeekBar.OnSeekBarChangeListener {

    private static final int MAX_DP = 30;
    private static final int[] PRESETS_DP = {0, 2, 4, 8, 12, 16};

    private final SeekBar seekBar;
    private final TextView valueText;
    private int type = -1;

    public SpacingTool(StitchActivity activity, StitchView stitchView) {
        super(activity, stitchView);
        seekBar = view.findViewById(R.id.stitch_spacing_seek);
        valueText = view.findViewById(R.id.stitch_spacing_value);
        seekBar.setMax(MAX_DP);
        seekBar.setOnSeekBarChangeListener(this);
        showValue();
    }

    /**
     * Applies the preset of template type {@code type} (100 to 105); other types, and the type
     * already applied, are ignored.
     */
    public void applyType(int type) {
        int index = type - 100;
        if (index < 0 || index >= PRESETS_DP.length || type == this.type) {
            return;
        }
        this.type = type;
        stitchView.setBorderWidth(DensityUtil.dp2px(getContext(), PRESETS_DP[index]));
        showValue();
    }

    private void showValue() {
        float density = getContext().getResources().getDisplayMetrics().density;
        int dp = Math.round(stitchView.getBorderWidth() / density);
        seekBar.setProgress(Math.min(MAX_DP, dp));
        valueText.setText(String.valueOf(dp));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            stitchView.setBorderWidth(DensityUtil.dp2px(getContext(), progress));
            valueText.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onPanelReady() {
        showValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stitch_spacing_panel;
    }
}
