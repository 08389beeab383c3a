/*
 * Shows a full-screen splash layout with no title bar and a loading dialog that the user cannot
 * cancel. The dialog is created and shown in onCreate, hidden in onPause, shown again in onResume
 * and dismissed in onStop, so it exists before any later lifecycle callback uses it.
 */
package com.peldelin.btabletu734133p1058075;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreenActivity extends Activity {
    
    private ProgressDialog progressDialog = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title-bar feature has to be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        
        progressDialog.setMessage(getString(R.string.loading_dialog));
        progressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        progressDialog.show();
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // Shows the dialog again after a pause that hid it.
        progressDialog.show();
    }

    @Override
    public void onPause() {
        progressDialog.hide();
        super.onPause();
    }
    
    @Override
    public void onStop() {
        // Dismissing here releases the dialog's window when the activity stops being visible.
        progressDialog.dismiss();    
        super.onStop();
    }

}
