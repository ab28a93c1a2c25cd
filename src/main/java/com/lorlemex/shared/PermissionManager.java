/*
 * Base activity that asks for runtime permissions and reports each outcome to a listener. Each
 * request method follows the same path: below API 23 the listener gets Granted at once; otherwise
 * setPermission checks the current grant and either calls Granted synchronously or stores the
 * listener under the permission name and asks the system. The system answers in
 * onRequestPermissionsResult, which finds the listener by the first permission name and calls
 * Granted or Denied. The listener map is created in onCreate, so requests must come after
 * super.onCreate has run in a subclass. Listeners may be called synchronously during the request
 * or later from the result callback.
 */
package com.lorlemex.shared;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.HashMap;

import mint.lib.R;

public class PermissionManager extends AppCompatActivity {

	/**
	 * Every request uses this one code, and onRequestPermissionsResult does not compare it, so any
	 * permission result reaching this activity is handled.
	 */
	private final int REQUEST_CODE = 999;
	/**
	 * Maps a permission name to its listener; a second request for the same permission replaces
	 * the earlier listener.
	 */
	private HashMap<String,onPermissionRequest> mListenersList;




	/**
	 * GRANTED and DENIED are the only action codes performListenerAction acts on; any other value
	 * calls neither method.
	 */
	public interface onPermissionRequest{
		int GRANTED = 0;
		int DENIED = 2;

		void Granted();
		void Denied();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map exists only from here on; a request made earlier would fail on the null map.
		mListenersList = new HashMap<>();
	}

	private boolean shouldRequestPermission(){
		// Runtime permission prompts exist from API 23 (M); on older versions, permissions are
		// granted at install time.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}


	/**
	 * The other request methods below have the same shape and differ only in the permission they
	 * pass.
	 */
	protected void requestContactsPermission(onPermissionRequest listener) {

		if (!shouldRequestPermission()) {
			performListenerAction(onPermissionRequest.GRANTED, listener);
		}
		else {
			setPermission(Manifest.permission.READ_CONTACTS, listener);
		}
	}

	protected void requestPhoneStatePermission(onPermissionRequest listener) {
		if (!shouldRequestPermission()) {
			performListenerAction(onPermissionRequest.GRANTED, listener);
		}
		else {
			setPermission(Manifest.permission.READ_PHONE_STATE, listener);
		}
	}

	protected void requestCallPermission(onPermissionRequest listener) {
		if (!shouldRequestPermission()) {
			performListenerAction(onPermissionRequest.GRANTED, listener);
		}
		else {
			setPermission(Manifest.permission.CALL_PHONE, listener);
		}
	}

	protected void requestFineLocationPermission(onPermissionRequest listener) {
		if (!shouldRequestPermission()) {
			performListenerAction(onPermissionRequest.GRANTED, listener);
		}
		else {
			setPermission(Manifest.permission.ACCESS_FINE_LOCATION, listener);
		}

    }

	protected void requestCoarseLocationPermission(onPermissionRequest listener) {
		if (!shouldRequestPermission()) {
			performListenerAction(onPermissionRequest.GRANTED, listener);
		}
		else {
			setPermission(Manifest.permission.ACCESS_COARSE_LOCATION, listener);
		}

	}

	protected void requestStoragePermission(onPermissionRequest listener) {
		if (!shouldRequestPermission()) {
			performListenerAction(onPermissionRequest.GRANTED, listener);
		}
		else {
			setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, listener);
		}
	}

	protected void requestCameraPermission(onPermissionRequest listener) {
		if (!shouldRequestPermission()) {
			performListenerAction(onPermissionRequest.GRANTED, listener);
		}
		else {
			setPermission(Manifest.permission.CAMERA, listener);
		}
	}

	private void setPermission(String type, onPermissionRequest listener){
		// An existing grant is reported synchronously, without any system dialog or stored
		// listener.
		if (ActivityCompat.checkSelfPermission(PermissionManager.this, type) == PackageManager.PERMISSION_GRANTED) {
			performListenerAction(onPermissionRequest.GRANTED, listener);
		}
		else {
			mListenersList.put(type, listener);
			requestPermission(new String[]{type}, listener);
		}
	}

	/**
	 * Only the first name is used as the key; for {CAMERA, RECORD_AUDIO}, the listener is stored
	 * under CAMERA, which is where the result handler looks. A null or empty array does nothing,
	 * and the listener is never called.
	 */
	protected void requestPermission(String[] permArray, onPermissionRequest listener){
		if (permArray != null && permArray.length > 0) {
			mListenersList.put(permArray[0], listener);
			ActivityCompat.requestPermissions(PermissionManager.this, permArray, REQUEST_CODE);
		}
	}

	private void performListenerAction(int action, onPermissionRequest listener){
		// A null listener makes every outcome a no-op.
		if (listener == null) {
			return;
		}

		switch (action)
		{
			case onPermissionRequest.GRANTED: listener.Granted();
				break;

			case onPermissionRequest.DENIED: listener.Denied();
				break;
		}
	}

	protected void showExplainDialog(String message){
		String msgToDisplay = getString(R.string.no_permission);
		// Falls back to the no_permission string when the message is null or empty.
		if (message != null && !message.isEmpty()){
			msgToDisplay = message;
		}
		Toast.makeText(PermissionManager.this, msgToDisplay, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permRequest, int[] grantResults) {
		// Passes the result on to the fragments, whose own requests come back through here.
		super.onRequestPermissionsResult(requestCode, permRequest, grantResults);

		// The platform can deliver empty arrays when a request is interrupted; in that case no
		// listener is called.
		if ( (permRequest.length > 0) && (grantResults.length > 0) ) {
			if (permRequest.length == 1){
				// Taken from the map without removing it, so the listener stays stored until a
				// later request for the same permission replaces it.
				onPermissionRequest listener = mListenersList.get(permRequest[0]);  //if there is one type of permission requested
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					performListenerAction(onPermissionRequest.GRANTED, listener);
				} else {
					performListenerAction(onPermissionRequest.DENIED, listener);
				}
			}
			else{
				//there are multiple permission requested at the same time, the listener must be the same
				onPermissionRequest listener = mListenersList.get(permRequest[0]);
				// Example: three permissions with results {GRANTED, DENIED, GRANTED} give a count
				// of 2, which is not 3, so Denied is called.
				int granted = 0;
				for(int permissionState: grantResults){   //count the permissions that have been granted
					if(permissionState == PackageManager.PERMISSION_GRANTED){
						granted++;
					}
				}
				if (permRequest.length == granted ){
					performListenerAction(onPermissionRequest.GRANTED, listener);
				}
				else{
					performListenerAction(onPermissionRequest.DENIED, listener);
				}
			}
		}
	}

	protected boolean getPermissionEnable(String permission){

        // The short-circuit matters: Activity.checkSelfPermission exists only from API 23, and it
        // is reached only when shouldRequestPermission is true.
        return !shouldRequestPermission() || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
