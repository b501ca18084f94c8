package util;

import java.util.Comparator;

import manager.Download;

/**
 * Orders downloads by priority, higher priority first. For downloads of equal priority, the one that
 * commenced earlier comes first.
 *
 */
public class DownloadComparator implements Comparator {

    /**
     * Raw Comparator entry point; arguments that are not Download instances throw
     * ClassCastException.
     */
    public int compare(Object one, Object two){
        return compare((Download)one, (Download)two);
    }

    public int compare(Download one, Download two){
        
        int ret = -1;

        // A larger priority value sorts first; at equal priority the earlier commencement time
        // sorts first.
        if(one.getPriority().getValue() <= two.getPriority().getValue()){
            if(one.getPriority().getValue() < two.getPriority().getValue()){
                ret = 1;
            }
            else{
                if(one.getCommencementTime() > two.getCommencementTime()){
                    ret = 1;
                }
                else if(one.getCommencementTime() == two.getCommencementTime()){
                    ret = 0;
                }
            }
        }
        
        return ret;
    }
}
