/*
 * Builds and shows a panel for picking a share platform from paged grids, docked at the bottom on
 * phones and centered on tablets. The constructor sizes cells from the screen and starts a
 * ShareListLoader thread, which orders the items, calls setupWindow to build the window params and
 * content view, then messages ShareHandler. show() applies that layout, or, when called before it
 * is ready, sets showPending so the handler's message shows it later. On later orientation changes
 * OrientationWatcher calls refreshOnRotation to rebuild the layout.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.ShareItem;
import com.ixrilix.android.ads.util.ShareItemStore;
import com.ixrilix.android.share.listener.IxrilixSnsShareListener;
import com.ixrilix.android.share.util.BitmapCompressor;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

	Activity activity = null;

	Dialog dialog = null;

	IxrilixSnsShareListener shareListener = null;

	DisplayMetrics metrics = null;

	int statusBarHeight = 0;

	LinearLayout headerView = null;

	List items = null;
	
	Window window = null;

	List savedIds = null;
	
	ShareHandler handler = null;
	
	LinearLayout contentView = null;
	
	ImageView pointViews[] = null;
	
	LinearLayout pointContainer = null;
	
	/**
	 * Reused across rebuilds: taken once from the window's attributes and then changed in place.
	 */
	WindowManager.LayoutParams windowParams = null;
	
	private OrientationEventListener orientationWatcher;
	
	int orientation = -1;
	
	boolean ready = false;
	
	/**
	 * Records a show() made before ready, so ShareHandler can show the dialog once loading ends.
	 */
	boolean showPending = false;
	
	int headerHeight = 0;
	
	int footerHeight = 0;
	
	int listHeight ;
	
	int dialogWidth = 0;
	
	int columnWidth = 0;
	
	int itemSize = 0;
	
	/**
	 * Vertical spacing between grid rows; initDialog replaces this default with half of cellWidth.
	 */
	int itemSpacing = 10;
	
	int defaultPadding = 20;
	
	int extraHeight = 0;
	
	/**
	 * cellWidth is a third of columnWidth; gapTop and gapBottom pad the grid area above and below.
	 */
	int cellWidth,gapTop,gapBottom;
	
	/**
	 * Grid rows and columns per page on phones: primary is portrait and secondary landscape, so a
	 * portrait page holds 4 × 2 = 8 items and a landscape page 6 × 1 = 6.
	 */
	int rowsPrimary = 2;
	
	int rowsSecondary = 1;
	
	int columnsPrimary = 4;
	
	int columnsSecondary = 6;
	
	/**
	 * Tablets use 3 × 3 = 9 items per page in both orientations.
	 */
	int tabletRowsPrimary = 3;
	
	int tabletRowsSecondary = 3;
	
	int tabletColumnsPrimary = 3;
	
	int tabletColumnsSecondary = 3;
	
	int requestCode = 736000;
	
	boolean tabletLayout = false;
	
	public ShareDialog(Activity activity, List list) {

		this.activity = activity;
		initDialog();
		// The handler must exist before the loader thread starts, because the loader ends by
		// sending it a message.
		handler = new ShareHandler(this);

		new Thread(new ShareListLoader(this,list)).start();
	}

	private void initDialog() {
	
		updateMetrics();
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setCanceledOnTouchOutside(true);
		
		window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.dimAmount = 0.3f;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(layoutParams);
		
		
		// Tablets size cells from a fixed 320 dp box; if dpToPx gives 640 px, columnWidth is 160,
		// itemSize 160 / 3 × 2 = 106, cellWidth 53 and itemSpacing 26.
		if(tabletLayout){
			
			dialogWidth = IoUtil.dpToPx(activity, 320);
			columnWidth = dialogWidth / 4;
			itemSize = columnWidth / 3 * 2;
			cellWidth = columnWidth / 3;
			itemSpacing = cellWidth / 2;
			gapBottom = cellWidth;
			gapTop = 0;
			window.setGravity(Gravity.CENTER);

			dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
			
		}else{
			
			// Phones size cells from the shorter screen side, which does not change on rotation;
			// with 1080 px, columnWidth is 270, itemSize 180, cellWidth 90, itemSpacing 45 and
			// gapBottom 90.
			int shorterSide = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
			columnWidth = shorterSide / 4;
			itemSize = columnWidth / 3 * 2;
			cellWidth = columnWidth / 3;
			itemSpacing = cellWidth / 2;
			gapBottom = cellWidth;
			gapTop = 0;
			window.setGravity(Gravity.BOTTOM);
			
			dialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
			
		}
		enableOrientationWatch();
		
	}

	/**
	 * Orders the list by the stored ids, appends items whose id was not stored, and only then
	 * passes the new id order to ShareItemStore.saveItems. For stored ids [3, 1] and items with
	 * ids 1, 2, 3, items becomes [3, 1, 2].
	 */
	void updateItems(List savedIds, List list) {

		items = new ArrayList();
		List left = new ArrayList();
		if (list == null)
			return;
		for (int i = 0; i < savedIds.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if ((Integer) savedIds.get(i) == ((ShareItem) list.get(j)).getPlatformId()) {
					items.add((ShareItem) list.get(j));
					break;
				}
			}
		}
		
		for(int i = 0;i<list.size();i++){
			if(!items.contains(list.get(i))) left.add((ShareItem) list.get(i));
		}
		if(left.size()>0){
			items.addAll(left);
			ShareItemStore.saveItems(activity, extractIds(items));
		}
	}

	/**
	 * Rereads the display size and tablet flag into the shared metrics object that the size
	 * calculations read.
	 */
	private void updateMetrics() {

		if (metrics == null)
			metrics = new DisplayMetrics();
		if (activity != null) {
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			tabletLayout =isTablet(activity);
		}
	}

	/**
	 * Records the three panel heights, plus the status bar height taken as the top of the
	 * activity's visible display frame.
	 */
	private void computeLayout(int header,int listH,int footer) {

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		headerHeight = header;
		listHeight = listH;
		footerHeight = footer;
		
	}

	/**
	 * Refreshes metrics first; setupWindow passes the metrics field itself, so the comparison sees
	 * the current size, and a square screen counts as not portrait.
	 */
	private boolean isPortrait(DisplayMetrics metrics) {

		updateMetrics();
		return metrics.widthPixels < metrics.heightPixels ? true : false;
	}

	private LinearLayout createContentView(boolean primary) {
	
		if(tabletLayout){			
			computeLayout(dialogWidth / 10 * 2,computeHeight(items,primary),dialogWidth / 10 * 2);
			contentView = createLayout(headerHeight,footerHeight,getPageColumns(primary), primary);
		}else{
			int longerSide = metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
			computeLayout(longerSide / 10,computeHeight(items,primary),longerSide / 10);
			contentView = createLayout(headerHeight,footerHeight,getPageColumns(primary), primary);
		}
		
		return contentView;
	}

	private void enableOrientationWatch() {
		
		if(orientationWatcher==null){
			orientationWatcher = new OrientationWatcher(this, activity);
		}
		orientationWatcher.enable();
	}

	/**
	 * on rotation
	 * 
	 */
	final void refreshOnRotation() {

		// The rebuild below still runs while hidden, so a later show() applies a layout built for
		// this orientation.
		if (dialog != null && !dialog.isShowing() && orientationWatcher != null){
			orientationWatcher.disable();
		}
		// A null savedIds means the loader has not finished, so there is nothing to lay out yet.
		if (savedIds == null)
			return;

	
		setupWindow(statusBarHeight);
		refresh();
	}

	/**
	 * Rebuilds window params and content, then marks them ready for show().
	 */
	void setupWindow(int statusBarHeight) {
		
		boolean isPrimary = isPortrait(metrics);

		windowParams = createWindowParams(statusBarHeight,isPrimary);
		contentView = createContentView(isPrimary);
		ready = true;

	}

	/**
	 * show the dialog
	 */
	public void show() {

		if (dialog.isShowing()){
			return ;
		}else{
			if (!ready){
				showPending = true;
				return ;
			}

			if(contentView==null || windowParams==null) return ;
			window.setAttributes(windowParams);
			dialog.setContentView(contentView);
			// A rotation while hidden stopped the watcher; it runs again while the dialog shows.
			enableOrientationWatch();
			dialog.show();
			// The layout stays ready, so the panel can be shown again after it was closed.
			showPending = false;
		}
		
	}

	/**
	 * refresh
	 */
	public void refresh() {

		// Applies the latest params and content to the window without changing whether the dialog
		// shows; before the first setupWindow it does nothing.
		if(contentView==null || windowParams==null) return ;
		window.setAttributes(windowParams);
		dialog.setContentView(contentView);

	}

	/**
	 * Stacks, top to bottom, the optional headerView, a title row of switchAreaHeight, the pager,
	 * a 1 px grey divider and a cancel row of cancelBtHeight; each call creates new views.
	 */
	private LinearLayout createLayout(int switchAreaHeight, int cancelBtHeight, int columns, boolean primary) {

		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		layout.getBackground().setAlpha(200);


		LinearLayout switchLayout = new LinearLayout(activity);
		LinearLayout cancelLayout = new LinearLayout(activity);
		LinearLayout lineLayout = new LinearLayout(activity);
		
		switchLayout.setGravity(Gravity.CENTER);
		switchLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, switchAreaHeight));
		
		cancelLayout.setGravity(Gravity.CENTER);
		cancelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, cancelBtHeight));
		
		lineLayout.setGravity(Gravity.CENTER);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		
		//first line
		TextView tv = new TextView(activity);
		tv.setText("分享到");
		tv.setTextSize(20);
		tv.setTextColor(Color.BLACK);
		switchLayout.addView(tv);
		
		//line
		ImageView iv = new ImageView(activity);
		iv.setBackgroundColor(Color.GRAY);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		lineLayout.addView(iv);
		
		//cancel text
		TextView cancelText = new TextView(activity);
		cancelText.setText("取消");
		cancelText.setTextSize(20);
		cancelText.setIncludeFontPadding(false);
		cancelText.setTextColor(Color.BLACK);
		cancelLayout.addView(cancelText);
				
		cancelLayout.setOnClickListener(new ShareCancelClickListener(this));
		
		if (headerView != null)
			layout.addView(headerView);
		layout.addView(switchLayout);
		layout.addView(createPagerLayout(items, columns, primary));
		layout.addView(lineLayout);
		layout.addView(cancelLayout);

		// This color replaces the black one set above, so the panel ends light grey at alpha 225
		// of 255.
		layout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		layout.getBackground().setAlpha(225);
		
		return layout;
	}



	/**
	 * Redraws the dots with the selected page dark and the rest light; it runs with 0 when a pager
	 * is built and again on every page change.
	 */
	void updatePointIndicator(int index){

		if(pointViews == null || pointContainer == null){
			return ;
		}
		

		// Dots are half a cell wide, 45 px when cellWidth is 90, and the spacer between two dots
		// is the same size.
		int dotSize = cellWidth / 2;
		

		Bitmap light = BitmapCompressor.compress(activity,IoUtil.loadBitmap(activity, "point_light.png"),dotSize, dotSize);
		

		Bitmap dark = BitmapCompressor.compress(activity,IoUtil.loadBitmap(activity, "point_dark.png"),dotSize, dotSize);
		
		pointContainer.removeAllViews();
		
		// The container is emptied first, so with one page or none the panel shows no dots at all.
		if(pointViews.length<=1) return ;
		
		for(int i=0;i<pointViews.length;i++){
			if(i==index){
				pointViews[i].setImageBitmap(dark);
			}else{

				pointViews[i].setImageBitmap(light);
			}
		}
		
		//add the dots with a spacer between each two
		for(int i=0;i<pointViews.length;i++){
			if(i!=0){
				LinearLayout spacer = new LinearLayout(activity);
				spacer.setLayoutParams(new LinearLayout.LayoutParams(dotSize, dotSize));
				pointContainer.addView(spacer);
			}
			pointContainer.addView(pointViews[i]);
		}
		
	}
	
	/**
	 * Overlays the dot row on the bottom of the paged grid inside a frame of listHeight; the dot
	 * row is cellWidth tall, equal to gapBottom, which computeHeight adds below the rows.
	 */
	private FrameLayout createPagerLayout(List items, int columns, boolean primary) {

		LinearLayout.LayoutParams pagerLayoutParams = null;
		
		if(tabletLayout){
			pagerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listHeight);
		}else{
			pagerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listHeight);
		}
		LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams pointContainerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, cellWidth);
		FrameLayout content = new FrameLayout(activity);
		LinearLayout indicatorOverlay = new LinearLayout(activity);
		//整个添加框
		content.setLayoutParams(pagerLayoutParams);		

		indicatorOverlay.setLayoutParams(overlayParams);
		indicatorOverlay.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		//添加定位点
		if(pointContainer!=null){
			pointContainer = null;
		}
		// Each layout needs a new container, because the previous one is still a child of the old
		// overlay and a view can have only one parent.
		pointContainer = new LinearLayout(activity);
		pointContainer.setLayoutParams(pointContainerParams);
		pointContainer.setGravity(Gravity.CENTER);
		pointContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		int rows = 0;
		//每页的行数
		if(tabletLayout){
			rows = primary ? tabletRowsPrimary : tabletRowsSecondary;
		}else{
			rows = primary ? rowsPrimary : rowsSecondary;
		}
		
		// Pages round up: 10 items at 4 columns × 2 rows give ceil(10 / 8) = 2 pages, and an empty
		// list gives 0 pages with no grid built.
		int pages = (int)Math.ceil((float)items.size()/(columns*rows));

		
		//清空与设定原始位置点
		System.out.println(pages+"");
		pointViews = new ImageView[pages];
		for(int i=0;i<pages;i++){
			pointViews[i] = new ImageView(activity);
		}
		updatePointIndicator(0);
		indicatorOverlay.addView(pointContainer);
		//添加
		content.addView(createPagerBlock(items,rows,pages,columns));
		content.addView(indicatorOverlay);


		return content;
	}

	/**
	 * Page i covers items [i·columns·rowsPerPage, (i+1)·columns·rowsPerPage), capped at the list
	 * size.
	 */
	private List buildPages(List shareList, int rowsPerPage, int pages, int columns) {

		List<View> pageViews = new ArrayList<View>();
		List pageItems = new ArrayList();
		for (int i = 0; i < pages; i++) {

			int begin = i * columns * rowsPerPage;

			int end = (i + 1) * columns * rowsPerPage;

			// With 10 items and 8 per page, the second page's end of 16 is cut to 10, leaving it
			// two items.
			if (end > shareList.size())
				end = shareList.size();

			for (int j = begin; j < end; j++) {
				pageItems.add((ShareItem) shareList.get(j));
			}
			pageViews.add(createGrid(columns, pageItems));

			// Reusing the list is possible because each SharePageAdapter builds its cells from it
			// in the constructor and keeps no reference to it.
			pageItems.clear();
		}

		return pageViews;
	}

	private int getPageColumns(boolean primary) {

		if(tabletLayout){
			return primary ? tabletColumnsPrimary : tabletColumnsSecondary;
		}else{
			return primary ? columnsPrimary : columnsSecondary;
		}
	}

	private List extractIds(List shareList) {

		List platformIds = new ArrayList();
		for (int i = 0; i < shareList.size(); i++) {
			platformIds.add(((ShareItem) shareList.get(i)).getPlatformId());
		}
		return platformIds;
	}

	private GridView createGrid(int columns, List items) {

		GridView gridView = new GridView(activity);
		gridView.setGravity(Gravity.CENTER);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		gridView.setVerticalSpacing(itemSpacing);
		gridView.setColumnWidth(columnWidth);
		gridView.setNumColumns(columns);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setAdapter(new SharePageAdapter(this,activity, items));

		return gridView;
	}

	/**
	 * Each row takes an icon height plus one cellWidth, so a phone portrait page with itemSize 180
	 * and cellWidth 90 needs 2 × (180 + 90) + 0 + 90 + 0 = 630 px.
	 */
	private int computeHeight(List items, boolean primary) {

		int rows = 0;
		if(tabletLayout){
			rows = primary ? tabletRowsPrimary : tabletRowsSecondary;
		}else{
			rows = primary ? rowsPrimary : rowsSecondary;
		}
		int height = rows * (itemSize + cellWidth) + gapTop + gapBottom + extraHeight;
		return height;
	}

	/**
	 * The height is header plus list plus footer: with a 1920 px longer side, 192 + 630 + 192 =
	 * 1014 px. Only tablets get a fixed 320 dp width; phones keep the window's width.
	 */
	private WindowManager.LayoutParams createWindowParams(int statusBarHeight, boolean primary) {

		if(windowParams==null) windowParams = window.getAttributes();
		
		if(tabletLayout){
	
		computeLayout(dialogWidth / 10 * 2, computeHeight(items,primary),dialogWidth / 10 * 2);
		}else{
			
			int longerSide = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
			computeLayout(longerSide / 10, computeHeight(items,primary),longerSide / 10);
		}
		windowParams.height = headerHeight + listHeight + footerHeight  ;
		
		if(tabletLayout) windowParams.width = IoUtil.dpToPx(activity, 320);

		return windowParams;
	}

	private LinearLayout createPagerBlock(List items, int rowsPerPage, int pages, int columns) {

		LinearLayout pagersContainer = new LinearLayout(activity);
		pagersContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listHeight));
		pagersContainer.setOrientation(LinearLayout.VERTICAL);
		
		List pageViews = buildPages(items, rowsPerPage, pages, columns);

		SwipePagerView mainView = new SwipePagerView(activity, pageViews);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listHeight));
		mainView.setPageListener(new PageSelectionListener(this));
		pagersContainer.addView(mainView);
		return pagersContainer;
	}
	
	/**
	 * On API 11 and above the result is whether the screen layout is at least extra large, asked
	 * through reflection; any failure there returns false.
	 */
	public boolean isTablet(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Configuration config = context.getResources().getConfiguration();
			try {
				Object[] args = new Object[]{Integer.valueOf(Configuration.SCREENLAYOUT_SIZE_XLARGE)};
				return ((Boolean) config.getClass().getMethod("isLayoutSizeAtLeast",new Class[]{Integer.TYPE}).invoke(config, args)).booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			// Older devices count as tablets from a 6 inch diagonal: 800 × 1280 px at 213 dpi on
			// both axes gives about 3.76 and 6.01 inches, a diagonal near 7.09, so true.
			if (Math.sqrt(Math.pow(displayMetrics.widthPixels/ displayMetrics.xdpi, 2.0D)+ Math.pow(displayMetrics.heightPixels/ displayMetrics.ydpi, 2.0D)) >= 6) {
				return true;
			}
			return false;
		}
	}

}
