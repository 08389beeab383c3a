/*
 * Shows a set of points on a map page in a WebView and offers routes to them from the device's GPS
 * fix. The page is built by filling a raw HTML template with items read from the fragment's
 * arguments. parseXmlData turns a data element into numbered sub-bundles ("bundle0", "bundle1",
 * ...), which onStart reads back through bundleToItems to build both the page and the list of
 * route targets. GPS updates land in gpsLocation, and a 12-second timer and the navbar buttons
 * read it to move the user marker or build a route URL. The correct flag, the page client and the
 * handler together reload the generated page when navigation ends on about:blank after another
 * page.
 */
package ru.jalletro.modules.GoogleMapModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.jalletro.api.moduleinterfaces.ModuleInterface;
import ru.jalletro.api.moduleinterfaces.NavbarForModuleInterface;

public class GoogleMapModule extends Fragment implements ModuleInterface,
		LocationListener {

	private String htmlSource = null;
	/**
	 * Cleared when a page whose URL is not about:blank starts loading; while it is false, the next
	 * about:blank finish queues a reload of the map page and sets it back to true.
	 */
	private boolean correct = true;

	/**
	 * Latest GPS fix, written by onLocationChanged; null until the first fix arrives, so readers
	 * check it before use, and the point-menu listener relies on onGetDirection having checked it.
	 */
	private MapLocation gpsLocation = null;

	/**
	 * Route start and end. startRoute divides each by 1e6 when writing the URL, so the values held
	 * here must be a million times the degrees wanted there.
	 */
	private float srcLatitude = 0;
	private float srcLongitude = 0;

	private float dstLatitude = 0;
	private float dstLongitude = 0;

	Context mCtx;
	View mRootView;
	WebView mWebView;
	/**
	 * Set only in onStart and only to true, never reset, so once a network was seen it stays true
	 * for the life of the fragment.
	 */
	boolean mIsOnline;
	LocationManager mLocationManager;
	NavbarForModuleInterface navbar;
	private ArrayList<MapLocation> mLocations = new ArrayList<MapLocation>();
	private SelectionMenu<MapLocation> mPointMenu;
	Button getDirectionButton;
	View getDirectionButtonView;

	private ProgressDialog progressDialog = null;
	/**
	 * Message codes for handler, which runs on the looper of the thread that built this fragment,
	 * so the WebViewClient callbacks drive the dialog and the reload through it.
	 */
	private final int HANDLER_SHOW_PROGRESS_DIALOG = 0;
	private final int HANDLER_HIDE_PROGRESS_DIALOG = 1;
	private final int HANDLER_RELOAD_MAP = 2;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLER_SHOW_PROGRESS_DIALOG:
				showProgressDialog();
				break;

			case HANDLER_HIDE_PROGRESS_DIALOG:
				hideProgressDialog();
				break;

			case HANDLER_RELOAD_MAP:
				// Reloads the generated page after an about:blank load that followed another page,
				// with the bridge that leaving the map took away.
				// There is no break, so control falls into default, which does nothing.
				if (mIsOnline)
					mWebView.addJavascriptInterface(new JavaScriptInterface(),
							"googleredirect");
				mWebView.loadDataWithBaseURL("", htmlSource, "text/html",
						"utf-8", "");

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.map_module_layout, container,
				false);
		return mRootView;
	}

	@Override
	public void onAttach(Activity activity) {
		mCtx = activity;
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		// A null NetworkInfo means no active network; only a connected or connecting one sets
		// mIsOnline.
		ConnectivityManager cm = (ConnectivityManager) mCtx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			if (ni.isConnectedOrConnecting()) {
				mIsOnline = true;
			}
		}
		mLocationManager = (LocationManager) mCtx
				.getSystemService(Context.LOCATION_SERVICE);
		// Asks for GPS fixes at most every 2000 ms with no minimum distance; any exception is
		// swallowed, and gpsLocation then stays null.
		try {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 2000, 0, this);
		} catch (Exception e) {
		}

		mWebView = (WebView) mRootView.findViewById(R.id.webView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start shows the dialog, replacing any that is already shown;
				// onPageFinished hides it.
				handler.sendEmptyMessage(HANDLER_SHOW_PROGRESS_DIALOG);
				if (!url.equalsIgnoreCase("about:blank"))
					correct = false;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Setting correct back means a further about:blank finish queues no second reload
				// until a non-blank page starts again.
				if (url.equalsIgnoreCase("about:blank") && !correct) {
					handler.sendEmptyMessage(HANDLER_RELOAD_MAP);
					correct = true;
				}
				handler.sendEmptyMessage(HANDLER_HIDE_PROGRESS_DIALOG);

			}
		});

		// The JavaScript bridge and JavaScript itself are turned on only when a network was found
		// at start. The bridge is for the map page alone: it is taken away before another site's
		// page loads and given back when the map page is reloaded.
		if (mIsOnline) {
			mWebView.addJavascriptInterface(new JavaScriptInterface(),
					"googleredirect");
			mWebView.getSettings().setJavaScriptEnabled(true);
		}
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// The arguments are required: NavbarId names a navbar view in the host activity, and the
		// items are those written by parseXmlData.
		Bundle bundle = getArguments();
		int navbarId = bundle.getInt("NavbarId");
		navbar = (NavbarForModuleInterface) getActivity().findViewById(navbarId);
		String title = bundle.getString("title");

		if (title != null)
			navbar.setTitle(title);
		else
			navbar.setTitle("");

		//Loading raw html
		StringBuilder rawMapHtml = new StringBuilder();
		try {
		// readLine strips line ends, so each line gets a newline back; an IOException leaves
		// whatever was read so far as the template.
		InputStream inputStream = getResources().openRawResource(R.raw.mapweb_page_refreshable);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
		String line;
			while ((line = reader.readLine())!= null) {
				rawMapHtml.append(line + "\n"); 
			}
		inputStream.close();
		
		} catch (IOException e) { e.printStackTrace(); }
		htmlSource = rawMapHtml.toString();		
		
		//Processing data
		ArrayList<MapItem> mapItems = bundleToItems(bundle);
		// Cleared first because onStart runs on every restart; the same list object is handed to
		// mPointMenu below.
		mLocations.clear();
		for (MapItem item : mapItems) {
            MapLocation location = new MapLocation(item.getLatitude(), item.getLongitude());
            location.setTitle(item.getTitle());
            location.setSubtitle(item.getSubtitle());
            location.setDescription(item.getDescription());
			mLocations.add(location);
		}

		mPointMenu = new SelectionMenu<MapLocation>();
		mPointMenu.setLocations(mLocations);
		mPointMenu
				.setOnDialogEndListener(new SelectionMenu.OnDialogEndListener() {
					@Override
					public void onDialog(int selection) {
						// selection is the tapped row position, which is also an index into
						// mLocations because the menu's adapter shows that same list.
						if (selection != -1) {
							// The timer may have left degrees in the source fields meanwhile.
							srcLatitude = gpsLocation.getLatitude();
							srcLongitude = gpsLocation.getLongitude();
							dstLatitude = mLocations.get(selection)
									.getLatitude();
							dstLongitude = mLocations.get(selection)
									.getLongitude();
							startRoute();
						}
					}
				});

		// The template is replaced by the page with the items filled in, and HANDLER_RELOAD_MAP
		// later reloads this filled page.
		htmlSource = MapWebPageCreator.createMapPage(htmlSource, mapItems);

		handler.sendEmptyMessage(HANDLER_SHOW_PROGRESS_DIALOG);
		mWebView.loadDataWithBaseURL("", htmlSource, "text/html", "utf-8", ""); 
		LayoutInflater lInflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One inflated view holds both the direction button and the find-me button; it is handed
		// to the navbar, which onStop clears.
		getDirectionButtonView = lInflater.inflate(
				R.layout.map_module_direction_button_view, null);
		getDirectionButton = (Button) getDirectionButtonView
				.findViewById(R.id.get_direction_button);
		getDirectionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onGetDirection();
			}
		});
		View getMyLocationButton = getDirectionButtonView
				.findViewById(R.id.find_me_btn);
		getMyLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!mLocationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Toast.makeText(mCtx, R.string.map_gps_is_not_available, Toast.LENGTH_LONG).show();

				} else if (gpsLocation == null) {
					Toast.makeText(mCtx, R.string.map_wait_for_gps, Toast.LENGTH_LONG).show();

				} else {
					// The fix is divided by 1e6 and rounded half-up to six decimals before it goes
					// to the page's backToMyLocation, so 12500000 becomes 12.500000.
					srcLatitude = gpsLocation.getLatitude();
					srcLongitude = gpsLocation.getLongitude();

					srcLatitude = srcLatitude / 1e6f;
					srcLongitude = srcLongitude / 1e6f;

					BigDecimal lat = new BigDecimal(srcLatitude);
					lat = lat.setScale(6, BigDecimal.ROUND_HALF_UP);

					BigDecimal lon = new BigDecimal(srcLongitude);
					lon = lon.setScale(6, BigDecimal.ROUND_HALF_UP);

					mWebView.loadUrl("javascript:backToMyLocation("
							+ lat.toString() + "," + lon.toString() + ")");

				}
			}
		});
		navbar.setControl(getDirectionButtonView);

		// A new Timer on every start, cancelled in onStop and onDestroy; it ticks at once and then
		// every 12 s on the timer's own thread.
		mTimer = new Timer();
		mTask = new TimerTask() {

			@Override
			public void run() {
				timerMethod();
			}
		};
		mTimer.scheduleAtFixedRate(mTask, 0, 12000);

		super.onStart();
	}

	@Override
	public void onStop() {
		// Undoes what onStart set up: the marker timer, the GPS updates and the buttons in the
		// navbar.
		mTimer.cancel();
		mLocationManager.removeUpdates(this);
		navbar.clearModuleViews();
		super.onStop();
	}

	/**
	 * With no GPS provider or no fix yet it shows a message and returns. Otherwise it routes
	 * straight to the only point, or with several it opens the menu, whose listener finishes the
	 * route. With no points nothing happens.
	 */
	private void onGetDirection() {

		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(mCtx, R.string.map_gps_is_not_available, Toast.LENGTH_LONG).show();
			new android.os.Handler().postDelayed(new Runnable() {
				public void run() {
				}
			}, 5000);
			return;

		} else if (gpsLocation == null) {
			Toast.makeText(mCtx, R.string.map_wait_for_gps, Toast.LENGTH_LONG).show();
			new android.os.Handler().postDelayed(new Runnable() {
				public void run() {
				}
			}, 7000);

			return;
		}

		srcLatitude = gpsLocation.getLatitude();
		srcLongitude = gpsLocation.getLongitude();
		if (!mLocations.isEmpty()) {
			if (mLocations.size() == 1) {
				dstLatitude = mLocations.get(0).getLatitude();
				dstLongitude = mLocations.get(0).getLongitude();

				startRoute();
			} else {
				mPointMenu.show(getChildFragmentManager(), null);
			}
		}
	}

	/**
	 * Builds a Google Maps directions URL from the four fields, centred on their midpoint, then
	 * leaves the map page for it. The zoom is taken from the larger of the two coordinate
	 * differences. For example, differences of 3000000 in latitude and 1000000 in longitude give
	 * gr 3000000; that passes the 2000000 test, so z is 7. Each halving of the threshold adds one
	 * level, up to 12.
	 */
	private void startRoute() {
		String routeURL;
		StringBuilder sb = new StringBuilder();
		sb.append("https://maps.google.com/maps?saddr=");
		sb.append(srcLatitude / 1e6);
		sb.append(",");
		sb.append(srcLongitude / 1e6);
		sb.append("&daddr=");
		sb.append(dstLatitude / 1e6);
		sb.append(",");
		sb.append(dstLongitude / 1e6);
		sb.append("&ll=");
		sb.append((srcLatitude / 1e6 + dstLatitude / 1e6) / 2.0);
		sb.append(",");
		sb.append((srcLongitude / 1e6 + dstLongitude / 1e6) / 2.0);
		sb.append("&z=");

		int gr;
		if (Math.abs(srcLatitude - dstLatitude) > Math.abs(srcLongitude
				- dstLongitude)) {
			gr = Math.abs((int) (srcLatitude - dstLatitude));
		} else {
			gr = Math.abs((int) (srcLongitude - dstLongitude));
		}
		int z;
		if (gr > 120000000)
			z = 1;
		else if (gr > 60000000)
			z = 2;
		else if (gr > 30000000)
			z = 3;
		else if (gr > 15000000)
			z = 4;
		else if (gr > 8000000)
			z = 5;
		else if (gr > 4000000)
			z = 6;
		else if (gr > 2000000)
			z = 7;
		else if (gr > 1000000)
			z = 8;
		else if (gr > 500000)
			z = 9;
		else if (gr > 250000)
			z = 10;
		else if (gr > 125000)
			z = 11;
		else
			z = 12;

		sb.append(z);

		routeURL = sb.toString();
		mWebView.removeJavascriptInterface("googleredirect");
		mWebView.loadUrl(routeURL);
	}

	/**
	 * Reads bundle0, bundle1, ... in order and stops at the first missing index, so a gap drops
	 * every later item. Missing text becomes an empty string, a missing coordinate becomes 0.0
	 * from getDouble's default, and pinurl may stay null.
	 */
	private static ArrayList<MapItem> bundleToItems(Bundle bundle) {
		ArrayList<MapItem> result = new ArrayList<MapItem>();
		int bundleNo = 0;

		while (true) {
			Bundle subBundle = bundle.getBundle("bundle"
					+ String.valueOf(bundleNo));
			if (subBundle == null)
				break;

			MapItem mapItem = new MapItem();

			String strVal = subBundle.getString("description");
			strVal = (strVal == null ? "" : strVal);
			mapItem.setDescription(strVal);

			strVal = subBundle.getString("title");
			strVal = (strVal == null ? "" : strVal);
			mapItem.setTitle(strVal);

			strVal = subBundle.getString("subtitle");
			strVal = (strVal == null ? "" : strVal);
			mapItem.setSubtitle(strVal);

			double dblVal = subBundle.getDouble("latitude");
			mapItem.setLatitude(dblVal);

			dblVal = subBundle.getDouble("longitude");
			mapItem.setLongitude(dblVal);

			strVal = subBundle.getString("pinurl");
			mapItem.setIconUrl(strVal);
			
			result.add(mapItem);
			bundleNo++;
		}

		return result;
	}

	@Override
	public void hideSurfaces() {

	}

	/**
	 * Acts only when the parser sits on a start tag named data, and walks to that element's
	 * matching end tag. Text under title, subtitle, description, latitude, longitude and pinurl
	 * goes into the current sub-bundle. Each object end tag stores that sub-bundle as bundle<n>
	 * and starts a new one. Unparsable numbers are skipped, and a parser error ends the walk
	 * quietly while keeping the objects already stored.
	 */
	@Override
	public void parseXmlData(XmlPullParser xpp, Bundle bundle) {

		Bundle subBundle = new Bundle();
		int subBundleNo = 0;
		Stack<String> stackTagNames = new Stack<String>();
		try {
			int depth = xpp.getDepth();
			String tagName = xpp.getName();

			stackTagNames.push(tagName);

			if (tagName.equals("data")) {
				for (xpp.next(); (xpp.getDepth() != depth)
						|| (xpp.getEventType() != XmlPullParser.END_TAG); xpp
						.next()) {
					switch (xpp.getEventType()) {
					case XmlPullParser.START_TAG:
						// The enclosing name is pushed before switching, so the pop at the
						// matching end tag restores it.
						stackTagNames.push(tagName);
						tagName = xpp.getName();
						break;
					case XmlPullParser.TEXT:
						if (tagName.equals("title"))
							subBundle
									.putString("title", xpp.getText().trim());

						if (tagName.equals("subtitle"))
							subBundle.putString("subtitle", xpp.getText()
									.trim());

						if (tagName.equals("description"))
							subBundle.putString("description", xpp.getText()
									.trim());

						if (tagName.equals("latitude")) {
							try {
								double dblLatitude = Double.valueOf(xpp
										.getText().trim());
								subBundle.putDouble("latitude", dblLatitude);
							} catch (IllegalArgumentException e) {
							}
						}

						if (tagName.equals("longitude")) {
							try {
								double longitude = Double.valueOf(xpp
										.getText().trim());
								subBundle.putDouble("longitude", longitude);
							} catch (IllegalArgumentException e) {
							}
						}

						if (tagName.equalsIgnoreCase("pinurl"))
							subBundle
									.putString("pinurl", xpp.getText().trim());
						break;
					case XmlPullParser.END_TAG:
						// tagName is still the closing element's own name here. Fields met outside
						// any object land in the next object's bundle, and those after the last
						// object are never stored.
						if (tagName.equals("object")) {
							bundle.putBundle("bundle"
									+ String.valueOf(subBundleNo), subBundle);
							subBundleNo++;
							subBundle = new Bundle();
						}
						tagName = stackTagNames.pop();
						break;
					default:
						break;
					}
				}
			}
		} catch (XmlPullParserException | IOException e) {
		}
	}

	@Override
	public boolean goBack() {
		// Returns true only when it used the back press to step back in the WebView's history.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null fix is ignored, so the last known fix stays.
		if (location != null)
			gpsLocation = new MapLocation(location.getLatitude(),
					location.getLongitude());
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * Posted to the UI thread by timerMethod. With GPS on and a fix known, it sends the fix,
	 * scaled and rounded as in the find-me button, to the page's moveUserMarker; otherwise it does
	 * nothing.
	 */
	private Runnable timerTick = new Runnable() {
		public void run() {

			if (mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				if (gpsLocation != null) {

					srcLatitude = gpsLocation.getLatitude();
					srcLongitude = gpsLocation.getLongitude();
					srcLatitude = srcLatitude / 1e6f;
					srcLongitude = srcLongitude / 1e6f;

					BigDecimal lat = new BigDecimal(srcLatitude);
					lat = lat.setScale(6, BigDecimal.ROUND_HALF_UP);
					BigDecimal lon = new BigDecimal(srcLongitude);
					lon = lon.setScale(6, BigDecimal.ROUND_HALF_UP);

					mWebView.loadUrl("javascript:moveUserMarker("
							+ lat.toString() + "," + lon.toString() + ")");
				}
			}
		}
	};

	private void timerMethod() {
		// This method is called directly by the timer
		// and runs in the same thread as the timer.

		// We call the mWebView.loadUrl in the UI thread.
		this.getActivity().runOnUiThread(timerTick);
	}

	@Override
	public void onDestroy() {
		// Timer.cancel may be called more than once, so cancelling here after onStop has no
		// further effect.
		mTimer.cancel();
		super.onDestroy();
	}

	// Google-specific

	private final class JavaScriptInterface {
		/**
		 * The page calls this as googleredirect.goToUrl; pointName is not read.
		 */
		@JavascriptInterface
		public void goToUrl(final String urlToGo, String pointName) {
			// Called on the page's JavaScript thread; the WebView is used on the UI thread only.
			mWebView.post(new Runnable() {
				public void run() {
					mWebView.removeJavascriptInterface("googleredirect");
					mWebView.loadUrl(urlToGo);
				}
			});
		}
	}

	/**
	 * Dismisses an earlier dialog first, so repeated page starts leave only one dialog showing.
	 */
	private void showProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = ProgressDialog.show(mCtx, "",
				getString(R.string.loading_dialog));
	}

	private void hideProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
