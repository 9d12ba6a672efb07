/*
 * Fills the drawer's list from the nav_drawer_labels string array. A tapped position is passed to
 * the FragmentDrawerListener, and then the drawer view closes. setUp ties the drawer to the
 * activity: it stores the DrawerLayout and the drawer's container view and attaches an
 * ActionBarDrawerToggle to the toolbar. The click handler uses the listener and both stored views,
 * so setDrawerListener and setUp must have run before the user taps an entry.
 */
package com.apps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.apps.mydairy.R;

/**
 * The navigation drawer. Its entries are the sorting choices; a tap hands the position to the
 * listener and closes the drawer.
 */
public class FragmentDrawer extends Fragment {
    /**
     * Set only by setUp; the click handler closes this layout's drawer.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The view found by the fragment id given to setUp. closeDrawer needs it to know which drawer
     * to close.
     */
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ListView drawerList = layout.findViewById(R.id.drawerList);
        // Each label is one row, and a row's position is the index into this array that the
        // listener receives.
        drawerList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.nav_drawer_labels)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerListener.onDrawerItemSelected(view, position);
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        return layout;
    }

    /**
     * fragmentId must be the id of the view holding this fragment in the activity's layout,
     * because closeDrawer is called with that view.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the toolbar icon to the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
