package util;

/**
 * To throw exception when a proper initialization could not be done.
 *
 */

public class InitializationException extends Exception{

    /**
     * Checked exception, so every caller of a throwing method must catch or declare it.
     */
    public InitializationException(){
        super();
    }
    
    public InitializationException(String message){
        super(message);
    }
    
    public InitializationException(Throwable throwable){
        super(throwable);
    }
    
    public InitializationException(String message, Throwable throwable){
        super(message, throwable);
    }
}
