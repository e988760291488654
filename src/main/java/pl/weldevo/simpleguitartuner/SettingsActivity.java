/*
 * Builds a settings screen whose text sizes follow the display height. Arrow buttons step the
 * concert pitch and a cents offset through a SettingsPresenter, and spinners cover instrument,
 * temperament and note naming. The presenter holds the values and their views and carries out save
 * and reset. Pressing back saves through the presenter again and reopens the tuner screen. The
 * keep-screen-on checkbox writes to shared preferences as soon as it changes, apart from the
 * presenter's save, and ad visibility is handled by showing or hiding a single layout.
 */
package pl.weldevo.simpleguitartuner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AppDependencies;

import fonts.FontApplier;

import base.Analytics;
import base.BaseActivity;

import tuner.SettingsPresenter;

import ads.AdsHolder;

import pl.weldevo.simplemandolinrtuner.R;

public class SettingsActivity extends BaseActivity {

    private TextView concertPitchValueView;
    private TextView centsValueView;
    private SettingsPresenter settingsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);

        FontApplier fontApplier = new FontApplier(this);
        fontApplier.applyFont(this, "font.ttf", true);

        // setupTextSizes must run before setupListeners, because it looks up the two value views
        // that setupListeners hands to the presenter.
        setupTextSizes(getResources().getDisplayMetrics());
        setupListeners();

        findViewById(R.id.saveSettingLayout).setOnClickListener(this::onSaveClicked);
        findViewById(R.id.resetSettingsTextView).setOnClickListener(this::onResetClicked);
        final CheckBox disableLockScreenCheckBox = findViewById(R.id.disableLockScreenCheck);
        // Tapping the row is passed on to the checkbox, so the change listener below fires just as
        // if the box itself had been tapped.
        findViewById(R.id.disableLockScreenCheckLayout).setOnClickListener(v -> onLockScreenClicked(disableLockScreenCheckBox, v));
        SharedPreferences prefs = getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);
        // Defaults to true when nothing has been stored yet.
        boolean screenOn = prefs.getBoolean("SCREEN_ON", true);
        disableLockScreenCheckBox.setChecked(screenOn);
        // The listener is attached after setChecked, so restoring the stored value does not write
        // it back.
        disableLockScreenCheckBox.setOnCheckedChangeListener(this::onScreenOnChanged);
    }

    private void onSaveClicked(View v) {
        saveSettings();
    }

    private void onResetClicked(View v) {
        resetSettings();
    }

    private static void onLockScreenClicked(CheckBox chk, View v) {
        chk.performClick();
    }

    private void onScreenOnChanged(CompoundButton chk, boolean checked) {
        SharedPreferences prefs = getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);
        // apply() writes in the background, and the value is stored without pressing save.
        prefs.edit()
                .putBoolean("SCREEN_ON", checked)
                .apply();
    }

    private static void onSpinnerClicked(Spinner spinner, View v) {
        spinner.performClick();
    }

    void applySettings() {
        settingsPresenter.save();
    }

    /**
     * Concert pitch and cents each have four handlers, stepping by ±1.0 for the fast arrows and
     * ±0.1 for the normal ones. The presenter applies each step.
     */
    private void onConcertFastForward(View v) {
        settingsPresenter.changeConcertPitch(1.0);
    }

    private void onConcertFastBack(View v) {
        settingsPresenter.changeConcertPitch(-1.0);
    }

    private void resetSettings() {
        settingsPresenter.reset();
        Toast.makeText(this, "Reset successful", Toast.LENGTH_SHORT).show();
    }

    private void saveSettings() {
        applySettings();
        Toast.makeText(this, "Settings saved", Toast.LENGTH_SHORT).show();
    }

    private void onCentsFastBack(View v) {
        settingsPresenter.changeCents(-1.0);
    }

    private void onCentsFastForward(View v) {
        settingsPresenter.changeCents(1.0);
    }

    private void onCentsForward(View v) {
        settingsPresenter.changeCents(0.1);
    }

    private void onCentsBack(View v) {
        settingsPresenter.changeCents(-0.1);
    }

    private void onConcertForward(View v) {
        settingsPresenter.changeConcertPitch(0.1);
    }

    private void onConcertBack(View v) {
        settingsPresenter.changeConcertPitch(-0.1);
    }

    private void setupListeners() {
        // The presenter must exist before setupViews, which passes it the spinners, text size,
        // typeface and colours.
        settingsPresenter = new SettingsPresenter(this);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        setupViews(displaymetrics);
        settingsPresenter.bindValueViews(concertPitchValueView, centsValueView);

        findViewById(R.id.centsPitchFastBackArrowLayout).setOnClickListener(this::onCentsFastBack);
        findViewById(R.id.centsPitchFastForwardArrowLayout).setOnClickListener(this::onCentsFastForward);
        findViewById(R.id.centsArrowRightLayout).setOnClickListener(this::onCentsForward);
        findViewById(R.id.centsPitchBackArrowLayout).setOnClickListener(this::onCentsBack);
        findViewById(R.id.concertPitchForwardLayout).setOnClickListener(this::onConcertForward);
        findViewById(R.id.concertPitchBackArrowLayout).setOnClickListener(this::onConcertBack);
        findViewById(R.id.concertPitchFastForwardArrowLayout).setOnClickListener(this::onConcertFastForward);
        findViewById(R.id.concertPitchFastBackArrowLayout).setOnClickListener(this::onConcertFastBack);
    }

    private void setupTextSizes(DisplayMetrics displaymetrics) {
        TextView instrumentTitleTextView;
        TextView temperamentTitleTextView;
        TextView concertPitchTitleTextView;
        TextView centsTitleTextView;
        TextView noteNamingTextView;
        TextView titleTextView;
        TextView resetSettingsTextView;
        TextView disableLockScreenTextView;
        int height = displaymetrics.heightPixels;

        titleTextView = findViewById(R.id.titleTextView);
        instrumentTitleTextView = findViewById(R.id.instrumentTitleTextView);
        temperamentTitleTextView = findViewById(R.id.temperamentTitleTextView);
        concertPitchTitleTextView = findViewById(R.id.concertPitchTitleTextView);
        centsTitleTextView = findViewById(R.id.centsTitleTextView);
        noteNamingTextView = findViewById(R.id.noteNamingTitleTextView);
        centsValueView = findViewById(R.id.centsValueTextView);
        concertPitchValueView = findViewById(R.id.concertPitchValueTextView);
        resetSettingsTextView = findViewById(R.id.resetSettingsTextView);
        disableLockScreenTextView = findViewById(R.id.disableLockScreenTextView);

        // Sizes are raw pixels in proportion to screen height. On a 2000-pixel-tall display,
        // titles get 52 px, the heading 100 px and the values 59 px.
        scaleText(height, instrumentTitleTextView, 0.026f);
        scaleText(height, temperamentTitleTextView, 0.026f);
        scaleText(height, concertPitchTitleTextView, 0.026f);
        scaleText(height, noteNamingTextView, 0.026f);
        scaleText(height, centsTitleTextView, 0.026f);
        scaleText(height, titleTextView, 0.05f);
        scaleText(height, resetSettingsTextView, 0.026f);
        scaleText(height, disableLockScreenTextView, 0.026f);
        scaleText(height, centsValueView, 0.0295f);
        scaleText(height, concertPitchValueView, 0.0295f);
    }

    private void setupViews(DisplayMetrics displaymetrics) {
        float height = displaymetrics.heightPixels;
        // Spinner text uses the same 0.026 of the screen height as the section titles.
        float textSize = height * 0.026f;

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font.ttf");

        Spinner temperamentSpinner = findSpinner(R.id.temperamentSpinner, R.id.temperamentSpinnerImageView);
        settingsPresenter.setTextSize(textSize);
        settingsPresenter.setTypeface(typeface);
        settingsPresenter.setColors(
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.red));
        settingsPresenter.setTemperamentSpinner(temperamentSpinner);
        Spinner instrumentSpinner = findSpinner(R.id.instrumentSpinner, R.id.instrumentSpinnerImageView);
        settingsPresenter.setInstrumentSpinner(instrumentSpinner);
        Spinner noteNamingSpinner = findSpinner(R.id.noteNamingSpinner, R.id.noteNamingSpinnerImageView);
        settingsPresenter.setNoteNamingSpinner(noteNamingSpinner);
    }

    private void scaleText(int height, TextView view, float scale) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * scale);
    }

    private void bindSpinnerClick(final Spinner spinner, int spinnerImageViewId) {
        findViewById(spinnerImageViewId).setOnClickListener(v -> onSpinnerClicked(spinner, v));
    }

    /**
     * Looks up a spinner and makes the image beside it open the spinner too.
     */
    private Spinner findSpinner(int spinnerId, int spinnerImageViewId) {
        Spinner spinner = findViewById(spinnerId);
        bindSpinnerClick(spinner, spinnerImageViewId);

        return spinner;
    }

    @Override
    public void onBackPressed() {
        // Reopens the tuner with a marker extra, then saves the settings, reports the exit and
        // closes this screen.
        Intent intent = new Intent(this, TunerActivity.class);
        intent.putExtra("from settings", "from settings");
        startActivity(intent);
        applySettings();

        Analytics.tracker.sendExit();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onAdsInitialized() {

    }

    @Override
    public void hideAds() {
        // INVISIBLE keeps the space of the ad area in the layout, so the rest of the screen does
        // not shift.
        findViewById(R.id.adsLayout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAds() {
        findViewById(R.id.adsLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public AdsHolder createAdsHolder() {
        return new AppDependencies(this);
    }
}
