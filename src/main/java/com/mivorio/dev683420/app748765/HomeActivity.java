/*
 * Builds the launcher list in code, with no layout file: a plain ListView whose rows are the
 * section titles, with this activity as its click listener. A tap looks up the class name at the
 * same position in the classes array and loads it by reflection. An Activity class is started
 * through ActivityLauncher; any other class is handed to Googleplay_1591633306_2464251589's
 * runIntent. The base class calls setContentView() from onCreate, and isParentReachable()
 * returning false keeps the Up arrow off this screen.
 */
package com.mivorio.dev683420.app748765;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the app's sections (R.array.activity_000_titles) and opens the one
 * tapped, by the class name at the same place in R.array.activity_000_classes.
 */
public class HomeActivity extends MivorioActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void setContentView() {
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A name with no loadable class ends in the empty catch below, so the tap does
            // nothing.
            Class<?> entry = Class.forName(getParentClassNamesArray()[position]);
            if (Activity.class.isAssignableFrom(entry)) {
                ActivityLauncher.launch(this, new Intent(this, entry));
            } else {
                new Googleplay_1591633306_2464251589().runIntent(this);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The same array answers ParentNavigator, so a screen whose class is listed here counts as
        // reachable from home.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
