package editor.background;

/**
 * The editor screen part that shows the frame tool's second-level panels; the same contract as
 * {@link PanelHost}.
 */
public interface EditorHost extends PanelHost {
}
