package manager;

/**
 * Action names for requests to the service. Each is matched exactly against incoming intents.
 */
public class Constants$Actions$Service {
    public static final String DOWNLOAD_CANCEL = "jui.dro.pol.DOWNLOAD_CANCEL_ACTION";
    public static final String DOWNLOAD_PAUSE = "jui.dro.pol.DOWNLOAD_PAUSE_ACTION";
    public static final String DOWNLOAD_QUEUE_REQUEST = "jui.dro.pol.DOWNLOAD_QUEUE_REQUEST_ACTION";
    public static final String DOWNLOAD_RESUME = "jui.dro.pol.DOWNLOAD_RESUME_ACTION";
    public static final String DOWNLOAD_SETTINGS = "jui.dro.pol.DOWNLOAD_SETTINGS_ACTION";
    public static final String DOWNLOAD_START = "jui.dro.pol.DOWNLOAD_START_ACTION";
    public static final String SERVICE_BIND = "jui.dro.pol.DOWNLOAD_SERVICE_BIND_ACTION";
    public static final String SERVICE_INIT = "jui.dro.pol.DOWNLOAD_SERVICE_INIT_ACTION";
}
