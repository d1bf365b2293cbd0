package db;

/** Told which item of an editor's bottom navigation bar was tapped, by its index in the bar. */
public interface NavigationListener {

    void onNavigationItemSelected(int index);
}
