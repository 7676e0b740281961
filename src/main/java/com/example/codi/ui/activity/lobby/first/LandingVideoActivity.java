/*
 * Builds the landing screen. It has a swipeable carousel of five bundled videos, a member button
 * showing the session username, and a connect button that leads to the device setup screen.
 * ViewPager2 holds the video pages, and a TabLayout is linked to it through TabLayoutMediator so
 * each page gets a tab drawn from a custom layout. The username is read in onCreate and read again
 * in onResume, so a name changed on the user detail screen shows once the user comes back.
 */
package com.example.codi.ui.activity.lobby.first;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.codi.ui.activity.BaseActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.example.codi.R;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.ui.activity.lobby.userdetail.UserDetailActivity;
import com.example.codi.ui.adapter.VideoPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class LandingVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_vidio);

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("Codi Setup");

        String username = UserSessionManager.getInstance().getUsername();
        TextView memberButton = findViewById(R.id.member_button);
        if (username != null) {
            memberButton.setText(username);  // Set username to the button or TextView
        }

        memberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the UserDetailActivity
                Intent intent = new Intent(LandingVideoActivity.this, UserDetailActivity.class);
                startActivity(intent);
            }
        });

        // Initialize ViewPager2 and TabLayout
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // A color of 0 is fully transparent, so the tab strip background and the selection
        // indicator are hidden. A null ripple removes the touch ripple, which leaves only the
        // custom tab views visible.
        tabLayout.setBackgroundColor(0);
        tabLayout.setTabRippleColor(null);
        tabLayout.setSelectedTabIndicatorColor(0);

        // Set up ViewPager2 adapter
        int[] videoIds = {
                R.raw.r_video1,
                R.raw.r_video2,
                R.raw.r_video3,
                R.raw.r_video4,
                R.raw.r_video5,
        };

        // The adapter receives the raw resource IDs in carousel order, so the first page plays
        // r_video1.
        VideoPagerAdapter adapter = new VideoPagerAdapter(this, videoIds);
        viewPager.setAdapter(adapter);

        // Link TabLayout with ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Every tab gets the same custom view whatever its position, so the tabs differ
                // only in their selected state.
                tab.setCustomView(R.layout.tab_carousel);
            }
        }).attach();

        View topNavigationBar = findViewById(R.id.top_navigation_bar);
        // The connect button is looked up inside the top navigation bar view rather than from the
        // activity root.
        Button connectButton = topNavigationBar.findViewById(R.id.connect_device_button);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // intent to directly open connecting_device_page
                Intent intent = new Intent(LandingVideoActivity.this, ConnectingDeviceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate on first display, so the name is set twice then.
        // If the session has no username, the button keeps whatever text it already shows.
        String username = UserSessionManager.getInstance().getUsername();
        TextView memberButton = findViewById(R.id.member_button);
        if (username != null) {
            memberButton.setText(username);  // update name if name changed
        }
    }
}
