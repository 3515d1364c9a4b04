package tuba.tools;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

/**
 * Drawer toggle drawn on the editor's toolbar; its navigation button opens and closes the file list.
 */
class DrawerToggle extends ActionBarDrawerToggle {

	final HexTableActivity owner;

	DrawerToggle(HexTableActivity owner, Activity activity, DrawerLayout drawerLayout,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, owner.getToolbar(), openDrawerContentDescRes,
				closeDrawerContentDescRes);
		this.owner = owner;
	}
}
