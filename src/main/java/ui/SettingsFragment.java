/*
 * Shows the settings screen: it inflates the layout, loads a native ad into it, registers a review
 * request, opens the app's shared preferences and wires each button to a handler. Most buttons
 * start a settings activity and then call showAd on the NativeAdLoader built in onCreateView. The
 * others share the app, send a feedback email, show a rate dialog that can open the store listing,
 * or show a licenses page in a WebView dialog. The preferences and editor fields are static, so
 * all instances share them, and they are reassigned each time a view is created.
 */
package ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import adstyle.AdRequest;

import com.google.android.ads.nativetemplates.TemplateView;
import com.wallpaper.lighting.led.magical.R;
import com.wallpaper.lighting.led.magical.activity.DisplaySettingActivity;
import com.wallpaper.lighting.led.magical.activity.FancyTextActivity;
import com.wallpaper.lighting.led.magical.activity.FontColorSettingActivity;
import com.wallpaper.lighting.led.magical.activity.FontStyleActivity;
import com.wallpaper.lighting.led.magical.activity.GeneralSettingActivity;
import com.wallpaper.lighting.led.magical.activity.LanguageActivity;
import com.wallpaper.lighting.led.magical.activity.SoundSettingActivity;
import com.wallpaper.lighting.led.magical.activity.SwipeSettingActivity;

import settings.AppSettings;

import helper.FragmentCallback;
import helper.ReviewHelper;

import ads.NativeAdLoader;

public class SettingsFragment extends Fragment implements FragmentCallback {
    /**
     * Created in onCreateView. The click handlers that call showAd depend on it, so they only work
     * once the view has been built.
     */
    private NativeAdLoader adLoader;
    /**
     * Static and reassigned on every onCreateView, so it refers to an editor obtained from the
     * most recently created view. Nothing in this class applies or commits it.
     */
    public static SharedPreferences.Editor editor;

    public static SharedPreferences preferences;

    private void openDisplaySettings(View v) {
        startActivity(new Intent(getActivity(), DisplaySettingActivity.class));
        // showAd runs after startActivity, so the settings screen is launched first and the ad
        // request follows. Each settings button keeps this same order.
        adLoader.showAd();
    }

    private void openSoundSettings(View v) {
        startActivity(new Intent(getActivity(), SoundSettingActivity.class));
        adLoader.showAd();
    }

    private void sendFeedbackEmail(View v) {
        // ACTION_SENDTO with a bare mailto: URI leaves the recipient to EXTRA_EMAIL and the
        // subject to the app name. The body starts with the package name on its own line.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // Only email apps
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, requireActivity().getPackageName() + "\n" + "Your message here...\n\n");

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), "No email app found", Toast.LENGTH_SHORT).show();
        }
    }

    private void openSwipeSettings(View v) {
        startActivity(new Intent(getActivity(), SwipeSettingActivity.class));
        adLoader.showAd();
    }

    private void openFontColorSettings(View v) {
        startActivity(new Intent(getActivity(), FontColorSettingActivity.class));
        adLoader.showAd();
    }

    private void openFancyTextSettings(View v) {
        startActivity(new Intent(getActivity(), FancyTextActivity.class));
        adLoader.showAd();
    }

    private void openFontStyleSettings(View v) {
        startActivity(new Intent(getActivity(), FontStyleActivity.class));
        adLoader.showAd();
    }

    private void openLanguageSettings(View v) {
        startActivity(new Intent(getActivity(), LanguageActivity.class));
        adLoader.showAd();
    }

    private void openGeneralSettings(View v) {
        startActivity(new Intent(getActivity(), GeneralSettingActivity.class));
        adLoader.showAd();
    }

    private void shareApp(View v) {

        final String appPackageName = requireActivity().getPackageName();
        Intent share = new Intent("android.intent.action.SEND");
        share.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getString(R.string.app_name));
        String Body = requireActivity().getString(R.string.linkaddtext);
        // The shared text is the linkaddtext string, a newline, and then the store's web URL
        // ending in details?id= followed by this app's package name.
        share.putExtra(Intent.EXTRA_TEXT, Body + "\n" + "https://play.google.com/store/apps/details?id=" + appPackageName);
        share.setType("text/plain");
        // createChooser makes the system show an app picker each time rather than reusing a
        // default share target.
        startActivity(Intent.createChooser(share, "Share"));

    }

    private void onRateClicked(View v) {
        showRatingDialog();
    }

    private void openStoreListing(DialogInterface dialog, int which) {
        final String appPackageName = requireActivity().getPackageName();
        // The market: scheme is tried first so that an installed store app opens the listing
        // directly.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for market: links, the same listing is opened as an https URL, which a
            // browser can handle.
            Uri launchUri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            startActivity(new Intent(Intent.ACTION_VIEW, launchUri));
        }
    }

    /**
     * Static because it uses only the dialog it is given. It serves as the Cancel handler of the
     * rating dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void requestReview() {
        // Called from onCreateView, so a review request is registered each time the view is
        // created. The values 4 and 1000 are passed to ReviewHelper as they are.
        ReviewHelper.getInstance().withCode(4).register(this, 1000);
    }


    private void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Enjoying Our App?");
        builder.setMessage("Your 5-star rating means the world to us! Help us keep improving and bringing you the best experience on Google Play");

        // Rate Now leads to openStoreListing, which prefers the store app and falls back to the
        // web listing. Cancel only dismisses the dialog.
        builder.setPositiveButton("Rate Now", (dialog, which) -> openStoreListing(dialog, which));

        builder.setNegativeButton("Cancel", (dialog, which) -> dismissDialog(dialog, which));

        builder.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        adLoader = new NativeAdLoader(getActivity());
        // The ad request asks for a white background. The template view and its label are found in
        // the freshly inflated root, so the load has to come after inflation.
        AdRequest adRequest = new AdRequest.AdRequestBuilder().setBackground(new ColorDrawable(Color.WHITE)).build();
        TemplateView template = root.findViewById(R.id.my_templateView);
        TextView textView = root.findViewById(R.id.adsLabel);
        NativeAdLoader.loadNativeAd(getContext(), adRequest, template, textView);
        requestReview();
        // The file name comes from AppSettings.prefsName, and MODE_PRIVATE limits the file to this
        // app.
        preferences = requireActivity().getSharedPreferences(AppSettings.prefsName,
                Context.MODE_PRIVATE);
        editor = preferences.edit();

        root.findViewById(R.id.btnDisplay).setOnClickListener(v -> openDisplaySettings(v));
        root.findViewById(R.id.btnSound).setOnClickListener(v -> openSoundSettings(v));
        root.findViewById(R.id.btnSwipe).setOnClickListener(v -> openSwipeSettings(v));
        root.findViewById(R.id.btnFontColor).setOnClickListener(v -> openFontColorSettings(v));
        root.findViewById(R.id.btnFancyText).setOnClickListener(v -> openFancyTextSettings(v));
        root.findViewById(R.id.btnFontStyle).setOnClickListener(v -> openFontStyleSettings(v));
        root.findViewById(R.id.btnLanguage).setOnClickListener(v -> openLanguageSettings(v));
        root.findViewById(R.id.btnGeneral).setOnClickListener(v -> openGeneralSettings(v));
        root.findViewById(R.id.btnShare).setOnClickListener(v -> shareApp(v));
        // The Rate button opens the in-app dialog first rather than going straight to the store.
        root.findViewById(R.id.btnRate).setOnClickListener(v -> onRateClicked(v));
        root.findViewById(R.id.btnFeedback).setOnClickListener(v -> sendFeedbackEmail(v));
        root.findViewById(R.id.btnLicenses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Инициализируем AlertDialog.Builder с контекстом фрагмента
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                // Устанавливаем заголовок диалога
                builder.setTitle("Licenses");

                // Создаем WebView и загружаем страницу лицензий
                WebView webView = new WebView(getContext());
                // The URL comes from the link_licence string. The client set below only affects
                // links followed from the page, not this first load.
                webView.loadUrl(getString(R.string.link_licence));

                // Задаем WebViewClient, чтобы ссылки открывались в WebView
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true tells the WebView that the app has handled the link
                        // itself, which is why the URL is loaded here explicitly. Without this
                        // load, a tapped link would do nothing.
                        view.loadUrl(url); // Открываем ссылки внутри WebView
                        return true;
                    }
                });

                // Устанавливаем WebView как содержимое диалога
                builder.setView(webView);

                // Устанавливаем кнопку закрытия
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Отображаем диалог
                builder.show();
            }
        });


        return root;
    }

}
