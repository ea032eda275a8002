/*
 * Connects the table activity's navigation drawer to the action bar; the constructor passes the
 * host activity, layout, icon and two description string resources to ActionBarDrawerToggle, and
 * the open and close callbacks only delegate to it.
 */
package tuba.tools;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/** Drawer toggle used by the table activity. */
final class NavigationDrawerToggle extends ActionBarDrawerToggle {

  /** The owner activity. */
  final HexTableActivity activity;

  /**
   * The table activity is stored separately from the host activity handed to the superclass.
   */
  NavigationDrawerToggle(
      final HexTableActivity activity,
      final Activity hostActivity,
      final DrawerLayout drawerLayout,
      final int drawerImageRes,
      final int drawerOpen,
      final int drawerClose) {
    super(hostActivity, drawerLayout, drawerImageRes, drawerOpen, drawerClose);
    this.activity = activity;
  }

  @Override
  public final void onDrawerClosed(final View drawerView) {
    super.onDrawerClosed(drawerView);
  }

  @Override
  public final void onDrawerOpened(final View drawerView) {
    super.onDrawerOpened(drawerView);
  }
}
