/*
 * Runs the main chat editor: a ViewPager of MessengerFragment pages, each tied to a theme
 * position, with a toolbar of actions and two character buttons that add left or right messages.
 * MainViewModel holds the data, and the activity registers a callback on it before calling init,
 * then redraws the character buttons, status color, pager and fragments when it reports characters
 * or a theme change. Swiping the pager hands the page back to the view model, so theme changes
 * reach the screen through onSetTheme. Activity and permission results are forwarded to every
 * attached fragment, and character sounds go through a single MediaPlayer field.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import H6.b_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.PhUtils;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.Utils;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.helpers.FileExporter;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;
import com.ixvofen.FakeTextMessage.ui.ExportActivity;
import com.ixvofen.FakeTextMessage.ui.InfoDialog;
import com.ixvofen.FakeTextMessage.ui.characters.CharactersActivity;
import com.ixvofen.FakeTextMessage.ui.chats.ChatsActivity;
import com.ixvofen.FakeTextMessage.ui.customiseChat.CustomiseChatActivity;
import com.ixvofen.FakeTextMessage.ui.exportvideo.ExportVideoActivity;
import com.ixvofen.FakeTextMessage.ui.onboarding.OnboardingActivity;
import com.ixvofen.FakeTextMessage.ui.themes.ThemesActivity;
import com.zipoapps.premiumhelper.PremiumHelper;

import java.util.List;

public class MainActivity extends AppCompatActivity {
	MainViewModel mainViewModel;
	ViewPager vpPager;
	MessengerPagerAdapter messengerPagerAdapter;
	LinearLayout back;
	ConstraintLayout toolboxScroll;
	ConstraintLayout characterLayout;
	CardView char1Btn;
	CardView char2Btn;
	ImageView char1Img;
	ImageView char2Img;
	TextView char1Name;
	TextView char2Name;
	ImageView charBack1;
	ImageView charBack2;
	ImageView editChar1;
	ImageView editChar2;

	CharacterSelectMenu characterSelectMenu;

	Context context;
	Activity activity;
	/**
	 * Holds at most one player at a time; play releases the old one before creating the next, and
	 * onDestroy releases the last.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Glide options for the two character avatars, showing the placeholder avatar while the image
	 * loads.
	 */
	RequestOptions placeholderOptions;

	public void play(int soundId) {
		// Release the earlier player, which also stops a sound that is still playing, so two
		// character sounds never overlap.
		if (mediaPlayer != null)
			mediaPlayer.release();
		// Any exception while creating or starting the player, such as an index outside SOUND_RES
		// or a null from create, is printed and the sound is skipped.
		try {
			mediaPlayer = MediaPlayer.create(this, Config.SOUND_RES[soundId]);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			// MediaPlayer.create returns an already prepared player
			mediaPlayer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null character or one without a sound plays nothing.
	 */
	public void play(Character character) {
		if (character == null)
			return;
		if (character.hasSound()) {
			// soundId counts from one while SOUND_RES counts from zero, so soundId 1 plays
			// SOUND_RES[0].
			play(character.soundId - 1);
		}
	}

	/**
	 * Enables the options menu only for the fragment at the given position.
	 */
	private void invalidateFragmentMenus(int position) {
		// Turns the menu on only for the page at the given position, so with four pages and
		// position 2, pages 0, 1 and 3 get false; invalidateOptionsMenu then rebuilds the menu
		// from that single page.
		for (int i = 0; i < messengerPagerAdapter.getCount(); i++) {
			boolean menuStatus;
			menuStatus = i == position;
			messengerPagerAdapter.getItem(i).setHasOptionsMenu(menuStatus);
		}
		invalidateOptionsMenu();
	}

	/**
	 * Passes the request to every attached MessengerFragment; asRight is false for the first
	 * character button and true for the second.
	 */
	public void addMessage(boolean asRight) {
		List<Fragment> mFragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : mFragments) {
			if (fragment instanceof MessengerFragment) {
				((MessengerFragment) fragment).addMessage(asRight);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<Fragment> mFragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : mFragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the open character menu and only leaves the screen when the menu is
		// already closed.
		if (characterSelectMenu.isOpen()) {
			characterSelectMenu.close();
		} else
			super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//redirect to onboarding app if it's first time launching.
		if (PrefDao.firstTimeOpeningApp(this)) {
			startActivity(new Intent(this, OnboardingActivity.class));
			finish();
			// finish() inside onCreate goes straight to onDestroy, which only touches mediaPlayer,
			// so returning before any view or field is set up is enough.
			return;
		}
		setContentView(R.layout.activity_main);

		context = this;
		activity = this;

		RequestOptions placeHolderRequestOptions = new RequestOptions().centerCrop().override(200, 200).error(R.drawable.ic_placeholder_avatar);
		placeholderOptions = RequestOptions.centerCropTransform().placeholder(R.drawable.ic_placeholder_avatar);

		mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
		back = findViewById(R.id.messengerBack);
		vpPager = findViewById(R.id.vpPager);
		messengerPagerAdapter = new MessengerPagerAdapter(getSupportFragmentManager());
		vpPager.setAdapter(messengerPagerAdapter);
		// Colors the header for page 0 before any theme has been reported.
		setStatusColor(messengerPagerAdapter.getStatusColor(0, context));

		vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int page) {
				Log.v("PAGE", "page:" + page);
				// onSetTheme only moves the pager when its flag is false, so true suits a page the
				// user has already swiped to and avoids setting the same page again.
				mainViewModel.setTheme(page, true);

			}
		});

		LinearLayout clear = findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainViewModel.removeAll(new OnEventListener<Long>() {
					@Override
					public void onSuccess(Long aLong) {
						// The ad is shown only after removeAll reports success; a failure is
						// ignored.
						PhUtils.showInterstitialAd(MainActivity.this);
						PremiumHelper.L().E().W("clear_tapped");
					}

					@Override
					public void onFailure(String error) {

					}
				});
			}
		});
		LinearLayout save = findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Export is blocked only when the current theme is premium and the user is not; a
				// free theme, or any theme for a premium user, opens export directly.
				if (mainViewModel.getTheme().isPremium && !PrefDao.isPremium(context)) {
					PhUtils.showPremiumOffering(MainActivity.this, "Export Video");
				} else {
					ExportVideoActivity.open(context);
				}
			}
		});
		LinearLayout share = findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mainViewModel.getTheme().isPremium && !PrefDao.isPremium(context)) {
					PhUtils.showPremiumOffering(MainActivity.this, "Export Screen");
				} else {
					shareScreen();
				}
			}
		});
		LinearLayout proButton = findViewById(R.id.pro);
		proButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PrefDao.isPremium(context);
				PhUtils.showPremiumOffering(MainActivity.this, "PRO clicked");
			}
		});
		TextView proLabel = findViewById(R.id.pro_label);

		// onResume runs after onCreate and sets this visibility again from
		// PhUtils.hasActivePurchase, so that check wins.
		if (PrefDao.isPremium(this)) {
			proButton.setVisibility(View.GONE);
		} else {
			proButton.setVisibility(View.VISIBLE);
		}

		LinearLayout feedback = findViewById(R.id.feedback);
		feedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				b_2.a_2 feedback = new b_2.a_2.a_3(getString(R.string.feedback), getString(R.string.feedback_text)).a();
				s6.d_2.d().g(MainActivity.this, feedback);
			}
		});
		LinearLayout characters = findViewById(R.id.characters);
		characters.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CharactersActivity.open(context);
			}
		});
		LinearLayout themes = findViewById(R.id.themes);
		themes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ThemesActivity.open(activity, 5845);
			}
		});
		LinearLayout customise = findViewById(R.id.settings);
		customise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomiseChatActivity.open(context);
			}
		});
		LinearLayout chats = findViewById(R.id.chats);
		chats.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChatsActivity.open(context);
			}
		});

		toolboxScroll = findViewById(R.id.toolboxScroll);
		characterLayout = findViewById(R.id.characterLayout);
		char1Img = findViewById(R.id.char1Img);
		char1Name = findViewById(R.id.char1Name);
		char2Img = findViewById(R.id.char2Img);
		char2Name = findViewById(R.id.char2Name);
		charBack1 = findViewById(R.id.charBack1);
		charBack2 = findViewById(R.id.charBack2);
		editChar1 = findViewById(R.id.editChar1);
		editChar2 = findViewById(R.id.editChar2);
		editChar1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu opens on the character already selected for that side.
				characterSelectMenu.openLeft(mainViewModel.selectedLeftChar);
			}
		});
		editChar2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				characterSelectMenu.openRight(mainViewModel.selectedRightChar);
			}
		});
		char1Btn = findViewById(R.id.char1Btn);
		char1Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMessage(false);
			}
		});
		char2Btn = findViewById(R.id.char2Btn);
		char2Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMessage(true);
			}
		});
		// The click listeners above use characterSelectMenu, which is set here; they only run on a
		// click, after onCreate has finished.
		characterSelectMenu = new CharacterSelectMenu(this, new CharacterSelectMenu.Callback() {
			@Override
			public void onCharacterLeftChanged(Character character) {
				mainViewModel.setLeftChar(character);
			}

			@Override
			public void onCharacterRightChanged(Character character) {
				mainViewModel.setRightChar(character);
			}

			@Override
			public void openCharacters() {
				CharactersActivity.open(context);
			}
		});

		//Show first time launch dialog
		if (mainViewModel.prefDao.isFirstTimeUsingApp()) {
			InfoDialog dialog = new InfoDialog(context, R.string.new_feature, R.string.new_feature2, R.drawable.hand);
			dialog.setNotCancelable();
			dialog.show();
			mainViewModel.prefDao.useUpFirstTimeUse();
		}

		Utils.setKeyboardVisibilityListener(this, new OnDoneListener<Boolean>() {
			@Override
			public void onSuccess(Boolean isVisible) {
				// While the keyboard is up the toolbox is hidden and the two character buttons
				// show in its place; when it closes they swap back.
				if (isVisible) {
					toolboxScroll.setVisibility(View.GONE);
					characterLayout.setVisibility(View.VISIBLE);
				} else {
					toolboxScroll.setVisibility(View.VISIBLE);
					characterLayout.setVisibility(View.GONE);
				}
			}
		});

		// The callback is set before init so results that init reports find a listener.
		mainViewModel.setCallback(new MainViewModel.Callback() {
			@Override
			public void onError(String message) {

			}

			@Override
			public void onCharactersLoaded(List<Character> characters) {
				characterSelectMenu.setCharacters(characters);
			}

			@Override
			public void onSelectedCharactersLoaded(Character SelectedCharacterLeft, Character SelectedCharacterRight) {
				// Make sure the activity is still alive.
				if (activity == null || activity.isDestroyed()) {
					// Glide refuses to start a load for a destroyed activity, and this callback
					// may arrive after the screen is gone.
					return;
				}
				//left
				if (SelectedCharacterLeft != null) {
					char1Name.setText(SelectedCharacterLeft.name);

					(SelectedCharacterLeft.isAvatar() ?
							Glide.with(context).load(SelectedCharacterLeft.getAvatarRes()) :
							Glide.with(context).load(SelectedCharacterLeft.getAvatarImageFile(context))).apply(placeholderOptions).into(char1Img);
					char1Img.setVisibility(View.VISIBLE);
					charBack1.setVisibility(View.VISIBLE);
				} else {
					// With no character on a side, the button shows the select prompt and hides
					// the avatar and its background.
					char1Name.setText(R.string.tap_to_select);
					char1Img.setVisibility(View.GONE);
					charBack1.setVisibility(View.GONE);
				}

				//right
				if (SelectedCharacterRight != null) {
					char2Name.setText(SelectedCharacterRight.name);

					(SelectedCharacterRight.isAvatar() ?
							Glide.with(context).load(SelectedCharacterRight.getAvatarRes()) :
							Glide.with(context).load(SelectedCharacterRight.getAvatarImageFile(context))).apply(placeholderOptions).into(char2Img);
					char2Img.setVisibility(View.VISIBLE);
					charBack2.setVisibility(View.VISIBLE);
				} else {
					char2Name.setText(R.string.tap_to_select);
					char2Img.setVisibility(View.GONE);
					charBack2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSetTheme(int position, boolean isLeft) {
				// Updates header color, options menu and every MessengerFragment for the new
				// position; the pager is moved only when isLeft is false.
				setStatusColor(messengerPagerAdapter.getStatusColor(position, context));
				invalidateFragmentMenus(position);
				List<Fragment> mFragments = getSupportFragmentManager().getFragments();
				for (Fragment fragment : mFragments) {
					if (fragment instanceof MessengerFragment) {
						((MessengerFragment) fragment).onSelected(position);
					}
				}
				if (!isLeft)
					vpPager.setCurrentItem(position);
			}

			@Override
			public void playSound(Character character) {
				play(character);
			}
		});
		mainViewModel.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Fragments see the permission result before the activity's own handling in super.
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		List<Fragment> mFragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : mFragments) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void onResume() {
		super.onResume();
		// Reloads view model data each time the screen returns, such as after editing characters
		// in another activity.
		mainViewModel.refresh();

		LinearLayout proButton = findViewById(R.id.pro);
		proButton.setVisibility(PhUtils.hasActivePurchase() ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PremiumHelper.L().E().W("main_screen");
	}

	public void setStatusColor(int color) {
		back.setBackgroundColor(color);
	}

	/**
	 * Share Screen Image.
	 */
	public void shareScreen() {
		// Waits 200 ms, then captures the pager on the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						vpPager.setDrawingCacheEnabled(true);
						Bitmap screen = vpPager.getDrawingCache();
						// The bitmap belongs to the view's drawing cache, so it is written to a
						// file before the cache is turned off.
						String path = FileExporter.saveTempBitmap(screen, context, "temp");

						ExportActivity.open(context, path);
						vpPager.setDrawingCacheEnabled(false);
					}
				});
			}
		}, 200);
	}
}
