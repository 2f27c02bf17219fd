/*
 * Forwards straight to the white activity with a "pay" extra, setting no layout and never
 * finishing, so it stays beneath that screen.
 */
package mods.best.cheats.pe.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mods.best.cheats.pe.ui.money.white;

/** The screen that the splash opens: it shows the paywall. */
public class black extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, white.class).putExtra("pay", "pay"));
    }
}
