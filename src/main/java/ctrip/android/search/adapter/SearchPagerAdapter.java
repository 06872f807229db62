/*
 * Splits a flat list of RecItems into pages of nine and serves each page to a ViewPager as a
 * three-column SearchGridView. setData rebuilds the page views and hands each its slice through
 * the grid's SearchResultAdapter2. It then sets the indicator to the page count and asks the pager
 * to refresh. The page views double as the pager's key objects: instantiateItem adds and returns
 * the stored view, and isViewFromObject compares by identity. Item actions from every grid are
 * forwarded through one listener field.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import ctrip.android.search.model.RecItem;
import ctrip.android.search.view.SearchGridView;
import ctrip.android.search.view.SearchIndicateLayout;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends PagerAdapter {

	private Context context = null ;
	
	private List<View> pages = new ArrayList<View>();
	
	/**
	 * Gets the page count after each non-empty setData, so its marks match the pager.
	 */
	private SearchIndicateLayout indicator = null ;
	
	public SearchPagerAdapter (Context context, SearchIndicateLayout indicator) {
		super();
		this.context = context ;
		this.indicator = indicator ;
	}
	
	private SearchResultAdapter.ItemActionListener listener = null ;
	
	/**
	 * Can be called before or after setData, because each grid's adapter reads this field when an
	 * action happens, so a later call still reaches pages already built.
	 */
	public void setListener(SearchResultAdapter.ItemActionListener listener){
		this.listener = listener ;
	}
	
	public void setData(List<RecItem> list){
		// An empty list leaves the current pages and indicator as they were.
		if(list.size() > 0){
			pages.clear();
			SearchGridView page = null ;
			List<RecItem> items = null ;
			for(int i = 0; i < list.size(); i++){
				// Each ninth index starts a new page, and the page before it is filled only then,
				// once its nine items are gathered. With 20 items, pages start at 0, 9 and 18 and
				// hold 9, 9 and 2 items.
				if(i % 9 == 0){
					if(page != null && items != null) {
						fillPage(page, items);
					}
					items = new ArrayList<RecItem>(9) ;
					page = createPage();
					pages.add(page);
				}
				if(items != null) {
					items.add(list.get(i));
				}
			}
			// The last page never reaches another boundary, so it is filled here after the loop.
			if(page != null && items != null && items.size() > 0) {
				fillPage(page, items);
			}
			indicator.setIndicateNum(pages.size());
			notifyDataSetChanged();
		}
	}

    @Override
    public int getItemPosition(Object object) {
        // Pages replaced by setData are gone, so the pager destroys them.
        return pages.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        Log.d("SearchPagerAdapter", "startUpdate") ;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	Log.d("SearchPagerAdapter", "instantiateItem") ;
        // Position must be below pages.size(). The same view object is both added to the container
        // and returned as the page key.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	Log.d("SearchPagerAdapter", "destroyItem") ;
        // The page stays in the pages list, so instantiating this position again re-adds the same
        // view; a page that setData replaced is removed through its own view.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        Log.d("SearchPagerAdapter", "finishUpdate") ;
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
    	Log.d("SearchPagerAdapter", "getCount " + pages.size()) ;
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
    	Log.d("SearchPagerAdapter", "isViewFromObject") ;
        return view == object;
    }

    private SearchGridView createPage(){
		// Each page gets 5dp margins, three stretched columns and its own SearchResultAdapter2,
		// which stays empty until fillPage gives it items.
		SearchGridView grid = new SearchGridView(context, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(
				DeviceInfoUtil.getPixelFromDip(5), 
				DeviceInfoUtil.getPixelFromDip(5), 
				DeviceInfoUtil.getPixelFromDip(5), 
				DeviceInfoUtil.getPixelFromDip(5));
		grid.setLayoutParams(params);
		grid.setAdapter(createAdapter());
		grid.setNumColumns(3);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setColumnWidth(DeviceInfoUtil.getPixelFromDip(10));
        grid.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		return grid ;
	}
    
	private SearchResultAdapter2 createAdapter(){
		SearchResultAdapter2 adapter = new SearchResultAdapter2(context);
		adapter.setListener(new SearchResultAdapter.ItemActionListener() {
			
			@Override
			public void onItemAction(View view, int type, Object data) {
				if(listener != null){
					listener.onItemAction(view, type, data);
				}
			}
		});
		return adapter ;
	}
	
	private void fillPage(GridView grid, List<RecItem> list){
		if(grid != null && list != null) {
			// Relies on the grid's adapter being the SearchResultAdapter2 set by createPage; any
			// other adapter would fail this cast.
			SearchResultAdapter2 adapter = (SearchResultAdapter2)grid.getAdapter();
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}
}
