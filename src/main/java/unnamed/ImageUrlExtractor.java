package unnamed;

import com.ixbelix.app.JunkieWebViewClient;

import jui.dro.pol.R;

import java.util.regex.Matcher;

public class ImageUrlExtractor implements Runnable{
	final JunkieWebViewClient client;
	private final String text;
	
	/**
	 * Runnable to extract the title and icon url from the web resource
	 * @param client instance of {@link JunkieWebViewClient}
	 * @param text page source to search
	 */
	public ImageUrlExtractor(JunkieWebViewClient client, String text){
		this.client = client;
		this.text = text;
	}
	
	/**
	 * Reads the title from the title pattern's group 1. For the image it tries the icon,
	 * apple-touch-icon and favicon patterns in that order; only the first that matches is used.
	 */
	@Override
	public void run() {  				
		Matcher imageUrlMatcher = JunkieWebViewClient.getTitlePattern().matcher(text); 
		if(imageUrlMatcher.find()){	            		
        	final String title = imageUrlMatcher.group(1);
    		// With no title match, the title view is left unchanged.
    		if(title != null){
    			JunkieWebViewClient.getTitleView(client).setText(title);    		
    		}
        }
		
		imageUrlMatcher = JunkieWebViewClient.getIconPattern().matcher(text); 
        if(imageUrlMatcher.find()){	            		
        	final String url = imageUrlMatcher.group(1);
    		if(url != null && !url.contains("http") && !url.contains("https")){
    			JunkieWebViewClient.getImageView(client).setImageUrl("http:"+url, R.drawable.app_not_loaded);
    		}
    		if(url != null && url.contains("https")){
    			JunkieWebViewClient.getImageView(client).setImageUrl(url, R.drawable.app_not_loaded);
    		}
    		if(url != null && url.contains("http")){
    			JunkieWebViewClient.getImageView(client).setImageUrl(url, R.drawable.app_not_loaded);
    		}
        } else {			        			        	
        	imageUrlMatcher = JunkieWebViewClient.getAppleTouchIconPattern().matcher(text); 
            if(imageUrlMatcher.find()){	            		
            	final String url = imageUrlMatcher.group(1);
        		if(url != null && !url.contains("http") && !url.contains("https")){
    			    JunkieWebViewClient.getImageView(client).setImageUrl("http:"+url, R.drawable.app_not_loaded);
    		    }
    		    if(url != null && url.contains("https")){
    			    JunkieWebViewClient.getImageView(client).setImageUrl(url, R.drawable.app_not_loaded);
    		    }
    		    if(url != null && url.contains("http")){
    			    JunkieWebViewClient.getImageView(client).setImageUrl(url, R.drawable.app_not_loaded);
    		    }
            } else {			                		                	
        		// Last fallback: group 1 of the favicon pattern is used as the image URL, with the
        		// same "http:" handling.
        		Matcher faviconMatcher = JunkieWebViewClient.getFaviconPattern().matcher(text);
        		if(faviconMatcher.find()){	            		        		
        			final String url = faviconMatcher.group(1);

        			if(url != null && !url.contains("http") && !url.contains("https")){
        				JunkieWebViewClient.getImageView(client).setImageUrl("http:"+url, R.drawable.app_not_loaded);
        			}
        			if(url != null && url.contains("https")){
        				JunkieWebViewClient.getImageView(client).setImageUrl(url, R.drawable.app_not_loaded);
        			}
        			if(url != null && url.contains("http")){
        				JunkieWebViewClient.getImageView(client).setImageUrl(url, R.drawable.app_not_loaded);
        			}
        		} else {
    				// Nothing matched, so an empty URL is set with app_not_loaded.
    				JunkieWebViewClient.getImageView(client).setImageUrl("", R.drawable.app_not_loaded);
        		}
            }
		}
	} 
}
