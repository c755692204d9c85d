/*
 * Builds the match list screen: a themed header card that acts as back, and a tab bar tied to a
 * pager of three fragments for ongoing, upcoming and completed matches. Before the pager is set
 * up, the launching intent's filter values are written to the "Api" preferences, so they are
 * stored before any tab fragment is created. The nested adapter turns a position into a tab title
 * and a new fragment, and the pager opens on the middle tab.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

/**
 * Hosts three match tabs in a pager. The optional "name" extra sets the header, and "only_joined"
 * and "id" (stored as "mode_id") are passed on through preferences.
 */
public class MatchesActivity extends AppCompatActivity {
	
	private SharedPreferences Api;
	
	private LinearLayout linear13;
	private TabLayout tablayout1;
	private ViewPager viewpager1;
	private CardView cardview4;
	private TextView textview7;
	private LinearLayout linear14;
	private ImageView imageview9;

	private MatchTabsFragmentAdapter matchTabs;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.matches);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear13 = findViewById(R.id.linear13);
		tablayout1 = findViewById(R.id.tablayout1);
		viewpager1 = findViewById(R.id.viewpager1);
		cardview4 = findViewById(R.id.cardview4);
		textview7 = findViewById(R.id.textview7);
		linear14 = findViewById(R.id.linear14);
		imageview9 = findViewById(R.id.imageview9);
		// The adapter reports no pages until setTabCount is called. initializeLogic sets 3 before
		// attaching it.
		matchTabs = new MatchTabsFragmentAdapter(getApplicationContext(), getSupportFragmentManager());
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		
		cardview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The header card works as the back button and simply closes this screen.
				finish();
			}
		});
	}
	
	private void initializeLogic() {
		// App Color System
		int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
		// Density is cut to an int, so on a 2.75 screen the header radius is 10 * 2 = 20 px and
		// the elevation is 6 px.
		int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
		
		// Status Bar
		try {
			Window window = getWindow();
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0xFFFFFFFF);
			// The light status bar flag draws the icons dark on the white bar
			// set above. Any failure here is ignored and the default bar stays.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} catch (Exception e) {}
		
		// Header Card
		if (cardview4 != null) {
			cardview4.setCardBackgroundColor(themeColor);
			cardview4.setRadius(10 * density);
			cardview4.setCardElevation(3 * density);
		}
		
		// Back icon
		if (imageview9 != null) {
			imageview9.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		}
		
		// Header Title
		String matchTitle = getIntent().getStringExtra("name");
		// A missing or empty "name" extra falls back to "Tournaments".
		if (matchTitle == null || matchTitle.isEmpty()) matchTitle = "Tournaments";
		textview7.setText(matchTitle);
		textview7.setTextColor(themeColor);
		
		// Joined filter logic
		String onlyJoined = getIntent().getStringExtra("only_joined");
		// Any value other than "1", including a missing extra, stores "0", so a filter from an
		// earlier launch never carries over. commit writes synchronously, so the value is saved
		// before the tabs are built below.
		if ("1".equals(onlyJoined)) {
			Api.edit().putString("only_joined", "1").commit();
		} else {
			Api.edit().putString("only_joined", "0").commit();
		}
		// mode_id is replaced only when an "id" extra is present. Otherwise the value saved by an
		// earlier launch stays.
		if (getIntent().hasExtra("id")) Api.edit().putString("mode_id", getIntent().getStringExtra("id")).commit();
		
		// Tabs setup
		matchTabs.setTabCount(3);
		viewpager1.setAdapter(matchTabs);
		tablayout1.setupWithViewPager(viewpager1);
		viewpager1.setCurrentItem(1); // Default to Upcoming (index 1)
		
		// Tablayout styling
		tablayout1.setBackgroundColor(0x00000000); // Transparent background
		tablayout1.setTabTextColors(0xFF64748B, themeColor); // Grey for inactive, theme for active
		tablayout1.setInlineLabel(true);
		tablayout1.setSelectedTabIndicatorColor(themeColor);
		try {
			// Keeps the theme's RGB and lowers the alpha. For #DC143C, 0xFFDC143C & 0x22FFFFFF is
			// 0x22DC143C, and OR 0x18000000 gives 0x3ADC143C, an alpha of 58 out of 255, about
			// 23%. Any failure is ignored and the default ripple stays.
			tablayout1.setTabRippleColor(ColorStateList.valueOf((themeColor & 0x22FFFFFF) | 0x18000000));
		} catch (Exception e) {}
	}
	
	/**
	 * Pager adapter whose page count is set from outside. FragmentStatePagerAdapter may destroy
	 * off-screen fragments and save their state, so getItem returns a new instance on every call.
	 */
	public class MatchTabsFragmentAdapter extends FragmentStatePagerAdapter {
    
    int tabCount;
        Context context;
        public MatchTabsFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        }
        
        public void setTabCount(int count){
            tabCount = count;
        }
        @Override
        public int getCount() {
            return tabCount;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "ON GOING";
            }
            if (position == 1) {
                return "UP COMING";
            }
            if (position == 2) {
                return "COMPLETE";
            }
            // Positions outside 0 to 2 get an empty title, and getItem returns a plain empty
            // Fragment for them.
            return "";
        }
        
        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return new OngoingFragmentActivity();
            }
            if (position == 1) {
                return new UpcomingFragmentActivity();
            }
            if (position == 2) {
                return new CompleteFragmentActivity();
            }
            return new Fragment();
            }
    }
}
