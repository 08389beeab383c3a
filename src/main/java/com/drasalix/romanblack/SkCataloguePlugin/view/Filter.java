/*
 * Builds a two-level filter panel: a main list whose rows are either on/off toggles or openers for
 * a submenu list, plus a reset row and, on phones, a back and home bar. drawMenu loads the menu
 * data and design, fills a per-position cache of submenu entries and seeds two pick maps from
 * preselected entries. List taps then change the entry flags, the row styles and those maps, and
 * hand both maps to the FilterInterface listener after each change. Opening a submenu slides its
 * panel with view animations whose end listeners set the final layout and flags, while a Handler
 * swaps the submenu adapter and restores the reset row's look after a delay. Tablet or phone
 * behaviour is chosen once from the inflated layout, and taps are ignored while a slide runs.
 */
package com.drasalix.romanblack.SkCataloguePlugin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.R;
import com.drasalix.romanblack.SkCataloguePlugin.adapters.FilterAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.adapters.SubFilterAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.data.Statics;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.DublicatedKeysHashMap;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterAdapterEntity;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner.CellDesign;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner.MenuDesign;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterEntity;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterMenu;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterSubMenuContent;
import com.drasalix.romanblack.SkCataloguePlugin.utils.SkUtils;

import java.util.HashMap;

/**
 * Must be constructed with an Activity context. drawMenu must run before any list tap is handled,
 * because the click handlers read content and filterDesigner, which it sets.
 */
public class Filter extends LinearLayout implements OnClickListener{

	private LinearLayout resetFilter;
	private ListView filterList;
	private ListView subFilterList;
	private LinearLayout filterHolder;
	private LinearLayout subFilterHolder;
	/**
	 * Root of the inflated layout. It is inflated without a parent and, at the end of initialize,
	 * added as this view's only child, filling it.
	 */
	private ViewGroup container;
	private Context context;
	/**
	 * True when the inflated layout holds a view with id filter_is_tablet. In that mode the
	 * navigation, back and home views are never looked up and stay null.
	 */
	private boolean tabletMode;
	/**
	 * Receives both pick maps after every change. It may be null, and each call site checks for
	 * that.
	 */
	private FilterInterface innerInterface;
	/**
	 * In tablet mode, the delay before the submenu adapter is swapped. In phone mode, the slide
	 * animations run for this plus 80, so 400 ms.
	 */
	private final int ANIMATION_DURATION = 320;
	/**
	 * Handler codes. DRAW_SUBMENU carries the new and old main positions in arg1 and arg2;
	 * RESET_BTN_DESIGN puts the reset row back to its normal look.
	 */
	private final int DRAW_SUBMENU = 10001;
	private final int RESET_BTN_DESIGN = 10002;
	/**
	 * Multiplier from designer sizes to pixels. For example, a cell width of 200 at density 2
	 * becomes 400 px.
	 */
	private float density;
	/**
	 * Display width in pixels. Phone panels use 85 percent of it, so 1080 gives 918 px.
	 */
	private int screenWidth;
	/**
	 * Only the tablet slides set this: translateOut's end sets it true, and translateIn's end sets
	 * it false. On phones it stays false, so isSubmenuShowen returns false and closeSubMenu does
	 * nothing.
	 */
	private boolean childMenuShown = false;
	/**
	 * Phone-only views. They are null in tablet mode, which is why hideBackBtn and showBackBtn
	 * check for null.
	 */
	private LinearLayout backBtn;
	private LinearLayout homeBtn;
	private LinearLayout navigationBar;
	/**
	 * Slides for the submenu panel, built by prepareAnimation from drawMenu and null before that.
	 * translateInOut exists only in tablet mode and is played when one open submenu is swapped for
	 * another.
	 */
	private Animation translateOut;
	private Animation translateIn;
	private Animation translateInOut;
	private ImageView resetFilterImage;
	private TextView resetFilterText;
	/**
	 * Menu data from the last drawMenu. Row positions in the main list index into it, and the
	 * selected flags of its toggle rows are changed in place.
	 */
	private FilterMenu content;
	/**
	 * Key used to pick localized item names and the localized child lists; drawMenu replaces it.
	 */
	private String lang = "en";

	public void setFilterDesigner(FilterDesigner filterDesigner) {
	}
	/**
	 * Picks from multi-select submenus, keyed by the tag of the main row. Removal names both key
	 * and value, so dropping one name under a tag targets that pair.
	 */
	private DublicatedKeysHashMap filterStringOr = new DublicatedKeysHashMap();
	/**
	 * Toggle rows store their tag with "YES"; single-select submenus store their tag with the
	 * chosen name. As a HashMap it holds at most one value per tag.
	 */
	private HashMap<String, String> filterStringAnd = new HashMap<String, String>();
	/**
	 * Set by every slide's start and cleared by its end. Both list click handlers ignore taps
	 * while it is set, so the flags and panel position cannot change mid-slide.
	 */
	private boolean blockOnTouch = false;
	private FilterDesigner filterDesigner;
	/**
	 * Main position whose submenu is shown or about to be shown, or -1 for none. The tablet
	 * translateIn end resets it to -1. Submenu taps use this position's tag as the map key.
	 */
	private int currentMenuActiveItem = -1;
	/**
	 * Submenu entries per main position. drawMenu fills it, and drawSubmenuLogic stores the shown
	 * entries back under the old position, so selection flags survive switching between submenus.
	 */
	private HashMap<Integer, FilterSubMenuContent> submenuContent= new HashMap<Integer, FilterSubMenuContent>();
	/**
	 * Set true by each translateOut end and false by each translateIn end, in both modes. It
	 * decides whether a tap opens the panel or plays the closing or swapping slide.
	 */
	private boolean subMenuShown = false;
    private boolean animationPrepared = false;
       
    public boolean isInTabletMode(){
    	return tabletMode;
    }
    public boolean isSubmenuShowen(){
    	return childMenuShown;
    }
    /**
     * Marks the panel closed at once, so a second call during the slide starts nothing more. The
     * translateIn end listener then resets the layout, the other flag and the current position.
     */
    public void closeSubMenu(){
    	if (childMenuShown){
    		subFilterHolder.clearAnimation();
        	subFilterHolder.startAnimation(translateIn); 
        	childMenuShown = false;
    	}
    	
    }
    private void hideBackBtn(){
    	if (backBtn!=null)
    		backBtn.setVisibility(INVISIBLE);
    }
    private void showBackBtn(){
    	if (backBtn!=null)
    		backBtn.setVisibility(VISIBLE);
    }
	/**
	 * The context is cast to Activity to read the display width, so a non-Activity context fails
	 * here. density and screenWidth are set before initialize, because initialize sizes the phone
	 * panels from screenWidth.
	 */
	public Filter(Context cntx){
		super(cntx);
		context = cntx;
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
		density = getResources().getDisplayMetrics().density;
         screenWidth = display.getWidth();
		initialize();
	}
	/**
	 * Same setup as the one-argument constructor, used when the view is inflated from XML with
	 * attributes.
	 */
	public Filter(Context cntx, AttributeSet attrs){
		super(cntx, attrs);
		context = cntx;
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
		density = getResources().getDisplayMetrics().density;
         screenWidth = display.getWidth();
		initialize();
	}
	
	/**
	 * Looks up the inflated views and wires the click listeners. Adapters, designs and animations
	 * are left for drawMenu.
	 */
	private void initialize(){
		container = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.skolkovo_filter, null);
		filterHolder = (LinearLayout)container.findViewById(R.id.filter_main_menu_holder);
		subFilterHolder  = (LinearLayout)container.findViewById(R.id.filter_sub_menu_holder);
		resetFilter = (LinearLayout)container.findViewById(R.id.filter_main_reset_filter);
		resetFilter.setOnClickListener(this);
		resetFilterImage = (ImageView)container.findViewById(R.id.filter_reset_btn_img);
		resetFilterText = (TextView)container.findViewById(R.id.filter_reset_btn_text);
		filterList = (ListView)container.findViewById(R.id.filter_main_filter);
		// A transparent cache hint and no divider until drawMenu applies the designer's colors and
		// dividers.
		filterList.setCacheColorHint(Color.TRANSPARENT);
		filterList.setDivider(null);
		subFilterList = (ListView)container.findViewById(R.id.filter_sub_filter);
		subFilterList.setCacheColorHint(Color.TRANSPARENT);
		subFilterList.setDivider(null);
		// The chosen layout resource decides the mode. Only phone layouts are expected to provide
		// the navigation, back and home views.
		if (container.findViewById(R.id.filter_is_tablet)!=null){
			tabletMode = true;
		}
		else{
			navigationBar =  (LinearLayout)container.findViewById(R.id.filter_navigation);
			backBtn = (LinearLayout)container.findViewById(R.id.filter_back_btn);
			backBtn.setOnClickListener(this);
			homeBtn = (LinearLayout)container.findViewById(R.id.filter_home_btn);
			homeBtn.setOnClickListener(this);
			// The back button starts hidden and appears only while a submenu is shown.
			hideBackBtn();
			tabletMode = false;
		}
		if (!tabletMode){
			 // On phones the bar, the main panel and the submenu panel each take 85 percent of the
			 // width. The submenu's left margin equals that width, so it starts just right of the
			 // main panel, where the phone translateOut slides it over. With 1080 px, both the
			 // width and the margin are 918.
			 LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) navigationBar.getLayoutParams();
			 paramsLin.width = (int) (screenWidth*0.85);
			 navigationBar.setLayoutParams(paramsLin);
			 FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterHolder.getLayoutParams();
			 params.width = (int) (screenWidth*0.85);
			 filterHolder.setLayoutParams(params);
			 FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) subFilterHolder.getLayoutParams();
			 params1.width = (int) (screenWidth*0.85);
			 params1.setMargins((int) (screenWidth*0.85),0,0,0);
			 subFilterHolder.setLayoutParams(params1);
		}
		// Toggle rows change filters directly; other rows open their submenu.
		filterList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (!blockOnTouch){
		     		 // Toggle row: flips its flag, its style and its tag's "YES" entry in
		     		 // filterStringAnd, then reports both maps.
		     		 if (content.menu.get(position).bool){
		     		 if (content.menu.get(position).selected){
		     			 designMainMenuItem(v,Statics.menuItemsStates.ITEM_NORMAL);
		     			 content.menu.get(position).selected = false;
		     			 filterStringAnd.remove(content.menu.get(position).itemTag);
		     		 }
		     		 else{
		     		 content.menu.get(position).selected = true;
		     		 designMainMenuItem(v,Statics.menuItemsStates.ITEM_CHECKED);	
		     		 filterStringAnd.put(content.menu.get(position).itemTag, "YES");
		     		 }
		     		 if (innerInterface != null){
		     			 innerInterface.onFilterItemClick(filterStringAnd,filterStringOr);
		     		 }
		     	 }
		     	 else{
		     		 // Submenu row: clears the highlight of other visible submenu rows before
		     		 // marking this one as selected.
		     		 mainListResetViewSelection(false);
		     		 designMainMenuItem(v,Statics.menuItemsStates.ITEM_SELECTED);
		     		 if (isInTabletMode()){
		     			 // On tablets, tapping the row whose submenu is already current only
		     			 // restyles it.
		     			 if (currentMenuActiveItem!=position){
		     		 // If a submenu is already open, translateInOut plays and the panel stays
		     		 // open. Otherwise translateOut opens it and the back button is shown.
		     		 if (subMenuShown){
		     			hideBackBtn();
		     			 subFilterHolder.clearAnimation();
		     	       	 subFilterHolder.startAnimation(translateInOut);
		     		 }else{
		     		 showBackBtn();
		     		 subFilterHolder.clearAnimation();
		     	    	   subFilterHolder.startAnimation(translateOut);
		     		 }
		     		 // The old position travels as the message's arg2. drawSubmenuLogic then
		     		 // caches the adapter content that is currently shown under that position.
		     		 int oldOrder = currentMenuActiveItem;
		     		 // Sent after ANIMATION_DURATION, so the adapter swap waits that long after
		     		 // the slide starts instead of happening on the tap.
		     		 Message msg = handler.obtainMessage(Filter.this.DRAW_SUBMENU,position, oldOrder);
		     		handler.sendMessageDelayed(msg, Filter.this.ANIMATION_DURATION);
		     		 }
		     		 } else{
		     			  // On phones, a tap while the submenu is shown slides it back with
		     			  // translateIn; otherwise translateOut slides it over the main panel.
		     			  // Here the adapter is swapped at once, with no delay.
		     			  if (subMenuShown){
		     				 hideBackBtn();
		     			 subFilterHolder.clearAnimation();
		     			 subFilterHolder.startAnimation(translateIn);
		     		 }else{
		     			showBackBtn();
		     		 subFilterHolder.clearAnimation();
		     		 subFilterHolder.startAnimation(translateOut);
		     		 }
		     		 int oldOrder = currentMenuActiveItem;
		     		 Message msg = handler.obtainMessage(DRAW_SUBMENU,position, oldOrder);
		     		 handler.sendMessage(msg);
		     	 }
		     		 // Set only after the message is built, so the message still carries the
		     		 // previous position.
		     		 currentMenuActiveItem = position;
		     	 }
				}
			}
			
		});
		// Works on the entries of the current adapter. Both maps are keyed by the tag of
		// currentMenuActiveItem, so this relies on a submenu row having been opened first.
		subFilterList.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (!blockOnTouch){
				FilterSubMenuContent shownContent = ((SubFilterAdapter)subFilterList.getAdapter()).getContent();
				// Multi-select: toggles only this entry and adds or drops its name under the tag
				// in filterStringOr. Other entries keep their state.
				if (shownContent.isMultiselected){
				if (shownContent.content.get(position).selected){
			    designSubMainMenuItem(v,filterDesigner.subMenuDesign.cellNormal);
			    shownContent.content.get(position).selected = false;
			    String key = content.menu.get(currentMenuActiveItem).itemTag;
			    String val = shownContent.content.get(position).name;
				filterStringOr.remove(key,val);
				}else{
				designSubMainMenuItem(v,filterDesigner.subMenuDesign.cellSelected);
				shownContent.content.get(position).selected = true;
				String key = content.menu.get(currentMenuActiveItem).itemTag;
			    String val = shownContent.content.get(position).name;
				filterStringOr.put(key,val);
				}		
				}else{
				// Single-select: only one entry stays selected, and its highlight uses a fixed
				// color resource rather than the designer. filterStringAnd ends up holding just
				// this name for the tag.
				subListResetViewSelection();
				v.findViewById(R.id.submenu_item_background).setBackgroundColor(context.getResources().getColor(R.color.subfilter_selected_blue));
				for(FilterAdapterEntity s : shownContent.content){
				s.selected = false;	
				}
				shownContent.content.get(position).selected = true;
				String key = content.menu.get(currentMenuActiveItem).itemTag;
			    String val = shownContent.content.get(position).name;
				filterStringAnd.remove(key);
				filterStringAnd.put(key,val);
				}
				// Reported after every accepted submenu tap, whichever branch ran.
				if (innerInterface!=null){
					innerInterface.onFilterItemClick(filterStringAnd,filterStringOr);
				}
				}
			}
			
		});
		addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
	}
    /**
     * Created without a looper argument, so it runs on the thread that built the view. Both
     * delayed actions go through it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
        switch(msg.what){
        case DRAW_SUBMENU :{ 
        	// arg1 is the new main position, arg2 the position shown before.
        	drawSubmenuLogic(msg.arg1,msg.arg2);
        	break;
        }	
        case RESET_BTN_DESIGN:{
        	// Skipped if drawMenu has not supplied a designer yet.
        	if (filterDesigner!=null){
        		renderViewDesign(filterDesigner.resetButtonDesign,false);
        	}
        	break;
        }
        
         }
        }
    };
	/**
	 * Must be called before taps are handled, and may be called again. It does not clear the two
	 * pick maps, so picks from an earlier call stay unless a preselected entry writes the same
	 * tag.
	 */
	public void drawMenu(FilterMenu filtersContent, String lang, FilterDesigner filterDesigner){
		this.lang = lang;
		content = filtersContent;
		this.filterDesigner = filterDesigner;
		// In tablet mode, panel widths come from the designer's cell widths times density. The
		// submenu is shifted left by the main width so it starts hidden behind the main panel. A
		// main width of 200 at density 2 gives 400 px and a margin of -400.
		if (isInTabletMode()){
		filterHolder.getLayoutParams().width = (int) (filterDesigner.menuDesign.cellNormal.width*density);
		subFilterHolder.getLayoutParams().width = (int) (filterDesigner.subMenuDesign.cellNormal.width*density);
		((FrameLayout.LayoutParams)subFilterHolder.getLayoutParams()).setMargins(-(int)(filterDesigner.menuDesign.cellNormal.width*density), 0, 0, 0);
		}
		filterHolder.setBackgroundColor(filterDesigner.menuDesign.backgroundColor);
		subFilterHolder.setBackgroundColor(filterDesigner.subMenuDesign.backgroundColor);
		Drawable mainListDivider = SkUtils.makeDivider(filterDesigner.menuDesign.separatorDesign.color);
		filterList.setDivider(mainListDivider);
		filterList.setDividerHeight(filterDesigner.menuDesign.separatorDesign.color.size());
		filterList.setCacheColorHint(filterDesigner.menuDesign.backgroundColor);
		// The reset row gets its normal look.
		renderViewDesign(filterDesigner.resetButtonDesign, false);
		
		if (!animationPrepared){
			prepareAnimation();
		}
		final FilterAdapter mainMenuAdapter = new FilterAdapter(context, filtersContent.menu,lang, filterDesigner.menuDesign,isInTabletMode());
        filterList.setAdapter(mainMenuAdapter);  
        // Every main position gets a cache entry. Toggle rows and rows with no child menu get an
        // empty one, so later lookups by position find something.
        for (int i =0 ;i < content.menu.size();i++){
        	FilterSubMenuContent list = new FilterSubMenuContent();
        	// Preselected toggle rows are entered as "YES", the same as a tap would.
        	if (content.menu.get(i).bool && content.menu.get(i).selected){
        		filterStringAnd.put(content.menu.get(i).itemTag, "YES");
        	}
        	// A localized child map for lang takes precedence over the plain child list. Each
        	// entry copies the selected flag and the name in lang.
        	if (content.menu.get(i).childMenuHash!=null){
        		list.isMultiselected = content.menu.get(i).childMenuHash.multiSelect;
        		for (FilterEntity s: content.menu.get(i).childMenuHash.childMenuHashMap.get(lang)){
        			FilterAdapterEntity oneEntry = new FilterAdapterEntity();
        			oneEntry.selected = s.selected;
        			oneEntry.name = s.itemName.get(lang);
        			list.content.add(oneEntry);
        			// Preselected entries seed the maps: multi-select entries go into
        			// filterStringOr, single-select ones into filterStringAnd, where a later
        			// preselected entry for the same tag replaces an earlier one.
        			if (oneEntry.selected){
        			    if(list.isMultiselected){
        				filterStringOr.put(content.menu.get(i).itemTag, s.itemName.get(lang));
        			    }else{
        			    filterStringAnd.put(content.menu.get(i).itemTag, s.itemName.get(lang));	
        			    }
        			}
        		}
        	}
        	else if (content.menu.get(i).childMenu!=null){
        		// Only this branch records the main position in order.
        		list.order = i;
        		list.isMultiselected = content.menu.get(i).childMenu.multiSelect;	
        		for (FilterEntity s: content.menu.get(i).childMenu.menu){
        			FilterAdapterEntity oneEntry = new FilterAdapterEntity();
        			oneEntry.selected = s.selected;
        			oneEntry.name = s.itemName.get(lang);
        			list.content.add(oneEntry);
        			if (oneEntry.selected){
        			    if(list.isMultiselected){
        				filterStringOr.put(content.menu.get(i).itemTag, s.itemName.get(lang));
        			    }else{
        			    filterStringAnd.put(content.menu.get(i).itemTag, s.itemName.get(lang));	
        			    }
        			}
        		}
        	}
        submenuContent.put(i, list);
        }
        // The listener gets the seeded maps once, even when nothing is preselected.
        if (innerInterface!=null){
			innerInterface.onFilterItemClick(filterStringAnd,filterStringOr);
		}
	}
	/**
	 * Builds a fresh adapter for the given entries each time. The divider, its height and the
	 * cache hint come from the submenu design, and the transparent selector leaves the row look to
	 * the designer styling.
	 */
	private void drawSubmenu(FilterSubMenuContent list){
		final SubFilterAdapter subMenuAdapter = new SubFilterAdapter(context, list, lang,filterDesigner.subMenuDesign,isInTabletMode());
        subFilterList.setAdapter(subMenuAdapter); 
        Drawable subListDivider = SkUtils.makeDivider(filterDesigner.subMenuDesign.separatorDesign.color);
		subFilterList.setDivider(subListDivider);
		subFilterList.setDividerHeight(filterDesigner.subMenuDesign.separatorDesign.color.size());
		subFilterList.setCacheColorHint(filterDesigner.subMenuDesign.backgroundColor);
		subFilterList.setSelector(context.getResources().getDrawable(R.drawable.transperant_selector));
        
	}
	@Override
	public void onClick(View v) {
		// Reset row.
		if (v.getId()==R.id.filter_main_reset_filter){
			if (filterDesigner!=null){
				// Shows the pressed look now; the queued RESET_BTN_DESIGN restores the normal look
				// 300 ms later.
				renderViewDesign(filterDesigner.resetButtonDesign, true);
			}
			Message msg = handler.obtainMessage(Filter.this.RESET_BTN_DESIGN);
			handler.sendMessageDelayed(msg, 300);
			// Both maps are emptied, and every toggle flag and every cached submenu flag is
			// cleared, so reopening any submenu shows nothing selected.
			filterStringOr.getKeyValPairs().clear();
			filterStringAnd.clear();
			mainListResetViewSelection(true);
			subListResetViewSelection();
			for(FilterSubMenuContent cached : submenuContent.values()){
				for(FilterAdapterEntity s : cached.content){
				s.selected = false;	
				}	
			}
			// Slides a tablet submenu back. On phones childMenuShown stays false, so the panel is
			// left where it is.
			closeSubMenu();
			// The listener then sees the empty maps.
			if (innerInterface!=null){
				innerInterface.onFilterItemClick(filterStringAnd,filterStringOr);
			}
		}else if (v.getId()==R.id.filter_back_btn){
        // Only phones have this button. Submenu-row highlights are cleared before the panel slides
        // back, and translateIn's start hides the button.
        if (subMenuShown){
		 subFilterHolder.clearAnimation();
		 mainListResetViewSelection(false);
    	 subFilterHolder.startAnimation(translateIn);      
        }	
		}else if (v.getId()==R.id.filter_home_btn){
			// Home navigation is left entirely to the listener.
			if(innerInterface!=null){
				innerInterface.onHomeBtnClick();
			}
		}
	}
    /**
     * May be set before or after drawMenu. A listener set afterwards misses the initial report of
     * preselected picks.
     */
    public void setInnerInterface(FilterInterface innerInterface){
    	this.innerInterface = innerInterface;
    }
    
	/**
	 * View animations move only the drawing, so each end listener sets the panel's layout params
	 * to where the slide finished and updates the shown flags. Each start listener sets
	 * blockOnTouch.
	 */
	private void prepareAnimation(){
		 // Tablet slides come from animation resources; phone slides are built in code from the
		 // screen width.
		 if (isInTabletMode()){
			 translateOut = AnimationUtils.loadAnimation(context, R.anim.skolkovo_filter_translate_out);
			 translateOut.setAnimationListener(new AnimationListener(){
		     		@Override
					public void onAnimationStart(Animation arg0) {
						 blockOnTouch = true;
						}

					@Override
					public void onAnimationEnd(Animation arg0) {
						 // Open position: right beside the main panel. A main width of 200 at
						 // density 2 gives a 400 px left margin.
						 FrameLayout.LayoutParams par = new FrameLayout.LayoutParams((int)(filterDesigner.subMenuDesign.cellNormal.width*density), FrameLayout.LayoutParams.MATCH_PARENT);
				         par.setMargins((int) (filterDesigner.menuDesign.cellNormal.width*density), 0, 0, 0);
				         subFilterHolder.setLayoutParams(par);
				         subMenuShown = true;
				         blockOnTouch = false;
				         childMenuShown = true;
				         
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {}
		     	
		     });
			 translateIn = AnimationUtils.loadAnimation(context, R.anim.skolkovo_filter_translate_in);
			 translateIn.setAnimationListener(new AnimationListener(){
		     		@Override
					public void onAnimationStart(Animation arg0) {
						 blockOnTouch = true;
						}

					@Override
					public void onAnimationEnd(Animation arg0) {
			            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams((int)(filterDesigner.subMenuDesign.cellNormal.width*density), FrameLayout.LayoutParams.MATCH_PARENT);
			        	// Hidden position: shifted left by the main panel's width, behind it.
			        	par.setMargins((-(int) (filterDesigner.menuDesign.cellNormal.width*density)), 0, 0, 0);
			        	subFilterHolder.setLayoutParams(par);
			        	 subMenuShown = false;
			        	 blockOnTouch = false;
			        	 childMenuShown = false;
			        	 // No row is current once the panel has closed, so the next tap on any
			        	 // submenu row opens a submenu again.
			        	 currentMenuActiveItem = -1;
			        
			        
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {}
		     	
		     });
			 translateInOut = AnimationUtils.loadAnimation(context, R.anim.skolkovo_filter_translate_in_out);
			 translateInOut.setAnimationListener(new AnimationListener(){
		     		@Override
					public void onAnimationStart(Animation arg0) {
						 blockOnTouch = true;
						}

					@Override
					public void onAnimationEnd(Animation arg0) {
			        	 // The panel stays open across a swap, so only the touch block is lifted.
			        	 blockOnTouch = false;
			        }
					@Override
					public void onAnimationRepeat(Animation arg0) {}
		     	
		     });
			 
		 }else{
		// Phone slide left by 85 percent of the width over 400 ms. With 1080 px that is -918 px,
		// taking the panel from beside the main panel to the left edge.
		translateOut = new TranslateAnimation(0, -(int) (screenWidth*0.85), 0, 0);
        translateOut.setInterpolator(new SmoothInterpolator());
        translateOut.setDuration(ANIMATION_DURATION+80);
        translateOut.setFillEnabled(true);
        translateOut.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationStart(Animation arg0) {
				blockOnTouch = true;
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// New params with zero margin keep the panel at the left edge where the slide
				// ended, covering the main panel.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (screenWidth*0.85), LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.LEFT;
				params.setMargins(0,0,0,0);
				subFilterHolder.setLayoutParams(params);
				blockOnTouch = false;
				subMenuShown = true;
				showBackBtn();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {}
        	
        });
        // Slide right by the same 85 percent, taking the panel off the main panel again.
        translateIn = new TranslateAnimation(0, (int) (screenWidth*0.85), 0, 0);
        translateIn.setInterpolator(new SmoothInterpolator());
        translateIn.setDuration(ANIMATION_DURATION+80);
        translateIn.setFillEnabled(true);
        translateIn.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationStart(Animation arg0) {
				blockOnTouch = true;
				// The back button goes as soon as the slide back starts.
				hideBackBtn();
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) subFilterHolder.getLayoutParams();
		        // Restores the off-panel margin set in initialize, 85 percent of the width.
		        params.setMargins((int) (screenWidth*0.85) , 0, 0, 0);
		        subFilterHolder.setLayoutParams(params);
				blockOnTouch = false;
				subMenuShown = false;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {}
        	
        });
		 }
	}
	/**
	 * all=true also unchecks toggle rows in the data, those scrolled out of view too. all=false
	 * only clears the highlight of submenu rows. A visible child i shows the entry at the first
	 * visible position plus i.
	 */
	public void mainListResetViewSelection(boolean all){
		for (int i = 0; i < filterList.getChildCount(); i++){
			if (all)
			 {
			 designMainMenuItem(filterList.getChildAt(i),Statics.menuItemsStates.ITEM_NORMAL);
			 }
			 else{
			 if (!content.menu.get(filterList.getFirstVisiblePosition() + i).bool)
		           designMainMenuItem(filterList.getChildAt(i),Statics.menuItemsStates.ITEM_NORMAL);
			 }
		}
		// The all test sits in the loop condition, so with all false the body never runs.
		for (int i = 0; all && i < content.menu.size(); i++){
			 if (content.menu.get(i).bool && content.menu.get(i).selected){
				 content.menu.get(i).selected = false;
			 }
		}
	}
	/**
	 * Restyles visible rows only and leaves the entry flags alone; callers clear the flags
	 * themselves. It needs filterDesigner, so drawMenu must have run.
	 */
	public void subListResetViewSelection() {
		for (int i = 0; i < subFilterList.getChildCount(); i++){
			designSubMainMenuItem(subFilterList.getChildAt(i),filterDesigner.subMenuDesign.cellNormal);
		}
	}
	/**
	 * The adapter's entries are stored under the old position first, so flags changed there
	 * survive switching. The new position's entries then come from the cache or are rebuilt from
	 * the menu data.
	 */
	private void drawSubmenuLogic(int newOrder, int oldOrder){
	    if (subFilterList.getAdapter()!=null){
	    FilterSubMenuContent oldContent = ((SubFilterAdapter)subFilterList.getAdapter()).getContent();
	    submenuContent.put(oldOrder, oldContent);
	     }
        FilterSubMenuContent list = new FilterSubMenuContent();
          // After drawMenu every row position is cached, so the rebuild branches run only for
          // positions missing from the cache.
          if (submenuContent.get(newOrder) != null){
			list = submenuContent.get(newOrder); 
		   }
		  else if (content.menu.get(newOrder).childMenuHash!=null){
        		list.isMultiselected = content.menu.get(newOrder).childMenuHash.multiSelect;
        		for (FilterEntity s: content.menu.get(newOrder).childMenuHash.childMenuHashMap.get(lang)){
        			FilterAdapterEntity oneEntry = new FilterAdapterEntity();
        			oneEntry.selected = s.selected;
        			oneEntry.name = s.itemName.get(lang);
        			list.content.add(oneEntry);
        			}
        		}
		  else{
        		list.order = newOrder;
        		list.isMultiselected = content.menu.get(newOrder).childMenu.multiSelect;	
        		for (FilterEntity s: content.menu.get(newOrder).childMenu.menu){
        			FilterAdapterEntity oneEntry = new FilterAdapterEntity();
        			oneEntry.selected = s.selected;
        			oneEntry.name = s.itemName.get(lang);
        			list.content.add(oneEntry);
        			}
        		}
	drawSubmenu(list);
	}
	/**
	 * Views with no layout params are skipped. Selected and normal paint the holder in the cell
	 * color; checked shows the background layout and makes the holder transparent. The title
	 * margins are used as given, not scaled by density.
	 */
	private void designMainMenuItem(View v, Statics.menuItemsStates state){
		if (v.getLayoutParams()!=null){
			LinearLayout holder = (LinearLayout)v.findViewById(R.id.skolkovo_filter_mainmenu_item_holder);
			LinearLayout backgr = (LinearLayout)v.findViewById(R.id.skolkovo_filter_mainmenu_item_background);
			TextView text  = (TextView)v.findViewById(R.id.skolkovo_filter_mainmenu_item_text);
			CellDesign cellDesign = null;
			if (state == Statics.menuItemsStates.ITEM_SELECTED){
				cellDesign = filterDesigner.menuDesign.cellSelected;
				holder.setBackgroundColor(cellDesign.color);	
			}else if (state == Statics.menuItemsStates.ITEM_NORMAL){
				cellDesign = filterDesigner.menuDesign.cellNormal;
				holder.setBackgroundColor(cellDesign.color);	
			}else if (state == Statics.menuItemsStates.ITEM_CHECKED){
				cellDesign = filterDesigner.menuDesign.cellChecked;
				backgr.setVisibility(View.VISIBLE);
				holder.setBackgroundColor(Color.TRANSPARENT);
			}
			text.setTextSize(cellDesign.titleDesign.fontSize);
			if (cellDesign.titleDesign.numberOfLines != 0){
				text.setLines(cellDesign.titleDesign.numberOfLines);
			}
			text.setTextColor(cellDesign.titleDesign.textColor);
			// Weights other than bold, italic or empty leave the typeface as it was. Alignments
			// other than left, center or right likewise leave the gravity unchanged.
			if (cellDesign.titleDesign.fontWeight.compareTo("bold") == 0){
			text.setTypeface(null,Typeface.BOLD);	
			}else if (cellDesign.titleDesign.fontWeight.compareTo("italic") == 0){
				text.setTypeface(null,Typeface.ITALIC);	
			}else if (cellDesign.titleDesign.fontWeight.compareTo("") == 0 || cellDesign.titleDesign.fontWeight.length() == 0){
				text.setTypeface(null,Typeface.NORMAL);	
			}
			((LinearLayout.LayoutParams)text.getLayoutParams()).setMargins(cellDesign.titleDesign.marginLeft, cellDesign.titleDesign.marginTop, cellDesign.titleDesign.marginRight, cellDesign.titleDesign.marginBottom );
			if (cellDesign.titleDesign.textAlignment.compareTo("left") == 0){
				text.setGravity(Gravity.LEFT);
			}else if (cellDesign.titleDesign.textAlignment.compareTo("center") == 0){
				text.setGravity(Gravity.CENTER_HORIZONTAL);
			}else if (cellDesign.titleDesign.textAlignment.compareTo("right") == 0 ){
				text.setGravity(Gravity.RIGHT);
			}
		}
	}
/**
 * The row height changes only in tablet mode. Title margins are multiplied by density, so a
 * marginLeft of 8 at density 2 becomes 16 px. The cast expects v to be a row of a list.
 */
private void designSubMainMenuItem(View v, CellDesign cellDesign){
	LinearLayout backLayout = (LinearLayout)v.findViewById(R.id.submenu_item_background);
	TextView text  = (TextView)v.findViewById(R.id.submenu_item_text);
	AbsListView.LayoutParams params = (AbsListView.LayoutParams)v.getLayoutParams();
    if (isInTabletMode())
	params.height = (int) (cellDesign.height*density);
	backLayout.setBackgroundColor(cellDesign.color);
	text.setTextSize(cellDesign.titleDesign.fontSize);
	if (cellDesign.titleDesign.numberOfLines != 0){
		text.setLines(cellDesign.titleDesign.numberOfLines);
	}
	text.setTextColor(cellDesign.titleDesign.textColor);
	if (cellDesign.titleDesign.fontWeight.compareTo("bold") == 0){
	text.setTypeface(null,Typeface.BOLD);	
	}else if (cellDesign.titleDesign.fontWeight.compareTo("italic") == 0){
		text.setTypeface(null,Typeface.ITALIC);	
	}else if (cellDesign.titleDesign.fontWeight.compareTo("") == 0 || cellDesign.titleDesign.fontWeight.length() == 0){
		text.setTypeface(null,Typeface.NORMAL);	
	}
	((LinearLayout.LayoutParams)text.getLayoutParams()).setMargins((int)(cellDesign.titleDesign.marginLeft*density), (int)(cellDesign.titleDesign.marginTop*density), (int)(cellDesign.titleDesign.marginRight*density), (int)(cellDesign.titleDesign.marginBottom*density) );
	if (cellDesign.titleDesign.textAlignment.compareTo("left") == 0){
		text.setGravity(Gravity.LEFT);
	}else if (cellDesign.titleDesign.textAlignment.compareTo("center") == 0){
		text.setGravity(Gravity.CENTER_HORIZONTAL);
	}else if (cellDesign.titleDesign.textAlignment.compareTo("right") == 0 ){
		text.setGravity(Gravity.RIGHT);
	}
}
/**
 * Styles the reset row from cellSelected when selected, which onClick shows on press, and
 * otherwise from cellNormal. The design read is always filterDesigner.resetButtonDesign; the
 * argument is only checked for null. The row's own margins reuse the title margins, scaled by
 * density.
 */
private void renderViewDesign(MenuDesign menuDesign, boolean selected){
	if (menuDesign!=null){
		StateListDrawable resetBackground = new StateListDrawable();
        GradientDrawable normalState = new GradientDrawable(Orientation.BOTTOM_TOP,
                new int[] { 
        		filterDesigner.resetButtonDesign.cellNormal.color,
        		filterDesigner.resetButtonDesign.cellNormal.color });
        resetBackground.addState(new int[] {}, normalState);
        GradientDrawable pressedState = new GradientDrawable(Orientation.BOTTOM_TOP,
                new int[] {
        		filterDesigner.resetButtonDesign.cellSelected.color,
        		filterDesigner.resetButtonDesign.cellSelected.color});
        resetBackground.addState(new int[] {android.R.attr.state_pressed}, pressedState);
       resetFilter.setBackgroundDrawable(resetBackground);
		// Looked up by id under this view; it is the same id as resetFilterText.
		TextView text = (TextView)findViewById(R.id.filter_reset_btn_text);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)resetFilter.getLayoutParams();
		if (selected){
		if (isInTabletMode())
		params.height = (int) (filterDesigner.resetButtonDesign.cellSelected.height*density);
		resetFilter.setBackgroundColor(filterDesigner.resetButtonDesign.cellSelected.color);
		resetFilterImage.setImageBitmap(filterDesigner.resetButtonDesign.cellSelected.imageDesign.thumbBitmap);
		resetFilterText.setText(filterDesigner.resetButtonDesign.cellSelected.titleDesign.text);
		text.setTextSize(filterDesigner.resetButtonDesign.cellSelected.titleDesign.fontSize);
		if (filterDesigner.resetButtonDesign.cellSelected.titleDesign.numberOfLines != 0){
			text.setLines(filterDesigner.resetButtonDesign.cellSelected.titleDesign.numberOfLines);
		}
		text.setTextColor(filterDesigner.resetButtonDesign.cellSelected.titleDesign.textColor);
		if (filterDesigner.resetButtonDesign.cellSelected.titleDesign.fontWeight.compareTo("bold") == 0){
		text.setTypeface(null,Typeface.BOLD);	
		}
		else if (filterDesigner.resetButtonDesign.cellSelected.titleDesign.fontWeight.compareTo("italic") == 0){
			text.setTypeface(null,Typeface.ITALIC);	
		}
		else if (filterDesigner.resetButtonDesign.cellSelected.titleDesign.fontWeight.compareTo("") == 0 || filterDesigner.resetButtonDesign.cellSelected.titleDesign.fontWeight.length() == 0){
			text.setTypeface(null,Typeface.NORMAL);	
		}
		((LinearLayout.LayoutParams)text.getLayoutParams()).setMargins((int)(filterDesigner.resetButtonDesign.cellSelected.titleDesign.marginLeft*density), (int)(filterDesigner.resetButtonDesign.cellSelected.titleDesign.marginTop*density), (int)(filterDesigner.resetButtonDesign.cellSelected.titleDesign.marginRight*density), (int)(filterDesigner.resetButtonDesign.cellSelected.titleDesign.marginBottom*density) );
		if (filterDesigner.resetButtonDesign.cellSelected.titleDesign.textAlignment.compareTo("left") == 0){
			text.setGravity(Gravity.LEFT);
		}
		else if (filterDesigner.resetButtonDesign.cellSelected.titleDesign.textAlignment.compareTo("center") == 0){
			text.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else if (filterDesigner.resetButtonDesign.cellSelected.titleDesign.textAlignment.compareTo("right") == 0 ){
			text.setGravity(Gravity.RIGHT);
		}
		((LinearLayout.LayoutParams)resetFilter.getLayoutParams()).setMargins((int)(filterDesigner.resetButtonDesign.cellSelected.titleDesign.marginLeft*density), (int)(filterDesigner.resetButtonDesign.cellSelected.titleDesign.marginTop*density), (int)(filterDesigner.resetButtonDesign.cellSelected.titleDesign.marginRight*density), (int)(filterDesigner.resetButtonDesign.cellSelected.titleDesign.marginBottom*density) );
	}else{
		if (isInTabletMode())
		params.height = (int) (filterDesigner.resetButtonDesign.cellNormal.height*density);
		resetFilter.setBackgroundColor(filterDesigner.resetButtonDesign.cellNormal.color);
		resetFilterImage.setImageBitmap(filterDesigner.resetButtonDesign.cellNormal.imageDesign.thumbBitmap);
		resetFilterText.setText(filterDesigner.resetButtonDesign.cellNormal.titleDesign.text);
		text.setTextSize(filterDesigner.resetButtonDesign.cellNormal.titleDesign.fontSize);
		if (filterDesigner.resetButtonDesign.cellNormal.titleDesign.numberOfLines != 0){
			text.setLines(filterDesigner.resetButtonDesign.cellNormal.titleDesign.numberOfLines);
		}
		text.setTextColor(filterDesigner.resetButtonDesign.cellNormal.titleDesign.textColor);
		if (filterDesigner.resetButtonDesign.cellNormal.titleDesign.fontWeight.compareTo("bold") == 0){
		text.setTypeface(null,Typeface.BOLD);	
		}else if (filterDesigner.resetButtonDesign.cellNormal.titleDesign.fontWeight.compareTo("italic") == 0){
			text.setTypeface(null,Typeface.ITALIC);	
		}else if (filterDesigner.resetButtonDesign.cellNormal.titleDesign.fontWeight.compareTo("") == 0 || filterDesigner.resetButtonDesign.cellNormal.titleDesign.fontWeight.length() == 0){
			text.setTypeface(null,Typeface.NORMAL);	
		}
		((LinearLayout.LayoutParams)text.getLayoutParams()).setMargins((int)(filterDesigner.resetButtonDesign.cellNormal.titleDesign.marginLeft*density), (int)(filterDesigner.resetButtonDesign.cellNormal.titleDesign.marginTop*density), (int)(filterDesigner.resetButtonDesign.cellNormal.titleDesign.marginRight*density), (int)(filterDesigner.resetButtonDesign.cellNormal.titleDesign.marginBottom*density) );
		if (filterDesigner.resetButtonDesign.cellNormal.titleDesign.textAlignment.compareTo("left") == 0){
			text.setGravity(Gravity.LEFT);
		}else if (filterDesigner.resetButtonDesign.cellNormal.titleDesign.textAlignment.compareTo("center") == 0){
			text.setGravity(Gravity.CENTER_HORIZONTAL);
		}else if (filterDesigner.resetButtonDesign.cellNormal.titleDesign.textAlignment.compareTo("right") == 0 ){
			text.setGravity(Gravity.RIGHT);
		}
		((LinearLayout.LayoutParams)resetFilter.getLayoutParams()).setMargins((int)(filterDesigner.resetButtonDesign.cellNormal.titleDesign.marginLeft*density), (int)(filterDesigner.resetButtonDesign.cellNormal.titleDesign.marginTop*density), (int)(filterDesigner.resetButtonDesign.cellNormal.titleDesign.marginRight*density), (int)(filterDesigner.resetButtonDesign.cellNormal.titleDesign.marginBottom*density) );
	}
	
	}
}
  /**
   * Styles the second visible row, child index 1, as selected. It changes no flags and opens no
   * submenu, and needs at least two visible rows.
   */
  public void selectMainMenuItem(){
	  View v = filterList.getChildAt(1);
	  designMainMenuItem(v,Statics.menuItemsStates.ITEM_SELECTED);
  }
    /**
     * Both maps passed are this view's own fields, so a listener that keeps them sees later
     * changes. The first holds one value per tag; the second holds the multi-select picks.
     */
    public interface FilterInterface{
    	public void onFilterItemClick(HashMap<String, String> filterSingleUserChoise,DublicatedKeysHashMap filerMultipleUserChoise);
    	/**
    	 * Called only from the phone home button.
    	 */
    	public void onHomeBtnClick();
    }
}
