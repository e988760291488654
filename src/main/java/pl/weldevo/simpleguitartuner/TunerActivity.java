/*
 * Runs the main tuner screen. It wires a start/stop view, three neighbouring note views, a
 * frequency indicator and an instrument view to a TunerPresenter and a NoteClickHandler, then
 * sends detected notes and frequencies back to those views. onCreate must build the presenter and
 * click handler in setupTuner before the later setup steps use them. Microphone tuning and
 * reference-note playback are kept mutually exclusive, because starting either one stops the
 * other. Lifecycle callbacks forward to the presenter, fresh starts show a splash fragment, and ad
 * callbacks show or collapse the ad area.
 */
package pl.weldevo.simpleguitartuner;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import kotlin.Unit;

import java.util.Locale;

import app.ui.AboutUsFragment;
import app.ui.AppDependencies;
import app.ui.MenuFragment;
import app.ui.MoreAppsFragment;
import app.ui.SplashFragment;

import base.Analytics;
import base.BaseActivity;

import tuner.AudioSource;
import tuner.FrequencyListener;
import tuner.NoteClickHandler;
import tuner.NoteListener;
import tuner.PresenterContainer;
import tuner.TunerPresenter;

import pl.weldevo.simplemandolinrtuner.R;
import pl.weldevo.simpleguitartuner.serialized.Note;

import utils.AppUtils;
import bitmaps.BitmapUtils;

import ads.AdsHolder;

import fonts.FontApplier;

public class TunerActivity extends BaseActivity implements NoteListener, FrequencyListener {
    /**
     * Set to true by onAdsActive and false by onNoAdsActive.
     */
    public boolean adsVisible;

    private TunerPresenter tunerPresenter;
    private NoteClickHandler noteClickHandler;
    /**
     * Decided in onCreate; onStart uses it to skip the splash screen and start audio directly.
     */
    private boolean returnedFromSettings;

    private TextView frequencyText;
    private NoteView leftNoteView;
    private NoteView centerNoteView;
    private NoteView rightNoteView;
    private IndicatorView frequencyIndicator;
    private ImageView playEachNoteImageView;
    private TextView playButtonText;
    private StartTuneView startTuneView;
    private InstrumentView instrumentView;
    /**
     * Self-reference cleared in onDestroy; onNoAdsActive checks it to skip layout changes on a
     * destroyed screen.
     */
    private TunerActivity currentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuner_layout);

        // Must run before onStart, which reads returnedFromSettings.
        checkReturnFromSettings(savedInstanceState);

        FontApplier fontApplier = new FontApplier(this);
        fontApplier.applyFont(this, "font.ttf", true);

        currentActivity = this;

        frequencyText = findViewById(R.id.frequencyTextView);
        startTuneView = findViewById(R.id.startTuneTextView);
        leftNoteView = findViewById(R.id.leftTargetNoteView);
        centerNoteView = findViewById(R.id.centerTargetNoteView);
        rightNoteView = findViewById(R.id.rightTargetNoteView);
        frequencyIndicator = findViewById(R.id.frequencyIndicatorView);

        findViewById(R.id.menuButton).setOnClickListener(view -> onMenuButtonClicked(view));
        findViewById(R.id.rateUsButton).setOnClickListener(view -> onRateUsClicked(view));
        findViewById(R.id.moreAppsButton).setOnClickListener(view -> onMoreAppsClicked(view));
        findViewById(R.id.settingsButton).setOnClickListener(view -> onSettingsClicked(view));

        // Order matters here. setupTuner creates noteClickHandler and tunerPresenter and needs
        // startTuneView already found. The later setup steps and applyCurrentNote all use them.
        resetAudioMode();
        setupTuner();
        setupPlayEachNote();
        setupInstrumentView();
        applyCurrentNote();
        SharedPreferences sp = getSharedPreferences("PREFERENCES_NAME",
                MODE_PRIVATE);
        // The screen stays on unless the preference was saved as false; a missing key counts as
        // true.
        boolean screenOn = sp.getBoolean("SCREEN_ON", true);
        if (screenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        requestNotificationPermission();
    }

    private void applyCurrentNote() {
        // The instrument's first note is the initial target, and the display starts at its base
        // (unshifted) frequency.
        Note n = tunerPresenter.getSettings().getInstrument().getNote(0);

        updateNoteViews(n);
        onFrequencyChanged(n.getBaseFrequencyInHz());
    }

    private void setupLoopsAd() {
        ImageView imageView = findViewById(R.id.loopsAdImageView);
        imageView.setOnClickListener(view -> onAdsImageClicked(view));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The ad image is 13.5% of the screen width with a fixed aspect ratio. On a 1080 px wide
        // screen, width is (int)145.99… = 145 and height is (int)226.4 = 226.
        lp.width = (int) (displayMetrics.widthPixels * 0.13518518f);
        lp.height = (int) (lp.width * 1.5616438f);
        imageView.setLayoutParams(lp);
        Bitmap adsBack = BitmapUtils.decodeSized(
                R.drawable.ads_background,
                lp.width,
                lp.height,
                getResources());
        imageView.setImageBitmap(adsBack);
    }

    private void setupInstrumentView() {
        instrumentView = findViewById(R.id.instrumentView);
        instrumentView.setNoteClickedListener(noteClickHandler);
        instrumentView.bindInstrument(
                tunerPresenter.getSettings().getInstrument(),
                tunerPresenter.getSettings().getNoteNaming(),
                tunerPresenter.getSettings().isTransposingNotationOn(),
                null);
    }

    private void startMicrophoneIfPermitted() {
        // If permission is not yet granted, nothing starts here; onRequestPermissionsResult calls
        // this method again after a grant.
        boolean recordAudioPermitted = AppUtils.ensurePermission(this, Manifest.permission.RECORD_AUDIO);
        if (recordAudioPermitted) {
            try {
                // If prepareRecorder or startListening throws, showStopMessage is never reached,
                // so the view keeps its start label and a toast is shown.
                startTuning();
            } catch (IllegalStateException exception) {
                AppUtils.showToast(
                        this,
                        getString(R.string.initialize_microphone_error));
            }
        }
    }

    private void startTuning() {
        tunerPresenter.prepareRecorder();
        tunerPresenter.startListening(this);
        startTuneView.showStopMessage();
    }

    private void requestNotificationPermission() {
        // Asks only on API 33 and above, and only when the launch count is exactly 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && getLaunchCount() == 2)
            AppUtils.ensurePermission(this, Manifest.permission.POST_NOTIFICATIONS);
    }

    private String playButtonLabel() {
        String label;
        // Loop mode selects the loop wording for the play button; stopButtonLabel follows the same
        // rule.
        if (tunerPresenter.isLoopModeOn()) {
            label = getResources().getString(R.string.playLoopMainActivityButton);
        } else {
            label = getResources().getString(R.string.playMainActivityButton);
        }
        return label;
    }

    private String stopButtonLabel() {
        String label;
        if (tunerPresenter.isLoopModeOn()) {
            label = getResources().getString(R.string.stopLoopMainActivityButton);
        } else {
            label = getResources().getString(R.string.stopMainActivityButton);
        }
        return label;
    }

    private void setupPlayEachNote() {
        playButtonText = findViewById(R.id.playEachNoteTextView);
        playButtonText.setText(playButtonLabel());
        playEachNoteImageView = findViewById(R.id.playEachNoteImageView);
        View playEachNoteRelativeLayout = findViewById(R.id.playEachNoteRelativeLayout);
        playEachNoteRelativeLayout.setOnClickListener(view -> onPlayEachNoteClicked(view));
        noteClickHandler.setPlaybackListener(this);
    }

    /**
     * The consent answer is ignored, so the menu opens whether or not the user agreed. Unit is
     * returned because the callback expects a Kotlin function.
     */
    private Unit onConsentResult(Boolean agreed) {
        showMenuFragment();
        return Unit.INSTANCE;
    }

    private void showMenuFragment() {
        // When canShowFragments is false, the request is silently dropped, the same as the other
        // fragment methods here.
        if (canShowFragments()) {
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragments_placeholder, new MenuFragment())
                    .commit();
        }
    }

    private void togglePlayEachNote() {
        // togglePlaying returns the new state. On false, stopPlaying also resets the icon and
        // label.
        boolean play = noteClickHandler.togglePlaying();
        if (play) {
            showPlayingState();
        } else {
            stopPlaying();
        }
    }

    /**
     * stopTuning() also restores the start label. switchToTuning starts the microphone and also
     * stops note playback.
     */
    private void toggleTuning() {
        // The choice follows the presenter's state, not the label shown in startTuneView.
        if (tunerPresenter.isTuning()) {
            stopTuning();
        } else {
            switchToTuning();
        }
    }

    private void onMenuRequested() {
        // For this one package name the menu opens directly; for every other package it opens only
        // after the consent callback.
        if (getPackageName().equals("pl.weldevo.simpleclarinettuner")) {
            showMenuFragment();
        } else {
            getMonetization()
                    .getConsentManager()
                    .showConsent(false, this::onConsentResult);
        }
    }

    private void updateNoteViews(Note note) {
        // The presenter's target changes first. The side views then show one semitone below and
        // above, e.g. MIDI 69 gives 68 and 70. A neighbour outside the MIDI range has its labels
        // cleared.
        tunerPresenter.setTargetNote(note);
        int midiId = note.getMidiNoteNumber();
        int leftId = midiId - 1;
        if (Note.isInMidiRange(leftId)) {
            Note leftNote =
                    Note.createNoteFromMidiId(
                            leftId);
            // Neighbours get the presenter's concert shift, so their pitches line up with the
            // shifted centre note.
            leftNote.setConcertShiftInCents(tunerPresenter.getConcertShiftInCents());
            leftNoteView.setNote(leftNote, tunerPresenter.getSettings().getNoteNaming());
        } else {
            leftNoteView.clearLabels();
        }
        centerNoteView.setNote(note, tunerPresenter.getSettings().getNoteNaming());
        int rightId = midiId + 1;
        if (Note.isInMidiRange(rightId)) {
            Note rightNote =
                    Note.createNoteFromMidiId(
                            rightId);
            rightNote.setConcertShiftInCents(tunerPresenter.getConcertShiftInCents());
            rightNoteView.setNote(rightNote, tunerPresenter.getSettings().getNoteNaming());
        } else {
            rightNoteView.clearLabels();
        }
        frequencyIndicator.setNote(note);
    }

    protected void showPlayingState() {
        playEachNoteImageView.setImageResource(R.drawable.pause);
        playButtonText.setText(stopButtonLabel());
        // Starting playback turns the microphone off and restores the start label.
        stopTuning();
    }

    protected void switchToTuning() {
        startMicrophoneIfPermitted();
        // Starting the microphone stops any reference note and resets the play button.
        stopPlaying();
    }

    protected void stopPlaying() {
        noteClickHandler.stopPlaying();
        playEachNoteImageView.setImageResource(R.drawable.play);
        playButtonText.setText(playButtonLabel());
    }

    protected void stopTuning() {
        tunerPresenter.stopTuning();
        startTuneView.showStartMessage();
    }

    public void removeSplashFragment(SplashFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .remove(fragment)
                .commit();
        if (canShowFragments()) {
            // Settings are only read once fragments may be shown.
            readSettings();
        }
    }

    @Override
    public void onFrequencyChanged(double newFrequency) {
        if (instrumentView != null)
            instrumentView.onFrequencyChanged(newFrequency);
        leftNoteView.updateTuning(newFrequency);
        centerNoteView.updateTuning(newFrequency);
        rightNoteView.updateTuning(newFrequency);

        // Locale.US keeps a dot as the decimal mark in every locale, e.g. 440.0 becomes "440.00
        // Hertz".
        frequencyText.setText(String.format(Locale.US, "%.2f Hertz", newFrequency));
        // Tells the indicator whether the frequency belongs to one of the instrument view's notes.
        boolean centerSelected = instrumentView.containsFrequency(newFrequency);

        frequencyIndicator.setTargetCenter(centerSelected);

        frequencyIndicator.setFrequency(newFrequency);
    }

    protected void resetAudioMode() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // getSystemService can return null, so the mode is only reset when a manager exists.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    protected void setupTuner() {
        // The handler gets the container before any presenter exists, and setPresenter fills it
        // afterwards. This lets the handler and the presenter, each built with the other, refer to
        // one another.
        PresenterContainer container = new PresenterContainer(this);
        noteClickHandler = new NoteClickHandler(container, this);
        tunerPresenter = new TunerPresenter(this, new AudioSource(), noteClickHandler);
        container.setPresenter(tunerPresenter);
        startTuneView.setOnClickListener(view -> onStartTuneClicked(view));
    }

    @Override
    public void onNoteClicked(int index, Note n) {
        updateNoteViews(n);
        // Unlike applyCurrentNote, a clicked note shows its concert-shifted frequency.
        onFrequencyChanged(n.getShiftedFrequencyInHz());
    }

    private boolean readSettings() {
        tunerPresenter.getSettings();
        return false;
    }

    // A restored state or a return from settings skips the splash screen
    private void checkReturnFromSettings(Bundle savedInstanceState) {
        // Either a saved state or a "from settings" intent extra sets the flag. Only a fresh
        // launch with neither leaves it false.
        if (!(savedInstanceState == null
                && getIntent().getStringExtra("from settings") == null)) {
            this.returnedFromSettings = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Note playback is stopped on pause, so it never continues while the screen is hidden.
        tunerPresenter.onPause();
        stopPlaying();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The notification permission's answer is not the microphone's.
        if (permissions.length > 0 && Manifest.permission.POST_NOTIFICATIONS.equals(permissions[0])) return;
        // Only the first result is checked. A denial shows an explanatory toast instead of
        // starting.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startMicrophoneIfPermitted();
        } else {
            AppUtils.showToast(this, getString(R.string.microphone_permission_not_granted_info));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tunerPresenter.onResume();
        noteClickHandler.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh start shows the splash screen and does not touch audio. Otherwise audio starts
        // at once if the microphone is permitted, without changing the start label.
        if (!returnedFromSettings) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragments_placeholder, new SplashFragment())
                    .commit();
        } else if (AppUtils.ensurePermission(this, Manifest.permission.RECORD_AUDIO)) {
            try {
                tunerPresenter.startAudio();
            } catch (IllegalStateException exception) {
                AppUtils.showToast(
                        this,
                        getString(R.string.initialize_microphone_error));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startAudio in onStart.
        tunerPresenter.stopAudio();
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentActivity = null;
    }

    @Override
    public void onNoAdsActive() {
        // Skipped once onDestroy has cleared currentActivity.
        if (currentActivity != null) {
            adsVisible = false;
            findViewById(R.id.noAdsImageView).setVisibility(View.GONE);
            findViewById(R.id.loopsAdImageView).setVisibility(View.GONE);
            RelativeLayout playEachNoteRelativeLayout =
                    findViewById(R.id.playEachNoteRelativeLayout);
            playEachNoteRelativeLayout.getLayoutParams().height =
                    getResources().getDimensionPixelSize(R.dimen.tunerLayoutsHeightsNoAdsActive);

            View adsLayout = findViewById(R.id.adsLayout);
            adsLayout.setVisibility(View.INVISIBLE);
            // Along with INVISIBLE, this collapses the ad area to a 1 px tall strip.
            adsLayout.getLayoutParams().height = 1;
        }
    }

    @Override
    public void onAdsActive() {
        adsVisible = true;
        findViewById(R.id.noAdsImageView).setVisibility(View.VISIBLE);
        findViewById(R.id.loopsAdImageView).setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ImageView noAdsImageView = findViewById(R.id.noAdsImageView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) noAdsImageView.getLayoutParams();
        // The no-ads button is a square 13.5% of the screen width on each side.
        lp.width = lp.height = (int) (displayMetrics.widthPixels * 0.13518518f);
        noAdsImageView.setLayoutParams(lp);
        Bitmap noAdsBitmap = BitmapUtils.decodeSized(
                R.drawable.no_ads,
                lp.width,
                lp.height,
                getResources());
        noAdsImageView.setImageBitmap(noAdsBitmap);
        noAdsImageView.setOnClickListener(view -> onNoAdsClicked(view));

        View adsLayout = findViewById(R.id.adsLayout);
        adsLayout.setVisibility(View.VISIBLE);
        adsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The second ad image is sized and decoded here too, whenever ads become active.
        setupLoopsAd();
    }

    public void showAboutUsFragment() {
        if (canShowFragments()) {
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragments_placeholder, new AboutUsFragment())
                    .commit();
        }
    }

    public void showMoreAppsFragment() {
        if (canShowFragments()) {
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragments_placeholder, new MoreAppsFragment())
                    .commit();
        }
    }

    public void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        Analytics.INSTANCE.logSettingsOpened();
        startActivity(intent);
        // This screen finishes, so returning from settings builds a new instance, which
        // checkReturnFromSettings handles.
        finish();
    }

    public void purchaseNoAds() {
        getMonetization().purchase(this, "pl.weldevo.simplemandolinrtuner.noads");
    }

    public void hideAds() {
        getMonetization().disableAds();
    }

    public void openDonation() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.donation_page))));
    }

    @Override
    public void onNoteDetected(double frequency, double level, double cents, String name, Note note) {
        // Only the note views follow detection; the frequency text and indicator are updated
        // through onFrequencyChanged.
        updateNoteViews(note);
    }

    @Override
    public void onAdsInitialized() {

    }

    private void onPlayEachNoteClicked(@NonNull View view) {
        togglePlayEachNote();
    }

    private void onStartTuneClicked(@NonNull View view) {
        toggleTuning();
    }

    private void onMenuButtonClicked(@NonNull View view) {
        onMenuRequested();
    }

    private void onRateUsClicked(@NonNull View view) {
        AppUtils.openStorePage(this, getPackageName());
    }

    private void onMoreAppsClicked(@NonNull View view) {
        showMoreAppsFragment();
    }

    private void onSettingsClicked(@NonNull View view) {
        openSettings();
    }

    private void onAdsImageClicked(@NonNull View view) {
        // Passes currentActivity, which becomes null after onDestroy.
        AppUtils.openStorePage(
                currentActivity,
                getString(R.string.ads_image_package));
    }

    private void onNoAdsClicked(@NonNull View view) {
        purchaseNoAds();
    }

    @NonNull
    @Override
    public AdsHolder createAdsHolder() {
        // AppDependencies bound to this activity serves as the ads holder.
        return new AppDependencies(this);
    }
}
