/*
 * Inflates the drawer's layout. setUp connects the given DrawerLayout to the toolbar through an
 * ActionBarDrawerToggle, so the toolbar icon opens and closes the drawer.
 */
package com.draviren.school.bgsschool;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * NextPage's navigation drawer. Each entry of its layout names, by android:onClick, the NextPage
 * method that opens the child's page.
 */
public class NavigationDrawerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // As a drawer listener, the toggle updates its icon while the drawer slides.
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the icon to whether the drawer is open right now.
        drawerToggle.syncState();
    }
}
