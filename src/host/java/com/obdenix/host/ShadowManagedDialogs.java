/*
 * Part of the device stand-in: managed dialogs (Activity.showDialog and its kin) run Android's
 * own code, which creates a dialog's content before onPrepareDialog, instead of Robolectric's
 * short cut that skips that step.
 */
package com.obdenix.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Replaces ShadowActivity's handling of only these three managed-dialog calls.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {
	@RealObject
	Activity real;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		// @Direct calls the real Activity method and bypasses this shadow, so the call does not
		// loop back here.
		return reflector(Managed.class, real).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(Managed.class, real).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(Managed.class, real).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Managed {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
