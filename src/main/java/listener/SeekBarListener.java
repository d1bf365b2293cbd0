package listener;

import com.lfj.common.view.seekbar.SeekBar;

/**
 * Hears the editor's slider (com.lfj.common.view.seekbar.SeekBar): its change and drag callbacks.
 */
public interface SeekBarListener extends SeekBar.OnSeekBarChangeListener {
}
