/*
 * Shows the app info page: the installed version name, the configured web URL, and three links.
 * The feedback link opens an email chooser with a preset subject. The terms and privacy links each
 * open a fixed page in a Chrome Custom Tab styled with the app's primary color. All listeners are
 * wired in onCreateView, and each click hands off to its private method.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.AppConfig;

public class BeepFragment extends Fragment {

	TextView tv_version, tv_feed_back, tv_terms_condition, tv_privacy;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_about, container, false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Public Beep");
		tv_version = (TextView) root.findViewById(R.id.tv_version);
		tv_feed_back = (TextView) root.findViewById(R.id.tv_feed_back);
		tv_feed_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedback();
			}
		});
		tv_terms_condition = (TextView) root.findViewById(R.id.tv_terms_condition);
		tv_terms_condition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				termsCondition();
			}
		});
		tv_privacy = (TextView) root.findViewById(R.id.tv_privacy);
		tv_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyPolicy();
			}
		});
		// The version label is read from the package manager entry for this app's own package.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		String versionName = packageInfo.versionName;
		tv_version.setText("Version " + versionName);
		((TextView)root.findViewById(R.id.tv_web_url)).setText(AppConfig.APP_WEB_URL);
		return root;
	}


	private void feedback() {
		// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses;
		// the subject travels as EXTRA_SUBJECT.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto: feedback@company.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Send Feedback");

		try {
			startActivity(Intent.createChooser(intent, "Feedback"));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(),
					"There is no email client installed.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void termsCondition() {
		// Builds a custom tab showing the page title, with the toolbar in colorPrimary and a
		// back-arrow bitmap as the close button. privacyPolicy repeats the same setup for a
		// different page.
		final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		builder.setShowTitle(true);
		int colorInt = ResourcesCompat
						.getColor(getActivity().getResources(),
								R.color.colorPrimary, null);

		builder.setToolbarColor(colorInt);
		Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.abc_ic_ab_back_material);
		builder.setCloseButtonIcon(icon);
		final CustomTabsIntent customTabsIntent = builder.build();
			customTabsIntent.launchUrl(getActivity(), Uri.parse("http://www.company.example/TermsofUse.html"));
	}

	private void privacyPolicy() {
		final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		builder.setShowTitle(true);
		int colorInt = ResourcesCompat
						.getColor(getActivity().getResources(),
								R.color.colorPrimary, null);

		builder.setToolbarColor(colorInt);
		Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.abc_ic_ab_back_material);
		builder.setCloseButtonIcon(icon);
		final CustomTabsIntent customTabsIntent = builder.build();
			customTabsIntent.launchUrl(getActivity(), Uri.parse("http://www.company.example/privacy-policy.html"));
	}
}
