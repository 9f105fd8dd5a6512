package com.zalsanor.baseprojectui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalsanor.baseprojectui.structures.DeepLink;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

/**
 * This activity manages App Links on Android
 */
public class DeepLinkActivity extends AppCompatActivity {

	private static final String TAG = DeepLinkActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Splash
		Intent splashIntent = new Intent(this, HierarchyClassUtils.getSplashActivityClass(this));
		// These flags bring back an existing splash instance rather than opening a second one.
		splashIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

		// Get modules application instance
		Injection injection = ((InteractionApplication) getApplicationContext()).getInjection();
		EventBus eventBus = injection.getEventBus();

		// Get data
		Intent intent = getIntent();
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Uri deepLinkUri = intent.getData();
			// Parse data
			if (deepLinkUri != null) {
				// Send uri to Splash via sticky event
				eventBus.postSticky(new DeepLink(deepLinkUri));
				// Set uri
				splashIntent.putExtra(Module.EXTRA_DEEP_LINK, deepLinkUri.toString());
			}
		}
		// Launch Splash Activity if application hasn't been initialized yet
		if (!injection.getConfig().isInitialized()) {
			startActivity(splashIntent);
		}
		// Always finishes: this activity shows no UI of its own.
		finish();
	}
}
