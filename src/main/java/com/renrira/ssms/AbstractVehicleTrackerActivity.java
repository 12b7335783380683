/*
 * Follows one vehicle live on a Google map: subclasses decide whether a vehicle list can be opened
 * and how map updates are scheduled, while this class polls a tracker and animates a marker along
 * a drawn route. Choosing a vehicle clears the map and starts a one-shot Timer task, which
 * resolves tracker settings from the vehicle config and app setting, fetches a location off the
 * main thread, and posts it to the main thread to move the marker, refresh the text and schedule
 * the next poll. Pausing or destroying the screen clears the active flag and cancels the timer.
 */
package com.renrira.ssms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.gps.GpsContext;
import com.renrira.ssms.gps.TrackerRegistry;
import com.renrira.ssms.gps.VehicleLocation;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.Vehicle;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DialogVehicleListUtils;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public abstract class AbstractVehicleTrackerActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Zoom applied when the first fix of a vehicle is shown; later moves keep whatever zoom the
     * user has set.
     */
    public static final int DEFAULT_ZOOM_LEVEL = 16;
    /**
     * True between create or resume and pause or destroy; the timer task checks it and does
     * nothing while it is false.
     */
    protected boolean active;
    private GoogleMap mMap;
    private MarkerOptions markerOptions;
    private Marker marker;

    // position string
    private String pointStr;
    /**
     * Vertices of the route drawn so far, in the order the marker passed them; redrawLine joins
     * each new position to the last one.
     */
    private List<LatLng> points;
    private boolean isMarkerRotating;
    /**
     * Holds at most one pending poll; rescheduleTask cancels it before creating a new one.
     */
    private Timer timer;
    protected Vehicle vehicle;
    private static final CharSequence[] MAP_TYPE_ITEMS =
            {"Road Map", "Hybrid", "Satellite", "Terrain"};
    /**
     * Index into MAP_TYPE_ITEMS of the current map type, so the dialog opens with it checked; 0 is
     * the road map set in onMapReady.
     */
    private int mapTypeIndex = 0;
    private DialogVehicleListUtils dialogVehicleListUtils;
    /**
     * Polylines drawn for the current route, kept so clearRouteLines can remove them from the map.
     */
    protected List<com.google.android.gms.maps.model.Polyline> routeLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_vehicle_tracker);

        // Keeps the screen on while tracking; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then mMap is null, and clearing the map or
        // changing the map type does nothing.
        mapFragment.getMapAsync(this);

        View vehicleSelect = findViewById(R.id.vehicle_selector);
        // Only screens that track all vehicles let the selector open the vehicle list; otherwise
        // no listener is set.
        if (trackAllVehicles()) {
            vehicleSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            });
        }

        findViewById(R.id.map_type_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapTypeSelectorDialog();
            }
        });

        active = true;
    }

    protected abstract boolean trackAllVehicles();

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setBuildingsEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The first update is scheduled only once the map exists, since the drawing steps need
        // mMap.
        scheduleMapUpdate(true);
    }

    protected abstract void scheduleMapUpdate(boolean initialUpdate);

    /**
     * Resets all route and marker state, so the next fix is treated as a first fix: a new marker,
     * a camera jump to the default zoom and a fresh line. Nothing is reset while the map is not
     * ready.
     */
    protected void clearMapIfNotNull() {
        if (mMap != null) {
            mMap.clear();
            if (points != null) {
                points.clear();
            }
            clearRouteLines();
            pointStr = null;
            marker = null;
            markerOptions = null;
            isMarkerRotating = false;
            mMap.resetMinMaxZoomPreference();
        }
    }
    private void clearRouteLines() {
        if (routeLines != null) {
            for (com.google.android.gms.maps.model.Polyline routeLine : routeLines) {
                routeLine.remove();
            }
            routeLines.clear();
        }
    }

    protected void fetchData() {
        // Precondition: a student must be stored, because its token authenticates the vehicle list
        // request.
        Student student = Util.getStudent(this);
        String token = student.getToken();
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.vehicleList("mobile", token);
        showProgress("Loading Vehicles");
        // On either kind of failure the last list saved under vehicle_list_data is shown instead;
        // with no saved list, or an empty one, no dialog appears.
        call.enqueue(new CallbackHandler<Vehicle[]>(this, true, true, Vehicle[].class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
                Vehicle[] vehicles = PreferencesUtil.readObject(Vehicle[].class, getContext(), "vehicle_list_data", null);
                if (vehicles != null && vehicles.length > 0) {
                    getDialogVehicleListUtils().showDialog(vehicles);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                Vehicle[] vehicles = PreferencesUtil.readObject(Vehicle[].class, getContext(), "vehicle_list_data", null);
                if (vehicles != null && vehicles.length > 0) {
                    getDialogVehicleListUtils().showDialog(vehicles);
                }
            }

            @Override
            protected void success(Vehicle[] vehicles) {
                hideProgress();
                // The fresh list is cached before it is shown, so later failed requests can fall
                // back to it.
                PreferencesUtil.writeObject(getContext(), "vehicle_list_data", vehicles);
                getDialogVehicleListUtils().showDialog(vehicles);
            }
        });

    }

    private DialogVehicleListUtils getDialogVehicleListUtils() {
        if (dialogVehicleListUtils == null) {
            dialogVehicleListUtils = new DialogVehicleListUtils(this);
        }
        return dialogVehicleListUtils;
    }

    /**
     * Switching vehicles wipes the old route and marker first, then polls the new vehicle after
     * 100 ms.
     */
    public void onVehicleSelect(Vehicle vehicle) {
        Log.e("vehicle", ""+vehicle);
        this.clearMapIfNotNull();
        this.vehicle = vehicle;
        rescheduleTask(100, vehicle);
    }

    /**
     * Each call replaces the timer with a new one that runs a single task after delay ms; polling
     * continues only because each task schedules the next.
     */
    public void rescheduleTask(long delay, Vehicle vehicle) {
        if (timer != null) {
            timer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(new MyTimerTask(vehicle), delay);
    }

    /**
     * Needs an existing marker, which the first fix creates before this is called. The animation
     * runs from the marker's current position to the new fix over the fix's interval, used as
     * milliseconds.
     */
    public void moveVehicle(final VehicleLocation finalPosition) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        // The same interval is the delay before the next poll, so the marker arrives roughly when
        // the next poll is due.
        final float durationInMs = finalPosition.getInterval();

        final LatLng endPositon = new LatLng(finalPosition.getLat(), finalPosition.getLng());
        // A bearing reported by the tracker wins; otherwise the heading is computed from the start
        // and end points. The rotation is applied at once, before the move begins.
        if (finalPosition.getBearing() != null){
            rotateMarker(marker, finalPosition.getBearing());
        }else{
            float bearing = bearingBetweenLocations(startPosition, endPositon);
            rotateMarker(marker, bearing);
        }
        handler.post(new Runnable() {
            long elapsed;
            float t;
            float interpolated;

            @Override
            public void run() {
                // Stops quietly if the map was cleared mid-animation, since clearing sets marker
                // to null.
                if (marker == null) {
                    return;
                }
                // Calculate progress
                elapsed = SystemClock.uptimeMillis() - start;
                // Linear fraction of the interval, at most 1. For example, an interval of 5000 ms
                // with 1250 ms elapsed gives t = 0.25, a quarter of the way.
                t = Math.min(1f, (elapsed) / durationInMs);
                interpolated = interpolator.getInterpolation(t);
                // Latitude and longitude are blended by t; for example, a start latitude of 10, an
                // end of 11 and t = 0.25 give 10.25.
                LatLng newPostition = new LatLng(startPosition.latitude * (1 - t)
                        + endPositon.latitude * t, startPosition.longitude
                        * (1 - t) + endPositon.longitude * t);
                // Set position of marker
                mMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(newPostition, mMap.getCameraPosition().zoom));
                marker.setPosition(newPostition);

                redrawLine(newPostition);

                // Keep animating until the target is reached
                if (t < 1) {
                    // The next frame comes in about 16 ms, near 60 frames per second; the last
                    // frame, at t = 1, lands exactly on the target.
                    handler.postDelayed(this, 16);
                }

            }
        });
    }

    /**
     * With no lines yet, as on the first frame after a clear, one polyline is made from whatever
     * points exist, possibly none, and the position is recorded. After that, each call adds a
     * two-point segment from the last recorded point to the new one; the first branch relies on
     * points holding at least one entry, which the else branch leaves behind.
     */
    private void redrawLine(LatLng newPostition) {
        if (points == null) points = new ArrayList<>();
        if (routeLines != null && routeLines.size() > 0) {
            PolylineOptions rectOptions = new PolylineOptions()
                    .width(5)
                    .color(Color.BLUE)
                    .geodesic(true);
            rectOptions.add(points.get(points.size() - 1), newPostition);
            com.google.android.gms.maps.model.Polyline polyline = mMap.addPolyline(rectOptions);
            routeLines.add(polyline);
            points.add(newPostition);
        } else {
            routeLines = new ArrayList<>();
            PolylineOptions rectOptions = new PolylineOptions()
                    .width(5)
                    .color(Color.BLUE)
                    .geodesic(true);
            rectOptions.addAll(points);
            com.google.android.gms.maps.model.Polyline polyline = mMap.addPolyline(rectOptions);
            routeLines.add(polyline);
            points.add(newPostition);
        }
    }

    /**
     * Fills in the vehicle name, status and address, blanking the last two when they are empty,
     * and hides the last-updated line when it is missing.
     */
    @NonNull
    private void updateView(VehicleLocation position) {
        Util.getStudent(getBaseContext());
        ((TextView) findViewById(R.id.vehicle)).setText(vehicle.getName());
        TextView statusView = findViewById(R.id.status);
        if (position.getStatus() != null && position.getStatus().length() > 0) {
            statusView.setText(position.getStatus());
        } else {
            statusView.setText("");
        }
        TextView addressView = findViewById(R.id.address);
        if (position.getAddress() != null && position.getAddress().length() > 0) {
            addressView.setText(position.getAddress());
        } else {
            addressView.setText("");
        }

        TextView lastUpdatedView = findViewById(R.id.last_updated);
        if (position.getLastUpdated() != null && position.getLastUpdated().length() > 0) {
            lastUpdatedView.setVisibility(View.VISIBLE);
            lastUpdatedView.setText(position.getLastUpdated());
        } else {
            lastUpdatedView.setVisibility(View.GONE);
        }
    }

    private void showMapTypeSelectorDialog() {
        // Prepare the dialog by setting up a Builder.
        if(mMap == null) {
            return;
        }

        final String fDialogTitle = "Select Map Type";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(fDialogTitle);


        // The checked item starts at the last choice; picking one sets the map type and closes the
        // dialog, and any index other than 1 to 3 falls back to the road map.
        builder.setSingleChoiceItems(MAP_TYPE_ITEMS, mapTypeIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mapTypeIndex = item;
                switch (item) {
                    case 1:
                        // Hybrid map type
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    case 2:
                        // Satellite map type
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case 3:
                        // Terrain map type
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;

                    default:
                        // Street map type
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                }
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        // Tapping outside closes the dialog with no change.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // Polling restarts on return only if a vehicle was chosen before, since onPause cancelled
        // the timer.
        if (vehicle != null) {
            scheduleMapUpdate(false);
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // A poll that starts after this sees active as false and returns without doing any work.
        active = false;
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Lets the anonymous callbacks and the timer task reach this activity as a Context.
     */
    protected Context getContext() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Initial great-circle heading from the first point to the second, in degrees clockwise from
     * north. atan2 gives -180 to 180, and adding 360 then taking the remainder maps it to 0 to
     * 360, so -90 (west) becomes 270.
     */
    private float bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {
        double pi = 3.14159;
        double lat1 = latLng1.latitude * pi / 180;
        double long1 = latLng1.longitude * pi / 180;
        double lat2 = latLng2.latitude * pi / 180;
        double long2 = latLng2.longitude * pi / 180;
        double dLon = long2 - long1;
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);
        double brng = Math.atan2(y, x);
        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;
        return Float.valueOf("" + brng);
    }

    /**
     * Sets the heading directly, without animation; with a flat marker the icon turns relative to
     * the map.
     */
    private void rotateMarker(final Marker marker, float toRotation) {
        marker.setRotation(toRotation);
    }

    private class MyTimerTask extends TimerTask {
        /**
         * Each task has its own HTTP client, handed to the tracker through GpsContext.
         */
        OkHttpClient client = new OkHttpClient();
        private Vehicle vehicle;

        MyTimerTask(Vehicle vehicle) {
            this.vehicle = vehicle;
        }

        @Override
        public void run() {
            // Runs on the timer's background thread; it stops here while the screen is paused or
            // no vehicle is set.
            if(!active || vehicle == null){
                return;
            }

            AppSetting appSetting = Util.getAppSetting(getContext());
            String tracker = appSetting != null ? appSetting.getTracker() : null;
            String token = null;
            String imei;
            String user = appSetting != null ? appSetting.getGps_user() : null;
            String pass = appSetting != null ? appSetting.getGps_pass() : null;
            String trackingUrl;
            String config = vehicle.getConfig();
            // This poll ends without scheduling another.
            if (config == null || config.length() == 0) {
                return;
            }
            // The raw config is used as vehicle id and tracking url when it can't be parsed
            imei = config;
            trackingUrl = config;
            try {

                // A JSON config overrides each setting it names and falls back to the app setting
                // for the rest; for example, {"vehicle_id":"7"} gives imei 7, with the token and
                // tracking url taken from the app setting. Inside JSON, a missing vehicle_id
                // leaves imei null rather than the raw text.
                JSONObject o = new JSONObject(config);
                imei = o.has("vehicle_id") ? o.getString("vehicle_id") : null;
                token = o.has("token") ? o.getString("token") : (appSetting != null ? appSetting.getVehicle_tracking_token() : null);
                tracker = o.has("tracker") ? o.getString("tracker") : tracker;
                user = o.has("gps_user") ? o.getString("gps_user") : user;
                pass = o.has("gps_pass") ? o.getString("gps_pass") : pass;
                trackingUrl = o.has("tracking_url") ? o.getString("tracking_url") : (appSetting != null ? appSetting.getVehicle_tracking_url() : null);
            } catch (JSONException e) {
                Log.e("ignored", e.getMessage() == null ? "NULL" : e.getMessage());
                e.printStackTrace();
                // Only the token falls back here; tracker, user and pass keep the app setting
                // values read above.
                token = appSetting != null ? appSetting.getVehicle_tracking_token() : null;
            }

            // Without a tracker name from either source there is nothing to ask, and no further
            // poll is scheduled.
            if (tracker == null) {
                return;
            }

            try {

                final GpsContext gpsContext = new GpsContext();
                gpsContext.setToken(token);
                gpsContext.setImei(imei);
                gpsContext.setClient(client);
                gpsContext.setTracking_url(trackingUrl);
                gpsContext.setUser(user);
                gpsContext.setPass(pass);
                gpsContext.setVehicle_pk(vehicle.getPk());
                // The registered tracker for this name is asked on the timer thread, before
                // anything touches the views.
                final VehicleLocation location = TrackerRegistry.get(tracker).locate(getContext(), gpsContext);
                // No fix yet, so try again in 10 s, unless another vehicle has been chosen since.
                if (location == null) {
                    if (vehicle == AbstractVehicleTrackerActivity.this.vehicle) {
                        rescheduleTask(10000, vehicle);
                    }
                    return;
                }
                // View and map changes must happen on the main thread, so the result is posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A result for a vehicle other than the one now chosen is dropped
                        // without scheduling another poll.
                        if (vehicle != AbstractVehicleTrackerActivity.this.vehicle) {
                            return;
                        }
                        // The fix is keyed as "lng,lat"; an identical key, for example 77.5,12.9
                        // twice in a row, means the vehicle has not moved, so only the next poll
                        // is scheduled.
                        String curPointStr = location.getLng() + "," + location.getLat();
                        if (curPointStr.equals(pointStr)) {
                            rescheduleTask(location.getInterval(), vehicle);
                            return;
                        }
                        pointStr = curPointStr;
                        // The first fix after a clear places a flat marker with the vehicle icon
                        // and animates the camera there at the default zoom; later fixes animate
                        // the existing marker.
                        if (marker == null) {
                            LatLng startPosition = new LatLng(location.getLat(), location.getLng());
                            mMap.animateCamera(CameraUpdateFactory
                                    .newLatLngZoom(startPosition, DEFAULT_ZOOM_LEVEL));

                            markerOptions = new MarkerOptions().position(startPosition).flat(true);
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_marker));
                            marker = mMap.addMarker(markerOptions);
                        } else {
                            moveVehicle(location);
                        }
                        updateView(location);
                        // Schedules the next poll after the fix's interval, which is also the
                        // length of the move animation started above.
                        rescheduleTask(location.getInterval(), vehicle);
                    }

                });
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // A failed lookup is polled again like a missing fix, so tracking goes on.
                if (vehicle == AbstractVehicleTrackerActivity.this.vehicle) {
                    rescheduleTask(10000, vehicle);
                }
            }
        }

    }
}
