package event;

/**
 * Posted when items move into, out of or between the private (vault) albums; open grids and
 * previews of those albums drop or reload what changed.
 */
public class AlbumChangeEvent {
}
