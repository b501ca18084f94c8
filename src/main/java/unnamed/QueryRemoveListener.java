package unnamed;

import android.view.View;

import com.ixbelix.activities.Home;
import com.ixbelix.adapters.QueryAdapter;
import com.ixbelix.controllers.QueryController;
import com.ixbelix.data.Query;

public class QueryRemoveListener implements View.OnClickListener{
	final QueryAdapter adapter;
	private final String query;
	
	/**
	 * Listener to remove query items
	 * @param adapter instance of {@link QueryAdapter}
	 * @param query query string of the item which is to be removed
	 */
	public QueryRemoveListener(QueryAdapter adapter, String query){
		this.adapter = adapter;
		this.query = query;
	}
	
	@Override
	public void onClick(View v) {
        // The query is removed from the content provider first, then from the adapter's in-memory
        // list.
        QueryController.RemoveQuery(QueryAdapter.getActivity(adapter).getContentResolver(), Query.JUNKIE_QUERIES_URI, query);
        
        for(int i=0; i<QueryAdapter.getItems(adapter).size(); i++){
        	if(QueryAdapter.getItems(adapter).get(i).equals(query)){
        		QueryAdapter.getItems(adapter).remove(i);        		
        	}
        }
        
        // Refresh after the list has changed. The adapter's activity must be a Home, or the cast
        // throws ClassCastException.
        QueryAdapter.refreshAdapter(adapter);
        ((Home)QueryAdapter.getActivity(adapter)).updateSearchHistory();
	}

}
