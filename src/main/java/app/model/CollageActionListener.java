package app.model;

/**
 * Receives the choice made in the collage option dialog: a grid collage or a free-style collage
 * of the chosen photos. Each method returns whether the dialog should close. The dialog calls
 * {@link #onSaveClick()} (first option) and {@link #onRemoveClick()} (second option), which pass
 * on to {@link #onCollage()} and {@link #onFreeCollage()}.
 */
public interface CollageActionListener {
    default boolean onSaveClick() {
        return onCollage();
    }

    default boolean onRemoveClick() {
        return onFreeCollage();
    }

    default boolean onCollage() {
        return true;
    }

    default boolean onFreeCollage() {
        return true;
    }
}
