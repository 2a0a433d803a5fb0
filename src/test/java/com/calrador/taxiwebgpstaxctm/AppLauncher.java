/*
 * Test driver that launches the app the way a user would and prints where it ends up. It starts
 * the package's launch intent in Robolectric, lets timers run, and keeps building whichever
 * activity the current one started until one starts nothing. The last activity's visible text is
 * then printed by walking its view tree.
 */
package com.calrador.taxiwebgpstaxctm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, run with: mvn -B -q test -Dtest=AppLauncher
 * Starts the manifest's launcher activity, follows each activity the app starts, the way the
 * system would, and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null) {
			// The started intent names its target by class name only, so the class is loaded by
			// reflection and checked to be an Activity.
			Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(clase, intent).setup().get();
			// Gives delayed work, such as a splash screen's timer, two seconds to fire and start
			// the next activity before the queue is checked.
			Pruebas.esperar(2000);
			// Ends the loop when the activity started nothing; that last activity is the one
			// printed.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		imprimir(activity.getWindow().getDecorView());
	}

	private static void imprimir(View view) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView texto = (TextView) view;
			// Empty fields print their hint in parentheses, so blank inputs still show what they
			// are for.
			String contenido = texto.getText().length() > 0 ? texto.getText().toString() : "(" + texto.getHint() + ")";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + contenido);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imprimir(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.getContentDescription() != null) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription());
		}
	}
}
