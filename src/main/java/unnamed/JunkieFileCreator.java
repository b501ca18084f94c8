/*
 * Rebuilds JunkieFile objects from a Parcel; the raw-typed Creator methods hand off to typed
 * helpers that call JunkieFile(Parcel) or allocate JunkieFile arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbelix.app.JunkieFile;

/**
 * {@link Parcelable} Creator for the {@link JunkieFile}
 */
public class JunkieFileCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in){
		return readFile(in);
	}
	
    @Override
    public Object[] newArray(int size){
        return newFileArray(size);
    }
    
    public JunkieFile readFile(Parcel in){
		return new JunkieFile(in);
	}
    
    public JunkieFile[] newFileArray(int size){
        return new JunkieFile[size];
    }
}
