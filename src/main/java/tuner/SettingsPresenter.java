/*
 * Backs the settings screen with one Settings copy loaded at construction: text views show concert
 * pitch and cents, spinners edit the index fields, and nothing reaches storage until save or
 * reset. Spinner items are styled by an adapter that reads the size, typeface and colours as each
 * item is drawn. Spinner listeners write through the settings field at call time, so after reset
 * replaces the object they edit the new one.
 */
package tuner;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;
import java.util.function.IntConsumer;

import pl.weldevo.simpleguitartuner.serialized.Instrument;
import pl.weldevo.simpleguitartuner.serialized.Note;

/** Backs the settings screen: shows and changes the pending values, saves or resets them. */
public class SettingsPresenter {
    private final Activity activity;
    private Settings settings;
    private TextView concertPitchView;
    private TextView centsView;
    private Spinner temperamentSpinner;
    private Spinner instrumentSpinner;
    private Spinner noteNamingSpinner;
    private float textSize;
    private Typeface typeface;
    private int textColor = 0xFFFFFFFF;
    private int highlightColor = 0xFFFF0000;

    public SettingsPresenter(Activity activity) {
        this.activity = activity;
        this.settings = Settings.load(activity);
    }

    /**
     * Shows the current values at once; later changes and reset refresh these views again.
     */
    public void bindValueViews(TextView concertPitchView, TextView centsView) {
        this.concertPitchView = concertPitchView;
        this.centsView = centsView;
        showValues();
    }

    /** Text size in pixels for the spinners' items. */
    public void setTextSize(float px) {
        textSize = px;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Item text colour, and the colour of the selected item in the dropdown. */
    public void setColors(int text, int highlight) {
        textColor = text;
        highlightColor = highlight;
    }

    public void setTemperamentSpinner(Spinner spinner) {
        temperamentSpinner = spinner;
        bindSpinner(spinner, Settings.TEMPERAMENT_NAMES, settings.temperament, i -> settings.temperament = i);
    }

    public void setInstrumentSpinner(Spinner spinner) {
        instrumentSpinner = spinner;
        bindSpinner(spinner, Instrument.getNames(), settings.instrument, i -> settings.instrument = i);
    }

    public void setNoteNamingSpinner(Spinner spinner) {
        noteNamingSpinner = spinner;
        // Labels follow values() order so a spinner position equals the ordinal that
        // Settings.getNoteNaming reads back.
        Note.NoteNaming[] namings = Note.NoteNaming.values();
        String[] labels = new String[namings.length];
        for (int i = 0; i < namings.length; i++) {
            labels[i] = namings[i].getLabel();
        }
        bindSpinner(spinner, labels, settings.noteNaming, i -> settings.noteNaming = i);
    }

    /**
     * Fills the spinner with labels, selects the saved index and passes each newly selected
     * position to onSelected; the position itself is the value stored, so label order defines what
     * each index means.
     */
    private void bindSpinner(final Spinner spinner, String[] labels, int selection, IntConsumer onSelected) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return style(super.getView(position, convertView, parent), false);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // In the open dropdown only the row at the spinner's current selection gets the
                // highlight colour.
                return style(super.getDropDownView(position, convertView, parent),
                        position == spinner.getSelectedItemPosition());
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSelected.accept(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Restyles TextView items only; a size of 0 or less and a null typeface leave the layout's
     * own, while the colour is always set.
     */
    private View style(View view, boolean selected) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (textSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (typeface != null) {
                text.setTypeface(typeface);
            }
            text.setTextColor(selected ? highlightColor : textColor);
        }
        return view;
    }

    /** Adds delta Hz to the concert pitch, rounded to 0.1. */
    public void changeConcertPitch(double delta) {
        // Rounds the sum to one decimal so repeated steps leave no float residue: 440.0 − 0.25 is
        // 4397.5 tenths, Math.round makes 4398, so 439.8.
        settings.concertPitch = (float) round(settings.concertPitch + delta);
        showValues();
    }

    /** Adds delta to the extra cents, rounded to 0.1. */
    public void changeCents(double delta) {
        settings.cents = (float) round(settings.cents + delta);
        showValues();
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private void showValues() {
        if (concertPitchView != null) {
            // Locale.US keeps a dot as separator whatever the device locale, so 440f shows as
            // "440.0".
            concertPitchView.setText(String.format(Locale.US, "%.1f", settings.concertPitch));
        }
        if (centsView != null) {
            centsView.setText(String.format(Locale.US, "%.1f", settings.cents));
        }
    }

    /**
     * Writes all pending fields at once; edits made before this stay in memory only.
     */
    public void save() {
        settings.save(activity);
    }

    /** Puts the defaults back in the views and spinners and saves them. */
    public void reset() {
        // A fresh Settings carries the field defaults: 440 Hz, 0 cents, index 0 everywhere and
        // both switches off, including loop mode and transposing notation, which have no controls
        // here.
        settings = new Settings();
        showValues();
        for (Spinner spinner : new Spinner[]{temperamentSpinner, instrumentSpinner, noteNamingSpinner}) {
            if (spinner != null) {
                // Moving each bound spinner to 0 keeps what it shows in step with the new
                // defaults; unbound ones are skipped.
                spinner.setSelection(0);
            }
        }
        // Unlike the other edits, reset is persisted at once.
        save();
    }
}
