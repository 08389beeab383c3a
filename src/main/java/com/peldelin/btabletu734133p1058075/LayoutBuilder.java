/*
 * Builds an Android view hierarchy and an application action list from an XML pull parser, driven
 * by a state machine. buildLayout walks the parser events, copies each start tag's attributes into
 * a table, and hands tags to tagProc and text to textProc. Both dispatch on the current state to
 * handlers that create widgets, set their properties, fill grid and tabbar adapters, or record
 * actions in AppSingleton. Most start tags push a new state onto a stack, and their end tags pop
 * it. Alongside the states, a tree of nodes mirrors the views being built: adding a view moves the
 * current node down into it, and closing a container moves it back up, so new widgets attach to
 * whichever container is open.
 */
package com.peldelin.btabletu734133p1058075;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.action.AppAction;
import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.adapter.WidgetAdapter;
import com.peldelin.btabletu734133p1058075.adapter.WidgetMaster;
import com.peldelin.btabletu734133p1058075.async.DownloadBitmapTask;
import com.peldelin.btabletu734133p1058075.configuration.entities.AppConfigure;
import com.peldelin.btabletu734133p1058075.modules.ModuleManager;
import com.peldelin.btabletu734133p1058075.subview.Subview;
import com.peldelin.btabletu734133p1058075.widgets.BoxLayout;
import com.peldelin.btabletu734133p1058075.widgets.HScrollLayout;
import com.peldelin.btabletu734133p1058075.widgets.VScrollLayout;
import com.peldelin.btabletu734133p1058075.widgets.WidgetGrid;
import com.peldelin.btabletu734133p1058075.widgets.WidgetLabel;
import com.peldelin.btabletu734133p1058075.widgets.WidgetNavbar;
import com.peldelin.btabletu734133p1058075.widgets.WidgetSimple;
import com.peldelin.btabletu734133p1058075.widgets.WidgetTabbar;
import com.peldelin.btabletu734133p1058075.widgets.WidgetText;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetAdaptiveInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetBgDrawableInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetScrollInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetTextInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.jalletro.api.moduleinterfaces.ModuleInterface;

public class LayoutBuilder {
	// ////////////////////////////////////////////////////////////////////////////////////
	private class UITreeNode {
		/**
		 * Node of a tree that mirrors the views being built, with a parent link so the builder can
		 * climb back out of a closed container. adapter is set only on grid and tabbar nodes,
		 * where it collects their items until the element closes.
		 */
		WidgetAdapter adapter;
		View nodeView;
		UITreeNode parentNode;
		List<UITreeNode> ChildNodes;

		UITreeNode(UITreeNode parent, View view) {
			parentNode = parent;
			nodeView = view;
			ChildNodes = new ArrayList<UITreeNode>();
		}

		/**
		 * Creates a child node for view and returns it so the caller can make it current; the view
		 * itself is not attached to any ViewGroup here.
		 */
		public UITreeNode addWidget(View view) {

			UITreeNode newUITreeNode = new UITreeNode(this, view);
			ChildNodes.add(newUITreeNode);

			return newUITreeNode;
		}
	}

	/**
	 * Parser states. Most are pushed by a start tag and popped by its end tag. The wait_* states
	 * mark a tag whose text content is still to come, undefined_tag marks a subtree being skipped,
	 * and wait_prop_end marks a property tag already applied from its attributes.
	 */
	enum enInState {
		undefined_tag, none, app, view, subview, layout, grid, adaptiveitem, mastering, items, wait_item_text, wait_widget_text, wait_widget_img, wait_item_img, wait_item_background_img, wait_prop_end, adaptive_element, adaptive_element_field, adaptive_element_background, widget, navbar, navbar_sub, tabbar, actions, actions_element, actions_element_field, actions_element_field_data
	}

	/**
	 * Each tag vocabulary below is matched with valueOf, so a tag name must equal a constant
	 * exactly, case included. A name that fails throws IllegalArgumentException, which the
	 * handlers catch to fall back to another vocabulary or to skip the tag.
	 */
	enum xmlAdaptiveContentTags {
		items, element, background, title, description, image, img, action
	}

	public enum xmlAdaptiveWidgetTags {
		tabbar, widget, griditem, tabbaritem, header, footer, items, layout, itemSize, columns
	}

	enum xmlMasteringViewTags {
		griditem, tabbaritem, header, footer, padding, widget, title, delimiter, description, image
	}

	enum xmlNavbarTags {
		button, title, description, navbar
	}

	enum xmlUITags {
		app, view, subview, widget, navbar, tabbar
	}

	enum xmlViewTags {
		subview
	}

	/**
	 * Values of a widget tag's type attribute. navbar and tabbar have no case in addWidgetUI; the
	 * navbar and tabbar tags create those widgets instead.
	 */
	enum xmlUIWidgetTypes {
		window, text, textField, label, grid, navbar, tabbar, VBoxLayout, HBoxLayout, VScroll, HScroll
	}

	/**
	 * In navbar, grid and tabbar states these names are tried before the container's own tags, so
	 * a name here is always a property there. itemSize with a capital S is not in this set, so it
	 * goes to adaptiveTagProc instead.
	 */
	enum xmlWidgetPropTags {
		size, margin, font, itemsize, contentSize, img, text, action
	}

	/**
	 * Tags inside the actions section; they create actions and fill parameters of
	 * AppSingleton.currentAppAction.
	 */
	enum xmlActions {
		element, title, description, favIcon, data, content, text, background, img, font
	}

	// переменные
	final String LOG_TAG = "LayoutBuilder";
	Context mCtx;
	ViewGroup rootLayout;
	/**
	 * When false, the constructor starts in subview state, so widget, navbar and tabbar tags are
	 * accepted with no app, view or subview wrapper. In that mode a closing tag in subview state
	 * neither calls onClose nor leaves the node.
	 */
	boolean procSubview;
	/**
	 * True between a navbar start tag and its end tag; volatile so other threads see the latest
	 * value.
	 */
	public static volatile boolean inNavBar = false;
	/**
	 * The parser given to buildLayout, kept so actionsTagProc can hand it to a module in the
	 * middle of the stream.
	 */
	XmlPullParser mXPP;

	/**
	 * Parser state shared by all handlers: the stack of states, the current node of the view tree,
	 * the tree's root, and the template builder of the griditem or tabbaritem being parsed.
	 */
	private class InternState {

		// интерфейсные переменные
		private UITreeNode currentViewNode;
		/**
		 * Node for the layout passed to the constructor; viewTagProc returns here and adds each
		 * subview under it.
		 */
		private UITreeNode rootViewNode;
		/**
		 * Builds the item template of the current griditem or tabbaritem, and is replaced at each
		 * such start tag.
		 */
		WidgetMaster currWidgetMaster;
		protected Stack<enInState> preStates;
		protected enInState currState;
		// переменные парсера
		int subviewNo = 0;

		public InternState() {
			preStates = new Stack<LayoutBuilder.enInState>();
			currState = enInState.none;
		}

		/**
		 * Pushes the current state and makes state current, so getPreState afterwards returns the
		 * state that was current before this call.
		 */
		public void toState(enInState state) {
			Log.d(LOG_TAG, "toState: from " + currState.toString() + " to " + state.toString());
			preStates.push(currState);
			currState = state;
		}

		/**
		 * Pops back to the previous state; calling it on an empty stack throws
		 * EmptyStackException.
		 */
		public void backState() {
			Log.d(LOG_TAG, "backState: from " + currState.toString() + " to " + preStates.peek().toString());
			currState = preStates.pop();
		}

		/**
		 * Peeks without popping. While in a wait_* state this is the state of the element that
		 * owns the property tag, such as navbar_sub, mastering or adaptiveitem, and textProc and
		 * widgetPropTagProc route on it.
		 */
		public enInState getPreState() {
			return preStates.peek();
		}

		/**
		 * Moves the current node into a new child for newView. addView also attaches the view to
		 * its parent, while callers that only need the tree bookkeeping call this directly.
		 */
		public void addNode(View newView) {
			currentViewNode = currentViewNode.addWidget(newView);
		}

		/**
		 * Climbs one level. Precondition: the current node is not the root, whose parent is null.
		 */
		public void upNode() {
			String strCurrNode = (String) currentViewNode.nodeView.getTag();
			String strParentNode = (String) currentViewNode.parentNode.nodeView.getTag();
			Log.d(LOG_TAG, "upNode: from " + strCurrNode + " to " + strParentNode);
			currentViewNode = currentViewNode.parentNode;

		}

		public enInState getState() {
			return currState;
		}

		public View getNodeView() {
			return currentViewNode.nodeView;
		}

		public WidgetAdapter getNodeAdapter() {
			return currentViewNode.adapter;
		}

		public void setNodeAdapter(WidgetAdapter widgetAdapter) {
			currentViewNode.adapter = widgetAdapter;
		}

	}

	InternState internState;

	public LayoutBuilder(Context ctx, ViewGroup workLayout, boolean procSubview) {
		// Init internal state
		internState = new InternState();
		internState.toState(enInState.none);
		// Init view tree
		internState.currentViewNode = new UITreeNode(null, workLayout);
		// The root is remembered so viewTagProc can return to it before adding each new subview.
		internState.rootViewNode = internState.currentViewNode;
		// Init others
		this.procSubview = procSubview;
		// Without subview processing, the input is parsed as the contents of a single subview, so
		// widget, navbar and tabbar tags are handled straight away.
		if (!procSubview) {
			internState.toState(enInState.subview);
		}
		mCtx = ctx;
		rootLayout = workLayout;

	}

	// парсинг документа
	public void buildLayout(XmlPullParser xpp) throws XmlPullParserException, IOException {
		// Processes events from the parser's current position up to END_DOCUMENT and advances with
		// next() after each handler. A handler that moves the shared parser itself, such as a
		// module's parseXmlData, therefore decides where the loop resumes.
		mXPP = xpp;
		while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
			switch (xpp.getEventType()) {
			case XmlPullParser.START_DOCUMENT:
				Log.d(LOG_TAG, "START_DOCUMENT");
				break;
			case XmlPullParser.START_TAG:
				String tagName = xpp.getName();
				int attrCount = xpp.getAttributeCount();
				Log.d(LOG_TAG, "START_TAG: name = " + tagName + ", depth = " + xpp.getDepth() + ", attrCount = " + attrCount);
				// Attributes are copied into a table keyed by name so handlers can look them up;
				// navBarTagProc also adds an entry to it for buttons.
				Hashtable<String, String> attrTable = new Hashtable<String, String>(attrCount);
				for (int i = 0; i < attrCount; i++) {
					String attrName = xpp.getAttributeName(i);
					String attrValue = xpp.getAttributeValue(i);
					attrTable.put(attrName, attrValue);
				}
				tagProc(tagName, true, attrTable);
				break;
			case XmlPullParser.END_TAG:
				tagName = xpp.getName();
				Log.d(LOG_TAG, "END_TAG: name = " + xpp.getName());
				tagProc(tagName, false, null);
				break;
			case XmlPullParser.TEXT:
				textProc(xpp.getText());
				break;
			// next() reports CDATA content as TEXT, so this case is reached only when the parser
			// was left on a CDSECT event.
			case XmlPullParser.CDSECT:
				textProc(xpp.getText());
				break;
			}
			xpp.next();
		}
		Log.d(LOG_TAG, "END_DOCUMENT");
	}

	/**
	 * Attaches newView to the current node's view, which must be a ViewGroup, and makes the new
	 * node current. The caller then pushes a state, so the element's end tag can climb back up
	 * with upNode.
	 */
	private void addView(View newView) {
		((ViewGroup) internState.getNodeView()).addView(newView);
		internState.addNode(newView);
	}

	/**
	 * For a start tag, the current state picks which vocabulary handles the name. For an end tag,
	 * the state alone decides what is closed, so the end tag's name is checked only in the app,
	 * view, mastering and adaptiveitem states.
	 */
	public void tagProc(String tagName, boolean start, Hashtable<String, String> attrTable) {

		Log.d(LOG_TAG, "TagProc: inState:" + internState.currState.toString() + " TagName:" + tagName + " Start:" + String.valueOf(start));

		if (start) {

			// Обработка интерфейсных тегов
			switch (internState.getState()) {
			// Start tags nested inside an applied property push nothing.
			case wait_prop_end:
				break;
			// Inside a skipped subtree every start tag pushes another undefined_tag, so the end
			// tags unwind back to the state that met the unknown tag. Example: <foo><bar/></foo>
			// pushes twice, and its two end tags pop twice.
			case undefined_tag:
				internState.toState(enInState.undefined_tag);
				break;
			// Before the app tag, other tags are ignored and push nothing.
			case none:
				if (tagName.equals("app")) {
					internState.toState(enInState.app);
				}
				break;
			case app: //******************************************************** APP *****************************************************************************************************************
				if (tagName.equals("view")) {
					internState.toState(enInState.view);
				}
				// autorun holds the id of the default action. A missing or non-numeric value
				// throws and leaves AppSingleton.defaultActionId unchanged.
				if (tagName.equals("actions")) {
					internState.toState(enInState.actions);
					// TODO здесь ли ??
					try {
						AppSingleton.defaultActionId = Integer.parseInt(attrTable.get("autorun"));
					} catch (Throwable e) {
						Log.d("", "");

					}
					Log.d("", "");
				}

				break;
			case view: //******************************************************** VIEW *****************************************************************************************************************
				viewTagProc(tagName, attrTable);
				break;
			case subview: //******************************************************** SUBVIEW *****************************************************************************************************************
				uiTagProc(tagName, attrTable);
				break;
			case layout: //******************************************************** LAYOUT *****************************************************************************************************************
				// Разделение тегов интрефейсных и тегов свойств виджета.
				try {
					// A UI tag opens a child widget, and a property tag otherwise applies to the
					// layout itself. A name in neither set is only logged and pushes nothing.
					tagName = xmlUITags.valueOf(tagName).toString();
					uiTagProc(tagName, attrTable);
				} catch (IllegalArgumentException e) {
					try {
						tagName = xmlWidgetPropTags.valueOf(tagName).toString();
						View view = internState.getNodeView();
						widgetPropTagProc(view, tagName, attrTable);
					} catch (IllegalArgumentException e1) {
						Log.d(LOG_TAG, "UITagProc: Tag " + tagName + " not in nether xmlUITags nor xmlWidgetPropTags");
					}
				}
				break;
			case navbar: //******************************************************** NAVBAR *****************************************************************************************************************
				// Определение тега это свойство виджета или навигационный тег
				try {
					// Property tags style the navbar itself; any other name is treated as a navbar
					// part such as button, title or description.
					tagName = xmlWidgetPropTags.valueOf(tagName).toString();
					View view = internState.getNodeView();

					widgetPropTagProc(view, tagName, attrTable);
				} catch (IllegalArgumentException e) {
					navBarTagProc(tagName, attrTable);
				}
				break;
			case navbar_sub: //******************************************************** NAVBAR_SUB *****************************************************************************************************************
				// Свойства текущего элемента навигационной панели
				View view = ((WidgetNavbar) internState.getNodeView()).currentWidget;
				// Properties here apply to the part last opened by navBarTagProc, which the navbar
				// holds as currentWidget.
				widgetPropTagProc(view, tagName, attrTable);
				break;
			case widget: //******************************************************** WIDGET *****************************************************************************************************************
				view = internState.getNodeView();
				widgetPropTagProc(view, tagName, attrTable);
				break;
			case grid: //******************************************************** GRID *****************************************************************************************************************
			case tabbar: //******************************************************** TABBAR *****************************************************************************************************************
				// Разделение тегов интрефейсных и тегов свойств виджета.
				try {
					// Grid and tabbar share this handling; the grid-only tags check the widget's
					// type themselves.
					tagName = xmlWidgetPropTags.valueOf(tagName).toString();
					view = internState.getNodeView();
					widgetPropTagProc(view, tagName, attrTable);
				} catch (IllegalArgumentException e) {
					adaptiveTagProc(tagName, attrTable);
				}
				break;
			case adaptive_element_background: //******************************************************** ADAPTIVE_ELEM_BACKGROUND *****************************************************************************************************************
			case items: //******************************************************** ADAPTIVE_ITEMS *****************************************************************************************************************
			case adaptive_element: //******************************************************** ADAPTIVE_ELEM *****************************************************************************************************************
				// Item content of a grid or tabbar: element, title, description, img, background
				// and action.
				adaptiveContentTagProc(tagName, attrTable);
				break;
			case adaptiveitem: //******************************************************** ADAPTIVE ITEM *****************************************************************************************************************
			case mastering: //******************************************************** MASTERING *****************************************************************************************************************
				// Template of one item: views added to the WidgetMaster and their properties.
				masteringViewTagProc(tagName, attrTable);
				break;
			case actions: // ******************************************************* ACTIONS **********************************************************************
				// The actions states fall through, so each one reaches actionsTagProc.
				Log.d("", "");
			case actions_element: // ******************************************************* ACTIONS_ELEM *****************************************************************************************************************
				Log.d("", "");
			case actions_element_field: // ******************************************************* ACTIONS_Field *****************************************************************************************************************
				Log.d("", "");
			case actions_element_field_data: // ******************************************************* ACTIONS_FIELD_DAT **********************************************************************************************************
				actionsTagProc(tagName, start, attrTable);
				break;
			}
		}

		else {
			// Обработка закрывающих тегов
			switch (internState.currState) {
			case undefined_tag:
				internState.backState();
				break;
			case none:
				break;
			case app:
				if (tagName.equals("app")) {
					internState.backState();
				}
				break;
			case view:
				if (tagName.equals("view")) {
					internState.backState();
				}
				break;
			case subview:
				// Any end tag met in subview state closes the subview.
				closeSubView();
				break;
			case layout:
			case widget:
				// Leaves the container's node and pops its state.
				closeWidget();
				break;
			case navbar_sub:
				// Ends a navbar part. The node stays on the navbar because parts are added to the
				// navbar directly, not as tree nodes.
				internState.backState();
				break;
			case navbar:
				closeWidget();
				inNavBar = false;
				break;
			case tabbar:
			case grid:
				// Hands the filled adapter to the grid or tabbar, then leaves its node.
				closeAdaptiveTag();
				break;
			case adaptive_element:
			case adaptive_element_field:
				internState.backState();
				break;
			case adaptive_element_background:
			case wait_prop_end:
			case wait_widget_text:
			case wait_widget_img:
			case wait_item_img:
			case wait_item_background_img:
			case wait_item_text:
				internState.backState();
				break;
			case mastering:
			case adaptiveitem:
				// The tag name decides between closing one template view and finishing the whole
				// item.
				closeMasteringViewTag(tagName);
				break;
			case items:
				internState.backState();
				break;
			case actions:
				internState.backState();
				break;
			case actions_element:
			case actions_element_field:
				internState.backState();
				// Clears the parameter chosen by the field's tag. actions_element_field_data ends
				// without clearing, so the parameter stays set for sibling content until the
				// enclosing field closes.
				AppSingleton.currentAppAction.clrCurrParam();
				break;
			case actions_element_field_data:
				internState.backState();
				break;
			}
		}
	}

	// процессинг текстовой информации
	public void textProc(String text) {
		// Routes text by state; in states without a wait_* role the text, including whitespace
		// between tags, is dropped. Only grid and tabbar nodes carry an adapter, so procAdapter is
		// used only in the item states pushed inside them.
		WidgetAdapter procAdapter = internState.getNodeAdapter();
		switch (internState.currState) {
		case undefined_tag:
		case none:
		case app:
		case view:
			break;
		case navbar_sub:
		case widget:
			break;
		case navbar:
		case tabbar:
			break;
		case mastering:
		case adaptiveitem:
			break;
		case wait_widget_text:
			// A text tag under a navbar part sets that part's text; otherwise the current node
			// view must implement WidgetTextInterface. The text is set untrimmed.
			if (internState.getPreState() == enInState.navbar_sub) {
				((WidgetNavbar) internState.getNodeView()).currentWidget.setText(text);
			} else {
				((WidgetTextInterface) internState.getNodeView()).setText(text);
			}
			Log.d(LOG_TAG, "TextProc: succes added \"" + text + "\"");
			break;
		case wait_item_text:
			Log.d(LOG_TAG, "TextProc: succes added \"" + text + "\"");
			// Sets the field whose type the title or description tag chose on the adapter's
			// current item.
			procAdapter.setItemField(text);
			break;
		case wait_widget_img:
			// загрузка картинки для виджета по ссылке
			if (!text.equals("")) {
				if (internState.getPreState() == enInState.adaptiveitem) {
					DownloadBitmapTask.downloadBackground(text.trim(), procAdapter);
				} else if (internState.getPreState() == enInState.mastering) {
					DownloadBitmapTask.downloadBackground(text.trim(), (WidgetBgDrawableInterface) internState.currWidgetMaster.getCurrentView());
				} else if (internState.getPreState() == enInState.navbar_sub) {
					WidgetBgDrawableInterface widget = ((WidgetNavbar) internState.getNodeView()).currentWidget;
					DownloadBitmapTask.downloadBackground(text.trim(), widget);
				} else {
					DownloadBitmapTask.downloadBackground(text.trim(), (WidgetBgDrawableInterface) internState.getNodeView());
				}
			}
			break;
		case wait_item_img:
			// ссылка на картинку для item
			if (!text.equals("")) {
				// Marks the current item's field as an image and stores the untrimmed text.
				procAdapter.setCurrentItemViewType(WidgetMaster.enItemViewTypes.image);
				procAdapter.setItemField(text);
			}
			break;
		case wait_item_background_img:
			// загрузка картинки для background по ссылке
			if (!text.equals("")) {
				// This state is pushed only for an img inside a background tag, and the image goes
				// to the grid's gridView.
				WidgetInterface widget = ((WidgetGrid) internState.getNodeView()).gridView;
				DownloadBitmapTask.downloadBackground(text.trim(), widget);
			}
			break;
		case wait_prop_end:
			break;

		case items:
			break;
		case adaptive_element:
			break;
		case adaptive_element_background:
			break;
		case actions:
			break;
		case actions_element:
			break;
		case actions_element_field:
			break;
		case actions_element_field_data:
			// Appends the text to the parameter the enclosing field selected. Example:
			// <title><text>Home</text></title> sets the parameter to title, then passes Home here.
			// Text placed directly inside title arrives in actions_element_field and is dropped.
			AppSingleton.currentAppAction.addCurrParamData(text);
			break;
		}
	}

	// внутренние функции
	private void navBarTagProc(String tagName, Hashtable<String, String> attrTable) {
		// Unknown names are logged and push nothing, and the navbar tag itself does nothing.
		// button, title and description each create a WidgetLabel, add it to the navbar, and push
		// navbar_sub so the property tags and text that follow reach it.
		xmlNavbarTags Tag;

		// анализ существовани¤ тега
		try {
			Tag = xmlNavbarTags.valueOf(tagName);
		} catch (IllegalArgumentException e) {
			Log.d(LOG_TAG, "NavBarTagProc: Tag " + tagName + " is not in xmlNavbarTags");
			return;
		}

		WidgetNavbar procNavbar = (WidgetNavbar) internState.getNodeView();

		// обработка тега
		switch (Tag) {
		case navbar:

			break;
		case button:
			WidgetLabel newWidget = new WidgetLabel(mCtx);
			// Buttons always get scaletofill mode, which overrides any mode attribute given in the
			// XML.
			attrTable.put("mode", "scaletofill");
			newWidget.applyXmlAttrs(attrTable);
			procNavbar.addButton(newWidget);

			internState.toState(enInState.navbar_sub);

			break;
		case title:
			WidgetLabel newTitle = new WidgetLabel(mCtx);
			newTitle.applyXmlAttrs(attrTable);
			procNavbar.addTitle(newTitle);

			internState.toState(enInState.navbar_sub);

			break;
		case description:
			WidgetLabel newDescription = new WidgetLabel(mCtx);
			newDescription.applyXmlAttrs(attrTable);
			procNavbar.addDescription(newDescription);

			internState.toState(enInState.navbar_sub);

			break;
		}
	}

	/**
	 * Inside a view only subview is known; any other tag starts a skipped subtree.
	 */
	private void viewTagProc(String tagName, Hashtable<String, String> attrTable) {
		xmlViewTags Tag;
		try {
			Tag = xmlViewTags.valueOf(tagName);
		} catch (IllegalArgumentException e) {
			Log.d(LOG_TAG, "UITagProc: Tag " + tagName + " is not in xmlUITags");
			internState.toState(enInState.undefined_tag);
			return;
		}

		switch (Tag) {
		case subview:
			Subview.enSubviewType type;
			// subviewNo counts closed subviews, so the first subview is the master. Each later one
			// is a detail and calls setAlone(true) on AppSingleton.masterView.
			if (!(internState.subviewNo == 0)) {
				type = Subview.enSubviewType.detail;
				AppSingleton.masterView.setAlone(true);
			} else
				type = Subview.enSubviewType.master;

			Subview newSubview = new Subview(mCtx, type);
			newSubview.setTag("subview");

			// Возвращаемся в корень дерева виджетов
			internState.currentViewNode = internState.rootViewNode;
			// Добавляем новый узел в дерево виджетов
			addView(newSubview);

			internState.toState(enInState.subview);
			break;
		}
	}

	/**
	 * Counts the closed subview and steps out of the wrapper node that addWidgetUI may have
	 * opened. When subviews are processed, it then tells the Subview it is complete and climbs
	 * back to the root, popping its state; without subview processing no state is popped here.
	 */
	private void closeSubView() {
		this.internState.subviewNo++;
		if (internState.getNodeView() instanceof FrameLayout) {
			internState.upNode();
		}
		if (this.procSubview) {
			((Subview) internState.getNodeView()).onClose();
			closeWidget();
		}
	}

	/**
	 * Unknown names start a skipped subtree. app, view and subview are known names but push
	 * nothing here.
	 */
	private void uiTagProc(String tagName, Hashtable<String, String> attrTable) {
		xmlUITags Tag;

		// анализ существовани¤ тега
		try {
			Tag = xmlUITags.valueOf(tagName);
		} catch (IllegalArgumentException e) {
			Log.d(LOG_TAG, "UITagProc: Tag " + tagName + " is not in xmlUITags");
			internState.toState(enInState.undefined_tag);
			return;
		}

		switch (Tag) {
		case navbar:
			inNavBar = true;
			// When the current node is the widget wrapper, a FrameLayout, the navbar is added to
			// the wrapper's parent instead of inside it.
			if (internState.getNodeView() instanceof FrameLayout) {
				internState.upNode();
			}
			addNavbar(attrTable);
			break;
		case tabbar:
			if (internState.getNodeView() instanceof FrameLayout) {
				internState.upNode();
			}
			addTabbar(attrTable);
			break;
		case widget: // *******************************************************************************************************************************************************************
			// определяем тип виджета
			String strWidgetType = attrTable.get("type");
			xmlUIWidgetTypes enWidgetType;
			try {
				// valueOf(null) throws NullPointerException, so a widget tag with no type
				// attribute is skipped here too, with its subtree.
				enWidgetType = xmlUIWidgetTypes.valueOf(strWidgetType);
			} catch (IllegalArgumentException | NullPointerException e) {
				Log.d(LOG_TAG, "UITagProc: Tag " + tagName + " type = " + strWidgetType + " is not in xmlUIWidgetTypes");
				internState.toState(enInState.undefined_tag);
				return;
			}
			addWidgetUI(enWidgetType, attrTable);

			break;
		}
	}

	/**
	 * Applies one property tag to the view. It pushes wait_prop_end, or a wait_* state for
	 * properties that take text. A text tag on a non-TextView pushes wait_prop_end, so its text is
	 * ignored.
	 */
	private void widgetPropTagProc(View view, String tagName, Hashtable<String, String> attrTable) {
		xmlWidgetPropTags Tag;

		// анализ существовани¤ тега
		try {
			Tag = xmlWidgetPropTags.valueOf(tagName);
		} catch (IllegalArgumentException e) {
			Log.d(LOG_TAG, "WidgetPropTagProc: Tag " + tagName + " is not in xmlWidgetPropTags");
			internState.toState(enInState.undefined_tag);
			return;
		}

		// size, margin and font read their attributes at once, so their end tag only pops
		// wait_prop_end.
		switch (Tag) {
		case size:
			((WidgetInterface) view).attrSetSize(attrTable);
			internState.toState(enInState.wait_prop_end);
			break;

		case margin:
			((WidgetInterface) view).attrSetMargin(attrTable);
			internState.toState(enInState.wait_prop_end);
			break;

		case text:
			if (view instanceof TextView) {
				internState.toState(enInState.wait_widget_text);
			} else {
				internState.toState(enInState.wait_prop_end);
			}
			break;

		case font:
			((WidgetTextInterface) view).attrSetFont(attrTable);
			internState.toState(enInState.wait_prop_end);
			break;
		// The lower-case spelling of a grid's or tabbar's itemSize.
		case itemsize:
			// Outside grid and tabbar states the values are ignored, but wait_prop_end is still
			// pushed so the end tag balances.
			if ((internState.currState == enInState.grid) || (internState.currState == enInState.tabbar)) {
				internState.getNodeAdapter().setItemSize(attrTable);
			}
			internState.toState(enInState.wait_prop_end);
			break;
		case contentSize:
			// Views that are not scroll widgets ignore contentSize.
			if (view instanceof WidgetScrollInterface)
				((WidgetScrollInterface) view).setContentSize(attrTable);
			internState.toState(enInState.wait_prop_end);
			break;
		case img:
			// The state is pushed first, so getPreState below returns the caller's state. Only an
			// item template's own img copies its mode attribute to the adapter's attributes; the
			// mode is lower-cased before the lookup, and an unknown mode is ignored.
			internState.toState(enInState.wait_widget_img);
			if (internState.getPreState() == enInState.adaptiveitem) {
				WidgetAdapter procAdapter = internState.getNodeAdapter();
				String attrValue = attrTable.get("mode");
				if (attrValue != null) {
					try {
						WidgetAttrs.enBgImgModes mode = WidgetAttrs.enBgImgModes.valueOf(attrValue.toLowerCase());
						if (procAdapter != null) {
							procAdapter.getWidgetAttrs().mBgImgMode = mode;
						}
					} catch (Exception e) {
						Log.d("", "");
					}
				}
			}

			break;
		case action:
			WidgetAction newWidgetAction;
			newWidgetAction = new WidgetAction(attrTable);
			((WidgetInterface) view).setAction(newWidgetAction);
			// Clicks go to the shared AppSingleton.widgetClickListener; setAction stores the
			// action on the widget.
			view.setOnClickListener(AppSingleton.widgetClickListener);
			internState.toState(enInState.wait_prop_end);
			break;
		}
	}

	/**
	 * Handles container tags of a grid or tabbar, and unknown names start a skipped subtree.
	 * tabbar and widget push nothing.
	 */
	private void adaptiveTagProc(String tagName, Hashtable<String, String> attrTable) {
		xmlAdaptiveWidgetTags Tag;

		// анализ существовани¤ тега
		try {
			Tag = xmlAdaptiveWidgetTags.valueOf(tagName);
		} catch (IllegalArgumentException e) {
			Log.d(LOG_TAG, "AdaptiveTagProc: Tag " + tagName + " is not in xmlAdaptiveWidgetTags");
			internState.toState(enInState.undefined_tag);
			return;
		}

		//*******************************ТЕКУЩИЙ АДАПТЕР****************************
		WidgetAdapter procAdapter = internState.getNodeAdapter();
		WidgetMaster currWidgetMaster = internState.currWidgetMaster;

		//**************************************************************************

		switch (Tag) {
		case tabbar:
			break;
		case items:
			if ((internState.currState == enInState.grid) || (internState.currState == enInState.tabbar)) {
				internState.toState(enInState.items);
			} else {
				internState.toState(enInState.wait_prop_end);
			}
			break;
		case griditem:
		case tabbaritem:
			if ((internState.currState == enInState.grid) || (internState.currState == enInState.tabbar)) {
				// Starts an item template. The optional mode attribute sets the item image mode,
				// and a new WidgetMaster receives the views that follow until the item closes.
				internState.toState(enInState.adaptiveitem);
				String strImgMode = attrTable.get("mode");
				if (strImgMode != null) {
					procAdapter.setItemImgMode(strImgMode);
				}
				internState.currWidgetMaster = new WidgetMaster(mCtx);
			}
			break;

		case header:
			// A grid's header or footer is built as a layout. setCurrentViewTo selects which
			// decoration currentView holds, and only a tree node is added, without attaching the
			// view to a parent here. The layout's end tag then climbs back to the grid node
			// through closeWidget. For a tabbar these tags push nothing.
			if (internState.getNodeView() instanceof WidgetGrid) {
				WidgetGrid procWidgetGrid = (WidgetGrid) internState.getNodeView();
				procWidgetGrid.setCurrentViewTo(WidgetGrid.enDecorType.header);
				internState.toState(enInState.layout);
				internState.addNode(procWidgetGrid.currentView);
			}
			break;
		case footer:
			if (internState.getNodeView() instanceof WidgetGrid) {
				WidgetGrid procWidgetGrid = (WidgetGrid) internState.getNodeView();
				procWidgetGrid.setCurrentViewTo(WidgetGrid.enDecorType.footer);
				internState.toState(enInState.layout);
				internState.addNode(procWidgetGrid.currentView);
			}
			break;
		case layout:
			internState.toState(enInState.wait_prop_end);
			break;
		case widget:
			break;
		case itemSize:
			if ((internState.currState == enInState.grid) || (internState.currState == enInState.tabbar)) {
				procAdapter.setItemSize(attrTable);
			}
			internState.toState(enInState.wait_prop_end);
			break;
		case columns:
			if (internState.currState == enInState.grid) {
				// Column counts for portrait and landscape. Each attribute is optional, and a
				// non-numeric value throws NumberFormatException out of buildLayout.
				String strSize = attrTable.get("portrait");
				if (strSize != null) {
					((WidgetGrid) internState.getNodeView()).columns_portrait = Integer.parseInt(strSize);
				}
				strSize = attrTable.get("landscape");
				if (strSize != null) {
					((WidgetGrid) internState.getNodeView()).columns_landscape = Integer.parseInt(strSize);
				}
			}
			internState.toState(enInState.wait_prop_end);
			break;
		}

	}

	/**
	 * Runs at the grid or tabbar end tag, after all items and templates were added. The adapter is
	 * read before upNode because it lives on the widget's own node.
	 */
	private void closeAdaptiveTag() {
		WidgetAdapter procAdapter = internState.getNodeAdapter();
		((WidgetAdaptiveInterface) internState.getNodeView()).setAdapter(procAdapter);

		this.internState.upNode();
		internState.backState();
	}

	/**
	 * Builds an item template. Names outside the template vocabulary are treated as properties of
	 * the WidgetMaster's open view, so size or img inside a template view styles that view.
	 * widget, image, title, delimiter and description open a new view in the WidgetMaster and push
	 * mastering, and padding sets the adapter's padding.
	 */
	private void masteringViewTagProc(String tagName, Hashtable<String, String> attrTable) {
		xmlMasteringViewTags Tag;

		WidgetMaster wMaster = internState.currWidgetMaster;
		View currWorkView = internState.getNodeView();
		WidgetAdapter procAdapter = internState.getNodeAdapter();

		// анализ существовани¤ тега
		try {
			Tag = xmlMasteringViewTags.valueOf(tagName);
		} catch (IllegalArgumentException e) {
			widgetPropTagProc(internState.currWidgetMaster.getCurrentView(), tagName, attrTable);
			return;
		}

		switch (Tag) {
		case widget:
			View openView = wMaster.getCurrentView();
			wMaster.parseAddMasterView(WidgetMaster.enItemViewTypes.widget, attrTable);
			// A widget of no known type opens no view, so its subtree is skipped as unknown.
			internState.toState(wMaster.getCurrentView() != openView ? enInState.mastering : enInState.undefined_tag);
			break;
		case image:
			wMaster.parseAddMasterView(WidgetMaster.enItemViewTypes.image, attrTable);
			internState.toState(enInState.mastering);
			break;
		case title:
			wMaster.parseAddMasterView(WidgetMaster.enItemViewTypes.title, attrTable);
			internState.toState(enInState.mastering);
			break;
		case delimiter:
			wMaster.parseAddMasterView(WidgetMaster.enItemViewTypes.delimiter, attrTable);
			internState.toState(enInState.mastering);
			break;
		case description:
			wMaster.parseAddMasterView(WidgetMaster.enItemViewTypes.description, attrTable);
			internState.toState(enInState.mastering);
			break;

		case padding:
			procAdapter.setPadding(attrTable);
			internState.toState(enInState.wait_prop_end);
			break;
		}
	}

	/**
	 * Each template view's end pops its state before closeMasterView closes that view in the
	 * WidgetMaster. The item's end gives the master's root view to the adapter as the template and
	 * returns to the grid or tabbar state.
	 */
	private void closeMasteringViewTag(String tagName) {
		xmlMasteringViewTags Tag;

		WidgetMaster wMaster = internState.currWidgetMaster;
		// анализ существовани¤ тега
		try {
			Tag = xmlMasteringViewTags.valueOf(tagName);
		} catch (IllegalArgumentException e) {
			internState.toState(enInState.undefined_tag);
			return;
		}

		switch (Tag) {
		case widget:
		case image:
		case title:
		case description:
		case delimiter:
			internState.backState();
			wMaster.closeMasterView();
			break;

		case tabbaritem:
		case griditem:
			WidgetAdapter procAdapter = internState.getNodeAdapter();
			procAdapter.setMasterView(wMaster.getRootView());
			internState.backState();
			break;
		case footer:
		case header:
			internState.backState();
			break;
		}
	}

	/**
	 * Fills item data: element adds an item to the node's adapter, and the tags inside it choose
	 * which field the next text sets. Example: <element><title>A</title><img>u</img></element>
	 * adds one item, sets its title field to A and its image field to u.
	 */
	private void adaptiveContentTagProc(String tagName, Hashtable<String, String> attrTable) {
		xmlAdaptiveContentTags Tag;

		// анализ существовани¤ тега
		try {
			Tag = xmlAdaptiveContentTags.valueOf(tagName);
		} catch (IllegalArgumentException e) {
			Log.d(LOG_TAG, "AdaptiveContentTagProc: Tag " + tagName + " is not in xmlAdaptiveWidgetTags");
			internState.toState(enInState.undefined_tag);
			return;
		}

		//*******************************ТЕКУЩИЙ АДАПТЕР****************************
		WidgetAdapter procAdapter = internState.getNodeAdapter();

		//**************************************************************************
		switch (Tag) {
		case items:
			break;
		case element:
			procAdapter.addItem();
			internState.toState(enInState.adaptive_element);
			break;
		case title:
			procAdapter.setCurrentItemViewType(WidgetMaster.enItemViewTypes.title);
			internState.toState(enInState.wait_item_text);
			break;
		case description:
			procAdapter.setCurrentItemViewType(WidgetMaster.enItemViewTypes.description);
			internState.toState(enInState.wait_item_text);
			break;
		case img:
			// проверка возможности использования
			if (internState.getState() == enInState.adaptive_element_background) {
				internState.toState(enInState.wait_item_background_img);
				break;
			}
			// установка текущего тега и ожидание обработки
			procAdapter.setCurrentItemViewType(WidgetMaster.enItemViewTypes.image);
			internState.toState(enInState.wait_item_img);
			break;
		case background:
			((WidgetGrid) internState.getNodeView()).setGridBackgroundMode(attrTable);
			// The background tag's attributes set the grid's background mode before its img
			// arrives; the node view must be a WidgetGrid.
			internState.toState(enInState.adaptive_element_background);
			break;
		case action:
			WidgetAction newItemAction;
			newItemAction = new WidgetAction(attrTable);
			// The action is attached to the adapter's current item, and adaptive_element_field
			// waits for the tag's end.
			procAdapter.addItemAction(newItemAction);
			internState.toState(enInState.adaptive_element_field);
			break;
		}
	}

	/**
	 * Serializes the element the parser is on. Tags are written by name only, each followed by a
	 * newline, attributes are dropped, text is copied raw, and CDATA is wrapped again; comments,
	 * entity references and other tokens are dropped. It advances with nextToken until the
	 * element's own END_TAG, which has the same depth as its start, and stops there without
	 * writing that tag. Example: <a>x<b/></a> gives <a>, newline, x, <b>, newline, </b>, newline.
	 * On any other event it returns an empty string without moving.
	 */
	private String xmlCutSection(XmlPullParser xpp) throws XmlPullParserException, IOException {
		String strBuf = "";
		int event = xpp.getEventType();
		if (event == XmlPullParser.START_TAG) {
			int start_depth = xpp.getDepth();
			int depth = start_depth;
			while (true) {
				if (event == XmlPullParser.END_TAG && start_depth == depth) {
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:
					strBuf += "<" + xpp.getName() + ">" + "\n";
					break;
				case XmlPullParser.END_TAG:
					strBuf += "</" + xpp.getName() + ">" + "\n";
					break;
				case XmlPullParser.TEXT:
					strBuf += xpp.getText();
					break;
				case XmlPullParser.CDSECT:
					strBuf += "<![CDATA[" + xpp.getText() + "]]>" + "\n";
					break;
				}
				xpp.nextToken();
				depth = xpp.getDepth();
				event = xpp.getEventType();
			}

		}
		return strBuf;
	}

	/**
	 * element creates an AppAction from its attributes and adds it to AppSingleton. The tags after
	 * it select which parameter of AppSingleton.currentAppAction the following text fills, and
	 * unknown names start a skipped subtree.
	 */
	private void actionsTagProc(String tagName, boolean start, Hashtable<String, String> attrTable) {
		xmlActions tag;
		try {
			tag = xmlActions.valueOf(tagName);
		} catch (IllegalArgumentException e) {
			Log.d(LOG_TAG, "ActionsTagProc: Tag " + tagName + " is not in xmlActions");
			internState.toState(enInState.undefined_tag);
			return;
		}
		switch (tag) {
		case element:
			AppAction newModuleAction = new AppAction(attrTable);
			AppSingleton.addAction(newModuleAction);
			internState.toState(enInState.actions_element);
			break;
		case title:
			internState.toState(enInState.actions_element_field);
			AppSingleton.currentAppAction.setCurrParam("title");
			break;
		case description:
			internState.toState(enInState.actions_element_field);
			AppSingleton.currentAppAction.setCurrParam("description");
			break;
		case data:
			// For any type other than form, the module named by the action type parses the data
			// from the shared parser into the action's moduleBundle. No state is pushed, and
			// buildLayout resumes with next() from wherever parseXmlData leaves the parser. For
			// form, text inside the data's content or text children goes to the data parameter.
			if (!AppSingleton.currentAppAction.type.equals("form")) {
				String moduleName = AppSingleton.currentAppAction.type;
				ModuleInterface module = ModuleManager.getModuleInstance(moduleName);
				if (module == null) {
					// With no such module, data is handled like an ordinary field, so its end tag
					// still pops and its contents are not parsed.
					internState.toState(enInState.actions_element_field);
					Log.e(LOG_TAG, "Module " + moduleName + " not found");
					break;
				}
				module.parseXmlData(mXPP, AppSingleton.currentAppAction.moduleBundle);
			} else {
				internState.toState(enInState.actions_element_field);
				AppSingleton.currentAppAction.setCurrParam("data");
			}
			break;
		case content:
			// content and text change no parameter; their text goes to the one their enclosing
			// field selected.
			internState.toState(enInState.actions_element_field_data);
			break;
		case text:
			internState.toState(enInState.actions_element_field_data);
			break;
		case font:
			// The state is pushed before the call, so a font tag whose data cannot be added still
			// leaves a state for its end tag to pop.
			internState.toState(enInState.actions_element_field_data);
			try {
				AppSingleton.currentAppAction.addCurrParamData(tagName, attrTable);
			} catch (Exception e) {
				break;
			}
			break;
		case favIcon:
			internState.toState(enInState.actions_element_field_data);
			AppSingleton.currentAppAction.setCurrParam("favicon");
			break;
		case background:
			// background selects no parameter itself; its img child selects background_img.
			internState.toState(enInState.actions_element_field);
			break;
		case img:
			internState.toState(enInState.actions_element_field_data);
			AppSingleton.currentAppAction.setCurrParam("background_img");
			break;
		}
	}

	/**
	 * Creates the navbar, tags it, makes its node current and pushes navbar; navBarTagProc then
	 * adds its parts.
	 */
	private void addNavbar(Hashtable<String, String> attrTable) {
		// создание виджета, применение атрибутов 
		WidgetNavbar newNavbarWidget = new WidgetNavbar(mCtx);

		newNavbarWidget.applyXmlAttrs(attrTable);
		newNavbarWidget.setTag("navbar");
		addView(newNavbarWidget);

		internState.toState(enInState.navbar);
	}

	/**
	 * Item clicks go to the shared AppSingleton.itemClickListener. The adapter is set after
	 * addView so it lands on the tabbar's own node, where closeAdaptiveTag reads it.
	 */
	private void addTabbar(Hashtable<String, String> attrTable) {
		// создание виджета, применение атрибутов и добавление вида
		WidgetTabbar newTabbarWidget = new WidgetTabbar(mCtx);
		newTabbarWidget.applyXmlAttrs(attrTable);
		newTabbarWidget.setTag("tabbar");
		newTabbarWidget.attrSetSize(attrTable);
		newTabbarWidget.setOnItemClickListener(AppSingleton.itemClickListener);
		// добавление нового адаптера
		addView(newTabbarWidget);
		internState.setNodeAdapter(new WidgetAdapter(mCtx));
		internState.toState(enInState.tabbar);
	}

	/**
	 * Climbs out of the current node and pops the state; it pairs with one addView followed by one
	 * pushed state.
	 */
	public void closeWidget() {
		Log.d(LOG_TAG, "CloseWidget :" + (String) internState.currentViewNode.nodeView.getTag());
		internState.upNode();
		internState.backState();
	}

	/**
	 * Creates the widget named by the type attribute under the current node and pushes the state
	 * that receives its children and properties. Leaf widgets get widget, boxes and scrolls get
	 * layout, and a grid gets grid.
	 */
	private void addWidgetUI(xmlUIWidgetTypes enWidgetType, Hashtable<String, String> attrTable) {
		// внутренние переменные

		Log.d(LOG_TAG, "Adding new widget " + enWidgetType.toString());

		enInState newState = null;

		// Directly under a subview, the first widget is wrapped in a fresh custom view from the
		// Subview, and that wrapper stays as an extra node that later sibling widgets join.
		// closeSubView and the navbar/tabbar handlers climb out of it by checking for FrameLayout.
		if (internState.currState == enInState.subview && !(internState.getNodeView() instanceof FrameLayout)) {

			View customView = ((Subview) internState.currentViewNode.nodeView).newCustom();
			addView(customView);
		}

		// создание и парсинг виджета
		switch (enWidgetType) {

		case window:
			WidgetSimple newWidget = new WidgetSimple(mCtx);
			newWidget.applyXmlAttrs(attrTable);
			newWidget.setTag("window");
			addView(newWidget);

			newState = enInState.widget;

			break;
		case textField:
		case text:
			WidgetText newTextWidget = new WidgetText(mCtx);
			newTextWidget.applyXmlAttrs(attrTable);
			newTextWidget.setTag("text");
			addView(newTextWidget);

			newState = enInState.widget;
			break;
		case label:
			WidgetLabel newTextLabel = new WidgetLabel(mCtx);
			newTextLabel.applyXmlAttrs(attrTable);
			newTextLabel.setTag("label");
			addView(newTextLabel);
			newState = enInState.widget;
			break;
		case grid:
			WidgetGrid newGridWidget = new WidgetGrid(mCtx);
			newGridWidget.applyXmlAttrs(attrTable);
			newGridWidget.setTag("grid");
			addView(newGridWidget);
			// The grid's adapter is also published as AppSingleton.gridAdapter, which each new
			// grid replaces. It is stored on the grid's node after addView so closeAdaptiveTag
			// finds it there.
			AppSingleton.gridAdapter = new WidgetAdapter(mCtx);
			internState.currentViewNode.adapter = AppSingleton.gridAdapter;
			newGridWidget.setOnItemClickListener(AppSingleton.itemClickListener);
			newState = enInState.grid;
			break;
		case HBoxLayout:
			// 0 - горизонтальная ориентация
			BoxLayout newHBoxLayout = new BoxLayout(mCtx, LinearLayout.HORIZONTAL);
			newHBoxLayout.setTag("HBox");
			newHBoxLayout.applyXmlAttrs(attrTable);
			addView(newHBoxLayout);
			newState = enInState.layout;
			break;
		case VBoxLayout:
			// 1 - вертикальная ориентация
			BoxLayout newVBoxLayout = new BoxLayout(mCtx, LinearLayout.VERTICAL);
			newVBoxLayout.setTag("VBox");
			newVBoxLayout.applyXmlAttrs(attrTable);
			addView(newVBoxLayout);

			newState = enInState.layout;
			break;
		case VScroll:
			VScrollLayout newVScroll = new VScrollLayout(mCtx);
			newVScroll.setTag("VScroll");
			newVScroll.applyXmlAttrs(attrTable);
			addView(newVScroll);

			newState = enInState.layout;
			break;
		case HScroll:
			HScrollLayout newHScroll = new HScrollLayout(mCtx);
			newHScroll.setTag("HScroll");
			newHScroll.applyXmlAttrs(attrTable);
			addView(newHScroll);

			newState = enInState.layout;
			break;
		// navbar and tabbar types reach here: no widget view is added, and the current state is
		// pushed again.
		default:
			newState = internState.getState();
			break;
		}

		Log.d(LOG_TAG, "Adding new widget Success");

		// One state is pushed per widget tag, so the tag's end is handled in newState.
		internState.toState(newState);
	}

	/**
	 * Returns root as given; ctx and appConfig are not read and nothing is built.
	 */
	public static View buildInterface(Context ctx, ViewGroup root, AppConfigure appConfig) {

		return root;

	}
}
