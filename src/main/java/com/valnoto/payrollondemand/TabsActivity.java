/*
 * Builds a tab screen from fragments. A subclass calls showTabs after super.onCreate. showTabs
 * sets tabslayout, gives the ViewPager an adapter that serves the fragments by position, and links
 * the TabLayout so each tab takes its title from the same position.
 */
package com.valnoto.payrollondemand;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen of fragments shown as tabs (ApplyLeave, MyInfo).
 */
public class TabsActivity extends AppCompatActivity {
    /**
     * Titles and fragments are paired by index, and the fragment count sets the tab count. titles
     * must have at least as many entries, or getPageTitle throws for the extra pages.
     */
    void showTabs(final String[] titles, final Fragment... fragments) {
        setContentView(R.layout.tabslayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
