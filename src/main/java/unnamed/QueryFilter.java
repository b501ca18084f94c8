/*
 * Filters a QueryAdapter's strings by case-insensitive substring. The first time it runs, it
 * stores a copy of the adapter's current items as the original list. Every later search reads that
 * copy, so a search can narrow or widen freely. When results are published, they replace the
 * adapter's visible items.
 */
package unnamed;

import android.widget.Filter;

import com.ixbelix.adapters.QueryAdapter;

import java.util.ArrayList;

public class QueryFilter extends Filter{
	final QueryAdapter adapter;
	private final Object mLock = new Object(); 
	
	/**
	 * Filter for the {@link QueryAdapter} items given a search string 
	 * i.e. any item which contains the search string
	 * @param adapter instance {@link QueryAdapter}
	 */
	public QueryFilter(QueryAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence search) {
		FilterResults results = new FilterResults();
		
		// The copy is taken only once; after that the visible items can shrink without any loss.
		if (QueryAdapter.getOriginalItems(adapter) == null) { 
            synchronized(mLock) { 
                QueryAdapter.setOriginalItems(adapter, new ArrayList<String>(QueryAdapter.getItems(adapter))); 
            } 
        }
		
		// A null or empty search returns a fresh copy of the whole original list.
		if(search == null || search.length() == 0){
			synchronized(mLock){
				ArrayList<String> list = new ArrayList<String>(QueryAdapter.getOriginalItems(adapter));
				results.values = list;
				results.count = list.size();	
			}	
		} else {							    				    
		    String prefix = search.toString().toLowerCase();
		    ArrayList<String> values = QueryAdapter.getOriginalItems(adapter);
		    int count = values.size();
		    
		    ArrayList<String> newValues = new ArrayList<String>(count);
		    
		    for (int i = 0; i < count; i++) {
		    	String item = values.get(i);
		    	// For example, the search "Cat" becomes "cat" and matches "Concatenate", because
		    	// the item is lowercased as well.
		    	if(item.toLowerCase().contains(prefix.toLowerCase())) {
		    		newValues.add(item);   
		    	}
		    }
		    
		    results.values = newValues;
		    results.count = newValues.size();
		}				
			    
		return results;
	}

	@Override
	protected void publishResults(CharSequence arg0, FilterResults results) {	  
		if(results.values != null){
			QueryAdapter.setItems(adapter, (ArrayList<String>)results.values);   
		} else {
			QueryAdapter.setItems(adapter, new ArrayList<String>());   
		}
		
		// An empty result invalidates the adapter instead of sending a plain change notice.
		if (results.count > 0) {   
            adapter.notifyDataSetChanged();   
        } else {   
            adapter.notifyDataSetInvalidated();  
        }	
	} 
}
