/*
 * Builds the About screen: it inflates the layout, sets the host activity's toolbar title, and
 * wires three text views to open a feedback email chooser or the terms and privacy pages in a
 * Custom Tab. It also shows the installed version and the configured web address. The link
 * handlers build a fresh intent on every click and share no state beyond the host activity.
 * getVideoCookies stands apart: it queues an asynchronous Retrofit request, logs the reply and
 * closes its own progress dialog in either callback.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description -
 * AboutFragment Class is used to show all information related to
 * current application.
 */
public class AboutFragment extends Fragment {

    /**
     * Bound in onCreateView, so the click handlers only run once the layout and these views exist.
     */
    TextView tv_version, tv_feed_back, tv_terms_condition, tv_privacy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // toolbar_title is a static view on MainActivity, so this writes straight into the host
        // activity's toolbar.
        MainActivity.toolbar_title.setText("About");

        // initialize UI controls
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_feed_back = (TextView) view.findViewById(R.id.tv_feed_back);
        tv_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
            }
        });

        // terms and condition
        tv_terms_condition = (TextView) view.findViewById(R.id.tv_terms_condition);
        tv_terms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsCondition();
            }
        });

        // Privacy Policy
        tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicy();
            }
        });

        // Get current application version and set it on UI
        PackageInfo pInfo = null;
        try {
            // Flag 0 requests only the basic package info, which is enough because versionName is
            // filled without extra flags.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        // The manifest versionName is prefixed, so for example a versionName of 2.3 is shown as
        // "Version 2.3".
        tv_version.setText("Version " +version);

        TextView tv_web_url = (TextView) view.findViewById(R.id.tv_web_url);
        tv_web_url.setText(AppConfig.APP_WEB_URL);

        return view;
    }

    // Feedback method used to open an email client for sending feedback
    private void feedback() {

        // ACTION_SENDTO with a mailto: URI limits the apps that can resolve the intent to those
        // handling that scheme, which are email clients.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto: feedback@support.example")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, "Send Feedback");

        try {
            // The chooser lets the user pick an app on each send, and an ActivityNotFoundException
            // from startActivity becomes a toast below.
            startActivity(Intent.createChooser(intent, "Feedback"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    // Terms and Condition method used to show web page
    private void termsCondition() {
        // Open web browser
        String url = "http://www.company.example/TermsofUse.html";
        // The tab is styled with the app's primary color and a back arrow as its close icon, so
        // the page looks like part of the app.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        builder.setToolbarColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.colorPrimary, null));
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.abc_ic_ab_back_material));

        CustomTabsIntent customTabsIntent = builder.build();
        // launchUrl starts an ACTION_VIEW intent that carries the Custom Tab styling extras built
        // above.
        customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
    }

    // Privacy Policy method used to show web page
    private void privacyPolicy() {
        // Open web browser
        String url = "http://www.company.example/privacy-policy.html";
        // This builder setup matches termsCondition and only the URL differs, so a styling change
        // must be made in both methods.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        builder.setToolbarColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.colorPrimary, null));
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.abc_ic_ab_back_material));

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
    }

    /**
     * Method is used to call Android rest API
     * Fetches the encrypted video data and logs the response
     */
    public void getVideoCookies() {
        // The dialog is shown before the call is queued and is dismissed by whichever callback
        // runs; setCancelable lets the user close it early with back.
        final ProgressDialog progDia = new ProgressDialog(getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so touching the dialog there is allowed.
        Call<RequestBase> call = RestApi.instituteApi.getEncVideo();
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());
                // The body is turned into JSON only for the log, and nothing from it reaches the
                // UI.
                Log.e("RES :", JsonUtil.objectToJson(response.body()));

                if (progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // The toast is shown only while the host activity is attached and not finishing,
                // because the callback can arrive after the user has left the screen.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                }
                if (progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });
    }
}
