/*
 * Runs a five-page home screen: a ViewPager fed by a fragment adapter, tappable tab rows that move
 * the pager, and five tab icons tinted so only the current page's icon shows the theme colour.
 * onCreate first binds views and wires listeners in initialize, then initializeLogic attaches the
 * adapter, picks the first page from the "tab" extra and tints the icons. It then passes the
 * launch intent to handleIncomingIntent, and onNewIntent sends later intents down the same path,
 * which can open customer support or switch tabs. The theme colour comes from the "Api"
 * preferences each time a tint is applied. Back returns to the middle page before an exit dialog
 * is offered.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;

public class HomeActivity extends AppCompatActivity {
	
	/**
	 * Pager pages are indexed 0 to 4, and index 2 is the page the screen starts on and the page
	 * that back navigation returns to.
	 */
	private ViewPager viewpager1;
	private CardView cardview5;
	private LinearLayout linear11;
	private LinearLayout linear7;
	private LinearLayout linear8;
	private LinearLayout linear9;
	private LinearLayout linear10;
	private LinearLayout linear13;
	/**
	 * imageview4 through imageview8 are the icons for pages 0 through 4, in that order, and are
	 * recoloured on every page change.
	 */
	private ImageView imageview4;
	private TextView textview2;
	private ImageView imageview5;
	private TextView textview3;
	private ImageView imageview6;
	private TextView textview4;
	private ImageView imageview7;
	private TextView textview5;
	private ImageView imageview8;
	private TextView textview6;
	
	private HomePagesFragmentAdapter homePages;
	/**
	 * Preference store named "Api", from which the "theme_color" string is read each time an icon,
	 * button or dialog is tinted.
	 */
	private SharedPreferences Api;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.home);
		// Must run before initializeLogic, which relies on the adapter, the preferences and the
		// view fields assigned here.
		initialize(_savedInstanceState);
		
		// A failed Firebase start is swallowed so the home screen still loads.
		try {
			FirebaseApp.initializeApp(this);
		} catch (Exception e) {
		}
		
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		viewpager1 = findViewById(R.id.viewpager1);
		cardview5 = findViewById(R.id.cardview5);
		linear11 = findViewById(R.id.linear11);
		linear7 = findViewById(R.id.linear7);
		linear8 = findViewById(R.id.linear8);
		linear9 = findViewById(R.id.linear9);
		linear10 = findViewById(R.id.linear10);
		linear13 = findViewById(R.id.linear13);
		imageview4 = findViewById(R.id.imageview4);
		textview2 = findViewById(R.id.textview2);
		imageview5 = findViewById(R.id.imageview5);
		textview3 = findViewById(R.id.textview3);
		imageview6 = findViewById(R.id.imageview6);
		textview4 = findViewById(R.id.textview4);
		imageview7 = findViewById(R.id.imageview7);
		textview5 = findViewById(R.id.textview5);
		imageview8 = findViewById(R.id.imageview8);
		textview6 = findViewById(R.id.textview6);
		// The adapter reports zero pages until initializeLogic calls setTabCount.
		homePages = new HomePagesFragmentAdapter(this, getSupportFragmentManager());
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		
		if (viewpager1 != null) {
			viewpager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
				
				@Override
				public void onPageSelected(int position) {
					try {
						// The colour is read again on every selection, so a changed theme_color
						// shows on the next page change; "#DC143C" is both the stored default and
						// the fallback argument.
						int activeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
						int inactiveColor = 0xFF757575;
						
						// All five icons are reset to grey first so that only one stays
						// highlighted.
						if (imageview4 != null) imageview4.setColorFilter(inactiveColor);
						if (imageview5 != null) imageview5.setColorFilter(inactiveColor);
						if (imageview6 != null) imageview6.setColorFilter(inactiveColor);
						if (imageview7 != null) imageview7.setColorFilter(inactiveColor);
						if (imageview8 != null) imageview8.setColorFilter(inactiveColor);
						
						// Position 0 maps to imageview4, and so on up to position 4 and
						// imageview8; any other position leaves every icon grey.
						if (position == 0 && imageview4 != null) {
							imageview4.setColorFilter(activeColor);
						} else if (position == 1 && imageview5 != null) {
							imageview5.setColorFilter(activeColor);
						} else if (position == 2 && imageview6 != null) {
							imageview6.setColorFilter(activeColor);
						} else if (position == 3 && imageview7 != null) {
							imageview7.setColorFilter(activeColor);
						} else if (position == 4 && imageview8 != null) {
							imageview8.setColorFilter(activeColor);
						}
					} catch (Exception e) { }
				}
				
				@Override
				public void onPageScrollStateChanged(int state) { }
			});
		}
		
		// Each tab row scrolls the pager with animation: linear7 to linear10 go to pages 0 to 3,
		// and linear13 goes to page 4.
		if (linear7 != null) {
			linear7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewpager1 != null) viewpager1.setCurrentItem(0, true);
				}
			});
		}
		
		if (linear8 != null) {
			linear8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewpager1 != null) viewpager1.setCurrentItem(1, true);
				}
			});
		}
		
		if (linear9 != null) {
			linear9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewpager1 != null) viewpager1.setCurrentItem(2, true);
				}
			});
		}
		
		if (linear10 != null) {
			linear10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewpager1 != null) viewpager1.setCurrentItem(3, true);
				}
			});
		}
		
		if (linear13 != null) {
			linear13.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewpager1 != null) viewpager1.setCurrentItem(4, true);
				}
			});
		}
		
		// linear11 also opens page 4, the same page as linear13.
		if (linear11 != null) {
			linear11.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewpager1 != null) viewpager1.setCurrentItem(4, true);
				}
			});
		}
	}
	
	private void initializeLogic() {
		try {
			Window window = getWindow();
			// Clearing the translucent flag and allowing system bar backgrounds lets
			// setStatusBarColor take effect, and the light status bar flag keeps the status icons
			// dark on the white bar.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.WHITE);
			
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			getWindow().setStatusBarColor(Color.WHITE);
		} catch (Exception e) { }
		
		try {
			// The tab count has to be set before setAdapter because getCount returns it, and an
			// offscreen limit of 4 keeps all five pages alive once they are built.
			homePages.setTabCount(5);
			if (viewpager1 != null) {
				viewpager1.setAdapter(homePages);
				viewpager1.setOffscreenPageLimit(4);
			}
			
			int targetIndex = 2;
			
			// Matching ignores case and accepts aliases: "campaign" or "earn" gives 0, "refer" or
			// "referral" gives 1, "home" 2, "notice" 3, "profile" 4. For example "Profile" gives
			// 4, and an unknown value keeps 2.
			if (getIntent() != null && getIntent().hasExtra("tab")) {
				String tabTarget = getIntent().getStringExtra("tab");
				if (tabTarget != null) {
					if ("campaign".equalsIgnoreCase(tabTarget) || "earn".equalsIgnoreCase(tabTarget)) {
						targetIndex = 0;
					} else if ("refer".equalsIgnoreCase(tabTarget) || "referral".equalsIgnoreCase(tabTarget)) {
						targetIndex = 1;
					} else if ("home".equalsIgnoreCase(tabTarget)) {
						targetIndex = 2;
					} else if ("notice".equalsIgnoreCase(tabTarget)) {
						targetIndex = 3;
					} else if ("profile".equalsIgnoreCase(tabTarget)) {
						targetIndex = 4;
					}
				}
			}
			
			if (viewpager1 != null) {
				// Passing false jumps straight to the page without animation.
				viewpager1.setCurrentItem(targetIndex, false);
			}
			
			// The same grey-then-highlight tinting as the page listener is applied directly for
			// targetIndex.
			int inactiveColor = 0xFF757575;
			if (imageview4 != null) imageview4.setColorFilter(inactiveColor);
			if (imageview5 != null) imageview5.setColorFilter(inactiveColor);
			if (imageview6 != null) imageview6.setColorFilter(inactiveColor);
			if (imageview7 != null) imageview7.setColorFilter(inactiveColor);
			if (imageview8 != null) imageview8.setColorFilter(inactiveColor);
			
			int activeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			
			if (targetIndex == 0 && imageview4 != null) {
				imageview4.setColorFilter(activeColor);
			} else if (targetIndex == 1 && imageview5 != null) {
				imageview5.setColorFilter(activeColor);
			} else if (targetIndex == 2 && imageview6 != null) {
				imageview6.setColorFilter(activeColor);
			} else if (targetIndex == 3 && imageview7 != null) {
				imageview7.setColorFilter(activeColor);
			} else if (targetIndex == 4 && imageview8 != null) {
				imageview8.setColorFilter(activeColor);
			}
		} catch (Exception e) { }
		
		// Runs after the adapter is attached, so a tab click made there moves a pager that already
		// has pages.
		handleIncomingIntent(getIntent());
	}
	
	/**
	 * Builds a bottom sheet with a theme-coloured confirm button and icon. If building or showing
	 * it throws, a plain AlertDialog is tried, and if that also throws the app exits at once.
	 */
	private void showExitConfirmationDialog() {
		try {
			BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
			View view = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
			bottomSheet.setContentView(view);
			
			CardView btnCancelExit = view.findViewById(R.id.btn_cancel_exit);
			CardView btnConfirmExit = view.findViewById(R.id.btn_confirm_exit);
			ImageView imgExitIcon = view.findViewById(R.id.img_exit_icon);
			
			int activeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			
			if (btnConfirmExit != null) {
				btnConfirmExit.setCardBackgroundColor(activeColor);
				btnConfirmExit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomSheet.dismiss();
						// finishAffinity closes this activity and any activities below it in the
						// task that share its affinity.
						finishAffinity();
					}
				});
			}
			
			if (imgExitIcon != null) {
				imgExitIcon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
			}
			
			if (btnCancelExit != null) {
				btnCancelExit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomSheet.dismiss();
					}
				});
			}
			
			bottomSheet.show();
		} catch (Exception e) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Exit App?");
				builder.setMessage("Are you sure you want to exit the application?");
				builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishAffinity();
					}
				});
				// A null listener means Cancel only dismisses the dialog.
				builder.setNegativeButton("Cancel", null);
				builder.show();
			} catch (Exception e2) {
				finishAffinity();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent means later getIntent calls see it rather than the launch intent.
		setIntent(intent);
		handleIncomingIntent(intent);
	}
	
	private void handleIncomingIntent(Intent intent) {
		if (intent == null) return;
		
		try {
			// "action_type" is read only when "action" is absent.
			String openAction = intent.getStringExtra("action");
			if (openAction == null) {
				openAction = intent.getStringExtra("action_type");
			}
			
			String targetScreen = intent.getStringExtra("screen");
			String deepLink = intent.getStringExtra("deep_link");
			
			boolean isSupportRequest = false;
			// Support is chosen from one of four exact action values, then from a "screen" extra
			// equal to "CustomerSupportActivity", then from a "deep_link" extra containing
			// "support" anywhere in it.
			if (openAction != null && (openAction.equals("OPEN_SUPPORT") || openAction.equals("SUPPORT") || openAction.equals("CHAT") || openAction.equals("CustomerSupportActivity"))) {
				isSupportRequest = true;
			} else if (targetScreen != null && targetScreen.equals("CustomerSupportActivity")) {
				isSupportRequest = true;
			} else if (deepLink != null && deepLink.contains("support")) {
				isSupportRequest = true;
			}
			
			if (isSupportRequest) {
				// The handled extras are dropped, so a recreated screen does not open support again.
				intent.replaceExtras((Bundle) null);
				startActivity(new Intent(this, CustomerSupportActivity.class));
				return;
			}
			
			// Only the five exact names are matched here, ignoring case, and each one clicks its
			// tab row; "campaign" or "referral" leave the page unchanged on this path.
			String tabTarget = intent.getStringExtra("tab");
			if (tabTarget != null) {
				if (tabTarget.equalsIgnoreCase("earn") && linear7 != null) {
					linear7.performClick();
				} else if (tabTarget.equalsIgnoreCase("refer") && linear8 != null) {
					linear8.performClick();
				} else if (tabTarget.equalsIgnoreCase("home") && linear9 != null) {
					linear9.performClick();
				} else if (tabTarget.equalsIgnoreCase("notice") && linear10 != null) {
					linear10.performClick();
				} else if (tabTarget.equalsIgnoreCase("profile") && linear13 != null) {
					linear13.performClick();
				}
			}
		} catch (Exception e) { }
	}
	
	@Override
	public void onBackPressed() {
		try {
			// From any page other than 2, back scrolls to page 2; on page 2 it opens the exit
			// dialog, and if anything throws, finish closes only this activity.
			if (viewpager1 != null && viewpager1.getCurrentItem() != 2) {
				viewpager1.setCurrentItem(2, true);
			} else {
				showExitConfirmationDialog();
			}
		} catch (Exception e) {
			finish();
		}
	}
	
	/**
	 * Inner pager adapter whose page count stays 0 until setTabCount is called.
	 */
	public class HomePagesFragmentAdapter extends FragmentStatePagerAdapter {
		Context context;
		int tabCount;
		
		public HomePagesFragmentAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}
		
		public void setTabCount(int count) {
			this.tabCount = count;
		}
		
		@Override
		public int getCount() {
			return tabCount;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Any position outside 0 to 4 gets an empty title.
			if (position == 0) return "EARN";
			if (position == 1) return "REFER";
			if (position == 2) return "HOME";
			if (position == 3) return "NOTICE";
			if (position == 4) return "PROFILE";
			return "";
		}
		
		@Override
		public Fragment getItem(int position) {
			// A new fragment is made for each call, and a position outside 0 to 4 or a constructor
			// that throws gives a blank Fragment.
			try {
				if (position == 0) return new EarnViewFragmentActivity();
				if (position == 1) return new ReferralViewFragmentActivity();
				if (position == 2) return new HomeViewFragmentActivity();
				if (position == 3) return new NoticeViewFragmentActivity();
				if (position == 4) return new ProfileViewFragmentActivity();
			} catch (Exception e) { }
			return new Fragment();
		}
	}
}
