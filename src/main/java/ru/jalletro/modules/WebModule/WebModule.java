/*
 * Sets the navbar title from the fragment's arguments and loads either a URL or inline HTML into a
 * JavaScript-enabled WebView, taking the URL when both are given. parseXmlData fills the same url
 * and content keys from CDATA in XML, so a bundle it builds can feed onCreateView. canGoBack and
 * goBack send Back presses into the WebView's history, and both report false before the view
 * exists.
 */
package ru.jalletro.modules.WebModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.jalletro.api.moduleinterfaces.ModuleInterface;
import ru.jalletro.api.moduleinterfaces.NavbarForModuleInterface;
import ru.jalletro.webmodule.R;

/**
 * Shows a web page, given as a URL or as HTML content, in a WebView; links open in the same view
 * and Back walks its history.
 */
public class WebModule extends Fragment implements ModuleInterface {

	/**
	 * Null until onCreateView runs, which is why canGoBack checks it first.
	 */
	private WebView webView;

	public WebModule() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_view, container, false);
		Bundle args = getArguments();

		// The host activity passes the id of its navbar view under NavbarId, and the cast needs
		// that view to implement NavbarForModuleInterface.
		NavbarForModuleInterface navbar = (NavbarForModuleInterface) getActivity().findViewById(args.getInt("NavbarId"));
		String title = args.getString("title");
		navbar.setTitle(title == null ? "" : title);

		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps followed links inside this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		if (args.getString("url") != null) {
			webView.loadUrl(args.getString("url"));
		} else if (args.getString("content") != null) {
			// With no base or history URL, the content string is rendered as UTF-8 HTML.
			webView.loadDataWithBaseURL(null, args.getString("content"), "text/html", "utf-8", null);
		}
		return view;
	}

	/**
	 * Reads the CDATA of <url> and of <content> in <data> into the bundle, and leaves the parser
	 * on </data>.
	 */
	@Override
	public void parseXmlData(XmlPullParser xpp, Bundle bundle) {
		try {
			int depth = xpp.getDepth();
			String tagName = "";
			xpp.nextToken();
			// Stops at the end tag with the starting depth, which closes the element the parser
			// was on when called; end tags of nested elements sit deeper.
			while (xpp.getDepth() != depth || xpp.getEventType() != XmlPullParser.END_TAG) {
				switch (xpp.getEventType()) {
				case XmlPullParser.START_TAG:
					tagName = xpp.getName();
					break;
				case XmlPullParser.CDSECT:
					// Any end tag clears tagName, so only CDATA directly inside url or content is
					// kept, and a later one of the same tag overwrites an earlier one.
					if (tagName.equals("url") || tagName.equals("content")) {
						bundle.putString(tagName, xpp.getText().trim());
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = "";
					break;
				}
				xpp.nextToken();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
	}

	@Override
	public boolean canGoBack() {
		return webView != null && webView.canGoBack();
	}

	@Override
	public boolean goBack() {
		if (canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void hideSurfaces() {
	}
}
