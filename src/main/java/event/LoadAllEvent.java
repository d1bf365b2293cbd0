package event;

/**
 * Posted before all media are reloaded; previews dismiss their dialogs and redraw.
 */
public class LoadAllEvent {
}
