/*
 * Lets the user pick a location on a Google map and stores it as latitude and longitude through
 * SPTour. On each resume the activity checks the fine-location permission (Android M and later),
 * then checkGPS_drawMap and an async map request. With GPS on, a current-location snapshot is
 * fetched and stored unless PharmacistRegister.checkAddress is set. With GPS off, a dialog offers
 * the settings screen, and Cancel sets dialogCancel and asks for the map again. onMapReady draws
 * either the stored point or a fixed fallback, and each map tap replaces the marker and overwrites
 * the stored point.
 */
package elroza.snapower.com.elroza;

import Constants.SPTour;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.snapshot.LocationResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class PinPointLocation extends AppCompatActivity implements OnMapReadyCallback {

    ImageView imgPinLocationSet, imgPinPointLocationBack;
    Context context;
    /**
     * Becomes true only when the user presses Cancel on the GPS dialog. onMapReady then shows the
     * fixed fallback point instead of the stored one. Finding GPS on sets it back to false.
     */
    boolean dialogCancel = false;
    /**
     * Set in onMapReady and used by the tap listeners it installs, so it is null until the first
     * map callback.
     */
    GoogleMap mMap;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
     */
    static final int PERMISSION_REQUEST_CODE = 1;
    int locationRuntimePermission;

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_point_location);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        // Kept so the SPTour reads and writes inside anonymous listeners have a Context.
        context = this;
        imgPinLocationSet = (ImageView)findViewById(R.id.imgPinLocationSet);
        imgPinPointLocationBack = (ImageView)findViewById(R.id.imgPinPointLocationBack);
        // Closes the screen. The chosen point has already been stored on each map tap, so nothing
        // is saved here.
        imgPinLocationSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgPinPointLocationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below Android M, permissions are granted at install time, so the GPS check and map
        // request run directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            checkGPS_drawMap();
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // dialogCancel is true only after Cancel on the GPS dialog; otherwise the stored point is
        // shown.
        if (!(dialogCancel)) {
            mMap = googleMap;
            mMap.clear();
            // The marker is added whatever the stored values are. The location snapshot and the
            // map request are independent async calls, so the marker shows whichever point is
            // stored when the map becomes ready.
            LatLng curLoc = new LatLng(SPTour.getLatitude(context), SPTour.getLongitude(context));
            mMap.addMarker(new MarkerOptions().position(curLoc).title("Your Location"));
            // The camera animates only when the stored latitude is positive; at 0 or below, the
            // marker is added but the camera stays where it is.
            if (SPTour.getLatitude(context) > 0) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(SPTour.getLatitude(context), SPTour.getLongitude(context)))      // Sets the center of the map to the saved location
                        .zoom(15)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

            // Each tap clears the map, so only one marker exists at a time, and the tapped point
            // becomes the stored location.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    mMap.clear();
                    LatLng curLoc = new LatLng(latLng.latitude, latLng.longitude);
                    // The cast to float keeps only about seven significant digits of each
                    // coordinate before storing.
                    SPTour.setLatitude(context, (float) latLng.latitude);
                    SPTour.setLongitude(context, (float) latLng.longitude);
                    mMap.addMarker(new MarkerOptions().position(curLoc).title("Your Location"));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(curLoc));
                }
            });
        } else {
            // When checkAddress is set, the Cancel path leaves the map untouched and installs no
            // tap listener.
            if (!(PharmacistRegister.checkAddress)) {
                mMap = googleMap;
                mMap.clear();
                // Fixed fallback shown at zoom 6, a wider view than the zoom 15 used for the
                // stored point.
                LatLng curLoc = new LatLng(30.7334026, 76.7796079);
                mMap.addMarker(new MarkerOptions().position(curLoc).title("Your Location"));
                // As above, the test reads the latitude of the point the camera targets.
                if (curLoc.latitude > 0) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(30.7334026, 76.7796079))      // Sets the center of the map to the default location
                            .zoom(6)                   // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        mMap.clear();
                        LatLng curLoc = new LatLng(latLng.latitude, latLng.longitude);
                        SPTour.setLatitude(context, (float) latLng.latitude);
                        SPTour.setLongitude(context, (float) latLng.longitude);
                        mMap.addMarker(new MarkerOptions().position(curLoc).title("Your Location"));
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(curLoc));
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the activity explicitly after the default back handling.
        finish();
    }

    private boolean checkPermission() {
        // Returns true only when the permission is already granted and the map has been requested.
        boolean allOk = false;
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (result == PackageManager.PERMISSION_GRANTED) {

            checkGPS_drawMap();
            allOk = true;
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            requestPermission();
        }
        return allOk;
    }

    private void requestPermission() {

        // Once the system says a rationale should be shown, only a toast appears and no request is
        // made, so the map is not requested on this pass.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            {
                Toast.makeText(this, "GPS permission allows us to access data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result (interrupted request) counts as denied. Denial does nothing, so
                // the map is never requested.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    checkGPS_drawMap();
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);
                    mapFragment.getMapAsync(this);
                }
                break;
        }
    }

    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose a button and one of the two handlers always
        // runs.
        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the location settings screen. Returning to the activity
                                // triggers onResume, which checks GPS again.
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Set before requesting the map so that onMapReady takes the fallback
                        // branch.
                        dialogCancel = true;
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.map);
                        mapFragment.getMapAsync(PinPointLocation.this);
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void getCurrentLatLng() {
        // The client of an earlier resume is let go before a new one is built
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Awareness.API)
                .build();
        mGoogleApiClient.connect();
        locationRuntimePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Requested right after connect(); the callback runs once with the snapshot result.
        Awareness.SnapshotApi.getLocation(mGoogleApiClient)
                .setResultCallback(new ResultCallback<LocationResult>() {
                    @Override
                    public void onResult(@NonNull LocationResult locationResult) {
                        // On failure the previously stored point is kept and only a log line is
                        // written.
                        if (!locationResult.getStatus().isSuccess()) {
                            Log.e("TAG", "Could not get location.");
                            return;
                        }
                        Location location = locationResult.getLocation();
                        Log.i("TAG", "Lat: " + location.getLatitude() + ", Lon: "
                                + location.getLongitude());
                        double lati = location.getLatitude();
                        double lng = location.getLongitude();
                        // Stored as floats, the same form the map tap listener uses, so onMapReady
                        // reads whichever was written last.
                        SPTour.setLatitude(context, (float) lati);
                        SPTour.setLongitude(context, (float) lng);
                    }
                });
    }

    private void checkGPS_drawMap() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; the dialog appears whenever it is off.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        } else {
            // Clears any earlier Cancel so the next onMapReady shows the stored point again.
            dialogCancel = false;
            // When checkAddress is set, no current location is fetched and the stored point stays
            // as it is.
            if (!(PharmacistRegister.checkAddress)) {
                getCurrentLatLng();
            }
        }
    }
}
